/*
 * Drives the lesson discussion screens end to end in Robolectric against the API server. It seeds
 * posts over HTTP as the logged-in user, opens the lesson, list and reply screens, and checks the
 * adapters' rows after each page load, post, report and delete. Touches are real DOWN and UP
 * events on the RecyclerView, so the app's own click and long-press handling picks the action.
 * Long presses open an action sheet whose rows are found by their label. The static helpers are
 * shared with the rules test.
 */
package com.selnenex.brarovex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovex.http.bean.GetDiscussionLisResponse.ItemsDTO;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.ui.leaning.DiscussionListActivity;
import com.selnenex.brarovex.ui.leaning.DiscussionReplyListActivity;
import com.selnenex.brarovex.ui.leaning.StepActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscussionJobsTest extends AppTestCase {

    static final String LESSON = "l-10111";

    @Test
    public void discussionsOpenFromTheLessonPreviewPageAndAreWrittenReportedRepliedAndDeleted() throws Exception {
        login();
        // The ten seeded discussions plus the two the lesson already has (d-5 and d-1) make
        // twelve. The first page holds ten, newest first.
        for (int i = 1; i <= 10; i++) {
            seed("讨论" + i, null);
        }
        StepActivity step = launch(StepActivity.class, new Intent().putExtra("courseUid", "c-101").putExtra("lessonUid", LESSON));
        // The lesson screen previews only five of them.
        waitFor(() -> items(step, R.id.rv_course_lesson_comment).size() == 5);
        click(step, R.id.tv_check_more);
        DiscussionListActivity list = follow(DiscussionListActivity.class);
        Supplier<List<ItemsDTO>> rows = () -> items(list, R.id.rv_discussion_list);
        waitFor(() -> rows.get().size() == 10);
        assertEquals("讨论10", rows.get().get(0).getContent());
        SmartRefreshLayout refresh = list.findViewById(R.id.discussion_refresh);
        refresh.autoLoadMore();
        // Page two brings the two oldest, so rows 10 and 11 are d-5 and d-1.
        waitFor(() -> rows.get().size() == 12);
        assertEquals("d-5", rows.get().get(10).getUid());
        assertEquals("d-1", rows.get().get(11).getUid());

        // d-1 is not the logged-in user's post, so its sheet has no 删除.
        tap(list, R.id.rv_discussion_list, 11, true);
        assertNull(row("删除"));
        row("举报").performClick();
        idle();
        DialogFragment report = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("ReportDialog");
        TextView commitReport = report.getDialog().findViewById(R.id.tv_commit);
        // Choosing a reason (the third row) in the report dialog enables its commit button.
        tap(report.getDialog().findViewById(R.id.rv_report), 2, false);
        assertTrue(commitReport.isEnabled());
        commitReport.performClick();
        idle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        // d-5 is the logged-in user's own post, so its sheet offers 删除. Deleting it drops the list
        // to 11 rows and sends DELETE for that id.
        tap(list, R.id.rv_discussion_list, 10, true);
        row("删除").performClick();
        waitFor(() -> rows.get().size() == 11);
        assertEquals("DELETE instruction/discussion/i-d-5", last(server.requests()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // A refresh reloads page one only, so the eleven rows go back to ten.
        refresh.autoRefresh();
        waitFor(() -> rows.get().size() == 10);
        EditText edit = list.findViewById(R.id.edit_dicussion);
        View commit = list.findViewById(R.id.tv_discussion_commit);
        // Blank input keeps the send button disabled, and the text is trimmed before it is sent.
        edit.setText("   ");
        assertFalse(commit.isEnabled());
        edit.setText(" 我家也是这样学的 ");
        assertTrue(commit.isEnabled());
        click(list, R.id.tv_discussion_commit);
        // The new post is put at the top without a reload. The server numbers it d-1011, after the
        // ten seeded posts d-1001 to d-1010. The box is then cleared and disabled.
        waitFor(() -> rows.get().size() == 11);
        JsonObject sent = lastPost();
        assertEquals("我家也是这样学的", sent.get("content").getAsString());
        assertEquals(LESSON, sent.getAsJsonObject("lesson").get("uid").getAsString());
        assertNull(sent.get("reply_target_discussion"));
        assertEquals("我家也是这样学的", rows.get().get(0).getContent());
        assertEquals("d-1011", rows.get().get(0).getUid());
        assertEquals("", edit.getText().toString());
        assertFalse(commit.isEnabled());

        // Row 1 is now 讨论10 (d-1010). Choosing 回复 puts its author's name in the hint and makes
        // d-1010 the reply target.
        tap(list, R.id.rv_discussion_list, 1, true);
        row("回复").performClick();
        assertEquals("回复 小禾妈妈：", edit.getHint().toString());
        edit.setText("再补充一句");
        click(list, R.id.tv_discussion_commit);
        // The accepted reply is mirrored into the target's reply preview, raising its count to
        // one, while the list keeps its eleven rows.
        waitFor(() -> rows.get().get(1).getReply().getApprovedCount() == 1);
        assertEquals("d-1010", lastPost().getAsJsonObject("reply_target_discussion").get("uid").getAsString());
        assertEquals("再补充一句", rows.get().get(1).getReply().getItems().get(0).getContent());
        assertEquals(11, rows.get().size());
    }

    @Test
    public void repliesShowTheHeaderAllPagesWithTheTotalAndAreWrittenAndDeleted() throws Exception {
        login();
        // Nine replies on d-1 plus the three it already has make twelve: one page of ten and two
        // more.
        for (int i = 1; i <= 9; i++) {
            seed("回复" + i, "d-1");
        }
        DiscussionListActivity list = launch(DiscussionListActivity.class, new Intent().putExtra("lessonUid", LESSON));
        // A plain tap on row 1 (d-1) opens its reply screen, whose header repeats that
        // discussion's author and text.
        waitFor(() -> items(list, R.id.rv_discussion_list).size() == 2);
        tap(list, R.id.rv_discussion_list, 1, false);
        DiscussionReplyListActivity replies = follow(DiscussionReplyListActivity.class);
        assertEquals("乐乐爸爸", text(replies, R.id.tv_comment_name));
        assertEquals("找规律时先看相邻两个数的差，很管用！", text(replies, R.id.tv_comment_content));
        Supplier<List<ItemsDTO>> rows = () -> items(replies, R.id.rv_reply);
        waitFor(() -> rows.get().size() == 10);
        // The header total counts every reply, not only the loaded page, so it still reads 12
        // after page two arrives.
        assertEquals("共12条回复", text(replies, R.id.tv_reply_count));
        assertEquals(View.VISIBLE, replies.findViewById(R.id.ll_reply).getVisibility());
        ((SmartRefreshLayout) replies.findViewById(R.id.discussion_reply_refresh)).autoLoadMore();
        waitFor(() -> rows.get().size() == 12);
        assertEquals("d-2", rows.get().get(11).getUid());
        assertEquals("共12条回复", text(replies, R.id.tv_reply_count));

        EditText edit = replies.findViewById(R.id.edit_dicussion);
        // The input is aimed at the opened discussion from the start, so its author is already in
        // the hint.
        assertEquals("回复 乐乐爸爸：", edit.getHint().toString());
        edit.setText("明天再练一遍");
        click(replies, R.id.tv_discussion_commit);
        // The new reply (d-1010) goes to the top, and both the header total and the count beside
        // the input rise to 13.
        waitFor(() -> rows.get().size() == 13);
        JsonObject sent = lastPost();
        assertEquals("d-1", sent.getAsJsonObject("reply_target_discussion").get("uid").getAsString());
        assertEquals(LESSON, sent.getAsJsonObject("lesson").get("uid").getAsString());
        assertEquals("明天再练一遍", rows.get().get(0).getContent());
        assertEquals("共13条回复", text(replies, R.id.tv_reply_count));
        assertEquals("13", text(replies, R.id.tv_discussion_write_comment));

        // The top row is the user's own reply: its sheet has 删除 but no 回复, and deleting it brings
        // the total back to 12.
        tap(replies, R.id.rv_reply, 0, true);
        assertNull(row("回复"));
        row("删除").performClick();
        waitFor(() -> rows.get().size() == 12);
        assertEquals("DELETE instruction/discussion/i-d-1010", last(server.requests()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("共12条回复", text(replies, R.id.tv_reply_count));
    }

    /** The device's soft keyboard (host side): it opens and closes when the app asks, and the window's visible frame follows on a later pass. */
    static void keyboard(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The full height is captured once, so the handler switches between it and half of it.
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).setSoftInputVisibilityHandler(visible ->
                new Handler(getMainLooper()).post(() -> {
                    shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visible ? height / 2 : height);
                    decor.getViewTreeObserver().dispatchOnGlobalLayout();
                }));
    }

    /** Posts a discussion (or a reply to replyTo) on the lesson as the logged-in user, straight to the server. */
    static void seed(String content, String replyTo) throws Exception {
        // Content and ids are spliced into the JSON unescaped, so they must not contain quotes or
        // backslashes. A response without "ret":true fails the assertion.
        assertTrue(post("instruction/discussion", "{\"content\":\"" + content + "\",\"lesson\":{\"uid\":\"" + LESSON + "\"}"
                + (replyTo == null ? "" : ",\"reply_target_discussion\":{\"uid\":\"" + replyTo + "\"}") + "}").contains("\"ret\":true"));
    }

    @SuppressWarnings("unchecked")
    static List<ItemsDTO> items(Activity activity, int id) {
        // Reads the adapter's data on each call, and tests wrap it in a Supplier so that every
        // wait sees the current rows.
        return ((BaseQuickAdapter<ItemsDTO, ?>) ((RecyclerView) activity.findViewById(id)).getAdapter()).getData();
    }

    static void tap(Activity activity, int id, int position, boolean longPress) {
        tap(activity.findViewById(id), position, longPress);
    }

    /** Touches a row as a finger does: DOWN and UP on the RecyclerView at the row, held 600 ms for a long press. */
    static void tap(RecyclerView rv, int position, boolean longPress) {
        // Scrolling and idling first lays the row out, so findViewByPosition finds it even when it
        // started off screen.
        rv.scrollToPosition(position);
        idle();
        View row = rv.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position + " not laid out", row);
        // The touch lands 4 px inside the row's top-left corner, in the RecyclerView's
        // coordinates.
        float x = row.getLeft() + 4, y = row.getTop() + 4;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing the main looper 600 ms lets the long-press check posted at DOWN fire
            // before UP arrives; without it the pair is an ordinary click.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The row with this text in the open action sheet, or null. */
    static View row(String label) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue("no open sheet", sheet != null && sheet.isShowing());
        // Only the latest dialog is searched. The first child of its content is taken as a column
        // of text rows, one per action.
        ViewGroup rows = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    static String last(List<String> list) {
        // Used on the server's request log, where each entry reads as method then path, such as
        // DELETE instruction/discussion/i-d-5.
        return list.get(list.size() - 1);
    }

    /** The body of the last discussion the app posted. */
    static JsonObject lastPost() {
        String post = null;
        for (String r : server.requests()) {
            // Keeps the last match. The trailing space in the prefix skips posts to longer paths,
            // and the rest of the entry is the JSON body.
            if (r.startsWith("POST instruction/discussion ")) {
                post = r.substring("POST instruction/discussion ".length());
            }
        }
        return JsonParser.parseString(post).getAsJsonObject();
    }
}
