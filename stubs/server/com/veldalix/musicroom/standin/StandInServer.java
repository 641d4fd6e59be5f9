// Stand-in for the app's backend, for runs and tests: a small in-process HTTP server on 127.0.0.1.
package com.veldalix.musicroom.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
        return s;
    }

    /** "http://127.0.0.1:<port>/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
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
        scoreStore.load(seed);
        loadPractice(seed);
        games = seed;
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
        user.addProperty("icon", a.icon);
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
        info.addProperty("icon", a.icon);
        info.addProperty("star_num", a.starNum == null ? 0 : a.starNum);
        info.addProperty("coin_num", a.coinNum == null ? 0 : a.coinNum);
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
        for (int bar = 0; bar < bars; bar++) {
            JsonObject barInfo = barOf(score, bar, MARGIN + bar * beatNum * step, beat);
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
        r.add("rank_info", new JsonArray());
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
        int stars = point >= 90 ? 3 : point >= 60 ? 2 : point > 0 ? 1 : 0;
        JsonObject result = new JsonObject();
        result.addProperty("star_num", stars);
        result.addProperty("coin_num", stars);
        JsonObject r = ok();
        r.add("result", result);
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

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestURI().getPath().startsWith("/files/")) {
                serveFile(ex);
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
                bytes = sign == null ? null : scoreStore.signPlist(sign, baseUrl());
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
