/*
 * Shows one choice question passed in through the arguments. It puts the options back into the
 * server's order, numbers them, shuffles them and letters them A, B, C from the top. The first tap
 * on an option reveals the analysis and lets the adapter colour the answers. That tap also tells
 * the host activity to enable moving on, and fills a request object the host can read through
 * public fields. refreshAnswer clears the answered state and reshuffles the options for another
 * attempt.
 */
package com.selnenex.brarovex.ui.leaning.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.ui.leaning.PostquizActivity;
import com.selnenex.brarovex.ui.leaning.PreTestActivity;
import com.selnenex.brarovex.ui.leaning.adapter.LessonAnswerAdapter;
import com.brarovex.http.bean.GetCourseLessonPretestListResponse;
import com.brarovex.http.bean.PostCourseLessonPrestestLearningRequest;
import com.brarovex.library.BaseFragment;

import java.util.Collections;

public class AnswerFragment extends BaseFragment {
    @BindView(R.id.tv_title)
    AppCompatTextView mTvTitle;
    @BindView(R.id.rv_topic)
    RecyclerView mRvTopic;
    @BindView(R.id.ll_answer_title)
    LinearLayout mLlAnswerTitle;
    @BindView(R.id.tv_analysis)
    AppCompatTextView mTvAnalysis;
    /**
     * Key under which getInstance stores the question and initData reads it back.
     */
    private static final String DATA = "data";
    GetCourseLessonPretestListResponse.ItemsDTO data;
    /**
     * Blocks further taps after the first answer. It is kept together with the adapter's own flag.
     */
    private boolean isClicked;

