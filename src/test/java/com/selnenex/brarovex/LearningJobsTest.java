/*
 * Exercises MainActivity's learning tab and the screens it opens, against the test server that
 * AppTestCase reaches. The static helpers find the LearningFragment, reach its ViewPager and read
 * pages from its adapter, where page 0 is the pre-class page and each later page is one chapter.
 * They also scroll RecyclerViews, tap rows with touch events and read icon resource ids;
 * LockRulesTest reuses them by static import. openTab logs in, launches MainActivity and waits
 * until the pager holds the first course's chapter pages. Tests that change the login post
 * LoginSuccEvent or LogoutEvent on EventBus themselves, in place of the login screens.
 */
package com.selnenex.brarovex;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarovex.http.bean.GetCourseByUidResponse;
import com.brarovex.http.bean.GetCourseLessonListResponse;
import com.brarovex.http.bean.GetSignedupCourseListResponse;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.base.XFragmentAdapter;
import com.brarovex.library.event.LoginSuccEvent;
import com.brarovex.library.event.LogoutEvent;
import com.brarovex.library.weights.CustomCircleProgressBar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnenex.brarovex.dialog.CommonTipsDialog;
import com.selnenex.brarovex.ui.MainActivity;
import com.selnenex.brarovex.ui.leaning.JsBridgeWebActivity;
import com.selnenex.brarovex.ui.leaning.RecruitmentActivity;
import com.selnenex.brarovex.ui.leaning.SignedupCourseActivity;
import com.selnenex.brarovex.ui.leaning.StepActivity;
import com.selnenex.brarovex.ui.leaning.adapter.CourseLessonAdapter;
import com.selnenex.brarovex.ui.leaning.fragment.LearningFragment;
import com.selnenex.brarovex.ui.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LearningJobsTest extends AppTestCase {

    /**
     * Returns the first LearningFragment among those MainActivity's support manager holds; if the
     * tab has not been added, the AssertionError fails the test.
     */
    static LearningFragment learning(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LearningFragment) return (LearningFragment) f;
        }
        throw new AssertionError("no learning tab");
    }

    /**
     * The pager is looked up in the fragment's view, so this only works once the LearningFragment
     * has created its view.
     */
    static ViewPager pager(MainActivity main) {
        return learning(main).getView().findViewById(R.id.viewpager);
    }

    /** The page at index of the learning tab: 0 pre-class, then one per chapter. */
    static View page(MainActivity main, int index) {
        // Goes through the adapter's getItem, so the index follows the adapter's page order rather
        // than the pager's child views.
        return ((XFragmentAdapter) pager(main).getAdapter()).getItem(index).getView();
    }

    /** Opens MainActivity logged in and waits for the chapter pages of the first course. */
    static MainActivity openTab(AppTestCase test) throws Exception {
        // Logging in before the launch makes MainActivity start as a logged-in user and load the
        // course instead of showing the login prompt.
        login();
        MainActivity main = test.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ViewPager pager = pager(main);
        // A count above 1 means at least one chapter page exists beside page 0, the pre-class
        // page.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        // getNextStartedActivity removes the permission request MainActivity starts at launch from
        // Robolectric's queue, so later checks of started activities in the calling tests see only
        // what their own taps start.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        return main;
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scrolling first gets the row at position laid out, and idle runs that layout pass;
        // without it findViewHolderForAdapterPosition can return null for a row that was off
        // screen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the view (a row or a view in it) as a finger does: DOWN then UP dispatched to the list. */
    static void tap(RecyclerView list, View target) {
        // The target's window position minus the list's gives its offset inside the list, and half
        // its size is added to reach its centre. For example, a row at window x 40, 200 px wide,
        // in a list at window x 40 is tapped at x 100.
        int[] at = new int[2], listAt = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        float x = at[0] - listAt[0] + target.getWidth() / 2f, y = at[1] - listAt[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart form a tap, not a drag or long press, and both
        // go through the list's own touch dispatch.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static int icon(View row, int id) {
        Drawable drawable = ((ImageView) row.findViewById(id)).getDrawable();
        // Reads the resource id Robolectric's shadow recorded for the drawable, or 0 when the
        // ImageView has none, so tests can compare it with R.mipmap ids.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip; if nothing was copied,
        // getPrimaryClip gives null and the test errors here.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void learningTabShowsLoginPromptThenTheCourseAtTheCurrentWeek() throws Exception {
        // Not yet logged in, MainActivity starts LoginActivity at launch and the learning tab
        // shows its login prompt.
        MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        follow(LoginActivity.class);
        View tab = learning(main).getView();
        View login = tab.findViewById(R.id.tv_login_immediately);
        assertTrue(login.isShown());
        login.performClick();
        idle();
        follow(LoginActivity.class);

        login(); // then the login screens post LoginSuccEvent
        EventBus.getDefault().post(new LoginSuccEvent());
        ViewPager pager = pager(main);
        // The same wait as in openTab: the chapter pages exist once the adapter holds more than
        // page 0.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        assertFalse(login.isShown());
        assertEquals("小学数学思维·秋季班", text(tab, R.id.tv_expand_title));
        assertTrue(tab.findViewById(R.id.tv_signedup_course).isShown());
        RecyclerView tags = tab.findViewById(R.id.rv_tags);
        assertEquals("三年级", text(row(tags, 1).itemView, R.id.tv_tags));
        RecyclerView strip = tab.findViewById(R.id.rv_course_chapter);
        assertEquals("课前准备", text(row(strip, 0).itemView, R.id.tv_learning_week));
        // Row 0 of the strip is the pre-class entry, so the chapters start at row 1: row 1 is a
        // finished chapter, row 2 is week 1 (the current one, with the down marker) and row 3 is
        // locked.
        assertEquals(R.mipmap.ic_course_chapter_finish, icon(row(strip, 1).itemView, R.id.iv_type));
        View current = row(strip, 2).itemView;
        assertEquals("第1周", text(current, R.id.tv_learning_week));
        assertEquals(View.VISIBLE, current.findViewById(R.id.view_down).getVisibility());
        assertEquals(View.INVISIBLE, row(strip, 1).itemView.findViewById(R.id.view_down).getVisibility());
        assertEquals("数的规律", text(current, R.id.tv_learning_name));
        CustomCircleProgressBar progress = current.findViewById(R.id.progressBar);
        assertTrue(progress.isShown());
        // progressText is a private field of CustomCircleProgressBar, so it is read by reflection.
        Field progressText = CustomCircleProgressBar.class.getDeclaredField("progressText");
        progressText.setAccessible(true);
        assertEquals("1/3", progressText.get(progress));
        assertEquals(R.mipmap.ic_course_lesson_lock, icon(row(strip, 3).itemView, R.id.iv_type));
        // Four pages are the pre-class page plus three chapters; the pager opens on page 2, the
        // same chapter as strip row 2, and its tab title joins the week number and the chapter
        // name.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        TabLayout tabs = tab.findViewById(R.id.tablayout);
        assertEquals("1-数的规律", text(tabs.getTabAt(2).getCustomView(), R.id.tv_tab_title));

        // logged in again: the pages on screen are those the new load built, not the earlier login's
        XFragmentAdapter before = (XFragmentAdapter) pager.getAdapter();
        // The adapter taken just above is kept so the wait below can tell an adapter built by the
        // new login's load from the old one.
        BaseApplication.logout();
        EventBus.getDefault().post(new LogoutEvent());
        login();
        EventBus.getDefault().post(new LoginSuccEvent());
        // The reference check is the part that proves a new load: a count of 4 alone would already
        // hold for the old adapter.
        waitFor(() -> pager.getAdapter() != before && pager.getAdapter().getCount() == 4);
        // Views on pages 0 and 2 show that the new adapter's fragments were created and attached.
        assertTrue(page(main, 0) != null && page(main, 2) != null);
    }

    @Test
    public void switchCourseAfterTheChapterListFailedBuildsThePickedCoursePages() throws Exception {
        login();
        MainActivity main;
        // Until the block ends the server's lock is held, so going offline inside it makes the
        // course list answer arrive after the network is off.
        synchronized (server) { // the course list comes back after the network is gone, so the chapter list is never loaded
            main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
            setOnline(false);
        }
        View tab = learning(main).getView();
        // The course title comes from the course list alone, though no chapter pages were built.
        waitFor(() -> text(tab, R.id.tv_expand_title).equals("小学数学思维·秋季班"));
        setOnline(true);
        click(main, R.id.tv_signedup_course);
        // The picked course is read from the server's own course list, so the intent carries the
        // same item the picker would return; index 1 is the second course.
        JsonObject list = new Gson().fromJson(get("instruction/course/list?require_learning_data=true"), JsonObject.class);
        Intent picked = new Intent().putExtra("data", new Gson().fromJson(list.getAsJsonObject("data").getAsJsonArray("items").get(1), GetSignedupCourseListResponse.ItemsDTO.class));
        // Delivers result code 2 and the intent to the request MainActivity started, the same code
        // the picker returns in the next test.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 2, picked);
        // Three pages for the second course: the pre-class page plus two chapters.
        waitFor(() -> text(tab, R.id.tv_expand_title).equals("少儿英语自然拼读") && pager(main).getAdapter() != null && pager(main).getAdapter().getCount() == 3);
    }

    @Test
    public void switchCoursePicksAnotherCourseAndTheTabReloadsWithIt() throws Exception {
        MainActivity main = openTab(this);
        click(main, R.id.tv_signedup_course);
        // getNextStartedActivityForResult captures the request, so the picker can be launched with
        // that intent and its result fed back to MainActivity.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SignedupCourseActivity.class.getName(), started.intent.getComponent().getClassName());
        SignedupCourseActivity picker = launch(SignedupCourseActivity.class, started.intent);
        RecyclerView grid = picker.findViewById(R.id.rv_singedup);
        // The picker lists two signed-up courses: the current one with its type label shown and
        // its learned count, and a second one with the label hidden and a start date.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        View first = row(grid, 0).itemView, second = row(grid, 1).itemView;
        assertEquals("小学数学思维·秋季班", text(first, R.id.tv_course_info));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_type).getVisibility());
        assertEquals("已学3/7", text(first, R.id.tv_course_time));
        assertEquals("少儿英语自然拼读", text(second, R.id.tv_course_info));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.tv_type).getVisibility());
        assertTrue(text(second, R.id.tv_course_time).endsWith("开课"));

        tap(grid, row(grid, 1).itemView);
        assertTrue(picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultCode());
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed to MainActivity here.
        shadowOf(main).receiveResult(started.intent, 2, shadowOf(picker).getResultIntent());
        View tab = learning(main).getView();
        waitFor(() -> text(tab, R.id.tv_expand_title).equals("少儿英语自然拼读") && pager(main).getAdapter().getCount() == 3);
        // The pick is stored app-wide: MyApplication's signed-up course now has uid c-102, and for
        // it the pager opens on page 1.
        assertEquals("c-102", MyApplication.getSignedupCourseInfo().getUid());
        assertEquals(1, pager(main).getCurrentItem());
        // Page 1's title is read only after the chapter list request of the new course has reached
        // the server.
        waitFor(() -> server.requests().contains("GET instruction/course/i-c-102/chapter/list"));
        assertEquals("入门导学", text(page(main, 1), R.id.tv_course_chapter_title));
    }

    @Test
    public void preClassPageCopiesTheWeChatNumberAndOpensLogisticsAndTheInvitation() throws Exception {
        MainActivity main = openTab(this);
        View pre = page(main, 0);
        // The banner turns visible once the pre-class page has its course data, and the teacher
        // card is shown with it.
        waitFor(() -> pre.findViewById(R.id.iv_banner).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pre.findViewById(R.id.cd_teac_info).getVisibility());
        assertEquals("微信号：lin_teacher_2021", text(pre, R.id.tv_teac_wx_num));
        pre.findViewById(R.id.tv_copy).performClick();
        idle();
        assertEquals("lin_teacher_2021", clipboard());
        // The copy click shows a CommonTipsDialog as a child of the pre-class fragment, so it is
        // looked up in that fragment's child manager rather than the activity's.
        Fragment preFragment = ((XFragmentAdapter) pager(main).getAdapter()).getItem(0);
        CommonTipsDialog tips = (CommonTipsDialog) preFragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonTipsDialog).findFirst().get();
        assertEquals("老师微信号已复制，打开微信添加老师好友吧", text(tips.getDialog().getWindow().getDecorView(), R.id.tv_tips_content));
        // As on a phone without WeChat, starting its launcher throws ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tips.getDialog().findViewById(R.id.tvConfirm).performClick();
        idle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        pre.findViewById(R.id.cd_logistics).performClick();
        idle();
        // The logistics card opens RecruitmentActivity with the course's order uid as the orderUid
        // extra.
        assertEquals("o-5001", follow(RecruitmentActivity.class).getIntent().getStringExtra("orderUid"));
        pre.findViewById(R.id.iv_banner).performClick();
        idle();
        // The banner opens JsBridgeWebActivity with the invitation rule page as url, and with the
        // course's signup data as a Serializable extra whose dedicated goods link carries the user
        // as inviter.
        Intent web = follow(JsBridgeWebActivity.class).getIntent();
        assertEquals("https://app.courses.example/embed/sharing-invitation-rule.html", web.getStringExtra("url"));
        GetCourseByUidResponse.SignupDataDTO data = (GetCourseByUidResponse.SignupDataDTO) web.getSerializableExtra("data");
        assertEquals("https://app.courses.example/goods/g-101?inviter=u-1001", data.getGoods().getLinkUrls().getDedicatedLink());
    }

    @Test
    public void chapterPageShowsLessonStatesAndOpensOnlyAnOpenLesson() throws Exception {
        MainActivity main = openTab(this);
        RecyclerView lessons = page(main, 2).findViewById(R.id.mRvCourseLesson);
        // Chapter page 2 holds three lessons: one learned, one open and one locked.
        waitFor(() -> lessons.getAdapter().getItemCount() == 3);
        assertEquals("找规律填数", text(row(lessons, 0).itemView, R.id.tv_course_lesson_title));
        assertEquals("已学完", text(row(lessons, 0).itemView, R.id.tv_course_lesson_status));
        assertEquals("去学习", text(row(lessons, 1).itemView, R.id.tv_course_lesson_status));
        assertEquals("未解锁", text(row(lessons, 2).itemView, R.id.tv_course_lesson_status));
        GetCourseLessonListResponse.ItemsDTO item = ((CourseLessonAdapter) lessons.getAdapter()).getItem(0);
        // Writing the item to a Parcel and reading it back through CREATOR checks that both sides
        // agree, field for field, by the item's equals; the position must be reset to 0 before
        // reading.
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(item, GetCourseLessonListResponse.ItemsDTO.CREATOR.createFromParcel(parcel));
        assertEquals("数的规律", item.getChapter().getName());

        // Row 2 is locked: the tap only shows a toast, and peekNextStartedActivity finds nothing
        // started.
        tap(lessons, row(lessons, 2).itemView);
        assertEquals("请先学完上一节课", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Row 1 is open, so the tap starts StepActivity with the lesson uid, the course uid and
        // the row's adapter position.
        tap(lessons, row(lessons, 1).itemView);
        Intent step = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StepActivity.class.getName(), step.getComponent().getClassName());
        assertEquals("l-10112", step.getStringExtra("lessonUid"));
        assertEquals("c-101", step.getStringExtra("courseUid"));
        assertEquals(1, step.getIntExtra("position", -1));

        // the server sends the first lesson without learning data; its rows are bound again
        ((CourseLessonAdapter) lessons.getAdapter()).getData().get(0).setLearningData(null);
        View first = row(lessons, 0).itemView, second = row(lessons, 1).itemView;
        rebind(lessons, first, 0);
        rebind(lessons, second, 1);
        assertEquals("去学习", text(first, R.id.tv_course_lesson_status));
        assertEquals(R.mipmap.ic_course_lesson_learning, icon(first, R.id.iv_status));
        assertEquals("未解锁", text(second, R.id.tv_course_lesson_status));
    }
}
