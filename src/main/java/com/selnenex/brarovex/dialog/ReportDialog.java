/*
 * Bottom sheet for choosing one report reason from six fixed options laid out in a three-column
 * grid. Tapping an item checks only that reason and enables the commit button. Commit shows a
 * success or network-error toast and closes the dialog.
 */
package com.selnenex.brarovex.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.dialog.adapter.ReportAdapter;
import com.brarovex.http.bean.ReportBean;
import com.brarovex.http.utils.NetWorkUtils;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.base.BaseDialogFragment;
import com.brarovex.library.weights.ItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报
 */
public class ReportDialog extends BaseDialogFragment {

    /**
     * Backs the adapter. Clicks change the checked flags in place, and the adapter is then
     * refreshed.
     */
    private List<ReportBean> list;
    private RecyclerView recyclerView;
    private ReportAdapter reportAdapter;
    private AppCompatTextView tvCommit;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvCommit = findViewById(R.id.tv_commit);
        recyclerView = findViewById(R.id.rv_report);

        // Six reasons in three columns fill two rows.
        final String[] strings = new String[]{"淫秽色情", "违法信息", "血腥暴力", "人身攻击", "垃圾广告", "其他理由"};
        list = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            ReportBean reportBean = new ReportBean();
            reportBean.setTitle(strings[i]);
            reportBean.setChecked(false);
            list.add(reportBean);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Uses ItemDecoration only for spacing; it draws no dividers.
        ItemDecoration itemDecoration = new ItemDecoration(mContext, 0, 15, 15);
        itemDecoration.setDrawBorderLeftAndRight(true);
        itemDecoration.setDrawBorderTopAndBottom(true);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        recyclerView.addItemDecoration(itemDecoration);
        reportAdapter = new ReportAdapter(list);
        recyclerView.setAdapter(reportAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Matching is by title. The titles are unique, so each click leaves exactly one
                // item checked, even if the same item is tapped again.
                ReportBean item = (ReportBean) adapter.getItem(position);
                if (item != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getTitle().equals(item.getTitle())) {
                            list.get(i).setChecked(true);
                            // Commit is enabled and restyled on the first selection and is never
                            // disabled again, since no click clears every item.
                            tvCommit.setEnabled(true);
                            tvCommit.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_button_bg));
                            tvCommit.setTextColor(mContext.getResources().getColor(R.color.white));
                        } else {
                            list.get(i).setChecked(false);
                        }
                    }
                    // Redraws all items, because up to two items change state on each click.
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast depends only on whether the network is available, and the dialog
                // closes in both cases.
                if (NetWorkUtils.isNetAvailable(mContext)) {
                    ToastUtils.showShortToast(WordUtil.getString(R.string.str_report_succ));
                } else {
                    ToastUtils.showShortToast(WordUtil.getString(R.string.str_net_error));
                }
                dismiss();
            }
        });
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // Spans the full width and sits at the bottom of the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    protected boolean canCancel() {
        // Unlike the other dialogs here, this one returns true.
        return true;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_report;
    }
}
