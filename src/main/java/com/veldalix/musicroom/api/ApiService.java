/*
 * Declares the student app's HTTP endpoints for Retrofit, which builds each annotated method into
 * a request against the base URL of the Retrofit instance that creates this interface. Nearly
 * every method returns an RxJava 1 Observable, so nothing is sent until something subscribes, and
 * each subscription sends its own request. POST methods take a caller-built okhttp RequestBody,
 * leaving its encoding to the caller, while GET methods pass plain query parameters. The two
 * methods in the WXAPI block return Call objects, which the caller must execute or enqueue.
 * Several paths are declared more than once, such as off_practice_record and unit_section_result,
 * so the method chosen sets the verb and reply type.
 */
package com.veldalix.musicroom.api;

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
import com.veldalix.musicroom.model.YKTVXToken;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.Observable;

public interface ApiService {

    /**
     * Sends the caller's body unchanged and parses the reply as UpdateVersionEntity; which fields
     * the server expects is settled wherever that body is assembled, not in this declaration.
     */
    @POST("/student/v1/update_version")
    Observable<UpdateVersionEntity> checkUpdateVersion(@Body RequestBody body);

    /**
     * Identifiers for the score travel inside the posted body rather than as query parameters. The
     * reply is parsed as ShiZouInfoEntity, while the list form, getEptViewPlayScoreList, is a
     * separate GET under the ept path.
     */
    @POST("/student/v1/view_play_score_info")
    Observable<ShiZouInfoEntity> viewPlayScoreInfo(@Body RequestBody body);

    // 线下练琴
    @POST("/student/v1/off_practice_record")
    Observable<NormalResult> submitOffPracticeRecord(@Body RequestBody body);

    /**
     * Follows the same body-in, entity-out pattern as viewPlayScoreInfo. The reply becomes a
     * HearPlayEntity, and the list of such scores comes from getEptHearPlayScoreList instead.
     */
    @POST("/student/v1/hear_play_score_info")
    Observable<HearPlayEntity> getHearPlayScoreInfo(@Body RequestBody body);

    /**
     * Like the hear-play lookup, the caller supplies the body and the reply is parsed as
     * ViewSingScoreEntity; getEptViewSingScoreList is the matching list request.
     */
    @POST("/student/v1/view_sing_score_info")
    Observable<ViewSingScoreEntity> getViewSingScoreInfo(@Body RequestBody body);

    /**
     * Shares the angel_info path with getAngelInfoByMobile. This POST form sends a body and
     * expects only a NormalResult, while the GET form reads a JYTIdentifyInfoEntity selected by
     * mobile number.
     */
    @POST("/student/v1/angel_info")
    Observable<NormalResult> postAngelInfo(@Body RequestBody body);

    // 加入演奏
    @POST("/student/v1/ept/course/join")
    Observable<TeacherRoomInfo> joinEptCourse(@Body RequestBody body);

    /**
     * The posted body comes back as a StudentUserRoom, whereas joinEptCourse and
     * getEptUnitSectionInfo, though also posted bodies, are parsed as TeacherRoomInfo.
     */
    @POST("/student/v1/student_user_room")
    Observable<StudentUserRoom> getStudentUserRoom(@Body RequestBody body);

    // 获取演奏课堂单元信息
    @POST("/student/v1/course/ept/unit_section_info")
    Observable<TeacherRoomInfo> getEptUnitSectionInfo(@Body RequestBody body);

    // 查询单元结果
    @POST("/student/v1/course/unit_section_result")
    Observable<PlayResultEntity> getUnitSectionResult(@Body RequestBody body);

    // 提交随堂测试结果
    @POST("/student/v1/oncourse_test_result")
    Observable<NormalResult> submitOncourseTestResult(@Body RequestBody body);

    // 提交打分的视频
    @POST("/student/v1/score_video")
    Observable<NormalResult> submitScoreVideo(@Body RequestBody body);

    // 提交浏览打分视频
    @POST("/student/v1/scorevideoview")
    Observable<NormalResult> submitScoreVideoView(@Body RequestBody body);

