/*
 * Static request builders for the course, login, discussion, quiz, feedback and order endpoints.
 * Each method fills a query map, most often taken from HashMapUtils.instance().reqeustMap() with
 * flags such as require_learning_data or scene added, and for writes also a body map. It then asks
 * the passed OkHttpApi for the matching call and hands that call, with the listener, to
 * OkHttpService.getInstance().callBack. Results reach the caller only through the NetWorkListener,
 * which is typed to the BaseBean of each response class. Some bodies are turned into a RequestBody
 * by BodyUtils.bodyMap and others go to OkHttpApi as a plain map, as each OkHttpApi signature
 * takes them.
 */
package com.brarovex.http;

import android.text.TextUtils;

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
import com.brarovex.http.bean.PostCourseLessonPrestestLearningRequest;
import com.brarovex.http.utils.BodyUtils;
import com.brarovex.http.utils.HashMapUtils;
import com.brarovex.http.utils.NetWorkListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 网络接口
 */
public class Cb_NetApi {

    /**
     * 获取已报名课程列表
     *
     * @param loginService
     * @param listener
     */
    public static void onNetGetSignedupCourseList(OkHttpApi loginService, NetWorkListener<BaseBean<GetSignedupCourseListResponse>> listener) {
        // Both flags go into the query map: learning progress is requested, and scene is fixed to
        // DESKTOP for every call of this method.
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        queryMap.put("require_learning_data", true);
        queryMap.put("scene", "DESKTOP");
        OkHttpService.getInstance().callBack(loginService.getSignedupCourseList(queryMap), listener);
    }

    /**
     * 获取课程章节列表
     *
     * @param loginService
     * @param courseUid
     * @param listener
     */
    public static void onNetGetCourseChapterList(OkHttpApi loginService, String courseUid, NetWorkListener<BaseBean<GetCourseChapterListResponse>> listener) {
        // courseUid is passed to GetCourseChapterList as its own argument, apart from the query
        // map, which gains only require_learning_data here.
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        queryMap.put("require_learning_data", true);
        OkHttpService.getInstance().callBack(loginService.GetCourseChapterList(courseUid, queryMap), listener);
    }

    /**
     * 刷新token
     *
     * @param loginService
     * @param refreshToken
     * @param listener
     */
    public static void onRefreshToken(OkHttpApi loginService, String refreshToken, NetWorkListener<BaseBean<LoginWithMobileVerifyCaptchaResponse>> listener) {
        // The refresh token goes into a fresh HashMap that BodyUtils.bodyMap turns into the
        // request body, while the base request map is passed as a separate argument.
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("refresh_token", refreshToken);
        RequestBody bodyMap = BodyUtils.bodyMap(queryMap);
        OkHttpService.getInstance().callBack(loginService.refreshToken(bodyMap, HashMapUtils.instance().reqeustMap()), listener);
    }

    /**
     * Fetches one course by uid and asks for both learning data and sign-up data in the same
     * request.
     */
    public static void initGetCourseByUid(OkHttpApi loginService, String courseUid, NetWorkListener<BaseBean<GetCourseByUidResponse>> listener) {
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        queryMap.put("require_learning_data", true);
        queryMap.put("require_signup_data", true);
        OkHttpService.getInstance().callBack(loginService.getCourseByUid(courseUid, queryMap), listener);
    }

    /**
     * 登录，发验证码
     *
     * @param loginService
     * @param phoneNum
     * @param listener
     */
    public static void initLoginWithMobileSendCaptcha(OkHttpApi loginService, String phoneNum, NetWorkListener<BaseBean<BaseData>> listener) {
        // This body is a plain map given straight to OkHttpApi, with no BodyUtils conversion, and
        // the country code is fixed at 86 for every number sent.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("mobile_countrycode", "86");
        bodyMap.put("mobile_number", phoneNum);
        OkHttpService.getInstance().callBack(loginService.loginWithMobileSendCaptcha(HashMapUtils.instance().reqeustMap(), bodyMap), listener);
    }

    /**
     * 绑定手机号，发验证码
     *
     * @param loginService
     * @param listener
     */
    public static void LoginLinkSendCaptcha(OkHttpApi loginService, String phoneNum, String secret, NetWorkListener<BaseBean<BaseData>> listener) {
        // The body is the same as in initLoginWithMobileSendCaptcha plus the caller's secret,
        // which LoginLinkVerifyCaptcha also puts in its body together with the captcha.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("secret", secret);
        bodyMap.put("mobile_countrycode", "86");
        bodyMap.put("mobile_number", phoneNum);
        OkHttpService.getInstance().callBack(loginService.LoginLinkSendCaptcha(HashMapUtils.instance().reqeustMap(), bodyMap), listener);
    }

