/*
 * Shows one lesson of a course and guides the learner through its steps and its discussion.
 * initData builds the discussion list, then requests the lesson and the first discussions.
 * bindViewData stores the lesson in data and derives stepSize, learnedStep, the avatar row, the
 * menu and the bottom button from it. The step list, the bottom button and the EventBus events all
 * open the same screens by step index: 0 pre-test, 1 video, 2 post quiz, 3 the clock-in report.
 * After loading, learnedStep is the shared progress counter and only CourseLessonStepFinishEvent
 * changes it. Most handlers read data, which stays null until the lesson request succeeds.
 */
package com.selnenex.brarovex.ui.leaning;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.selnenex.brarovex.MyApplication;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.common.download.DownLoadManager;
import com.selnenex.brarovex.common.download.DownLoadThread;
import com.selnenex.brarovex.common.download.DownloadListener;
import com.selnenex.brarovex.dialog.PickupStudyReportDialog;
import com.selnenex.brarovex.dialog.ReportDialog;
import com.selnenex.brarovex.event.CourseLessonFinishEvent;
import com.selnenex.brarovex.event.CourseLessonStepFinishEvent;
import com.selnenex.brarovex.event.EvaluateFinishEvent;
import com.selnenex.brarovex.event.PickUpStudyReportEvent;
import com.selnenex.brarovex.event.VideoFinishEvent;
import com.selnenex.brarovex.ui.RoutingTable;
import com.selnenex.brarovex.ui.leaning.adapter.DiscussionAdapter;
import com.selnenex.brarovex.ui.leaning.adapter.GetCourseLessonByUidAdapter;
import com.selnenex.brarovex.ui.tools.CustomPopupWindow;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.BaseData;
import com.brarovex.http.bean.CreateDiscussionResponse;
import com.brarovex.http.bean.GetCourseLessonByUidResponse;
import com.brarovex.http.bean.GetDiscussionLisResponse;
import com.brarovex.http.utils.MPermissionUtils;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.discussionavatarview.DiscussionAvatarView;
import com.brarovex.library.kit.AppKit;
import com.brarovex.library.kit.FileUtils;
import com.brarovex.library.kit.KeyBoardUtils;
import com.brarovex.library.kit.SoftKeyBoardListener;
import com.brarovex.library.weights.SwitchContentLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = RoutingTable.StepActivity)
public class StepActivity extends BaseActivity {