    // 提交点赞打分视频
    @POST("/student/v1/scorevideothumbup")
    Observable<NormalResult> submitScoreVideoThumbUp(@Body RequestBody body);

    /**
     * This is the write side of user_score_setting. getUserScoreSetting reads the same path with
     * GET and a mobile query, returning UserScoreSettingEntity instead of the bare NormalResult
     * returned here.
     */
    @POST("/student/v1/user_score_setting")
    Observable<NormalResult> updateUserScoreSetting(@Body RequestBody body);

    /**
     * Only a NormalResult comes back, so the outcome lives in its status and message. Through
     * ResultCallback, status 0 reaches onSuccess and any other status reaches showMessage.
     */
    @POST("/student/v1/check_password")
    Observable<NormalResult> checkPassword(@Body RequestBody body);

    /**
     * Returns a NormalResult. When it is handled through ResultCallback, a status of 108 logs the
     * local user out before the message is shown, and any other nonzero status only shows the
     * message.
     */
    @POST("/student/v1/delete_account")
    Observable<NormalResult> deleteAccount(@Body RequestBody body);

    //------------------------------------------------------------------------------
    // WXAPI
    //------------------------------------------------------------------------------
    @GET("/cgi-bin/token")
    Call<YKTVXToken> getAccessToken(@Query("grant_type") String grantType, @Query("appid") String appid, @Query("secret") String secret);

    /**
     * The reply is a raw ResponseBody because this endpoint may return image bytes or an error JSON;
     * callers must inspect it themselves.
     */
    @POST("/wxa/getwxacodeunlimit")
    Call<ResponseBody> getWxaCode(@Query("access_token") String access_token, @Body RequestBody body);

    //------------------------------------------------------------------------------

    // 获取用户个人信息
    @GET("/student/v1/profile")
    Observable<UserInfoEntity> getProfile();

    // 获取子关卡列表
    @GET("/student/v1/sublevel_list")
    Observable<YLCGBigLevelDetailEntity> getSublevelList(@Query("level_id") int levelId);

    // 日历首页-课堂结果查询
    @GET("/student/v1/calendar/oncourse_student_result_v2")
    Observable<StudentResultEntity> getOncourseStudentResult(@Query("class_id") int classId, @Query("course_id") int courseId);

    // 获取伴奏乐曲信息
    @GET("/student/v1/accompany_score_info")
    Observable<HarmonyScoreInfoEntity> getAccompanyScoreInfo(@Query("a_accompany_id") int a_accompany_id, @Query("b_accompany_id") int b_accompany_id, @Query("score_id") int score_id);

    // 获取短信验证码
    @GET("/student/v1/smscode")
    Observable<NormalResult> getSmsCode(@Query("mobile") String mobile);

    // 获取签名列表
    @GET("/student/v1/teacher_sign_list")
    Observable<QianPiListEntity> getTeacherSignList(@Query("teacher_mobile") String teacherMobile, @Query("score_id") int scoreId);

    // 获取签名学生列表
    @GET("/student/v2/teacher_sign_student")
    Observable<QPStudentListEntity> getTeacherSignStudents(@Query("teacher_mobile") String teacherMobile, @Query("teacher_sign_id") int teacherSignId, @Query("course_system_id") int course_system_id);

    // 获取个人日报告
    @GET("/student/v1/user_day_report")
    Observable<UserDayReportEntity> getUserDayReport(@Query("mobile") String mobile, @Query("start_time") long startTime, @Query("end_time") long endTime);

    /**
     * POST twin of getSmsCode on the same smscode path. Here the caller packs the fields into a
     * body, instead of passing a single mobile query parameter.
     */
    @POST("/student/v1/smscode")
    Observable<NormalResult> postSmsCode(@Body RequestBody body);

    /**
     * Declares neither a body nor parameters, so Retrofit sends the POST with an empty body. This
     * method itself supplies nothing that identifies the user.
     */
    @POST("/student/v1/logout")
    Observable<NormalResult> logout();

    // 获取子关卡信息
    @GET("/student/v1/sublevel_info")
    Observable<YLCGSmallLevelDetailEntity> getSublevelInfo(@Query("sublevel_id") int sublevelId);