    /**
     * 登录，验证码登录
     *
     * @param loginService
     * @param phoneNum
     * @param listener
     */
    public static void initLoginWithMobileVerifyCaptcha(OkHttpApi loginService, String phoneNum, String authCode, NetWorkListener<BaseBean<LoginWithMobileVerifyCaptchaResponse>> listener) {
        // authCode is sent under the key captcha, next to the same fixed 86 country code and the
        // phone number.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("mobile_countrycode", "86");
        bodyMap.put("mobile_number", phoneNum);
        bodyMap.put("captcha", authCode);
        OkHttpService.getInstance().callBack(loginService.loginWithMobileVerifyCaptcha(HashMapUtils.instance().reqeustMap(), bodyMap), listener);
    }

    /**
     * 微信登录
     *
     * @param scoolService
     * @param code
     * @param listener
     */
    public static void LoginWithOAuthByWechatApp(OkHttpApi scoolService, String code, NetWorkListener<BaseBean<LoginWithMobileVerifyCaptchaResponse>> listener) {
        Map<String, Object> qMap = new HashMap<>();
        // The same app id that MyApplication registers with the WeChat SDK.
        qMap.put("app_id", OkHttpConfig.WX_APP_ID);
        qMap.put("code", code);
        // The WeChat code and app_id travel in the body built from qMap, while scene=WXAPP is
        // added only to the query map.
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        queryMap.put("scene", "WXAPP");
        OkHttpService.getInstance().callBack(scoolService.LoginWithOAuthByWechatApp(queryMap, BodyUtils.bodyMap(qMap)), listener);
    }

    /**
     * 绑定手机号
     *
     * @param scoolService
     * @param phoneNum
     * @param authCode
     * @param secret
     * @param listener
     */
    public static void LoginLinkVerifyCaptcha(OkHttpApi scoolService, String phoneNum, String authCode, String secret, boolean is_affirmed, NetWorkListener<BaseBean<LoginLinkVerifyCaptchaResponse>> listener) {
        // Phone number, captcha, secret and is_affirmed all go in one body, and is_affirmed is
        // stored as a boolean, not a string. The query scene is OAUTH here, not the WXAPP used by
        // LoginWithOAuthByWechatApp.
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("mobile_countrycode", "86");
        qMap.put("mobile_number", phoneNum);
        qMap.put("captcha", authCode);
        qMap.put("secret", secret);
        qMap.put("is_affirmed", is_affirmed);
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        queryMap.put("scene", "OAUTH");
        OkHttpService.getInstance().callBack(scoolService.LoginLinkVerifyCaptcha(queryMap, BodyUtils.bodyMap(qMap)), listener);
    }

    /**
     * 验证设备，
     *
     * @param loginService
     * @param token
     * @param listener
     */
    public static void initLoginWithMobileVerifyDevice(OkHttpApi loginService, String token, NetWorkListener<BaseBean<LoginWithMobileVerifyCaptchaResponse>> listener) {
        // Only the token is sent, as a plain body map; the query is the unchanged base request
        // map.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("token", token);
        OkHttpService.getInstance().callBack(loginService.loginWithMobileVerifyDevice(HashMapUtils.instance().reqeustMap(), bodyMap), listener);
    }

    /**
     * 获取课程包的课程列表
     *
     * @param loginService
     * @param listener
     */
    public static void getCourseLessonList(OkHttpApi loginService, String courseUid, String chapterUid, NetWorkListener<BaseBean<GetCourseLessonListResponse>> listener) {
        // chapterUid goes into the query as chapter_uid, while courseUid is a separate argument to
        // getCourseLessonList.
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        queryMap.put("require_learning_data", true);
        queryMap.put("chapter_uid", chapterUid);
        OkHttpService.getInstance().callBack(loginService.getCourseLessonList(courseUid, queryMap), listener);
    }

    /**
     * 获取课程课程
     *
     * @param loginService
     * @param listener
     */
    public static void getCourseLessonByUid(OkHttpApi loginService, String courseUid, String lessonUid, NetWorkListener<BaseBean<GetCourseLessonByUidResponse>> listener) {
        // Adds require_attachment on top of require_learning_data, so one lesson request asks for
        // both kinds of data.
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        queryMap.put("require_learning_data", true);
        queryMap.put("require_attachment", true);
        OkHttpService.getInstance().callBack(loginService.getCourseLessonByUid(courseUid, lessonUid, queryMap), listener);
    }