    /**
     * Filled from the intent extra of the same name by ARouter injection in onCreate; used as the
     * course id in every request and route.
     */
    @Autowired
    String courseUid;
    @Autowired
    String lessonUid;
    /**
     * Index sent back in CourseLessonFinishEvent when the lesson completes; stays 0 when the extra
     * is absent.
     */
    @Autowired
    int position;

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.mCollapsingToolbarLayout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.iv_root_bg)
    ImageView mRootBg;
    @BindView(R.id.tv_lesson_content)
    AppCompatTextView mLessonContent;
    @BindView(R.id.discussion_avatar)
    DiscussionAvatarView mDiscussionAvatarView;
    @BindView(R.id.tv_write_discussion)
    AppCompatTextView mWriteDiscussion;
    @BindView(R.id.tv_check_more)
    AppCompatTextView mCheckMore;
    @BindView(R.id.tv_bottom_text)
    AppCompatTextView mBottomText;
    @BindView(R.id.rv_course_lesson_step)
    RecyclerView mRvCourseLessonStep;
    @BindView(R.id.rv_course_lesson_comment)
    RecyclerView mRvCourseLessonComment;
    @BindView(R.id.rvCoverContent)
    RelativeLayout rvCoverContent;
    @BindView(R.id.mAppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.switchContentView)
    SwitchContentLayout mSwitchContentView;
    @BindView(R.id.tv_people)
    AppCompatTextView mPeople;
    @BindView(R.id.tv_regain_learn)
    AppCompatTextView mRegainLearn;
    /**
     * Spacer whose height follows the soft keyboard so the discussion input stays visible above
     * it.
     */
    @BindView(R.id.soft_key_height)
    View view;
    @BindView(R.id.edit_dicussion)
    AppCompatEditText mDicussionEdit;
    @BindView(R.id.tv_discussion_commit)
    AppCompatTextView mDiscussionCommit;
    @BindView(R.id.ll_discussion_root)
    LinearLayout mLlDiscussionRoot;

    private GetCourseLessonByUidAdapter mGetCourseLessonByUidAdapter;
    /**
     * Lesson stored by bindViewData; null until the lesson request succeeds, and read by the click
     * handlers and the event handlers.
     */
    private GetCourseLessonByUidResponse data;
    /**
     * Set true once the lesson has at least one attachment file; decides which toolbar menu is
     * inflated and whether the notes entry appears.
     */
    private boolean isShowCheckNotes;
    /**
     * Menu passed to onCreateOptionsMenu, kept so bindViewData can inflate items into it after the
     * lesson arrives.
     */
    private Menu menu;
    /**
     * Number of steps: 3 without a clock-in, 4 when the attachment has one; also the value
     * learnedStep must reach for the lesson to finish.
     */
    private int stepSize = 3;
    /**
     * Index of the next step to take, equal to the count of finished steps; steps above it are
     * locked in the step list.
     */
    private int learnedStep;
    /**
     * Kept so onBackPressed can hand the back key to the action sheet first.
     */
    private PromptDialog promptDialog;
    private DiscussionAdapter discussionAdapter;
    /**
     * Discussion chosen for a reply from the action sheet; createLocalDiscussion attaches the
     * reply to it.
     */
    private GetDiscussionLisResponse.ItemsDTO replyData;
    /**
     * Chooses what the commit button does: false posts a new discussion, true adds a reply to
     * replyData.
     */
    private boolean isReplyDiscussion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the routed ids are set before anything the base
        // class starts during creation reads them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and relies on the bound views being in place once it returns.
        initCollapsingToolbarLayout();
    }

    private void initCollapsingToolbarLayout() {
        // The toolbar is pushed down by the status bar height so it starts below the status bar.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        ((FrameLayout.LayoutParams) mToolbar.getLayoutParams()).topMargin = statusBarHeight;
        // The expanded title is placed from the toolbar's top, so the cover content moves down with it.
        rvCoverContent.setPadding(rvCoverContent.getPaddingLeft(), rvCoverContent.getPaddingTop() + statusBarHeight, rvCoverContent.getPaddingRight(), rvCoverContent.getPaddingBottom());
        setSupportActionBar(mToolbar);
        //默认true，显示返回按钮，false隐藏
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //按钮是否可用的
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setNavigationOnClickListener(view -> finish());
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);//设置收缩后Toolbar上字体的颜色
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        mCollapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.text);
        // A MeasureSpec of 0 is UNSPECIFIED, so this measures the layout at its natural height
        // before it has been laid out.
        mCollapsingToolbarLayout.measure(0, 0);
        // Half the expanded height is the scroll distance over which the cover fades.
        int fadeDistance = mCollapsingToolbarLayout.getMeasuredHeight() / 2;
        mAppBarLayout.addOnOffsetChangedListener((layout, verticalOffset) -> {
            // Alpha falls linearly with the collapse offset: with fadeDistance = 300, offset 0
            // gives 1, offset -150 gives 0.5 and offset -300 gives 0.
            float alpha = (float) (fadeDistance - Math.abs(verticalOffset)) / fadeDistance;

            rvCoverContent.setAlpha(alpha);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_step;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        isOverStatus = true;

        // The adapter is created first so both request callbacks find discussionAdapter set.
        initDiscussionAdapter();

        setDiscussionEmpty();

        // Lesson details fill data, the steps, the menu and the bottom button through
        // bindViewData.
        onGetCourseLessonByUid();

        // Loads the first discussions shown under the lesson; the full list opens from
        // tv_check_more or from the toolbar.
        OnGetDiscussionList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here; bindViewData inflates a menu once the lesson has loaded, and
        // only if this method has already run.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.iv_check_discussion:
                //查看讨论列表
                RoutingTable.openDisCussionListActivity(lessonUid);
                break;
            // The popup opens only after the lesson has loaded and has files to show.
            case R.id.iv_more:
                if (data == null) {
                    return true;
                }
                if (isShowCheckNotes) {
                    showRightAction();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void setListener() {

        // Wires the keyboard spacer and the tap-to-dismiss behaviour of the input panel.
        initEditHight();

        mCheckMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutingTable.openDisCussionListActivity(lessonUid);
            }
        });

        // A tap on a discussion or on its tv_write_comment child opens its reply list; a long
        // press opens the action sheet.
        mRvCourseLessonComment.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetDiscussionLisResponse.ItemsDTO item = (GetDiscussionLisResponse.ItemsDTO) adapter.getItem(position);
                RoutingTable.openDisCussionReplyListActivity(item, lessonUid);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GetDiscussionLisResponse.ItemsDTO item = (GetDiscussionLisResponse.ItemsDTO) adapter.getItem(position);
                if (view.getId() == R.id.tv_write_comment) {
                    RoutingTable.openDisCussionReplyListActivity(item, lessonUid);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                GetDiscussionLisResponse.ItemsDTO item = (GetDiscussionLisResponse.ItemsDTO) adapter.getItem(position);
                if (item != null) {
                    intBottomDialog(item);
                }
            }
        });

        mWriteDiscussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new top-level discussion rather than a reply, so the commit button will call
                // createDiscussion.
                isReplyDiscussion = false;
                mLlDiscussionRoot.setVisibility(View.VISIBLE);
                mDicussionEdit.setHint(WordUtil.getString(R.string.str_edit_hint));
                KeyBoardUtils.showKeyboard(mDicussionEdit);
            }
        });

        mDicussionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Commit is enabled only for text that is not blank after trimming; for example
                // three spaces keep it disabled.
                if (editable.toString().trim().length() > 0) {
                    mDiscussionCommit.setEnabled(true);
                    mDiscussionCommit.setBackground(getResources().getDrawable(R.drawable.drawable_button_bg));
                    mDiscussionCommit.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mDiscussionCommit.setEnabled(false);
                    mDiscussionCommit.setBackground(getResources().getDrawable(R.drawable.drawable_uncommit_bg));
                    mDiscussionCommit.setTextColor(getResources().getColor(R.color.color_CFCFCF));
                }
            }
        });

        mDiscussionCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeyboard(mDicussionEdit);
                String content = mDicussionEdit.getText().toString().trim();

                // A new discussion or a reply goes to the server first and is added locally once
                // it is accepted; a reply is sent with the uid of the discussion it answers.
                if (!isReplyDiscussion) {
                    createDiscussion(content, null);
                } else {
                    createDiscussion(content, replyData.getUid());
                }
            }
        });

        mRvCourseLessonStep.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Steps after the next unfinished one are locked: with learnedStep 1, positions 0
                // and 1 open and tapping 2 shows a toast.
                if (position > learnedStep) {
                    ToastUtils.showShortToast(WordUtil.getString(R.string.str_finish_before_step));
                    return;
                }
                // The title passed to the step screens is the chapter name and the lesson name
                // joined by a middle dot.
                String title = data.getChapter().getName() + "·" + data.getName();
                if (position == 0) {
                    RoutingTable.openPreTestActivity(courseUid, lessonUid, title);
                } else if (position == 1) {
                    RoutingTable.openVideoActivity(courseUid, lessonUid,title);
                } else if (position == 2) {
                    // The post quiz gets the step count and whether feedback was already given,
                    // which EvaluateFinishEvent can set later.
                    RoutingTable.openPostquizActivity(courseUid, lessonUid, stepSize,data.getLearningData().getHasFeedback());
                } else if (position == 3) {
                    // Position 3 exists only when stepSize is 4, which needs a clock-in; the
                    // report dialog places the user avatar and the learned duration on the
                    // clock-in image using the coordinates sent with it.
                    GetCourseLessonByUidResponse.AttachmentDTO.ClockinDTO clockin = data.getAttachment().getClockin();
                    GetCourseLessonByUidResponse.AttachmentDTO.ClockinDTO.CoordinatesDTO.UserAvatarDTO userAvatar = clockin.getCoordinates().getUserAvatar();
                    GetCourseLessonByUidResponse.AttachmentDTO.ClockinDTO.CoordinatesDTO.LearningDurationDTO learningDuration = clockin.getCoordinates().getLearningDuration();
                    new PickupStudyReportDialog.Builder()
                            .setImageBg(clockin.getImageUri())
                            .setAvatarXY(userAvatar.getX(), userAvatar.getY(), userAvatar.getW(), userAvatar.getH())
                            .setTextStyle(learningDuration.getX(),
                                    learningDuration.getY(),
                                    learningDuration.getFsize(),
                                    learningDuration.getFcolor(),
                                    learningDuration.getAlign())
                            .setLearnTime(data.getLearningData().getLearnedDuration()).show(getSupportFragmentManager());
                }
            }
        });

        // Resumes the lesson at step learnedStep, mirroring the step list; for example learnedStep
        // 2 opens the post quiz.
        mBottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                String title = data.getChapter().getName() + "·" + data.getName();
                if (learnedStep == 0) {
                    RoutingTable.openPreTestActivity(courseUid, lessonUid, title);
                } else if (learnedStep == 1) {
                    RoutingTable.openVideoActivity(courseUid, lessonUid,title);
                } else if (learnedStep == 2) {
                    RoutingTable.openPostquizActivity(courseUid, lessonUid, stepSize,data.getLearningData().getHasFeedback());
                } else {
                    // Any learnedStep of 3 or more shows the clock-in report; initBottomText hides
                    // this button at those steps when there is no clock-in.
                    GetCourseLessonByUidResponse.AttachmentDTO.ClockinDTO clockin = data.getAttachment().getClockin();
                    GetCourseLessonByUidResponse.AttachmentDTO.ClockinDTO.CoordinatesDTO.UserAvatarDTO userAvatar = clockin.getCoordinates().getUserAvatar();
                    GetCourseLessonByUidResponse.AttachmentDTO.ClockinDTO.CoordinatesDTO.LearningDurationDTO learningDuration = clockin.getCoordinates().getLearningDuration();
                    new PickupStudyReportDialog.Builder()
                            .setImageBg(clockin.getImageUri())
                            .setAvatarXY(userAvatar.getX(), userAvatar.getY(), userAvatar.getW(), userAvatar.getH())
                            .setTextStyle(learningDuration.getX(),
                                    learningDuration.getY(),
                                    learningDuration.getFsize(),
                                    learningDuration.getFcolor(),
                                    learningDuration.getAlign())
                            .setLearnTime(data.getLearningData().getLearnedDuration()).show(getSupportFragmentManager());
                }
            }
        });
        // Restarts the lesson from the pre-test; initBottomText makes this button visible at
        // learnedStep 3 or 4.
        mRegainLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                String title = data.getChapter().getName() + "·" + data.getName();
                RoutingTable.openPreTestActivity(courseUid, lessonUid, title);
            }
        });
    }

    private void initEditHight() {

        // Keeps the spacer in step with the soft keyboard: its height becomes the keyboard height,
        // for example 800 px, so the input panel sits above the keyboard.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }

            @Override
            public void keyBoardHide(int height) {
                // Closing the keyboard also closes the input panel, so dismissing the keyboard
                // ends composing.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                view.setLayoutParams(layoutParams);
                mLlDiscussionRoot.setVisibility(View.GONE);
            }
        });

        // A tap on the panel hides the keyboard, which in turn hides the panel through
        // keyBoardHide.
        mLlDiscussionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeyboard(mDicussionEdit);
            }
        });
    }

    /**
     * Popup anchored at the toolbar whose notes entry opens the lesson's first attachment file,
     * from local storage when present or after downloading it.
     */
    private void showRightAction() {
        CustomPopupWindow popupWindow = new CustomPopupWindow(this);
        if (isShowCheckNotes) {
            popupWindow.findViewById(R.id.ll_check_notes).setVisibility(View.VISIBLE);
        } else {
            popupWindow.findViewById(R.id.ll_check_notes).setVisibility(View.GONE);
        }

        View anchorView = mToolbar;
        popupWindow.findViewById(R.id.tv_check_notes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both storage permissions must already be granted; otherwise a toast is shown and
                // the popup stays open.
                if (MPermissionUtils.checkPermission(StepActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && MPermissionUtils.checkPermission(StepActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // The local file name is the last path segment of the first file's URI with
                    // the query dropped: .../dir/notes.pdf?t=1 gives notes.pdf.
                    String[] uri = data.getAttachment().getFiles().get(0).getFileUri().split("\\?");
                    String fileName = "";
                    if (uri != null) {
                        if (uri[0] != null) {
                            fileName = uri[0].substring(uri[0].lastIndexOf("/") + 1);
                        }
                    }
                    // A file already saved under that name is opened without downloading.
                    if (FileUtils.isFileExist(fileName)) {
                        // With the X5 kernel loaded the file opens in the Tbs web view screen;
                        // otherwise AppKit.openFile opens it.
                        if (MyApplication.isX5InitSucc()) {//内核加载成功
                            String path = FileUtils.rootFile + File.separator + fileName;
                            RoutingTable.openTbsWebViewActivity(data.getAttachment().getFiles().get(0).getName(), path);
                        } else {
                            File file = FileUtils.createFile(fileName);
                            AppKit.openFile(StepActivity.this, file);
                        }
                    } else {
                        showDownloadFile(fileName);
                    }
                    popupWindow.dismiss();
                } else {
                    ToastUtils.showShortToast("权限未开启，暂无法操作");
                }
            }
        });

        popupWindow.setBackgroundColor(getResources().getColor(R.color.color_99000000));
        popupWindow.showPopupWindow(anchorView);
    }

    /**
     * Downloads the first attachment file under fileName behind a progress HUD, then opens it the
     * same way as a saved file.
     */
    private void showDownloadFile(String fileName) {
        DownLoadManager downLoadManager = new DownLoadManager();
        showLoginHUD("正在下载");
        downLoadManager.start(data.getAttachment().getFiles().get(0).getFileUri(), fileName, new DownloadListener() {
            @Override
            public void onStart(DownLoadThread downLoadThread, long threadSize) {

            }

            @Override
            public void onProgress(long curSize, long totalSize, int progress) {
            }

            @Override
            public void onStop(File downloadFile) {
                // Each callback moves to the main thread before touching the HUD, toasts or
                // activities.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goneLoginHUD();
                        // A stopped download deletes the file handed back, if any, before telling
                        // the user the download was cancelled.
                        if (downloadFile != null) {
                            downloadFile.delete();
                        }
                        ToastUtils.showShortToast("取消下载");

                    }
                });
            }

            @Override
            public void onSuccess(File file) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MyApplication.isX5InitSucc()) {//内核加载成功
                            RoutingTable.openTbsWebViewActivity(data.getAttachment().getFiles().get(0).getName(), file.getPath());
                        } else {
                            AppKit.openFile(StepActivity.this, file);
                        }
                        goneLoginHUD();
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goneLoginHUD();
                        ToastUtils.showLongToast("下载文件异常，请稍后重试");
                    }
                });
            }

        });
    }


    /**
     * Sets the discussion text on the empty view that mSwitchContentView shows when there are no
     * discussions.
     */
    private void setDiscussionEmpty() {
        View emptyView = mSwitchContentView.getEmptyView();

        final AppCompatTextView tvEmpty = emptyView.findViewById(R.id.tv_empty_text);
        tvEmpty.setText(WordUtil.getString(R.string.str_discussion_empty));
    }


    /**
     * 获取课程片段详情
     */
    private void onGetCourseLessonByUid() {
        // Only a successful response with data reaches bindViewData; failures and network errors
        // leave data null and the screen unfilled.
        Cb_NetApi.getCourseLessonByUid(okHttpApi, courseUid, lessonUid, new NetWorkListener<BaseBean<GetCourseLessonByUidResponse>>() {
            @Override
            public void onSucc(BaseBean<GetCourseLessonByUidResponse> data) {
                if (data != null) {
                    if (data.getData() != null) {
                        bindViewData(data.getData());
                    }
                }
            }

            @Override
            public void onFail(BaseBean<GetCourseLessonByUidResponse> data) {

            }

            @Override
            public void onNetError(Throwable throwable) {

            }
        });
    }


    /**
     * 获取讨论列表
     */
    private void OnGetDiscussionList() {
        // Shows the list only when at least one discussion came back; a null body or no items
        // switches to the empty view, and failures change nothing.
        Cb_NetApi.getDiscussionList(okHttpApi, 5, 1, lessonUid, new NetWorkListener<BaseBean<GetDiscussionLisResponse>>() {
            @Override
            public void onSucc(BaseBean<GetDiscussionLisResponse> data) {

                if (data != null && data.getData() != null && data.getData().getItems().size() > 0) {
                    mSwitchContentView.showContent();
                    discussionAdapter.setNewData(data.getData().getItems());
                } else {
                    mSwitchContentView.showEmpty();
                }
            }

            @Override
            public void onFail(BaseBean<GetDiscussionLisResponse> data) {

            }

            @Override
            public void onNetError(Throwable throwable) {

            }
        });
    }

    private void bindViewData(GetCourseLessonByUidResponse data) {

        ArrayList<String> list = new ArrayList<>();
        if (data != null) {
            this.data = data;
            Glide.with(this)
                    .load(data.getThumbUri() == null ? "" : data.getThumbUri())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 4)))
                    .into(mRootBg);
            mCollapsingToolbarLayout.setTitle(data.getName() == null ? "" : data.getName());
            mLessonContent.setText(data.getDesc() != null ? data.getDesc() : "");

            if (data.getAttachment() != null) {
                if (data.getAttachment().getClockin() != null) {
                    // stepSize can only grow to 4 here, which adds the clock-in step.
                    stepSize = 4;
                }

                // Each crowd member's avatar goes into list, which the avatar row below shows next
                // to the total count text.
                if (data.getAttachment().getMarketing() != null
                        && data.getAttachment().getMarketing().getCrowd() != null
                        && data.getAttachment().getMarketing().getCrowd().getItems() != null) {
                    GetCourseLessonByUidResponse.AttachmentDTO.MarketingDTO.CrowdDTO crowd = data.getAttachment().getMarketing().getCrowd();

                    for (int i = 0; i < crowd.getItems().size(); i++) {
                        list.add(crowd.getItems().get(i).getAvatarUri());
                    }

                    mPeople.setText(String.format(WordUtil.getString(R.string.str_class_people), crowd.getTotalCount()));
                }


                // isShowCheckNotes is never cleared, so it stays true once set.
                if (data.getAttachment().getFiles() != null && data.getAttachment().getFiles().size() > 0) {
                    isShowCheckNotes = true;
                }

                // Inflating here, after the lesson arrives, is what puts items into the menu that
                // onCreateOptionsMenu left empty.
                if (menu != null) {
                    if (isShowCheckNotes) {
                        getMenuInflater().inflate(R.menu.step_menu, menu);
                    } else {
                        getMenuInflater().inflate(R.menu.step_menu_no_download, menu);
                    }
                }
            }

            // The step list is built with or without an attachment, once stepSize is known.
            learnedStep = data.getLearningData().getLearnedStep();
            initCourseLessonStepAdapter(stepSize);

            // Once the learner reaches step 3 or 4, their own avatar replaces the first crowd
            // avatar and the count stays the same: [a, b, c] becomes [me, b, c], and an empty list
            // becomes [me].
            if (data.getLearningData().getLearnedStep() == 3 || data.getLearningData().getLearnedStep() == 4) {
                if (!list.isEmpty()) {
                    list.remove(0);
                }
                list.add(0, MyApplication.getLoginInfo().getUser().getAvatarUri());
            }

            initBottomText();
            // At most six avatars are shown.
            mDiscussionAvatarView.setMaxCount(6);
            mDiscussionAvatarView.initDatas(list);
        }
    }


    /**
     * Chooses the bottom button by progress: step 0 starts, steps 1 and 2 continue, and steps 3
     * and 4 offer the clock-in and show relearning. It reads data, so it must run after
     * bindViewData.
     */
    private void initBottomText() {

        if (data.getLearningData().getLearnedStep() == 0) {
            mBottomText.setText(WordUtil.getString(R.string.str_start_learn));
        } else if (data.getLearningData().getLearnedStep() == 3 || data.getLearningData().getLearnedStep() == 4) {
            mRegainLearn.setVisibility(View.VISIBLE);
            mBottomText.setText(WordUtil.getString(R.string.str_clock_in));
            // Without a clock-in step there is nothing for the bottom button to open at the end,
            // so it is hidden.
            if (stepSize == 3) {
                mBottomText.setVisibility(View.GONE);
            }
        } else {
            mBottomText.setText(WordUtil.getString(R.string.str_continue_learn));
        }
    }

    private void initCourseLessonStepAdapter(int size) {


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvCourseLessonStep.setLayoutManager(linearLayoutManager);

        // The adapter items are just the step indices, for example [0, 1, 2, 3] when size is 4;
        // the adapter uses learnedStep to show each step's state.
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(i);
        }

        mGetCourseLessonByUidAdapter = new GetCourseLessonByUidAdapter(list, learnedStep);
        mRvCourseLessonStep.setAdapter(mGetCourseLessonByUidAdapter);
    }

    private void initDiscussionAdapter() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvCourseLessonComment.setLayoutManager(linearLayoutManager);

        // Starts empty; OnGetDiscussionList and createLocalDiscussion fill it.
        discussionAdapter = new DiscussionAdapter(new ArrayList<>(), lessonUid);
        mRvCourseLessonComment.setAdapter(discussionAdapter);
    }


    /**
     * 创建讨论
     *
     * @param replyDiscussionUid 需要回复的讨论的uid
     */
    private void createDiscussion(String content, String replyDiscussionUid) {

        // The server call comes first so the locally added item carries the real discussion uid;
        // on failure the server's failure text is toasted and nothing is added.
        Cb_NetApi.createDiscussion(okHttpApi, content, replyDiscussionUid, lessonUid, new NetWorkListener<BaseBean<CreateDiscussionResponse>>() {
            @Override
            public void onSucc(BaseBean<CreateDiscussionResponse> data) {
                if (data != null) {
                    if (data.getData() != null && data.getData().getDiscussionBean() != null) {
                        createLocalDiscussion(data.getData().getDiscussionBean().getUid());
                    }
                }
            }

            @Override
            public void onFail(BaseBean<CreateDiscussionResponse> data) {
                if (data != null && data.getData() != null) {
                    ToastUtils.showShortToast(data.getData().getFailure() == null ? "" : data.getData().getFailure());
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                ToastUtils.showShortToast(WordUtil.getString(R.string.str_net_error));
            }
        });
    }

    /**
     * Builds the long-press action sheet for a discussion: cancel, report and reply for everyone,
     * plus delete when the discussion's user uid equals the logged-in user's.
     */
    private void intBottomDialog(GetDiscussionLisResponse.ItemsDTO data) {
        promptDialog = new PromptDialog(this);
        PromptButton cancel = new PromptButton(WordUtil.getString(R.string.str_cancel), null);
        cancel.setTextColor(Color.parseColor("#313131"));
        promptDialog.getAlertDefaultBuilder().textSize(14).textColor(Color.parseColor("#313131"));
        PromptButton ok = new PromptButton(WordUtil.getString(R.string.str_delete), new PromptButtonListener() {
            @Override
            public void onClick(PromptButton promptButton) {
                // Deletion goes to the server first; the item leaves the list only on success.
                deleteDiscussion(data.getUid());
            }
        });

        PromptButton report = new PromptButton(WordUtil.getString(R.string.str_report), new PromptButtonListener() {
            @Override
            public void onClick(PromptButton promptButton) {
                new ReportDialog().show(getSupportFragmentManager(), "ReportDialog");
            }
        });

        // Opens the input panel in reply mode; setDiscussionReplyEdit records the target.
        PromptButton replayButton = new PromptButton(WordUtil.getString(R.string.str_reply), new PromptButtonListener() {
            @Override
            public void onClick(PromptButton promptButton) {
                mLlDiscussionRoot.setVisibility(View.VISIBLE);
                isReplyDiscussion = true;
                setDiscussionReplyEdit(data);
            }
        });
        if (data.getUser().getUid().equals(MyApplication.getLoginInfo().getUser().getUid())) {
            promptDialog.showAlertSheet("", true, cancel, report, ok, replayButton);
        } else {
            promptDialog.showAlertSheet("", true, cancel, report, replayButton);
        }
    }

    private void setDiscussionReplyEdit(GetDiscussionLisResponse.ItemsDTO data) {
        // Stored even when null, but the hint and the keyboard need a user to name.
        this.replyData = data;
        if (data != null && data.getUser() != null) {
            mDicussionEdit.setHint(String.format(WordUtil.getString(R.string.str_reply_discussion_hint), data.getUser().getNickname()));
            KeyBoardUtils.showKeyboard(mDicussionEdit);
        }
    }

    @Override
    public void onBackPressed() {
        // Once an action sheet has been built, back goes to it first and the activity closes only
        // when its handler returns true.
        if (promptDialog != null) {
            if (promptDialog.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 删除讨论内容
     */
    private void deleteDiscussion(String discussionUid) {
        // On success, each local item whose uid matches is removed from the adapter's list, then
        // the list is set again and redrawn.
        Cb_NetApi.deleteDiscussion(okHttpApi, discussionUid, new NetWorkListener<BaseBean<BaseData>>() {
            @Override
            public void onSucc(BaseBean<BaseData> data) {
                List<GetDiscussionLisResponse.ItemsDTO> adapterData = discussionAdapter.getData();
                for (int i = 0; i < adapterData.size(); i++) {
                    if (adapterData.get(i).getUid().equals(discussionUid)) {
                        adapterData.remove(i);
                        ToastUtils.showShortToast(WordUtil.getString(R.string.str_delete_succ));
                    }
                }
                discussionAdapter.setNewData(adapterData);
                discussionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(BaseBean<BaseData> data) {
                if (data != null && data.getData() != null)
                    ToastUtils.showShortToast(data.getData().getFailure() == null ? "" : data.getData().getFailure());
            }

            @Override
            public void onNetError(Throwable throwable) {

            }
        });
    }

    /**
     * 本地创建讨论
     */
    private void createLocalDiscussion(String discussionUid) {
        // Switching to content first lets a first discussion replace the empty view.
        mSwitchContentView.showContent();
        // The text is read from the edit box again rather than passed in, so the box must be
        // cleared only at the end of this method.
        String content = mDicussionEdit.getText().toString().trim();
        List<GetDiscussionLisResponse.ItemsDTO> data = discussionAdapter.getData();
        if (!isReplyDiscussion) {
            // A new discussion is built locally from the current user, stamped with the time in
            // seconds and put at the top; a missing server uid becomes "0".
            GetDiscussionLisResponse.ItemsDTO itemsDTO = new GetDiscussionLisResponse.ItemsDTO();
            itemsDTO.setContent(content);
            itemsDTO.setCreateTime(System.currentTimeMillis() / 1000);
            GetDiscussionLisResponse.ItemsDTO.UserDTO user = new GetDiscussionLisResponse.ItemsDTO.UserDTO();
            user.setAvatarUri(MyApplication.getLoginInfo().getUser().getAvatarUri());
            user.setNickname(MyApplication.getLoginInfo().getUser().getNickname());
            user.setUid(MyApplication.getLoginInfo().getUser().getUid());
            itemsDTO.setUser(user);
            itemsDTO.setUid(discussionUid == null ? "0" : discussionUid);
            data.add(0, itemsDTO);
        } else {
            // A reply reuses or creates the target's reply block and item list, puts the new reply
            // first and increments approvedCount by one, for example 2 becomes 3.
            GetDiscussionLisResponse.ItemsDTO.ReplyDTO reply;
            if (replyData.getReply() == null) {
                reply = new GetDiscussionLisResponse.ItemsDTO.ReplyDTO();
            } else {
                reply = replyData.getReply();
            }

            List<GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items> items;
            if (reply.getItems() == null) {
                items = new ArrayList<>();
            } else {
                items = reply.getItems();
            }
            GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items replyItem = new GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items();
            replyItem.setContent(content);
            // The reply item carries the uid of the discussion it answers.
            replyItem.setUid(replyData.getUid());
            GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items.UserDTO user = new GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items.UserDTO();
            user.setNickname(MyApplication.getLoginInfo().getUser().getNickname());
            user.setUid(MyApplication.getLoginInfo().getUser().getUid());
            replyItem.setUser(user);
            items.add(0, replyItem);
            reply.setItems(items);
            reply.setApprovedCount(reply.getApprovedCount() + 1);
            replyData.setReply(reply);
        }
        discussionAdapter.setNewData(data);
        discussionAdapter.notifyDataSetChanged();
        mDicussionEdit.setText("");
    }

    /**
     * Handles a finished step. learnedStep moves forward by at most one, and only when the event
     * step is ahead: learnedStep 1 with step 2 gives 2, a repeated step 1 changes nothing, and
     * step 3 from 0 gives 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseLessonStepFinishEvent event) {
        // Finishing step 4, the clock-in, is also reported to the server, whose success posts
        // CourseLessonFinishEvent.
        if (event.getStep() == 4) {
            initPostCourseLessonClockinData();
        }
        if (learnedStep < event.getStep()) {
            learnedStep++;

            // Reaching stepSize completes the lesson: with stepSize 3, learnedStep 2 and an event
            // for step 3, learnedStep becomes 3 and the finish event is posted.
            if (learnedStep == stepSize) {
                EventBus.getDefault().post(new CourseLessonFinishEvent(position));
            }
        }
        // Progress is written back into data and pushed to the bottom button and the step list so
        // all three agree.
        data.getLearningData().setLearnedStep(learnedStep);
        initBottomText();
        mGetCourseLessonByUidAdapter.setLearnedStep(learnedStep);
        mGetCourseLessonByUidAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the clock-in report one second after the event, on the main thread;
     * showAllowingStateLoss lets it show even if the activity state was already saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PickUpStudyReportEvent event) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GetCourseLessonByUidResponse.AttachmentDTO.ClockinDTO clockin = data.getAttachment().getClockin();
                GetCourseLessonByUidResponse.AttachmentDTO.ClockinDTO.CoordinatesDTO.UserAvatarDTO userAvatar = clockin.getCoordinates().getUserAvatar();
                GetCourseLessonByUidResponse.AttachmentDTO.ClockinDTO.CoordinatesDTO.LearningDurationDTO learningDuration = clockin.getCoordinates().getLearningDuration();
                new PickupStudyReportDialog.Builder()
                        .setImageBg(clockin.getImageUri())
                        .setAvatarXY(userAvatar.getX(), userAvatar.getY(), userAvatar.getW(), userAvatar.getH())
                        .setTextStyle(learningDuration.getX(),
                                learningDuration.getY(),
                                learningDuration.getFsize(),
                                learningDuration.getFcolor(),
                                learningDuration.getAlign())
                        .setLearnTime(data.getLearningData().getLearnedDuration()).showAllowingStateLoss(getSupportFragmentManager());
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvaluateFinishEvent event) {
        // Later post-quiz launches then pass hasFeedback as true.
        data.getLearningData().setHasFeedback(true);
    }

    /**
     * 视频播放完成 跳转到考试页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoFinishEvent event) {
        // A finished video goes straight to the post quiz with the same arguments as the step
        // list.
        RoutingTable.openPostquizActivity(courseUid,lessonUid,stepSize,data.getLearningData().getHasFeedback());
    }

    /**
     * Reports the clock-in for this lesson; only success posts CourseLessonFinishEvent with
     * position, and failures are dropped.
     */
    private void initPostCourseLessonClockinData() {
        Cb_NetApi.PostCourseLessonClockinData(okHttpApi, courseUid, lessonUid, new NetWorkListener<BaseBean<BaseData>>() {
            @Override
            public void onSucc(BaseBean<BaseData> data) {
                EventBus.getDefault().post(new CourseLessonFinishEvent(position));
            }

            @Override
            public void onFail(BaseBean<BaseData> data) {

            }

            @Override
            public void onNetError(Throwable throwable) {

            }
        });
    }
}