    // 获取气球游戏关卡列表
    @GET("/student/v1/balloon/sub_level_list")
    Observable<BalloonSmallLevelEntity> getBalloonSubLevelList(@Query("level_id") int levelId, @Query("student_id") int studentId);

    /**
     * GET counterpart of postAngelInfo. If mobile is null, Retrofit leaves the parameter out of
     * the URL rather than sending an empty value.
     */
    @GET("/student/v1/angel_info")
    Observable<JYTIdentifyInfoEntity> getAngelInfoByMobile(@Query("mobile") String mobile);

    // 获取学生签名
    @GET("/student/v1/student_sign")
    Observable<GetQianPiInfo> getStudentSign(@Query("student_mobile") String mobile, @Query("score_id") int scoreId);

    /**
     * Password recovery, like register and modifyPassword, goes through a caller-built body. All
     * three expect only a NormalResult, so success or failure is read from its status.
     */
    @POST("/student/v1/retrievepassword")
    Observable<NormalResult> retrievePassword(@Body RequestBody body);

    // 获取可选曲目列表
    @GET("/student/v3/calendar/optional_score_list")
    Observable<OptionalScoreListEntity> getOptionalScoreList();

    // 获取演奏类型的详情
    @GET("/student/v1/course/ept/score_info")
    Observable<ScoreYanZouEntity> getEptScoreInfo(@Query("score_id") int score_id);

    // 获取专项信息
    @GET("/student/v1/sptrain_info")
    Observable<ZhuanXiangInfoEntity> getSptrainInfo(@Query("sptrain_id") int sptrain_id, @Query("score_type") int score_type);

    /**
     * The mobile number is sent under the name student_mobile, the same query name getStudentSign
     * uses. Retrofit URL-encodes the value before it goes on the wire.
     */
    @GET("/student/v1/student_class_homepage")
    Observable<StudentClassEntity> getStudentClassHomepage(@Query("student_mobile") String mobile);

    // 注册
    @POST("/student/v1/register")
    Observable<NormalResult> register(@Body RequestBody body);

    // 获取教师可选的曲目列表
    @GET("/student/v1/calendar/teacher_optional_score_list")
    Observable<OptionalScoreListEntity> getTeacherOptionalScoreList();

    // 获取微课程信息
    @GET("/student/v1/miniscoreinfo")
    Observable<MiniScoreInfo> getMiniScoreInfo(@Query("miniscore_id") int miniscore_id);

    /**
     * This is the read side of user_score_setting, selected by mobile number;
     * updateUserScoreSetting writes to the same path by POST.
     */
    @GET("/student/v1/user_score_setting")
    Observable<UserScoreSettingEntity> getUserScoreSetting(@Query("mobile") String mobile);

    // 更新用户信息
    @POST("/student/v1/profile")
    Observable<NormalResult> updateProfile(@Body RequestBody body);

    // 获取签名每日一句
    @GET("/student/v1/signdailywords")
    Observable<QPNormalWords> getSignDailyWords();

    // 获取课程资源
    @GET("/student/v1/ept/courseresource")
    Observable<CourseResourceEntity> getCourseResource(@Query("course_id") int course_id);

    /**
     * Changes the password from a posted body and returns NormalResult. checkPassword uses a
     * separate path and is declared independently, so this interface enforces no call order
     * between the two.
     */
    @POST("/student/v1/modifypassword")
    Observable<NormalResult> modifyPassword(@Body RequestBody body);

    /**
     * GET and POST share the scoredownload path. This form takes no parameters and parses the
     * reply as ScoreDownloadEntity, while submitScoreDownload posts a body.
     */
    @GET("/student/v1/scoredownload")
    Observable<ScoreDownloadEntity> getScoreDownload();

    // 获取BKP游戏回合列表
    @GET("/student/v1/bkp/round_list")
    Observable<BKPQuestionInfoEntity> getBkpRoundList(@Query("bkp_level_id") int bkp_level_id);

