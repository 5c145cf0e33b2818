/*
 * Fills one row per order with the consignee, phone number, joined address, courier name and
 * tracking number. When the order, its express data or its address is missing, every field is
 * blanked. Taps on the copy view are passed to the list's child click listener.
 */
package com.selnenex.brarovex.ui.leaning.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnenex.brarovex.R;
import com.brarovex.http.bean.GetOrderByUidResponse;
import com.brarovex.http.utils.WordUtil;

import java.util.List;

public class RecruitmentAdapter extends BaseQuickAdapter<GetOrderByUidResponse,BaseViewHolder> {
    public RecruitmentAdapter(List<GetOrderByUidResponse> data) {
        super(R.layout.adapter_recruitment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetOrderByUidResponse item) {

        // Rows with no order, express or address show none of these details.
        if (item !=null && item.getExpress() !=null && item.getExpress().getAddress() !=null) {
            GetOrderByUidResponse.ExpressDTO.AddressDTO address = item.getExpress().getAddress();

            helper.setText(R.id.tv_recruitment_username,address.getConsignee() == null ? "":address.getConsignee());
            helper.setText(R.id.tv_recruitment_phonenum,address.getMobileNumber()== null ? "":address.getMobileNumber());
            // A missing part is left out with its suffix.
            helper.setText(R.id.tv_recruitment_address,(address.getProvince() == null ? "" : address.getProvince()+"省")+(address.getCity() == null ? "" : address.getCity()+"市")
                    +(address.getDistrict() == null ? "" : address.getDistrict())+(address.getLocation() == null ? "" : address.getLocation()));
            helper.setText(R.id.tv_recruitment_expressage,item.getExpress().getExpressCompany() ==null ?"":item.getExpress().getExpressCompany());
            // A null tracking number still fills the format string, with an empty value.
            helper.setText(R.id.tv_recruitment_oddnum,String.format(WordUtil.getString(R.string.str_recruitment_oddnum),item.getExpress().getExpressNumber()!=null ?item.getExpress().getExpressNumber():""));
        } else {
            // Clearing these is needed because a recycled row would otherwise keep the previous
            // order's details.
            helper.setText(R.id.tv_recruitment_username,"");
            helper.setText(R.id.tv_recruitment_phonenum,"");
            helper.setText(R.id.tv_recruitment_address,"");
            helper.setText(R.id.tv_recruitment_expressage,"");
            helper.setText(R.id.tv_recruitment_oddnum,"");
        }

        // Registered on every row, including rows with no details.
        helper.addOnClickListener(R.id.tv_recruitment_copy);
    }
}
