// Stand-in for the app's backend, for runs and tests: a small in-process HTTP server on 127.0.0.1.
package com.veldalix.musicroom.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the endpoints of api/ApiService.java from an in-memory store loaded from
 * stubs/server/seed.json (the file is only read). Every reply is computed from the store and the
 * request. Replies are JSON with HTTP 200 and {"status","message",...}: status 0 is success, 108
 * means the session is gone. An unknown path gets HTTP 404.
 *
 * <p>Sessions: a login sets {@code Set-Cookie: session=<random>; Path=/}. A protected endpoint
 * needs that session in the Cookie header and an Identity header equal to the md5 (32 lowercase
 * hex) of the session user's current password.
 */
public class StandInServer {

    public static final String SEED_FILE = "stubs/server/seed.json";
    /** Files the stand-in serves under /files/ (e.g. posters), from stubs/server/files. */
    public static final String FILES_DIR = "stubs/server/files";
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_SESSION_GONE = 108;

    /** One request as the stand-in received it. */
    public static class Recorded {
        public final String method;
        /** Raw path with the query, e.g. "/student/v1/smscode?mobile=13800000001". */
        public final String path;
        /** Header name (case-insensitive) to its values. */
        public final Map<String, List<String>> headers;
        public final String body;

        Recorded(String method, String path, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        /** First value of the named header (any case), or null. */
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    /** An account of the store. */
    private static class Account {
        String mobile;
        String password;
        String name;
        Integer gender;
        int studentId;
        String icon;
        boolean teacher;
        Integer starNum;
        Integer coinNum;
    }

    /** A handler answers one method + path; it returns the reply or throws Reply for an error. */
    private interface Endpoint {
        JsonObject handle(Call call);
    }

    /** The parts of a request a handler reads. */
    private static class Call {
        final Map<String, String> query;
        final JsonObject body;
        final Recorded request;
        Account user; // set for session-protected endpoints
        String session;
        final List<String> setCookies = new ArrayList<>();

        Call(Map<String, String> query, JsonObject body, Recorded request) {
            this.query = query;
            this.body = body;
            this.request = request;
        }
    }

    /** Thrown by a handler to answer with an error status and message. */
    private static class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Reply(int status, String message) {
            super(message, null, false, false);
            this.status = status;
        }
    }

    private static final String SESSION_GONE = "登录已失效，请重新登录";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<Recorded> requests = new ArrayList<>();
    private final Map<String, Account> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // session id -> mobile
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Endpoint> protectedEndpoints = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private StandInServer() {
        endpoints.put("GET /student/v1/smscode", this::sendSmsCode);
        endpoints.put("POST /student/v1/smscode", this::checkSmsCode);
        endpoints.put("POST /student/v1/register", this::register);
        endpoints.put("POST /student/v2/login", this::login);
        endpoints.put("POST /student/v1/retrievepassword", this::retrievePassword);
        protectedEndpoints.put("GET /student/v1/profile", this::getProfile);
        protectedEndpoints.put("POST /student/v1/profile", this::updateProfile);
        protectedEndpoints.put("POST /student/v1/modifypassword", this::modifyPassword);
        protectedEndpoints.put("POST /student/v1/logout", this::logout);
        // special training (专项训练)
        protectedEndpoints.put("GET /student/v1/sptrain_list", this::sptrainList);
        protectedEndpoints.put("GET /student/v1/sptrain_permission", this::sptrainPermission);
        protectedEndpoints.put("GET /student/v1/sub_sptrain_list", this::subSptrainList);
        protectedEndpoints.put("GET /student/v1/sptrain_info", this::sptrainInfo);
        // composition (和声创编)
        protectedEndpoints.put("GET /student/v1/hmtrain_list", this::hmtrainList);
        protectedEndpoints.put("GET /student/v1/hmtrain_permission", this::hmtrainPermission);
        protectedEndpoints.put("GET /student/v1/hmtrain_info", this::hmtrainInfo);
        // play along (弹奏): scores, play settings, sign-offs, results
        protectedEndpoints.put("GET /student/v1/course/ept/score_info", this::eptScoreInfo);
        protectedEndpoints.put("POST /student/v1/calendar/ept/optional_score_info", this::optionalScoreInfo);
        protectedEndpoints.put("GET /student/v1/user_score_setting", this::userScoreSetting);
        protectedEndpoints.put("POST /student/v1/user_score_setting", this::saveUserScoreSetting);
        protectedEndpoints.put("GET /student/v1/student_sign", this::studentSign);
        protectedEndpoints.put("POST /student/v1/off_practice_record", this::playResult);
        protectedEndpoints.put("POST /student/v1/calendar/optional_play_result", this::playResult);
        // sight-playing, ear training and sight-singing (识奏, 听奏, 视唱)
        for (String kind : PRACTICE_KINDS) {
            protectedEndpoints.put("GET /student/v1/ept/" + kind + "_score_list", c -> practiceList(kind));
            protectedEndpoints.put("POST /student/v1/" + kind + "_score_info", c -> practiceInfo(c, kind));
        }
        protectedEndpoints.put("GET /student/v1/miniscoreinfo",
                c -> scoreInfoReply("miniscore_info", queryInt(c, "miniscore_id")));
        // harmony (和声): groups and their scores open to all, a score with its accompaniments, key versions
        endpoints.put("GET /student/v1/tharmony_list", this::harmonyList);
        endpoints.put("GET /student/v1/tharmony_score_list", this::harmonyScoreList);
        protectedEndpoints.put("GET /student/v1/accompany_score_info", this::accompanyScoreInfo);
        protectedEndpoints.put("GET /student/v1/collection_score_list", this::collectionScoreList);
        // music challenge (音乐闯关) and the backpack (背包) of its rewards
        protectedEndpoints.put("GET /student/v1/level_list", this::levelList);
        protectedEndpoints.put("GET /student/v1/sublevel_list", this::sublevelList);
        protectedEndpoints.put("GET /student/v1/sublevel_info", this::sublevelInfo);
        protectedEndpoints.put("POST /student/v1/sublevel_info", this::sublevelResult);
        protectedEndpoints.put("GET /student/v1/packet_list", this::packetList);
        // my palette (我的调色板)
        protectedEndpoints.put("GET /student/v1/calendar/tsb_score_list", this::tsbScoreList);
        protectedEndpoints.put("POST /student/v1/calendar/tsb_style_list", this::tsbStyleList);
        protectedEndpoints.put("POST /student/v1/calendar/ept/tsb_score_info", this::tsbScoreInfo);
        protectedEndpoints.put("POST /student/v1/calendar/tsb_score_result", this::tsbScoreResult);
        protectedEndpoints.put("POST /student/v1/calendar/tsb_score_report", this::tsbScoreReport);
        // games: music balloon (音乐气球) and BKP (不靠谱)
        protectedEndpoints.put("GET /student/v1/balloon/global_setting", c -> globalSetting("balloon"));
        protectedEndpoints.put("GET /student/v2/balloon/level_list", this::balloonLevelList);
        protectedEndpoints.put("GET /student/v1/balloon/sub_level_list", this::balloonSubLevelList);
        protectedEndpoints.put("GET /student/v1/balloon/sub_level_setting_v2", this::balloonSubLevelSetting);
        protectedEndpoints.put("POST /student/v1/balloon/play_result", this::balloonPlayResult);
        protectedEndpoints.put("GET /student/v1/bkp/global_setting", c -> globalSetting("bkp"));
        protectedEndpoints.put("GET /student/v1/bkp/level_list", this::bkpLevelList);
        protectedEndpoints.put("GET /student/v1/bkp/round_list", this::bkpRoundList);
        protectedEndpoints.put("POST /student/v1/bkp/play_result", this::bkpPlayResult);
        // calendar and reports (日历与报告): day reports, the practice calendar, the heat ranking
        protectedEndpoints.put("GET /student/v1/user_day_report", this::userDayReport);
        protectedEndpoints.put("GET /student/v1/hot_power_rank", this::hotPowerRank);
        protectedEndpoints.put("GET /student/v1/calendar/study_calendar_map", this::studyCalendarMap);
        protectedEndpoints.put("GET /student/v1/calendar/oncourse_student_result_v2", this::oncourseStudentResult);
        protectedEndpoints.put("POST /student/v1/calendar/ept/homework_score_info", c -> scoreReply(integer(c.body, "score_id")));
        protectedEndpoints.put("POST /student/v1/course/unit_section_result", this::playResult);
        protectedEndpoints.put("POST /student/v1/bkp/bkp_report", c -> gameReport(c, "bkp_level_id"));
        protectedEndpoints.put("POST /student/v1/balloon/balloon_report", c -> gameReport(c, "sub_level_id"));
        // library (曲库): course systems and scores, downloads, pupils' videos, sign-offs, reports
        protectedEndpoints.put("GET /student/v3/calendar/optional_score_list", c -> optionalScoreList(c, false));
        protectedEndpoints.put("GET /student/v1/calendar/teacher_optional_score_list", c -> optionalScoreList(c, true));
        protectedEndpoints.put("GET /student/v1/scoredownload", this::scoreDownloadList);
        protectedEndpoints.put("POST /student/v1/scoredownload", this::scoreDownloadAction);
        protectedEndpoints.put("GET /student/v1/score_video_list", this::scoreVideoList);
        protectedEndpoints.put("POST /student/v1/scorevideoview", this::scoreVideoView);
        protectedEndpoints.put("POST /student/v1/scorevideothumbup", this::scoreVideoThumbUp);
        protectedEndpoints.put("GET /student/v1/teacher_sign_list", this::teacherSignList);
        protectedEndpoints.put("POST /student/v1/calendar/optional_score_report", this::optionalScoreReport);
        protectedEndpoints.put("POST /student/v1/calendar/score_report_v2", this::homeworkScoreReport);
        // sign-off (签批): the teacher's common phrases, pupils by class, recording and sending a sign-off
        protectedEndpoints.put("GET /student/v1/signdailywords", this::signDailyWords);
        protectedEndpoints.put("GET /student/v2/teacher_sign_student", this::teacherSignStudents);
        protectedEndpoints.put("POST /student/v1/teacher_sign_list", this::saveTeacherSign);
        // videos (演奏视频): a pupil's performance video of a score and its review
        protectedEndpoints.put("POST /student/v1/score_video", this::scoreVideo);
        protectedEndpoints.put("GET /student/v1/score_video_status", this::scoreVideoStatus);
        // the classroom (课堂): course material to download
        protectedEndpoints.put("GET /student/v1/student_class_homepage", this::studentClassHomepage);
        protectedEndpoints.put("GET /student/v1/ept/courseresource", this::courseResource);
        // the classroom (课堂): the live class, its room (TRTC) and messages (IM), the room's QR (WeChat)
        protectedEndpoints.put("POST /student/v1/ept/course/join", this::joinCourse);
        protectedEndpoints.put("POST /student/v1/student_user_room", this::studentUserRoom);
        protectedEndpoints.put("POST /student/v1/course/ept/unit_section_info", this::unitSectionInfo);
        protectedEndpoints.put("POST /student/v1/oncourse_test_result", this::oncourseTestResult);
        endpoints.put("POST /im/login", this::imLogin);
        endpoints.put("POST /im/logout", c -> ok());
        endpoints.put("POST /im/create_group", c -> {
            openGroup(imUser(c), str(c.body, "group_id"), str(c.body, "group_name"), null);
            return ok();
        });
        endpoints.put("POST /im/dismiss_group", c -> {
            closeRoom(liveRoomOfGroup(str(c.body, "group_id")).roomId);
            return ok();
        });
        endpoints.put("POST /im/join_group", c -> {
            liveRoomOfGroup(str(c.body, "group_id")).groupMembers.add(imUser(c));
            return ok();
        });
        endpoints.put("POST /im/quit_group", c -> {
            liveRoomOfGroup(str(c.body, "group_id")).groupMembers.remove(imUser(c));
            return ok();
        });
        endpoints.put("POST /im/send", this::imSend);
        endpoints.put("GET /im/messages", this::imMessages);
        endpoints.put("POST /trtc/enter", this::trtcEnter);
        endpoints.put("POST /trtc/exit", c -> {
            liveRoom(str(c.body, "room_id")).members.remove(str(c.body, "user_id"));
            return ok();
        });
        endpoints.put("POST /trtc/stream", this::trtcStream);
        endpoints.put("GET /trtc/room", this::trtcRoom);
        endpoints.put("GET /cgi-bin/token", this::weixinToken);
        // profile and angel (个人中心, 天使认证): password check, deleting the account, regions, the application
        protectedEndpoints.put("POST /student/v1/check_password", this::checkPassword);
        protectedEndpoints.put("POST /student/v1/delete_account", this::deleteAccount);
        endpoints.put("GET /student/v1/provincecity", this::provinceCity);
        protectedEndpoints.put("GET /student/v1/angel_info", this::angelInfo);
        protectedEndpoints.put("POST /student/v1/angel_info", this::sendAngelInfo);
        // home and park (首页, 课后乐园): the update check, the park's class gate
        endpoints.put("POST /student/v1/update_version", this::updateVersion);
        protectedEndpoints.put("GET /student/v1/calendar/offcourse_park_entry", this::offcourseParkEntry);
    }

    /** Loads the seed from stubs/server/seed.json and serves on 127.0.0.1 and a free port. */
    public static StandInServer start() {
        StandInServer s = new StandInServer();
        s.loadSeed(Path.of(SEED_FILE));
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.createContext("/", s::exchange);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.start();
        try {
            s.startOss();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return s;
    }

    /** "http://127.0.0.1:<port>/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        try {
            oss.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor.shutdownNow();
    }

    /** Every request received so far, oldest first. */
    public synchronized List<Recorded> requests() {
        return new ArrayList<>(requests);
    }

    /** Every play result recorded so far, oldest first, each with the mobile that sent it. */
    public synchronized List<JsonObject> results() {
        return new ArrayList<>(results);
    }

    /** The last SMS code "sent" to this mobile, or null if none was asked for. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    // ---------------------------------------------------------------- store

    private void loadSeed(Path file) {
        JsonObject seed;
        try {
            seed = gson.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + file.toAbsolutePath(), e);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Account a = new Account();
            a.mobile = str(u, "mobile");
            a.password = str(u, "password");
            a.name = str(u, "name");
            a.gender = integer(u, "gender");
            a.studentId = integer(u, "student_id");
            a.icon = str(u, "icon");
            a.teacher = "teacher".equals(str(u, "role"));
            a.starNum = integer(u, "star_num");
            a.coinNum = integer(u, "coin_num");
            users.put(a.mobile, a);
        }
        loadSptrains(seed);
        loadHmtrains(seed);
        scoreStore.load(seed);
        loadPractice(seed);
        loadHarmonies(seed);
        loadChallenge(seed);
        loadPalette(seed);
        loadLibrary(seed);
        loadProfile(seed);
        games = seed;
        loadCalendar(seed);
        loadSignOffs(seed);
        loadClassroom(seed);
        loadHomeAndPark(seed);
    }

    private Account userOf(String mobile) {
        Account a = mobile == null ? null : users.get(mobile);
        if (a == null) {
            throw new Reply(STATUS_ERROR, "用户不存在");
        }
        return a;
    }

    private void checkCode(String mobile, String code) {
        if (isBlank(code)) {
            throw new Reply(STATUS_ERROR, "请输入验证码");
        }
        if (!code.equals(smsCodes.get(mobile))) {
            throw new Reply(STATUS_ERROR, "验证码错误");
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject sendSmsCode(Call c) {
        String mobile = requireMobile(c.query.get("mobile"));
        smsCodes.put(mobile, String.valueOf(1000 + random.nextInt(9000)));
        return ok();
    }

    private JsonObject checkSmsCode(Call c) {
        String mobile = requireMobile(str(c.body, "mobile"));
        checkCode(mobile, str(c.body, "code"));
        return ok();
    }

    private JsonObject register(Call c) {
        String mobile = requireMobile(str(c.body, "mobile"));
        String name = str(c.body, "name");
        String password = str(c.body, "password");
        if (isBlank(name)) {
            throw new Reply(STATUS_ERROR, "请输入昵称");
        }
        if (isBlank(password)) {
            throw new Reply(STATUS_ERROR, "请输入密码");
        }
        checkCode(mobile, str(c.body, "code"));
        if (users.containsKey(mobile)) {
            throw new Reply(STATUS_ERROR, "该手机号已注册");
        }
        Account a = new Account();
        a.mobile = mobile;
        a.password = password;
        a.name = name.trim();
        a.gender = integer(c.body, "gender");
        a.studentId = users.values().stream().mapToInt(u -> u.studentId).max().orElse(1000) + 1;
        a.icon = "";
        users.put(mobile, a);
        smsCodes.remove(mobile); // a code serves one registration
        return ok();
    }

    private JsonObject login(Call c) {
        String mobile = requireMobile(str(c.body, "mobile"));
        String password = str(c.body, "password");
        if (isBlank(password)) {
            throw new Reply(STATUS_ERROR, "请输入密码");
        }
        Account a = userOf(mobile);
        if (!a.password.equals(password)) {
            throw new Reply(STATUS_ERROR, "密码错误");
        }
        String session = newToken();
        sessions.put(session, a.mobile);
        c.setCookies.add("session=" + session + "; Path=/");
        JsonObject user = new JsonObject();
        user.addProperty("student_id", a.studentId);
        user.addProperty("name", a.name);
        user.addProperty("mobile", a.mobile);
        user.addProperty("icon", iconUrl(a));
        user.addProperty("gender", a.gender);
        JsonObject r = ok();
        r.add(a.teacher ? "teacher_info" : "student_info", user);
        return r;
    }

    private JsonObject retrievePassword(Call c) {
        String mobile = requireMobile(str(c.body, "mobile"));
        String password = str(c.body, "password");
        if (isBlank(password)) {
            throw new Reply(STATUS_ERROR, "请输入密码");
        }
        checkCode(mobile, str(c.body, "code"));
        Account a = userOf(mobile);
        a.password = password;
        smsCodes.remove(mobile);
        return ok();
    }

    private JsonObject getProfile(Call c) {
        Account a = c.user;
        JsonObject info = new JsonObject();
        info.addProperty("name", a.name);
        info.addProperty("mobile", a.mobile);
        info.addProperty("gender", a.gender);
        info.addProperty("Id", a.studentId);
        info.addProperty("icon", iconUrl(a));
        info.addProperty("star_num", a.starNum == null ? 0 : a.starNum);
        info.addProperty("coin_num", a.coinNum == null ? 0 : a.coinNum);
        info.add("angel_info", angelBadge(a.mobile));
        JsonObject r = ok();
        r.add("student_info", info);
        return r;
    }

    private JsonObject updateProfile(Call c) {
        Account a = c.user;
        requireOwnMobile(c);
        String name = str(c.body, "name");
        if (c.body.has("name") && isBlank(name)) {
            throw new Reply(STATUS_ERROR, "请输入姓名");
        }
        Integer gender = integer(c.body, "gender");
        if (gender != null && gender != 0 && gender != 1) {
            throw new Reply(STATUS_ERROR, "性别不正确");
        }
        if (name != null) {
            a.name = name.trim();
        }
        if (gender != null) {
            a.gender = gender;
        }
        return ok();
    }

    private JsonObject modifyPassword(Call c) {
        Account a = c.user;
        requireOwnMobile(c);
        String oldPassword = str(c.body, "old_password");
        String newPassword = str(c.body, "new_password");
        if (isBlank(oldPassword)) {
            throw new Reply(STATUS_ERROR, "请输入原密码");
        }
        if (isBlank(newPassword)) {
            throw new Reply(STATUS_ERROR, "请输入新密码");
        }
        if (!a.password.equals(oldPassword)) {
            throw new Reply(STATUS_ERROR, "原密码错误");
        }
        a.password = newPassword;
        return ok();
    }

    private JsonObject logout(Call c) {
        sessions.remove(c.session);
        return ok();
    }

    // ---------------------------------------------------------------- special training (专项训练)

    private final List<JsonObject> sptrains = new ArrayList<>();
    private final Map<String, Set<Integer>> sptrainPermissions = new HashMap<>(); // mobile -> ids

    private void loadSptrains(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("sptrains")) {
            sptrains.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("sptrain_permissions")) {
            Set<Integer> ids = new TreeSet<>();
            e.getAsJsonObject().getAsJsonArray("sptrain_ids").forEach(id -> ids.add(id.getAsInt()));
            sptrainPermissions.put(str(e.getAsJsonObject(), "mobile"), ids);
        }
    }

    private JsonObject sptrainOf(Call c) {
        Integer id = queryInt(c, "sptrain_id");
        for (JsonObject t : sptrains) {
            if (id != null && id == t.get("sptrain_id").getAsInt()) {
                return t;
            }
        }
        throw new Reply(STATUS_ERROR, "专项训练不存在");
    }

    private static Integer queryInt(Call c, String key) {
        try {
            return Integer.valueOf(c.query.get(key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String posterPath(JsonObject sptrain) {
        return baseUrl() + "files/sptrain/" + str(sptrain, "poster_name");
    }

    private JsonObject sptrainList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject t : sptrains) {
            JsonObject item = new JsonObject();
            for (String key : new String[] {"sptrain_id", "Id", "name", "seq", "status", "create_time", "poster_name"}) {
                item.add(key, t.get(key));
            }
            item.addProperty("poster_path", posterPath(t));
            list.add(item);
        }
        JsonObject r = ok();
        r.add("sptrain_list", list);
        return r;
    }

    /** have_permission 1 if the session pupil was granted the item, otherwise 0 and the reason. */
    private JsonObject sptrainPermission(Call c) {
        int id = sptrainOf(c).get("sptrain_id").getAsInt();
        boolean granted = sptrainPermissions.getOrDefault(c.user.mobile, Set.of()).contains(id);
        JsonObject r = granted ? ok() : error(STATUS_OK, "您还没有开通该专项训练，请联系老师");
        r.addProperty("have_permission", granted ? 1 : 0);
        return r;
    }

    private JsonObject subSptrainList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : sptrainOf(c).getAsJsonArray("sub_types")) {
            JsonObject item = new JsonObject();
            item.add("score_type", e.getAsJsonObject().get("score_type"));
            item.add("score_type_name", e.getAsJsonObject().get("score_type_name"));
            list.add(item);
        }
        JsonObject r = ok();
        r.add("sub_sptrain_list", list);
        return r;
    }

