/*
 * Shows the pre-class details for one signed-up course and links them to a web page, the logistics
 * screen and WeChat. getInstance puts the course list item into the arguments as "data". initData
 * reads it back, fills the logistics and teacher cards through setViewData, and then requests the
 * full course by uid. setViewData stores `register` for the logistics click and puts the raw
 * WeChat number in the view tag for the copy button. A successful course request stores `item` and
 * shows the banner, whose click passes `item` on to the web page route.
 */
package com.selnenex.brarovex.ui.leaning.fragment;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.blankj.utilcode.utils.ToastUtils;
import com.lihang.ShadowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.dialog.CommonTipsDialog;
import com.selnenex.brarovex.ui.RoutingTable;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.GetCourseByUidResponse;
import com.brarovex.http.bean.GetSignedupCourseListResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.BaseFragment;
import com.brarovex.library.imageloader.ILFactory;
import com.brarovex.library.kit.AppKit;

public class PreparationBeforeClassFragment extends BaseFragment {

    @BindView(R.id.mRootview)
    SmartRefreshLayout mRootview;
    @BindView(R.id.tv_copy)
    AppCompatTextView mTvCopy;
    @BindView(R.id.cd_logistics)
    ShadowLayout mCdLogistics;
    @BindView(R.id.iv_banner)
    ImageView mIvBanner;
    @BindView(R.id.cd_teac_info)
    ShadowLayout mCdTeacInfo;
    @BindView(R.id.tv_teac_title)
    AppCompatTextView mTvTeacTitle;
    @BindView(R.id.tv_teac_wx_num)
    AppCompatTextView mTvTeacWxNum;
    @BindView(R.id.iv_head)
    ImageView mIvHead;

    /**
     * Each getInstance call overwrites this with the newest instance.
     */
    private static PreparationBeforeClassFragment fragment;

    /**
     * Set by setViewData only when the member has a register. The logistics card click reads its
     * order uid.
     */
    private GetSignedupCourseListResponse.ItemsDTO.LearningDataDTO.MemberDTO.RegisterDTO register;
    /**
     * Stays null until initGetCourseByUid succeeds with goods and sharing present; the banner is
     * made visible in that same step.
     */
    private GetCourseByUidResponse.SignupDataDTO item;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pre_class;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Refresh and load-more are turned off and only overscroll drag and bounce stay on, so the
        // layout acts as an elastic scroll container.
        mRootview.setEnableOverScrollBounce(true);
        mRootview.setEnableOverScrollDrag(true);
        mRootview.setEnableRefresh(false);
        mRootview.setEnableLoadMore(false);

