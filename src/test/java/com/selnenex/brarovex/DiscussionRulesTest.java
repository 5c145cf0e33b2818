/*
 * Checks edge rules of the discussion screens in Robolectric against the API server, with the
 * seeding, touch and sheet helpers of the jobs test. The cases are paging after a refresh and
 * after a load more that fails offline, and a reply the app mirrors after its input bar has
 * already collapsed. The rest cover a reply screen opened for a discussion with no author, a
 * delete the server refuses, and replies started from the lesson screen's preview.
 */
package com.selnenex.brarovex;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovex.http.bean.GetDiscussionLisResponse.ItemsDTO;
import com.brarovex.http.bean.LoginWithMobileVerifyCaptchaResponse;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.kit.ScreenUtil;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.ui.leaning.DiscussionListActivity;
import com.selnenex.brarovex.ui.leaning.DiscussionReplyListActivity;
import com.selnenex.brarovex.ui.leaning.StepActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Supplier;

import static com.selnenex.brarovex.DiscussionJobsTest.LESSON;
import static com.selnenex.brarovex.DiscussionJobsTest.items;
import static com.selnenex.brarovex.DiscussionJobsTest.keyboard;
import static com.selnenex.brarovex.DiscussionJobsTest.last;
import static com.selnenex.brarovex.DiscussionJobsTest.lastPost;
import static com.selnenex.brarovex.DiscussionJobsTest.row;
import static com.selnenex.brarovex.DiscussionJobsTest.seed;
import static com.selnenex.brarovex.DiscussionJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DiscussionRulesTest extends AppTestCase {

    @Test
    public void aRefreshStartsAgainAtPageOneSoTheNextLoadMoreBringsPageTwo() throws Exception {
        login();
        // Ten discussions give the list twelve rows, and nine replies on d-1 give its reply screen
        // twelve too, so each screen has exactly two pages.
        for (int i = 1; i <= 10; i++) {
            seed("讨论" + i, null);
        }
        for (int i = 1; i <= 9; i++) {
            seed("回复" + i, "d-1");
        }
        DiscussionListActivity list = launch(DiscussionListActivity.class, new Intent().putExtra("lessonUid", LESSON));
        Supplier<List<ItemsDTO>> rows = () -> items(list, R.id.rv_discussion_list);
        loadMoreAfterRefresh(list.findViewById(R.id.discussion_refresh), rows);
        // Row 11 is d-1, the oldest, which arrived with the final load more.
        assertEquals("d-1", rows.get().get(11).getUid());

        // A plain tap on d-1 opens its replies, where the same paging sequence runs again.
        tap(list, R.id.rv_discussion_list, 11, false);
        DiscussionReplyListActivity replies = follow(DiscussionReplyListActivity.class);
        Supplier<List<ItemsDTO>> replyRows = () -> items(replies, R.id.rv_reply);
        loadMoreAfterRefresh(replies.findViewById(R.id.discussion_reply_refresh), replyRows);
        assertEquals("d-2", replyRows.get().get(11).getUid());
        assertEquals("共12条回复", text(replies, R.id.tv_reply_count));
    }

    /** Page 1 (10 rows), load more (12), refresh (10), a load more that fails offline, load more again: 12 rows only if page 2 is asked for again. */
    private void loadMoreAfterRefresh(SmartRefreshLayout refresh, Supplier<List<ItemsDTO>> rows) {
        waitFor(() -> rows.get().size() == 10);
        refresh.autoLoadMore();
        waitFor(() -> rows.get().size() == 12);
        refresh.autoRefresh();
        waitFor(() -> rows.get().size() == 10);
        // Offline, this load more fails at the app's network check and must leave the paging where
        // the refresh put it.
        setOnline(false);
        refresh.autoLoadMore();
        setOnline(true);
        refresh.autoLoadMore();
        waitFor(() -> rows.get().size() == 12);
    }

    @Test
    public void anAcceptedReplyIsMirroredUnderItsTargetThoughTheKeyboardHidBeforeTheAnswerAndTheNextPostIsADiscussion() throws Exception {
        login();
        DiscussionListActivity list = launch(DiscussionListActivity.class, new Intent().putExtra("lessonUid", LESSON));
        Supplier<List<ItemsDTO>> rows = () -> items(list, R.id.rv_discussion_list);
        // With nothing seeded the lesson has two discussions, d-5 and d-1, and d-1 already carries
        // three replies.
        waitFor(() -> rows.get().size() == 2);
        // Installed before reply mode starts, so the app's keyboard requests move the window frame
        // as a real keyboard would.
        keyboard(list);
        View bar = list.findViewById(R.id.ll_discussion_root);
        EditText edit = list.findViewById(R.id.edit_dicussion);
        tap(list, R.id.rv_discussion_list, 1, true);
        row("回复").performClick();
        idle();
        // In reply mode with the keyboard up, the input bar fills the screen.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bar.getLayoutParams().height);
        edit.setText("我也试试这个方法");
        // No wait after the click: the bar must collapse to 67 dp and the hint must reset to the
        // default before the server has answered.
        list.findViewById(R.id.tv_discussion_commit).performClick();
        idle();
        assertEquals("说说你的想法…", edit.getHint().toString());
        assertEquals(ScreenUtil.dip2px(list, 67), bar.getLayoutParams().height);
        // Once the answer arrives, the reply still lands under d-1 and its count goes from three
        // to four, even though reply mode has already ended.
        waitFor(() -> rows.get().get(1).getReply().getApprovedCount() == 4);
        assertEquals("d-1", lastPost().getAsJsonObject("reply_target_discussion").get("uid").getAsString());
        assertEquals(2, rows.get().size());
        assertEquals("我也试试这个方法", rows.get().get(1).getReply().getItems().get(0).getContent());
        assertEquals("", edit.getText().toString());

        // The reply target was cleared with the mode, so this post carries none and becomes a new
        // top row. d-1 moves to row 2 with its count kept.
        edit.setText("另起一条讨论");
        click(list, R.id.tv_discussion_commit);
        waitFor(() -> rows.get().size() == 3);
        assertNull(lastPost().get("reply_target_discussion"));
        assertEquals("另起一条讨论", rows.get().get(0).getContent());
        assertEquals(4, (int) rows.get().get(2).getReply().getApprovedCount());
    }

    @Test
    public void aCommentWithoutItsUserOpensWithItsReplies() throws Exception {
        login();
        // Built by hand with only uid, content and time set and no user; the reply screen must
        // still open and load d-1's three replies.
        ItemsDTO comment = new ItemsDTO();
        comment.setUid("d-1");
        comment.setContent("没有作者的讨论");
        comment.setCreateTime(1700000000L);
        DiscussionReplyListActivity replies = launch(DiscussionReplyListActivity.class, new Intent().putExtra("data", comment).putExtra("lessonUid", LESSON));
        waitFor(() -> items(replies, R.id.rv_reply).size() == 3);
        assertEquals("没有作者的讨论", text(replies, R.id.tv_comment_content));
    }

    @Test
    public void deletingSomeoneElsesDiscussionFailsWithTheServersMessage() throws Exception {
        LoginWithMobileVerifyCaptchaResponse info = login();
        // The saved login names another user (u-1002, d-1's author), so the sheet offers 删除; the session is still u-1001's.
        info.getUser().setUid("u-1002");
        BaseApplication.saveLoginInfo(info);
        DiscussionListActivity list = launch(DiscussionListActivity.class, new Intent().putExtra("lessonUid", LESSON));
        waitFor(() -> items(list, R.id.rv_discussion_list).size() == 2);
        tap(list, R.id.rv_discussion_list, 1, true);
        row("删除").performClick();
        // The server refuses with its own message, the app shows that message as a toast, and the
        // row stays in place.
        waitFor(() -> "只能删除自己发表的讨论".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("DELETE instruction/discussion/i-d-1", last(server.requests()));
        assertEquals("d-1", items(list, R.id.rv_discussion_list).get(1).getUid());
    }

    @Test
    public void theLessonScreenRepliesToTheTargetAndItsRepliesFooterCarriesTheLessonUid() throws Exception {
        login();
        StepActivity step = launch(StepActivity.class, new Intent().putExtra("courseUid", "c-101").putExtra("lessonUid", LESSON));
        Supplier<List<ItemsDTO>> rows = () -> items(step, R.id.rv_course_lesson_comment);
        // The lesson preview shows d-5 then d-1, and d-1's footer counts its three replies.
        waitFor(() -> rows.get().size() == 2);
        RecyclerView preview = step.findViewById(R.id.rv_course_lesson_comment);
        TextView foot = preview.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_reply_comment_foot);
        assertEquals("查看全部3条回复", foot.getText().toString());
        // The footer opens the reply screen, and a reply written there still names the lesson in
        // its body.
        foot.performClick();
        idle();
        DiscussionReplyListActivity replies = follow(DiscussionReplyListActivity.class);
        waitFor(() -> items(replies, R.id.rv_reply).size() == 3);
        ((EditText) replies.findViewById(R.id.edit_dicussion)).setText("收到，谢谢");
        click(replies, R.id.tv_discussion_commit);
        waitFor(() -> items(replies, R.id.rv_reply).size() == 4);
        assertEquals(LESSON, lastPost().getAsJsonObject("lesson").get("uid").getAsString());

        // Back on the lesson screen, a long press on d-5 and then 回复 shows the input bar aimed at
        // its author.
        tap(step, R.id.rv_course_lesson_comment, 0, true);
        row("回复").performClick();
        assertEquals(View.VISIBLE, step.findViewById(R.id.ll_discussion_root).getVisibility());
        EditText edit = step.findViewById(R.id.edit_dicussion);
        assertEquals("回复 小禾妈妈：", edit.getHint().toString());
        edit.setText("第三题也要注意单位");
        click(step, R.id.tv_discussion_commit);
        // The reply is mirrored under d-5 in the preview, and the preview keeps its two rows.
        waitFor(() -> rows.get().get(0).getReply().getApprovedCount() == 1);
        JsonObject sent = lastPost();
        assertEquals("d-5", sent.getAsJsonObject("reply_target_discussion").get("uid").getAsString());
        assertEquals(LESSON, sent.getAsJsonObject("lesson").get("uid").getAsString());
        assertEquals("第三题也要注意单位", rows.get().get(0).getReply().getItems().get(0).getContent());
        assertEquals(2, rows.get().size());
    }
}
