/*
 * Wraps a Retrofit ApiService, built on OkHttp with Gson conversion and RxJava observables, behind
 * static methods that each start one HTTP call and hand its result to a ResultCallback. Each
 * request method first asks getService for the service. getService builds a new client from the
 * base URL stored in preferences whenever the cached instance, its service or the initialized flag
 * is absent, and returns null when no service can be made, in which case the request method
 * returns without calling the callback. Otherwise the chosen ApiService observable goes through
 * applySchedulers, which runs the call on the io scheduler and delivers results on the Android
 * main thread, and then through subscribeInActivity. A header interceptor shares state with
 * preferences: it attaches the saved cookie and an identity header once push registration is set,
 * and it saves the first cookie the server returns. logBorder and logJson format JSON text into
 * bordered debug-log blocks.
 */
package com.veldalix.musicroom.api;

import android.text.TextUtils;
import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.veldalix.musicroom.base.BaseActivity;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.model.BKPBigLevelListEntity;
import com.veldalix.musicroom.model.BKPQuestionInfoEntity;
import com.veldalix.musicroom.model.BKPSetting;
import com.veldalix.musicroom.model.BalloonLevelListEntity;
import com.veldalix.musicroom.model.BalloonSettingEntity;
import com.veldalix.musicroom.model.BalloonSmallLevelEntity;
import com.veldalix.musicroom.model.CBListEntity;
import com.veldalix.musicroom.model.CBScoreListEntity;
import com.veldalix.musicroom.model.CheckScoreVideoStatus;
import com.veldalix.musicroom.model.CourseResourceEntity;
import com.veldalix.musicroom.model.GetQianPiInfo;
import com.veldalix.musicroom.model.HarmonyListEntity;
import com.veldalix.musicroom.model.HarmonyScoreInfoEntity;
import com.veldalix.musicroom.model.HarmonyScoreListEntity;
import com.veldalix.musicroom.model.HearPlayEntity;
import com.veldalix.musicroom.model.HearPlayListEntity;
import com.veldalix.musicroom.model.JYTIdentifyInfoEntity;
import com.veldalix.musicroom.model.JoinClassInfo;
import com.veldalix.musicroom.model.LoginUserEntity;
import com.veldalix.musicroom.model.MiniScoreInfo;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.OptionalScoreListEntity;
import com.veldalix.musicroom.model.PackageListEntity;
import com.veldalix.musicroom.model.PlayBKPResultEntity;
import com.veldalix.musicroom.model.PlayBalloonResultEntity;
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.model.ProvinceEntity;
import com.veldalix.musicroom.model.QPNormalWords;
import com.veldalix.musicroom.model.QPStudentListEntity;
import com.veldalix.musicroom.model.QianPiListEntity;
import com.veldalix.musicroom.model.ScoreDownloadEntity;
import com.veldalix.musicroom.model.ScoreReportEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.ShiZouInfoEntity;
import com.veldalix.musicroom.model.ShiZouListEntity;
import com.veldalix.musicroom.model.StudentClassEntity;
import com.veldalix.musicroom.model.StudentResultEntity;
import com.veldalix.musicroom.model.StudentUserRoom;
import com.veldalix.musicroom.model.StudentVideoListEntity;
import com.veldalix.musicroom.model.StudyCalenderEntity;
import com.veldalix.musicroom.model.TSBScoreListEntity;
import com.veldalix.musicroom.model.TSBScoreReport;
import com.veldalix.musicroom.model.TSBStyleListEntity;
import com.veldalix.musicroom.model.TeacherRLEntity;
import com.veldalix.musicroom.model.TeacherRoomInfo;
import com.veldalix.musicroom.model.UpdateVersionEntity;
import com.veldalix.musicroom.model.UserDayReportEntity;
import com.veldalix.musicroom.model.UserInfoEntity;
import com.veldalix.musicroom.model.UserScoreSettingEntity;
import com.veldalix.musicroom.model.ViewSingScoreEntity;
import com.veldalix.musicroom.model.ViewSingScoreListEntity;
import com.veldalix.musicroom.model.YLCGBigLevelDetailEntity;
import com.veldalix.musicroom.model.YLCGEntity;
import com.veldalix.musicroom.model.YLCGResultEntity;
import com.veldalix.musicroom.model.YLCGSmallLevelDetailEntity;
import com.veldalix.musicroom.model.YLGameReportEntity;
import com.veldalix.musicroom.model.ZXPermissionEntity;
import com.veldalix.musicroom.model.ZXSubTypeEntity;
import com.veldalix.musicroom.model.ZhuanDiaoScoreList;
import com.veldalix.musicroom.model.ZhuanXiangInfoEntity;
import com.veldalix.musicroom.model.ZhuanXiangListEntity;
import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.PrefsHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one cached instance in a static field, and the private constructor means instances come
 * only from getService. Every request method is static and follows the same steps: check the
 * service, pick an observable, apply schedulers, then subscribe.
 */
