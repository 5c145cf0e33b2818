/*
 * Binds report options to list rows and shows each title. A checked item gets the selected
 * background and text colour, and any other item gets the normal ones.
 */
package com.selnenex.brarovex.dialog.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnenex.brarovex.R;
import com.brarovex.http.bean.ReportBean;

import java.util.List;

public class ReportAdapter extends BaseQuickAdapter<ReportBean, BaseViewHolder> {

    public ReportAdapter(List<ReportBean> data) {
        super(R.layout.adapter_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportBean item) {
        helper.setText(R.id.tv_report_name, item.getTitle());
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // styling of an item it showed before.
        if (item.isChecked()) {
            helper.setBackgroundRes(R.id.ll_report_root, R.drawable.drawable_report_selected_bg);
            helper.setTextColor(R.id.tv_report_name, mContext.getResources().getColor(R.color.color_D24A4C));
        } else {
            helper.setBackgroundRes(R.id.ll_report_root, R.drawable.drawable_report_normal_bg);
            helper.setTextColor(R.id.tv_report_name, mContext.getResources().getColor(R.color.color_313131));
        }
    }
}
