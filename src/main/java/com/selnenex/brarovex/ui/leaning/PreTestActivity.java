/*
 * Runs a lesson's pre-test on the same pattern: it fetches the questions, keeps the single-choice
 * ones and pages through one AnswerFragment each, with a 1-based counter driving the pager index,
 * progress bar and answer list. Next is disabled on every newly selected question until
 * refreshNext enables it. After the last answer a finish dialog opens and the collected answers
 * are uploaded, and a successful upload posts step 1 as finished. From the dialog the learner
 * either retries from the first question or moves on to the lesson video.
 */
package com.selnenex.brarovex.ui.leaning;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.dialog.StepFinishDialog;
import com.selnenex.brarovex.event.CourseLessonStepFinishEvent;
import com.selnenex.brarovex.ui.RoutingTable;
import com.selnenex.brarovex.ui.leaning.fragment.AnswerFragment;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.BaseData;
import com.brarovex.http.bean.GetCourseLessonPretestListResponse;
import com.brarovex.http.bean.PostCourseLessonPrestestLearningRequest;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.base.XFragmentAdapter;
import com.brarovex.library.weights.MyToolbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 课时的课前测
 */
@Route(path = RoutingTable.PreTestActivity)
public class PreTestActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    /**
     * Course and lesson ids from the extras; they pick the questions fetched, the answers uploaded
     * and the video opened next.
     */
    @Autowired
    String courseUid;
    @Autowired
    String lessonUid;
    /**
     * Title from the extras, passed only as the video route's title argument.
     */
    @Autowired
    String title;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.pre_test_single_choice_count)
    AppCompatTextView mSingleChoiceCount;

    @BindView(R.id.pre_test_refresh)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.pre_test_single_choice_viewpager)
    ViewPager mViewpager;
    @BindView(R.id.pre_test_next)
    AppCompatTextView mNext;

    /**
     * 1-based question number; the pager shows index page - 1 and Next reads the fragment at that
     * index.
     */
    private int page = 1;
    /**
     * One AnswerFragment per filtered question, in the same order as data.
     */
    private List<Fragment> fragments;
    /**
     * The CHOICE questions only; its size gives the progress maximum and the counter total.
     */
    private List<GetCourseLessonPretestListResponse.ItemsDTO> data;
    /**
     * Milliseconds timestamp, reset when the questions load and on every page selection.
     */
    public long startTime;
    /**
     * Answers in question order, one per Next tap; cleared when a retry starts or page 1 is selected again.
     */
    private List<PostCourseLessonPrestestLearningRequest> postList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate so the ids and title are set before creation
        // continues.
        ARouter.getInstance().inject(this);

        super.onCreate(savedInstanceState);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_pre_test;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setToolbarUp(toolbar, "");
        //设置下拉上拉
        mRefresh.setEnableOverScrollBounce(true);
        mRefresh.setEnableOverScrollDrag(true);
        mRefresh.setEnableRefresh(false);
        // Refresh and load-more are off; only the overscroll drag and bounce effect remains.
        mRefresh.setEnableLoadMore(false);
        fragments = new ArrayList<>();
        postList = new ArrayList<>();
        initGetCourseLessonPretestList();
    }

    @Override
    public void setListener() {
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected question disables Next and restarts the timer; with 4
                // questions index 3 gets the finish label and indices 0 to 2 get next-question.
                startTime = System.currentTimeMillis();
                mNext.setEnabled(false);
                mNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_uncommit_bg));
                if (position == fragments.size() - 1) {
                    mNext.setText(WordUtil.getString(R.string.str_finish));
                } else {
                    mNext.setText(WordUtil.getString(R.string.str_next_question));
                }
                // Moving forward keeps the answers already collected; a retry clears them.
                if (page == 1) {
                    postList.clear();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //下一题
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the answer from the fragment at index page - 1, e.g. index 0 on the first
                // question, and appends it.
                AnswerFragment answerFragment = (AnswerFragment) fragments.get(page - 1);
                postList.add(answerFragment.postCourseLesson);
                Log.e("test", new Gson().toJson(postList));
                //判断是否是最后一页
                if (page == fragments.size()) {
                    // Only Next on the last question builds the finish dialog; every earlier tap
                    // just advances.
                    StepFinishDialog.Builder builder = new StepFinishDialog.Builder();
                    builder.setTitle(WordUtil.getString(R.string.str_pretest_finish))
                            .setOnRegainAnswerListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //置为第一页
                                    page = 1;
                                    // Retry clears the stored answers and returns to the first
                                    // question, then resets each fragment's chosen answer.
                                    postList.clear();
                                    mViewpager.setCurrentItem(page - 1);
                                    bindViewData();
                                    for (int i = 0; i < fragments.size(); i++) {
                                        AnswerFragment answerFragment = (AnswerFragment) fragments.get(i);
                                        answerFragment.refreshAnswer();
                                    }
                                    // If the pager was already on index 0, as with one question,
                                    // no selection callback runs, so Next is disabled here
                                    // directly.
                                    if (page - 1 == 0) {
                                        mNext.setEnabled(false);
                                        mNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_uncommit_bg));
                                    }
                                }
                            })
                            .setOnNextStepListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //去视频
                                    RoutingTable.openVideoActivity(courseUid,lessonUid,title);
                                    // The video screen is started first and this screen then
                                    // finishes, so going back does not return to the completed
                                    // test.
                                    finish();
                                }
                            }).show(getSupportFragmentManager());
                    // Uploads the answers while the dialog is showing; a failed upload is toasted
                    // over it.
                    postCourseLessonPrestestLearningData();
                } else {
                    // Advancing the counter first lets bindViewData show the new number before the
                    // pager moves, e.g. page 1 becomes 2 and index 1 is shown.
                    page++;
                    bindViewData();
                    mViewpager.setCurrentItem(page - 1);
                }
            }
        });
    }

    /**
     * 获取提测试题页面
     */
    private void initGetCourseLessonPretestList() {
        // Fetches the lesson's pre-test questions; a null body, data or item list leaves the pager
        // empty with no message.
        Cb_NetApi.GetCourseLessonPretestList(okHttpApi, courseUid, lessonUid, new NetWorkListener<BaseBean<GetCourseLessonPretestListResponse>>() {
            @Override
            public void onSucc(BaseBean<GetCourseLessonPretestListResponse> data) {
                if (data != null) {
                    if (data.getData() != null) {
                        List<GetCourseLessonPretestListResponse.ItemsDTO> items = data.getData().getItems();
                        if (items != null) {
                            List<GetCourseLessonPretestListResponse.ItemsDTO> newItems = new ArrayList<>();
                            // Filters to CHOICE items in server order, so every later index refers
                            // to this filtered list and not to the raw response.
                            for (int i = 0; i < items.size(); i++) {
                                //这里的判断条件是单选的意思
                                if (items.get(i).getType().equals("CHOICE")) {
                                    newItems.add(items.get(i));
                                }
                            }
                            PreTestActivity.this.data = newItems;
                            startTime = System.currentTimeMillis();
                            // The pager is filled before bindViewData so the counter shows 1 out
                            // of the filtered total.
                            initViewpager();
                            bindViewData();
                        }
                    }
                }
            }

            @Override
            public void onFail(BaseBean<GetCourseLessonPretestListResponse> data) {
                if (data != null && data.getData() != null) {
                    // Shows the server's failure text or an empty toast when that text is null.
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
     * 初始化viewpager数据
     */
    private void initViewpager() {
        for (int i = 0; i < data.size(); i++) {
            fragments.add(AnswerFragment.getInstance(data.get(i)));
        }
        // The offscreen limit equals the question count, so every fragment stays alive and keeps
        // its answer while the learner pages forward.
        setupWithPager(fragments);
        //设置预加载界面数量
        mViewpager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * 绑定数据
     */
    private void bindViewData() {
        // For page 3 of 7 the bar is set to 3 of 7 and the counter reads a red, enlarged 3
        // followed by /7.
        mProgressBar.setMax(data.size());
        mProgressBar.setProgress(page);
        String str = "<font color = '#D24A4C' ><big>" + page + "</big></font>" + "/" + data.size();
        mSingleChoiceCount.setText(Html.fromHtml(str));
        // A single question never changes page, so the finish label must be set here.
        if (data.size() == 1) {
            mNext.setText(WordUtil.getString(R.string.str_finish));
        }
    }

    /**
     * 配置viewpager
     *
     * @param fragments
     */
    private void setupWithPager(List<Fragment> fragments) {
        mViewpager.setAdapter(new XFragmentAdapter(getSupportFragmentManager(), fragments));
    }

    /**
     * 刷新按钮
     */
    public void refreshNext() {
        // Enables Next with the active background; page selection and the retry disable it again.
        mNext.setEnabled(true);
        mNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_bg));
    }

    /**
     * 课时前测
     */
    private void postCourseLessonPrestestLearningData() {
        // Uploads the full postList; success posts step 1 as finished, while a failure or network
        // error only shows a toast.
        Cb_NetApi.PostCourseLessonPrestestLearningData(okHttpApi, courseUid, lessonUid, postList, new NetWorkListener<BaseBean<BaseData>>() {
            @Override
            public void onSucc(BaseBean<BaseData> data) {
                EventBus.getDefault().post(new CourseLessonStepFinishEvent(1));
            }

            @Override
            public void onFail(BaseBean<BaseData> data) {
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

}
