/*
 * Shows a paged list of one lesson's discussions, with pull-to-refresh, load-more and an input bar
 * for posting a new discussion or a reply. The page field and the isLoadMore flag are shared
 * between the refresh and load-more listeners and the response callback, which appends or replaces
 * the adapter's rows. A long press opens an action sheet: its reply button sets isReplyDiscussion
 * and replyData, which the commit button reads, and hiding the keyboard clears reply mode again.
 * After a successful post, a row is built on the device and put into the adapter's list instead of
 * reloading the page.
 */
package com.selnenex.brarovex.ui.leaning;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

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
import com.selnenex.brarovex.dialog.ReportDialog;
import com.selnenex.brarovex.ui.RoutingTable;
import com.selnenex.brarovex.ui.leaning.adapter.DiscussionAdapter;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.BaseData;
import com.brarovex.http.bean.CreateDiscussionResponse;
import com.brarovex.http.bean.GetDiscussionLisResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.kit.KeyBoardUtils;
import com.brarovex.library.kit.ScreenUtil;
import com.brarovex.library.kit.SoftKeyBoardListener;
import com.brarovex.library.weights.MyToolbar;
import com.brarovex.library.weights.SwitchContentLayout;

import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

@Route(path = RoutingTable.DisCussionListActivity)
public class DiscussionListActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    @BindView(R.id.discussion_refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_discussion_list)
    RecyclerView mRvDiscussionList;
    @BindView(R.id.switchContentView)
    SwitchContentLayout mSwitchContentView;
    @BindView(R.id.tv_empty_text)
    AppCompatTextView mEmptyText;

    /**
     * Set from the "lessonUid" intent extra by router injection in onCreate, then sent with every
     * list and create request and passed to the adapter and to the reply-list screen.
     */
    String lessonUid;

    private DiscussionAdapter adapter;
    /**
     * True only while a load-more request is pending. The response callback reads it to decide
     * whether to append or replace rows, and error paths use it to decide whether to roll page
     * back.
     */
    private boolean isLoadMore;
    /**
     * This is the last page requested. Load-more raises it, and a refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Page size sent with every list request.
     */
    private int limit = 10;

    @BindView(R.id.ll_discussion_root)
    LinearLayout mLlDiscussionRoot;
    @BindView(R.id.edit_dicussion)
    AppCompatEditText mDicussionEdit;

    @BindView(R.id.tv_discussion_commit)
    AppCompatTextView mDiscussionCommit;

    @BindView(R.id.soft_key_height)
    View view;

    /**
     * Set by the action sheet's reply button and cleared whenever the keyboard hides. The commit
     * button reads it to choose between a new discussion and a reply to replyData.
     */
    private boolean isReplyDiscussion;

    /**
     * Holds the last action sheet built. onBackPressed asks it first, once one has been created.
     */
    private PromptDialog promptDialog;

    /**
     * The discussion being replied to. createLocalDiscussion changes this same object in place,
     * adding the new reply to its reply list.
     */
    private GetDiscussionLisResponse.ItemsDTO replyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before anything else in onCreate, so lessonUid is already filled when
        // setup code reads it.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_discussion_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setToolbarUp(toolbar, WordUtil.getString(R.string.str_discussion_list));
        setEditDiscussion();
        initDiscussionAdapter();
        // The first load runs with isLoadMore false, so its result replaces the empty adapter
        // list. The page field already starts at 1.
        onNetGetDiscussionList(1);
    }

    @Override
    public void setListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing isLoadMore makes the response replace all rows. Resetting page to 1
                // restarts paging from the top.
                isLoadMore = false;
                page = 1;
                onNetGetDiscussionList(page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                // page is raised before the request. A failed load-more rolls it back, so the next
                // attempt asks for the same page.
                onNetGetDiscussionList(++page);
            }
        });
        // A tap on a row and a tap on its write-comment child both open the reply-list screen for
        // that item. A long press opens the action sheet instead.
        mRvDiscussionList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetDiscussionLisResponse.ItemsDTO item
                        = (GetDiscussionLisResponse.ItemsDTO) adapter.getItem(position);

                RoutingTable.openDisCussionReplyListActivity(item, lessonUid);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GetDiscussionLisResponse.ItemsDTO item
                        = (GetDiscussionLisResponse.ItemsDTO) adapter.getItem(position);

                if (view.getId() == R.id.tv_write_comment) {
                    RoutingTable.openDisCussionReplyListActivity(item, lessonUid);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                GetDiscussionLisResponse.ItemsDTO item
                        = (GetDiscussionLisResponse.ItemsDTO) adapter.getItem(position);

                // A position without an item opens no sheet, because intBottomDialog reads the
                // item's user without a check.
                if (item != null) {
                    intBottomDialog(item);
                }
            }
        });

        mDicussionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before its length is checked, so whitespace-only input such
                // as "  " leaves the button disabled and grey.
                if ((s.toString().trim()).length() > 0) {
                    mDiscussionCommit.setEnabled(true);
                    mDiscussionCommit.setBackground(getResources().getDrawable(R.drawable.drawable_button_bg));
                    mDiscussionCommit.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mDiscussionCommit.setEnabled(false);
                    mDiscussionCommit.setBackground(getResources().getDrawable(R.drawable.drawable_uncommit_bg));
                    mDiscussionCommit.setTextColor(getResources().getColor(R.color.color_CFCFCF));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        mDiscussionCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeyboard(mDicussionEdit);
                String discussionContent = mDicussionEdit.getText().toString().trim();
                // In reply mode, replyData's uid is sent as the parent. The reply button sets
                // replyData in the same click that sets the flag, so it is present here. A plain
                // post sends null.
                if (!isReplyDiscussion) {
                    createDiscussion(discussionContent, null);
                } else {
                    createDiscussion(discussionContent, replyData.getUid());
                }
            }
        });
    }

    /**
     * Sets the empty-state text, collapses the input bar to 67dp and ties its height to the soft
     * keyboard. It also lets a tap on the bar close the keyboard.
     */
    private void setEditDiscussion() {
        mEmptyText.setText("暂无讨论");
        // A transparent background, so the collapsed bar shows what lies beneath it.
        mLlDiscussionRoot.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mLlDiscussionRoot.getLayoutParams();
        // 67dp is turned into pixels for this screen's density. keyBoardHide uses the same value,
        // so both places must change together.
        layoutParams.height = ScreenUtil.dip2px(this, 67);
        mLlDiscussionRoot.setLayoutParams(layoutParams);

        view.setVisibility(View.VISIBLE);

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //软键盘弹出
                FrameLayout.LayoutParams layoutParams =
                        (FrameLayout.LayoutParams) mLlDiscussionRoot.getLayoutParams();
                // While the keyboard shows, the bar fills its parent, so a tap anywhere in it
                // reaches the click listener set below, which hides the keyboard.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT; // view的高度为填充父部件
                mLlDiscussionRoot.setLayoutParams(layoutParams);
            }

            @Override
            public void keyBoardHide(int height) {
                //软键盘关闭
                FrameLayout.LayoutParams layoutParams =
                        (FrameLayout.LayoutParams) mLlDiscussionRoot.getLayoutParams();
                layoutParams.height = ScreenUtil.dip2px(DiscussionListActivity.this, 67);
                mLlDiscussionRoot.setLayoutParams(layoutParams);

                // Hiding the keyboard ends reply mode and restores the normal hint, so the next
                // commit posts a new top-level discussion.
                isReplyDiscussion = false;
                mDicussionEdit.setHint(WordUtil.getString(R.string.str_edit_hint));
            }
        });
        mLlDiscussionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeyboard(mDicussionEdit);
            }
        });
    }

    /**
     * The parameter hides the page field, so the error callbacks reach the field through
     * DiscussionListActivity.this.
     */
    private void onNetGetDiscussionList(int page) {
        Cb_NetApi.getDiscussionList(okHttpApi, limit, page, lessonUid, new NetWorkListener<BaseBean<GetDiscussionLisResponse>>() {
            @Override
            public void onSucc(BaseBean<GetDiscussionLisResponse> response) {
                // Both finish calls are made because either a refresh or a load-more may have
                // started this request.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // An empty result on a refresh or the first load shows the empty view. An empty
                // result on load-more leaves the current rows as they are.
                if (response != null && response.getData() != null && response.getData().getItems().size() > 0) {
                    mSwitchContentView.showContent();
                    if (isLoadMore) {
                        adapter.addData(response.getData().getItems());
                    } else {
                        adapter.setNewData(response.getData().getItems());
                    }
                } else {
                    if (!isLoadMore) {
                        mSwitchContentView.showEmpty();
                    }
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // A failed load-more lowers the field again. For example, a failed request for
                // page 3 sets it back to 2, so the next load-more asks for 3 again.
                if (isLoadMore) DiscussionListActivity.this.page--;
                isLoadMore = false;
            }

            @Override
            public void onFail(BaseBean<GetDiscussionLisResponse> discussionLisResponseBaseBean) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // A server-reported failure is handled the same way as a network error: paging
                // rolls back and no message is shown.
                if (isLoadMore) DiscussionListActivity.this.page--;
                isLoadMore = false;
            }
        });
    }

    private void initDiscussionAdapter() {
        //线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvDiscussionList.setLayoutManager(layoutManager);

        // The adapter starts with an empty list and also receives lessonUid.
        adapter = new DiscussionAdapter(new ArrayList<GetDiscussionLisResponse.ItemsDTO>(), lessonUid);
        mRvDiscussionList.setAdapter(adapter);
    }

    /**
     * A null replyUid posts a top-level discussion, while a non-null one posts a reply under that
     * discussion uid.
     */
    private void createDiscussion(String discussionContent, String replyUid) {
        Cb_NetApi.createDiscussion(okHttpApi, discussionContent, replyUid, lessonUid, new NetWorkListener<BaseBean<CreateDiscussionResponse>>() {
            @Override
            public void onSucc(BaseBean<CreateDiscussionResponse> createDiscussionResponseBaseBean) {
                if (createDiscussionResponseBaseBean != null && createDiscussionResponseBaseBean.getData() != null
                        && createDiscussionResponseBaseBean.getData().getDiscussionBean() != null) {
                    // The row is built locally from the returned uid instead of being reloaded. It
                    // only appears when the server returns a discussion bean. Whether it is a reply
                    // was decided at commit, whatever the keyboard did since.
                    createLocalDiscussion(createDiscussionResponseBaseBean.getData().getDiscussionBean().getUid(), replyUid != null);
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                // On a network error the typed text stays in the box, because only
                // createLocalDiscussion clears it.
                ToastUtils.showShortToast(WordUtil.getString(R.string.str_net_error));
            }

            @Override
            public void onFail(BaseBean<CreateDiscussionResponse> createDiscussionResponseBaseBean) {
                if (createDiscussionResponseBaseBean != null && createDiscussionResponseBaseBean.getData() != null) {
                    // A null failure message becomes "", so the toast may show empty text.
                    String failure = createDiscussionResponseBaseBean.getData().getFailure() == null ? "" : createDiscussionResponseBaseBean.getData().getFailure();
                    ToastUtils.showShortToast(failure);
                }
            }
        });
    }

    /**
     * replyData is stored even when it is null or has no user, but the hint and keyboard only
     * change when a user is present.
     */
    private void setDiscussionReplyEdit(GetDiscussionLisResponse.ItemsDTO data) {
        replyData = data;
        if (data != null && data.getUser() != null) {
            // The reply hint is filled with the nickname of the author being answered.
            mDicussionEdit.setHint(String.format(WordUtil.getString(R.string.str_reply_discussion_hint), data.getUser().getNickname()));
            KeyBoardUtils.showKeyboard(mDicussionEdit);
        }
    }

    private void intBottomDialog(GetDiscussionLisResponse.ItemsDTO data) {
        // A new dialog is built on each long press, replacing the one kept in promptDialog.
        promptDialog = new PromptDialog(this);

        PromptButton cancelBt = new PromptButton(WordUtil.getString(R.string.str_cancel), null);
        cancelBt.setTextColor(Color.parseColor("#313131"));

        promptDialog.getAlertDefaultBuilder().textSize(14).textColor(Color.parseColor("#313131"));

        PromptButton deleteBt = new PromptButton(WordUtil.getString(R.string.str_delete), new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                // The item's uid is sent to the server, and the row is removed from the list only
                // after success.
                deleteDiscussion(data.getUid());
            }
        });

        PromptButton reportBt = new PromptButton(WordUtil.getString(R.string.str_report), new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                ReportDialog reportDialog = new ReportDialog();
                reportDialog.show(getSupportFragmentManager(), "ReportDialog");
            }
        });

        PromptButton replyBt = new PromptButton(WordUtil.getString(R.string.str_reply), new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                // The flag is set before replyData, and both are read by the commit button. A
                // keyboard hide clears only the flag.
                isReplyDiscussion = true;
                setDiscussionReplyEdit(data);
            }
        });

        // Only discussions whose author uid matches the logged-in user's uid get a delete button.
        // Both sheets start with cancel and report and end with reply.
        if (data.getUser().getUid().equals(MyApplication.getLoginInfo().getUser().getUid())) {
            promptDialog.showAlertSheet("", true, cancelBt,
                    reportBt, deleteBt, replyBt);
        } else {
            promptDialog.showAlertSheet("", true, cancelBt,
                    reportBt, replyBt);
        }
    }

    /**
     * Builds the new row on the device from the current login info and the text still in the box,
     * rather than reloading the page. The text is read when the response arrives, not when commit
     * was pressed.
     */
    private void createLocalDiscussion(String uId, boolean isReply) {
        mSwitchContentView.showContent();
        String content = mDicussionEdit.getText().toString().trim();
        List<GetDiscussionLisResponse.ItemsDTO> data = adapter.getData();
        if (!isReply) {
            GetDiscussionLisResponse.ItemsDTO items = new GetDiscussionLisResponse.ItemsDTO();
            items.setContent(content);
            // The creation time is stored in seconds. For example, 12,345 ms becomes 12.
            items.setCreateTime(System.currentTimeMillis() / 1000);
            GetDiscussionLisResponse.ItemsDTO.UserDTO userDTO = new GetDiscussionLisResponse.ItemsDTO.UserDTO();
            userDTO.setAvatarUri(MyApplication.getLoginInfo().getUser().getAvatarUri());
            userDTO.setNickname(MyApplication.getLoginInfo().getUser().getNickname());
            userDTO.setUid(MyApplication.getLoginInfo().getUser().getUid());
            items.setUser(userDTO);
            // A null uid from the server is stored as "0".
            uId = (uId == null ? "0" : uId);
            items.setUid(uId);
            data.add(0, items);
        } else {
            // A reply is not a new row. It is put first in replyData's reply list, creating the
            // reply holder and its list when they are absent.
            GetDiscussionLisResponse.ItemsDTO.ReplyDTO replyDTO;
            if (replyData.getReply() == null) {
                replyDTO = new GetDiscussionLisResponse.ItemsDTO.ReplyDTO();
            } else {
                replyDTO = replyData.getReply();
            }
            List<GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items> list;
            if (replyDTO.getItems() == null) {
                list = new ArrayList<>();
            } else {
                list = replyDTO.getItems();
            }
            GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items items
                    = new GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items();
            items.setContent(content);
            // The reply entry carries the parent discussion's uid, not the uid returned by the
            // server.
            items.setUid(replyData.getUid());
            GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items.UserDTO userDTO = new GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items.UserDTO();
            userDTO.setNickname(MyApplication.getLoginInfo().getUser().getNickname());
            userDTO.setUid(MyApplication.getLoginInfo().getUser().getUid());
            items.setUser(userDTO);
            list.add(0, items);
            replyDTO.setItems(list);
            // The count goes up by one for each local reply; for example, 4 becomes 5.
            replyDTO.setApprovedCount(replyDTO.getApprovedCount() + 1);
            replyData.setReply(replyDTO);
        }
        // The same list is set again and the adapter is notified, so both a new top row and a
        // changed reply list are redrawn. Clearing the box then disables commit through the text
        // watcher.
        adapter.setNewData(data);
        adapter.notifyDataSetChanged();
        mDicussionEdit.setText("");
    }

    private void deleteDiscussion(String uid) {
        Cb_NetApi.deleteDiscussion(okHttpApi, uid, new NetWorkListener<BaseBean<BaseData>>() {
            @Override
            public void onSucc(BaseBean<BaseData> baseDataBaseBean) {
                // The adapter's own list is searched by uid. Each match is removed and a success
                // toast is shown for it.
                List<GetDiscussionLisResponse.ItemsDTO> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getUid().equals(uid)) {
                        data.remove(i);
                        ToastUtils.showShortToast(WordUtil.getString(R.string.str_delete_succ));
                    }
                }
                adapter.setNewData(data);
                adapter.notifyDataSetChanged();
            }

            // A network error on delete shows nothing and leaves the list unchanged.
            @Override
            public void onNetError(Throwable throwable) {

            }

            @Override
            public void onFail(BaseBean<BaseData> baseDataBaseBean) {
                if (baseDataBaseBean != null && baseDataBaseBean.getData() != null) {
                    String failure = baseDataBaseBean.getData().getFailure() == null ? "" : baseDataBaseBean.getData().getFailure();
                    ToastUtils.showShortToast(failure);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Once a sheet has been created, the dialog handles back first, and the activity closes
        // only when the dialog's onBackPressed returns true.
        if (promptDialog != null) {
            if (promptDialog.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
