/*
 * Holds the ARouter paths of the app's screens and one open method per screen. Each open method
 * builds a postcard for a path, attaches extras under fixed keys, and navigates; the target screen
 * must read the same key names. ARouter treats the first path segment as the group, so these paths
 * fall into the groups main, guide, login, learning and profile.
 */
package com.selnenex.brarovex.ui;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarovex.http.bean.GetCourseByUidResponse;
import com.brarovex.http.bean.GetDiscussionLisResponse;
import com.brarovex.library.BaseActivity;

public class RoutingTable {

    public static final String MainActivity = "/main/MainActivity";
    public static final String GuideActivity = "/guide/GuideActivity";


    public static final String LoginSmsActivity = "/login/LoginSmsActivity";
    public static final String LoginActivity = "/login/LoginActivity";
    public static final String GetSMSCodeActivity = "/login/GetSMSCodeActivity";


    //首页
    public static final String SignedupCourseActivity = "/learning/SignedupCourseActivity";//已报名课程
    public static final String StepActivity = "/learning/StepActivity";//课程步骤
    public static final String DisCussionListActivity = "/learning/DisCussionListActivity";//课程讨论列表
    public static final String DisCussionReplyListActivity = "/learning/DisCussionReplyListActivity";//课程讨论回复列表
    public static final String PreTestActivity = "/learning/PreTestActivity";//预测试列表
    public static final String PostquizActivity = "/learning/PostquizActivity";//测试
    public static final String VideoActivity = "/learning/VideoActivity";//视频
    public static final String TbsWebViewActivity = "/learning/TbsWebViewActivity";//TBS文件预览
    public static final String JsBridgeWebActivity = "/learning/JsBridgeWebActivity";//网页浏览
    public static final String RecruitmentActivity = "/learning/RecruitmentActivity";//报名

    public static final String AboutUsActivity = "/profile/AboutUsActivity";//关于我们

    /**
     * @description  到首页
     */
    public static void openMainActivity(){
        // Navigates with no extras and no caller Context, so ARouter starts the screen from the
        // context it was initialised with.
        ARouter.getInstance().build(MainActivity)
                .navigation();
    }

    /**
     * @description  到引导页
     */
    public static void openGuideActivity(){
        ARouter.getInstance().build(GuideActivity)
                .navigation();
    }


    /**
     * @description  到授权登录
     */
    public static void openLoginSmsActivity(String secret, boolean isShowWxLogin){


        // secret and isShowWxLogin are passed as extras under keys of the same names.
        ARouter.getInstance().build(LoginSmsActivity)
                .withString("secret",secret)
                .withBoolean("isShowWxLogin",isShowWxLogin)
                .navigation();
    }


    /**
     * @description  到密码登录
     */
    public static void openLoginActivity(){


        // Called by MainActivity when the user is not logged in; it passes no extras.
        ARouter.getInstance().build(LoginActivity)
                .navigation();
    }


    /**
     * @description  到获取验证码
     */
    public static void openGetSMSCodeActivity( String phoneNum,String secret){


        // phoneNum and secret are sent under their parameter names.
        ARouter.getInstance().build(GetSMSCodeActivity)
                .withString("phoneNum",phoneNum)
                .withString("secret",secret)
                .navigation();
    }


    /**
     * @description  到已报名课程
     */
    public static void openSignedupCourseActivity(Context activity, int requestCode){
        // The Context is cast to BaseActivity, so callers must pass a BaseActivity. This
        // requestCode form starts the screen for a result that comes back to that activity.
        ARouter.getInstance().build(SignedupCourseActivity).navigation((BaseActivity)activity,requestCode);
    }

    /**
     * @description  到课程步骤
     */
    public static void openStepActivity(String courseUid,String uid,int position){
        // The uid parameter is sent under the key lessonUid, as in the other lesson routes,
        // together with courseUid and the int position.
        ARouter.getInstance().build(StepActivity)
                .withString("courseUid",courseUid)
                .withString("lessonUid",uid)
                .withInt("position",position)
                .navigation();
    }

    /**
     * @description  到课程讨论列表
     */
    public static void openDisCussionListActivity(String uid){
        ARouter.getInstance().build(DisCussionListActivity).withString("lessonUid",uid).navigation();
    }

    /**
     * @description  到课程讨论回复列表
     */
    public static void openDisCussionReplyListActivity(GetDiscussionLisResponse.ItemsDTO data,String lessonUid){
        // The discussion item goes under key data and the lesson id under lessonUid.
        ARouter.getInstance().build(DisCussionReplyListActivity)
                .withSerializable("data", data)
                .withString("lessonUid",lessonUid)
                .navigation();
    }

    /**
     * @description  到预测试列表
     */
    public static void openPreTestActivity(String courseUid,String uid,String title){
        // Sends courseUid, lessonUid and title, the same extras as openVideoActivity.
        ARouter.getInstance().build(PreTestActivity)
                .withString("courseUid",courseUid)
                .withString("lessonUid",uid)
                .withString("title",title)
                .navigation();
    }

    /**
     * @description  到测试
     */
    public static void openPostquizActivity(String courseUid,String uid,int stepSize, boolean hasFeedback){
        // stepSize and hasFeedback are added to the course and lesson ids.
        ARouter.getInstance().build(PostquizActivity)
                .withString("courseUid",courseUid)
                .withString("lessonUid",uid)
                .withInt("stepSize",stepSize)
                .withBoolean("hasFeedback",hasFeedback)
                .navigation();
    }

    /**
     * @description  到视频
     */
    public static void openVideoActivity(String courseUid,String uid,String title){
        ARouter.getInstance().build(VideoActivity)
                .withString("courseUid",courseUid)
                .withString("lessonUid",uid)
                .withString("title",title)
                .navigation();
    }

    /**
     * @description  到文件浏览
     */
    public static void openTbsWebViewActivity(String title,String filePath){
        // filePath and title go to the file preview screen under their own names.
        ARouter.getInstance().build(TbsWebViewActivity)
                .withString("title",title)
                .withString("filePath",filePath)
                .navigation();
    }

    /**
     * @description  到js文件浏览
     */
    public static void openJsBridgeWebActivity(GetCourseByUidResponse.SignupDataDTO data, String url){

        // Uses the same path as the URL-only overload, plus the signup data under key data. The
        // receiver must allow data to be absent when the other overload was used.
        ARouter.getInstance().build(JsBridgeWebActivity)
                .withSerializable("data",data)
                .withString("url",url)
                .navigation();
    }

    /**
     * @description  到js文件浏览
     */
    public static void openJsBridgeWebActivity(String url){
        // Used by UserAgreementDialog to open the agreement and privacy pages.
        ARouter.getInstance().build(JsBridgeWebActivity)
                .withString("url",url)
                .navigation();
    }


    /**
     * @description  到报名
     */
    public static void openRecruitmentActivity(String courseUid){
        // The course id is sent under the key orderUid, not courseUid, so the receiver must read
        // orderUid.
        ARouter.getInstance().build(RecruitmentActivity)
                .withString("orderUid",courseUid)
                .navigation();
    }


    /**
     * @description  到关于我们
     */
    public static void openAboutUsActivity(){
        // Opens About Us with no extras.
        ARouter.getInstance().build(AboutUsActivity)
                .navigation();
    }


}
