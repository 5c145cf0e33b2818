/*
 * Shows the learning screen for the user's chosen course: a collapsing header with the course name
 * and tags, a horizontal chapter strip, and a ViewPager with one pre-class page followed by one
 * page per chapter. Loading runs as a chain. initData or a login event requests the signed-up
 * courses. The first course, or one picked in SignedupCourseActivity, goes through
 * setSignedupCourseViewData, which stores item, mWeekLocked and mClassTime and then requests that
 * course's chapters. setCourseChapterViewData then fills the strip and calls initFragment to build
 * pages and tabs. Once initFragment inserts the pre-class entry at index 0, list, pager pages and
 * tabs share one index, and page changes, chapter clicks and lesson-finish events keep the checked
 * flags in list in step.
 */
package com.selnenex.brarovex.ui.leaning.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selnenex.brarovex.MyApplication;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.event.CourseLessonFinishEvent;
import com.selnenex.brarovex.ui.RoutingTable;
import com.selnenex.brarovex.ui.leaning.SignedupCourseActivity;
import com.selnenex.brarovex.ui.leaning.adapter.LearningCourseChapterListAdapter;
import com.selnenex.brarovex.ui.leaning.adapter.LearningTagsAdapter;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.GetCourseChapterListResponse;
import com.brarovex.http.bean.GetSignedupCourseListResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.library.BaseFragment;
import com.brarovex.library.base.XFragmentAdapter;
import com.brarovex.library.event.LoginSuccEvent;
import com.brarovex.library.event.LogoutEvent;
import com.brarovex.library.kit.ScreenUtil;
import com.brarovex.library.kit.StringUtil;
import com.brarovex.library.weights.ItemDecoration;
import com.brarovex.library.weights.SwitchContentLayout;
import com.brarovex.library.weights.TopSmoothScroller;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The annotated view fields are filled from the inflated layout by LearningFragment_ViewBinding,
 * and the methods below assume they are set.
 */
public class LearningFragment extends BaseFragment {