    /**
     * These request parts are created in initData and filled on the first tap. postCourseLesson
     * carries pretestDTO as its pretest when the host is PreTestActivity, and as its postquiz
     * otherwise.
     */
    public PostCourseLessonPrestestLearningRequest.PretestDTO pretestDTO;
    public PostCourseLessonPrestestLearningRequest.AnswerDTO answerDTO;
    public PostCourseLessonPrestestLearningRequest.AnswerDTO.SelectedOptionDTO selectedOptionDTO;
    public PostCourseLessonPrestestLearningRequest postCourseLesson;
    private LessonAnswerAdapter mLessonAnswerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_answer;
    }

    /**
     * The question travels as a Serializable in the arguments, so the fragment works on its own
     * copy of the item.
     */
    public static AnswerFragment getInstance(GetCourseLessonPretestListResponse.ItemsDTO data) {

        AnswerFragment answerFragment = new AnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA, data);
        answerFragment.setArguments(bundle);
        return answerFragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        // Without arguments, nothing is set up, and the request objects stay null.
        if (arguments == null) {
            return;
        }

        // The options list in this object is shuffled and modified in place; the adapter shows the
        // same list, and a view built again finds it in the order of its last shuffle.
        data = (GetCourseLessonPretestListResponse.ItemsDTO) arguments.getSerializable(DATA);

        postCourseLesson = new PostCourseLessonPrestestLearningRequest();
        pretestDTO = new PostCourseLessonPrestestLearningRequest.PretestDTO();
        answerDTO = new PostCourseLessonPrestestLearningRequest.AnswerDTO();
        selectedOptionDTO = new PostCourseLessonPrestestLearningRequest.AnswerDTO.SelectedOptionDTO();

        // The request objects exist from here on. With no question or options, though, no adapter
        // is set and no type or uid is recorded.
        if (data == null || data.getQuestion() == null || data.getQuestion().getOptions() == null) {
            return;
        }
        //记录选项打乱前的原始下标
        // Positions recorded by an earlier view put the options back in the server's order first.
        Collections.sort(data.getQuestion().getOptions(), (a, b) -> Integer.compare(a.getPosition(), b.getPosition()));
        // After the sort, each option's position becomes its server index. For example, options at
        // positions 0, 1, 2 shuffled into the order 2, 0, 1 send index 2 when the top row is
        // tapped.
        for (int j = 0; j < data.getQuestion().getOptions().size(); j++) {
            data.getQuestion().getOptions().get(j).setPosition(j);
        }
        // This uses the bound views, so the view binding must already be in place.
        initRvTopic();
        pretestDTO.setType("CHOICE");
        pretestDTO.setUid(data.getUid());

        if (context instanceof PreTestActivity) {
            postCourseLesson.setPretest(pretestDTO);
        } else {
            postCourseLesson.setPostquiz(pretestDTO);
        }

    }

    @Override
    public void setListener() {
        mRvTopic.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetCourseLessonPretestListResponse.ItemsDTO.QuestionDTO.OptionsDTO item = (GetCourseLessonPretestListResponse.ItemsDTO.QuestionDTO.OptionsDTO) adapter.getItem(position);
                if (item != null) {

                    // Only the first tap records an answer; later taps are ignored until
                    // refreshAnswer clears the flag.
                    if (isClicked) {
                        return;
                    }

                    showAnalysis();

                    mLessonAnswerAdapter.setClicked(true);
                    isClicked = true;

                    // The option is marked before the notify call so the redraw shows it as
                    // picked.
                    item.setChecked(true);
                    adapter.notifyDataSetChanged();

                    if (context instanceof PreTestActivity) {

                        PreTestActivity activity= ((PreTestActivity) context);

                        activity.refreshNext();

                        postCourseLesson.setStartTime(activity.startTime);
                        // This is whole seconds since the host's start time, which is in
                        // milliseconds. For example, 90,500 ms gives 90.
                        postCourseLesson.setElapsedTime((int) ((System.currentTimeMillis()-activity.startTime)/1000));
                    } else if (context instanceof PostquizActivity) {

                        PostquizActivity activity= ((PostquizActivity) context);

                        activity.refreshNext();
                        postCourseLesson.setStartTime(activity.startTime);
                        postCourseLesson.setElapsedTime((int) ((System.currentTimeMillis()-activity.startTime)/1000));
                    }


                    selectedOptionDTO.setContent(item.getContent());
                    // This sends the option's original server index, not the row it was shown in.
                    selectedOptionDTO.setIndex(item.getPosition());


                    answerDTO.setSelectedOption(selectedOptionDTO);
                    postCourseLesson.setAnswer(answerDTO);
                }
            }
        });
    }

    private void initRvTopic() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRvTopic.setLayoutManager(layoutManager);
        // The adapter gets this same list, so later shuffles of it show up once the adapter is
        // notified.
        Collections.shuffle(data.getQuestion().getOptions());
        mLessonAnswerAdapter = new LessonAnswerAdapter(data.getQuestion().getOptions());


        mRvTopic.setAdapter(mLessonAnswerAdapter);
        setLetter();
        mTvTitle.setText(data.getQuestion().getStem() == null ? "" : data.getQuestion().getStem());
    }

    /**
     * The analysis header and text appear only when the question has a non-empty solution.
     */
    private void showAnalysis() {
        if (data != null && !TextUtils.isEmpty(data.getSolution())) {
            mLlAnswerTitle.setVisibility(View.VISIBLE);
            mTvAnalysis.setText(data.getSolution());
        }
    }

    /**
     * 重置状态
     */
    public void refreshAnswer() {
        isClicked = false;
        mLessonAnswerAdapter.setClicked(false);
        // The shuffle must come before setLetter, so the letters run A, B, C down the new order.
        Collections.shuffle(data.getQuestion().getOptions());
        setLetter();
    }

    /**
     * Letters the options by their current order and clears every checked mark. It then redraws
     * the whole list, so each option is shown unpicked.
     */
    public void setLetter() {

        for (int i = 0; i < data.getQuestion().getOptions().size(); i++) {
            data.getQuestion().getOptions().get(i).setLetter(excelColIndexToStr(i + 1));
            data.getQuestion().getOptions().get(i).setChecked(false);
        }

        mLessonAnswerAdapter.notifyDataSetChanged();
    }

    /**
     * Turns a 1-based number into spreadsheet-style column letters, and returns null for 0 or
     * less. For example, 1 gives "A", 26 gives "Z" and 27 gives "AA".
     */
    public static String excelColIndexToStr(int columnIndex) {
        // 输入参数应大于0
        if (columnIndex <= 0) {
            return null;
        }
        String columnStr = "";
        columnIndex--;
        do {
            if (columnStr.length() > 0) {
                // Every letter after the first uses a 1-based remainder. For 27: 26 gives 'A' with
                // 1 carried; the carry drops to 0 and gives a second 'A', so the result is "AA".
                columnIndex--;
            }
            columnStr = ((char) (columnIndex % 26 + 'A')) + columnStr;
            columnIndex = (columnIndex - columnIndex % 26) / 26;
        } while (columnIndex > 0);
        return columnStr;
    }
}
