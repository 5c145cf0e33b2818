/*
 * Shows one discussion comment handed in by the router, with a paged list of its replies, and lets
 * the user post a reply, delete their own reply or report one. The routed fields are injected
 * first, initData fills the header and loads page 1, and setListener wires refresh, load more, the
 * input bar and long-press actions. The fields page, isLoadMore and replyCount are shared by every
 * network callback: load more and refresh set them before a request, and the callbacks read them.
 * Posting and deleting change the adapter's list and replyCount in place instead of reloading from
 * the server.
 */
package com.selnenex.brarovex.ui.leaning;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.selnenex.brarovex.MyApplication;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.ui.RoutingTable;
import com.selnenex.brarovex.dialog.ReportDialog;
import com.selnenex.brarovex.ui.leaning.adapter.DiscussionReplyListAdapter;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.BaseData;
import com.brarovex.http.bean.CreateDiscussionResponse;
import com.brarovex.http.bean.GetDiscussionLisResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.imageloader.ILFactory;
import com.brarovex.library.kit.KeyBoardUtils;
import com.brarovex.library.kit.ScreenUtil;
import com.brarovex.library.kit.SoftKeyBoardListener;
import com.brarovex.library.kit.StringUtil;
import com.brarovex.library.weights.MyToolbar;

import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

@Route(path = RoutingTable.DisCussionReplyListActivity)
public class DiscussionReplyListActivity extends BaseActivity {

    /**
     * The comment whose replies this screen lists, filled in by ARouter from the launch extras;
     * header binding, the reply hint and list loading all skip their work when it is null.
     */
    @Autowired()
    GetDiscussionLisResponse.ItemsDTO data;
    /**
     * Sent to the server with each new reply in createDiscussion; this class never reads it
     * otherwise.
     */
    @Autowired()
    String lessonUid;

    @BindView(R.id.toolbar)
    MyToolbar toolbar;

