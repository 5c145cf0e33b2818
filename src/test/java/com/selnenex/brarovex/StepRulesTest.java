/*
 * Checks the rules behind lesson steps. Answers are posted with each option's fixed index whatever
 * order it was shown in, and progress moves one step per finish event while later steps stay
 * locked. Video watch reports cover the played ranges, and a watch shorter than the required time
 * means watching again. Step changes are driven by posting CourseLessonStepFinishEvent on the
 * default EventBus; the video tests use VideoJobTest's play, ranges and leave helpers, and restore
 * releases the player after each test.
 */
package com.selnenex.brarovex;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.selnenex.brarovex.event.CourseLessonFinishEvent;
import com.selnenex.brarovex.event.CourseLessonStepFinishEvent;
import com.selnenex.brarovex.ui.RoutingTable;
import com.selnenex.brarovex.ui.leaning.PostquizActivity;
import com.selnenex.brarovex.ui.leaning.PreTestActivity;
import com.selnenex.brarovex.ui.leaning.StepActivity;
import com.selnenex.brarovex.ui.leaning.VideoActivity;
import com.selnenex.brarovex.ui.leaning.fragment.AnswerFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.selnenex.brarovex.LessonJobsTest.dialog;
import static com.selnenex.brarovex.LessonJobsTest.openLesson;
import static com.selnenex.brarovex.LessonJobsTest.tapRow;
import static com.selnenex.brarovex.LessonJobsTest.texts;
import static com.selnenex.brarovex.QuizJobsTest.choose;
import static com.selnenex.brarovex.QuizJobsTest.learnPosts;
import static com.selnenex.brarovex.QuizJobsTest.pages;
import static com.selnenex.brarovex.VideoJobTest.leave;
import static com.selnenex.brarovex.VideoJobTest.openVideo;
import static com.selnenex.brarovex.VideoJobTest.play;
import static com.selnenex.brarovex.VideoJobTest.ranges;
import static com.selnenex.brarovex.VideoJobTest.watchFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StepRulesTest extends AppTestCase {

    @Test
    public void answerRecordsEachOptionByItsIndexOnTheServerWhateverOrderItWasShownIn() throws Exception {
        login();
        StepActivity step = openLesson(this, "c-101", "l-10113", 2);
        click(step, R.id.tv_bottom_text);
        PreTestActivity test = follow(PreTestActivity.class);
        List<AnswerFragment> pages = pages(test);
        List<String> options = Arrays.asList("9", "10", "12");
        // Each round picks a different first answer, 12 then 10 then 9, and its posted index must
        // be its place in the list 9, 10, 12: 2, 1 and then 0. The second question's 11 is always
        // index 2.
        for (int round = 0; round < 3; round++) {
            String option = options.get(2 - round);
            assertEquals(Arrays.asList("A", "B", "C"), texts(pages.get(0).getView().findViewById(R.id.rv_topic), R.id.tv_answer_choice));
            choose(pages.get(0), option);
            click(test, R.id.pre_test_next);
            choose(pages.get(1), "11");
            click(test, R.id.pre_test_next);
            int posts = round + 1;
            waitFor(() -> learnPosts("pretest").size() == posts);
            String body = learnPosts("pretest").get(round);
            assertTrue(body, body.contains("\"pretest\":{\"type\":\"CHOICE\",\"uid\":\"l-10113-pretest-0\"}"));
            assertTrue(body, body.contains("{\"content\":\"" + option + "\",\"index\":" + options.indexOf(option) + "}"));
            assertTrue(body, body.contains("{\"content\":\"11\",\"index\":2}"));
            // Answering again keeps the same page fragments for the next round, so the page list
            // is taken only once.
            dialog(test, "StepFinishDialog").getDialog().findViewById(R.id.tv_Dialog_regain_answer).performClick();
        }
    }

    @Test
    public void finishedStepsMoveProgressOneAtATimeAndLaterStepsStayLocked() throws Exception {
        login();
        StepActivity step = openLesson(this, "c-101", "l-10113", 2);
        Finished finished = new Finished();
        EventBus.getDefault().register(finished);
        assertEquals(Arrays.asList("进行中", "未开始", "未开始", "未开始"), statuses(step));
        // Tapping a locked step must toast and start no activity.
        tapRow(step.findViewById(R.id.rv_course_lesson_step), 1);
        assertEquals("请先完成上一步", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The same finish event posted twice moves progress only one step.
        EventBus.getDefault().post(new CourseLessonStepFinishEvent(1));
        EventBus.getDefault().post(new CourseLessonStepFinishEvent(1));
        assertEquals(Arrays.asList("已完成", "进行中", "未开始", "未开始"), statuses(step));
        assertEquals("继续学习", text(step, R.id.tv_bottom_text));
        EventBus.getDefault().post(new CourseLessonStepFinishEvent(3));
        assertEquals(Arrays.asList("已完成", "已完成", "进行中", "未开始"), statuses(step));
        tapRow(step.findViewById(R.id.rv_course_lesson_step), 2);
        follow(PostquizActivity.class);
        // After the third step is opened, a repeat event turns the button to the report text and
        // shows relearn, but no lesson finish event has been posted yet.
        EventBus.getDefault().post(new CourseLessonStepFinishEvent(3));
        assertEquals("打卡领取学习报告", text(step, R.id.tv_bottom_text));
        assertTrue(step.findViewById(R.id.tv_regain_learn).isShown());
        assertTrue(finished.positions.isEmpty());

        // Event 4 completes all four steps and triggers the clock-in request; the one lesson
        // finish event carries position 2, the last argument given to openLesson.
        EventBus.getDefault().post(new CourseLessonStepFinishEvent(4));
        assertEquals(Arrays.asList("已完成", "已完成", "已完成", "已完成"), statuses(step));
        waitFor(() -> server.requests().contains("POST instruction/course/i-c-101/lesson/i-l-10113/action-clockin"));
        assertEquals(Arrays.asList(2), finished.positions);
    }

    @Test
    public void aLessonWithoutAttachmentShowsItsStepsAndMovesOnWhenOneIsFinished() throws Exception {
        login();
        // A lesson with three steps follows the same rule: one finish event moves progress one
        // step.
        StepActivity step = openLesson(this, "c-101", "l-10122", 0);
        assertEquals(Arrays.asList("进行中", "未开始", "未开始"), statuses(step));
        EventBus.getDefault().post(new CourseLessonStepFinishEvent(1));
        assertEquals(Arrays.asList("已完成", "进行中", "未开始"), statuses(step));
    }

    @Test
    public void timedWatchReportsGoOnAfterASeek() throws Exception {
        login();
        watchFor(300);
        RoutingTable.openVideoActivity("c-101", "l-10112", "图形中的规律");
        VideoActivity activity = openVideo();
        play(activity, 10);
        // Seeking to 60000 ms, which is 60 s, must start a new report range at 60 after the first
        // one.
        VideoJobTest.player(activity).seekTo(60000);
        idle();
        play(activity, 180);
        assertEquals(2, ranges().size());
        assertTrue(ranges().get(1), ranges().get(1).startsWith("[60,"));
    }

    @Test
    public void watchReportsCoverWhatWasPlayedAndTooFastMeansWatchingAgain() throws Exception {
        login();
        watchFor(300); // l-10112's video_duration in seed.json
        RoutingTable.openVideoActivity("c-101", "l-10112", "图形中的规律");
        VideoActivity activity = openVideo();
        VideoView player = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // 10 s of play and a pause give one report, [0,10].
        play(activity, 10);
        playButton(player);
        assertEquals(Arrays.asList("[0,10]"), ranges());
        // Resuming, 5 s of play and a seek to 280 s close the range at 15 before the jump.
        playButton(player);
        play(activity, 5);
        player.seekTo(280000);
        idle();
        assertEquals("[10,15]", ranges().get(1));
        // Playing to the end reports [280,299] and then a last [299,300].
        play(activity, 300);
        assertEquals(Arrays.asList("[280,299]", "[299,300]"), ranges().subList(2, 4));
        // 265 is 280 − 15, the jump made by the seek between the end of the second report and the
        // start of the third.
        assertEquals(265, startTime(2) - startTime(1));
        // Only about 35 s were played (10 + 5 + 20) against the required 04:00, so the too-fast
        // dialog appears and the server's step stays at 1.
        Dialog tooFast = dialog(activity, "ReceiverMessageDialog").getDialog();
        assertEquals("观看时长需达到 04:00 才算完成学习，请再完整观看一遍", ((TextView) tooFast.findViewById(R.id.tv_tips_content)).getText().toString());
        assertEquals(1, server.learnedStep(MOBILE, "l-10112"));
        // Confirm is pressed until no ReceiverMessageDialog remains, so the loop copes with
        // several stacked dialogs.
        while (dialog(activity, "ReceiverMessageDialog") != null) {
            dialog(activity, "ReceiverMessageDialog").getDialog().findViewById(R.id.tvConfirm).performClick();
        }

        play(activity, 300);
        // the replay is reported every three minutes again (the stand-in's seconds run a little slow)
        assertTrue(ranges().toString(), ranges().subList(4, 7).toString().matches("\\[\\[0,(17\\d)], \\[\\1,299], \\[299,300]]"));
        // The full replay counts, moving the step to 2 and opening the finish dialog.
        assertEquals(2, server.learnedStep(MOBILE, "l-10112"));
        // After answering again, 30 s of play and back must leave without the too-fast dialog and
        // add one final report, for eight in all.
        dialog(activity, "StepFinishDialog").getDialog().findViewById(R.id.tv_Dialog_regain_answer).performClick();
        play(activity, 30);
        click(activity, R.id.back);
        assertNull(dialog(activity, "ReceiverMessageDialog"));
        assertEquals(8, ranges().size());
        leave();
    }

    @After
    public void restore() {
        VideoJobTest.release();
    }

    /**
     * Reaches the play toggle by position, through the player's first child, that child's second
     * child and then its first child.
     */
    static void playButton(VideoView player) {
        ((ViewGroup) ((ViewGroup) player.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        idle();
    }

    /**
     * Collects start_time from every media action-learn request in send order and returns the one
     * at index report, counting from 0; the pattern matches the whole line, so replaceAll leaves
     * just the digits, for example "15".
     */
    static long startTime(int report) {
        List<String> reports = new ArrayList<>();
        for (String r : server.requests()) {
            if (r.contains("/media/action-learn")) {
                reports.add(r.replaceAll(".*\"start_time\":(\\d+).*", "$1"));
            }
        }
        return Long.parseLong(reports.get(report));
    }

    /**
     * Records the position of each lesson finish event received while it is registered, in arrival
     * order.
     */
    public static class Finished {
        final List<Integer> positions = new ArrayList<>();

        @Subscribe
        public void onEvent(CourseLessonFinishEvent event) {
            positions.add(event.getPosition());
        }
    }

    static List<String> statuses(StepActivity step) {
        return texts(step.findViewById(R.id.rv_course_lesson_step), R.id.tv_status_text);
    }
}
