/*
 * Runs the lesson quizzes end to end: the pre-test with its answer colours, retakes and answer
 * posts, a one-question retake, and the post-quiz with its one-time rating and the study-report
 * dialog that follows. Tests open a lesson's step list through LessonJobsTest.openLesson and
 * follow into the quiz activity. They pick options by their text with choose, because the shown
 * order of options changes, and read back the POST bodies the app sent through learnPosts.
 * StepRulesTest reuses the static helpers at the bottom, so changes there reach both classes.
 */
package com.selnenex.brarovex;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovex.library.weights.StarBar;
import com.selnenex.brarovex.dialog.EvaluateDialog;
import com.selnenex.brarovex.dialog.PickupStudyReportDialog;
import com.selnenex.brarovex.ui.leaning.PostquizActivity;
import com.selnenex.brarovex.ui.leaning.PreTestActivity;
import com.selnenex.brarovex.ui.leaning.StepActivity;
import com.selnenex.brarovex.ui.leaning.VideoActivity;
import com.selnenex.brarovex.ui.leaning.fragment.AnswerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.selnenex.brarovex.LessonJobsTest.dialog;
import static com.selnenex.brarovex.LessonJobsTest.tapRow;
import static com.selnenex.brarovex.LessonJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuizJobsTest extends AppTestCase {

    @Test
    public void preTestShowsSolutionsPostsAnswersAndGoesOnToTheVideo() throws Exception {
        login();
        StepActivity step = LessonJobsTest.openLesson(this, "c-101", "l-10113", 2);
        tapRow(step.findViewById(R.id.rv_course_lesson_step), 0);
        PreTestActivity test = follow(PreTestActivity.class);
        // Both questions are AnswerFragments held at once by the activity, so the list is taken
        // once and reused through the retake; Next starts disabled until an option is picked.
        List<AnswerFragment> pages = pages(test);
        assertEquals(2, pages.size());
        assertEquals("找规律填数：2, 4, 6, 8, ( )", ((TextView) pages.get(0).getView().findViewById(R.id.tv_title)).getText().toString());
        assertFalse(test.findViewById(R.id.pre_test_next).isEnabled());

        // Picking a wrong option reveals the letters, which stay A, B, C whatever the content
        // order, and the analysis, and colours the rows: the chosen wrong one red, the right one
        // green and the rest grey.
        RecyclerView options = choose(pages.get(0), "9");
        assertEquals(Arrays.asList("A", "B", "C"), texts(options, R.id.tv_answer_choice));
        assertEquals("每次加 2，8 + 2 = 10。", ((TextView) pages.get(0).getView().findViewById(R.id.tv_analysis)).getText().toString());
        assertEquals(Color.parseColor("#EF0307"), colour(options, "9"));
        assertEquals(Color.parseColor("#00AB86"), colour(options, "10"));
        assertEquals(Color.parseColor("#606566"), colour(options, "12"));
        List<String> shown = texts(options, R.id.tv_answer_content);
        // The red row's view is rebound to the grey option's position to catch colour carried over
        // by view recycling; it must come back grey.
        View red = options.getChildAt(shown.indexOf("9"));
        rebind(options, red, shown.indexOf("12")); // the red row recycled for the unchosen wrong option
        assertEquals(Color.parseColor("#606566"), ((TextView) red.findViewById(R.id.tv_answer_content)).getCurrentTextColor());
        // With two questions, Next on the first page turns into the finish label for the last one.
        click(test, R.id.pre_test_next);
        assertEquals("完成", text(test, R.id.pre_test_next));
        choose(pages.get(1), "9");
        click(test, R.id.pre_test_next);
        // Finishing opens the finish dialog, and the server counts the step learned once; the step
        // list then shows step one done and step two in progress.
        assertEquals("课前测已完成", ((TextView) dialog(test, "StepFinishDialog").getDialog().findViewById(R.id.dialog_title)).getText().toString());
        waitFor(() -> server.learnedStep(MOBILE, "l-10113") == 1);
        waitFor(() -> texts(step.findViewById(R.id.rv_course_lesson_step), R.id.tv_status_text).equals(Arrays.asList("已完成", "进行中", "未开始", "未开始")));

        // Answering again resets the question counter to the first of two.
        dialog(test, "StepFinishDialog").getDialog().findViewById(R.id.tv_Dialog_regain_answer).performClick();
        idle();
        assertEquals("1/2", text(test, R.id.pre_test_single_choice_count));
        choose(pages.get(0), "10");
        click(test, R.id.pre_test_next);
        choose(pages.get(1), "11");
        click(test, R.id.pre_test_next);
        // The second pretest post must hold two selected_option keys, one per question: splitting
        // on the key gives three pieces, and three minus one is two.
        waitFor(() -> learnPosts("pretest").size() == 2);
        assertEquals(2, learnPosts("pretest").get(1).split("selected_option").length - 1);
        // Next step must close the pre-test and go on to the video screen.
        dialog(test, "StepFinishDialog").getDialog().findViewById(R.id.tv_Dialog_next_step).performClick();
        idle();
        assertTrue(test.isFinishing());
        follow(VideoActivity.class);
    }

    @Test
    public void answerAgainWithOneQuestionPostsTheAnswerOnce() throws Exception {
        login();
        StepActivity step = LessonJobsTest.openLesson(this, "c-102", "l-10201", 0);
        click(step, R.id.tv_bottom_text);
        PreTestActivity test = follow(PreTestActivity.class);
        AnswerFragment only = pages(test).get(0);
        assertEquals("完成", text(test, R.id.pre_test_next));
        choose(only, "/æ/");
        click(test, R.id.pre_test_next);
        waitFor(() -> learnPosts("pretest").size() == 1);
        dialog(test, "StepFinishDialog").getDialog().findViewById(R.id.tv_Dialog_regain_answer).performClick();
        // shuffled again until /eɪ/ is out of its place (index 1), then the page's view is built anew, as on paging back
        RecyclerView options = only.getView().findViewById(R.id.rv_topic);
        while (texts(options, R.id.tv_answer_content).indexOf("/eɪ/") == 1) only.refreshAnswer();
        // Detaching and attaching the fragment rebuilds its view, which is what the retake's
        // answer must survive.
        test.getSupportFragmentManager().beginTransaction().detach(only).commitNow();
        test.getSupportFragmentManager().beginTransaction().attach(only).commitNow();
        choose(only, "/eɪ/");
        click(test, R.id.pre_test_next);
        waitFor(() -> learnPosts("pretest").size() == 2);
        // The retake's post must hold exactly one selected_option, so the earlier answer is not
        // sent again, and /eɪ/ keeps index 1 even though it is no longer shown there; the
        // assertion message is the whole body.
        String again = learnPosts("pretest").get(1);
        assertEquals(again, 1, again.split("selected_option").length - 1);
        assertTrue(again, again.contains("\"content\":\"/eɪ/\",\"index\":1"));

        // After recreation the finish dialog is restored under its tag, and its next-step button
        // must remove it.
        PreTestActivity recreated = recreate(test);
        dialog(recreated, "StepFinishDialog").getDialog().findViewById(R.id.tv_Dialog_next_step).performClick();
        assertNull(dialog(recreated, "StepFinishDialog"));
    }

    @Test
    public void postQuizAsksForARatingOnceThenOffersTheStudyReport() throws Exception {
        login();
        // A media learn record covering 0 to 300 s is posted for the lesson before it opens, so
        // the list starts with the first two steps done and the third in progress.
        LessonJobsTest.send("l-10112", "media/action-learn", "{\"result\":{\"media\":{\"uid\":\"m-l-10112\",\"type\":\"TEACHING\"},\"range\":[0,300]}}");
        StepActivity step = LessonJobsTest.openLesson(this, "c-101", "l-10112", 1);
        assertEquals(Arrays.asList("已完成", "已完成", "进行中", "未开始"), texts(step.findViewById(R.id.rv_course_lesson_step), R.id.tv_status_text));
        click(step, R.id.tv_bottom_text);
        PostquizActivity quiz = follow(PostquizActivity.class);
        // The default true in getBooleanExtra means a missing "hasFeedback" extra would fail this
        // check; false here is the case that brings up the rating dialog.
        assertFalse(quiz.getIntent().getBooleanExtra("hasFeedback", true));
        answerAll(quiz, "15", "100 + 28 - 1");
        EvaluateDialog rating = (EvaluateDialog) dialog(quiz, "StepFinishDialog");
        // Step progress reaches 3 and the bottom button changes to the report clock-in text while
        // the rating dialog is still open.
        waitFor(() -> server.learnedStep(MOBILE, "l-10112") == 3 && text(step, R.id.tv_bottom_text).equals("打卡领取学习报告"));
        View publish = rating.getDialog().findViewById(R.id.tv_public_feedback);
        // Publishing with no stars must only toast: the dialog stays added and no feedback request
        // is sent.
        publish.performClick();
        assertEquals("请先完成评分", ShadowToast.getTextOfLatestToast());
        assertTrue(rating.isAdded() && server.requests().stream().noneMatch(r -> r.startsWith("POST instruction/feedback")));
        StarBar stars = rating.getDialog().findViewById(R.id.starBar);
        // A touch at 0.7 of the bar's width is expected to give the rating 4 that the feedback
        // post is checked for below.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 5, 0));
        ((EditText) rating.getDialog().findViewById(R.id.ed_feedback_content)).setText(" 讲得很清楚 ");
        publish.performClick();
        waitFor(() -> "评价成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        String feedback = server.requests().stream().filter(r -> r.startsWith("POST instruction/feedback")).findFirst().get();
        assertTrue(feedback, feedback.contains("\"rating\":4") && feedback.contains("\"content\":\"讲得很清楚\"") && feedback.contains("\"uid\":\"l-10112\""));
        assertTrue(quiz.isFinishing());

        tapRow(step.findViewById(R.id.rv_course_lesson_step), 2);
        PostquizActivity again = follow(PostquizActivity.class);
        // On the second visit "hasFeedback" must be true, and the default false would fail the
        // check if the extra were missing; no rating dialog is expected.
        assertTrue(again.getIntent().getBooleanExtra("hasFeedback", false));
        answerAll(again, "15", "99 + 30 - 2");
        Dialog finish = dialog(again, "StepFinishDialog").getDialog();
        assertEquals("课后练习已完成", ((TextView) finish.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(finish.findViewById(R.id.dialog_desc).isShown());
        finish.findViewById(R.id.tv_Dialog_next_step).performClick();
        // One second of main-looper time lets the step screen show the report dialog while the
        // quiz is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(again.isFinishing());
        assertTrue(dialog(step, "StepFinishDialog") instanceof PickupStudyReportDialog);
    }

    /**
     * Picks options[i] on page i and taps Next after each one, so the tap after the last page
     * finishes the quiz; more options than pages would overrun the page list.
     */
    static void answerAll(FragmentActivity quiz, String... options) {
        List<AnswerFragment> pages = pages(quiz);
        for (int i = 0; i < options.length; i++) {
            choose(pages.get(i), options[i]);
            click(quiz, R.id.pre_test_next);
        }
    }

    /**
     * Keeps, in the order sent, the POST request lines whose path contains "/kind/action-learn",
     * so index 0 is the first such post.
     */
    static List<String> learnPosts(String kind) {
        List<String> posts = new ArrayList<>();
        for (String r : server.requests()) {
            if (r.startsWith("POST") && r.contains("/" + kind + "/action-learn")) {
                posts.add(r);
            }
        }
        return posts;
    }

    /**
     * Waits until the activity has any fragment, then keeps only the AnswerFragments in the
     * manager's order, skipping dialogs and other fragments.
     */
    static List<AnswerFragment> pages(FragmentActivity activity) {
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 0);
        List<AnswerFragment> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnswerFragment) {
                pages.add((AnswerFragment) f);
            }
        }
        return pages;
    }

    /** Taps the option with this text, wherever the shuffle put it. */
    static RecyclerView choose(AnswerFragment page, String option) {
        RecyclerView options = page.getView().findViewById(R.id.rv_topic);
        tapRow(options, texts(options, R.id.tv_answer_content).indexOf(option));
        return options;
    }

    /**
     * The row is taken by child index equal to the option's place in the shown texts, so only rows
     * currently laid out can be read.
     */
    static int colour(RecyclerView options, String option) {
        View row = options.getChildAt(texts(options, R.id.tv_answer_content).indexOf(option));
        return ((TextView) row.findViewById(R.id.tv_answer_content)).getCurrentTextColor();
    }
}
