/*
 * Shows the user's groups as a paged, keyword-filtered list, and lets the user add, rename, delete
 * and share a group through dialogs and a popup menu. initUIComponent starts the first reload, the
 * adapter's load-more callback raises groupPage and fetches the next page, and each search edit
 * resets to page 1 and reloads. getGroupList is the only writer of list pages; groupListRequestId
 * lets it drop responses that belong to an older reload. Add, edit and delete go through Retrofit
 * callbacks on XdafGroupService and set RESULT_OK on success. Sharing first asks XdafShareService,
 * through an RxJava Single observed on the main thread, whether the group already has share
 * accounts.
 */
package com.galsalor.zhihuianfang.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnLoadMoreListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.ShareUserIDModel;
import com.galsalor.zhihuianfang.model.ShareUserListModel;
import com.galsalor.zhihuianfang.model.resp.AppUserGroup;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafGroupService;
import com.galsalor.zhihuianfang.networkservice.XdafShareService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.MineAddTeminalActivity;
import com.galsalor.zhihuianfang.ui.share.ShareAuthoritySettingActivity;
import com.galsalor.zhihuianfang.ui.share.TerminalShareUserActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen controller; the views are looked up in initUIComponent, and every later method reads them
 * and the shared paging fields below.
 */
public class GroupManagerActivity extends BaseActivity {

    private TitleBar titleBar;
    private AppCompatEditText searchEditText;
    private RecyclerView recyclerView;
    private AppCompatImageView emptyImage;
    private AppCompatTextView emptyTitle;
    private ViewGroup emptyGroup;
    /**
     * Last search text that triggered a reload. It starts null, so the first afterTextChanged
     * always differs from it and reloads.
     */
    private String oldSearchText;
    /**
     * One-based page number sent as Page. Load-more raises it before requesting, a failed
     * load-more lowers it again, and a successful reload sets it back to 1.
     */
    private int groupPage = 1;
    /**
     * Raised by every reload. A list response from an earlier reload generation is dropped.
     */
    private int groupListRequestId;
    /**
     * Sent as Count, and also the threshold that decides whether the list has reached its end.
     */
    private int groupPageSize = 20;
    /**
     * Holds every loaded page in order; reloads replace its data, load-more appends, and delete
     * and edit change it in place.
     */
    private GroupManagerAdapter adapter;