    /**
     * Login posts to the v2 path, while register, logout and the other account calls stay on v1.
     * The reply is parsed as LoginUserEntity.
     */
    @POST("/student/v2/login")
    Observable<LoginUserEntity> login(@Body RequestBody body);

    // 加入课堂
    @GET("/student/v1/calendar/offcourse_park_entry")
    Observable<JoinClassInfo> getOffcourseParkEntry();

    // 获取气球子关卡设置
    @GET("/student/v1/balloon/sub_level_setting_v2")
    Observable<BalloonSettingEntity> getBalloonSubLevelSetting(@Query("sub_level_id") int sub_level_id);

    //提交教师签名
    @POST("/student/v1/teacher_sign_list")
    Observable<NormalResult> submitTeacherSignList(@Body RequestBody body);

    // 获取关卡列表
    @GET("/student/v1/level_list")
    Observable<YLCGEntity> getLevelList();

    // 获取和声曲目列表
    @GET("/student/v1/tharmony_score_list")
    Observable<HarmonyScoreListEntity> getTharmonyScoreList(@Query("tharmony_id") int tharmony_id);

    /**
     * POST side of scoredownload; unlike the GET form, it gets back only a NormalResult.
     */
    @POST("/student/v1/scoredownload")
    Observable<NormalResult> submitScoreDownload(@Body RequestBody body);

    // 用户套餐信息列表
    @GET("/student/v1/packet_list")
    Observable<PackageListEntity> getPacketList();

    // 获取合集下的曲目列表
    @GET("/student/v1/collection_score_list")
    Observable<ZhuanDiaoScoreList> getCollectionScoreList(@Query("score_id") int score_id);

    // 提交可选曲目练琴报告
    @POST("/student/v1/calendar/optional_score_report")
    Observable<ScoreReportEntity> submitOptionalScoreReport(@Body RequestBody body);

    // 获取听写比的谱子
    @GET("/student/v1/calendar/tsb_score_list")
    Observable<TSBScoreListEntity> getTsbScoreList();

    // 获取视频列表
    @GET("/student/v1/score_video_list")
    Observable<StudentVideoListEntity> getScoreVideoList(@Query("score_id") int score_id);

    // 提交BKP游戏的练习报告
    @POST("/student/v1/bkp/bkp_report")
    Observable<YLGameReportEntity> submitBkpReport(@Body RequestBody body);

    // 获取课堂日历映射
    @GET("/student/v1/calendar/study_calendar_map")
    Observable<StudyCalenderEntity> getStudyCalendarMap();

    // 获取曲目视频状态
    @GET("/student/v1/score_video_status")
    Observable<CheckScoreVideoStatus> getScoreVideoStatus(@Query("score_id") int score_id);

    // 提交气球游戏练习报告
    @POST("/student/v1/balloon/balloon_report")
    Observable<YLGameReportEntity> submitBalloonReport(@Body RequestBody body);

    // 获取BKP游戏的全局设置
    @GET("/student/v1/bkp/global_setting")
    Observable<BKPSetting> getBkpGlobalSetting();

    // 获取热力排行
    @GET("/student/v1/hot_power_rank")
    Observable<TeacherRLEntity> getHotPowerRank(@Query("opt") int opt);

    // 提交打谱练琴报告
    @POST("/student/v1/calendar/score_report_v2")
    Observable<ScoreReportEntity> submitScoreReportV2(@Body RequestBody body);

    // 获取BKP等级信息
    @GET("/student/v1/bkp/level_list")
    Observable<BKPBigLevelListEntity> getBkpLevelList();

    // 获取专项权限
    @GET("/student/v1/sptrain_permission")
    Observable<ZXPermissionEntity> getSptrainPermission(@Query("sptrain_id") int sptrain_id);

    // 更新可选曲目的信息
    @POST("/student/v1/calendar/ept/optional_score_info")
    Observable<ScoreYanZouEntity> submitEptOptionalScoreInfo(@Body RequestBody body);

    // 气球游戏关卡列表
    @GET("/student/v2/balloon/level_list")
    Observable<BalloonLevelListEntity> getBalloonLevelList();