    /**
     * 获取评论列表
     *
     * @param loginService
     * @param listener
     */
    public static void getDiscussionList(OkHttpApi loginService, int limit, int page, String lessonUid, NetWorkListener<BaseBean<GetDiscussionLisResponse>> listener) {
        // limit and page come from the caller unchanged, and require_reply is set on every call,
        // so replies are asked for together with the discussions of lessonUid.
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        queryMap.put("limit", limit);
        queryMap.put("page", page);
        queryMap.put("lesson_uid", lessonUid);
        queryMap.put("require_reply", true);
        OkHttpService.getInstance().callBack(loginService.getDiscussionList(queryMap), listener);
    }

    /**
     * 获取评论回复列表
     *
     * @param loginService
     * @param page
     * @param discussionUid
     * @param listener
     */
    public static void getDiscussionReplyList(OkHttpApi loginService, int page, String discussionUid, NetWorkListener<BaseBean<GetDiscussionLisResponse>> listener) {
        // The page size is fixed at 10 here, while getDiscussionList lets the caller choose limit.
        // discussionUid is passed as its own argument and is not put in the query.
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        queryMap.put("limit", 10);
        queryMap.put("page", page);
        OkHttpService.getInstance().callBack(loginService.GetDiscussionReplyList(discussionUid, queryMap), listener);
    }

    /**
     * 发表评论
     *
     * @param loginService
     * @param content
     * @param replyTargetDiscussionUid
     * @param lessonUid
     * @param listener
     */
    public static void createDiscussion(OkHttpApi loginService, String content, String replyTargetDiscussionUid, String lessonUid, NetWorkListener<BaseBean<CreateDiscussionResponse>> listener) {
        // The body takes the shape {content, lesson:{uid}, reply_target_discussion:{uid}}. With
        // content "hi", lessonUid "L1" and an empty reply uid, it becomes {content:"hi",
        // lesson:{uid:"L1"}}.
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("content", content);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", lessonUid);
        qMap.put("lesson", map);
        // The reply target is added only when replyTargetDiscussionUid is neither null nor empty.
        // Otherwise the key reply_target_discussion is left out of the body entirely.
        if (!TextUtils.isEmpty(replyTargetDiscussionUid)) {
            Map<String, Object> replyTargetMap = new HashMap<>();
            replyTargetMap.put("uid", replyTargetDiscussionUid);
            qMap.put("reply_target_discussion", replyTargetMap);
        }
        OkHttpService.getInstance().callBack(loginService.CreateDiscussion(HashMapUtils.instance().reqeustMap(), BodyUtils.bodyMap(qMap)), listener);
    }

    /**
     * 删除评论
     *
     * @param loginService
     * @param discussionUid
     * @param listener
     */
    public static void deleteDiscussion(OkHttpApi loginService, String discussionUid, NetWorkListener<BaseBean<BaseData>> listener) {
        // Sends no body and no extra query flags: discussionUid alone picks the discussion to
        // delete.
        OkHttpService.getInstance().callBack(loginService.DeleteDiscussion(discussionUid, HashMapUtils.instance().reqeustMap()), listener);
    }

    /**
     * 获取课程测试
     *
     * @param loginService
     * @param listener
     */
    public static void GetCourseLessonPretestList(OkHttpApi loginService, String courseUid, String lessonUid, NetWorkListener<BaseBean<GetCourseLessonPretestListResponse>> listener) {
        // The base request map is sent with no added flags; course and lesson are given only
        // through the two uids.
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        OkHttpService.getInstance().callBack(loginService.GetCourseLessonPretestList(courseUid, lessonUid, queryMap), listener);
    }

    /**
     * 用户提交试卷作答数据
     *
     * @param loginService
     * @param listener
     */
    public static void PostCourseLessonPrestestLearningData(OkHttpApi loginService, String courseUid, String lessonUid, List<PostCourseLessonPrestestLearningRequest> list, NetWorkListener<BaseBean<BaseData>> listener) {
        // The answers are placed as is under the key results, so an empty list still sends a
        // results key with an empty value.
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("results", list);
        OkHttpService.getInstance().callBack(loginService.PostCourseLessonPrestestLearningData(courseUid, lessonUid, HashMapUtils.instance().reqeustMap(), BodyUtils.bodyMap(qMap)), listener);
    }

