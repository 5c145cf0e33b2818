package com.brarovex.http;

import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.BaseData;
import com.brarovex.http.bean.CreateDiscussionResponse;
import com.brarovex.http.bean.GetCourseByUidResponse;
import com.brarovex.http.bean.GetCourseChapterListResponse;
import com.brarovex.http.bean.GetCourseLessonByUidResponse;
import com.brarovex.http.bean.GetCourseLessonListResponse;
import com.brarovex.http.bean.GetCourseLessonMediaListResponse;
import com.brarovex.http.bean.GetCourseLessonPretestListResponse;
import com.brarovex.http.bean.GetDiscussionLisResponse;
import com.brarovex.http.bean.GetOrderByUidResponse;
import com.brarovex.http.bean.GetSignedupCourseListResponse;
import com.brarovex.http.bean.LoginLinkVerifyCaptchaResponse;
import com.brarovex.http.bean.LoginWithMobileVerifyCaptchaResponse;
import com.brarovex.http.bean.PostCourseLessonMediaPlayingDataResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * 请求接口
 */
public interface OkHttpApi {

    /**
     * 微信三方登录
     *
     * @param mQueryMap 公用参数
     * @param record    参数
     */
    @POST("passport/login/oauth/action-wxauth")
    Observable<BaseBean<LoginWithMobileVerifyCaptchaResponse>> LoginWithOAuthByWechatApp(@QueryMap Map<String, Object> mQueryMap,
                                                                  @Body RequestBody record);

    /**
     * 发送验证码 （App）
     *
     * @param mQueryMap 公用参数
     * @param record    参数 手机号
     */
    @POST("passport/login/mobile/action-send-captcha")
    Observable<BaseBean<BaseData>> loginWithMobileSendCaptcha(@QueryMap Map<String, Object> mQueryMap,
                                                              @Body Map<String, Object> record);

    /**
     * 验证码登录手机号验证（App）
     *
     * @param mQueryMap 公用参数
     * @param record    参数 手机号及验证码
     */
    @POST("passport/login/mobile/action-verify-captcha")
    Observable<BaseBean<LoginWithMobileVerifyCaptchaResponse>> loginWithMobileVerifyCaptcha(@QueryMap Map<String, Object> mQueryMap,
                                                                                            @Body Map<String, Object> record);

    /**
     * 登陆验证设备
     *
     * @param mQueryMap 公用参数
     * @param record    参数 设备信息
     */
    @POST("passport/login/mobile/action-verify-device")
    Observable<BaseBean<LoginWithMobileVerifyCaptchaResponse>> loginWithMobileVerifyDevice(@QueryMap Map<String, Object> mQueryMap,
                                                                                           @Body Map<String, Object> record);

    /**
     * 刷新TOKEN （App）
     *
     * @param mQueryMap 公用参数
     * @param record    请求体
     */
    @POST("passport/token/action-refresh")
    Observable<BaseBean<LoginWithMobileVerifyCaptchaResponse>> refreshToken(@Body RequestBody record,
                                                                            @QueryMap Map<String, Object> mQueryMap);

    /**
     * 获取订单详情
     *
     * @param uId       订单ID
     * @param mQueryMap 公用参数
     */
    @GET("trading/order/i-{ORDERUID}")
    Observable<BaseBean<GetOrderByUidResponse>> GetOrderByUid(@Path("ORDERUID") String uId,
                                                              @QueryMap Map<String, Object> mQueryMap);

    /**
     * 获取已报班的课程列表
     *
     * @param mQueryMap 公用参数
     */
    @GET("instruction/course/list")
    Observable<BaseBean<GetSignedupCourseListResponse>> getSignedupCourseList(@QueryMap Map<String, Object> mQueryMap);

    /**
     * 获取课程信息
     *
     * @param uId       课程ID
     * @param mQueryMap 公用参数
     */
    @GET("instruction/course/i-{COURSEUID}")
    Observable<BaseBean<GetCourseByUidResponse>> getCourseByUid(@Path("COURSEUID") String uId,
                                                                @QueryMap Map<String, Object> mQueryMap);

    /**
     * 获取课程的课时列表
     *
     * @param uId       课程ID
     * @param mQueryMap 公用参数
     */
    @GET("instruction/course/i-{COURSEUID}/lesson/list")
    Observable<BaseBean<GetCourseLessonListResponse>> getCourseLessonList(@Path("COURSEUID") String uId,
                                                                          @QueryMap Map<String, Object> mQueryMap);

    /**
     * 获取课时信息
     *
     * @param cUId       课程ID
     * @param lUId       课时ID
     * @param mQueryMap  公用参数
     */
    @GET("instruction/course/i-{COURSEUID}/lesson/i-{LESSONUID}")
    Observable<BaseBean<GetCourseLessonByUidResponse>> getCourseLessonByUid(@Path("COURSEUID") String cUId,
                                                                            @Path("LESSONUID") String lUId,
                                                                            @QueryMap Map<String, Object> mQueryMap);

    /**
     * 提交课时签到
     *
     * @param cuId       课程ID
     * @param luId       课时ID
     * @param mQueryMap  公用参数
     */
    @POST("instruction/course/i-{COURSEUID}/lesson/i-{LESSONUID}/action-clockin")
    Observable<BaseBean<BaseData>> PostCourseLessonClockinData(@Path("COURSEUID") String cuId,
                                                               @Path("LESSONUID") String luId,
                                                               @QueryMap Map<String, Object> mQueryMap);