    @BindView(R.id.discussion_reply_refresh)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.iv_discussion_avatar)
    ImageView mDiscussionAvatar;

    @BindView(R.id.tv_comment_name)
    AppCompatTextView mCommentName;

    @BindView(R.id.tv_comment_content)
    AppCompatTextView mCommentContent;

    @BindView(R.id.tv_comment_time)
    AppCompatTextView mCommentTime;

    @BindView(R.id.tv_discussion_write_comment)
    AppCompatTextView mWriteComment;

    @BindView(R.id.tv_reply_count)
    AppCompatTextView mReplyCount;

    @BindView(R.id.rv_reply)
    RecyclerView mRvReply;

    @BindView(R.id.ll_reply)
    LinearLayout mLlReply;

    @BindView(R.id.ll_discussion_root)
    LinearLayout mLlDiscussionRoot;

    @BindView(R.id.edit_dicussion)
    AppCompatEditText mDicussionEdit;

    @BindView(R.id.tv_discussion_commit)
    AppCompatTextView mDiscussionCommit;

    /**
     * Bound to soft_key_height and only ever made visible, in setEditDiscussion.
     */
    @BindView(R.id.soft_key_height)
    View view;

    /**
     * Stays null until the first long-press on a reply; each later long-press replaces it, and
     * onBackPressed routes back presses through it once it exists.
     */
    private PromptDialog promptDialog;

    // 页数
    private int page = 1;

    // 是否为加载更多的刷新
    private boolean isLoadMore = false;

    private DiscussionReplyListAdapter adapter;

    /**
     * Number shown in both reply counters. It starts as the number of replies embedded in data, is
     * replaced by the server total on each loaded page, and goes up by one on a post and down by
     * one on a delete.
     */
    private int replyCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must happen before super.onCreate so that data and lessonUid are already set
        // when the base activity's onCreate runs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_discussion_reply_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setToolbarUp(toolbar, WordUtil.getString(R.string.str_discussion_details));
        setEditDiscussion();
        // The adapter is created before the first request because the success callback writes
        // straight into it.
        initDiscussionReplyAdapter();

        bindCommentViewData();
        onGetDiscussionReplyList(1);
    }

    @Override
    public void setListener() {
        // Pull-to-refresh starts paging again from page 1 and replaces the list instead of
        // appending to it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                onGetDiscussionReplyList(page);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                // page is raised before the request; a refresh sets it back to 1, and a failed
                // load more takes it back.
                onGetDiscussionReplyList(++page);
            }
        });

        mDicussionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-blank text enables the commit button, so input made only of spaces
                // leaves it disabled and greyed.
                if (s.toString().trim().length() > 0) {
                    mDiscussionCommit.setEnabled(true);
                    mDiscussionCommit.setBackground(getResources().getDrawable(R.drawable.drawable_button_bg));
                    mDiscussionCommit.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mDiscussionCommit.setEnabled(false);
                    mDiscussionCommit.setBackground(getResources().getDrawable(R.drawable.drawable_uncommit_bg));
                    mDiscussionCommit.setTextColor(getResources().getColor(R.color.color_CFCFCF));
                }
            }
        });

        mDiscussionCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, which through the soft-keyboard listener in
                // setEditDiscussion shrinks the input bar back to its fixed height.
                KeyBoardUtils.hideKeyboard(mDicussionEdit);
                String content = mDicussionEdit.getText().toString().trim();
                createDiscussion(content);
            }
        });

        // Long-press opens the report and delete sheet; a plain tap on a reply does nothing.
        mRvReply.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {


            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                GetDiscussionLisResponse.ItemsDTO itemsDTO = (GetDiscussionLisResponse.ItemsDTO) adapter.getItem(position);
                // The item can be null, so the sheet is opened only for a real reply.
                if (itemsDTO != null) {
                    intBottomDialog(itemsDTO);
                }
            }
        });
    }

    /**
     * Fills the header from data. replyCount begins as the size of the replies embedded in data,
     * so with 3 embedded replies both counters show 3 until the first page arrives with the
     * server's total.
     */
    private void bindCommentViewData() {
        if (data != null) {

            if (data.getUser() != null) {
                ILFactory.getLoader().loadCirImageView(mDiscussionAvatar, data.getUser().getAvatarUri(), null);
                mCommentName.setText(data.getUser().getNickname() == null ? "" : data.getUser().getNickname());
            }

            mCommentContent.setText(data.getContent() != null ? data.getContent() : "");
            mCommentTime.setText(StringUtil.formatLongDateYMD(data.getCreateTime()));
            // Without an embedded reply list, replyCount keeps its default of 0.
            if (data.getReply() != null && data.getReply().getItems() != null) {
                replyCount = data.getReply().getItems().size();
            }
            setReplyViewData();
        }
    }

    private void initDiscussionReplyAdapter() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvReply.setLayoutManager(mLayoutManager);
        adapter = new DiscussionReplyListAdapter(new ArrayList<>());
        mRvReply.setAdapter(adapter);
    }

    /**
     * Requests one page of replies for data's uid. Whether the result is appended or replaces the
     * list depends on isLoadMore, which the caller must set before calling; initData calls with
     * isLoadMore still false, so the first page replaces the list.
     */
    private void onGetDiscussionReplyList(int pageindex) {
        if (data == null) {
            return;
        }
        Cb_NetApi.getDiscussionReplyList(okHttpApi, pageindex, data.getUid(), new NetWorkListener<BaseBean<GetDiscussionLisResponse>>() {
            @Override
            public void onSucc(BaseBean<GetDiscussionLisResponse> response) {
                // Both spinners are stopped on every outcome, since the same callback serves
                // refresh and load more.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // An empty page hides the whole reply section only on a refresh or the first load;
                // during load more the existing list is kept.
                if (response != null && response.getData() != null && response.getData().getItems().size() > 0) {
                    if (isLoadMore) {
                        adapter.addData(response.getData().getItems());
                    } else {
                        adapter.setNewData(response.getData().getItems());
                    }
                    // replyCount is the server's total of replies, not the size of this page.
                    replyCount = response.getData().getTotalCount() == null ? response.getData().getItems().size() : response.getData().getTotalCount();
                    mLlReply.setVisibility(View.VISIBLE);
                    setReplyViewData();

                } else {
                    if (!isLoadMore) {
                        mLlReply.setVisibility(View.GONE);
                    }
                }
                // Reset so that any later call that does not set the flag replaces the list.
                isLoadMore = false;
            }

            @Override
            public void onNetError(Throwable t) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // Undoes the increment done in onLoadMore, so a failed request for page 3 leaves
                // page at 2 and the next load more asks for page 3 again.
                if (isLoadMore) page--;
                isLoadMore = false;
            }

            @Override
            public void onFail(BaseBean<GetDiscussionLisResponse> t) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                if (isLoadMore) page--;
                isLoadMore = false;
            }
        });
    }

    private void setReplyViewData() {
        // The full count goes into the reply count label; the second counter below is capped.
        mReplyCount.setText(String.format(WordUtil.getString(R.string.str_discussion_reply_count), replyCount));
        // Caps the short counter: 100 replies show "99+", 99 show "99".
        if (replyCount > 99) {
            mWriteComment.setText("99+");
        } else {
            mWriteComment.setText(replyCount + "");
        }
    }


    /**
     * Posts the reply under data's uid and lessonUid. A success with a returned discussion bean
     * only adds the reply locally through createLocalDiscussion, with no reload; a success without
     * that bean changes nothing on screen.
     */
    private void createDiscussion(String content) {
        Cb_NetApi.createDiscussion(okHttpApi, content, data.getUid(), lessonUid, new NetWorkListener<BaseBean<CreateDiscussionResponse>>() {
            @Override
            public void onSucc(BaseBean<CreateDiscussionResponse> data) {
                if (data != null && data.getData() != null && data.getData().getDiscussionBean() != null) {
                    createLocalDiscussion(data.getData().getDiscussionBean().getUid());
                }
            }

            @Override
            public void onFail(BaseBean<CreateDiscussionResponse> data) {
                if (data != null && data.getData() != null) {
                    // A failure shows the server's message, or an empty toast when it sent none.
                    ToastUtils.showShortToast(data.getData().getFailure() == null ? "" : data.getData().getFailure());
                }
            }

            @Override
            public void onNetError(Throwable e) {
                ToastUtils.showShortToast(WordUtil.getString(R.string.str_net_error));
            }
        });
    }

    /**
     * Builds the new reply on the device from the input text and the logged-in user, puts it at
     * the top of the list and raises the counter. The text is read again from the input here,
     * after the server has answered, and the time is stored in seconds.
     */
    private void createLocalDiscussion(String commentUid) {

        // The section is shown in case an empty first page had hidden it.
        mLlReply.setVisibility(View.VISIBLE);
        replyCount = replyCount + 1;
        setReplyViewData();
        String comment = mDicussionEdit.getText().toString().trim();
        List<GetDiscussionLisResponse.ItemsDTO> sourceData = adapter.getData();
        GetDiscussionLisResponse.ItemsDTO itemsDTO = new GetDiscussionLisResponse.ItemsDTO();
        itemsDTO.setContent(comment);
        itemsDTO.setCreateTime(System.currentTimeMillis() / 1000);

        GetDiscussionLisResponse.ItemsDTO.UserDTO userDTO = new GetDiscussionLisResponse.ItemsDTO.UserDTO();
        userDTO.setAvatarUri(MyApplication.getLoginInfo().getUser().getAvatarUri());
        userDTO.setNickname(MyApplication.getLoginInfo().getUser().getNickname());
        userDTO.setUid(MyApplication.getLoginInfo().getUser().getUid());
        itemsDTO.setUser(userDTO);
        // The uid is what deleteDiscussion matches on, so a reply with no server uid gets "0".
        itemsDTO.setUid(commentUid == null ? "0" : commentUid);
        // Inserting at index 0 puts the newest reply first, ahead of every loaded page.
        sourceData.add(0, itemsDTO);
        adapter.setNewData(sourceData);
        adapter.notifyDataSetChanged();
        // Clearing the input fires the text watcher, which disables the commit button again.
        mDicussionEdit.setText("");

    }

    /**
     * Builds a bottom action sheet for one reply, with cancel and report always present. Delete is
     * added only when the reply's author uid equals the logged-in user's uid.
     */
    private void intBottomDialog(GetDiscussionLisResponse.ItemsDTO data) {

        promptDialog = new PromptDialog(this);
        //自定义Button对象
        PromptButton cancel = new PromptButton(WordUtil.getString(R.string.str_cancel), null);
        // Cancel has no listener, so choosing it only closes the sheet.
        cancel.setTextColor(Color.parseColor("#313131"));
        promptDialog.getAlertDefaultBuilder().textSize(14).textColor(Color.parseColor("#313131"));

        PromptButton mPromptDeleteButton = new PromptButton(WordUtil.getString(R.string.str_delete), new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                deleteDiscussion(data.getUid());
            }
        });

        PromptButton mPromptReportButton = new PromptButton(WordUtil.getString(R.string.str_report), new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                // Report opens the report dialog without passing the chosen reply.
                new ReportDialog().show(getSupportFragmentManager(), "ReportDialog");
            }
        });
        if (data.getUser().getUid().equals(MyApplication.getLoginInfo().getUser().getUid())) {
            promptDialog.showAlertSheet("", true, cancel,
                    mPromptReportButton,
                    mPromptDeleteButton);
        } else {
            promptDialog.showAlertSheet("", true, cancel,
                    mPromptReportButton);
        }


    }

    /**
     * Asks the server to delete the reply with this uid. On success it removes matching entries
     * from the adapter's own list, hides the reply section once the list is empty, lowers
     * replyCount by one and redraws.
     */
    private void deleteDiscussion(String uid) {
        Cb_NetApi.deleteDiscussion(okHttpApi, uid, new NetWorkListener<BaseBean<BaseData>>() {
            @Override
            public void onSucc(BaseBean<BaseData> data) {
                List<GetDiscussionLisResponse.ItemsDTO> sourceData = adapter.getData();
                for (int i = 0; i < sourceData.size(); i++) {
                    // Matching is by uid, which for a reply posted on this screen is the uid from
                    // the server or "0".
                    if (sourceData.get(i).getUid().equals(uid)) {
                        sourceData.remove(i);
                        ToastUtils.showShortToast(WordUtil.getString(R.string.str_delete_succ));
                    }
                }
                if (sourceData.size() == 0) {
                    mLlReply.setVisibility(View.GONE);
                }
                replyCount = replyCount - 1;
                setReplyViewData();
                adapter.setNewData(sourceData);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(BaseBean<BaseData> data) {
                if (data != null && data.getData() != null) {
                    ToastUtils.showShortToast(data.getData().getFailure() == null ? "" : data.getData().getFailure());
                }
            }

            // A network error here is silent: no toast, and the list and count are left as they
            // were.
            @Override
            public void onNetError(Throwable e) {

            }
        });
    }

    /**
     * Sets up the input bar. It sits at a fixed 67dp at the bottom, grows to fill the parent while
     * the soft keyboard is shown and shrinks back when it hides. A tap on the grown transparent
     * area hides the keyboard.
     */
    private void setEditDiscussion() {
        // The reply hint names the comment's author; without one the layout's hint stays.
        if (data != null && data.getUser() != null) {
            mDicussionEdit.setHint(String.format(WordUtil.getString(R.string.str_reply_discussion_hint), data.getUser().getNickname()));
        }
        mLlDiscussionRoot.setBackgroundColor(Color.TRANSPARENT);
        // The cast requires the input bar's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlDiscussionRoot.getLayoutParams();
        layoutParams.height = ScreenUtil.dip2px(this, 67);
        mLlDiscussionRoot.setLayoutParams(layoutParams);

        view.setVisibility(View.VISIBLE);
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //设置评论布局全屏
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlDiscussionRoot.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mLlDiscussionRoot.setLayoutParams(layoutParams);
            }

            @Override
            public void keyBoardHide(int height) {
                //设置评论布局为底部固定高度
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlDiscussionRoot.getLayoutParams();
                // The same 67dp used at setup, so showing and hiding the keyboard always returns
                // the bar to its first size.
                layoutParams.height = ScreenUtil.dip2px(DiscussionReplyListActivity.this, 67);
                mLlDiscussionRoot.setLayoutParams(layoutParams);
            }
        });

        mLlDiscussionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.hideKeyboard(mDicussionEdit);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Once a sheet has been created, back goes to it first, and the activity only closes when
        // promptDialog.onBackPressed returns true.
        if (promptDialog != null) {
            if (promptDialog.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

}