    /** The scores of one sub-type (score_type) of the item. */
    private JsonObject sptrainInfo(Call c) {
        JsonObject t = sptrainOf(c);
        Integer type = queryInt(c, "score_type");
        JsonArray list = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("sub_types")) {
            if (type == null || type != e.getAsJsonObject().get("score_type").getAsInt()) {
                continue;
            }
            for (JsonElement score : e.getAsJsonObject().getAsJsonArray("scores")) {
                JsonObject item = score.getAsJsonObject().deepCopy();
                item.add("sptrain_id", t.get("sptrain_id"));
                item.addProperty("poster_path", posterPath(t));
                list.add(item);
            }
        }
        JsonObject r = ok();
        r.add("sptrain_info", list);
        return r;
    }

    // ---------------------------------------------------------------- composition (和声创编)

    private final List<JsonObject> hmtrains = new ArrayList<>();
    private final Map<String, Set<Integer>> hmtrainPermissions = new HashMap<>(); // mobile -> ids

    private void loadHmtrains(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("hmtrains")) {
            hmtrains.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("hmtrain_permissions")) {
            Set<Integer> ids = new TreeSet<>();
            e.getAsJsonObject().getAsJsonArray("hmtrain_ids").forEach(id -> ids.add(id.getAsInt()));
            hmtrainPermissions.put(str(e.getAsJsonObject(), "mobile"), ids);
        }
    }

    private JsonObject hmtrainOf(Call c) {
        Integer id = queryInt(c, "hmtrain_id");
        for (JsonObject t : hmtrains) {
            if (id != null && id == t.get("hmtrain_id").getAsInt()) {
                return t;
            }
        }
        throw new Reply(STATUS_ERROR, "创编训练不存在");
    }

    private String hmtrainPoster(JsonObject hmtrain) {
        return baseUrl() + "files/hmtrain/" + str(hmtrain, "poster_name");
    }

    private JsonObject hmtrainList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject t : hmtrains) {
            JsonObject item = new JsonObject();
            for (String key : new String[] {"hmtrain_id", "Id", "name", "seq", "status", "create_time", "poster_name"}) {
                item.add(key, t.get(key));
            }
            item.addProperty("poster_path", hmtrainPoster(t));
            list.add(item);
        }
        JsonObject r = ok();
        r.add("hmtrain_list", list);
        return r;
    }

    /** have_permission 1 if the session pupil was granted the item, otherwise 0 and the reason. */
    private JsonObject hmtrainPermission(Call c) {
        int id = hmtrainOf(c).get("hmtrain_id").getAsInt();
        boolean granted = hmtrainPermissions.getOrDefault(c.user.mobile, Set.of()).contains(id);
        JsonObject r = granted ? ok() : error(STATUS_OK, "您还没有开通该创编训练，请联系老师");
        r.addProperty("have_permission", granted ? 1 : 0);
        return r;
    }

    /** The scores of the item, each with its item id, as the play screen is opened with them. */
    private JsonObject hmtrainInfo(Call c) {
        JsonObject t = hmtrainOf(c);
        JsonArray list = new JsonArray();
        for (JsonElement score : t.getAsJsonArray("scores")) {
            JsonObject item = score.getAsJsonObject().deepCopy();
            item.add("hmtrain_id", t.get("hmtrain_id"));
            item.addProperty("poster_path", hmtrainPoster(t));
            list.add(item);
        }
        JsonObject r = ok();
        r.add("hmtrain_info", list);
        return r;
    }

    // ---------------------------------------------------------------- practice (识奏, 听奏, 视唱)

    /** view_play (识奏), hear_play (听奏), view_sing (视唱): seed key kind + "s", id key kind + "_id". */
    private static final String[] PRACTICE_KINDS = {"view_play", "hear_play", "view_sing"};
    /** The score page picture's size and where its staff lies, in picture pixels. */
    private static final int PIC_WIDTH = 1280;
    private static final int PIC_HEIGHT = 480;
    private static final int MARGIN = 160;
    private static final int STAFF_Y = 200;
    private static final int STAFF_HEIGHT = 80;

    private final Map<String, List<JsonObject>> practiceItems = new HashMap<>();
    private final Map<Integer, JsonObject> practiceScores = new HashMap<>();
    private String aesKey;

    /** The key the app reads encrypted paths with (its setting Constants.CACHE_KEY_AES_KEY). */
    public synchronized StandInServer aesKey(String key) {
        aesKey = key;
        return this;
    }

    /**
     * Encrypts a path as the app's CryptoUtils.decryptBase64String reads it: the text padded with
     * spaces to whole blocks, AES/ECB with the shared key, then Base64.
     */
    public synchronized String aesEncrypt(String text) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        Arrays.fill(padded, (byte) ' ');
        System.arraycopy(plain, 0, padded, 0, plain.length);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(padded));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot encrypt with the key " + aesKey, e);
        }
    }

    private void loadPractice(JsonObject seed) {
        for (String kind : PRACTICE_KINDS) {
            List<JsonObject> items = new ArrayList<>();
            seed.getAsJsonArray(kind + "s").forEach(e -> items.add(e.getAsJsonObject()));
            practiceItems.put(kind, items);
        }
        for (JsonElement e : seed.getAsJsonArray("practice_scores")) {
            practiceScores.put(e.getAsJsonObject().get("score_id").getAsInt(), e.getAsJsonObject());
        }
    }

    private String fileUrl(String path) {
        return baseUrl() + "files/" + path;
    }

    private JsonObject practiceList(String kind) {
        JsonArray list = new JsonArray();
        for (JsonObject item : practiceItems.get(kind)) {
            JsonObject out = new JsonObject();
            for (String key : new String[] {kind + "_id", "Id", "name", "seq", "status", "create_time", "poster_name", "b00_name"}) {
                out.add(key, item.get(key));
            }
            String b00 = fileUrl("shizou/" + str(item, "b00_name"));
            out.addProperty("poster_path", fileUrl("shizou/" + str(item, "poster_name")));
            out.addProperty("b00_path", b00);
            out.addProperty("encrypt_b00_syx", aesEncrypt(b00));
            out.add("score_list", practiceScoreList(kind, item));
            list.add(out);
        }
        JsonObject r = ok();
        r.add(kind + "_list", list);
        return r;
    }

    /** The scores of the item named by kind + "_id" in the body. */
    private JsonObject practiceInfo(Call c, String kind) {
        Integer id = integer(c.body, kind + "_id");
        for (JsonObject item : practiceItems.get(kind)) {
            if (id != null && id == item.get(kind + "_id").getAsInt()) {
                JsonObject r = ok();
                r.add("score_list", practiceScoreList(kind, item));
                return r;
            }
        }
        throw new Reply(STATUS_ERROR, "该训练不存在");
    }

    private JsonArray practiceScoreList(String kind, JsonObject item) {
        JsonArray list = new JsonArray();
        for (JsonElement e : item.getAsJsonArray("scores")) {
            JsonObject score = e.getAsJsonObject().deepCopy(); // score_id, and test_cost_time for 识奏
            score.add(kind + "_id", item.get(kind + "_id"));
            score.addProperty("seq", list.size() + 1);
            score.add("name", practiceScores.get(score.get("score_id").getAsInt()).get("name"));
            list.add(score);
        }
        return list;
    }

    private JsonObject scoreInfoReply(String key, Integer scoreId) {
        JsonObject score = scoreId == null ? null : practiceScores.get(scoreId);
        if (score == null) {
            throw new Reply(STATUS_ERROR, "曲目不存在");
        }
        JsonObject r = ok();
        r.add(key, scoreInfo(score));
        return r;
    }

    /**
     * A score as the practice screens read it, laid out from its notes (one beat each): the bars
     * side by side on one page; per bar the line's stops (each note, then the bar line) and the
     * notes to compare with (note_on at its beat, note_off at the next), on channel 0.
     */
    private JsonObject scoreInfo(JsonObject score) {
        int tempo = integer(score, "tempo");
        int beatNum = integer(score, "beat_num");
        double beat = 60.0 / tempo;
        JsonArray notes = score.getAsJsonArray("notes");
        int bars = (notes.size() + beatNum - 1) / beatNum;
        double step = (PIC_WIDTH - 2.0 * MARGIN) / (bars * beatNum);
        JsonArray playScoreInfo = new JsonArray();
        JsonArray page = new JsonArray();
        JsonArray compareMidi = new JsonArray();
        JsonArray playNoteInfo = new JsonArray();
        for (int bar = 0; bar < bars; bar++) {
            JsonObject barInfo = barOf(score, bar, MARGIN + bar * beatNum * step, beat);
            playNoteInfo.add(barInfo.deepCopy());
            barInfo.addProperty("width", beatNum * step);
            page.add(barInfo.deepCopy());
            JsonArray mlines = new JsonArray();
            JsonArray msgs = new JsonArray();
            for (int i = bar * beatNum; i < Math.min(notes.size(), (bar + 1) * beatNum); i++) {
                int note = notes.get(i).getAsInt();
                double x = MARGIN + i * step;
                mlines.add(lineStop(x, beat));
                msgs.add(noteMessage("note_on", String.format("90 %02X 64", note), i * beat, x, noteY(note)));
                msgs.add(noteMessage("note_off", String.format("80 %02X 00", note), (i + 1) * beat, x, noteY(note)));
            }
            mlines.add(lineStop(MARGIN + (bar + 1) * beatNum * step, beat));
            barInfo.add("mlines", mlines);
            barInfo.add("staff_height_list", gson.toJsonTree(List.of(0.0)));
            barInfo.add("clef_list", gson.toJsonTree(List.of("G2")));
            playScoreInfo.add(barInfo);
            JsonObject compare = new JsonObject();
            compare.addProperty("number", bar);
            compare.addProperty("page_number", 0);
            compare.add("msgs", msgs);
            compareMidi.add(compare);
        }
        JsonObject settings = new JsonObject();
        settings.addProperty("pic_width", PIC_WIDTH);
        settings.addProperty("pic_height", PIC_HEIGHT);
        settings.addProperty("tempo", tempo);
        settings.addProperty("beat_time", beat);
        settings.addProperty("beat_num", beatNum);
        settings.add("beat_type", score.get("beat_type"));
        settings.addProperty("score_type", 0);
        settings.addProperty("staff_height", STAFF_HEIGHT);
        settings.addProperty("space_width", STAFF_HEIGHT / 4.0);
        settings.addProperty("line_width", 2);
        settings.addProperty("x_ratio", 1);
        settings.addProperty("y_ratio", 1);
        settings.add("clef_list", gson.toJsonTree(List.of("G2")));
        settings.add("channels", gson.toJsonTree(List.of("0")));
        JsonObject picture = new JsonObject();
        picture.addProperty("pic_path", aesEncrypt(fileUrl("shizou/" + str(score, "pic_name"))));
        JsonObject correct = new JsonObject(); // the tolerances the app itself starts from
        correct.addProperty("on_percent", 0.3);
        correct.addProperty("off_lpercent", 0.4);
        correct.addProperty("off_rpercent", 0.1);
        correct.addProperty("check_dup_rate", 0.01);
        JsonObject noSection = new JsonObject();
        noSection.addProperty("start", -1);
        noSection.addProperty("end", -1);

        JsonObject info = new JsonObject();
        info.add("score_id", score.get("score_id"));
        info.add("name", score.get("name"));
        info.addProperty("tempo", tempo);
        info.add("keyboard", score.get("keyboard"));
        info.addProperty("score_type", 0);
        info.addProperty("weak_type", 0);
        info.addProperty("difficulty", 0);
        info.add("settings", settings);
        info.add("correct_parameters", correct);
        info.add("intro", noSection);
        info.add("breaking", noSection);
        info.add("ending", noSection);
        info.add("score_pic_list", gson.toJsonTree(List.of(picture)));
        info.add("play_score_info", playScoreInfo);
        info.add("play_note_info", playNoteInfo);
        info.add("pages", gson.toJsonTree(List.of(page)));
        info.add("compare_midi", compareMidi);
        return info;
    }

    private static JsonObject barOf(JsonObject score, int number, double x, double beat) {
        JsonObject bar = new JsonObject();
        bar.addProperty("number", number);
        bar.addProperty("page", 0);
        bar.addProperty("x", x);
        bar.addProperty("y", STAFF_Y);
        bar.addProperty("height", STAFF_HEIGHT);
        bar.add("tempo", score.get("tempo"));
        bar.add("beat_num", score.get("beat_num"));
        bar.add("beat_type", score.get("beat_type"));
        bar.addProperty("beat_time", beat);
        return bar;
    }

    /** A stop of the moving line; duration is the time it takes to get there from the last stop. */
    private static JsonObject lineStop(double x, double duration) {
        JsonObject stop = new JsonObject();
        stop.addProperty("x", x);
        stop.addProperty("y", STAFF_Y);
        stop.addProperty("duration", duration);
        return stop;
    }

    private static JsonObject noteMessage(String type, String data, double start, double x, double y) {
        JsonObject msg = new JsonObject();
        msg.addProperty("mtype", type);
        msg.addProperty("channel", "0");
        msg.addProperty("data", data);
        msg.addProperty("start", start);
        msg.addProperty("x", x);
        msg.addProperty("y", y);
        msg.addProperty("ntype", 1);
        return msg;
    }

    /** Where a note sits on the treble staff: E4 on the bottom line, half a space per letter step. */
    private static double noteY(int note) {
        int[] letter = {0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6};
        int steps = letter[note % 12] + 7 * (note / 12) - (2 + 7 * 5);
        return STAFF_Y + STAFF_HEIGHT - steps * STAFF_HEIGHT / 8.0;
    }

    // ---------------------------------------------------------------- music challenge (音乐闯关), backpack (背包)

    private final List<JsonObject> levels = new ArrayList<>();
    private final Map<String, Set<Integer>> passed = new HashMap<>(); // mobile -> sub-levels passed
    private final Map<Integer, JsonObject> packetTypes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> packets = new HashMap<>();
    private final Map<String, Map<Integer, JsonObject>> backpacks = new HashMap<>(); // mobile -> packet_id -> held

    private void loadChallenge(JsonObject seed) {
        seed.getAsJsonArray("ylcg_levels").forEach(e -> levels.add(e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("ylcg_passed")) {
            Set<Integer> ids = new TreeSet<>();
            e.getAsJsonObject().getAsJsonArray("sublevel_ids").forEach(id -> ids.add(id.getAsInt()));
            passed.put(str(e.getAsJsonObject(), "mobile"), ids);
        }
        seed.getAsJsonArray("packet_types").forEach(e -> packetTypes.put(integer(e.getAsJsonObject(), "packet_type_id"), e.getAsJsonObject()));
        seed.getAsJsonArray("packets").forEach(e -> packets.put(integer(e.getAsJsonObject(), "packet_id"), e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("user_packets")) {
            JsonObject held = e.getAsJsonObject();
            backpacks.computeIfAbsent(str(held, "mobile"), m -> new LinkedHashMap<>()).put(integer(held, "packet_id"), held.deepCopy());
        }
    }

    private String ylcgFile(String name) {
        return name == null ? null : fileUrl("ylcg/" + name);
    }

    /** A level opens when every sub-level of the level before it is passed; the first is open. */
    private boolean levelOpen(int index, String mobile) {
        if (index == 0) return true;
        for (JsonElement sub : levels.get(index - 1).getAsJsonArray("sublevels")) {
            if (!passed.getOrDefault(mobile, Set.of()).contains(integer(sub.getAsJsonObject(), "sublevel_id"))) return false;
        }
        return true;
    }

    /** A sub-level opens in an open level when the one before it is passed; the first is open. */
    private boolean sublevelOpen(int levelIndex, int subIndex, String mobile) {
        if (!levelOpen(levelIndex, mobile)) return false;
        if (subIndex == 0) return true;
        JsonObject before = levels.get(levelIndex).getAsJsonArray("sublevels").get(subIndex - 1).getAsJsonObject();
        return passed.getOrDefault(mobile, Set.of()).contains(integer(before, "sublevel_id"));
    }

    private JsonObject levelList(Call c) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < levels.size(); i++) {
            JsonObject level = levels.get(i);
            JsonObject item = new JsonObject();
            for (String key : new String[] {"level_id", "name", "subname", "seq", "poster_name"}) item.add(key, level.get(key));
            item.add("Id", level.get("level_id"));
            item.addProperty("status", 1);
            item.addProperty("poster_path", ylcgFile(str(level, "poster_name")));
            for (String device : new String[] {"iphone", "pad"}) {
                item.add("map_name_" + device, level.get("map_name"));
                item.addProperty("map_path_" + device, ylcgFile(str(level, "map_name")));
            }
            item.addProperty("is_lock", levelOpen(i, c.user.mobile) ? 0 : 1);
            list.add(item);
        }
        JsonObject r = ok();
        r.add("level_list", list);
        return r;
    }

    private JsonObject sublevelList(Call c) {
        Integer levelId = queryInt(c, "level_id");
        for (int i = 0; i < levels.size(); i++) {
            if (levelId == null || levelId != integer(levels.get(i), "level_id")) continue;
            JsonArray list = new JsonArray();
            JsonArray subs = levels.get(i).getAsJsonArray("sublevels");
            for (int j = 0; j < subs.size(); j++) {
                JsonObject sub = subs.get(j).getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String key : new String[] {"sublevel_id", "name", "seq", "x", "y", "x_pad", "y_pad", "read_time"}) item.add(key, sub.get(key));
                item.add("Id", sub.get("sublevel_id"));
                item.add("level_id", levels.get(i).get("level_id"));
                item.add("life", sub.get("life_num"));
                item.addProperty("status", 1);
                item.addProperty("poster_path", ylcgFile(str(sub, "poster_name")));
                item.addProperty("icon_open_path", ylcgFile("icon_open.png"));
                item.addProperty("icon_close_path", ylcgFile("icon_close.png"));
                item.addProperty("is_lock", sublevelOpen(i, j, c.user.mobile) ? 0 : 1);
                list.add(item);
            }
            JsonObject r = ok();
            r.add("sublevel_list", list);
            return r;
        }
        throw new Reply(STATUS_ERROR, "关卡不存在");
    }

    /** The sub-level of the id, as {level index, sub-level index}, or an error. */
    private int[] sublevelAt(Integer sublevelId) {
        for (int i = 0; i < levels.size(); i++) {
            JsonArray subs = levels.get(i).getAsJsonArray("sublevels");
            for (int j = 0; j < subs.size(); j++) {
                if (sublevelId != null && sublevelId == integer(subs.get(j).getAsJsonObject(), "sublevel_id")) return new int[] {i, j};
            }
        }
        throw new Reply(STATUS_ERROR, "关卡不存在");
    }

    private JsonObject sublevel(int[] at) {
        return levels.get(at[0]).getAsJsonArray("sublevels").get(at[1]).getAsJsonObject();
    }

    private JsonObject packetItem(int packetId) {
        JsonObject packet = packets.get(packetId);
        JsonObject item = new JsonObject();
        for (String key : new String[] {"packet_id", "packet_type_id", "name", "poster_name", "mp3_name", "packet_desc"}) item.add(key, packet.get(key));
        item.addProperty("Id", packetId);
        item.addProperty("status", 1);
        item.addProperty("poster_path", ylcgFile(str(packet, "poster_name")));
        item.addProperty("mp3_path", ylcgFile(str(packet, "mp3_name")));
        return item;
    }

    /** A sub-level and its questions; a locked one is refused. */
    private JsonObject sublevelInfo(Call c) {
        int[] at = sublevelAt(queryInt(c, "sublevel_id"));
        if (!sublevelOpen(at[0], at[1], c.user.mobile)) {
            throw new Reply(STATUS_ERROR, "该关卡尚未解锁");
        }
        JsonObject sub = sublevel(at);
        JsonObject info = new JsonObject();
        for (String key : new String[] {"sublevel_id", "name", "life_num", "read_time"}) info.add(key, sub.get(key));
        info.add("level_id", levels.get(at[0]).get("level_id"));
        info.addProperty("seq_type", 0);
        info.addProperty("poster_path", ylcgFile(str(sub, "poster_name")));
        info.addProperty("poster_path_ipad", ylcgFile(str(sub, "poster_name")));
        JsonObject packet = packetItem(integer(sub, "packet_id"));
        JsonObject bonus = new JsonObject();
        bonus.add("packet_id", packet.get("packet_id"));
        bonus.add("packet_name", packet.get("name"));
        bonus.add("poster_path", packet.get("poster_path"));
        info.add("bunus_info", bonus);
        JsonArray tests = new JsonArray();
        for (JsonElement e : sub.getAsJsonArray("tests")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject test = new JsonObject();
            for (String key : new String[] {"test_id", "type", "test_desc", "layout", "content_type", "time_limit", "cost_life",
                    "miniscore_id", "score_id", "keyboard", "tempo", "mode", "target_point"}) {
                if (t.has(key)) test.add(key, t.get(key));
            }
            test.add("Id", t.get("test_id"));
            test.add("sublevel_id", sub.get("sublevel_id"));
            test.addProperty("seq", tests.size() + 1);
            test.addProperty("status", 1);
            test.addProperty("test_desc_path", ylcgFile(str(t, "sound_name")));
            test.addProperty("question_path", ylcgFile(str(t, "question_name")));
            JsonArray options = t.getAsJsonArray("options");
            for (int k = 0; options != null && k < options.size(); k++) {
                JsonObject o = options.get(k).getAsJsonObject();
                JsonObject option = new JsonObject();
                option.add("origin", o.get("origin"));
                option.addProperty("path", ylcgFile(str(o, "image")));
                option.add("is_answer", o.get("is_answer"));
                test.add("abcd".charAt(k) + "_info", option);
            }
            tests.add(test);
        }
        info.add("test_list", tests);
        JsonObject r = ok();
        r.add("sublevel_info", info);
        return r;
    }

    /**
     * Records the pupil's run of a sub-level. The answers come as "[(test_id,status),...]", status 1
     * right. A completed run (result 1) passes the sub-level, which opens the next, and puts its
     * reward packet in the pupil's backpack; stars from the share right (90, 60, 1 percent) for a
     * pass, 10 points a right answer.
     */
    private JsonObject sublevelResult(Call c) {
        requireOwnMobile(c);
        int[] at = sublevelAt(integer(c.body, "sublevel_id"));
        Integer result = integer(c.body, "result");
        String answers = str(c.body, "test_list");
        if (result == null || answers == null) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        JsonObject sub = sublevel(at);
        int total = sub.getAsJsonArray("tests").size();
        int right = 0;
        Matcher m = Pattern.compile("\\((\\d+),(\\d+)\\)").matcher(answers);
        while (m.find()) {
            if ("1".equals(m.group(2))) right++;
        }
        JsonObject recorded = c.body.deepCopy();
        recorded.addProperty("mobile", c.user.mobile);
        recorded.addProperty("create_time", System.currentTimeMillis() / 1000);
        results.add(recorded);
        int stars = 0;
        if (result == 1) {
            passed.computeIfAbsent(c.user.mobile, k -> new TreeSet<>()).add(integer(sub, "sublevel_id"));
            int packetId = integer(sub, "packet_id");
            JsonObject held = backpacks.computeIfAbsent(c.user.mobile, k -> new LinkedHashMap<>()).get(packetId);
            if (held == null) {
                held = new JsonObject();
                held.addProperty("packet_id", packetId);
                held.addProperty("num", 0);
                backpacks.get(c.user.mobile).put(packetId, held);
            }
            held.addProperty("num", integer(held, "num") + 1);
            held.addProperty("gain_time", System.currentTimeMillis() / 1000);
            int percent = right * 100 / total;
            stars = percent >= 90 ? 3 : percent >= 60 ? 2 : percent > 0 ? 1 : 0;
        }
        JsonObject r = ok();
        r.addProperty("star_num", stars);
        r.addProperty("bonus_point", right * 10);
        r.addProperty("share_url", "");
        return r;
    }

    /** The pupil's backpack: the packets held, by packet type. */
    private JsonObject packetList(Call c) {
        Map<Integer, JsonObject> held = backpacks.getOrDefault(c.user.mobile, Map.of());
        JsonArray list = new JsonArray();
        for (JsonObject type : packetTypes.values()) {
            JsonArray stuff = new JsonArray();
            for (JsonObject h : held.values()) {
                JsonObject item = packetItem(integer(h, "packet_id"));
                if (!item.get("packet_type_id").equals(type.get("packet_type_id"))) continue;
                item.add("user_packet_num", h.get("num"));
                item.add("gain_time", h.get("gain_time"));
                stuff.add(item);
            }
            if (stuff.size() == 0) continue;
            JsonObject packet = new JsonObject();
            packet.add("Id", type.get("packet_type_id"));
            for (String key : new String[] {"packet_type_id", "name", "seq"}) packet.add(key, type.get(key));
            packet.addProperty("status", 1);
            packet.add("stuff_list", stuff);
            list.add(packet);
        }
        JsonObject r = ok();
        r.add("packet_list", list);
        return r;
    }

    private void requireOwnMobile(Call c) {
        String mobile = str(c.body, "mobile");
        if (mobile != null && !mobile.equals(c.user.mobile)) {
            throw new Reply(STATUS_ERROR, "手机号与当前登录账号不一致");
        }
    }

    /** Finds the session user, or answers 108. */
    private void authenticate(Call c) {
        String session = null;
        List<String> cookies = c.request.headers.getOrDefault("Cookie", Collections.emptyList());
        for (String header : cookies) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith("session=") && sessions.containsKey(p.substring(8))) {
                    session = p.substring(8);
                }
            }
        }
        if (session == null) {
            throw new Reply(STATUS_SESSION_GONE, SESSION_GONE);
        }
        Account a = users.get(sessions.get(session));
        String identity = c.request.header("Identity");
        if (a == null || identity == null || !identity.equals(md5(a.password))) {
            throw new Reply(STATUS_SESSION_GONE, SESSION_GONE);
        }
        c.user = a;
        c.session = session;
    }

    // ---------------------------------------------------------------- play along (弹奏)

    private final ScoreStore scoreStore = new ScoreStore();
    private final Map<String, JsonObject> scoreSettings = new HashMap<>(); // mobile -> setting
    private final List<JsonObject> results = new ArrayList<>();

    private JsonObject scoreReply(Integer scoreId) {
        JsonObject seed = scoreId == null ? null : scoreStore.score(scoreId);
        if (seed == null) { // a practice score (识奏, 听奏, 视唱)
            return scoreInfoReply("score_info", scoreId);
        }
        JsonObject r = ok();
        r.add("score_info", scoreStore.scoreInfo(seed, baseUrl(), this::aesEncrypt));
        r.add("rank_info", rankList(scoreId));
        return r;
    }

    private JsonObject eptScoreInfo(Call c) {
        return scoreReply(queryInt(c, "score_id"));
    }

    private JsonObject optionalScoreInfo(Call c) {
        return scoreReply(integer(c.body, "score_id"));
    }

    private JsonObject userScoreSetting(Call c) {
        if (!c.user.mobile.equals(c.query.get("mobile"))) {
            throw new Reply(STATUS_ERROR, "手机号与当前登录账号不一致");
        }
        JsonObject setting = scoreSettings.get(c.user.mobile);
        if (setting == null) { // never saved: cursor, ball and points shown, no eye care
            setting = new JsonObject();
            setting.addProperty("mobile", c.user.mobile);
            for (String key : new String[] {"show_point", "show_cursor", "show_ball"}) setting.addProperty(key, 1);
            setting.addProperty("is_eye_care", 0);
        }
        JsonObject r = ok();
        r.add("user_score_setting", setting);
        return r;
    }

    private JsonObject saveUserScoreSetting(Call c) {
        requireOwnMobile(c);
        JsonObject setting = new JsonObject();
        setting.addProperty("mobile", c.user.mobile);
        for (String key : new String[] {"show_point", "show_cursor", "show_ball", "is_eye_care"}) {
            JsonElement v = c.body.get(key);
            // booleans come as true/false, the others as 0/1
            setting.addProperty(key, v == null ? 0 : v.getAsJsonPrimitive().isBoolean() ? (v.getAsBoolean() ? 1 : 0) : v.getAsInt());
        }
        scoreSettings.put(c.user.mobile, setting);
        return ok();
    }

    /** The teacher's latest sign-off on this pupil's score: its plist is served under /signs/. */
    private JsonObject studentSign(Call c) {
        String mobile = c.query.get("student_mobile");
        Integer scoreId = queryInt(c, "score_id");
        if (!c.user.mobile.equals(mobile) || scoreId == null) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        JsonObject sign = scoreStore.sign(mobile, scoreId);
        JsonObject r = ok();
        if (sign != null) {
            JsonObject info = new JsonObject();
            info.addProperty("sign_name", str(sign, "sign_name"));
            info.addProperty("teacher_mobile", str(sign, "teacher_mobile"));
            info.addProperty("student_mobile", mobile);
            info.addProperty("score_id", scoreId);
            info.addProperty("url", baseUrl() + "signs/" + mobile + "/" + scoreId + ".plist");
            r.add("sign_info", info);
        }
        return r;
    }

    /** Records a play or practice result of the session pupil; stars from the point (90, 60, 1), a coin a star. */
    private JsonObject playResult(Call c) {
        requireOwnMobile(c);
        Integer point = integer(c.body, "point");
        if (point == null || integer(c.body, "score_id") == null) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        JsonObject recorded = c.body.deepCopy();
        recorded.addProperty("mobile", c.user.mobile);
        results.add(recorded);
        int stars = stars(point);
        JsonObject result = new JsonObject();
        result.addProperty("star_num", stars);
        result.addProperty("coin_num", stars);
        JsonObject r = ok();
        r.add("result", result);
        return r;
    }

    // ---------------------------------------------------------------- harmony (和声)

    private JsonObject harmonySeed;
    private final Map<Integer, JsonObject> accompaniments = new HashMap<>();

    private void loadHarmonies(JsonObject seed) {
        harmonySeed = seed;
        seed.getAsJsonArray("accompaniments").forEach(e -> accompaniments.put(e.getAsJsonObject().get("accompany_id").getAsInt(), e.getAsJsonObject()));
    }

    /** The collection (one piece in several keys) holding this score, or an error. */
    private JsonObject collectionOf(Integer scoreId) {
        for (JsonElement e : harmonySeed.getAsJsonArray("harmony_collections")) {
            for (JsonElement v : e.getAsJsonObject().getAsJsonArray("versions")) {
                if (scoreId != null && scoreId == v.getAsJsonObject().get("score_id").getAsInt()) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Reply(STATUS_ERROR, "曲目不存在");
    }

    /** A score of a collection as the lists show it: its name, the piece's authors, level and poster. */
    private JsonObject harmonyScoreItem(int scoreId) {
        JsonObject collection = collectionOf(scoreId);
        JsonObject item = new JsonObject();
        item.addProperty("score_id", scoreId);
        item.addProperty("name", str(scoreStore.score(scoreId), "name"));
        for (String key : new String[] {"composer", "arranger", "difficulty"}) item.add(key, collection.get(key));
        item.addProperty("poster_path", fileUrl("harmony/" + str(collection, "poster_name")));
        return item;
    }

    private JsonObject harmonyList(Call c) {
        JsonObject r = ok();
        r.add("harmony_list", harmonySeed.getAsJsonArray("harmonies"));
        return r;
    }

    /** The scores of one harmony, by seq. */
    private JsonObject harmonyScoreList(Call c) {
        Integer id = queryInt(c, "tharmony_id");
        boolean known = false;
        for (JsonElement g : harmonySeed.getAsJsonArray("harmonies")) {
            for (JsonElement h : g.getAsJsonObject().getAsJsonArray("harmony_list")) {
                known |= id != null && id == h.getAsJsonObject().get("harmony_id").getAsInt();
            }
        }
        if (!known) {
            throw new Reply(STATUS_ERROR, "和声不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : harmonySeed.getAsJsonArray("harmony_scores")) {
            JsonObject hs = e.getAsJsonObject();
            if (id == hs.get("harmony_id").getAsInt()) {
                JsonObject item = harmonyScoreItem(hs.get("score_id").getAsInt());
                item.add("harmony_score_id", hs.get("harmony_score_id"));
                item.add("seq", hs.get("seq"));
                list.add(item);
            }
        }
        list.sort((a, b) -> a.get("seq").getAsInt() - b.get("seq").getAsInt());
        JsonObject r = ok();
        r.add("harmony_score_list", gson.toJsonTree(list));
        return r;
    }

    /**
     * The score's score_info with the chosen accompaniments sounding on channel 3 (part A from bar
     * a_start, part B from b_start, on the version's root), and both lists to choose from; an id of
     * 0 or one not in the list takes the first.
     */
    private JsonObject accompanyScoreInfo(Call c) {
        Integer scoreId = queryInt(c, "score_id");
        JsonObject collection = collectionOf(scoreId);
        int root = 0;
        for (JsonElement v : collection.getAsJsonArray("versions")) {
            if (scoreId == v.getAsJsonObject().get("score_id").getAsInt()) root = v.getAsJsonObject().get("root").getAsInt();
        }
        JsonObject a = accompaniment(collection.getAsJsonArray("a_accompany_ids"), queryInt(c, "a_accompany_id"));
        JsonObject b = accompaniment(collection.getAsJsonArray("b_accompany_ids"), queryInt(c, "b_accompany_id"));
        int aStart = collection.get("a_start").getAsInt(), bStart = collection.get("b_start").getAsInt();
        JsonObject score = scoreStore.score(scoreId).deepCopy();
        JsonArray bars = score.getAsJsonArray("bars");
        for (int bar = aStart; bar < bars.size(); bar++) {
            JsonArray pattern = (bar < bStart ? a : b).getAsJsonArray("beats");
            JsonArray beats = bars.get(bar).getAsJsonArray();
            for (int beat = 0; beat < beats.size(); beat++) {
                for (JsonElement step : pattern.get(beat % pattern.size()).getAsJsonArray()) {
                    beats.get(beat).getAsJsonArray().add("3:" + (root + step.getAsInt()));
                }
            }
        }
        // this screen reads the page and sound-file paths as they come; only the sample MIDI is
        // encrypted, which the model decrypts
        JsonObject info = scoreStore.scoreInfo(score, baseUrl(), text -> text);
        info.addProperty("encrypt_sample_midi", aesEncrypt(info.get("encrypt_sample_midi").getAsString()));
        info.addProperty("a_start", aStart);
        info.addProperty("b_start", bStart);
        info.addProperty("show_collection_flag", collection.getAsJsonArray("versions").size() > 1 ? 1 : 0);
        // the clefs of the two staves, by which the screen places the marks of played notes
        info.getAsJsonObject("settings").add("clef_list", gson.toJsonTree(List.of("G2", "F4")));
        JsonObject r = ok();
        r.add("score_info", info);
        r.add("a_accompany_list", accompanyList(collection.getAsJsonArray("a_accompany_ids")));
        r.add("b_accompany_list", accompanyList(collection.getAsJsonArray("b_accompany_ids")));
        return r;
    }

    private JsonObject accompaniment(JsonArray ids, Integer chosen) {
        for (JsonElement id : ids) {
            if (chosen != null && chosen == id.getAsInt()) return accompaniments.get(chosen);
        }
        return accompaniments.get(ids.get(0).getAsInt());
    }

    private JsonArray accompanyList(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject item = new JsonObject();
            item.add("accompany_id", id);
            item.addProperty("pic_path", fileUrl("harmony/" + str(accompaniments.get(id.getAsInt()), "pic_name")));
            list.add(item);
        }
        return list;
    }

    /** The key versions of the score's piece, the score itself among them. */
    private JsonObject collectionScoreList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement v : collectionOf(queryInt(c, "score_id")).getAsJsonArray("versions")) {
            list.add(harmonyScoreItem(v.getAsJsonObject().get("score_id").getAsInt()));
        }
        JsonObject r = ok();
        r.add("collection_score_list", list);
        return r;
    }

    private static int stars(int point) {
        return point >= 90 ? 3 : point >= 60 ? 2 : point > 0 ? 1 : 0;
    }

    // ---------------------------------------------------------------- my palette (我的调色板)
    // A palette score (tsb_scores in the seed) is given to some pupils and played in styles, each
    // style a score of ScoreStore, on an instrument (timbre) of the style. Its plays are the seed's
    // earlier ones (tsb_results) and the ones uploaded since, recorded with the play results.

    private final List<JsonObject> tsbScores = new ArrayList<>();
    private final Map<Integer, JsonObject> tsbTimbres = new LinkedHashMap<>();
    private final List<JsonObject> tsbEarlierPlays = new ArrayList<>();

    private void loadPalette(JsonObject seed) {
        seed.getAsJsonArray("tsb_scores").forEach(e -> tsbScores.add(e.getAsJsonObject()));
        seed.getAsJsonArray("tsb_timbres").forEach(e -> tsbTimbres.put(integer(e.getAsJsonObject(), "timbre_id"), e.getAsJsonObject()));
        seed.getAsJsonArray("tsb_results").forEach(e -> tsbEarlierPlays.add(e.getAsJsonObject()));
    }

    /** The palette scores given to the session pupil, in their order. */
    private List<JsonObject> tsbScoresOf(Account a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : tsbScores) {
            if (t.getAsJsonArray("mobiles").contains(new JsonPrimitive(a.mobile))) list.add(t);
        }
        list.sort((x, y) -> integer(x, "tsb_seq") - integer(y, "tsb_seq"));
        return list;
    }

    private JsonObject tsbScoreOf(Call c, Integer tsbScoreId) {
        for (JsonObject t : tsbScoresOf(c.user)) {
            if (integer(t, "tsb_score_id").equals(tsbScoreId)) return t;
        }
        throw new Reply(STATUS_ERROR, "曲目不存在");
    }

    /** The style of the session pupil's palette scores with this id (key style_id) or score (score_id). */
    private JsonObject tsbStyleOf(Call c, String key, Integer value) {
        for (JsonObject t : tsbScoresOf(c.user)) {
            for (JsonElement e : t.getAsJsonArray("styles")) {
                if (integer(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
            }
        }
        throw new Reply(STATUS_ERROR, "曲目不存在");
    }

    /** The plays of a palette score, oldest first: mobile, style_id, timbre_id, point, complete_time. */
    private List<JsonObject> tsbPlays(JsonObject tsbScore) {
        List<JsonObject> plays = new ArrayList<>(tsbEarlierPlays);
        for (JsonObject r : results) {
            if (r.has("style_id")) plays.add(r);
        }
        List<JsonObject> ofScore = new ArrayList<>();
        for (JsonObject play : plays) {
            for (JsonElement style : tsbScore.getAsJsonArray("styles")) {
                if (integer(style.getAsJsonObject(), "style_id").equals(integer(play, "style_id"))) ofScore.add(play);
            }
        }
        return ofScore;
    }

    private String styleName(JsonObject tsbScore, int styleId) {
        for (JsonElement style : tsbScore.getAsJsonArray("styles")) {
            if (integer(style.getAsJsonObject(), "style_id") == styleId) return str(style.getAsJsonObject(), "style_name");
        }
        return null;
    }

    /** Each palette score of the pupil: its stars, coins and plays so far, and everyone's plays of it, newest first. */
    private JsonObject tsbScoreList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject t : tsbScoresOf(c.user)) {
            int plays = 0, bestStars = 0, coins = 0;
            JsonArray history = new JsonArray();
            for (JsonObject play : tsbPlays(t)) {
                int stars = stars(integer(play, "point"));
                Account player = users.get(str(play, "mobile"));
                if (player == c.user) {
                    plays++;
                    bestStars = Math.max(bestStars, stars);
                    coins += stars;
                }
                JsonObject h = new JsonObject();
                h.addProperty("student_id", player.studentId);
                h.addProperty("student_name", player.name);
                h.addProperty("star_num", stars);
                h.addProperty("coin_num", stars);
                h.addProperty("style_name", styleName(t, integer(play, "style_id")));
                h.addProperty("timbre_name", str(tsbTimbres.get(integer(play, "timbre_id")), "timbre_name"));
                history.add(h);
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = history.size() - 1; i >= 0; i--) newestFirst.add(history.get(i));
            JsonObject item = new JsonObject();
            item.addProperty("student_id", String.valueOf(c.user.studentId));
            item.add("tsb_score_id", t.get("tsb_score_id"));
            item.add("tsb_name", t.get("tsb_name"));
            item.add("tsb_seq", t.get("tsb_seq"));
            item.addProperty("has_report", plays > 0 ? 1 : 0);
            item.addProperty("star_num", bestStars);
            item.addProperty("coin_num", coins);
            item.addProperty("practice_time", plays);
            item.add("history", newestFirst);
            list.add(item);
        }
        JsonObject r = ok();
        r.add("score_list", list);
        return r;
    }

    /** The styles of a palette score (score_id is the palette score's id), each with its instruments. */
    private JsonObject tsbStyleList(Call c) {
        JsonObject t = tsbScoreOf(c, integer(c.body, "score_id"));
        JsonArray list = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("styles")) {
            JsonObject style = e.getAsJsonObject();
            JsonArray timbres = new JsonArray();
            for (JsonElement id : style.getAsJsonArray("timbre_ids")) {
                JsonObject timbre = tsbTimbres.get(id.getAsInt()).deepCopy();
                timbre.add("score_id", style.get("score_id"));
                timbres.add(timbre);
            }
            JsonObject item = new JsonObject();
            for (String key : new String[] {"style_id", "style_name", "score_id"}) item.add(key, style.get(key));
            item.add("tsb_score_id", t.get("tsb_score_id"));
            item.add("timbres", timbres);
            list.add(item);
        }
        JsonObject r = ok();
        r.add("style_list", list);
        return r;
    }

    /** The score_info of a style's score (score_id is the style's score): its notes and its sound file. */
    private JsonObject tsbScoreInfo(Call c) {
        Integer scoreId = integer(c.body, "score_id");
        tsbStyleOf(c, "score_id", scoreId);
        return scoreReply(scoreId);
    }

    /** Records a palette play (style_id, timbre_id, point...) with the play results. */
    private JsonObject tsbScoreResult(Call c) {
        JsonObject style = tsbStyleOf(c, "style_id", integer(c.body, "style_id"));
        if (!style.getAsJsonArray("timbre_ids").contains(c.body.get("timbre_id"))) {
            throw new Reply(STATUS_ERROR, "乐器不存在");
        }
        return playResult(c);
    }

    /**
     * The pupil's report of a palette score: one entry a style and instrument played, in the order
     * first played (id 1, 2, ...), with the best stars, the coins of all its plays and the time of
     * the last; the entries after id last_id, num of them.
     */
    private JsonObject tsbScoreReport(Call c) {
        JsonObject t = tsbScoreOf(c, integer(c.body, "score_id"));
        Integer lastId = integer(c.body, "last_id");
        Integer num = integer(c.body, "num");
        if (lastId == null || num == null) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        Map<String, JsonObject> entries = new LinkedHashMap<>();
        for (JsonObject play : tsbPlays(t)) {
            if (!c.user.mobile.equals(str(play, "mobile"))) continue;
            int styleId = integer(play, "style_id"), timbreId = integer(play, "timbre_id");
            int stars = stars(integer(play, "point"));
            JsonObject entry = entries.computeIfAbsent(styleId + "/" + timbreId, k -> {
                JsonObject e = new JsonObject();
                e.addProperty("id", entries.size() + 1);
                e.addProperty("style_name", styleName(t, styleId));
                e.addProperty("timbre_name", str(tsbTimbres.get(timbreId), "timbre_name"));
                e.addProperty("star_num", 0);
                e.addProperty("coin_num", 0);
                return e;
            });
            entry.addProperty("star_num", Math.max(entry.get("star_num").getAsInt(), stars));
            entry.addProperty("coin_num", entry.get("coin_num").getAsInt() + stars);
            entry.add("complete_time", play.get("complete_time"));
        }
        JsonArray report = new JsonArray();
        for (JsonObject entry : entries.values()) {
            if (entry.get("id").getAsInt() > lastId && report.size() < num) report.add(entry);
        }
        JsonObject r = ok();
        r.add("report", report);
        return r;
    }

    // ---------------------------------------------------------------- games: music balloon (音乐气球) and BKP (不靠谱)
    // Levels and their settings come from the seed ("balloon_levels", "bkp_levels" and their global
    // settings); the pupil's results are recorded with the play results (results()). Both games give
    // up to 5 stars, a fifth of the level's total score each. A balloon sub-level opens once the one
    // before has a result with a star (the first of a level once the level before is all done), a BKP
    // level once the one before has three stars.

    private JsonObject games; // the seed

    private JsonObject globalSetting(String game) {
        JsonObject r = ok();
        r.add("global_setting", games.getAsJsonObject(game + "_global_setting"));
        return r;
    }

    private int plusPoint(String game) {
        return games.getAsJsonObject(game + "_global_setting").get("plus_point").getAsInt();
    }

    private List<JsonObject> levelsOf(String game) {
        List<JsonObject> levels = new ArrayList<>();
        games.getAsJsonArray(game + "_levels").forEach(e -> levels.add(e.getAsJsonObject()));
        return levels;
    }

    /** The pupil's best stars in the results recorded under key = id, 0 if none; -1 if none at all. */
    private int bestStars(String mobile, String key, int id) {
        int best = -1;
        for (JsonObject result : results) {
            if (mobile.equals(str(result, "mobile")) && Integer.valueOf(id).equals(integer(result, key))) {
                best = Math.max(best, result.get("star_num").getAsInt());
            }
        }
        return best;
    }

    private static int stars(int point, int total) {
        return total <= 0 ? 0 : Math.max(0, Math.min(5, point * 5 / total));
    }

    /** The sub-levels of all balloon levels in order, each with its level's index. */
    private List<JsonObject> balloonSubLevels() {
        List<JsonObject> subLevels = new ArrayList<>();
        List<JsonObject> levels = levelsOf("balloon");
        for (int i = 0; i < levels.size(); i++) {
            for (JsonElement e : levels.get(i).getAsJsonArray("sub_levels")) {
                JsonObject sub = e.getAsJsonObject().deepCopy();
                sub.addProperty("level_index", i);
                sub.add("level_id", levels.get(i).get("id"));
                subLevels.add(sub);
            }
        }
        return subLevels;
    }

    /** Open: the very first sub-level, or one whose sub-level before has a result with a star. */
    private boolean balloonOpen(String mobile, List<JsonObject> subLevels, int index) {
        return index == 0 || bestStars(mobile, "sub_level_id", subLevels.get(index - 1).get("id").getAsInt()) > 0;
    }

    private JsonObject balloonLevelList(Call c) {
        List<JsonObject> subLevels = balloonSubLevels();
        JsonArray list = new JsonArray();
        List<JsonObject> levels = levelsOf("balloon");
        for (int i = 0; i < levels.size(); i++) {
            int first = 0;
            while (subLevels.get(first).get("level_index").getAsInt() != i) first++;
            JsonObject level = new JsonObject();
            level.addProperty("Id", levels.get(i).get("id").getAsInt());
            level.addProperty("name", str(levels.get(i), "name"));
            level.addProperty("lock_status", balloonOpen(c.user.mobile, subLevels, first) ? 1 : 0);
            list.add(level);
        }
        JsonObject r = ok();
        r.add("levels", list);
        return r;
    }

    private JsonObject balloonSubLevelList(Call c) {
        Integer levelId = queryInt(c, "level_id");
        if (!Integer.valueOf(c.user.studentId).equals(queryInt(c, "student_id"))) { // the pupil's own list only
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        List<JsonObject> subLevels = balloonSubLevels();
        JsonArray list = new JsonArray();
        for (int i = 0; i < subLevels.size(); i++) {
            JsonObject sub = subLevels.get(i);
            if (!integer(sub, "level_id").equals(levelId)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("Id", sub.get("id").getAsInt());
            item.addProperty("name", str(sub, "name"));
            item.addProperty("seq", list.size() + 1);
            item.addProperty("bgm_name", str(sub, "bgm_name"));
            item.addProperty("bgm_path", fileUrl(str(sub, "bgm")));
            item.addProperty("star_num", Math.max(0, bestStars(c.user.mobile, "sub_level_id", sub.get("id").getAsInt())));
            item.addProperty("lock_status", balloonOpen(c.user.mobile, subLevels, i) ? 1 : 0);
            list.add(item);
        }
        if (list.size() == 0) {
            throw new Reply(STATUS_ERROR, "关卡不存在");
        }
        JsonObject r = ok();
        r.add("levels", list);
        return r;
    }

    /** The setting and notes of a sub-level the pupil has opened. */
    private JsonObject balloonSubLevelSetting(Call c) {
        Integer id = queryInt(c, "sub_level_id");
        List<JsonObject> subLevels = balloonSubLevels();
        for (int i = 0; i < subLevels.size(); i++) {
            JsonObject sub = subLevels.get(i);
            if (!integer(sub, "id").equals(id)) continue;
            if (!balloonOpen(c.user.mobile, subLevels, i)) {
                throw new Reply(STATUS_ERROR, "这一关还没有解锁，先完成前面的关卡吧～");
            }
            JsonArray notes = sub.getAsJsonArray("notes");
            JsonObject setting = new JsonObject();
            for (String key : new String[] {"pop_interval", "fly_time", "level_time", "hint_rate", "bgm_name"}) {
                setting.add(key, sub.get(key));
            }
            setting.addProperty("bgm_path", fileUrl(str(sub, "bgm")));
            setting.addProperty("balloon_total_score", plusPoint("balloon") * notes.size());
            setting.add("lower_keyboard", sub.get("lower_keyboard"));
            setting.add("upper_keyboard", sub.get("upper_keyboard"));
            JsonArray dedup = new JsonArray();
            Set<String> seen = new TreeSet<>();
            for (JsonElement e : notes) {
                JsonObject note = new JsonObject();
                note.add("pitch_number", e.getAsJsonObject().get("pitch_number"));
                note.add("channel", e.getAsJsonObject().get("channel"));
                if (seen.add(note.toString())) dedup.add(note);
            }
            setting.add("first_note", dedup.get(0));
            setting.add("dedup_notes", dedup);
            JsonObject r = ok();
            r.add("sub_level_setting", setting);
            r.add("notes", notes);
            return r;
        }
        throw new Reply(STATUS_ERROR, "关卡不存在");
    }

    private JsonObject balloonPlayResult(Call c) {
        Integer point = integer(c.body, "point");
        Integer total = integer(c.body, "balloon_total_score");
        if (point == null || total == null || integer(c.body, "sub_level_id") == null) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        JsonObject res = recordGameResult(c, stars(point, total));
        for (String key : new String[] {"lose_num", "total_num", "point", "right_num", "wrong_num"}) {
            res.add(key, c.body.get(key));
        }
        res.addProperty("game_type", 1);
        JsonObject r = ok();
        r.add("res", res);
        return r;
    }

    /** Records the result with the pupil's mobile and its stars; the reply's res: stars, a coin a star. */
    private JsonObject recordGameResult(Call c, int stars) {
        JsonObject recorded = c.body.deepCopy();
        recorded.addProperty("mobile", c.user.mobile);
        recorded.addProperty("star_num", stars);
        recorded.addProperty("create_time", System.currentTimeMillis() / 1000);
        results.add(recorded);
        JsonObject res = new JsonObject();
        res.addProperty("star_num", stars);
        res.addProperty("coin_num", stars);
        return res;
    }

    /** Open: the first level, or one whose level before has three stars. */
    private boolean bkpOpen(String mobile, List<JsonObject> levels, int index) {
        return index == 0 || bestStars(mobile, "bkp_level_id", levels.get(index - 1).get("id").getAsInt()) >= 3;
    }

    private JsonObject bkpLevelList(Call c) {
        List<JsonObject> levels = levelsOf("bkp");
        JsonArray list = new JsonArray();
        for (int i = 0; i < levels.size(); i++) {
            JsonObject level = new JsonObject();
            level.addProperty("Id", levels.get(i).get("id").getAsInt());
            level.addProperty("name", str(levels.get(i), "name"));
            level.addProperty("star", Math.max(0, bestStars(c.user.mobile, "bkp_level_id", levels.get(i).get("id").getAsInt())));
            level.addProperty("bgm_path", fileUrl(str(levels.get(i), "bgm")));
            level.addProperty("lock_status", bkpOpen(c.user.mobile, levels, i) ? "1" : "0");
            list.add(level);
        }
        JsonObject r = ok();
        r.add("levels", list);
        return r;
    }

    /** The rounds of a level the pupil has opened; the total score is the plus points of all its targets. */
    private JsonObject bkpRoundList(Call c) {
        Integer id = queryInt(c, "bkp_level_id");
        List<JsonObject> levels = levelsOf("bkp");
        for (int i = 0; i < levels.size(); i++) {
            if (!integer(levels.get(i), "id").equals(id)) continue;
            if (!bkpOpen(c.user.mobile, levels, i)) {
                throw new Reply(STATUS_ERROR, "前一关达到三颗星才能解锁呦～");
            }
            JsonArray rounds = new JsonArray();
            int targetCount = 0;
            for (JsonElement e : levels.get(i).getAsJsonArray("rounds")) {
                JsonObject seedRound = e.getAsJsonObject();
                JsonObject round = new JsonObject();
                round.addProperty("bkp_target_name", str(seedRound, "name"));
                round.addProperty("path", fileUrl(str(seedRound, "picture")));
                round.add("time", seedRound.get("time"));
                JsonArray targets = new JsonArray();
                for (JsonElement t : seedRound.getAsJsonArray("targets")) {
                    JsonObject seedTarget = t.getAsJsonObject();
                    JsonArray box = seedTarget.getAsJsonArray("box");
                    JsonObject target = new JsonObject();
                    target.add("top_left_x", box.get(0));
                    target.add("top_left_y", box.get(1));
                    target.add("bottom_right_x", box.get(2));
                    target.add("bottom_right_y", box.get(3));
                    target.addProperty("description", str(seedTarget, "description"));
                    target.addProperty("desc_audio_path", fileUrl(str(seedTarget, "desc_audio")));
                    target.addProperty("target_audio_path", fileUrl(str(seedTarget, "target_audio")));
                    targets.add(target);
                }
                targetCount += targets.size();
                round.add("targets", targets);
                rounds.add(round);
            }
            JsonObject r = ok();
            r.addProperty("bkp_total_score", plusPoint("bkp") * targetCount);
            r.add("rounds", rounds);
            return r;
        }
        throw new Reply(STATUS_ERROR, "关卡不存在");
    }

    private JsonObject bkpPlayResult(Call c) {
        Integer point = integer(c.body, "point");
        Integer total = integer(c.body, "bkp_total_score");
        if (point == null || total == null || integer(c.body, "bkp_level_id") == null) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        JsonObject res = recordGameResult(c, stars(point, total));
        for (String key : new String[] {"total_num", "point", "right_num"}) {
            res.add(key, c.body.get(key));
        }
        JsonObject r = ok();
        r.add("res", res);
        return r;
    }

    // ---------------------------------------------------------------- sign-off (签批)
    // The teacher's sign-offs are the seed's "teacher_signs" (the sign list items: Id, name, url,
    // score_id, teacher_mobile), which a POST adds to, updates or deletes from; the pupils a sign-off
    // was sent to are kept per sign-off. The classes a teacher sends to are "sign_classes" (class_id,
    // class_name, teacher_mobile, the pupils' mobiles); the phrases the text tool offers are
    // "sign_daily_words". A pupil a sign-off is sent to sees it on the score through /student_sign.

    // teacherSigns is the library block's list, loaded from the seed's "teacher_signs".
    private JsonObject signSeed;
    private final Map<Integer, Set<String>> signRecipients = new HashMap<>();

    private void loadSignOffs(JsonObject seed) {
        signSeed = seed;
    }

    /** The sign-offs recorded so far, as the sign list serves them. */
    public synchronized List<JsonObject> teacherSigns() {
        List<JsonObject> signs = new ArrayList<>();
        teacherSigns.forEach(s -> signs.add(s.deepCopy()));
        return signs;
    }

    /** The mobiles of the pupils the sign-off was sent to. */
    public synchronized Set<String> signRecipients(int signId) {
        return new TreeSet<>(signRecipients.getOrDefault(signId, Collections.emptySet()));
    }

    private JsonObject signDailyWords(Call c) {
        JsonObject r = ok();
        r.add("daily_words_list", signSeed.getAsJsonArray("sign_daily_words"));
        return r;
    }

    private void requireOwnTeacherMobile(String mobile, Call c) {
        if (!c.user.teacher || !c.user.mobile.equals(mobile)) {
            throw new Reply(STATUS_ERROR, "仅限本人的教师账号");
        }
    }

    /** The teacher's classes, each pupil with is_send 1 if the sign-off was sent to them. */
    private JsonObject teacherSignStudents(Call c) {
        String teacher = c.query.get("teacher_mobile");
        requireOwnTeacherMobile(teacher, c);
        Integer signId = queryInt(c, "teacher_sign_id");
        Set<String> sent = signRecipients.getOrDefault(signId, Collections.emptySet());
        JsonArray classes = new JsonArray();
        for (JsonElement e : signSeed.getAsJsonArray("sign_classes")) {
            JsonObject seedClass = e.getAsJsonObject();
            if (!teacher.equals(str(seedClass, "teacher_mobile"))) continue;
            JsonArray students = new JsonArray();
            for (JsonElement m : seedClass.getAsJsonArray("students")) {
                Account pupil = userOf(m.getAsString());
                JsonObject student = new JsonObject();
                student.addProperty("student_mobile", pupil.mobile);
                student.addProperty("student_name", pupil.name);
                student.addProperty("icon", pupil.icon);
                student.addProperty("is_send", sent.contains(pupil.mobile) ? 1 : 0);
                students.add(student);
            }
            JsonObject cls = new JsonObject();
            cls.add("class_id", seedClass.get("class_id"));
            cls.addProperty("class_name", str(seedClass, "class_name"));
            cls.add("student_list", students);
            classes.add(cls);
        }
        JsonObject r = ok();
        r.add("class_list", classes);
        return r;
    }

    /**
     * type 1 deletes the sign-off teacher_sign_id; any other type records it (found by its id or,
     * for one not listed yet, by its url; new ones get the next id), and sends it to the pupils of
     * student_list: each sees it on the score from then on.
     */
    private JsonObject saveTeacherSign(Call c) {
        String teacher = str(c.body, "teacher_mobile");
        requireOwnTeacherMobile(teacher, c);
        Integer type = integer(c.body, "type");
        Integer signId = integer(c.body, "teacher_sign_id");
        Integer scoreId = integer(c.body, "score_id");
        String url = str(c.body, "url");
        JsonObject sign = null;
        int nextId = 1;
        for (JsonObject s : teacherSigns) {
            nextId = Math.max(nextId, integer(s, "Id") + 1);
            boolean own = teacher.equals(str(s, "teacher_mobile"));
            if (own && (integer(s, "Id").equals(signId) || url != null && url.equals(str(s, "url")))) {
                sign = s;
            }
        }
        if (type != null && type == 1) {
            if (sign == null || !teacherSigns.remove(sign)) {
                throw new Reply(STATUS_ERROR, "签批不存在");
            }
            signRecipients.remove(integer(sign, "Id"));
            return ok();
        }
        if (scoreId == null || isBlank(url)) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        if (sign == null) {
            sign = new JsonObject();
            sign.addProperty("Id", nextId);
            sign.addProperty("name", str(c.body, "name"));
            sign.addProperty("score_id", scoreId);
            sign.addProperty("teacher_mobile", teacher);
            teacherSigns.add(sign);
        }
        sign.addProperty("url", url);
        Set<String> recipients = signRecipients.computeIfAbsent(integer(sign, "Id"), k -> new TreeSet<>());
        JsonArray students = c.body.has("student_list") ? c.body.getAsJsonArray("student_list") : new JsonArray();
        for (JsonElement m : students) {
            Account pupil = userOf(m.getAsString());
            recipients.add(pupil.mobile);
            JsonObject sent = new JsonObject();
            sent.addProperty("student_mobile", pupil.mobile);
            sent.addProperty("score_id", integer(sign, "score_id"));
            sent.addProperty("teacher_mobile", teacher);
            sent.addProperty("sign_name", str(sign, "name"));
            sent.addProperty("url", str(sign, "url"));
            scoreStore.send(sent);
        }
        return ok();
    }

    // ---------------------------------------------------------------- videos (演奏视频)
    // Aliyun OSS: the SDK addresses an IP endpoint path-style, /<bucket>/<key>, so the stand-in
    // serves OSS on a port of its own (ossEndpoint(), the app's setting cache_key_oss_endpoint):
    // PUT stores the object's bytes, GET returns them; errors are OSS's XML. ossReadOnly(true)
    // makes the bucket refuse writes, as a bucket whose ACL denies the key does. The SDK reads the
    // header "ETag" by that exact name (or all lower case), which the JDK's HttpServer would
    // write as "Etag": so OSS is plain HTTP/1.1 on a socket, one request per connection.

    // The pupils' videos of the scores (score_videos in the seed, the shape of a score_video_list
    // item): POST /score_video records one under review (status 0; 1 passed, 2 refused, with its
    // reason in msg), GET /score_video_status gives the session pupil's latest of a score.

    // scoreVideos is the library block's list, loaded from the seed's "score_videos".

    /** Every score video, the seed's and the recorded ones, oldest first. */
    public synchronized List<JsonObject> scoreVideos() {
        return new ArrayList<>(scoreVideos);
    }

    private JsonObject scoreVideo(Call c) {
        String videoPath = str(c.body, "video_path");
        Integer scoreId = integer(c.body, "score_id");
        if (isBlank(videoPath) || scoreId == null) {
            throw new Reply(STATUS_ERROR, "请上传视频");
        }
        int id = scoreVideos.stream().mapToInt(v -> integer(v, "score_video_id")).max().orElse(0) + 1;
        JsonObject v = new JsonObject();
        v.addProperty("Id", id);
        v.addProperty("score_video_id", id);
        v.addProperty("score_id", scoreId);
        v.addProperty("mobile", c.user.mobile);
        v.addProperty("video_name", str(c.body, "video_name"));
        v.addProperty("video_desc", "");
        v.addProperty("video_path", videoPath);
        v.addProperty("trans_video_path", "");
        v.addProperty("trans_status", 0);
        v.addProperty("poster_path", "");
        v.addProperty("poster_name", "");
        v.addProperty("width", 0);
        v.addProperty("height", 0);
        v.addProperty("time", c.body.get("time").getAsDouble());
        v.addProperty("size", c.body.get("size").getAsDouble());
        v.addProperty("status", 0);
        v.addProperty("create_time", System.currentTimeMillis() / 1000);
        v.addProperty("deal_time", 0);
        v.addProperty("view_num", 0);
        v.addProperty("thumbs_up_num", 0);
        v.addProperty("have_thumb_up", 0);
        scoreVideos.add(v);
        return ok();
    }

    private JsonObject scoreVideoStatus(Call c) {
        Integer scoreId = queryInt(c, "score_id");
        if (scoreId == null) {
            throw new Reply(STATUS_ERROR, "曲目不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("status", -1); // no video of this score yet
        info.addProperty("msg", "");
        for (JsonObject v : scoreVideos) {
            if (c.user.mobile.equals(str(v, "mobile")) && scoreId.equals(integer(v, "score_id"))) {
                info.addProperty("status", integer(v, "status"));
                info.addProperty("msg", v.has("msg") ? str(v, "msg") : "");
            }
        }
        JsonObject r = ok();
        r.add("score_video_info", info);
        return r;
    }

    private static class OssObject {
        byte[] data;
        String contentType;
        String etag;
    }

    private final Map<String, OssObject> ossObjects = new LinkedHashMap<>(); // "<bucket>/<key>"
    private ServerSocket oss;
    private boolean ossReadOnly;

    private void startOss() throws IOException {
        oss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(() -> {
            while (!oss.isClosed()) {
                try {
                    Socket socket = oss.accept();
                    executor.execute(() -> ossExchange(socket));
                } catch (IOException | RejectedExecutionException e) {
                    return; // closed by stop()
                }
            }
        });
    }

    /** "http://127.0.0.1:<port>", the OSS endpoint of the stand-in. */
    public String ossEndpoint() {
        return "http://127.0.0.1:" + oss.getLocalPort();
    }

    /** The bytes uploaded under this object key (in any bucket), or null. */
    public synchronized byte[] ossObject(String key) {
        for (Map.Entry<String, OssObject> e : ossObjects.entrySet()) {
            if (e.getKey().substring(e.getKey().indexOf('/') + 1).equals(key)) return e.getValue().data;
        }
        return null;
    }

    /** Makes the bucket refuse (true) or take (false) uploads. */
    public synchronized void ossReadOnly(boolean readOnly) {
        ossReadOnly = readOnly;
    }

    private void ossExchange(Socket socket) {
        try (socket; InputStream in = new BufferedInputStream(socket.getInputStream());
             OutputStream out = socket.getOutputStream()) {
            String[] requestLine = ossLine(in).split(" ");
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = ossLine(in); !line.isEmpty(); line = ossLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim(), List.of(line.substring(colon + 1).trim()));
            }
            Recorded r = new Recorded(requestLine[0], requestLine[1], Collections.unmodifiableMap(headers), "");
            // Only Content-Length sizes the body, so an upload sent in chunks without that header
            // is read as empty, unlike OSS, which takes a chunked PutObject upload.
            byte[] body = in.readNBytes(r.header("Content-Length") == null ? 0 : Integer.parseInt(r.header("Content-Length")));
            String path = URLDecoder.decode(URI.create(r.path).getRawPath().substring(1), StandardCharsets.UTF_8); // <bucket>/<key>
            String requestId = newToken().substring(0, 24).toUpperCase();
            // The Authorization header is never checked, so any signature or none is taken, unlike
            // OSS, which answers a wrong signature with SignatureDoesNotMatch.
            synchronized (this) {
                requests.add(r);
                OssObject o = ossObjects.get(path);
                // A key ending in a slash is refused here as InvalidObjectName, unlike OSS, which
                // stores such a key as an object of its own.
                if (path.indexOf('/') < 1 || path.endsWith("/")) {
                    ossError(out, 400, "InvalidObjectName", "The specified object is not valid.", requestId);
                } else if (r.method.equals("PUT") && ossReadOnly) {
                    ossError(out, 403, "AccessDenied", "You have no right to access this object because of bucket acl.", requestId);
                } else if (r.method.equals("PUT")) {
                    // Any bucket name is taken, and its first PUT makes it, unlike OSS, which
                    // answers a bucket that does not exist with NoSuchBucket.
                    o = new OssObject();
                    o.data = body;
                    o.contentType = r.header("Content-Type");
                    o.etag = "\"" + md5Hex(body).toUpperCase() + "\"";
                    ossObjects.put(path, o);
                    ossReply(out, "200 OK", requestId, "ETag: " + o.etag + "\r\n", "", new byte[0]);
                } else if (!r.method.equals("GET")) {
                    ossError(out, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.", requestId);
                } else if (o == null) {
                    ossError(out, 404, "NoSuchKey", "The specified key does not exist.", requestId);
                } else {
                    // A Range header is ignored and the whole object is always sent with 200,
                    // unlike OSS, which answers a valid range with 206 and just those bytes.
                    ossReply(out, "200 OK", requestId, "ETag: " + o.etag + "\r\n",
                            o.contentType == null ? "application/octet-stream" : o.contentType, o.data);
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no HTTP: nothing to answer
        }
    }

    /** One header line of the request, without its CRLF. */
    private static String ossLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("end of stream");
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    private static void ossReply(OutputStream out, String status, String requestId, String headers, String contentType,
                                 byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nx-oss-request-id: " + requestId + "\r\n" + headers
                + (contentType.isEmpty() ? "" : "Content-Type: " + contentType + "\r\n")
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static void ossError(OutputStream out, int httpStatus, String code, String message, String requestId) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n")
                .getBytes(StandardCharsets.UTF_8);
        ossReply(out, httpStatus + " " + code, requestId, "", "application/xml", xml);
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- library (曲库)
    // The course systems of the library ("library_course_systems" in the seed: its class, name,
    // scores, the pupils who have it and its teacher) with their scores (seed "scores" 2001-2099).
    // Every course system answers unpaid (is_pay_course_system 0) until a run marks it paid for a
    // pupil with markPaid. A score's stars, coins, rank list and report come from its plays: the
    // seed's earlier ones ("library_results") and the results recorded since (results()). The
    // pupils' videos of a score are "score_videos" (the shape of the video list item; paths under
    // /files/ unless a full address), a teacher's sign-offs of a score "teacher_signs".

    private final List<JsonObject> courseSystems = new ArrayList<>();
    private final List<JsonObject> libraryEarlierResults = new ArrayList<>();
    private final List<JsonObject> downloads = new ArrayList<>();
    private final List<JsonObject> scoreVideos = new ArrayList<>();
    private final List<JsonObject> teacherSigns = new ArrayList<>();
    private final Set<String> paid = new TreeSet<>(); // mobile/course_system_id
    private final Map<Integer, Set<String>> thumbsUp = new HashMap<>(); // score_video_id -> mobiles
    private int downloadIds;

    private void loadLibrary(JsonObject seed) {
        seed.getAsJsonArray("library_course_systems").forEach(e -> courseSystems.add(e.getAsJsonObject()));
        seed.getAsJsonArray("library_results").forEach(e -> libraryEarlierResults.add(e.getAsJsonObject()));
        seed.getAsJsonArray("score_downloads").forEach(e -> downloads.add(e.getAsJsonObject().deepCopy()));
        seed.getAsJsonArray("score_videos").forEach(e -> scoreVideos.add(e.getAsJsonObject().deepCopy()));
        seed.getAsJsonArray("teacher_signs").forEach(e -> teacherSigns.add(e.getAsJsonObject().deepCopy()));
        for (JsonObject d : downloads) downloadIds = Math.max(downloadIds, integer(d, "download_id"));
    }

    /** Gives the pupil the use of the course system's scores (a purchase, made by a run only). */
    public synchronized void markPaid(String mobile, int courseSystemId) {
        paid.add(mobile + "/" + courseSystemId);
    }

    /** The downloads recorded for the mobile, oldest first. */
    public synchronized List<JsonObject> downloads(String mobile) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : downloads) if (mobile.equals(str(d, "mobile"))) list.add(d.deepCopy());
        return list;
    }

    /** The seed's earlier plays of library scores, then every result recorded since, each with its Id. */
    private List<JsonObject> libraryPlays() {
        List<JsonObject> plays = new ArrayList<>();
        for (JsonObject r : libraryEarlierResults) plays.add(r.deepCopy());
        for (JsonObject r : results) plays.add(r.deepCopy());
        for (int i = 0; i < plays.size(); i++) {
            plays.get(i).addProperty("Id", i + 1);
            Integer point = integer(plays.get(i), "point");
            plays.get(i).addProperty("star_num", stars(point == null ? 0 : point));
        }
        return plays;
    }

    private List<JsonObject> playsOf(String mobile, int scoreId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : libraryPlays()) {
            if (Integer.valueOf(scoreId).equals(integer(p, "score_id")) && integer(p, "point") != null && (mobile == null || mobile.equals(str(p, "mobile")))) list.add(p);
        }
        return list;
    }

    /** Each pupil's best play of the score, best first: the rank list of score_info (rank_info). */
    private JsonArray rankList(Integer scoreId) {
        Map<String, JsonObject> best = new LinkedHashMap<>();
        Map<String, Integer> passes = new HashMap<>();
        for (JsonObject p : scoreId == null ? new ArrayList<JsonObject>() : playsOf(null, scoreId)) {
            String mobile = str(p, "mobile");
            if (integer(p, "point") >= 60) passes.merge(mobile, 1, Integer::sum);
            if (!best.containsKey(mobile) || integer(p, "point") > integer(best.get(mobile), "point")) best.put(mobile, p);
        }
        List<JsonObject> sorted = new ArrayList<>(best.values());
        sorted.sort((x, y) -> integer(y, "point") - integer(x, "point"));
        JsonArray ranks = new JsonArray();
        for (JsonObject p : sorted) {
            Account a = users.get(str(p, "mobile"));
            JsonObject rank = new JsonObject();
            rank.addProperty("mobile", str(p, "mobile"));
            rank.addProperty("name", a == null ? str(p, "mobile") : a.name);
            rank.addProperty("student_id", a == null ? 0 : a.studentId);
            rank.addProperty("icon", a == null ? "" : a.icon);
            rank.addProperty("score_id", scoreId);
            rank.addProperty("point", integer(p, "point"));
            rank.addProperty("star_num", integer(p, "star_num"));
            rank.addProperty("keyboard", str(p, "keyboard"));
            rank.addProperty("complete_time", integer(p, "complete_time"));
            rank.addProperty("pass_count", passes.getOrDefault(str(p, "mobile"), 0));
            ranks.add(rank);
        }
        return ranks;
    }

    /** A course system with its scores as the session user sees them (stars, coins, best point, report). */
    private JsonObject courseSystemItem(Call c, JsonObject cs) {
        JsonObject info = new JsonObject();
        info.addProperty("class_id", integer(cs, "class_id"));
        info.addProperty("name", str(cs, "name"));
        info.addProperty("course_system_id", integer(cs, "course_system_id"));
        JsonArray scores = new JsonArray();
        for (JsonElement id : cs.getAsJsonArray("score_ids")) {
            JsonObject seed = scoreStore.score(id.getAsInt());
            List<JsonObject> plays = playsOf(c.user.mobile, id.getAsInt());
            JsonObject s = new JsonObject();
            s.addProperty("score_id", id.getAsInt());
            s.addProperty("name", str(seed, "name"));
            s.addProperty("keyboard", str(seed, "keyboard"));
            s.addProperty("point", plays.stream().mapToInt(p -> integer(p, "point")).max().orElse(0));
            s.addProperty("star_num", stars(s.get("point").getAsInt()));
            s.addProperty("coin_num", plays.stream().mapToInt(p -> integer(p, "star_num")).sum());
            s.addProperty("practice_time", plays.size());
            s.addProperty("have_report", plays.isEmpty() ? 0 : 1);
            scores.add(s);
        }
        JsonObject item = new JsonObject();
        item.add("optional_info", info);
        item.add("optional_result", scores);
        item.addProperty("is_pay_course_system", paid.contains(c.user.mobile + "/" + integer(cs, "course_system_id")) ? 1 : 0);
        return item;
    }

    /** The course systems the pupil has (or, key teacher_mobile, the teacher teaches). */
    private JsonObject optionalScoreList(Call c, boolean teacher) {
        JsonArray list = new JsonArray();
        for (JsonObject cs : courseSystems) {
            boolean own = teacher ? c.user.mobile.equals(str(cs, "teacher_mobile"))
                    : cs.getAsJsonArray("mobiles").contains(new JsonPrimitive(c.user.mobile));
            if (own) list.add(courseSystemItem(c, cs));
        }
        JsonObject r = ok();
        r.add("optional_list", list);
        return r;
    }

    /** The session pupil's downloads, with the class of the course system of the latest one. */
    private JsonObject scoreDownloadList(Call c) {
        JsonArray list = new JsonArray();
        JsonObject latest = null;
        for (JsonObject d : downloads(c.user.mobile)) {
            JsonObject info = new JsonObject();
            info.addProperty("score_id", integer(d, "score_id"));
            info.addProperty("name", str(scoreStore.score(integer(d, "score_id")), "name"));
            info.addProperty("poster_path", "");
            d.add("score_info", info);
            list.add(d);
            latest = d;
        }
        JsonObject classInfo = new JsonObject();
        for (JsonObject cs : courseSystems) {
            if (cs.getAsJsonArray("mobiles").contains(new JsonPrimitive(c.user.mobile))
                    && (latest == null || cs.getAsJsonArray("score_ids").contains(latest.get("score_id")))) {
                classInfo.addProperty("class_id", integer(cs, "class_id"));
                classInfo.addProperty("course_system_id", str(cs, "course_system_id"));
                break;
            }
        }
        classInfo.addProperty("student_id", c.user.studentId);
        classInfo.addProperty("mobile", c.user.mobile);
        JsonObject r = ok();
        r.add("class_info", classInfo);
        r.add("download_list", list);
        return r;
    }

    /** {"score_id":[ids]} records downloads; {"score_id":id,"action_type":"delete"} removes one. */
    private JsonObject scoreDownloadAction(Call c) {
        if ("delete".equals(str(c.body, "action_type"))) {
            Integer scoreId = integer(c.body, "score_id");
            if (!downloads.removeIf(d -> c.user.mobile.equals(str(d, "mobile")) && integer(d, "score_id").equals(scoreId))) {
                throw new Reply(STATUS_ERROR, "下载记录不存在");
            }
            return ok();
        }
        JsonElement ids = c.body.get("score_id");
        if (ids == null || !ids.isJsonArray()) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            if (scoreStore.score(id.getAsInt()) == null) throw new Reply(STATUS_ERROR, "曲目不存在");
            if (downloads.stream().anyMatch(d -> c.user.mobile.equals(str(d, "mobile")) && integer(d, "score_id") == id.getAsInt())) continue;
            JsonObject d = new JsonObject();
            d.addProperty("download_id", ++downloadIds);
            d.addProperty("score_id", id.getAsInt());
            d.addProperty("download_time", System.currentTimeMillis() / 1000);
            d.addProperty("mobile", c.user.mobile);
            downloads.add(d);
        }
        return ok();
    }

    /** A path of the seed under /files/, or an address as it is (an uploaded video's). */
    private String libraryUrl(String path) {
        return path == null || path.startsWith("http") ? path : fileUrl(path);
    }

    /** The passed (status 1) videos of the score, newest first, with the caller's praise. */
    private JsonObject scoreVideoList(Call c) {
        Integer scoreId = queryInt(c, "score_id");
        JsonArray list = new JsonArray();
        for (int i = scoreVideos.size() - 1; i >= 0; i--) {
            JsonObject v = scoreVideos.get(i);
            if (!integer(v, "score_id").equals(scoreId) || !Integer.valueOf(1).equals(integer(v, "status"))) continue;
            JsonObject item = v.deepCopy();
            item.addProperty("video_path", libraryUrl(str(v, "video_path")));
            item.addProperty("poster_path", libraryUrl(str(v, "poster_path")));
            item.addProperty("have_thumb_up", thumbsUp.getOrDefault(integer(v, "score_video_id"), Set.of()).contains(c.user.mobile) ? 1 : 0);
            list.add(item);
        }
        JsonObject r = ok();
        r.add("score_video_list", list);
        return r;
    }

    private JsonObject videoOf(Call c) {
        Integer id = integer(c.body, "score_video_id");
        for (JsonObject v : scoreVideos) {
            if (integer(v, "score_video_id").equals(id)) return v;
        }
        throw new Reply(STATUS_ERROR, "视频不存在");
    }

    private JsonObject scoreVideoView(Call c) {
        JsonObject v = videoOf(c);
        v.addProperty("view_num", integer(v, "view_num") + 1);
        return ok();
    }

    /** opt 0 praises the video once per person, opt 1 takes the praise back. */
    private JsonObject scoreVideoThumbUp(Call c) {
        JsonObject v = videoOf(c);
        Set<String> by = thumbsUp.computeIfAbsent(integer(v, "score_video_id"), k -> new TreeSet<>());
        Integer opt = integer(c.body, "opt");
        if (Integer.valueOf(0).equals(opt) && by.add(c.user.mobile)) {
            v.addProperty("thumbs_up_num", integer(v, "thumbs_up_num") + 1);
        } else if (Integer.valueOf(1).equals(opt) && by.remove(c.user.mobile)) {
            v.addProperty("thumbs_up_num", integer(v, "thumbs_up_num") - 1);
        } else {
            throw new Reply(STATUS_ERROR, Integer.valueOf(0).equals(opt) ? "已经点过赞了" : "参数错误");
        }
        return ok();
    }

    /** The teacher's sign-offs of a score. */
    private JsonObject teacherSignList(Call c) {
        if (!c.user.mobile.equals(c.query.get("teacher_mobile"))) {
            throw new Reply(STATUS_ERROR, "手机号与当前登录账号不一致");
        }
        Integer scoreId = queryInt(c, "score_id");
        JsonArray list = new JsonArray();
        for (JsonObject s : teacherSigns) {
            if (c.user.mobile.equals(str(s, "teacher_mobile")) && integer(s, "score_id").equals(scoreId)) {
                JsonObject item = s.deepCopy();
                item.addProperty("url", libraryUrl(str(s, "url")));
                list.add(item);
            }
        }
        JsonObject r = ok();
        r.add("sign_list", list);
        return r;
    }

    /** The pupil's plays of a score, newest first, num of them before last_id (0: from the newest). */
    private JsonObject scoreReport(Call c, List<JsonObject> plays) {
        Integer num = integer(c.body, "num");
        Integer lastId = integer(c.body, "last_id");
        JsonArray report = new JsonArray();
        for (int i = plays.size() - 1; i >= 0 && report.size() < (num == null ? 100 : num); i--) {
            if (lastId == null || lastId <= 0 || integer(plays.get(i), "Id") < lastId) report.add(plays.get(i));
        }
        JsonObject r = ok();
        r.add("report", report);
        return r;
    }

    private JsonObject optionalScoreReport(Call c) {
        Integer scoreId = integer(c.body, "score_id");
        if (scoreId == null) throw new Reply(STATUS_ERROR, "参数错误");
        return scoreReport(c, playsOf(c.user.mobile, scoreId));
    }

    /** A homework's report: the plays of the score in that class and course. */
    private JsonObject homeworkScoreReport(Call c) {
        Integer scoreId = integer(c.body, "score_id");
        if (scoreId == null) throw new Reply(STATUS_ERROR, "参数错误");
        List<JsonObject> plays = new ArrayList<>();
        for (JsonObject p : playsOf(c.user.mobile, scoreId)) {
            if (integer(p, "class_id") != null && integer(p, "class_id").equals(integer(c.body, "class_id"))
                    && integer(p, "course_id") != null && integer(p, "course_id").equals(integer(c.body, "course_id"))) plays.add(p);
        }
        return scoreReport(c, plays);
    }

    /** A sent sign-off's plist: the object stored on OSS under the last part of its url. */
    private byte[] storedSignPlist(JsonObject sign) {
        String url = str(sign, "url");
        return ossObject(url.substring(url.lastIndexOf('/') + 1));
    }

    // ---------------------------------------------------------------- the classroom (课堂)

    /** The classes of the seed ("ykt_classes"): teacher, pupils and courses with their resources. */
    private final List<JsonObject> classes = new ArrayList<>();
    /** Resource files held back (by name) until a run lets them go: a download in flight. */
    private final Map<String, java.util.concurrent.CountDownLatch> heldFiles = new HashMap<>();

    private void loadClassroom(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("ykt_classes")) {
            classes.add(e.getAsJsonObject());
        }
    }

    /** The class the pupil of this mobile is in. */
    private JsonObject classOf(String mobile) {
        for (JsonObject k : classes) {
            for (JsonElement m : k.getAsJsonArray("students")) {
                if (m.getAsString().equals(mobile)) {
                    return k;
                }
            }
        }
        throw new Reply(STATUS_ERROR, "您还没有加入班级");
    }

    private JsonObject courseOf(Integer courseId) {
        for (JsonObject k : classes) {
            for (JsonElement e : k.getAsJsonArray("courses")) {
                if (courseId != null && courseId == e.getAsJsonObject().get("course_id").getAsInt()) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Reply(STATUS_ERROR, "课程不存在");
    }

    private JsonObject studentClassHomepage(Call c) {
        JsonObject k = classOf(c.query.get("student_mobile"));
        JsonArray courses = new JsonArray();
        for (JsonElement e : k.getAsJsonArray("courses")) {
            JsonObject item = new JsonObject();
            item.add("course_id", e.getAsJsonObject().get("course_id"));
            item.add("name", e.getAsJsonObject().get("name"));
            courses.add(item);
        }
        JsonObject home = new JsonObject();
        home.add("course_system_name", k.get("course_system_name"));
        home.add("course_list", courses);
        JsonObject r = ok();
        r.add("class_homepage", home);
        return r;
    }

    /** The course's resource URLs, as a JSON list encrypted with the shared key. */
    private JsonObject courseResource(Call c) {
        int courseId = courseOf(queryInt(c, "course_id")).get("course_id").getAsInt();
        JsonArray urls = new JsonArray();
        for (JsonElement e : courseOf(courseId).getAsJsonArray("resources")) {
            urls.add(baseUrl() + "courseresource/" + courseId + "/" + str(e.getAsJsonObject(), "file"));
        }
        JsonObject r = ok();
        r.addProperty("resource_list", aesEncrypt(urls.toString()));
        return r;
    }

    /** Holds back the resource file of this name until the returned action runs. */
    public synchronized Runnable holdFile(String name) {
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        heldFiles.put(name, latch);
        return () -> {
            synchronized (this) {
                heldFiles.remove(name);
            }
            latch.countDown();
        };
    }

    /**
     * Answers GET /courseresource/<course_id>/<file> with the file of stubs/server/files/class/;
     * a resource marked encrypted is sent as the app decrypts it (zero-padded, AES/ECB, shared key).
     */
    private void serveCourseFile(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        JsonObject resource = null;
        java.util.concurrent.CountDownLatch held;
        synchronized (this) {
            record(ex, "");
            try {
                for (JsonElement e : courseOf(Integer.valueOf(parts[2])).getAsJsonArray("resources")) {
                    if (parts.length == 4 && parts[3].equals(str(e.getAsJsonObject(), "file"))) {
                        resource = e.getAsJsonObject();
                    }
                }
            } catch (Reply | NumberFormatException e) {
                resource = null;
            }
            held = resource == null ? null : heldFiles.get(parts[3]);
        }
        if (resource == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        if (held != null) {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        byte[] bytes = Files.readAllBytes(Path.of(FILES_DIR, "class", parts[2], parts[3]));
        if (resource.has("encrypted") && resource.get("encrypted").getAsBoolean()) {
            bytes = aesEncryptBytes(bytes);
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The bytes padded with zeros to whole blocks, AES/ECB with the shared key. */
    private synchronized byte[] aesEncryptBytes(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot encrypt with the key " + aesKey, e);
        }
    }

    /** A live class's room: its TRTC members (user id to {audio, video}) and its IM group. */
    public static class LiveRoom {
        public final String roomId;
        public final String groupId;
        final JsonObject course;
        final int classId;
        JsonObject section;
        public final Map<String, boolean[]> members = new LinkedHashMap<>();
        final Set<String> groupMembers = new TreeSet<>();

        LiveRoom(String roomId, String groupId, JsonObject course, int classId) {
            this.roomId = roomId;
            this.groupId = groupId;
            this.course = course;
            this.classId = classId;
        }
    }

    private final Map<String, LiveRoom> liveRooms = new LinkedHashMap<>();
    private final Map<String, String> imSigs = new HashMap<>(); // IM user id -> signature issued
    private final List<JsonObject> imLog = new ArrayList<>();
    private final List<JsonObject> roomVisits = new ArrayList<>();
    private final Map<String, String> weixinTokens = new HashMap<>(); // token -> appid

    private static String teacherImId(String mobile) {
        return "teacher" + mobile;
    }

    private static String studentImId(String mobile) {
        return "student_" + mobile;
    }

    /** The IM signature of a user: issued once, then the same. */
    private String imSig(String userId) {
        return imSigs.computeIfAbsent(userId, u -> "sig-" + newToken());
    }

    /**
     * The teacher (a run) opens the room of a course, as the teacher's app does: the IM group (the
     * teacher's IM id) and the room with the teacher's camera and microphone on; the pupils are
     * in the section given. Returns the room id.
     */
    public synchronized String openRoom(int courseId, int sectionId) {
        JsonObject course = courseOf(courseId);
        JsonObject k = classOfCourse(courseId);
        String teacher = teacherImId(str(k, "teacher_mobile"));
        LiveRoom room = openGroup(teacher, teacher, "room" + courseId, course);
        room.members.put(teacher, new boolean[] {true, true});
        room.section = sectionOf(room, sectionId);
        return room.roomId;
    }

    /** The teacher ends the class: the room and its group are gone. */
    public synchronized void closeRoom(String roomId) {
        liveRooms.remove(roomId);
    }

    /** The teacher (a run) sends a message (a YKTClientMsg packet) to the room's group. */
    public synchronized void teacherSends(String roomId, String packet) {
        LiveRoom room = liveRoom(roomId);
        logMessage(room.groupId, room.groupId, null, packet);
    }

    /** The data of the messages this IM user sent, oldest first. */
    public synchronized List<String> imSentBy(String userId) {
        List<String> out = new ArrayList<>();
        for (JsonObject m : imLog) {
            if (userId.equals(str(m, "sender"))) {
                out.add(str(m, "data"));
            }
        }
        return out;
    }

    /** The room's members and their streams, or null if the room is not open. */
    public synchronized Map<String, boolean[]> roomMembers(String roomId) {
        LiveRoom room = liveRooms.get(roomId);
        return room == null ? null : new LinkedHashMap<>(room.members);
    }

    /** The pupils' entries and exits recorded (/student_user_room), oldest first. */
    public synchronized List<JsonObject> roomVisits() {
        return new ArrayList<>(roomVisits);
    }

    private JsonObject classOfCourse(int courseId) {
        for (JsonObject k : classes) {
            for (JsonElement e : k.getAsJsonArray("courses")) {
                if (courseId == e.getAsJsonObject().get("course_id").getAsInt()) {
                    return k;
                }
            }
        }
        throw new Reply(STATUS_ERROR, "课程不存在");
    }

    /** A group named roomName owned by owner, and the room it stands for (course null: not a class's). */
    private LiveRoom openGroup(String owner, String groupId, String roomName, JsonObject course) {
        if (owner == null || groupId == null || roomName == null) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        int classId = course == null ? 0 : classOfCourse(course.get("course_id").getAsInt()).get("class_id").getAsInt();
        LiveRoom room = new LiveRoom(roomName, groupId, course, classId);
        room.groupMembers.add(owner);
        liveRooms.put(roomName, room);
        return room;
    }

    private LiveRoom liveRoom(String roomId) {
        LiveRoom room = roomId == null ? null : liveRooms.get(roomId);
        if (room == null) {
            throw new Reply(STATUS_ERROR, "房间不存在");
        }
        return room;
    }

    private LiveRoom liveRoomOfGroup(String groupId) {
        for (LiveRoom room : liveRooms.values()) {
            if (room.groupId.equals(groupId)) {
                return room;
            }
        }
        throw new Reply(STATUS_ERROR, "群组不存在");
    }

    /** The open room of the pupil's class, with the course in it. */
    private LiveRoom liveRoomOfClass(int classId) {
        for (LiveRoom room : liveRooms.values()) {
            if (room.course != null && room.classId == classId) {
                return room;
            }
        }
        return null;
    }

    /** The section's info as the app reads it: its files as URLs of the course's resources. */
    private JsonObject sectionOf(LiveRoom room, int sectionId) {
        int courseId = room.course.get("course_id").getAsInt();
        for (JsonElement e : room.course.getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            if (section.get("section_id").getAsInt() != sectionId) {
                continue;
            }
            for (String part : new String[] {"full_play", "segment_play"}) { // a play: its score's info from the store
                if (section.has(part)) {
                    JsonObject play = section.getAsJsonObject(part);
                    play.add("score_info", scoreReply(play.remove("score_id").getAsInt()).get("score_info"));
                }
            }
            for (String part : new String[] {"pic_teach", "audio_teach", "video_teach", "segment_play"}) {
                if (section.has(part)) {
                    JsonObject files = section.getAsJsonObject(part);
                    for (String key : new String[] {"pic_path", "audio_path", "video_path", "poster_path"}) {
                        if (files.has(key)) {
                            files.addProperty(key, baseUrl() + "courseresource/" + courseId + "/" + str(files, key));
                        }
                    }
                }
            }
            if (section.has("game") && section.getAsJsonObject("game").has("bgm_path")) { // a game's music, of files/
                section.getAsJsonObject("game").addProperty("bgm_path", fileUrl(str(section.getAsJsonObject("game"), "bgm_path")));
            }
            if (section.has("test_info")) { // a quiz: the question as the music challenge's, its pictures of files/ylcg
                JsonObject test = section.getAsJsonObject("test_info");
                test.addProperty("question_path", ylcgFile(str(test, "question_name")));
                JsonArray options = test.getAsJsonArray("options");
                for (int k = 0; options != null && k < options.size(); k++) {
                    JsonObject o = options.get(k).getAsJsonObject();
                    JsonObject option = new JsonObject();
                    option.add("origin", o.get("origin"));
                    option.addProperty("path", ylcgFile(str(o, "image")));
                    option.add("is_answer", o.get("is_answer"));
                    test.add("abcd".charAt(k) + "_info", option);
                }
            }
            section.addProperty("teach_status", 1);
            return section;
        }
        throw new Reply(STATUS_ERROR, "小节不存在");
    }

    /** The open room of the pupil's class: who to log in as, the room, the section now taught. */
    private JsonObject joinCourse(Call c) {
        String mobile = str(c.body, "mobile");
        JsonObject k = classOf(mobile);
        LiveRoom room = liveRoomOfClass(k.get("class_id").getAsInt());
        if (room == null) {
            throw new Reply(STATUS_ERROR, "请等待老师开课");
        }
        Account a = userOf(mobile);
        JsonObject user = new JsonObject();
        user.addProperty("class_id", room.classId);
        user.add("course_id", room.course.get("course_id"));
        user.add("unit_id", room.course.get("unit_id"));
        user.add("section_id", room.section.get("section_id"));
        user.add("section_type", room.section.get("section_type"));
        user.addProperty("student_id", a.studentId);
        user.addProperty("icon", a.icon);
        user.addProperty("gender", a.gender);
        user.addProperty("course_status", 1);
        JsonObject online = new JsonObject();
        online.addProperty("class_id", room.classId);
        online.addProperty("room_id", room.roomId);
        online.addProperty("student_mobile", mobile);
        online.addProperty("teacher_mobile", str(k, "teacher_mobile"));
        online.addProperty("student_online_user_id", studentImId(mobile));
        online.addProperty("student_user_sig", imSig(studentImId(mobile)));
        online.addProperty("teacher_online_user_id", room.groupId);
        JsonObject r = ok();
        r.add("user_info", user);
        r.add("course_online_info", online);
        r.add("section_info", room.section);
        return r;
    }

    /** opt 1: the pupil entered the room (a new visit, its id returned); opt 2: left it. */
    private JsonObject studentUserRoom(Call c) {
        Integer opt = integer(c.body, "opt");
        if (opt == null || (opt != 1 && opt != 2)) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        JsonObject visit = c.body.deepCopy();
        visit.addProperty("mobile", c.user.mobile);
        if (opt == 1) {
            visit.addProperty("user_room_id", roomVisits.size() + 1);
        }
        roomVisits.add(visit);
        JsonObject r = ok();
        r.addProperty("user_room_id", opt == 1 ? roomVisits.size() : integer(c.body, "user_room_id"));
        return r;
    }

    /** The section the teacher switched to, in the open room of the pupil's class. */
    private JsonObject unitSectionInfo(Call c) {
        LiveRoom room = liveRoomOfClass(classOf(c.user.mobile).get("class_id").getAsInt());
        if (room == null) {
            throw new Reply(STATUS_ERROR, "请等待老师开课");
        }
        if (!room.course.get("unit_id").getAsString().equals(str(c.body, "unit_id"))) {
            throw new Reply(STATUS_ERROR, "单元不存在");
        }
        room.section = sectionOf(room, integer(c.body, "section_id"));
        JsonObject r = ok();
        r.add("section_info", room.section);
        return r;
    }

    /** Records the pupil's answer to the class's quiz (result 1 right), with the mobile that sent it. */
    private JsonObject oncourseTestResult(Call c) {
        if (integer(c.body, "test_id") == null || integer(c.body, "result") == null) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        JsonObject recorded = c.body.deepCopy();
        recorded.addProperty("mobile", c.user.mobile);
        results.add(recorded);
        return ok();
    }

    private String imUser(Call c) {
        return imUser(str(c.body, "user_id"));
    }

    private String imUser(String user) {
        if (user == null || !imSigs.containsKey(user)) {
            throw new Reply(STATUS_ERROR, "IM 用户未登录");
        }
        return user;
    }

    private JsonObject imLogin(Call c) {
        String user = str(c.body, "user_id");
        if (user == null || !imSigs.containsKey(user) || !imSigs.get(user).equals(str(c.body, "user_sig"))) {
            throw new Reply(70001, "UserSig 不正确");
        }
        return ok();
    }

    private void logMessage(String sender, String groupId, String receiver, String data) {
        JsonObject m = new JsonObject();
        m.addProperty("seq", imLog.size() + 1);
        m.addProperty("sender", sender);
        m.addProperty("group_id", groupId);
        m.addProperty("receiver", receiver);
        m.addProperty("data", data);
        imLog.add(m);
    }

    private JsonObject imSend(Call c) {
        String sender = imUser(str(c.body, "sender"));
        String groupId = str(c.body, "group_id");
        if (groupId != null && !liveRoomOfGroup(groupId).groupMembers.contains(sender)) {
            throw new Reply(10007, "不是群成员");
        }
        logMessage(sender, groupId, groupId == null ? str(c.body, "receiver") : null, str(c.body, "data"));
        return ok();
    }

    /** The messages after seq `after` sent to the user: to a group they are in, or to them. */
    private JsonObject imMessages(Call c) {
        String user = c.query.get("user_id");
        long after = Long.parseLong(c.query.getOrDefault("after", "0"));
        JsonArray out = new JsonArray();
        for (JsonObject m : imLog) {
            if (m.get("seq").getAsLong() <= after || user.equals(str(m, "sender"))) {
                continue;
            }
            String group = str(m, "group_id");
            LiveRoom room = null;
            for (LiveRoom r : liveRooms.values()) {
                if (r.groupId.equals(group)) {
                    room = r;
                }
            }
            if (group == null ? user.equals(str(m, "receiver")) : room != null && room.groupMembers.contains(user)) {
                JsonObject copy = m.deepCopy();
                if (group == null) {
                    copy.remove("group_id");
                }
                out.add(copy);
            }
        }
        JsonObject r = ok();
        r.add("messages", out);
        return r;
    }

    private JsonObject trtcEnter(Call c) {
        LiveRoom room = liveRoom(str(c.body, "room_id"));
        String user = str(c.body, "user_id");
        if (user == null || !imSig(user).equals(str(c.body, "user_sig"))) {
            throw new Reply(-3319, "UserSig 不正确");
        }
        room.members.put(user, new boolean[] {c.body.get("audio").getAsBoolean(), c.body.get("video").getAsBoolean()});
        return ok();
    }

    private JsonObject trtcStream(Call c) {
        boolean[] state = liveRoom(str(c.body, "room_id")).members.get(str(c.body, "user_id"));
        if (state == null) {
            throw new Reply(STATUS_ERROR, "不在房间中");
        }
        state[0] = c.body.get("audio").getAsBoolean();
        state[1] = c.body.get("video").getAsBoolean();
        return ok();
    }

    private JsonObject trtcRoom(Call c) {
        JsonArray members = new JsonArray();
        for (Map.Entry<String, boolean[]> m : liveRoom(c.query.get("room_id")).members.entrySet()) {
            JsonObject member = new JsonObject();
            member.addProperty("user_id", m.getKey());
            member.addProperty("audio", m.getValue()[0]);
            member.addProperty("video", m.getValue()[1]);
            members.add(member);
        }
        JsonObject r = ok();
        r.add("members", members);
        return r;
    }

    /** WeChat's access token: a new one for the app id asked for. */
    private JsonObject weixinToken(Call c) {
        if (!"client_credential".equals(c.query.get("grant_type")) || isBlank(c.query.get("appid"))) {
            // This refusal reaches the caller through this server's usual JSON reply, as status
            // 40002 and message, not as WeChat's errcode and errmsg fields.
            throw new Reply(40002, "invalid grant_type");
        }
        // Any secret, or none, gets a token here, unlike WeChat, which refuses an app id that
        // comes without its matching secret.
        String token = newToken();
        weixinTokens.put(token, c.query.get("appid"));
        JsonObject r = new JsonObject();
        r.addProperty("access_token", token);
        r.addProperty("expires_in", 7200);
        return r;
    }

    /** The QR picture of a scene: 21 by 21 modules (8 px each) from the scene's SHA-256, black on white. */
    public static byte[] weixinCodeImage(String scene) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(scene.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(168, 168, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 168; y++) {
            for (int x = 0; x < 168; x++) {
                int module = (y / 8) * 21 + x / 8;
                // The 441 modules take the hash's 256 bits and then repeat them, so no scanner
                // reads the picture as a code, unlike the picture WeChat returns for a scene.
                boolean dark = (hash[(module / 8) % hash.length] >> (module % 8) & 1) == 1;
                image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Answers POST /wxa/getwxacodeunlimit?access_token= with the PNG of the body's scene. */
    private void serveWeixinCode(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        byte[] bytes;
        synchronized (this) {
            Call c = record(ex, body);
            String scene = str(c.body, "scene");
            bytes = !weixinTokens.containsKey(c.query.get("access_token")) || scene == null ? null : weixinCodeImage(scene);
        }
        if (bytes == null) {
            bytes = "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            ex.getResponseHeaders().set("Content-Type", "image/png");
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- profile and angel (个人中心, 天使认证)
    // Icons of the seed's pupils (profile_icons: files served under /files/), the region tree of
    // the angel application (provinces) and the applications sent, one per mobile, each under
    // review (angel_status 0) once sent. Deleting an account removes the user and its sessions;
    // with clear_data 1 also what was recorded of it.

    private final List<JsonObject> provinces = new ArrayList<>();
    private final Map<String, JsonObject> angels = new LinkedHashMap<>(); // mobile -> application

    private void loadProfile(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("profile_icons")) {
            Account a = users.get(str(e.getAsJsonObject(), "mobile"));
            if (a != null) a.icon = "files/" + str(e.getAsJsonObject(), "icon");
        }
        seed.getAsJsonArray("provinces").forEach(e -> provinces.add(e.getAsJsonObject()));
    }

    /** The icon as a URL: a path of the store is served by the stand-in itself. */
    private String iconUrl(Account a) {
        return isBlank(a.icon) || a.icon.startsWith("http") ? a.icon : baseUrl() + a.icon;
    }

    /** angel_status and angel_type of the pupil's application, or null if none was sent. */
    private JsonObject angelBadge(String mobile) {
        JsonObject angel = angels.get(mobile);
        if (angel == null) return null;
        JsonObject badge = new JsonObject();
        badge.add("angel_status", angel.get("angel_status"));
        badge.add("angel_type", angel.get("angel_type"));
        return badge;
    }

    private JsonObject checkPassword(Call c) {
        requireOwnMobile(c);
        String password = str(c.body, "password");
        if (isBlank(password)) {
            throw new Reply(STATUS_ERROR, "请输入密码");
        }
        if (!c.user.password.equals(password)) {
            throw new Reply(STATUS_ERROR, "密码错误");
        }
        return ok();
    }

    private JsonObject deleteAccount(Call c) {
        requireOwnMobile(c);
        Integer clearData = integer(c.body, "clear_data");
        if (clearData == null || clearData != 0 && clearData != 1) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        String mobile = c.user.mobile;
        users.remove(mobile);
        sessions.values().removeIf(mobile::equals);
        if (clearData == 1) {
            for (List<JsonObject> recorded : List.of(results, tsbEarlierPlays, libraryEarlierResults, earlierClassResults, downloads)) {
                recorded.removeIf(r -> mobile.equals(str(r, "mobile")));
            }
            scoreSettings.remove(mobile);
            passed.remove(mobile);
            backpacks.remove(mobile);
            angels.remove(mobile);
        }
        return ok();
    }

    private JsonObject provinceCity(Call c) {
        JsonArray list = new JsonArray();
        provinces.forEach(list::add);
        JsonObject r = ok();
        r.add("province_city_info", list);
        return r;
    }

    private JsonObject angelInfo(Call c) {
        if (!c.user.mobile.equals(c.query.get("mobile"))) {
            throw new Reply(STATUS_ERROR, "手机号与当前登录账号不一致");
        }
        JsonObject angel = angels.get(c.user.mobile);
        if (angel == null) {
            throw new Reply(STATUS_ERROR, "您还没有提交天使认证");
        }
        JsonObject r = ok();
        r.add("angel_info", angel);
        return r;
    }

    /**
     * Takes the pupil's application; the region ids must name a province, one of its cities and
     * one of that city's areas, and pic_path a photo uploaded to the stand-in's OSS.
     */
    private JsonObject sendAngelInfo(Call c) {
        requireOwnMobile(c);
        for (String[] field : new String[][] {{"name", "请填写您的姓名"}, {"id_card", "请填写您的身份证号码"},
                {"teacher", "请输入指导老师"}, {"institution", "请输入所在机构"}, {"address", "请输入您的详细地址"},
                {"pic_path", "请上传照片"}}) {
            if (isBlank(str(c.body, field[0]))) throw new Reply(STATUS_ERROR, field[1]);
        }
        JsonObject province = child(provinces, "province_id", str(c.body, "province"));
        JsonObject city = province == null ? null : child(province.getAsJsonArray("city_info"), "city_id", str(c.body, "city"));
        JsonObject area = city == null ? null : child(city.getAsJsonArray("area_info"), "area_id", str(c.body, "area"));
        if (area == null) {
            throw new Reply(STATUS_ERROR, "请选择您的城市");
        }
        String picPath = str(c.body, "pic_path");
        if (ossObject(picPath.substring(picPath.lastIndexOf('/') + 1)) == null) { // the photo goes to OSS first
            throw new Reply(STATUS_ERROR, "照片未上传");
        }
        JsonObject angel = new JsonObject();
        JsonObject before = angels.get(c.user.mobile);
        angel.addProperty("Id", before != null ? before.get("Id").getAsInt()
                : angels.values().stream().mapToInt(x -> x.get("Id").getAsInt()).max().orElse(0) + 1);
        angel.addProperty("mobile", c.user.mobile);
        for (String key : new String[] {"name", "teacher", "institution", "province", "city", "area", "id_card", "address", "pic_path"}) {
            angel.addProperty(key, str(c.body, key).trim());
        }
        angel.addProperty("province_name", str(province, "province_name"));
        angel.addProperty("city_name", str(city, "city_name"));
        angel.addProperty("area_name", str(area, "name"));
        angel.addProperty("gender", Integer.valueOf(0).equals(integer(c.body, "gender")) ? 0 : 1);
        angel.addProperty("angel_status", 0);
        angel.addProperty("angel_type", 0);
        angels.put(c.user.mobile, angel);
        return error(STATUS_OK, "提交成功，请等待审核");
    }

    private static JsonObject child(Iterable<? extends JsonElement> list, String idKey, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- home and park (首页, 课后乐园)
    // The versions of the app the server offers (app_versions in the seed, per public_type): an
    // update check is answered with the newest one above the version the app sends, or no
    // update_info. The park's entry: a pupil whom a class of the seed's study_classes lists has
    // joined a class, and gets a calendar whose teach_schedule names those classes; with its
    // stars. The park shows the badge of an approved angel application (angel_applications).

    private JsonArray appVersions;
    private JsonArray parkClasses;

    private void loadHomeAndPark(JsonObject seed) {
        appVersions = seed.getAsJsonArray("app_versions");
        parkClasses = seed.getAsJsonArray("study_classes");
        // applications already reviewed (angel_status 1: approved, angel_type the badge), kept
        // with those sent from the app
        seed.getAsJsonArray("angel_applications").forEach(e -> angels.put(str(e.getAsJsonObject(), "mobile"), e.getAsJsonObject()));
    }

    private JsonObject updateVersion(Call c) {
        String version = str(c.body, "version");
        if (isBlank(version)) {
            throw new Reply(STATUS_ERROR, "缺少版本号");
        }
        JsonObject newest = null;
        for (JsonElement e : appVersions) {
            JsonObject v = e.getAsJsonObject();
            if (Objects.equals(integer(v, "public_type"), integer(c.body, "public_type"))
                    && compareVersions(str(v, "version_num"), version) > 0
                    && (newest == null || compareVersions(str(v, "version_num"), str(newest, "version_num")) > 0)) {
                newest = v;
            }
        }
        JsonObject r = ok();
        if (newest != null) {
            JsonObject info = newest.deepCopy();
            info.remove("public_type");
            r.add("update_info", info);
        }
        return r;
    }

    /** Compares dotted versions part by part as numbers ("5.10" is above "5.9"). */
    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private JsonObject offcourseParkEntry(Call c) {
        List<String> classes = new ArrayList<>();
        for (JsonElement e : parkClasses) {
            JsonObject k = e.getAsJsonObject();
            if (k.getAsJsonArray("students").contains(new JsonPrimitive(c.user.mobile))) {
                classes.add(str(k, "class_name"));
            }
        }
        JsonObject r = ok();
        if (!classes.isEmpty()) {
            JsonObject calendar = new JsonObject();
            calendar.addProperty("teach_schedule", String.join("、", classes));
            r.add("calendar", calendar);
        }
        r.addProperty("star_num", c.user.starNum == null ? 0 : c.user.starNum);
        return r;
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestURI().getPath().startsWith("/files/")) {
                serveFile(ex);
                return;
            }
            if (ex.getRequestURI().getPath().equals("/wxa/getwxacodeunlimit")) {
                serveWeixinCode(ex);
                return;
            }
            if (ex.getRequestURI().getPath().startsWith("/courseresource/")) {
                serveCourseFile(ex);
                return;
            }
            if (ex.getRequestURI().getPath().startsWith("/signs/")) {
                serveSignPlist(ex);
                return;
            }
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            int httpStatus;
            JsonObject reply;
            List<String> setCookies;
            synchronized (this) {
                Call call = record(ex, body);
                String key = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
                Endpoint open = endpoints.get(key);
                Endpoint prot = protectedEndpoints.get(key);
                httpStatus = 200;
                try {
                    if (open != null) {
                        reply = open.handle(call);
                    } else if (prot != null) {
                        authenticate(call);
                        reply = prot.handle(call);
                    } else {
                        httpStatus = 404;
                        reply = error(STATUS_ERROR, "unknown path " + key);
                    }
                } catch (Reply r) {
                    reply = error(r.status, r.getMessage());
                } catch (RuntimeException e) {
                    httpStatus = 500;
                    reply = error(STATUS_ERROR, "服务器内部错误: " + e);
                }
                setCookies = call.setCookies;
            }
            byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            for (String cookie : setCookies) {
                ex.getResponseHeaders().add("Set-Cookie", cookie);
            }
            ex.sendResponseHeaders(httpStatus, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    /** Answers GET /signs/<mobile>/<score_id>.plist with that sign-off's marks, or HTTP 404. */
    private void serveSignPlist(HttpExchange ex) throws IOException {
        byte[] bytes = null;
        synchronized (this) {
            record(ex, "");
            String[] parts = ex.getRequestURI().getPath().split("/");
            if (parts.length == 4 && parts[3].endsWith(".plist")) {
                JsonObject sign = scoreStore.sign(parts[2], Integer.parseInt(parts[3].replace(".plist", "")));
                bytes = sign == null ? null : sign.has("url") ? storedSignPlist(sign) : scoreStore.signPlist(sign, baseUrl());
            }
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers GET /files/<path> with the bytes of stubs/server/files/<path>, or HTTP 404. */
    private void serveFile(HttpExchange ex) throws IOException {
        synchronized (this) {
            record(ex, "");
        }
        Path root = Path.of(FILES_DIR).toAbsolutePath().normalize();
        Path file = root.resolve(ex.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Records the request and parses its query and JSON body (a bad body becomes a Reply later). */
    private Call record(HttpExchange ex, String body) {
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k, List.copyOf(v)));
        Recorded r = new Recorded(ex.getRequestMethod(), path,
                Collections.unmodifiableMap(headers), body);
        requests.add(r);

        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        JsonObject json;
        try {
            JsonElement parsed = body.isBlank() ? null : gson.fromJson(body, JsonElement.class);
            json = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            json = new JsonObject();
        }
        return new Call(query, json, r);
    }

    // ---------------------------------------------------------------- calendar and reports (日历与报告)
    // Computed from the results recorded by the practice and game screens (results()). A practice
    // result is one with a score_id and the complete_time the play screens send (epoch seconds); it
    // lasts its score's beats at the tempo played (the score's own tempo if none was sent). Game
    // and challenge runs are dated when recorded (create_time). The heat value of a pupil is the
    // sum of the points of the practice recorded in the period.

    private JsonObject xinxiuActivity; // the seed's current 心秀 activity: title and content

    private void loadCalendar(JsonObject seed) {
        xinxiuActivity = seed.getAsJsonObject("xinxiu_activity");
        studyClasses = seed.getAsJsonArray("study_classes");
        seed.getAsJsonArray("oncourse_results").forEach(e -> earlierClassResults.add(e.getAsJsonObject()));
    }

    private static LocalDate dayOf(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** When the result was recorded (epoch seconds), or null for a result with no time. */
    private static Long timeOf(JsonObject result) {
        String t = str(result, "complete_time") != null ? str(result, "complete_time") : str(result, "create_time");
        return t == null ? null : Long.valueOf(t.trim());
    }

    private static int pointOf(JsonObject result) {
        Integer point = integer(result, "point");
        return point == null ? 0 : point;
    }

    private static boolean isPractice(JsonObject result) {
        return result.has("complete_time") && integer(result, "score_id") != null;
    }

    /** Seconds the practice lasted: its score's beats (after the count-in) at the tempo played. */
    private double practiceSeconds(JsonObject result) {
        int scoreId = integer(result, "score_id");
        JsonObject score = scoreStore.score(scoreId);
        int beats;
        if (score != null) {
            beats = (score.getAsJsonArray("bars").size() - 1) * integer(score, "beat_num");
        } else if (practiceScores.containsKey(scoreId)) {
            score = practiceScores.get(scoreId);
            beats = score.getAsJsonArray("notes").size();
        } else {
            return 0;
        }
        Integer tempo = integer(result, "tempo");
        return beats * 60.0 / (tempo != null && tempo > 0 ? tempo : integer(score, "tempo"));
    }

    /** The results of this pupil dated from day first to day last. */
    private List<JsonObject> resultsOf(String mobile, LocalDate first, LocalDate last) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : results) {
            Long time = timeOf(r);
            if (time == null || !mobile.equals(str(r, "mobile"))) continue;
            LocalDate day = dayOf(time);
            if (!day.isBefore(first) && !day.isAfter(last)) found.add(r);
        }
        return found;
    }

    /** One day's figures: practice, plays and points; challenge and BKP runs with their right share. */
    private JsonObject dayFigures(String mobile, LocalDate day) {
        double seconds = 0;
        int plays = 0;
        int points = 0;
        int levels = 0;
        int levelRight = 0;
        int levelAnswers = 0;
        int bkps = 0;
        int bkpRight = 0;
        int bkpTotal = 0;
        for (JsonObject r : resultsOf(mobile, day, day)) {
            if (isPractice(r)) {
                seconds += practiceSeconds(r);
                plays++;
                points += pointOf(r);
            } else if (r.has("test_list")) {
                levels++;
                Matcher m = Pattern.compile("\\((\\d+),(\\d+)\\)").matcher(str(r, "test_list"));
                while (m.find()) {
                    levelAnswers++;
                    if ("1".equals(m.group(2))) levelRight++;
                }
            } else if (r.has("bkp_level_id")) {
                bkps++;
                bkpRight += integer(r, "right_num");
                bkpTotal += integer(r, "total_num");
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("tag_time", day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        d.addProperty("practice_time", seconds);
        d.addProperty("practice_time_str", (int) seconds / 60 + "分" + (int) seconds % 60 + "秒");
        d.addProperty("score_num", plays);
        d.addProperty("point_total", points);
        d.addProperty("level_num", levels);
        d.addProperty("level_rate", levelAnswers == 0 ? 0 : (double) levelRight / levelAnswers);
        d.addProperty("bkp_num", bkps);
        d.addProperty("bkp_rate", bkpTotal == 0 ? 0 : (double) bkpRight / bkpTotal);
        return d;
    }

    /**
     * The pupil's figures for each day from start_time to end_time (the days' first seconds), in
     * order; the key rates compare the pupil's plays, practice time and points with the day's best
     * pupil.
     */
    private JsonObject userDayReport(Call c) {
        String mobile = c.query.get("mobile");
        if (mobile != null && !mobile.equals(c.user.mobile)) {
            throw new Reply(STATUS_ERROR, "手机号与当前登录账号不一致");
        }
        String start = c.query.get("start_time");
        String end = c.query.get("end_time");
        if (start == null || end == null) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        JsonArray days = new JsonArray();
        for (LocalDate day = dayOf(Long.parseLong(start)); !day.isAfter(dayOf(Long.parseLong(end))); day = day.plusDays(1)) {
            JsonObject mine = dayFigures(c.user.mobile, day);
            String[][] rates = {{"score_num", "key_score_num_rate"}, {"practice_time", "key_practice_time_rate"},
                    {"point_total", "key_point_rate"}};
            for (String[] rate : rates) {
                double best = 0;
                for (Account a : users.values()) {
                    if (!a.teacher) best = Math.max(best, dayFigures(a.mobile, day).get(rate[0]).getAsDouble());
                }
                mine.addProperty(rate[1], best == 0 ? 0 : mine.get(rate[0]).getAsDouble() / best);
            }
            days.add(mine);
        }
        JsonObject r = ok();
        r.add("day_info_list", days);
        return r;
    }

    /**
     * The heat ranking: opt 0 the current 心秀 activity (this week, Monday to Sunday), 1 this month,
     * 2 this year; the pupils who practised in the period, by the points of their practice.
     */
    private JsonObject hotPowerRank(Call c) {
        Integer opt = queryInt(c, "opt");
        LocalDate today = LocalDate.now();
        LocalDate first;
        LocalDate last;
        JsonObject info = new JsonObject();
        if (opt != null && opt == 0) {
            first = today.minusDays(today.getDayOfWeek().getValue() - 1);
            last = first.plusDays(6);
            info.add("title", xinxiuActivity.get("title"));
            info.add("content", xinxiuActivity.get("content"));
        } else if (opt != null && opt == 1) {
            first = today.withDayOfMonth(1);
            last = today.withDayOfMonth(today.lengthOfMonth());
            info.addProperty("title", today.getMonthValue() + "月热力榜");
            info.addProperty("content", "本月练琴得分排行");
        } else if (opt != null && opt == 2) {
            first = today.withDayOfYear(1);
            last = today.withDayOfYear(today.lengthOfYear());
            info.addProperty("title", today.getYear() + "年热力榜");
            info.addProperty("content", "今年练琴得分排行");
        } else {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        info.addProperty("time_range", first.toString().replace('-', '.') + "-" + last.toString().replace('-', '.'));
        List<JsonObject> rank = new ArrayList<>();
        for (Account a : users.values()) {
            int points = 0;
            boolean practised = false;
            for (JsonObject r : resultsOf(a.mobile, first, last)) {
                if (!isPractice(r)) continue;
                practised = true;
                points += pointOf(r);
            }
            if (!practised || a.teacher) continue;
            JsonObject row = new JsonObject();
            row.addProperty("top_name", a.name);
            row.addProperty("hot_value", points);
            rank.add(row);
        }
        rank.sort((x, y) -> Double.compare(y.get("hot_value").getAsDouble(), x.get("hot_value").getAsDouble()));
        JsonArray list = new JsonArray();
        rank.forEach(list::add);
        JsonObject r = ok();
        r.add("activity_info", info);
        r.add("rank_list", list);
        return r;
    }

    // The study calendar (学习日历): the classes of the seed ("study_classes") the pupil is in, each
    // with its courses; a course (once open: status other than 0) with its in-class scores and games,
    // its homework and its music. Results come from the seed's earlier in-class results
    // ("oncourse_results") and the ones recorded since with the class and course (results()).

    private JsonArray studyClasses;
    private final List<JsonObject> earlierClassResults = new ArrayList<>();

    private JsonObject studyCalendarMap(Call c) {
        JsonArray classes = new JsonArray();
        for (JsonElement e : studyClasses) {
            JsonObject cls = e.getAsJsonObject();
            if (!cls.getAsJsonArray("students").contains(new JsonPrimitive(c.user.mobile))) continue;
            JsonArray courses = new JsonArray();
            for (JsonElement k : cls.getAsJsonArray("courses")) {
                JsonObject course = new JsonObject();
                course.add("class_id", cls.get("class_id"));
                for (String key : new String[] {"course_id", "course_name", "course_status"}) course.add(key, k.getAsJsonObject().get(key));
                courses.add(course);
            }
            JsonObject item = new JsonObject();
            item.add("class_name", cls.get("class_name"));
            item.add("courses", courses);
            classes.add(item);
        }
        JsonObject r = ok();
        r.add("classes", classes);
        return r;
    }

    /** The pupil's results in this class and course: the earlier ones of the seed, then those recorded. */
    private List<JsonObject> classResults(String mobile, Integer classId, Integer courseId) {
        List<JsonObject> all = new ArrayList<>(earlierClassResults);
        all.addAll(results);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : all) {
            if (mobile.equals(str(r, "mobile")) && classId != null && classId.equals(integer(r, "class_id"))
                    && courseId != null && courseId.equals(integer(r, "course_id"))) found.add(r);
        }
        return found;
    }

    /** Best point, best stars, coins (a star each) and passes (60 points and up) of these results. */
    private static JsonObject summary(List<JsonObject> plays) {
        int best = 0;
        int passes = 0;
        int coins = 0;
        for (JsonObject p : plays) {
            best = Math.max(best, pointOf(p));
            if (pointOf(p) >= 60) passes++;
            coins += stars(pointOf(p));
        }
        JsonObject s = new JsonObject();
        s.addProperty("point", best);
        s.addProperty("star_num", stars(best));
        s.addProperty("coin_num", coins);
        s.addProperty("pass_count", passes);
        return s;
    }

    private JsonObject oncourseStudentResult(Call c) {
        Integer classId = queryInt(c, "class_id");
        Integer courseId = queryInt(c, "course_id");
        JsonObject course = null;
        for (JsonElement e : studyClasses) {
            JsonObject cls = e.getAsJsonObject();
            if (!Integer.valueOf(cls.get("class_id").getAsInt()).equals(classId)
                    || !cls.getAsJsonArray("students").contains(new JsonPrimitive(c.user.mobile))) continue;
            for (JsonElement k : cls.getAsJsonArray("courses")) {
                if (Integer.valueOf(k.getAsJsonObject().get("course_id").getAsInt()).equals(courseId)) course = k.getAsJsonObject();
            }
        }
        if (course == null) {
            throw new Reply(STATUS_ERROR, "课程不存在");
        }
        if (integer(course, "course_status") == 0) {
            throw new Reply(STATUS_ERROR, "课程还未开始");
        }
        List<JsonObject> mine = classResults(c.user.mobile, classId, courseId);
        JsonArray oncourse = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("oncourse")) {
            JsonObject section = e.getAsJsonObject();
            List<JsonObject> plays = new ArrayList<>();
            for (JsonObject r : mine) {
                if (section.get("section_id").equals(r.get("section_id")) && integer(section, "score_id").equals(integer(r, "score_id"))) plays.add(r);
            }
            JsonObject item = summary(plays);
            for (String key : new String[] {"unit_id", "unit_name", "section_id", "section_type", "section_name", "score_id", "keyboard"}) item.add(key, section.get(key));
            item.addProperty("score_name", str(scoreStore.score(integer(section, "score_id")), "name"));
            item.addProperty("have_report", plays.isEmpty() ? 0 : 1);
            item.addProperty("course_class_id", classId);
            oncourse.add(item);
        }
        JsonArray games = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("games")) {
            JsonObject game = e.getAsJsonObject();
            String key = "bkp".equals(str(game, "game")) ? "bkp_level_id" : "sub_level_id";
            List<JsonObject> plays = new ArrayList<>();
            for (JsonObject r : mine) {
                if (integer(game, "level_id").equals(integer(r, key))) plays.add(r);
            }
            JsonObject item = summary(plays);
            item.remove("pass_count");
            for (String k : new String[] {"level_id", "unit_id", "unit_name", "section_id", "section_type"}) item.add(k, game.get(k));
            item.addProperty("section_name", str(game, "game"));
            item.addProperty("have_report", plays.isEmpty() ? 0 : 1);
            games.add(item);
        }
        JsonObject homework = course.getAsJsonObject("homework");
        JsonArray sections = new JsonArray();
        for (JsonElement e : homework.getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            List<JsonObject> plays = new ArrayList<>();
            for (JsonObject r : mine) {
                if (integer(section, "score_id").equals(integer(r, "score_id")) && homework.get("unit_id").equals(r.get("unit_id"))) plays.add(r);
            }
            JsonObject result = summary(plays);
            section.add("section_id", homework.get("section_id"));
            section.add("star_num", result.get("star_num"));
            section.add("score_tempo", scoreStore.score(integer(section, "score_id")).get("tempo"));
            section.addProperty("have_report", plays.isEmpty() ? 0 : 1);
            section.addProperty("is_submit", result.get("pass_count").getAsInt() >= integer(section, "times") ? 1 : 0);
            section.add("homework_result", result);
            sections.add(section);
        }
        JsonObject unit = new JsonObject();
        for (String key : new String[] {"unit_id", "unit_name", "section_id", "section_type"}) unit.add(key, homework.get(key));
        unit.add("homework_section", sections);
        JsonArray units = new JsonArray();
        units.add(unit);
        JsonObject info = new JsonObject();
        info.add("Id", course.get("course_id"));
        info.add("name", course.get("course_name"));
        JsonObject r = ok();
        r.add("course_info", info);
        r.add("oncourse_student_result", oncourse);
        r.add("oncourse_student_game", games);
        r.add("homework_unit", units);
        r.add("homework_mc", musicList(course.getAsJsonArray("mc")));
        r.add("score_enjoy_list", musicList(course.getAsJsonArray("music")));
        return r;
    }

    /** Music of a course: name, picture and audio, served under /files/. */
    private JsonArray musicList(JsonArray seed) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed) {
            JsonObject m = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("score_id", m.get("score_id"));
            item.add("name", m.get("name"));
            item.addProperty("poster_name", str(m, "poster"));
            item.addProperty("audio_name", str(m, "audio"));
            item.addProperty("poster_path", fileUrl(str(m, "poster")));
            item.addProperty("audio_path", fileUrl(str(m, "audio")));
            list.add(item);
        }
        return list;
    }

    /**
     * A game level's report: the pupil's results of the level (key: bkp_level_id or sub_level_id)
     * in the class and course asked for, newest first, num a page: page last_id (0: the newest),
     * as point and create_time.
     */
    private JsonObject gameReport(Call c, String key) {
        Integer level = integer(c.body, key);
        Integer num = integer(c.body, "num");
        Integer lastId = integer(c.body, "last_id");
        if (level == null || num == null || lastId == null) {
            throw new Reply(STATUS_ERROR, "参数错误");
        }
        List<JsonObject> plays = new ArrayList<>();
        for (JsonObject r : classResults(c.user.mobile, integer(c.body, "class_id"), integer(c.body, "course_id"))) {
            if (level.equals(integer(r, key))) plays.add(r);
        }
        JsonArray report = new JsonArray();
        for (int id = plays.size() - lastId * num; id >= 1 && report.size() < num; id--) {
            JsonObject entry = new JsonObject();
            entry.addProperty("point", pointOf(plays.get(id - 1)));
            entry.add("create_time", plays.get(id - 1).get("create_time"));
            report.add(entry);
        }
        JsonObject r = ok();
        r.add("report", report);
        return r;
    }


    // ---------------------------------------------------------------- helpers

    private static JsonObject ok() {
        return error(STATUS_OK, "");
    }

    private static JsonObject error(int status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        return r;
    }

    private static String requireMobile(String mobile) {
        if (isBlank(mobile)) {
            throw new Reply(STATUS_ERROR, "请输入手机号");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new Reply(STATUS_ERROR, "手机号格式不正确");
        }
        return mobile;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** The value as an int (a JSON number or a numeric string), or null if absent or not a number. */
    private static Integer integer(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** As utlis/Digests.md5: 32 lowercase hex characters of the MD5 of the UTF-8 bytes. */
    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