    @BindView(R.id.rv_tags)
    RecyclerView mRvTags;
    @BindView(R.id.rv_course_chapter)
    RecyclerView mRvCourseChapter;
    @BindView(R.id.tv_signedup_course)
    AppCompatTextView mTvSignedupCourse;
    @BindView(R.id.mAppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.llCourseBar)
    LinearLayout llCourseBar;
    @BindView(R.id.vShade)
    View vShade;
    @BindView(R.id.mToolbar)
    LinearLayout mToolbar;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.switchContentView)
    SwitchContentLayout mSwitchContentView;
    @BindView(R.id.tv_course_name)
    AppCompatTextView mTvCourseName;
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.iv_root_bg)
    ImageView iv_root_bg;
    @BindView(R.id.iv_circle_bg)
    ImageView iv_circle_bg;
    @BindView(R.id.tv_expand_title)
    AppCompatTextView tv_expand_title;



    /**
     * Adapter of the tags strip; it starts empty and gets the course tags through setNewData.
     */
    private LearningTagsAdapter adapter;
    /**
     * Kept as a field so onPageSelected can smooth-scroll the chapter strip.
     */
    private LinearLayoutManager courseChapterLl;
    private LearningCourseChapterListAdapter courseChapterListAdapter;

    private XFragmentAdapter myViewPageAdapter;
    private int beforePosition;

    /**
     * Chapter entries of the current course, with the pre-class entry inserted at index 0 by
     * initFragment, so index i matches pager page i and tab i. It stays null until the first
     * chapter list loads, which onPageSelected checks.
     */
    private List<GetCourseChapterListResponse.ItemsBean> list;
    /**
     * Pager pages: the pre-class page at index 0, then one lesson page per chapter in list order.
     */
    private List<Fragment> fragments;

    /**
     * Course currently shown; null until a course with learning data loads, and while null the
     * picker opens with no course marked.
     */
    private GetSignedupCourseListResponse.ItemsDTO item;

    //课程尚未上课和课程正常学习上锁
    private int mWeekLocked; //根据接口返回的学习进度周动态设置
    //开课时间（秒），由接口返回
    private long mClassTime;



    @Override
    public int getLayoutId() {
        return R.layout.fragment_learning;
    }

    /**
     * Both RecyclerViews get layout managers and empty adapters before any request, so later
     * callbacks can call setNewData on them. Logged-out users see the login prompt and no request
     * is made.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        initTagsLinearlayoutManager();
        initCourseChapterLinearlayoutManager();

        if(!MyApplication.isLogin()){
            mSwitchContentView.showUnLogin();
        }else {
            onNetGetSignedupCourseList();
        }

    }

    @Override
    public void setListener() {

        appBarListener();

        rvCourseChapterListener();

        unLoginedListener();

        // Opens the course picker with the current course uid, or an empty string before any
        // course is stored. The pick comes back in onActivityResult under REQUESTCODE.
        mTvSignedupCourse.setOnClickListener(view -> {
            Intent intent = new Intent(context, SignedupCourseActivity.class);
            intent.putExtra("uid",item == null ? "" : item.getUid());
            startActivityForResult(intent,REQUESTCODE);
        });

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Checks only the entries whose uid equals that of list[position], refreshes the strip
            // and smooth-scrolls it to the same position. It returns early while no chapters have
            // loaded.
            @Override
            public void onPageSelected(int position) {

                if(list == null){
                    return;
                }

                for (GetCourseChapterListResponse.ItemsBean bean : list) {
                    bean.setChecked(false);
                    if (list.get(position).getUid() == bean.getUid()) {
                        bean.setChecked(true);
                    }
                }

                courseChapterListAdapter.notifyDataSetChanged();

                //设置课程目录滚动到顶部
                TopSmoothScroller scroller = new TopSmoothScroller(getActivity());
                scroller.setTargetPosition(position);
                courseChapterLl.startSmoothScroll(scroller);

                beforePosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the pages first, then wires tabs to the pager, and only then inserts the pre-class
     * entry into the list, so tab labels and colours can be looked up by tab index. Must run after
     * setSignedupCourseViewData has set item, mWeekLocked and mClassTime.
     */
    private void initFragment(List<GetCourseChapterListResponse.ItemsBean> list) {
        //课程目录详情页数据填充
        fragments = new ArrayList<>();
        PreparationBeforeClassFragment preparationBeforeClassFragment = PreparationBeforeClassFragment.getInstance(item);

        fragments.add(preparationBeforeClassFragment);
        for (int i = 0; i < list.size(); i++) {

            //当大于已锁定课程时，显示直播课堂
            boolean isUnlocked = list.get(i).getArrangedWeek() > mWeekLocked ? false: true;
            // A chapter counts as unlocked when its arranged week is at most mWeekLocked. With
            // progress week 3, weeks 1 to 3 get isUnlocked true and week 4 gets false.
            CourseLessonFragment courseLessonFragment = CourseLessonFragment.getInstance(item.getUid(),list.get(i),isUnlocked,mClassTime);
            fragments.add(courseLessonFragment);
        }

        // The adapter is set before setupWithViewPager, so the TabLayout gets one tab per page to
        // customise below.
        setupWithPager(fragments);

        //设置被缓存的fragment个数
        mViewpager.setOffscreenPageLimit(fragments.size() -1 );
        //设置两个 fragment 的间距
        mViewpager.setPageMargin(40);

        //tablayout
        mTablayout.setupWithViewPager(mViewpager);

        // This local shadows the item field. It is the pre-class entry with arranged week 0, so it
        // counts as unlocked for any mWeekLocked of 0 or more.
        GetCourseChapterListResponse.ItemsBean item = new GetCourseChapterListResponse.ItemsBean();
        item.setName(getString(R.string.str_pre_class));
        // mClassTime holds seconds and is multiplied by 1000 before formatting, so 1,000 seconds
        // becomes 1,000,000.
        item.setDesc(StringUtil.formatLongDate(mClassTime * 1000) + "开课");
        item.setChecked(true);
        item.setArrangedWeek(0);
        // Inserting at 0 shifts every chapter up one index, matching the pre-class page at pager
        // index 0. The list passed in is itself modified.
        list.add(0,item);
        this.list = list;

        //设置自定义的tablayout view
        for (int i = 0; i < this.list.size(); i++) {
            // Tab 0 shows only the pre-class name. Other tabs read like "2-Name", built from the
            // arranged week and the chapter name.
            if(i == 0){
                mTablayout.getTabAt(i).setCustomView(initCustomTabLayout(this.list.get(i).getName(),i));
            }else {
                mTablayout.getTabAt(i).setCustomView(initCustomTabLayout(this.list.get(i).getArrangedWeek() + "-" + this.list.get(i).getName(),i));

            }

            // Child 0 of the TabLayout holds the tab views. The dividers between them are set
            // again on each pass of the loop with the same values.
            LinearLayout telinearLayout = ((LinearLayout) mTablayout.getChildAt(0));
            telinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            telinearLayout.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.drawable_tab_cut_off_rule_bg));
            telinearLayout.setDividerPadding(ScreenUtil.dip2px(context,16));
        }

        // Posted so it runs after the current setup work. It opens page mWeekLocked + 1 without
        // animation, so progress week 3 opens page 4, counting the pre-class page as 0.
        mTablayout.post(new Runnable() {
            @Override
            public void run() {
                mViewpager.setCurrentItem(mWeekLocked + 1,false);
            }
        });

    }

    /**
     * position must index the list after the pre-class entry is inserted.
     */
    private View initCustomTabLayout(String tabTitle, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_custom_tablayout, null);
        AppCompatTextView tvTabTitle = view.findViewById(R.id.tv_tab_title);
        tvTabTitle.setText(tabTitle);

        setViewLayoutParams(view.findViewById(R.id.tv_tab_title));

        // Same lock rule as initFragment: arranged week at or below mWeekLocked is dark, later
        // weeks are grey. Because it reads list, tabs must be built after the pre-class insert.
        if (list.get(position).getArrangedWeek() <= mWeekLocked) {
            tvTabTitle.setTextColor(Color.parseColor("#010101"));
        } else {
            tvTabTitle.setTextColor(Color.parseColor("#9BA4AB"));
        }
        return view;
    }

    /**
     * Makes each tab a third of the screen width, so three tabs fit at a time.
     */
    public void setViewLayoutParams(View view) {
        // On a screen 1080 pixels wide each tab title gets 360. Layout params are reassigned only
        // when the width differs, and a view without params is left as it is.
        int w = ScreenUtil.getScreenWidth(context) / 3;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width != w) {
                lp.width = w;
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Each call replaces the adapter. The callers that reload a course (onActivityResult, the
     * login event) clear the old adapter's fragments first.
     */
    private void setupWithPager(List<Fragment> mFragments) {
        // 注意是getChildFragmentManager
        myViewPageAdapter = new XFragmentAdapter(getChildFragmentManager(), mFragments);
        mViewpager.setAdapter(myViewPageAdapter);

    }

    /**
     * The tags strip scrolls horizontally and stays empty until setSignedupCourseViewData supplies
     * the tags.
     */
    private void initTagsLinearlayoutManager() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvTags.setLayoutManager(mLayoutManager);
        adapter = new LearningTagsAdapter(new ArrayList<>());
        mRvTags.setAdapter(adapter);
    }


    /**
     * The chapter strip scrolls horizontally, and its manager is kept in courseChapterLl.
     */
    private void initCourseChapterLinearlayoutManager() {
        courseChapterLl = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvCourseChapter.setLayoutManager(courseChapterLl);
        courseChapterListAdapter = new LearningCourseChapterListAdapter(new ArrayList<>());
        mRvCourseChapter.setAdapter(courseChapterListAdapter);

        //item 间距
        ItemDecoration courseChapterDecoration = new ItemDecoration(context, 0, 5, 5);
        courseChapterDecoration.setDrawBorderLeftAndRight(true);
        courseChapterDecoration.setDrawBorderTopAndBottom(true);
        // The decoration only adds spacing around items and draws no borders.
        courseChapterDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRvCourseChapter.addItemDecoration(courseChapterDecoration);
    }

    /**
     * Builds an invisible zero-height view used as the chapter strip footer. The screen width goes
     * through px2dip, loses 185, and goes back through dip2px; if px2dip gives 360, the view is
     * dip2px(175) wide.
     */
    private View addChapterRoot () {
        View root = new View(context);
        int width = ScreenUtil.px2dip(context,ScreenUtil.getScreenWidth(context)) - 185;
        int height = 0;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(0, height);
        param.width = ScreenUtil.dip2px(context,width);
        root.setLayoutParams(param);
        return root;
    }

    /**
     * The login button sits in the logged-out view of mSwitchContentView and opens the login
     * screen; this fragment reloads itself on LoginSuccEvent.
     */
    private void unLoginedListener() {

        mSwitchContentView.getUnLoginView().findViewById(R.id.tv_login_immediately).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoutingTable.openLoginActivity();
            }
        });

    }

    /**
     * Shows content only when at least one course comes back, and shows the picker button only for
     * two or more courses. Zero courses or missing data shows the empty state.
     */
    private void onNetGetSignedupCourseList() {
        Cb_NetApi.onNetGetSignedupCourseList(okHttpApi, new NetWorkListener<BaseBean<GetSignedupCourseListResponse>>() {
            @Override
            public void onSucc(BaseBean<GetSignedupCourseListResponse> into) {

                if (into.getData() != null && into.getData().getItems() != null && into.getData().getItems().size() > 0){

                    mSwitchContentView.showContent();
                    if(into.getData().getItems().size() > 1){
                        mTvSignedupCourse.setVisibility(View.VISIBLE);
                    }else {
                        mTvSignedupCourse.setVisibility(View.GONE);
                    }

                    // Only the first course is shown at first; a different one comes back through
                    // onActivityResult, which stores it the same way.
                    MyApplication.setSignedupCourseInfo(into.getData().getItems().get(0));
                    setSignedupCourseViewData(into.getData().getItems().get(0));
                }else {
                    mSwitchContentView.showEmpty();
                }
            }

            // Failures and network errors leave the current view state unchanged.
            @Override
            public void onFail(BaseBean<GetSignedupCourseListResponse> response) {

            }

            @Override
            public void onNetError(Throwable throwable) {

            }
        });
    }


    /**
     * Requests the chapters of the given course. A response without data changes nothing, and
     * failures are ignored.
     */
    private void onNetGetCourseChapterList(String courseUid) {

        Cb_NetApi.onNetGetCourseChapterList(okHttpApi, courseUid, new NetWorkListener<BaseBean<GetCourseChapterListResponse>>() {
            @Override
            public void onSucc(BaseBean<GetCourseChapterListResponse> into) {
                if (into.getData() != null) {
                    setCourseChapterViewData(into.getData().getItems());
                }
            }

            @Override
            public void onFail(BaseBean<GetCourseChapterListResponse> response) {

            }

            @Override
            public void onNetError(Throwable throwable) {

            }
        });
    }


    private void appBarListener() {
        // measure(0, 0) passes unspecified specs, so the toolbar reports its natural height before
        // it has been laid out.
        mToolbar.measure(0,0);
        int toolbarHeight =  mToolbar.getMeasuredHeight();
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {

            // alpha reduces to |offset| / toolbarHeight. With height 100 and offset -30 it is 0.3.
            // The shade rises with alpha up to 0.5 and then falls back, so offset -80 gives a
            // shade of 0.2, the course bar 0.8 and the background images 0.2.
            float alpha = (1 - (float) (toolbarHeight - Math.abs(verticalOffset)) / toolbarHeight);
            if (alpha < 0.5) {
                vShade.setAlpha(alpha);
            } else {
                vShade.setAlpha(1 - alpha);
            }
            llCourseBar.setAlpha(alpha);
            iv_root_bg.setAlpha(1- alpha);
            iv_circle_bg.setAlpha(1- alpha);
        });
    }

    /**
     * Clicking the chapter entry at a position moves the pager to the same index, checks only the
     * entries whose uid equals the clicked one's, and refreshes the strip.
     */
    private void rvCourseChapterListener() {
        //RV CourseChapter item 点击 监听
        mRvCourseChapter.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                GetCourseChapterListResponse.ItemsBean clickItem = (GetCourseChapterListResponse.ItemsBean) adapter.getItem(position);

                //设置fragment 切换
                mViewpager.setCurrentItem(position);

                //使用for循环设置新的数据源
                for (GetCourseChapterListResponse.ItemsBean bean : list) {
                    if (clickItem.getUid() == bean.getUid()) {
                        bean.setChecked(true);
                    } else {
                        bean.setChecked(false);
                    }
                }
                courseChapterListAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Request code for the course picker; onActivityResult reacts only to this code.
     */
    private final  int REQUESTCODE = 2;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccEvent event){
        // Shows content before the reload; if the reload returns no courses, it switches to the
        // empty state. Pages of an earlier login are cleared as for a picked course.
        if (myViewPageAdapter != null) {
            myViewPageAdapter.removeAllFragment();
        }
        mSwitchContentView.showContent();
        onNetGetSignedupCourseList();
    }


    /**
     * Only switches to the logged-out view. item, the pages and the chapter data stay until a
     * later login clears the pages and reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event){
        mSwitchContentView.showUnLogin();
    }

    /**
     * Ignores a null course or one without learning data, leaving the previous course in place.
     * Otherwise it stores item and mWeekLocked before requesting chapters, because
     * setCourseChapterViewData and initFragment read them. mClassTime changes only when member and
     * class data exist; otherwise it keeps its earlier value.
     */
    private void setSignedupCourseViewData(GetSignedupCourseListResponse.ItemsDTO item) {

        if (item == null){
            return;
        }
        if(item.getLearningData() == null){
            return;
        }

        this.item = item;

        mWeekLocked = item.getLearningData().getProgressWeek();
        if(item.getLearningData().getMember() != null && item.getLearningData().getMember().getClassX() != null){
            mClassTime = item.getLearningData().getMember().getClassX().getBeginTime();
        }
        mTvCourseName.setText(item.getName() == null ? "" : item.getName());
        tv_expand_title.setText(item.getName() == null ? "" : item.getName());

        //根据接口数据显示相对应的Tags
        adapter.setNewData(item.getTags());

        onNetGetCourseChapterList(item.getUid());
    }

    /**
     * A null list leaves the strip and pages untouched. The lock week goes to the adapter and the
     * footer spacer is replaced before the new data is set, so repeated loads do not stack
     * spacers.
     */
    private void setCourseChapterViewData(List<GetCourseChapterListResponse.ItemsBean> items) {
        if (items != null) {
            courseChapterListAdapter.setmWeekLocked(mWeekLocked);
            courseChapterListAdapter.removeAllFooterView();
            courseChapterListAdapter.addFooterView(addChapterRoot(), items.size() - 1,LinearLayout.HORIZONTAL);
            courseChapterListAdapter.setNewData(items);
            //options TabLayout  fragment
            initFragment(items);
        }
    }




    /**
     * Any result code is accepted as long as the picker returned data. The picked course is stored
     * in MyApplication and loaded through the same path as the first course.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUESTCODE && data != null){
            // Old pages, if any were built, are cleared before initFragment builds pages for the
            // newly picked course.
            if (myViewPageAdapter != null) {
                myViewPageAdapter.removeAllFragment();
            }
            MyApplication.setSignedupCourseInfo((GetSignedupCourseListResponse.ItemsDTO)data.getSerializableExtra("data"));
            setSignedupCourseViewData((GetSignedupCourseListResponse.ItemsDTO)data.getSerializableExtra("data"));
        }

    }

    /**
     * Adds one to the learned-lesson count of the checked chapter when the finished lesson's
     * position is at or past that count. With 2 learned, position 2 raises it to 3, while position
     * 1 leaves it at 2. If several entries are checked the last one is used; with none checked
     * nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseLessonFinishEvent event){

        GetCourseChapterListResponse.ItemsBean item = null;
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).isChecked()){
                item = list.get(i);
            }
        }
        if(item == null){
            return;
        }

        if(event.getPosition() >= item.getLearningData().getLessonLearnedCount()){
            item.getLearningData().setLessonLearnedCount(item.getLearningData().getLessonLearnedCount() + 1);

            courseChapterListAdapter.notifyDataSetChanged();
        }


    }

}