        // With no arguments, or no "data" entry, the views keep their layout defaults and no
        // request is made.
        Bundle bundle = getArguments();
        if (bundle != null) {
            GetSignedupCourseListResponse.ItemsDTO responseDTO = (GetSignedupCourseListResponse.ItemsDTO) bundle.getSerializable("data");
            if (responseDTO != null) {
                setViewData(responseDTO);
                // The course request runs after setViewData has filled the cards from the list
                // item.
                initGetCourseByUid(responseDTO.getUid());
            }
        }
    }

    /**
     * The item goes into the arguments bundle rather than a field, so the fragment reads it back
     * in initData even after Android recreates it.
     */
    public static PreparationBeforeClassFragment getInstance(GetSignedupCourseListResponse.ItemsDTO response) {

        fragment = new PreparationBeforeClassFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", response);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setListener() {
        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the raw WeChat number, not the formatted str_wx_num label.
                AppKit.copyToClipBoardNotToast(context, (String) mTvTeacWxNum.getTag());
                // The dialog shows the copy-success title and tips. Cancel only closes it, and
                // confirm tries to open WeChat.
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_item_secord_confrim_tips, null);
                CommonTipsDialog.Builder builder = new CommonTipsDialog.Builder()
                        .setView(view)
                        .setTitle(WordUtil.getString(R.string.str_copy_succ))
                        .setContent(WordUtil.getString(R.string.str_copy_wxnum_tips))
                        .setOnCancelListener(WordUtil.getString(R.string.str_cancel), null)
                        .setOnConfirmListener(WordUtil.getString(R.string.str_open_wx), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // WeChat's launcher activity is started by explicit component with
                                // NEW_TASK. If the app is not installed, ActivityNotFoundException
                                // is caught and a toast is shown instead.
                                try {
                                    Intent intent = new Intent();
                                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                    intent.setAction(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setComponent(cmp);
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    ToastUtils.showShortToast(getResources().getText(R.string.str_uninstall_wx));
                                }
                            }
                        })
                        .setWindownHeight(168)
                        .setWidthMargin(120);
                builder.showAllowingStateLoss(getChildFragmentManager());
            }
        });


        mIvBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutingTable.openJsBridgeWebActivity(item, "https://app.courses.example/embed/sharing-invitation-rule.html");
            }
        });

        mCdLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the order uid from the register stored by setViewData.
                RoutingTable.openRecruitmentActivity(register.getOrder().getUid());
            }
        });
    }

    /**
     * Returns early, changing nothing, when the response, its learning data or its member is null.
     * Otherwise it updates the logistics card from the register and the teacher card from the
     * postsaler, each on its own.
     */
    public void setViewData(GetSignedupCourseListResponse.ItemsDTO response) {

        if (response == null) {
            return;
        }

        if (response.getLearningData() == null || response.getLearningData().getMember() == null || response.getLearningData().getMember() == null) {
            return;
        }

        // With no register, the logistics card keeps whatever visibility it already has.
        if (response.getLearningData().getMember().getRegister() != null) {

            register = response.getLearningData().getMember().getRegister();
            // The card is shown only for type "ORDER" with a non-null order whose hasExpress is
            // true. For example, "ORDER" with hasExpress false, or any other type, hides it.
            if (register.getType().equals("ORDER")) {
                if (register.getOrder() == null) {
                    mCdLogistics.setVisibility(View.GONE);
                } else if (register.getOrder().getHasExpress()) {
                    mCdLogistics.setVisibility(View.VISIBLE);
                } else {
                    mCdLogistics.setVisibility(View.GONE);
                }

            } else {
                mCdLogistics.setVisibility(View.GONE);
            }


        }

        // The teacher card is shown only when a postsaler exists. The label shows the formatted
        // number, while the tag keeps the raw number that the copy button puts on the clipboard.
        if (response.getLearningData().getMember().getPostsaler() != null) {
            mCdTeacInfo.setVisibility(View.VISIBLE);
            mTvTeacWxNum.setText(String.format(getString(R.string.str_wx_num), response.getLearningData().getMember().getPostsaler().getWechatNumber()));
            mTvTeacWxNum.setTag(response.getLearningData().getMember().getPostsaler().getWechatNumber());
            ILFactory.getLoader().loadCirImageView(mIvHead, response.getLearningData().getMember().getPostsaler().getAvatarUri(), null);
        }
    }


    /**
     * Network errors and failed responses are ignored, so `item` stays null and the banner keeps
     * its current visibility.
     */
    public void initGetCourseByUid(String courseUid) {
        Cb_NetApi.initGetCourseByUid(okHttpApi, courseUid, new NetWorkListener<BaseBean<GetCourseByUidResponse>>() {
            @Override
            public void onNetError(Throwable throwable) {

            }

            @Override
            public void onFail(BaseBean<GetCourseByUidResponse> bean) {

            }

            @Override
            public void onSucc(BaseBean<GetCourseByUidResponse> bean) {

                // Data, signup data, goods and sharing must all be present. If any one is null,
                // the method returns before `item` is stored.
                if (bean.getData() == null || bean.getData().getSignupData() == null || bean.getData().getSignupData().getGoods() == null || bean.getData().getSignupData().getSharing() == null) {
                    return;
                }

                item = bean.getData().getSignupData();
                mIvBanner.setVisibility(View.VISIBLE);
            }

        });
    }
}
