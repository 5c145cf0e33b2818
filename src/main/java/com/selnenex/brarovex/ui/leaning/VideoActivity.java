/*
 * Plays the teaching video of a course lesson full screen and reports watched ranges so the server
 * can judge when the lesson step is done. initData builds the player and its controls, starts a
 * three-minute report timer and requests the lesson's media list; the first TEACHING item is
 * played through setVideoUrl. rang holds the start and end second of the segment being reported,
 * and startTime holds a clock value in seconds. Play-state changes, seek-bar moves, the back
 * button and the timer set rang[1] and post; a successful post moves rang[0] to the current
 * position. The last watched second and a learned flag are kept in SharedPreferences under the
 * media uid.
 */
package com.selnenex.brarovex.ui.leaning;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.selnenex.brarovex.MyApplication;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.ui.RoutingTable;
import com.selnenex.brarovex.dialog.CommonTipsDialog;
import com.selnenex.brarovex.dialog.StepFinishDialog;
import com.selnenex.brarovex.event.CourseLessonStepFinishEvent;
import com.selnenex.brarovex.event.VideoFinishEvent;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.GetCourseLessonMediaListResponse;
import com.brarovex.http.bean.GetSignedupCourseListResponse;
import com.brarovex.http.bean.PostCourseLessonMediaPlayingDataResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.kit.MyCountDownTimer;
import com.brarovex.library.kit.SharedPreferencesUtil;
import com.brarovex.library.kit.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = RoutingTable.VideoActivity)
public class VideoActivity extends BaseActivity {
    private VideoView mVideoView;
    String courseUid;
    String lessonUid;
    String title;

    private TitleView titleView;
    private VodControlView mVodControlView;
    /**
     * Media item being played, assigned at the end of setVideoUrl; its uid keys the stored
     * position, and uid + "1" keys the learned flag.
     */
    private GetCourseLessonMediaListResponse.ItemsDTO data;

    /**
     * Request body for each report: "media" maps to mediaMap (uid and type), "range" to rang and
     * "start_time" to startTime.
     */
    private Map<String, Object> resultMap;
    private Map<String, Object> mediaMap;
    /**
     * 开始时间
     */
    private int startTime;
    /**
     * 播放范围
     */
    private int[] rang = new int[2];
    private StandardVideoController controller;
    /**
     * Last progress second seen by the seek listener; it detects jumps and becomes the range end
     * when a seek or completion is reported.
     */
    private int beforePosition = 0;
    /**
     * Set by the continue dialog so that the forward jump caused by its own seekTo is not reported
     * as a skip.
     */
    private boolean isBeforeStarted = false;
    /**
     * Decides whether the timer's onFinish posts a report; manual onFinish calls clear it first so
     * that they only restart the timer.
     */
    private boolean isAutoReport=true;
    /**
     * 是否完成
     */
    private boolean isVideoFinish;
    /**
     * 是否全学完
     */
    private boolean isLearned;


    /**
     * Second restored from SharedPreferences; -1 means nothing stored or the video was completed.
     */
    private int resumePosition;