    /**
     * 获取随堂测试
     *
     * @param loginService
     * @param courseUid
     * @param lessonUid
     * @param listener
     */
    public static void GetCourseLessonProquizList(OkHttpApi loginService, String courseUid, String lessonUid, NetWorkListener<BaseBean<GetCourseLessonPretestListResponse>> listener) {
        // Uses the same response type as GetCourseLessonPretestList, so both quiz lists are parsed
        // into GetCourseLessonPretestListResponse.
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        OkHttpService.getInstance().callBack(loginService.GetCourseLessonProquizList(courseUid, lessonUid, queryMap), listener);
    }

    /**
     * 用户提交试卷作答数据
     *
     * @param loginService
     * @param courseUid
     * @param lessonUid
     * @param list
     * @param listener
     */
    public static void PostCourseLessonPostquizLearningData(OkHttpApi loginService, String courseUid, String lessonUid, List<PostCourseLessonPrestestLearningRequest> list, NetWorkListener<BaseBean<BaseData>> listener) {
        // The body has the same results shape as in PostCourseLessonPrestestLearningData; only the
        // OkHttpApi method called differs.
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("results", list);
        OkHttpService.getInstance().callBack(loginService.PostCourseLessonPostquizLearningData(courseUid, lessonUid, HashMapUtils.instance().reqeustMap(), BodyUtils.bodyMap(qMap)), listener);
    }

    public static void CreateFeedback(OkHttpApi loginService, Map<String, Object> map, NetWorkListener<BaseBean<BaseData>> listener) {
        // The caller's map becomes the body as it is, with no keys added here, so the caller must
        // supply every feedback field.
        OkHttpService.getInstance().callBack(loginService.CreateFeedback(HashMapUtils.instance().reqeustMap(), BodyUtils.bodyMap(map)), listener);
    }

    /**
     * 获取课程课程视频列表
     *
     * @param loginService
     * @param listener
     */
    public static void GetCourseLessonMediaList(OkHttpApi loginService, String courseUid, String lessonUid, NetWorkListener<BaseBean<GetCourseLessonMediaListResponse>> listener) {
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        // Adds nothing to the base request map; the media list is chosen only by courseUid and
        // lessonUid.
        OkHttpService.getInstance().callBack(loginService.GetCourseLessonMediaList(courseUid, lessonUid, queryMap), listener);
    }

    /**
     * 上报视频观看时长
     *
     * @param loginService
     * @param courseUid
     * @param lessonUid
     * @param map
     * @param listener
     */
    public static void PostCourseLessonMediaPlayingData(OkHttpApi loginService, String courseUid, String lessonUid, Map<String, Object> map, NetWorkListener<BaseBean<PostCourseLessonMediaPlayingDataResponse>> listener) {
        // scene=PLAYING goes in the query, and the caller's playing data is nested under the
        // single key result, unlike the results list sent by the quiz posts.
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        queryMap.put("scene", "PLAYING");
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("result", map);
        OkHttpService.getInstance().callBack(loginService.PostCourseLessonMediaPlayingData(courseUid, lessonUid, queryMap, BodyUtils.bodyMap(qMap)), listener);
    }

    /**
     * 打卡
     *
     * @param loginService
     * @param courseUid
     * @param lessonUid
     * @param listener
     */
    public static void PostCourseLessonClockinData(OkHttpApi loginService, String courseUid, String lessonUid, NetWorkListener<BaseBean<BaseData>> listener) {
        // Sends no body and no extra query flags; the course and lesson uids alone identify the
        // clock-in.
        OkHttpService.getInstance().callBack(loginService.PostCourseLessonClockinData(courseUid, lessonUid, HashMapUtils.instance().reqeustMap()), listener);
    }

    /**
     * 获取订单详情
     *
     * @param loginService
     * @param orderUid
     * @param listener
     */
    public static void GetOrderByUid(OkHttpApi loginService, String orderUid, NetWorkListener<BaseBean<GetOrderByUidResponse>> listener) {
        Map<String, Object> queryMap = HashMapUtils.instance().reqeustMap();
        // require_express asks for express data in the same response as the order details.
        queryMap.put("require_express", true);
        OkHttpService.getInstance().callBack(loginService.GetOrderByUid(orderUid, queryMap), listener);
    }
}
