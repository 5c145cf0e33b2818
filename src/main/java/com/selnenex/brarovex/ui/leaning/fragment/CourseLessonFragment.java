/*
 * Shows one course chapter's header and its list of recorded lessons, and opens a lesson when it
 * is tapped. getInstance packs the course id, chapter bean, unlock flag and class begin time into
 * the fragment's arguments. initData reads them back, builds the adapter, fills the header and
 * then requests the lessons; the success callback filters them and hands them to the adapter.
 * Tapping an unlocked lesson stores it in selectData before opening the step screen, and a later
 * CourseLessonFinishEvent marks that stored lesson complete and redraws the list. The isUnlocked
 * flag feeds the adapter, the header's unlock date and the toast text for locked lessons.
 */
package com.selnenex.brarovex.ui.leaning.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.event.CourseLessonFinishEvent;
import com.selnenex.brarovex.ui.RoutingTable;
import com.selnenex.brarovex.ui.leaning.adapter.CourseLessonAdapter;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.OkHttpService;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.GetCourseChapterListResponse;
import com.brarovex.http.bean.GetCourseLessonListResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.http.utils.NetWorkUtils;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.BaseFragment;
import com.brarovex.library.imageloader.ILFactory;
import com.brarovex.library.kit.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 课时列表
 */
public class CourseLessonFragment extends BaseFragment {

    /**
     * Argument keys; the ISLOCKED entry holds the value named isUnlocked, not its inverse.
     */
    private static final String COURSEID = "courseId";
    private static final String CHAPTERBEAN = "chapterBean";
    private static final String ISLOCKED = "isLocked";
    private static final String CLASSBEGINTIME = "classBeginTime";

    private String courseUid;
    private GetCourseChapterListResponse.ItemsBean chapterBean;
    /**
     * Read from the ISLOCKED entry; when false, the header shows an unlock date and tapping a
     * locked lesson shows the chapter-lock toast.
     */
    private boolean isUnlocked;
    /**
     * Multiplied by 1000 before it is passed to the date formatters in setChapterViewData.
     */
    private long classBeginTime;

    @BindView(R.id.mRootview)
    SmartRefreshLayout mRootview;
    @BindView(R.id.mRvCourseLesson)
    RecyclerView mRvCourseLesson;
    @BindView(R.id.ivImage)
    ImageView mIvImage;
    @BindView(R.id.tv_course_chapter_title)
    AppCompatTextView mCourseChapterTitle;
    @BindView(R.id.tv_course_chapter_desc)
    AppCompatTextView mCourseChapterDesc;

    @BindView(R.id.tv_course_chapter_time)
    AppCompatTextView mCourseChapterTime;

    private CourseLessonAdapter mAdapter;

    /**
     * Puts each value into the argument bundle so that initData can read it back after the
     * fragment is created.
     */
    public static CourseLessonFragment getInstance(String courseId, GetCourseChapterListResponse.ItemsBean chapterBean,boolean isUnlocked,long classBeginTime) {
        CourseLessonFragment fragment = new CourseLessonFragment();

        Bundle bundle = new Bundle();
        bundle.putString(COURSEID,courseId);
        bundle.putSerializable(CHAPTERBEAN, chapterBean);
        bundle.putBoolean(ISLOCKED, isUnlocked);
        bundle.putLong(CLASSBEGINTIME,classBeginTime);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The API client is built first because onGetCourseLessonList uses it.
        okHttpApi = OkHttpService.getInstance().apiService(context);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their Java defaults: null, false and 0.
        if (bundle != null) {
            chapterBean = (GetCourseChapterListResponse.ItemsBean) bundle.getSerializable(CHAPTERBEAN);
            isUnlocked = bundle.getBoolean(ISLOCKED);
            classBeginTime = bundle.getLong(CLASSBEGINTIME);
            courseUid = bundle.getString(COURSEID);
        }

        // The adapter must exist before the request starts, because the success callback writes
        // into mAdapter.
        initCourseLessonAdapter();

        setChapterViewData();

        onGetCourseLessonList();

        mRootview.setEnableOverScrollBounce(true);//是否启用越界回弹
        mRootview.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）
        // With refresh and load-more off, the layout only supplies the over-scroll bounce and
        // drag.
        mRootview.setEnableRefresh(false);
        mRootview.setEnableLoadMore(false);

    }