    private MyCountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills courseUid, lessonUid and title from the intent extras before the request and the
        // title view read them.
        ARouter.getInstance().inject(this);
        isPoriratt = false;
        super.onCreate(savedInstanceState);
        // Shows the player view that addTitleView creates, so mVideoView must already exist when
        // this runs.
        setContentView(mVideoView);
        adaptCutoutAboveAndroidP();
        isOverStatus = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and cancels the timer, so no further timed reports run after the
        // activity is gone.
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        beforePosition = 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resultMap = new HashMap<>();
        mediaMap = new HashMap<>();
        // Creates mVideoView, titleView and mVodControlView, which setListener and onCreate then
        // use.
        addTitleView();
        rang[0] = 0;
        initCountDownTimer();
        // The request is asynchronous; nothing plays until its response selects a TEACHING item.
        initGetCourseLessonMediaList();

    }

    @Override
    public void setListener() {
        mVideoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                switch (playState) {
                    case VideoView.STATE_PLAYING://正在播放  开始视频的时间
                        // Each start of playing resets the reported start clock to now and
                        // re-enables timed reports.
                        startTime = (int) (System.currentTimeMillis() / 1000);
                        isAutoReport=true;
                        Log.e("startTime", "" + resultMap.get("start_time"));
                        break;
                    case VideoView.STATE_PAUSED://暂停
                        // The pause point in seconds closes the current range before it is posted.
                        rang[1] = (int) (mVideoView.getCurrentPosition() / 1000);
                        postCourseLessonMediaPlayingData(false);
                        // The range is reported above, so onFinish only restarts the three-minute
                        // timer; timed reports stop until playing starts again.
                        isAutoReport=false;
                        mCountDownTimer.onFinish();

                        Log.e("progress", "暂停");
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED://播放完成
                        // Storing -1 means the next visit reads a position that is not above 0, so
                        // no resume dialog is offered.
                        SharedPreferencesUtil.setInt(VideoActivity.this, data.getUid(), -1);
                        // Completion reuses the last second the seek listener saw as the range
                        // end.
                        rang[1] = beforePosition;
                        postCourseLessonMediaPlayingData(true);
                        // Stops timed reports once the video has completed, until it plays again.
                        isAutoReport=false;
                        mCountDownTimer.onFinish();
                        break;
                }
            }
        });

        titleView.getView().findViewById(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(VideoActivity.this, "下载", Toast.LENGTH_SHORT).show();
            }
        });
        titleView.getView().findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving before the lesson is learned asks for confirmation first; otherwise the
                // current range is posted before finishing.
                if (!isLearned) {
                    onBackNoLearnedDialog();
                } else {
                    rang[1] = (int) (mVideoView.getCurrentPosition() / 1000);
                    postCourseLessonMediaPlayingData(false);
                    finish();
                }

            }
        });
        mVodControlView.setSeekBarChangeListener(new VodControlView.onSeekBarChangeListener() {
            @Override
            public void onChange(int progress) {
                // The range is closed at the second before the jump, so skipped seconds are not
                // reported as watched.
                rang[1] = beforePosition;
                Log.e("wqx", progress + "落点值");
                // A jump of more than 2 seconds forward counts as a skip, e.g. beforePosition 40
                // and progress 100 posts the range ending at 40.
                if (progress - beforePosition > 2) {
                    // Ignores the one jump caused by the resume seek and clears the flag.
                    if (isBeforeStarted) {
                        isBeforeStarted = false;
                        return;
                    }
                    postCourseLessonMediaPlayingData(false);
                    // Moves the start clock by the skipped seconds, e.g. 60 for the jump from 40
                    // to 100.
                    startTime = startTime + progress - beforePosition;
                    isAutoReport=false;
                    // Restarts the three-minute timer without posting, then re-enables timed
                    // reports.
                    mCountDownTimer.onFinish();
                    isAutoReport=true;
                    Log.e("wqx", "快进");
                }

                if (progress - beforePosition < -2) {
                    // A backward jump is not reported when the range has no watched seconds yet or
                    // rang[0] is still 0.
                    if (beforePosition == rang[0] || rang[0] == 0) {
                        return;
                    }
                    postCourseLessonMediaPlayingData(false);
                    isAutoReport=false;
                    mCountDownTimer.onFinish();
                    isAutoReport=true;
                    Log.e("wqx", "快退");
                }
                // The cast applies before the division: a 125000 ms duration gives 125 - 1 = 124,
                // and reaching that second posts with the finish check.
                if (progress == (int) mVideoView.getDuration() / 1000 - 1) {
                    rang[1] = (int) (mVideoView.getCurrentPosition() / 1000);
                    postCourseLessonMediaPlayingData(true);
                    Log.e("wqx", "播完");
                }

                beforePosition = progress;
                // Saves the progress second for resuming; 0 is not stored, and nothing is stored
                // before data is set.
                if (progress != 0) {
                    if (data != null) {
                        SharedPreferencesUtil.setInt(VideoActivity.this, data.getUid(), progress);
                    }
                }
            }

        });
    }

    /**
     * 适配刘海屏
     */
    private void adaptCutoutAboveAndroidP() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    private void addTitleView() {
        mVideoView = new VideoView(this);
        // Full-screen mode is set before the controller and components are attached.
        mVideoView.startFullScreen();
        //创建控制器
        controller = new StandardVideoController(this);
        controller.addDefaultControlComponent("", false, false);
        mVideoView.setVideoController(controller); //设置控制器
        GetSignedupCourseListResponse.ItemsDTO bean = MyApplication.getSignedupCourseInfo();
        if (bean != null) {
            // When signed-up course info exists, its name is prefixed to the lesson title from the
            // intent.
            title = bean.getName() + title;

        }
        titleView = new TitleView(this);
        titleView.setTitle(title);
        mVodControlView = new VodControlView(this);

        controller.addControlComponent(titleView);
        controller.addControlComponent(mVodControlView);

    }

    private void setVideoUrl(GetCourseLessonMediaListResponse.ItemsDTO data) {

        // A stored value above 0 triggers the resume dialog; -1 is the default when nothing is
        // stored.
        resumePosition = SharedPreferencesUtil.getInt(context, data.getUid(), -1);
        isLearned = SharedPreferencesUtil.getBoolean(context, data.getUid() + "1", false);
        if (resumePosition > 0) {
            onContinueLearnDialog();
        }

        mediaMap.put("uid", data.getUid());
        mediaMap.put("type", data.getType());
        resultMap.put("media", mediaMap);

        mVideoView.setUrl(data.getVideoUri());
        mVideoView.start();
        // data is assigned only after start is called, and the completion and seek handlers depend
        // on it.
        this.data = data;
    }

    /**
     * 播放完成，点击跳到下一步
     */
    private void onVideoFinish() {
        // The step dialog is shown in portrait; "watch again" switches back to landscape before
        // replaying.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        new StepFinishDialog.Builder()
                .setTitle(WordUtil.getString(R.string.str_video_finish))
                .setRegainText(WordUtil.getString(R.string.str_regain_watch))
                .setOnRegainAnswerListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the range and jump tracking so the replay is reported from second
                        // 0 and can trigger the finish dialog again.
                        rang[0] = 0;
                        beforePosition = 0;
                        isVideoFinish = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mVideoView.replay(true);
                    }
                })
                .setOnNextStepListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tells other screens the video step is done before this activity closes.
                        EventBus.getDefault().post(new VideoFinishEvent());
                        finish();
                    }
                })
                .showAllowingStateLoss(getSupportFragmentManager());
    }

    /**
     * 获取课程单元音视频列表
     */
    private void initGetCourseLessonMediaList() {
        Cb_NetApi.GetCourseLessonMediaList(okHttpApi, courseUid, lessonUid, new NetWorkListener<BaseBean<GetCourseLessonMediaListResponse>>() {
            @Override
            public void onSucc(BaseBean<GetCourseLessonMediaListResponse> bean) {
                // Only the first item whose type equals "TEACHING" is played; a list without one
                // leaves the player idle.
                if (bean != null && bean.getData() != null && bean.getData().getItems() != null) {
                    for (int i = 0; i < bean.getData().getItems().size(); i++) {
                        if (bean.getData().getItems().get(i).getType().equals("TEACHING")) {
                            setVideoUrl(bean.getData().getItems().get(i));
                            return;
                        }
                    }

                }
            }

            @Override
            public void onFail(BaseBean<GetCourseLessonMediaListResponse> res) {
                if (res != null && res.getData() != null) {
                    // Shows the server's failure text, or an empty toast when there is none.
                    Toast.makeText(VideoActivity.this, res.getData().getFailure() == null ? "" : res.getData().getFailure(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetError(Throwable t) {
                Toast.makeText(VideoActivity.this, WordUtil.getString(R.string.str_net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 播放有进度的视频时
     */
    private void onContinueLearnDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_item_secord_confrim_tips, null);
        new CommonTipsDialog.Builder()
                .setView(view)
                .setCanCancel(false)
                .setIsLand(true)
                .setContent(String.format(WordUtil.getString(R.string.str_tips_continue_content), StringUtil.formatDate(resumePosition)))
                .setOnCancelListener(WordUtil.getString(R.string.str_tips_regain), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setOnConfirmListener(WordUtil.getString(R.string.str_tips_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isBeforeStarted = true;
                        // seekTo takes milliseconds, while resumePosition is stored in seconds.
                        mVideoView.seekTo(resumePosition * 1000);
                        rang[0] = resumePosition;
                        beforePosition=resumePosition;
                        startTime = (int) (System.currentTimeMillis() / 1000);
                        // Adds the resume offset in seconds to the clock value, e.g. now + 120 for
                        // a saved position of 120.
                        startTime = startTime + resumePosition;


                    }
                })
                .showAllowingStateLoss(getSupportFragmentManager());

    }

    /**
     * 退出播放未学完
     */
    private void onBackNoLearnedDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_item_secord_confrim_tips, null);
        new CommonTipsDialog.Builder()
                .setView(view)
                .setCanCancel(false)
                .setIsLand(true)
                .setContent(WordUtil.getString(R.string.str_tips_content))
                .setOnCancelListener(WordUtil.getString(R.string.str_tips_next), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts the range up to the current second before leaving, so that watched
                        // time is not lost.
                        rang[1] = (int) (mVideoView.getCurrentPosition() / 1000);
                        postCourseLessonMediaPlayingData(false);

                        finish();
                    }
                })
                .setOnConfirmListener(WordUtil.getString(R.string.str_tips_continue_learn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .showAllowingStateLoss(getSupportFragmentManager());
    }

    private void onVideoFinishDialog(int duration) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_item_video_no_finish, null);
        new CommonTipsDialog.Builder()
                .setView(view)
                .setCanCancel(false)
                .setIsLand(true)
                .setWindownHeight(178)
                .setContent(String.format(WordUtil.getString(R.string.str_tips_speed_content), StringUtil.formatDate(duration)))
                .setOnConfirmListener(WordUtil.getString(R.string.str_tips_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rang[0] = 0;
                        beforePosition=0;
                        isVideoFinish = false;

                        // Writes the current start clock into the body before the replay; the next
                        // post sets it again.
                        resultMap.put("start_time", startTime);
                        mVideoView.replay(true);
                    }
                })
                .showAllowingStateLoss(getSupportFragmentManager());

    }

    private void postCourseLessonMediaPlayingData(boolean requestFinish) {
        // The array itself is placed in the map, so later changes to rang show in the next body
        // built from it.
        resultMap.put("range", rang);
        resultMap.put("start_time", startTime);
        Log.e("startTime", resultMap.get("start_time") + "开始时间");
        Log.e("wqx", StringUtil.longToString11(startTime));
        Log.e("wqx", rang[0] + "----" + rang[1]);
        Cb_NetApi.PostCourseLessonMediaPlayingData(okHttpApi, courseUid, lessonUid, resultMap, new NetWorkListener<BaseBean<PostCourseLessonMediaPlayingDataResponse>>() {
            @Override
            public void onSucc(BaseBean<PostCourseLessonMediaPlayingDataResponse> bean) {
                if (bean != null && bean.getData() != null) {

                    // The next range starts where the server last confirmed receipt, at the
                    // current playback second.
                    rang[0] = (int) mVideoView.getCurrentPosition() / 1000;

                    Log.e("wqx", bean.getData().getElapsedTime() + "累计时长");

                    if (requestFinish) {
                        // The step counts as learned only when the server's elapsed time exceeds
                        // its expected time; otherwise a dialog shows the expected duration.
                        if (bean.getData().getElapsedTime() > bean.getData().getExpectedElapsedTime()) {
                            SharedPreferencesUtil.setBoolean(context, data.getUid() + "1", true);
                            isLearned = true;
                            // isVideoFinish ensures the step event and the finish dialog fire once
                            // per viewing, until a replay clears it.
                            if (!isVideoFinish) {
                                EventBus.getDefault().post(new CourseLessonStepFinishEvent(2));
                                onVideoFinish();
                                isVideoFinish = true;
                            }

                        } else {
                            onVideoFinishDialog(bean.getData().getExpectedElapsedTime());
                        }
                    }
                }
            }

            @Override
            public void onFail(BaseBean<PostCourseLessonMediaPlayingDataResponse> res) {

            }

            @Override
            public void onNetError(Throwable t) {

            }
        });
    }

    private void initCountDownTimer() {
        if (mCountDownTimer == null) {
            // Runs for 180 seconds with 1-second ticks; onFinish starts it again, so reports
            // repeat every three minutes while auto reporting is on.
            mCountDownTimer = new MyCountDownTimer(180 * 1000, 1000);
        }
        mCountDownTimer.setOnCountDownTimerListener(new MyCountDownTimer.OnCountDownTimerListener() {
            @Override
            public void onFinish() {
                Log.e("progress", "三分钟");

                // Posts the range up to the current second only while auto reporting is enabled.
                if (isAutoReport) {
                    rang[1] = (int) (mVideoView.getCurrentPosition() / 1000);
                    postCourseLessonMediaPlayingData(false);
                }

                mCountDownTimer.start();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        });
        // The timer starts before the video URL is known, so early reports can fire before
        // playback begins.
        mCountDownTimer.start();
    }
}