public class ApiClient {
    
    /**
     * Twenty seconds in milliseconds: 20 * 1000 = 20000. The two fields below are each two
     * minutes: 2 * 60 * 1000 = 120000.
     */
    private static final long connectTimeout = 20L * 1000;
    private static final long readTimeout = 2 * 60 * 1000L;
    private static final long writeTimeout = 2 * 60 * 1000L;
    /**
     * Retrofit-generated implementation of ApiService. It stays null when the Retrofit builder
     * rejects the base URL, and getService treats a null service as a reason to rebuild.
     */
    private ApiService service;
    /**
     * Cached client, replaced as a whole each time getService decides to rebuild.
     */
    private static ApiClient instance;
    /**
     * Read by getService; while it is false, each getService call constructs a new ApiClient.
     */
    private static boolean initialized;
    
    /**
     * Builds the OkHttp stack and the Retrofit service for one base URL. Retrofit accepts only an
     * absolute http or https URL whose path ends in a slash; any other value makes the builder
     * throw IllegalArgumentException, which is caught below and leaves service null.
     */
    private ApiClient(String baseUrl) {
        // The logger's log method is empty, so whatever the logging interceptor formats is dropped
        // instead of being written anywhere.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {

            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);    //获取响应的信息
        
        new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(JYKTApplication.getAppContext()));
        // Application interceptors run in the order they are added, so the logging interceptor
        // sees each request before the header interceptor below adds Identity and Cookie. It sees
        // the response only after that interceptor has stored any cookie.
        OkHttpClient okHttpClient = new OkHttpClient
                .Builder()
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The headers go on a copy built from the original request, because OkHttp
                        // Request objects are immutable.
                        Request original = chain.request();
                        Request.Builder builder = original.newBuilder();
                        // Identity and Cookie are attached only after UserManager reports push
                        // registration, and requests before that go out without them. The Cookie
                        // value is whatever the response branch below last saved, or an empty
                        // string if nothing has been saved yet.
                        if (UserManager.getInstance().isPushRegistered()) {
                            builder.addHeader("Identity", UserManager.getInstance().getMd5Pwd());
                            builder.addHeader("Cookie", PrefsHelper.getString("cookie", ""));
                        }
                        // chain.proceed passes the request on toward the network. An IOException
                        // thrown here propagates out of the interceptor and reaches the subscriber
                        // as an error.
                        Response response = chain.proceed(builder.build());
                        // Only responses that carry at least one Set-Cookie header replace the
                        // stored cookie, so a response without one leaves the previous value in
                        // place.
                        if (!response.headers("Set-Cookie").isEmpty()) {
                            // Each Set-Cookie value is followed by a semicolon, so the joined
                            // string always contains one and the indexOf below can never return
                            // -1.
                            StringBuilder sb = new StringBuilder();
                            for (String string : response.headers("Set-Cookie")) {
                                sb.append(string).append(";");
                            }
                            String string = sb.toString();
                            // Keeps only the text before the first semicolon, which is the
                            // name=value pair of the first Set-Cookie header; its attributes and
                            // any later headers are dropped. Example: the headers "SID=abc;
                            // Path=/" and "lang=en" join to "SID=abc; Path=/;lang=en;", and
                            // "SID=abc" is saved. An empty first header would save an empty
                            // string.
                            String cookie = string.substring(0, string.indexOf(";"));
                            PrefsHelper.putString("cookie", cookie);
                        }
                        return response;
                    }
                })
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        // GsonConverterFactory maps response JSON onto the model classes, and
        // RxJavaCallAdapterFactory lets ApiService methods return rx Observables, which is the
        // type applySchedulers works on.
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .build();
            // The returned proxy builds a new Observable for each ApiService call, and no request
            // is sent until that Observable is subscribed.
            service = retrofit.create(ApiService.class);
        } catch (IllegalArgumentException e) {
            // ignore illegal argument exception
        }
    }

    /**
     * Lazily builds or rebuilds the shared client, reading the base URL from preferences on every
     * rebuild. It rebuilds when there is no instance, when the last build left service null, or
     * when initialized is false. Returns null without building if the stored URL is empty, and
     * also returns null when construction failed, because service is then null.
     */
    public static ApiService getService() {
        if (instance == null || instance.service == null || !initialized) {
            String baseUrl = getBaseUrl();
            // With an empty URL no client is built, so each request method sees null and skips its
            // call without invoking its callback.
            if (TextUtils.isEmpty(baseUrl)) {
                return null;
            }
            // Constructing a new client discards the previous instance; its OkHttp client is no
            // longer referenced from here.
            instance = new ApiClient(baseUrl);
        }
        return instance.service;
    }
    
    /**
     * Would attach a subscription to an activity lifecycle event through addDisposable. It stops
     * early when there is no service, when applySchedulers returned no subscription, or when there
     * is no activity. Every call in this class passes a null activity and a null event, so each
     * request runs to completion or error without being cancelled by an activity.
     */
    private static void subscribeInActivity(BaseActivity activity, BaseActivity.LifecycleEvent event, Subscription disposable) {
        if (getService() == null) {
            return;
        }
        if (disposable == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // The event tells the activity when to dispose the subscription; none of the request
        // methods here reach this line.
        activity.addDisposable(disposable, event);
    }
    
    /**
     * Subscribes callback to observable, first applying subscribeOn and observeOn when those
     * schedulers are non-null, and subscribing is what starts the Retrofit call. Returns null and
     * sends nothing when the observable or the callback is null, so a null callback drops the
     * request silently. The Observable parameter is a raw type, so the compiler does not check the
     * callback's result type against the endpoint's type.
     */
    private static Subscription applySchedulers(Observable observable, Scheduler subscribeOn, Scheduler observeOn, ResultCallback callback) {
        if (observable == null){
            return null;
        }
        if (callback == null)
            return null;
        // subscribeOn chooses where the HTTP call runs, which is io in every caller. observeOn
        // chooses where the callback methods run, which is the main thread in every caller, so
        // callbacks can update views directly.
        if (subscribeOn != null)
            observable = observable.subscribeOn(subscribeOn);
        if (observeOn != null)
            observable = observable.observeOn(observeOn);
        return observable.subscribe(callback);
    }

    /**
     * Reads the server root stored under Constants.CACHE_KEY_BASE_URL and falls back to a built-in
     * default address when the key is absent. Because getService calls this on every rebuild, a
     * new value saved under the key takes effect the next time a client is built.
     */
    private static String getBaseUrl() {
        return PrefsHelper.getString(Constants.CACHE_KEY_BASE_URL, "https://203.0.113.10/");
    }
    
    /**
     * Platform line separator. logJson uses it both to join the prefix to the JSON and to split
     * the result into log lines. This is an instance field, so logJson is an instance method while
     * logBorder is static.
     */
    String lineSeparator = System.getProperty("line.separator");
    
    /**
     * Writes one fixed top border line when start is true and the matching bottom line otherwise,
     * at debug level under tag. logJson calls it before and after the body lines.
     */
    public static void logBorder(String tag, boolean start) {
        if (start) {
            Log.d(tag, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        } else {
            Log.d(tag, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        }
    }
    
    /**
     * Logs rawJson as a bordered block under tag. Text that starts with an opening brace or
     * bracket is parsed and re-serialized with four-space indentation. Text that fails to parse,
     * or starts with anything else such as leading whitespace, is logged as given, because the
     * JSONException is swallowed. A null rawJson throws NullPointerException at startsWith.
     */
    public void logJson(String tag, String rawJson, String prefix) {
        try {
            if (rawJson.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(rawJson);
                rawJson = jsonObject.toString(4);
            } else if (rawJson.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(rawJson);
                rawJson = jsonArray.toString(4);
            }
        } catch (JSONException e) {
        }
        logBorder(tag, true);
        // Example: prefix "resp" and rawJson {"a":1} produce the lines resp, {, "a": 1 indented by
        // four spaces, and }. Each line is written with a vertical border and a space in front.
        String message = prefix + lineSeparator + rawJson;
        // Splitting on the separator puts each pretty-printed line into its own Log.d call, so
        // every line gets the border prefix. split treats the separator as a regular expression.
        String[] lines = message.split(lineSeparator);
        for (String line : lines) {
            Log.d(tag, "\u2551 " + line);
        }
        logBorder(tag, false);
    }

    /**
     * Like every request method below, this returns without calling callback when getService is
     * null. Otherwise it passes mobile unchanged to ApiService.getSmsCode, runs the call on io and
     * delivers a NormalResult to callback on the main thread.
     */
    public static void postString(String mobile, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getSmsCode(mobile), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Posts body to ApiService.postSmsCode. The caller builds the RequestBody, including its media
     * type.
     */
    public static void submitRequest(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().postSmsCode(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to ApiService.retrievePassword and reports a NormalResult.
     */
    public static void submitForm(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().retrievePassword(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to ApiService.register. The callback receives the NormalResult, or the network or
     * parsing error.
     */
    public static void submitFeedback(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().register(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Passes no arguments to getProfile. The interceptor adds its Identity and Cookie headers only
     * after push registration.
     */
    public static void getUserInfo(ResultCallback<UserInfoEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getProfile(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to ApiService.updateProfile and reports a NormalResult.
     */
    public static void submitReport(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().updateProfile(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Calls ApiService.logout with no arguments. The stored cookie changes only if the response
     * carries a Set-Cookie header.
     */
    public static void logoutUser(ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().logout(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to ApiService.login. If the response carries Set-Cookie, the interceptor saves
     * its first name=value pair, which later requests send once push registration is set.
     */
    public static void login(RequestBody body, ResultCallback<LoginUserEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().login(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches an OptionalScoreListEntity from getOptionalScoreList with no arguments.
     */
    public static void getOptionalScores(ResultCallback<OptionalScoreListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getOptionalScoreList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Delivers the same OptionalScoreListEntity type as the method above, but from
     * getTeacherOptionalScoreList.
     */
    public static void getOptionalScoreHistory(ResultCallback<OptionalScoreListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getTeacherOptionalScoreList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards mobile and size, in that order, to getTeacherSignList.
     */
    public static void getQianPiList(String mobile, int size, ResultCallback<QianPiListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getTeacherSignList(mobile, size), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards mobile and height, in that order, to getStudentSign and delivers a GetQianPiInfo.
     */
    public static void getQianPiInfo(String mobile, int height, ResultCallback<GetQianPiInfo> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getStudentSign(mobile, height), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches QPNormalWords from getSignDailyWords with no arguments.
     */
    public static void getQianPiWords(ResultCallback<QPNormalWords> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getSignDailyWords(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitTeacherSignList. submitBalloonState below uses the same endpoint.
     */
    public static void submitQianPi(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitTeacherSignList(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards mobile, dateId and courseTime, in that order, to getTeacherSignStudents. Both ints
     * share one type, so swapping them still compiles.
     */
    public static void getQianPiStudents(String mobile, int dateId, int courseTime, ResultCallback<QPStudentListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getTeacherSignStudents(mobile, dateId, courseTime), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a ScoreDownloadEntity from getScoreDownload with no arguments.
     */
    public static void getScoreDownload(ResultCallback<ScoreDownloadEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getScoreDownload(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitScoreDownload and reports a NormalResult.
     */
    public static void submitScoreAction(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitScoreDownload(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitOptionalScoreReport. getScoreReportDetail delivers the same
     * ScoreReportEntity type from submitScoreReportV2.
     */
    public static void getScoreReport(RequestBody body, ResultCallback<ScoreReportEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitOptionalScoreReport(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitBkpReport and delivers a YLGameReportEntity.
     */
    public static void getYlGameReport(RequestBody body, ResultCallback<YLGameReportEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitBkpReport(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Delivers the same YLGameReportEntity type as the method above, but from submitBalloonReport.
     */
    public static void getYlGameDetail(RequestBody body, ResultCallback<YLGameReportEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitBalloonReport(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitScoreReportV2 and delivers a ScoreReportEntity.
     */
    public static void getScoreReportDetail(RequestBody body, ResultCallback<ScoreReportEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitScoreReportV2(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitEptOptionalScoreInfo. Four methods deliver ScoreYanZouEntity, each from
     * a different endpoint: this one, getScoreYanZouDetail, getScoreYanZouById and
     * getTsbScoreDetail.
     */
    public static void getScoreYanZou(RequestBody body, ResultCallback<ScoreYanZouEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitEptOptionalScoreInfo(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Calls getOffcourseParkEntry with no arguments and delivers a JoinClassInfo.
     */
    public static void joinClass(ResultCallback<JoinClassInfo> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getOffcourseParkEntry(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitEptHomeworkScoreInfo.
     */
    public static void getScoreYanZouDetail(RequestBody body, ResultCallback<ScoreYanZouEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitEptHomeworkScoreInfo(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitOptionalPlayResult. Five methods deliver PlayResultEntity: this one,
     * submitPlayResult, submitPlayAnswer, submitTsbPlay and submitRoomPlay.
     */
    public static void playResult(RequestBody body, ResultCallback<PlayResultEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitOptionalPlayResult(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitOffPracticeRecordResult.
     */
    public static void submitPlayResult(RequestBody body, ResultCallback<PlayResultEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitOffPracticeRecordResult(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitUnitSectionResult.
     */
    public static void submitPlayAnswer(RequestBody body, ResultCallback<PlayResultEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitUnitSectionResult(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a YLCGEntity from getLevelList with no arguments.
     */
    public static void getYlcg(ResultCallback<YLCGEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getLevelList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards level to getSublevelList and delivers a YLCGBigLevelDetailEntity.
     */
    public static void getYlcgBigLevel(int level, ResultCallback<YLCGBigLevelDetailEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getSublevelList(level), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards level to getSublevelInfo and delivers a YLCGSmallLevelDetailEntity.
     */
    public static void getYlcgSmallLevel(int level, ResultCallback<YLCGSmallLevelDetailEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getSublevelInfo(level), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitSublevelInfo and delivers a YLCGResultEntity.
     */
    public static void submitYlcgResult(RequestBody body, ResultCallback<YLCGResultEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitSublevelInfo(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards id to getEptScoreInfo.
     */
    public static void getScoreYanZouById(int id, ResultCallback<ScoreYanZouEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getEptScoreInfo(id), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards id to getMiniScoreInfo and delivers a MiniScoreInfo.
     */
    public static void getMiniScore(int id, ResultCallback<MiniScoreInfo> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getMiniScoreInfo(id), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a PackageListEntity from getPacketList with no arguments.
     */
    public static void getPackageList(ResultCallback<PackageListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getPacketList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a TSBScoreListEntity from getTsbScoreList with no arguments.
     */
    public static void getTsbScoreList(ResultCallback<TSBScoreListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getTsbScoreList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitTsbScoreReport and delivers a TSBScoreReport.
     */
    public static void submitTsbScoreReport(RequestBody body, ResultCallback<TSBScoreReport> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitTsbScoreReport(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitTsbStyleList and delivers a TSBStyleListEntity.
     */
    public static void getTsbStyleList(RequestBody body, ResultCallback<TSBStyleListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitTsbStyleList(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitEptTsbScoreInfo.
     */
    public static void getTsbScoreDetail(RequestBody body, ResultCallback<ScoreYanZouEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitEptTsbScoreInfo(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitTsbScoreResult.
     */
    public static void submitTsbPlay(RequestBody body, ResultCallback<PlayResultEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitTsbScoreResult(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a StudyCalenderEntity from getStudyCalendarMap with no arguments.
     */
    public static void getStudyCalendar(ResultCallback<StudyCalenderEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getStudyCalendarMap(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards studentId to getCourseResource.
     */
    public static void getCourseResource(int studentId, ResultCallback<CourseResourceEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getCourseResource(studentId), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards studentId and courseTimeId, in that order, to getOncourseStudentResult. Both are
     * int, so swapping them compiles silently.
     */
    public static void getStudentResult(int studentId, int courseTimeId, ResultCallback<StudentResultEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getOncourseStudentResult(studentId, courseTimeId), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a BKPSetting from getBkpGlobalSetting. getBkpSettingList delivers the same type from
     * getBalloonGlobalSetting.
     */
    public static void getBkpSetting(ResultCallback<BKPSetting> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getBkpGlobalSetting(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a BKPBigLevelListEntity from getBkpLevelList with no arguments.
     */
    public static void getBkpBigLevelList(ResultCallback<BKPBigLevelListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getBkpLevelList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards levelInfoId to getBkpRoundList and delivers a BKPQuestionInfoEntity.
     */
    public static void getBkpQuestionInfo(int levelInfoId, ResultCallback<BKPQuestionInfoEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getBkpRoundList(levelInfoId), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitBkpPlayResult and delivers a PlayBKPResultEntity.
     */
    public static void submitBkpResult(RequestBody body, ResultCallback<PlayBKPResultEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitBkpPlayResult(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a BalloonLevelListEntity from getBalloonLevelList with no arguments.
     */
    public static void getBalloonLevelList(ResultCallback<BalloonLevelListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getBalloonLevelList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards id and dotType, in that order, to getBalloonSubLevelList.
     */
    public static void getBalloonSmallLevel(int id, int dotType, ResultCallback<BalloonSmallLevelEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getBalloonSubLevelList(id, dotType), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards id to getBalloonSubLevelSetting and delivers a BalloonSettingEntity.
     */
    public static void getBalloonSetting(int id, ResultCallback<BalloonSettingEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getBalloonSubLevelSetting(id), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Calls getBalloonGlobalSetting and delivers its result as a BKPSetting.
     */
    public static void getBkpSettingList(ResultCallback<BKPSetting> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getBalloonGlobalSetting(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitBalloonPlayResult and delivers a PlayBalloonResultEntity.
     */
    public static void submitBalloonResult(RequestBody body, ResultCallback<PlayBalloonResultEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitBalloonPlayResult(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to ApiService.modifyPassword and reports a NormalResult.
     */
    public static void submitBalloonRecord(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().modifyPassword(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitTeacherSignList, the same endpoint submitQianPi uses.
     */
    public static void submitBalloonState(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitTeacherSignList(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitStudentSign and reports a NormalResult.
     */
    public static void submitBalloonScore(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitStudentSign(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to checkUpdateVersion and delivers an UpdateVersionEntity.
     */
    public static void checkUpdateVersion(RequestBody body, ResultCallback<UpdateVersionEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().checkUpdateVersion(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a ShiZouListEntity from getEptViewPlayScoreList with no arguments.
     */
    public static void getShiZouList(ResultCallback<ShiZouListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getEptViewPlayScoreList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to viewPlayScoreInfo and delivers a ShiZouInfoEntity.
     */
    public static void getShiZouInfo(RequestBody body, ResultCallback<ShiZouInfoEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().viewPlayScoreInfo(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitOffPracticeRecord and reports a NormalResult.
     */
    public static void submitShiZou(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitOffPracticeRecord(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a HearPlayListEntity from getEptHearPlayScoreList with no arguments.
     */
    public static void getHearPlayList(ResultCallback<HearPlayListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getEptHearPlayScoreList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a ViewSingScoreListEntity from getEptViewSingScoreList with no arguments.
     */
    public static void getViewSingScoreList(ResultCallback<ViewSingScoreListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getEptViewSingScoreList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to getHearPlayScoreInfo and delivers a HearPlayEntity.
     */
    public static void getHearPlay(RequestBody body, ResultCallback<HearPlayEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getHearPlayScoreInfo(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to getViewSingScoreInfo and delivers a ViewSingScoreEntity.
     */
    public static void getViewSingScore(RequestBody body, ResultCallback<ViewSingScoreEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getViewSingScoreInfo(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a HarmonyListEntity from getTharmonyList with no arguments.
     */
    public static void getHarmonyList(ResultCallback<HarmonyListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getTharmonyList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards trainingCategoryVipId to getTharmonyScoreList.
     */
    public static void getHarmonyScoreList(int trainingCategoryVipId, ResultCallback<HarmonyScoreListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getTharmonyScoreList(trainingCategoryVipId), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards vipId, trainingCategoryVipId and id, in that order, to getAccompanyScoreInfo. All
     * three are int, so a swapped argument still compiles.
     */
    public static void getHarmonyScoreInfo(int vipId, int trainingCategoryVipId, int id, ResultCallback<HarmonyScoreInfoEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getAccompanyScoreInfo(vipId, trainingCategoryVipId, id), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards vipId to getCollectionScoreList and delivers a ZhuanDiaoScoreList.
     */
    public static void getZhuanDiaoScoreList(int vipId, ResultCallback<ZhuanDiaoScoreList> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getCollectionScoreList(vipId), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }
    
    /**
     * Fetches a ProvinceEntity from getProvinceCity with no arguments.
     */
    public static void getProvinceList(ResultCallback<ProvinceEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getProvinceCity(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to postAngelInfo and reports a NormalResult.
     */
    public static void submitStudentInfo(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().postAngelInfo(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards mobile to getAngelInfoByMobile and delivers a JYTIdentifyInfoEntity.
     */
    public static void getIdentifyInfo(String mobile, ResultCallback<JYTIdentifyInfoEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getAngelInfoByMobile(mobile), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards mobile to getStudentClassHomepage and delivers a StudentClassEntity.
     */
    public static void getStudentClass(String mobile, ResultCallback<StudentClassEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getStudentClassHomepage(mobile), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to joinEptCourse. getTeacherRoomInfo delivers the same TeacherRoomInfo type from
     * getEptUnitSectionInfo.
     */
    public static void getTeacherRoom(RequestBody body, ResultCallback<TeacherRoomInfo> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().joinEptCourse(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to getEptUnitSectionInfo.
     */
    public static void getTeacherRoomInfo(RequestBody body, ResultCallback<TeacherRoomInfo> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getEptUnitSectionInfo(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to getStudentUserRoom and delivers a StudentUserRoom.
     */
    public static void getStudentRoom(RequestBody body, ResultCallback<StudentUserRoom> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getStudentUserRoom(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to getUnitSectionResult.
     */
    public static void submitRoomPlay(RequestBody body, ResultCallback<PlayResultEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getUnitSectionResult(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitOncourseTestResult and reports a NormalResult.
     */
    public static void submitRoomAction(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitOncourseTestResult(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards vipUserId to getScoreVideoStatus and delivers a CheckScoreVideoStatus.
     */
    public static void getCheckScoreVideoStatus(int vipUserId, ResultCallback<CheckScoreVideoStatus> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getScoreVideoStatus(vipUserId), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards type to getScoreVideoList and delivers a StudentVideoListEntity.
     */
    public static void getStudentVideoList(int type, ResultCallback<StudentVideoListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getScoreVideoList(type), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitScoreVideo and reports a NormalResult.
     */
    public static void submitVideoAction(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitScoreVideo(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards mobile, day and dataId, in that order, to getUserDayReport. day and dataId are both
     * long, so swapping them compiles silently.
     */
    public static void getUserDayReport(String mobile, long day, long dataId, ResultCallback<UserDayReportEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getUserDayReport(mobile, day, dataId), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitScoreVideoView and reports a NormalResult.
     */
    public static void submitDayReport(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitScoreVideoView(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to submitScoreVideoThumbUp and reports a NormalResult.
     */
    public static void submitStudyRecord(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().submitScoreVideoThumbUp(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards id to getHotPowerRank and delivers a TeacherRLEntity.
     */
    public static void getTeacherRl(int id, ResultCallback<TeacherRLEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getHotPowerRank(id), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards mobile to getUserScoreSetting. The method after this one sends changes through
     * updateUserScoreSetting.
     */
    public static void getUserScoreSetting(String mobile, ResultCallback<UserScoreSettingEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getUserScoreSetting(mobile), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to updateUserScoreSetting and reports a NormalResult.
     */
    public static void submitUserScoreSetting(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().updateUserScoreSetting(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a ZhuanXiangListEntity from getSptrainList with no arguments.
     */
    public static void getZhuanXiangList(ResultCallback<ZhuanXiangListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getSptrainList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards id to getSptrainPermission. getZxPermissionByType delivers the same
     * ZXPermissionEntity type from getHmtrainPermission.
     */
    public static void getZxPermission(int id, ResultCallback<ZXPermissionEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getSptrainPermission(id), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards id and type, in that order, to getSptrainInfo.
     */
    public static void getZhuanXiangInfo(int id, int type, ResultCallback<ZhuanXiangInfoEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getSptrainInfo(id, type), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards type to getSubSptrainList and delivers a ZXSubTypeEntity.
     */
    public static void getZxSubType(int type, ResultCallback<ZXSubTypeEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getSubSptrainList(type), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Fetches a CBListEntity from getHmtrainList with no arguments.
     */
    public static void getCbList(ResultCallback<CBListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getHmtrainList(), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards id to getHmtrainInfo and delivers a CBScoreListEntity.
     */
    public static void getCbScoreList(int id, ResultCallback<CBScoreListEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getHmtrainInfo(id), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Forwards id to getHmtrainPermission.
     */
    public static void getZxPermissionByType(int id, ResultCallback<ZXPermissionEntity> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().getHmtrainPermission(id), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to ApiService.checkPassword and reports a NormalResult.
     */
    public static void submitCbRecord(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().checkPassword(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }

    /**
     * Sends body to ApiService.deleteAccount and reports a NormalResult.
     */
    public static void submitCbAnswer(RequestBody body, ResultCallback<NormalResult> callback) {
        if (getService() == null) {
            return;
        }
        subscribeInActivity(null, null, applySchedulers(getService().deleteAccount(body), Schedulers.io(), AndroidSchedulers.mainThread(), callback));
    }
}