    @Override
    protected int getLayoutResId() {
        // The layout is shared under a terminal-screen name; the ids looked up in initUIComponent
        // must exist in it.
        return R.layout.activity_mine_terminal;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {
        // Fixed title, empty-state text and image; the empty group itself is shown or hidden only
        // by getGroupList.
        titleBar.setTitle("分组管理");
        emptyTitle.setText("暂无对应的数据~");
        emptyImage.setImageResource(R.mipmap.no_local_photo);
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        searchEditText = findView(R.id.search_bar);
        recyclerView = findViewById(R.id.recyclerView);
        emptyGroup = findView(R.id.empty_group);
        emptyImage = findView(R.id.empty_image);
        emptyTitle = findView(R.id.empty_title);
        searchEditText.setHint("请输入分组名称");
        // The reload runs asynchronously; its callback reads adapter, which the following lines
        // create.
        getGroupList(true);
        adapter = new GroupManagerAdapter(this, new ArrayList<>(), true);
        // The isReload argument is ignored here; a load-more always asks for the page after
        // groupPage.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // The page is raised before the request, so getGroupList steps it back if this
                // page fails and a retry asks for the same page.
                groupPage ++;
                getGroupList(false);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                showAddGroupDialog();
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newText = s.toString();
                // Only a real change reloads, so setting the same text again does not send a
                // duplicate request.
                if (!newText.equals(oldSearchText)) {
                    oldSearchText = newText;
                    // The page is reset before the request is built, because getGroupList reads
                    // groupPage when it fills Page.
                    groupPage = 1;
                    getGroupList(true);
                }
            }
        });
    }

    /**
     * Inner adapter so its rows can call the activity's popup and dialog methods directly.
     */
    public class GroupManagerAdapter extends BaseRecyclerAdapter<AppUserGroup> {

        public GroupManagerAdapter(Context context, List<AppUserGroup> dataList, boolean enableLoadMore) {
            super(context, dataList, enableLoadMore);
        }

        @Override
        protected int initLayoutId() {
            return R.layout.item_group_manager;
        }

        @Override
        protected void onConvert(RecyclerViewHolder holder, AppUserGroup entity, int position) {
            // Each row shows only the group name; the more button carries the row's bound position
            // to the popup.
            holder.setText(R.id.tv_group_name, entity.getGroupName());
            holder.setOnClickListener(R.id.group_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one from the last bind; after deleteGroup removes a row,
                    // notifyDataSetChanged rebinds the rows so their positions match the list
                    // again.
                    showPopupWindow(v, position);
                }
            });
        }
    }

    /**
     * Dialog for a new group name. Input is trimmed, so an entry of only spaces counts as empty,
     * shows a toast and leaves the dialog open.
     */
    private void showAddGroupDialog() {
        QMUIDialog qmuiDialog = new QMUIDialog(this);
        qmuiDialog.setContentView(R.layout.dialog_layout_common);
        qmuiDialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> qmuiDialog.dismiss());
        TextView ivConfirm = qmuiDialog.findViewById(R.id.tv_confirm);
        EditText etContent = qmuiDialog.findViewById(R.id.et_content);
        ivConfirm.setText("确定");
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    showToast("分组名称不能为空");
                } else {
                    qmuiDialog.dismiss();
                    networkAddGroup(etContent.getText().toString().trim());
                }
            }
        });
        qmuiDialog.show();
    }

    /**
     * Creates a group by name. On code 200 it reloads from page 1 so the new group appears in
     * server order, then offers to add terminals. A null body or any other code only hides the
     * loading indicator, with no message.
     */
    private void networkAddGroup(String groupName) {
        showLoading("正在添加...", true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("GroupName", groupName);
        NetworkClient.getXdafInstance().create(XdafGroupService.class).add(params)
                .enqueue(new Callback<NetResponse<Object>>() {
                    @Override
                    public void onResponse(Call<NetResponse<Object>> call, Response<NetResponse<Object>> response) {
                        dismissLoading();
                        if (response.body() != null && response.body().getCode() == 200) {
                            // RESULT_OK tells the calling screen that the group set changed.
                            setResult(RESULT_OK);
                            groupPage = 1;
                            getGroupList(true);
                            showAddSuccessDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<Object>> call, Throwable t) {
                        dismissLoading();
                        // Network failures are only printed; the user sees the loading indicator
                        // close and nothing else.
                        t.printStackTrace();
                    }
                });
    }
    /**
     * Fetches one page for the current keyword. A reload takes a fresh request id, while a
     * load-more reuses the current id. Example: reload A gets id 3; the user types again and
     * reload B gets id 4; when A's response arrives, 3 differs from 4 and A is dropped. A
     * load-more started after B also carries id 4 and is accepted.
     */
    private void getGroupList(boolean isReload) {
        final int requestId = isReload ? ++groupListRequestId : groupListRequestId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", groupPage);
        params.put("Count", groupPageSize);
        // The keyword comes from the live field text, so a request always filters by what is typed
        // at the moment it is sent.
        params.put("KeyWord",searchEditText.getText().toString());
        NetworkClient.getXdafInstance().create(XdafGroupService.class).list(params)
                .enqueue(new Callback<NetResponse<List<AppUserGroup>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<AppUserGroup>>> call, Response<NetResponse<List<AppUserGroup>>> response) {
                        // The loading indicator is dismissed before the staleness check, so a
                        // dropped response still closes it.
                        dismissLoading();
                        if (requestId != groupListRequestId) {
                            return;
                        }
                        NetResponse<List<AppUserGroup>> netResponse = response.body();
                        if (netResponse != null && netResponse.getCode() == 200) {
                            // A reload replaces all rows; any other accepted page is appended
                            // after the rows already shown.
                            if (isReload) {
                                groupPage = 1;
                                adapter.setNewData(netResponse.getData());
                            } else {
                                adapter.setLoadMoreData(netResponse.getData());
                            }
                            // The empty state depends on the total number of rows, not on this
                            // page, so an empty later page keeps earlier rows visible.
                            if (adapter.getDataListSize() == 0) {
                                emptyGroup.setVisibility(View.VISIBLE);
                            } else {
                                emptyGroup.setVisibility(View.GONE);
                            }
                            // A page shorter than the page size, including an empty or null page,
                            // shows the end footer.
                            List<AppUserGroup> pageData = netResponse.getData();
                            // Example with a page size of 20: a page of 20 rows shows the loading
                            // footer because more may follow, while 7 rows, 0 rows or a null list
                            // show the end footer.
                            if (pageData == null || pageData.size() < groupPageSize) {
                                adapter.setTranslateLoadEndTextView();
                            } else {
                                adapter.setLoadingTextView();
                            }
                        } else {
                            // A non-200 code shows the failed footer and a failed load-more steps
                            // the page back, so a retry asks for the same page. A toast is shown
                            // only when the server sent a message.
                            if (!isReload) {
                                // Example: load-more raised the page from 2 to 3; on failure it
                                // goes back to 2. A failed reload leaves the page unchanged.
                                groupPage--;
                            }
                            adapter.setLoadFailedTextView();
                            if (netResponse != null && netResponse.getMsg() != null) {
                                showToast(netResponse.getMsg());
                            }
                        }
                    }


                    @Override
                    public void onFailure(Call<NetResponse<List<AppUserGroup>>> call, Throwable t) {
                        // Logged before the staleness check, so stale failures are logged too.
                        Log.e("xyww", "app/group/list onResponse: " + "onFailure");
                        dismissLoading();
                        if (requestId != groupListRequestId) {
                            return;
                        }
                        // Same step-back rule as a non-200 response, so transport errors and
                        // server errors both leave the next load-more asking for the failed page.
                        if (!isReload) {
                            groupPage--;
                        }
                        adapter.setLoadFailedTextView();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Shares the group with an account through the base client, passing the stored access token.
     * On code 200 it opens the authority screen with the user id from the response and the group
     * id, marked as coming from a group rather than a terminal.
     */
    private void requestShareGroup(AppUserGroup appUserGroup,String account) {
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(XdafShareService.class).shareGroup(accessToken, appUserGroup.getGroupId(), account).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<ShareUserIDModel>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Loading is shown when the Single is subscribed, and every outcome below
                // dismisses it.
                showLoading("", true);
            }

            @Override
            public void onSuccess(@NonNull NetResponse<ShareUserIDModel> response) {
                dismissLoading();
                if (response.getCode() == 200) {
                    Intent intent = new Intent(GroupManagerActivity.this,ShareAuthoritySettingActivity.class);
                    ShareAuthoritySettingActivity.Input input = new ShareAuthoritySettingActivity.Input();
                    input.userID = response.getData().getUserId();
                    input.terminalOrGroupID = appUserGroup.getGroupId();
                    input.isFromTerminal = false;

                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                    startActivity(intent);
                }else{
                    // Any other code shows the server message as a toast.
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dismissLoading();
                // A transport or parse error shows the throwable's message as a toast.
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Per-row menu with share, delete and edit actions. The popup is fixed at 95 by 121 dp and
     * drops down from the tapped button, shifted 70 dp left and 10 dp up. Each action closes the
     * popup first, then continues with the same position.
     */
    private void showPopupWindow(View view, int position) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popup_group, null);
        // Measuring the content with unspecified specs sizes the inflated view before it is placed
        // in the popup.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow popupWindow = new PopupWindow(popupView, QMUIDisplayHelper.dp2px(this, 95), QMUIDisplayHelper.dp2px(this, 121));
        // Giving the popup a background, outside touch and focus lets a tap outside or the back
        // key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view, -QMUIDisplayHelper.dp2px(this, 70), QMUIDisplayHelper.dp2px(this, -10));
        popupView.findViewById(R.id.tv_group_share).setOnClickListener(v -> {
            popupWindow.dismiss();
            showShareGroupAlart(position);
        });
        popupView.findViewById(R.id.tv_group_delete).setOnClickListener(v -> {
            popupWindow.dismiss();
            showDeleteDialog(position);
        });
        popupView.findViewById(R.id.tv_group_edit).setOnClickListener(v -> {
            popupWindow.dismiss();
            showEditDialog(position);
        });
    }

    /**
     * The group is resolved from the position once, at tap time, and captured for the callbacks.
     * If the group already has share accounts, the list of sharers opens; if the list is null or
     * empty, a dialog asks for an account to share with.
     */
    private void showShareGroupAlart(int position) {
        AppUserGroup appUserGroup = adapter.getDataList().get(position);
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(XdafShareService.class).getGroupShareAccountList(accessToken, appUserGroup.getGroupId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<List<ShareUserListModel>>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                showLoading("", true);
            }

            @Override
            public void onSuccess(@NonNull NetResponse<List<ShareUserListModel>> response) {
                dismissLoading();
                if (response.getCode() == 200) {
                    // A non-empty list means the group is already shared, so the user manages the
                    // existing accounts instead of entering a new one.
                    if (response.getData() != null && response.getData().size() > 0){
                        Intent intent = new Intent(GroupManagerActivity.this, TerminalShareUserActivity.class);
                        TerminalShareUserActivity.Input input = new TerminalShareUserActivity.Input();
                        input.terminalOrGroupID = appUserGroup.getGroupId();
                        input.isFromTerminal = false;
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivity(intent);
                    }else{
                        QMUIDialog qmuiDialog = new QMUIDialog(GroupManagerActivity.this);
                        qmuiDialog.setContentView(R.layout.dialog_layout_common);
                        ((TextView) qmuiDialog.findViewById(R.id.tv_title)).setText("分享分组");
                        ((TextView) qmuiDialog.findViewById(R.id.tv_content)).setText("注：分享后，接受账号将同步收到分组下所有终端分享。");
                        EditText etContent = qmuiDialog.findViewById(R.id.et_content);
                        etContent.setHint("请输入账号");
                        qmuiDialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> qmuiDialog.dismiss());
                        TextView ivConfirm = qmuiDialog.findViewById(R.id.tv_confirm);
                        ivConfirm.setText("立即分享");
                        ivConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Trimmed like the add dialog: an empty account shows a toast and
                                // keeps the dialog open; otherwise the dialog closes before the
                                // share request starts.
                                String account = etContent.getText().toString().trim();
                                if (TextUtils.isEmpty(account)) {
                                    showToast("账号不能为空");
                                } else {
                                    qmuiDialog.dismiss();
                                    requestShareGroup(appUserGroup, account);
                                }
                            }
                        });
                        qmuiDialog.show();
                    }
                }else{
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Shown only after a group is created. The text field is hidden, and the confirm button sends
     * the user to the add-terminal screen.
     */
    private void showAddSuccessDialog() {
        QMUIDialog qmuiDialog = new QMUIDialog(this);
        qmuiDialog.setContentView(R.layout.dialog_layout_common);
        TextView title = qmuiDialog.findViewById(R.id.tv_title);
        TextView content = qmuiDialog.findViewById(R.id.tv_content);
        TextView confirm = qmuiDialog.findViewById(R.id.tv_confirm);
        TextView cancel = qmuiDialog.findViewById(R.id.tv_cancel);
        qmuiDialog.findViewById(R.id.et_content).setVisibility(View.GONE);
        title.setText("添加成功");
        content.setText("去为分组添加终端吧");
        cancel.setText("取消");
        confirm.setText("去添加终端");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qmuiDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qmuiDialog.dismiss();
                Intent intent = new Intent(GroupManagerActivity.this, MineAddTeminalActivity.class);
                startActivity(intent);
            }
        });
        qmuiDialog.show();
    }

    /**
     * Confirmation before deletion; its text says the group's terminals must be removed first. The
     * position is passed on unchanged to deleteGroup.
     */
    private void showDeleteDialog(int position) {
        QMUIDialog qmuiDialog = new QMUIDialog(this);
        qmuiDialog.setContentView(R.layout.dialog_layout_common);
        qmuiDialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> qmuiDialog.dismiss());
        TextView ivConfirm = qmuiDialog.findViewById(R.id.tv_confirm);
        TextView title = qmuiDialog.findViewById(R.id.tv_title);
        TextView content = qmuiDialog.findViewById(R.id.tv_content);
        qmuiDialog.findViewById(R.id.et_content).setVisibility(View.GONE);
        title.setText("删除分组");
        content.setText("删除分组前请先清空\n该分组的终端");
        ivConfirm.setText("删除");
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qmuiDialog.dismiss();
                deleteGroup(position);
            }
        });
        qmuiDialog.show();
    }

    /**
     * Deletes the group at the given position. On code 200 the row is removed from the adapter in
     * place, without a reload, and the success dialog is shown. Code 511 shows the failure dialog
     * for a group that still has terminals. Any other code toasts the server message when there is
     * one.
     */
    private void deleteGroup(int position) {
        showLoading("正在删除...", true);
        HashMap<String, Object> params = new HashMap<>();
        // The id is read now, before the request, so the row is resolved at the moment of
        // deletion.
        params.put("GroupId", adapter.getDataList().get(position).getGroupId());
        NetworkClient.getXdafInstance().create(XdafGroupService.class).delete(params)
                .enqueue(new Callback<NetResponse<Object>>() {
                    @Override
                    public void onResponse(Call<NetResponse<Object>> call, Response<NetResponse<Object>> response) {
                        dismissLoading();
                        NetResponse netResponse = response.body();
                        Log.e("xyww", "deleteGroup response: " + new Gson().toJson(netResponse));
                        // A null body has no code to act on, so nothing more happens after the
                        // loading indicator closes.
                        if (netResponse == null) {
                            return;
                        }
                        if (netResponse.getCode() == 200) {
                            // RESULT_OK marks that the group set changed for the screen that
                            // started this one.
                            setResult(RESULT_OK);
                            adapter.getDataList().remove(position);
                            adapter.notifyDataSetChanged();
                            showDeleteResultDialog(0);
                        } else if (netResponse.getCode() == 511){
                            showDeleteResultDialog(1);
                        } else {
                            if (netResponse.getMsg() != null) {
                                showToast(netResponse.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<Object>> call, Throwable t) {
                        t.printStackTrace();
                        dismissLoading();
                    }
                });

    }

    /**
     * Result dialog with a single acknowledgment button: the input, the cancel button and the
     * divider are hidden. Type 0 shows the success text, and any other value shows the
     * still-has-terminals text.
     */
    private void showDeleteResultDialog(int type) {
        QMUIDialog qmuiDialog = new QMUIDialog(this);
        qmuiDialog.setContentView(R.layout.dialog_layout_common);
        qmuiDialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> qmuiDialog.dismiss());
        TextView ivConfirm = qmuiDialog.findViewById(R.id.tv_confirm);
        TextView title = qmuiDialog.findViewById(R.id.tv_title);
        TextView content = qmuiDialog.findViewById(R.id.tv_content);
        qmuiDialog.findViewById(R.id.et_content).setVisibility(View.GONE);
        qmuiDialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        qmuiDialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        title.setText(type == 0 ? "删除成功" : "删除失败");
        content.setText(type == 0 ? "该分组已删除" : "该分组还有终端未删除");
        ivConfirm.setText("知道了");
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qmuiDialog.dismiss();
            }
        });
        qmuiDialog.show();
    }

    /**
     * Rename dialog prefilled with the current name. The trimmed text goes straight to editGroup
     * with no emptiness check, so an empty name is sent as is.
     */
    private void showEditDialog(int position) {
        QMUIDialog qmuiDialog = new QMUIDialog(this);
        qmuiDialog.setContentView(R.layout.dialog_layout_common);
        qmuiDialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> qmuiDialog.dismiss());
        TextView ivConfirm = qmuiDialog.findViewById(R.id.tv_confirm);
        TextView title = qmuiDialog.findViewById(R.id.tv_title);
        EditText etContent = qmuiDialog.findViewById(R.id.et_content);
        qmuiDialog.findViewById(R.id.tv_content).setVisibility(View.GONE);
        title.setText("编辑分组");
        etContent.setText(adapter.getDataList().get(position).getGroupName());
        ivConfirm.setText("修改");
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qmuiDialog.dismiss();
                editGroup(position, etContent.getText().toString().trim());
            }
        });
        qmuiDialog.show();
    }

    /**
     * Renames the group at the given position. On code 200 the local model's name is updated in
     * place and the rows are rebound, so no reload is needed. A null body or any other code only
     * closes the loading indicator.
     */
    private void editGroup(int position,String name) {
        showLoading("正在修改...", true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("GroupId", adapter.getDataList().get(position).getGroupId());
        params.put("GroupName", name);
        NetworkClient.getXdafInstance().create(XdafGroupService.class).edit(params)
                .enqueue(new Callback<NetResponse<Object>>() {
                    @Override
                    public void onResponse(Call<NetResponse<Object>> call, Response<NetResponse<Object>> response) {
                        dismissLoading();
                        NetResponse netResponse = response.body();
                        // The whole response body is logged as JSON; Gson writes a null body as
                        // null.
                        Log.e("xyww", "editGroup response: " + new Gson().toJson(netResponse));
                        if (netResponse != null && netResponse.getCode() == 200) {
                            setResult(RESULT_OK);
                            // The trimmed name sent to the server is the one stored locally, so
                            // the row shows exactly what was saved.
                            adapter.getDataList().get(position).setGroupName(name);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<Object>> call, Throwable t) {
                        t.printStackTrace();
                        dismissLoading();
                    }
                });
    }

}