    /**
     * 获取课时的课前测试列表
     *
     * @param cuId       课程ID
     * @param luId       课时ID
     * @param mQueryMap  公用参数
     */
    @GET("instruction/course/i-{COURSEUID}/lesson/i-{LESSONUID}/pretest/list")
    Observable<BaseBean<GetCourseLessonPretestListResponse>> GetCourseLessonPretestList(@Path("COURSEUID") String cuId,
                                                                                        @Path("LESSONUID") String luId,
                                                                                        @QueryMap Map<String, Object> mQueryMap);

    /**
     * 获取课时的课后测试列表
     *
     * @param cuId       课程ID
     * @param luId       课时ID
     * @param mQueryMap  公用参数
     */
    @GET("instruction/course/i-{COURSEUID}/lesson/i-{LESSONUID}/postquiz/list")
    Observable<BaseBean<GetCourseLessonPretestListResponse>> GetCourseLessonProquizList(@Path("COURSEUID") String cuId,
                                                                                        @Path("LESSONUID") String luId,
                                                                                        @QueryMap Map<String, Object> mQueryMap);

    /**
     * 获取课时的媒体列表
     *
     * @param cuId       课程ID
     * @param luId       课时ID
     * @param mQueryMap  公用参数
     */
    @GET("instruction/course/i-{COURSEUID}/lesson/i-{LESSONUID}/media/list")
    Observable<BaseBean<GetCourseLessonMediaListResponse>> GetCourseLessonMediaList(@Path("COURSEUID") String cuId,
                                                                                    @Path("LESSONUID") String luId,
                                                                                    @QueryMap Map<String, Object> mQueryMap);

    /**
     * 获取课程的章节列表
     *
     * @param mQueryMap  公用参数
     */
    @GET("instruction/course/i-{COURSEUID}/chapter/list")
    Observable<BaseBean<GetCourseChapterListResponse>> GetCourseChapterList(@Path("COURSEUID") String cuId,
                                                                            @QueryMap Map<String, Object> mQueryMap);

    /**
     * 发送媒体学习数据
     *
     * @param mQueryMap  公用参数
     * @param mRequestBody  请求基体
     */
    @POST("instruction/course/i-{COURSEUID}/lesson/i-{LESSONUID}/media/action-learn")
    Observable<BaseBean<PostCourseLessonMediaPlayingDataResponse>> PostCourseLessonMediaPlayingData(@Path("COURSEUID") String cuId,
                                                                                                    @Path("LESSONUID") String luId,
                                                                                                    @QueryMap Map<String, Object> mQueryMap,
                                                                                                    @Body RequestBody mRequestBody);

    /**
     * 发送课前测试学习数据
     *
     * @param mQueryMap  公用参数
     */
    @POST("instruction/course/i-{COURSEUID}/lesson/i-{LESSONUID}/pretest/action-learn")
    Observable<BaseBean<BaseData>> PostCourseLessonPrestestLearningData(@Path("COURSEUID") String cuId,
                                                                        @Path("LESSONUID") String luId,
                                                                        @QueryMap Map<String, Object> mQueryMap,
                                                                        @Body RequestBody mContent);
    /**
     * 关联手机号发送验证码
     *
     * @param mQueryMap  公用参数
     */
    @POST("passport/login/link/action-send-captcha")
    Observable<BaseBean<BaseData>> LoginLinkSendCaptcha(@QueryMap Map<String, Object> mQueryMap,
                                                        @Body Map<String, Object> record);

    /**
     * 关联手机号校验验证码
     *
     * @param mQueryMap  公用参数
     */
    @POST("passport/login/link/action-verify-captcha")
    Observable<BaseBean<LoginLinkVerifyCaptchaResponse>> LoginLinkVerifyCaptcha(@QueryMap Map<String, Object> mQueryMap,
                                                                                @Body RequestBody mContent);

    /**
     * 提交反馈
     *
     * @param mQueryMap  公用参数
     */
    @POST("instruction/feedback")
    Observable<BaseBean<BaseData>> CreateFeedback(@QueryMap Map<String, Object> mQueryMap,
                                                  @Body RequestBody mContent);

    /**
     * 获取讨论列表
     *
     * @param mQueryMap 公用参数
     */
    @GET("instruction/discussion/list")
    Observable<BaseBean<GetDiscussionLisResponse>> getDiscussionList(@QueryMap Map<String, Object> mQueryMap);

    /**
     * 创建一个新的讨论
     *
     * @param mQueryMap 公用参数
     */
    @POST("instruction/discussion")
    Observable<BaseBean<CreateDiscussionResponse>> CreateDiscussion(@QueryMap Map<String, Object> mQueryMap,
                                                                    @Body RequestBody mContent);

    /**
     *获取讨论的回复列表
     *
     * @param mQueryMap 公用参数
     */
    @GET("instruction/discussion/i-{DISCUSSIONUID}/reply/list")
    Observable<BaseBean<GetDiscussionLisResponse>> GetDiscussionReplyList(@Path("DISCUSSIONUID") String DISCUSSIONUID,
                                                                          @QueryMap Map<String, Object> mQueryMap);
    /**
     *删除讨论
     *
     * @param mQueryMap 公用参数
     */
    @DELETE("instruction/discussion/i-{DISCUSSIONUID}")
    Observable<BaseBean<BaseData>> DeleteDiscussion(@Path("DISCUSSIONUID") String DISCUSSIONUID,
                                                    @QueryMap Map<String, Object> mQueryMap);

    /**
     * 发送课后测试学习数据
     *
     * @param mQueryMap  公用参数
     */
    @POST("instruction/course/i-{COURSEUID}/lesson/i-{LESSONUID}/postquiz/action-learn")
    Observable<BaseBean<BaseData>> PostCourseLessonPostquizLearningData(@Path("COURSEUID") String COURSEUID,
                                                                        @Path("LESSONUID") String LESSONUID,
                                                                        @QueryMap Map<String, Object> mQueryMap,
                                                                        @Body RequestBody mContent);

}
