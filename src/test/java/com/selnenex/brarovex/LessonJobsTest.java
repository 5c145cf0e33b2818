/*
 * Tests the lesson screen StepActivity: its step states, its people count and its discussions by
 * lesson progress, the study report dialog reached through the clock-in button, and the download
 * of a lesson's notes. openLesson opens a lesson through RoutingTable while holding the server's
 * lock, so the first frame comes before any answer. The other helpers read the text of each
 * laid-out row, tap rows with touch events spaced past the double-tap timeout, and search nested
 * fragments for a chapter's lesson list. Learning records are posted to the server before
 * MainActivity launches, so the app loads them as earlier progress.
 */
package com.selnenex.brarovex;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovex.library.kit.FileUtils;
import com.brarovex.library.weights.CustomTextView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selnenex.brarovex.dialog.PickupStudyReportDialog;
import com.selnenex.brarovex.ui.MainActivity;
import com.selnenex.brarovex.ui.RoutingTable;
import com.selnenex.brarovex.ui.leaning.StepActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LessonJobsTest extends AppTestCase {

    @Test
    public void lessonScreenShowsStepsByProgressPeopleAndDiscussions() throws Exception {
        // Logging in comes first because the step states come from the logged-in user's learning
        // records.
        login();
        // Lesson l-10111 at position 0 is the learned lesson: all four steps read done, and the
        // bottom button offers the report.
        StepActivity learned = openLesson(this, "c-101", "l-10111", 0);
        CollapsingToolbarLayout cover = learned.findViewById(R.id.mCollapsingToolbarLayout);
        assertEquals("找规律填数", cover.getTitle());
        assertEquals("等差数列的初步认识", text(learned, R.id.tv_lesson_content));
        // the expanded title is placed from the toolbar's top; the description starts below its text
        TypedArray title = learned.obtainStyledAttributes(R.style.text, new int[]{android.R.attr.textSize});
        assertTrue(top(learned.findViewById(R.id.mToolbar)) + cover.getExpandedTitleMarginTop() + title.getDimension(0, 0)
                <= top(learned.findViewById(R.id.tv_lesson_content)));
        assertEquals("3人正在学习", text(learned, R.id.tv_people));
        assertEquals(Arrays.asList("已完成", "已完成", "已完成", "已完成"), texts(learned.findViewById(R.id.rv_course_lesson_step), R.id.tv_status_text));
        assertEquals("打卡领取学习报告", text(learned, R.id.tv_bottom_text));
        assertEquals(View.VISIBLE, learned.findViewById(R.id.tv_regain_learn).getVisibility());
        // Discussions load after the steps, so the wait compares the whole list of comment texts.
        waitFor(() -> texts(learned.findViewById(R.id.rv_course_lesson_comment), R.id.tv_comment_content)
                .equals(Arrays.asList("第二题做错了，看完解析明白了。", "找规律时先看相邻两个数的差，很管用！")));

        // l-10112 at position 1 is the open lesson: step one done, step two in progress and the
        // rest not started, with no discussions yet.
        StepActivity open = openLesson(this, "c-101", "l-10112", 1);
        assertEquals(Arrays.asList("已完成", "进行中", "未开始", "未开始"), texts(open.findViewById(R.id.rv_course_lesson_step), R.id.tv_status_text));
        assertEquals("继续学习", text(open, R.id.tv_bottom_text));
        assertEquals("0人正在学习", text(open, R.id.tv_people));
        waitFor(() -> open.findViewById(R.id.tv_empty_text).isShown());
        assertEquals("暂无讨论，快来发表第一条吧", text(open, R.id.tv_empty_text));
        // Step 2 (the third) comes after the step in progress, so tapping it only shows a toast.
        tapRow(open.findViewById(R.id.rv_course_lesson_step), 2);
        assertEquals("请先完成上一步", ShadowToast.getTextOfLatestToast());
    }

    @Test
    // a phone on which the 600x900 px poster fits (Robolectric's default screen is 320x470 px)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void studyReportShowsPosterAvatarAndMinutesClocksInAndSaves() throws Exception {
        login();
        // Two learning records for l-10112 are posted before the launch: a media record with range
        // 0 to 300, and two quiz answers built by answer().
        send("l-10112", "media/action-learn", "{\"result\":{\"range\":[0,300]}}");
        send("l-10112", "postquiz/action-learn", "{\"results\":[" + answer(0, 1, 11) + "," + answer(1, 0, 10) + "]}");
        MainActivity main = launch(MainActivity.class, new Intent());
        // chapterLessons searches the nested fragments for the page titled with this chapter.
        RecyclerView lessons = chapterLessons(main.getSupportFragmentManager(), "数的规律");
        waitFor(() -> lessons.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("已学完", "去学习", "未解锁"), texts(lessons, R.id.tv_course_lesson_status));
        tapRow(lessons, 1);
        StepActivity step = follow(StepActivity.class);
        waitFor(() -> text(step, R.id.tv_bottom_text).equals("打卡领取学习报告"));
        // The bottom button clocks in and shows the StepFinishDialog, which is then found by its
        // tag.
        click(step, R.id.tv_bottom_text);
        Dialog report = dialog(step, "StepFinishDialog").getDialog();
        ImageView poster = report.findViewById(R.id.iv_report_bg);
        waitFor(() -> poster.getDrawable() != null);
        // Under these Config qualifiers the poster fits the screen and keeps its 600 px width; the
        // avatar's width and translation are fixed values too.
        assertEquals(600, poster.getLayoutParams().width);
        View avatar = report.findViewById(R.id.iv_report_avatar);
        assertEquals(96, avatar.getLayoutParams().width);
        assertEquals(40f, avatar.getTranslationY(), 0);
        assertEquals("6", ((CustomTextView) report.findViewById(R.id.tv_learn_time)).valueContext);
        assertButtonsUnderPoster(report.getWindow().getDecorView());
        // The clock-in raises the user's learned step count on the server to 4, after which the
        // chapter list shows this lesson learned and the next one open.
        waitFor(() -> server.learnedStep(MOBILE, "l-10112") == 4);
        waitFor(() -> texts(lessons, R.id.tv_course_lesson_status).equals(Arrays.asList("已学完", "已学完", "去学习")));

        View save = report.findViewById(R.id.tv_save);
        save.performClick();
        // Without storage permissions, save only shows a toast.
        assertEquals("权限未开启，暂无法操作", ShadowToast.getTextOfLatestToast());
        Application app = RuntimeEnvironment.getApplication();
        // above 32, Android 13 and later deny these permissions always
        assertTrue(app.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.S_V2);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save.performClick();
        // The first save with permissions writes one non-empty file into the app's external
        // pictures directory.
        File[] saved = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // The second save broadcasts a media scan for that same file's Uri and toasts.
        save.performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // Drains every started activity, so the null check after the share click only sees what
        // that click starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            idle();
        }
        report.findViewById(R.id.tv_share_wx).performClick();
        idle();
        // The share click leaves the dialog open and starts no activity, and the pictures
        // directory still holds the single saved file.
        assertTrue(report.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, saved[0].getParentFile().listFiles().length);

        // After recreate, the restored dialog still shows the minutes text and the avatar size.
        StepActivity again = recreate(step);
        Dialog restored = dialog(again, "StepFinishDialog").getDialog();
        assertEquals("6", ((CustomTextView) restored.findViewById(R.id.tv_learn_time)).valueContext);
        assertEquals(96, restored.findViewById(R.id.iv_report_avatar).getLayoutParams().width);
        // A dialog with only a text style is shown under the tag bare; its close button removes
        // it, so the tag no longer finds a fragment.
        new PickupStudyReportDialog.Builder().setTextStyle(0, 0, 12, "#333333", "left").showAllowingStateLoss(again.getSupportFragmentManager(), "bare");
        dialog(again, "bare").getDialog().findViewById(R.id.ic_close).performClick();
        assertNull(dialog(again, "bare"));
    }

    @Test
    public void notesFileIsDownloadedAndHandedToAViewer() throws Exception {
        login();
        StepActivity step = openLesson(this, "c-101", "l-10111", 0);
        // performIdentifierAction runs the toolbar's more item, which shows a popup window holding
        // the notes entry.
        assertTrue(((Toolbar) step.findViewById(R.id.mToolbar)).getMenu().performIdentifierAction(R.id.iv_more, 0));
        Application app = RuntimeEnvironment.getApplication();
        View notes = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_check_notes);
        notes.performClick();
        assertEquals("权限未开启，暂无法操作", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        notes.performClick();
        // The download does not finish within the click, so the test waits for the viewer intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed over through the app's file provider as a content Uri, with the
        // plain-text type and the read-grant flag.
        assertEquals("content://com.selnenex.brarovex.fileprovider/external_files/download/note-l-10111.txt", view.getData().toString());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The download is saved under FileUtils.rootFile, and the server saw the request for the
        // file.
        File file = new File(FileUtils.rootFile, "note-l-10111.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("《找规律填数》课堂笔记"));
        assertTrue(server.requests().contains("GET files/note-l-10111.txt"));
    }

    /**
     * Builds one quiz answer: question picks the uid l-10112-postquiz-N, index is the chosen
     * option and seconds the elapsed time. For example, answer(1, 0, 10) answers the second
     * question with option 0 after 10 s.
     */
    static String answer(int question, int index, int seconds) {
        return "{\"postquiz\":{\"type\":\"CHOICE\",\"uid\":\"l-10112-postquiz-" + question + "\"},\"elapsed_time\":" + seconds
                + ",\"answer\":{\"selected_option\":{\"index\":" + index + "}}}";
    }

    /** The lesson list of the chapter page with this title, in the fragments under this manager. */
    static RecyclerView chapterLessons(FragmentManager manager, String chapter) {
        // The wait comes first because a chapter page only exists once the pager has built it.
        waitFor(() -> find(manager, chapter) != null);
        return find(manager, chapter).findViewById(R.id.mRvCourseLesson);
    }

    /**
     * A depth-first search returns the view of a fragment whose chapter title TextView equals the
     * name. Otherwise it searches that fragment's children, but only when the fragment is added,
     * since getChildFragmentManager throws for a fragment that is not attached.
     */
    private static View find(FragmentManager manager, String chapter) {
        for (Fragment f : manager.getFragments()) {
            View title = f.getView() == null ? null : f.getView().findViewById(R.id.tv_course_chapter_title);
            View found = title instanceof TextView && ((TextView) title).getText().toString().equals(chapter)
                    ? f.getView() : f.isAdded() ? find(f.getChildFragmentManager(), chapter) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static StepActivity openLesson(AppTestCase test, String courseUid, String lessonUid, int position) {
        StepActivity step;
        // On a phone the first frame, which builds the options menu, comes before the server's answers: the server waits for it.
        synchronized (server) {
            // StepActivity is started and one frame is run while the lock is held, so the options
            // menu is built before the server answers.
            RoutingTable.openStepActivity(courseUid, lessonUid, position);
            step = test.follow(StepActivity.class);
            frame();
        }
        // Returns once the step list has rows, that is, once the lesson's answer has been bound.
        waitFor(() -> !texts(step.findViewById(R.id.rv_course_lesson_step), R.id.tv_status_text).isEmpty());
        return step;
    }

    /** Sends a learning record of lesson l-... of c-101 as the logged-in user, as the app did in an earlier visit. */
    static void send(String lessonUid, String action, String json) throws Exception {
        // The path puts the lesson uid under course i-c-101; for example, send("l-10112",
        // "media/action-learn", ...) posts to
        // instruction/course/i-c-101/lesson/i-l-10112/media/action-learn, and the reply must
        // contain "ret":true.
        assertTrue(post("instruction/course/i-c-101/lesson/i-" + lessonUid + "/" + action, json).contains("\"ret\":true"));
    }

    static List<String> texts(RecyclerView list, int id) {
        // A frame runs first so that the rows show the latest data; only laid-out children are
        // read, so rows off screen are left out.
        frame();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps a row as a finger does: DOWN and UP at the row's centre, not so soon after the last tap as to be a double tap. */
    static void tapRow(RecyclerView list, int position) {
        // Moving the clock past the double-tap timeout plus 50 ms keeps two taps in a row from
        // being read as one double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        View row = list.getLayoutManager().findViewByPosition(position);
        // A row's left and top are already relative to the list, so its centre needs no window
        // coordinates, unlike in LearningJobsTest.tap.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Lets a frame pass, so that lists changed since the last one are laid out again. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static int top(View view) {
        int[] location = new int[2];
        // Only the y coordinate on screen is returned, for comparing vertical positions.
        view.getLocationOnScreen(location);
        return location[1];
    }

    /** A poster dialog is as large as its poster, with the save and share row under it inside the window. */
    static void assertButtonsUnderPoster(View window) {
        frame();
        View root = window.findViewById(R.id.fl_root), poster = window.findViewById(R.id.iv_report_bg);
        // Comparing width and height as one string reports both sizes when they differ.
        assertEquals(poster.getWidth() + "x" + poster.getHeight(), root.getWidth() + "x" + root.getHeight());
        for (int id : new int[]{R.id.tv_save, R.id.tv_share_wx, R.id.tv_share_friend_circle}) {
            View button = window.findViewById(id);
            // Each button starts at or below the bottom of the poster's root, and ends inside the
            // dialog window.
            assertTrue(top(button) >= top(root) + root.getHeight());
            assertTrue(top(button) + button.getHeight() <= top(window) + window.getHeight());
        }
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        // idle first runs pending fragment transactions, so a dialog just shown is found; a
        // missing tag gives null.
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
