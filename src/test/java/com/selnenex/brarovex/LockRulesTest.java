/*
 * Checks the lock rules of the chapter strip and of the lesson lists. One test reaches a locked
 * week through the app's learning tab, using LearningJobsTest's helpers. The others bind
 * CourseLessonAdapter and LearningCourseChapterListAdapter directly to a list one row high with no
 * view cache. There each scroll rebinds a recycled row, which shows whether binding resets what
 * the previous item set.
 */
package com.selnenex.brarovex;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovex.http.bean.GetCourseChapterListResponse;
import com.brarovex.http.bean.GetCourseLessonListResponse;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnenex.brarovex.ui.MainActivity;
import com.selnenex.brarovex.ui.leaning.adapter.CourseLessonAdapter;
import com.selnenex.brarovex.ui.leaning.adapter.LearningCourseChapterListAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import static com.selnenex.brarovex.LearningJobsTest.icon;
import static com.selnenex.brarovex.LearningJobsTest.learning;
import static com.selnenex.brarovex.LearningJobsTest.page;
import static com.selnenex.brarovex.LearningJobsTest.row;
import static com.selnenex.brarovex.LearningJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockRulesTest extends AppTestCase {

    /** A list one row high that recycles each row it scrolls away from straight into the next one shown. */
    private static RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        // With a cache size of 0, a row that scrolls off goes to the recycled pool, so the next
        // row shown reuses it through a full bind.
        list.setItemViewCacheSize(0);
        list.setAdapter(adapter);
        return list;
    }

    private static View show(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measured and laid out at 1000 x 10 px, only the row at position fits, which the child
        // count confirms.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10);
        assertEquals(1, list.getChildCount());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void closedWeekLocksItsTabStripAndEveryLessonWithADrawnArrow() throws Exception {
        MainActivity main = LearningJobsTest.openTab(this);
        TabLayout tabs = learning(main).getView().findViewById(R.id.tablayout);
        // The current week's tab title is drawn in the dark color and the next, locked week's in
        // grey; the current chapter page hides its unlock time.
        assertEquals(Color.parseColor("#010101"), ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_title)).getCurrentTextColor());
        assertEquals(Color.parseColor("#9BA4AB"), ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_tab_title)).getCurrentTextColor());
        assertEquals(View.GONE, page(main, 2).findViewById(R.id.tv_course_chapter_time).getVisibility());

        View closed = page(main, 3);
        long begin = MyApplication.getSignedupCourseInfo().getLearningData().getMember().getClassX().getBeginTime();
        // The unlock day is the class begin time plus 7 days of seconds, multiplied by 1000 for
        // milliseconds. For example, a begin of 1,000,000 s gives 1,604,800,000 ms, formatted as
        // month and day.
        String unlock = new SimpleDateFormat("MM月dd日", Locale.getDefault()).format((begin + 7 * 86400L) * 1000L);
        assertEquals(unlock + " 解锁", text(closed, R.id.tv_course_chapter_time));
        RecyclerView lessons = closed.findViewById(R.id.mRvCourseLesson);
        waitFor(() -> lessons.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            View lesson = row(lessons, i).itemView;
            assertEquals("未解锁", text(lesson, R.id.tv_course_lesson_status));
            assertEquals(R.mipmap.ic_course_lesson_lock, icon(lesson, R.id.iv_status));
            // Index 2 of the compound drawables is the right-hand one; non-empty bounds show that
            // the arrow was sized to be drawn.
            Drawable arrow = ((TextView) lesson.findViewById(R.id.tv_course_lesson_status)).getCompoundDrawables()[2];
            assertFalse(arrow.getBounds().isEmpty());
        }
        // Tapping a lesson of the closed week shows the chapter-locked toast and starts no
        // activity.
        tap(lessons, row(lessons, 0).itemView);
        assertEquals("本章节尚未解锁", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anOpenChapterOpensEachLessonOnlyAfterThePreviousIsLearned() {
        // With learned_step 2, 4, 0 and 3, the first lesson is open and the second, at 4, is
        // learned. The third is open because the one before it is learned. The fourth is locked
        // because the third is not.
        List<GetCourseLessonListResponse.ItemsDTO> items = new Gson().fromJson("[{'learning_data':{'learned_step':2}},"
                + "{'learning_data':{'learned_step':4}},{'learning_data':{'learned_step':0}},{'learning_data':{'learned_step':3}}]",
                new TypeToken<List<GetCourseLessonListResponse.ItemsDTO>>() { }.getType());
        RecyclerView list = list(new CourseLessonAdapter(items, true));
        assertEquals("去学习", text(show(list, 0), R.id.tv_course_lesson_status));
        assertEquals("已学完", text(show(list, 1), R.id.tv_course_lesson_status));
        assertEquals("去学习", text(show(list, 2), R.id.tv_course_lesson_status));
        assertEquals("未解锁", text(show(list, 3), R.id.tv_course_lesson_status));
        // The checks run after each row has been shown once, so they read whatever unlock state
        // the items carry after binding.
        assertTrue(items.get(0).isUnlock() && items.get(1).isUnlock() && items.get(2).isUnlock());
        assertFalse(items.get(3).isUnlock());
    }

    @Test
    public void chapterStripFinishesAtLargeCountsAndKeepsTheFirstRowMarginToItself() {
        // Two week-1 chapters have 200 online lessons each, one with 200 learned and one with 199;
        // the week-2 chapter lies beyond setmWeekLocked(1) and shows the lock.
        List<GetCourseChapterListResponse.ItemsBean> items = new Gson().fromJson("[{'name':'课前准备','isChecked':true},"
                + "{'arranged_week':1,'lesson':{'online_count':200},'learning_data':{'lesson_learned_count':200}},"
                + "{'arranged_week':1,'lesson':{'online_count':200},'learning_data':{'lesson_learned_count':199}},"
                + "{'arranged_week':2,'lesson':{'online_count':3},'learning_data':{'lesson_learned_count':0}}]",
                new TypeToken<List<GetCourseChapterListResponse.ItemsBean>>() { }.getType());
        LearningCourseChapterListAdapter adapter = new LearningCourseChapterListAdapter(items);
        adapter.setmWeekLocked(1);
        RecyclerView list = list(adapter);
        View first = show(list, 0);
        // Only the first row gets a left margin of 12.
        assertEquals(12, ((RecyclerView.LayoutParams) first.getLayoutParams()).leftMargin);
        assertEquals(View.VISIBLE, first.findViewById(R.id.view_down).getVisibility());
        View finished = show(list, 1);
        assertEquals(View.INVISIBLE, finished.findViewById(R.id.view_down).getVisibility());
        assertEquals(R.mipmap.ic_course_chapter_finish, icon(finished, R.id.iv_type));
        assertEquals(View.INVISIBLE, finished.findViewById(R.id.progressBar).getVisibility());
        // The same view object coming back for row 2 proves it was recycled, so the following
        // checks test that binding reset its margin to 0, its progress bar and its icon.
        assertTrue(first == show(list, 2));
        assertEquals(0, ((RecyclerView.LayoutParams) first.getLayoutParams()).leftMargin);
        assertEquals(View.VISIBLE, first.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.iv_type).getVisibility());
        // Row 3 reuses the finished chapter's row, and the chapter icon is replaced by the lock.
        assertTrue(finished == show(list, 3));
        assertEquals(R.mipmap.ic_course_lesson_lock, icon(finished, R.id.iv_type));
    }
}
