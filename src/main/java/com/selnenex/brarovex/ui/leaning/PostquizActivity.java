/*
 * Runs a lesson's post-quiz: it loads the questions, keeps only the single-choice ones, shows one
 * AnswerFragment per question in a ViewPager and steps through them with the Next button. A
 * 1-based page counter, the pager index (page - 1), the progress bar and the list of collected
 * answers move together. Next stays disabled on each newly selected question until refreshNext
 * enables it. On the last question the answers are uploaded and either the rating dialog (while no
 * feedback was given) or the finish dialog opens, whose retry resets counter, answers and
 * fragments to the first question.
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
import com.selnenex.brarovex.ui.RoutingTable;
import com.selnenex.brarovex.dialog.EvaluateDialog;
import com.selnenex.brarovex.dialog.StepFinishDialog;
import com.selnenex.brarovex.event.CourseLessonStepFinishEvent;
import com.selnenex.brarovex.event.EvaluateFinishEvent;
import com.selnenex.brarovex.event.PickUpStudyReportEvent;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 课时的后测
 */
@Route(path = RoutingTable.PostquizActivity)
public class PostquizActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    /**
     * Course and lesson ids from the launch extras; both go with the question request and the
     * answer upload, and lessonUid also goes into the feedback body.
     */
    @Autowired
    String courseUid;
    @Autowired
    String lessonUid;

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
     * 1-based number of the current question; the pager shows index page - 1, and Next reads the
     * answer from fragments.get(page - 1).
     */
    private int page = 1;
    /**
     * One AnswerFragment per filtered question, in the same order as data; empty until the
     * question list arrives.
     */
    private List<Fragment> fragments;
    /**
     * Only the CHOICE questions from the response; its size is the progress bar maximum and the
     * total in the counter text.
     */
    private List<GetCourseLessonPretestListResponse.ItemsDTO> data;
    /**
     * Timestamp in milliseconds, reset when the questions arrive and again whenever a question
     * page is selected.
     */
    public long startTime;
    /**
     * Answers in question order, one appended per Next tap, sent together in one upload after the
     * last question.
     */
    private List<PostCourseLessonPrestestLearningRequest> postList;

    /**
     * Defaults to 0 when the extra is absent; 3 hides the finish dialog's description and labels
     * its button finish, and 4 makes that button post PickUpStudyReportEvent.
     */
    @Autowired
    int stepSize;
    //已评价过则不再弹出评价框
    @Autowired
    boolean hasFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the extras are already in the fields when the
        // rest of creation uses them.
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
        // Pull-to-refresh and load-more are turned off while overscroll drag and bounce stay on,
        // so the layout only gives elastic feedback.
        mRefresh.setEnableRefresh(false);
        mRefresh.setEnableLoadMore(false);
        fragments = new ArrayList<>();
        postList = new ArrayList<>();
        // The pager stays empty until this request succeeds; on failure only a toast is shown.
        initGetCourseLessonProquizList();
    }

    @Override
    public void setListener() {
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every newly shown question starts with Next disabled and a fresh start time; the
                // label reads finish only at index size - 1, e.g. index 4 of 5 questions.
                startTime = System.currentTimeMillis();
                mNext.setEnabled(false);
                mNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_uncommit_bg));
                if (position == fragments.size() - 1) {
                    mNext.setText(WordUtil.getString(R.string.str_finish));
                } else {
                    mNext.setText(WordUtil.getString(R.string.str_next_question));
                }
                // Back on the first page the earlier answers are dropped (a retry also clears
                // them), so a second attempt does not send duplicates.
                if(page==1){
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
                // With page 2 this reads the fragment at index 1; its postCourseLesson object is
                // appended as the answer for that question.
                AnswerFragment answerFragment = (AnswerFragment) fragments.get(page - 1);
                postList.add(answerFragment.postCourseLesson);
                Log.e("test", new Gson().toJson(postList));
                //判断是否是最后一页
                if (page == fragments.size()) {
                    // The rating dialog takes the place of the finish dialog only while
                    // hasFeedback is false; an already rated lesson goes straight to the finish
                    // dialog.
                    if(!hasFeedback){
                        showEvaluateDialog();
                    }else{
                        showStepFinishDialog();
                    }
                    // The answers are sent at the same time the dialog is shown; the dialog does
                    // not wait for the request to finish, and a failed upload is toasted over it.
                    postCourseLessonPostquizLearningData();
                } else {
                    // The counter moves before setCurrentItem so bindViewData shows the new
                    // number: with 3 questions, Next on page 2 sets page 3, shows index 2 and the
                    // page callback relabels Next as finish.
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
    private void initGetCourseLessonProquizList() {
        // Fetches the lesson's post-quiz questions; a null response, data or item list leaves the
        // screen empty without any message.
        Cb_NetApi.GetCourseLessonProquizList(okHttpApi, courseUid, lessonUid, new NetWorkListener<BaseBean<GetCourseLessonPretestListResponse>>() {
            @Override
            public void onSucc(BaseBean<GetCourseLessonPretestListResponse> data) {
                if (data != null) {
                    if (data.getData() != null) {
                        List<GetCourseLessonPretestListResponse.ItemsDTO> items = data.getData().getItems();
                        if (items != null) {
                            List<GetCourseLessonPretestListResponse.ItemsDTO> newItems = new ArrayList<>();
                            // Keeps only items whose type is CHOICE, in server order, so 5 items
                            // of which 2 have another type yield 3 pages.
                            for (int i = 0; i < items.size(); i++) {
                                //这里的判断条件是单选的意思
                                if (items.get(i).getType().equals("CHOICE")) {
                                    newItems.add(items.get(i));
                                }
                            }
                            PostquizActivity.this.data = newItems;
                            startTime = System.currentTimeMillis();
                            // Fragments and adapter are built before bindViewData so the counter
                            // and progress use the filtered count.
                            initViewpager();
                            bindViewData();
                        }
                    }
                }
            }

            @Override
            public void onFail(BaseBean<GetCourseLessonPretestListResponse> data) {
                if (data != null && data.getData() != null) {
                    // Shows the server's failure text, or an empty toast when that text is null;
                    // nothing appears when the body or its data is null.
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
        // The adapter is set and then the offscreen limit is raised to the question count, keeping
        // every fragment alive so earlier answers survive paging and the retry can reset each
        // fragment.
        setupWithPager(fragments);
        //设置预加载界面数量
        mViewpager.setOffscreenPageLimit(fragments.size());
    }

    /**
     * 绑定数据
     */
    private void bindViewData() {
        // Progress runs from 1 to the question count: page 2 of 5 fills the bar to 2 of 5 and
        // shows a red, enlarged 2 followed by /5.
        mProgressBar.setMax(data.size());
        mProgressBar.setProgress(page);
        String str = "<font color = '#D24A4C' ><big>" + page + "</big></font>" + "/" + data.size();
        mSingleChoiceCount.setText(Html.fromHtml(str));
        // With one question no page change ever happens, so the finish label is set here instead
        // of in onPageSelected.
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
        // Enables Next and restores its active background; onPageSelected and the retry are where
        // it is disabled again.
        mNext.setEnabled(true);
        mNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_bg));
    }

    /**
     * 课时后测
     */
    private void postCourseLessonPostquizLearningData() {
        // Sends the whole postList, so it carries one answer per Next tap since the last clear.
        Cb_NetApi.PostCourseLessonPostquizLearningData(okHttpApi, courseUid, lessonUid, postList, new NetWorkListener<BaseBean<BaseData>>() {
            @Override
            public void onSucc(BaseBean<BaseData> data) {
                // Step 3 is reported as finished only when the upload succeeds; a failure is
                // toasted.
                EventBus.getDefault().post(new CourseLessonStepFinishEvent(3));
            }

            @Override
            public void onFail(BaseBean<BaseData> data) {
                if (data != null && data.getData() != null) {
                    // Shows the server's failure text or an empty toast; a null body or data shows
                    // nothing.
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
     * Rating dialog: skipping closes the screen at once, while publishing sends the rating and the
     * activity finishes only when that feedback request succeeds.
     */
    public void showEvaluateDialog() {
        EvaluateDialog.Builder builder = new EvaluateDialog.Builder();
        builder.setOnPassListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setOnPublicFeedbackListener(new EvaluateDialog.OnPublicFeedListener() {
                    @Override
                    public void onPublic(int grade, String msg) {
                        // Builds the feedback body with rating and content at the top and the
                        // lesson nested as an object holding only its uid, e.g. {rating: 4,
                        // content: text, lesson: {uid: lessonUid}}.
                        Map map = new HashMap<>();
                        map.put("rating", grade);
                        map.put("content", msg);
                        Map lessonMap = new HashMap<>();
                        lessonMap.put("uid", lessonUid);
                        map.put("lesson", lessonMap);
                        createFeedback(map);
                    }
                })
                .show(getSupportFragmentManager());
    }

    //提交课程评价
    private void createFeedback(Map<String, Object> map) {
        // On success EvaluateFinishEvent is posted before the toast and finish; a failure only
        // toasts and leaves the screen open for another try.
        Cb_NetApi.CreateFeedback(okHttpApi, map, new NetWorkListener<BaseBean<BaseData>>() {
            @Override
            public void onSucc(BaseBean<BaseData> data) {
                EventBus.getDefault().post(new EvaluateFinishEvent());
                ToastUtils.showShortToast(WordUtil.getString(R.string.str_evaluate_succ));
                finish();
            }

            @Override
            public void onFail(BaseBean<BaseData> data) {
                if (data != null) {
                    if (data.getData() != null) {
                        ToastUtils.showShortToast(data.getData().getFailure() == null ? "" : data.getData().getFailure());
                    }
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                ToastUtils.showShortToast(WordUtil.getString(R.string.str_net_error));
            }
        });
    }

    //通关后弹窗 重新答题或者下一步
    private void showStepFinishDialog(){
        // stepSize 3 hides the description and labels the button finish; any other value shows the
        // description with the study-report label.
        StepFinishDialog.Builder builder = new StepFinishDialog.Builder();
        builder.setTitle(WordUtil.getString(R.string.str_postquiz_finish))
                .showDesc(stepSize!=3)
                .setNextText(WordUtil.getString(stepSize==3?R.string.str_finish:R.string.str_pick_up_study_report))
                .setOnRegainAnswerListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //置为第一页
                        page = 1;
                        // Retry restarts at page 1 with no stored answers, moves the pager to the
                        // first question and then resets every fragment's chosen answer through
                        // refreshAnswer.
                        postList.clear();
                        mViewpager.setCurrentItem(page - 1);
                        bindViewData();
                        for (int i = 0; i < fragments.size(); i++) {
                            AnswerFragment answerFragment = (AnswerFragment) fragments.get(i);
                            answerFragment.refreshAnswer();
                        }
                        // When the pager is already on the first page, as with a single question,
                        // setCurrentItem fires no selection callback, so Next is disabled here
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
                        //领取学习报告
                        if(stepSize==4){
                            // Posted only when stepSize is 4; the screen closes either way.
                            EventBus.getDefault().post(new PickUpStudyReportEvent());
                        }
                        finish();
                    }
                }).show(getSupportFragmentManager());
    }
}