    // 获取专项下级类型列表
    @GET("/student/v1/sub_sptrain_list")
    Observable<ZXSubTypeEntity> getSubSptrainList(@Query("sptrain_id") int sptrain_id);

    // 更新作业曲目的信息
    @POST("/student/v1/calendar/ept/homework_score_info")
    Observable<ScoreYanZouEntity> submitEptHomeworkScoreInfo(@Body RequestBody body);

    // 获取气球游戏的全局设置
    @GET("/student/v1/balloon/global_setting")
    Observable<BKPSetting> getBalloonGlobalSetting();

    // 获取常规曲目下面的列表
    @GET("/student/v1/hmtrain_info")
    Observable<CBScoreListEntity> getHmtrainInfo(@Query("hmtrain_id") int hmtrain_id);

    // 提交可选曲目的播放结果
    @POST("/student/v1/calendar/optional_play_result")
    Observable<PlayResultEntity> submitOptionalPlayResult(@Body RequestBody body);

    // 演奏常规-获取视奏列表
    @GET("/student/v1/ept/view_play_score_list")
    Observable<ShiZouListEntity> getEptViewPlayScoreList();

    // 获取常规权限
    @GET("/student/v1/hmtrain_permission")
    Observable<ZXPermissionEntity> getHmtrainPermission(@Query("hmtrain_id") int hmtrain_id);

    // 提交线下练琴记录
    @POST("/student/v1/off_practice_record")
    Observable<PlayResultEntity> submitOffPracticeRecordResult(@Body RequestBody body);

    // 获取听奏列表
    @GET("/student/v1/ept/hear_play_score_list")
    Observable<HearPlayListEntity> getEptHearPlayScoreList();

    // 提交单元结果
    @POST("/student/v1/course/unit_section_result")
    Observable<PlayResultEntity> submitUnitSectionResult(@Body RequestBody body);

    // 获取视唱列表
    @GET("/student/v1/ept/view_sing_score_list")
    Observable<ViewSingScoreListEntity> getEptViewSingScoreList();

    // 提交子关卡演奏结果
    @POST("/student/v1/sublevel_info")
    Observable<YLCGResultEntity> submitSublevelInfo(@Body RequestBody body);

    // 获取和声列表
    @GET("/student/v1/tharmony_list")
    Observable<HarmonyListEntity> getTharmonyList();

    // 提交听写比的分数
    @POST("/student/v1/calendar/tsb_score_report")
    Observable<TSBScoreReport> submitTsbScoreReport(@Body RequestBody body);

    // 获取省市数据
    @GET("/student/v1/provincecity")
    Observable<ProvinceEntity> getProvinceCity();

    // 音乐风格列表(听写比)
    @POST("/student/v1/calendar/tsb_style_list")
    Observable<TSBStyleListEntity> submitTsbStyleList(@Body RequestBody body);

    // 专项模板
    @GET("/student/v1/sptrain_list")
    Observable<ZhuanXiangListEntity> getSptrainList();

    // 更新听写比曲目的信息
    @POST("/student/v1/calendar/ept/tsb_score_info")
    Observable<ScoreYanZouEntity> submitEptTsbScoreInfo(@Body RequestBody body);

    // 获取常规模板下的所有项目
    @GET("/student/v1/hmtrain_list")
    Observable<CBListEntity> getHmtrainList();

    // 提交曲目播放结果
    @POST("/student/v1/calendar/tsb_score_result")
    Observable<PlayResultEntity> submitTsbScoreResult(@Body RequestBody body);

    // BKP游戏成绩上传
    @POST("/student/v1/bkp/play_result")
    Observable<PlayBKPResultEntity> submitBkpPlayResult(@Body RequestBody body);

    // 气球游戏成绩上传
    @POST("/student/v1/balloon/play_result")
    Observable<PlayBalloonResultEntity> submitBalloonPlayResult(@Body RequestBody body);

    // 提交消息
    @POST("/student/v1/msg")
    Observable<NormalResult> submitMsg(@Body RequestBody body);

    // 学生签名
    @POST("/student/v1/studentsign")
    Observable<NormalResult> submitStudentSign(@Body RequestBody body);
}