    @Override
    public void setListener() {
        mRvCourseLesson.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetCourseLessonListResponse.ItemsDTO data = (GetCourseLessonListResponse.ItemsDTO) adapter.getItem(position);

                // A null item is ignored.
                if(data!=null){
                    // A locked lesson only shows a toast. The message depends on the same
                    // isUnlocked flag used for the unlock time.
                    if (!data.isUnlock()){
                        if (!isUnlocked) {
                            ToastUtils.showShortToast(WordUtil.getString(R.string.str_chapter_lock_tips));
                        } else {
                            ToastUtils.showShortToast(WordUtil.getString(R.string.str_lesson_unlock_tips));
                        }

                    }else {

                        //set record
                        selectData = data;

                        // position is the row's index in the filtered RECORD list that the adapter
                        // holds, not its index in the server's full item list.
                        RoutingTable.openStepActivity(courseUid,data.getUid(),position);
                    }
                }
            }
        });
    }

    /**
     * Asks the server for one chapter's lessons and keeps only the items whose type is "RECORD".
     * Needs chapterBean to be non-null, or getUid() throws, even though initData tolerates missing
     * arguments. onFail and onNetError leave the list empty and show a toast.
     */
    private void onGetCourseLessonList(){

        Cb_NetApi.getCourseLessonList(okHttpApi, courseUid, chapterBean.getUid(), new NetWorkListener<BaseBean<GetCourseLessonListResponse>>() {
            @Override
            public void onSucc(BaseBean<GetCourseLessonListResponse> bean) {
                // A null data body leaves the list unchanged and shows no toast.
                if (bean.getData() != null) {
                    List<GetCourseLessonListResponse.ItemsDTO> list = new ArrayList<>();
                    for(GetCourseLessonListResponse.ItemsDTO dto : bean.getData().getItems()){
                        if(dto.getType().equals("RECORD")){
                            list.add(dto);
                        }

                        // This runs once per item with the list built so far, so after the loop
                        // the adapter holds every RECORD item in server order; an empty items list
                        // leaves the adapter's initial empty list in place.
                        setCourseLessonViewData(list);

                    }
                }
            }

            @Override
            public void onFail(BaseBean<GetCourseLessonListResponse> bean) {
                if (bean != null && bean.getData() != null) {
                    // A missing failure message still shows a toast, with empty text.
                    ToastUtils.showShortToast(bean.getData().getFailure() == null ? "" : bean.getData().getFailure());
                } else if (!NetWorkUtils.isNetAvailable(context)) {
                    ToastUtils.showShortToast(WordUtil.getString(R.string.str_net_error));
                }
            }

            @Override
            public void onNetError(Throwable t) {
                ToastUtils.showShortToast(WordUtil.getString(R.string.str_net_error));
            }
        });
    }

    private void initCourseLessonAdapter() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRvCourseLesson.setLayoutManager(mLinearLayoutManager);
        // The adapter also receives the same isUnlocked flag that the header and the click handler
        // use.
        mAdapter = new CourseLessonAdapter(new ArrayList<GetCourseLessonListResponse.ItemsDTO>(), isUnlocked);
        mRvCourseLesson.setAdapter(mAdapter);
    }

    public void setChapterViewData() {
        if (chapterBean != null) {
            ILFactory.getLoader().loadCirImageView(mIvImage, chapterBean.getThumbUri(), null);
            mCourseChapterTitle.setText(chapterBean.getName() == null ? "" : chapterBean.getName());
            mCourseChapterDesc.setText(chapterBean.getDesc() == null ? "" : chapterBean.getDesc());

            // The week number is shown first, and week 0 hides the view. Later branches only
            // change the text and never make the view visible again.
            mCourseChapterTime.setText(chapterBean.getArrangedWeek() + "");
            if (chapterBean.getArrangedWeek() == 0)
                mCourseChapterTime.setVisibility(View.GONE);
            // When isUnlocked is false, the locked-chapter toast is shown and an unlock date is
            // displayed. When it is true, the time view is hidden.
            if (!isUnlocked) {
                // Week 1 shows classBeginTime itself. For week n, formatUnlockTime receives n - 1,
                // so week 3 passes 2 and week 2 passes 1.
                if(chapterBean.getArrangedWeek() == 1) {
                    mCourseChapterTime.setText(String.format(getString(R.string.str_unlock_time), StringUtil.formatLongDate(classBeginTime * 1000L)));
                } else {
                    mCourseChapterTime.setText(String.format(getString(R.string.str_unlock_time), StringUtil.formatUnlockTime(classBeginTime * 1000L, (chapterBean.getArrangedWeek() - 1))));
                }

            } else {
                mCourseChapterTime.setVisibility(View.GONE);
            }
        }
    }

    public void setCourseLessonViewData(List<GetCourseLessonListResponse.ItemsDTO> itemsBeanList) {
        // A null list is ignored and the previous rows stay.
        if (itemsBeanList != null) {
            mAdapter.setNewData(itemsBeanList);
        }
    }

    /**
     * Record the lesson complete status
     */
    private GetCourseLessonListResponse.ItemsDTO selectData;

    /**
     * Delivered on the main thread, so changing the adapter here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseLessonFinishEvent event) {
        // Only the lesson last opened from this fragment is updated; if none was opened, or it has
        // no learning data, the event is ignored.
        if (selectData != null && selectData.getLearningData() != null) {
            selectData.getLearningData().setLearnedStep(4);//complete state
            // Redraws every row, since the position of selectData is not stored.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every view id that CourseLessonFragment_ViewBinding looks up.
        return R.layout.fragment_course_lesson;
    }
}
