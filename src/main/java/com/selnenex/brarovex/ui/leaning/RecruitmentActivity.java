/*
 * Shows one order, fetched by the orderUid passed in the launch intent, as a single row in a
 * vertical list, and copies its express number to the clipboard when the row's copy view is
 * tapped. onCreate injects orderUid before the base class is created. initData then sets the
 * toolbar, builds the list and adapter, configures the refresh layout and only then sends the
 * request, so the adapter already exists when the success callback hands it a one-element list.
 */
package com.selnenex.brarovex.ui.leaning;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.ui.RoutingTable;
import com.selnenex.brarovex.ui.leaning.adapter.RecruitmentAdapter;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.GetOrderByUidResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.kit.AppKit;
import com.brarovex.library.weights.MyToolbar;

import java.util.ArrayList;
import java.util.List;

@Route(path = RoutingTable.RecruitmentActivity)
public class RecruitmentActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout mSmartRefresh;
    @BindView(R.id.tv_how_to_query)
    AppCompatTextView mTvHowToQuery;
    @BindView(R.id.rvRecruitment)
    RecyclerView mRvRecruitment;
    /**
     * Filled by ARouter injection from the "orderUid" string extra; stays null when the extra is
     * missing.
     */
    @Autowired
    String orderUid;
    private RecruitmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate so orderUid is already set before any base-class creation
        // code reads it.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recruitment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setToolbarUp(toolbar, WordUtil.getString(R.string.str_recruitment));
        initRv();
        initRefresh();
        initGetOrderByUid();
    }

    @Override
    public void setListener() {
        mTvHowToQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutingTable.openJsBridgeWebActivity("file:///android_asset/web/docs-resource_res-express-faq.brarovex.html");
            }
        });

        mRvRecruitment.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GetOrderByUidResponse item = (GetOrderByUidResponse) adapter.getItem(position);
                if (null != item) {
                    // Rows with no express data are ignored, so getExpressNumber is only reached
                    // on a non-null express object.
                    if (null == item.getExpress()) {
                        return;
                    }
                    // Only the copy view reacts; taps on other child views of the row have no
                    // effect.
                    if (view.getId() == R.id.tv_recruitment_copy) {
                        AppKit.copyToClipBoard(context, item.getExpress().getExpressNumber());
                    }
                }
            }
        });
    }

    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvRecruitment.setLayoutManager(layoutManager);
        adapter = new RecruitmentAdapter(new ArrayList<GetOrderByUidResponse>());
        mRvRecruitment.setAdapter(adapter);
    }

    private void initRefresh() {
        // Refresh and load-more are switched off, so the layout only gives over-scroll bounce and
        // drag, and the order is loaded once.
        mSmartRefresh.setEnableOverScrollBounce(true);
        mSmartRefresh.setEnableOverScrollDrag(true);
        mSmartRefresh.setEnableRefresh(false);
        mSmartRefresh.setEnableLoadMore(false);
    }



    private void initGetOrderByUid() {
        Cb_NetApi.GetOrderByUid(okHttpApi, orderUid, new NetWorkListener<BaseBean<GetOrderByUidResponse>>() {
            @Override
            public void onSucc(BaseBean<GetOrderByUidResponse> response) {
                List<GetOrderByUidResponse> list = new ArrayList<>();
                // A null response or null data returns early and leaves the adapter's current
                // rows, initially none, in place.
                if (null == response || null == response.getData()) {
                    return;
                }
                // Wrapping the single order in a list means the list holds at most one row.
                list.add(response.getData());
                adapter.setNewData(list);
            }

            // Server failures and network errors are ignored, so the list simply stays empty.
            @Override
            public void onFail(BaseBean<GetOrderByUidResponse> response) {

            }

            @Override
            public void onNetError(Throwable e) {

            }
        });
    }
}
