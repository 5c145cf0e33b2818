/*
 * Lists the user's signed-up courses in a three-column grid, pre-checks the course whose uid came
 * with the launch intent, and hands the tapped course back to the caller. initData reads the "uid"
 * extra, starts the list request, and then configures the refresh layout and builds the grid and
 * its adapter. The success callback marks matching items and gives the list to the adapter. A tap
 * puts the item under "data", sets result code 2 and closes the screen.
 */
package com.selnenex.brarovex.ui.leaning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.ui.RoutingTable;
import com.selnenex.brarovex.ui.leaning.adapter.SignedupCourseAdapter;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.GetSignedupCourseListResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.weights.ItemDecoration;
import com.brarovex.library.weights.MyToolbar;

import java.util.ArrayList;

/**
 * 选择已报名课程
 */
@Route(path = RoutingTable.SignedupCourseActivity)
public class SignedupCourseActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    MyToolbar myToolbar;
    @BindView(R.id.rv_singedup)
    RecyclerView mRvSingedup;
    @BindView(R.id.singedup_refresh)
    TwinklingRefreshLayout mRefresh;
    /**
     * Starts empty. initData overwrites it with the "uid" extra, which makes it null when that
     * extra is absent; since equals(null) is false, no item is checked in that case.
     */
    private String uid = "";
    private SignedupCourseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_signedup_course;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setToolbarUp(myToolbar, getResources().getString(R.string.str_registered_signedup_course));
        Intent intent = getIntent();
        if (null != intent) {
            uid = intent.getStringExtra("uid");
        }
        onNetGetSignedupCourseList();
        initRefresh();
        initSignedupCourseRv();
    }

    private void initSignedupCourseRv() {
        ItemDecoration itemDecoration = new ItemDecoration(this, 0, 20, 20);
        itemDecoration.setDrawBorderLeftAndRight(true);
        itemDecoration.setDrawBorderTopAndBottom(true);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRvSingedup.addItemDecoration(itemDecoration);
        // Three columns: a list of seven courses lays out as rows of three, three and one.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRvSingedup.setLayoutManager(layoutManager);
        adapter = new SignedupCourseAdapter(new ArrayList<GetSignedupCourseListResponse.ItemsDTO>());
        mRvSingedup.setAdapter(adapter);
    }

    private void initRefresh() {
        // Pull-to-refresh, load-more and over-scroll display are all off, so the grid never
        // reloads after the single request in initData.
        mRefresh.setEnableLoadmore(false);
        mRefresh.setEnableRefresh(false);
        mRefresh.setOverScrollBottomShow(false);
        mRefresh.setOverScrollTopShow(false);
    }

    @Override
    public void setListener() {
        mRvSingedup.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetSignedupCourseListResponse.ItemsDTO item = (GetSignedupCourseListResponse.ItemsDTO) adapter.getItem(position);
                if (null != item) {
                    Intent intent = new Intent();
                    // The chosen item goes back to the caller under the "data" key with result
                    // code 2, the value the caller has to check for.
                    intent.putExtra("data", item);
                    setResult(2, intent);
                    finish();
                }
            }
        });
    }

    private void onNetGetSignedupCourseList() {
        Cb_NetApi.onNetGetSignedupCourseList(okHttpApi, new NetWorkListener<BaseBean<GetSignedupCourseListResponse>>() {
            @Override
            public void onSucc(BaseBean<GetSignedupCourseListResponse> response) {
                // Null data, a null item list or an empty one leaves the grid untouched.
                if (null != response.getData() && null != response.getData().getItems() && response.getData().getItems().size() > 0) {
                    for (int i = 0; i < response.getData().getItems().size(); i++) {
                        GetSignedupCourseListResponse.ItemsDTO dto = response.getData().getItems().get(i);
                        // Every item whose uid equals the passed uid is checked; for a passed uid
                        // "c7" and items "a1" and "c7", only the second is marked.
                        if (dto.getUid().equals(uid)) {
                            response.getData().getItems().get(i).setChecked(true);
                        }
                    }
                    // The adapter receives the response's own list, with the check flags already
                    // set on it.
                    adapter.setNewData(response.getData().getItems());
                }

            }

            // Server failures and network errors are dropped, so the grid stays empty.
            @Override
            public void onFail(BaseBean<GetSignedupCourseListResponse> response) {

            }

            @Override
            public void onNetError(Throwable e) {

            }
        });
    }
}
