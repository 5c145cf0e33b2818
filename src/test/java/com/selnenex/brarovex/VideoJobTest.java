package com.selnenex.brarovex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarovex.library.kit.SharedPreferencesUtil;
import com.dueeeke.videoplayer.player.VideoView;
import com.selnenex.brarovex.ui.leaning.PostquizActivity;
import com.selnenex.brarovex.ui.leaning.StepActivity;
import com.selnenex.brarovex.ui.leaning.VideoActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static com.selnenex.brarovex.LessonJobsTest.dialog;
import static com.selnenex.brarovex.LessonJobsTest.openLesson;
import static com.selnenex.brarovex.LessonJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * login, click, idle, follow, server and MOBILE are not declared or imported here, so they are
 * inherited through AppTestCase.
 */
public class VideoJobTest extends AppTestCase {

    /**
     * Controller of the open video screen: openVideo sets it, leave and release tear it down, and
     * release nulls it.
     */
    static ActivityController<VideoActivity> video;

    @Test
    public void videoAsksBeforeLeavingResumesReportsWatchingAndLeadsToThePostQuiz() throws Exception {
        login();
        StepActivity step = openLesson(this, "c-101", "l-10112", 1);
        watchFor(300); // l-10112's video_duration in seed.json
        click(step, R.id.tv_bottom_text);
        VideoActivity first = openVideo();
        play(first, 20);
        click(first, R.id.back);
        Dialog ask = dialog(first, "ReceiverMessageDialog").getDialog();
        assertEquals("视频还没有看完，确定要退出吗？", ((TextView) ask.findViewById(R.id.tv_tips_content)).getText().toString());
        ask.findViewById(R.id.tvCancel).performClick();
        // Cancel on the exit dialog still ends the screen, as leave() checks through isFinishing.
        leave();
        // Leaving after 20 seconds sends exactly one watch report, covering seconds 0 to 20.
        assertEquals(Arrays.asList("[0,20]"), ranges());
        // The position is stored in seconds; the default of -1 makes a missing entry fail the
        // check.
        assertEquals(20, SharedPreferencesUtil.getInt(first, "m-l-10112", -1));

        click(step, R.id.tv_bottom_text);
        VideoActivity second = openVideo();
        Dialog resume = dialog(second, "ReceiverMessageDialog").getDialog();
        assertEquals("上次观看到 00:20，是否继续观看？", ((TextView) resume.findViewById(R.id.tv_tips_content)).getText().toString());
        resume.findViewById(R.id.tvConfirm).performClick();
        // Resuming at 20 and playing 280 more reaches the 300-second end, so play() returns once
        // the player completes.
        play(second, 280);
        List<String> ranges = ranges();
        assertEquals("[299,300]", ranges.get(ranges.size() - 1));
        for (int i = 1; i < ranges.size(); i++) {
            // Each report must start where the previous one ended. For example, "[0,20]" is cut to
            // "20]", and "[20,21]" is also turned into "20]", so any gap or overlap shows as a
            // mismatch, with the whole list as the message.
            assertEquals(ranges.toString(), ranges.get(i - 1).replaceAll(".*,", ""), ranges.get(i).replaceAll("\\[(\\d+),.*", "$1]"));
        }
        Dialog done = dialog(second, "StepFinishDialog").getDialog();
        assertEquals("视频已看完", ((TextView) done.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(2, server.learnedStep(MOBILE, "l-10112"));
        assertEquals(Arrays.asList("已完成", "已完成", "进行中", "未开始"), texts(step.findViewById(R.id.rv_course_lesson_step), R.id.tv_status_text));

        // a rewatch reports from the start again, never backwards
        done.findViewById(R.id.tv_Dialog_regain_answer).performClick();
        // Count of reports before the rewatch, so this index is the first report of the rewatch.
        int rewatch = ranges().size();
        play(second, 30);
        // Pausing at 30 seconds sends the report checked next, which starts from 0 again.
        player(second).pause();
        idle();
        assertEquals("[0,30]", ranges().get(rewatch));
        player(second).resume();
        play(second, 270);
        for (String range : ranges().subList(rewatch, ranges().size())) {
            // Strips the brackets and splits, so "[12,40]" becomes {"12", "40"}.
            String[] ends = range.replaceAll("[\\[\\]]", "").split(",");
            assertTrue(range, Integer.parseInt(ends[0]) <= Integer.parseInt(ends[1]));
        }
        done = dialog(second, "StepFinishDialog").getDialog();
        done.findViewById(R.id.tv_Dialog_next_step).performClick();
        leave();
        PostquizActivity quiz = follow(PostquizActivity.class);
        // The default is true, so only an explicit false extra passes.
        assertFalse(quiz.getIntent().getBooleanExtra("hasFeedback", true));
        // The default is 0, so the 4 must come from the intent.
        assertEquals(4, quiz.getIntent().getIntExtra("stepSize", 0));
    }

    /** Gives the stand-in player the length the server has for the media, and lets each HTTP answer come back before the next second of video. */
    static void watchFor(int seconds) {
        // Multiplying by 1000L keeps the product in long arithmetic.
        System.setProperty("stub.video.duration.ms", String.valueOf(seconds * 1000L));
        // Trampoline runs each IO task right away on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void restore() {
        release();
    }

    static void release() {
        // Skips the teardown when leave() has already destroyed the screen.
        if (video != null && !video.get().isDestroyed()) {
            video.pause().stop().destroy();
        }
        video = null;
        System.clearProperty("stub.video.duration.ms");
        // Also drops the IO scheduler hook that watchFor installed.
        RxJavaPlugins.reset();
    }

    static VideoActivity openVideo() {
        // getNextStartedActivity consumes the intent, so each call needs a fresh launch
        // beforehand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        idle();
        return video.get();
    }

    /** The system destroys the video screen once it has finished. */
    static void leave() {
        idle();
        assertTrue(video.get().isFinishing());
        video.pause().stop().destroy();
    }

    /** Lets the stand-in player play on for these seconds of the video, or to its end. */
    static void play(VideoActivity activity, int seconds) {
        VideoView player = player(activity);
        // Example: at 20000 ms with 280 seconds, end is 300000; the loop also stops early once the
        // player pauses or completes.
        long end = player.getCurrentPosition() + seconds * 1000L;
        while (player.isPlaying() && player.getCurrentPosition() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static VideoView player(VideoActivity activity) {
        // Relies on the player being the first child of the content view; the cast fails
        // otherwise.
        return (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The ranges of the watch reports the server received, oldest first. */
    static List<String> ranges() {
        List<String> ranges = new ArrayList<>();
        for (String r : server.requests()) {
            if (r.contains("/media/action-learn")) {
                // Example: a body with "range":[0,20] yields "[0,20]". A matching request with no
                // range field is added whole, because the pattern does not match.
                ranges.add(r.replaceAll(".*\"range\":(\\[\\d+,\\d+]).*", "$1"));
            }
        }
        return ranges;
    }
}
