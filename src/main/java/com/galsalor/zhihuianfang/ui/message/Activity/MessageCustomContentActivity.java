/*
 * Manages a server-side list of preset handling notes, titled 处警说明, shown in a RecyclerView. The
 * list starts empty and is filled by requestCustomContentList from processLogic. The title bar's
 * right button opens an add dialog, and each row's more icon opens a popup whose delete and edit
 * entries lead to confirm dialogs. Each request sends the access token from App through
 * XdafMessageService and shows a loading indicator while it is pending. Only on code 200 does a
 * request edit the adapter's data list in place rather than reloading it, so that list, indexed by
 * row position, is the state all four requests share.
 */
package com.galsalor.zhihuianfang.ui.message.Activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.CustomContentModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafMessageService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MessageCustomContentActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Its getDataList() is the list that add, delete and update change in place, and the row
     * positions passed to the popup, the dialogs and the requests all index into it.
     */
    private Adapter adapter;
    private TitleBar titleBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_terminal;
    }

    @Override
    protected void processLogic() {
        requestCustomContentList();
    }

    @Override
    protected void initUIComponent() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The adapter starts with an empty list so it exists before the first network load
        // replaces its data through setNewData.
        List<CustomContentModel> customContentModels = new ArrayList<>();
        adapter = new Adapter(this, customContentModels, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        titleBar.setTitle("处警说明");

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
                // The right title-bar action is the only entry point for adding a note.
                showAddCustomContentDialog();
            }
        });
    }

    /**
     * 显示添加说明dialog
     */
    private void showAddCustomContentDialog() {
        // All three dialogs reuse the common dialog layout. Add mode keeps both the static content
        // text and the input field, while delete and edit each hide one of them.
        QMUIDialog addQmuiDialog = new QMUIDialog(this);
        addQmuiDialog.setContentView(R.layout.dialog_layout_common);
        addQmuiDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> addQmuiDialog.dismiss());
        TextView titleText = addQmuiDialog.findViewById(R.id.tv_title);
        TextView confirmText = addQmuiDialog.findViewById(R.id.tv_confirm);
        EditText etContent = addQmuiDialog.findViewById(R.id.et_content);
        TextView contentText = addQmuiDialog.findViewById(R.id.tv_content);

        titleText.setText("新增说明");
        contentText.setText("新增说明");
        confirmText.setText("确定");
        etContent.setHint("说明名称");

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only trimmed text is checked and sent, so "  abc " is submitted as "abc", and
                // whitespace-only input keeps the dialog open with a toast.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    showToast("说明不能为空");
                } else {
                    addQmuiDialog.dismiss();
                    requestAddCustomContent(etContent.getText().toString().trim());
                }
            }
        });
        addQmuiDialog.show();
    }


    /**
     * 增加预设说明
     */
    void requestAddCustomContent(String content) {
        String token = App.getInstance().getAccessToken();
        // Callbacks are observed on the main thread because they touch the loading view, the
        // toasts and the adapter. No subscribeOn is set here, so the request's own thread depends
        // on what rxCreate returns.
        NetworkClient.getInstance()
                .rxCreate(XdafMessageService.class)
                .addCustomContent(token, content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<CustomContentModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator opens on subscribe and is closed in both onSuccess
                        // and onError, so it is dismissed whatever the outcome.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<CustomContentModel> netResponse) {
                        dismissLoading();
                        // On 200 the returned model is appended to the end of the list instead of
                        // refetching the whole list. Its getId() is what delete and update later
                        // send to the server.
                        if (netResponse.getCode() == 200) {
                            adapter.getDataList().add(netResponse.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-200 response leaves the list unchanged and only shows the
                            // server's message.
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Network or parsing failures surface the exception message as a toast.
                        showToast(e.getMessage());
                        e.printStackTrace();
                    }
                });
    }


    /**
     * 删除预设信息
     */
    void requestDeleteCustomContent(int position) {
        String token = App.getInstance().getAccessToken();
        // The id is read from the row at position before the request is made. The server
        // identifies the note by this id, while the local change after success uses the same
        // position index.
        String id = adapter.getDataList().get(position).getId();


        NetworkClient.getInstance()
                .rxCreate(XdafMessageService.class)
                .deleteCustomContent(token, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                        dismissLoading();
                        if (netResponse.getCode() == 200) {
                            // The row is removed by index only after the server confirms. For
                            // example, deleting position 1 of [A,B,C] leaves [A,C], and the full
                            // rebind gives every row its new position for later clicks.
                            adapter.getDataList().remove(position);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                        e.printStackTrace();
                    }
                });
    }


    /**
     * 修改说明
     */
    void requestUpdateCustomContent(int position, String content) {
        String token = App.getInstance().getAccessToken();
        String id = adapter.getDataList().get(position).getId();

        NetworkClient.getInstance()
                .rxCreate(XdafMessageService.class)
                .updateCustomContent(token, id, content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                        dismissLoading();
                        if (netResponse.getCode() == 200) {
                            // Only the content of the existing model changes locally, and its id
                            // stays the same.
                            adapter.getDataList().get(position).setContent(content);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 获取预置的说明列表
     */
    void requestCustomContentList() {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance()
                .rxCreate(XdafMessageService.class)
                .customContentList(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<CustomContentModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<CustomContentModel>> netResponse) {
                        dismissLoading();
                        if (netResponse.getCode() == 200) {
                            // The whole list is replaced by the server's list, so any rows added
                            // locally before this are superseded.
                            adapter.setNewData(netResponse.getData());
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 显示说明的删除、编辑弹窗
     */
    private void showPopupWindow(View view, int position) {
        // The view is inflated without a parent and measured with UNSPECIFIED so it has its own
        // size before being placed in the popup.
        View contentView = LayoutInflater.from(MessageCustomContentActivity.this).inflate(R.layout.layout_popup_group, null);
        //测量View的宽高
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        TextView deleteText = contentView.findViewById(R.id.tv_group_delete);
        TextView editText = contentView.findViewById(R.id.tv_group_edit);
        deleteText.setText("删除说明");
        editText.setText("编辑说明");

        // The popup is fixed at 95 by 81 dp, whatever the measured size.
        PopupWindow popupWindow = new PopupWindow(
                contentView,
                QMUIDisplayHelper.dp2px(MessageCustomContentActivity.this, 95),
                QMUIDisplayHelper.dp2px(MessageCustomContentActivity.this, 81));
        // A background drawable is set so that outside touches can dismiss the popup on older
        // Android versions, which need one for that.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        //设置可以点击
        popupWindow.setFocusable(true);
        // The offsets place the popup 70 dp to the left of the anchor's left edge and 10 dp up
        // from its bottom, beside the row's more icon.
        popupWindow.showAsDropDown(view,
                -QMUIDisplayHelper.dp2px(MessageCustomContentActivity.this, 70),
                QMUIDisplayHelper.dp2px(MessageCustomContentActivity.this, -10));
        // Both entries close the popup first and then open a confirm dialog for the same position.
        contentView.findViewById(R.id.tv_group_delete)
                .setOnClickListener(view1 -> {
                    popupWindow.dismiss();
                    showDeleteDialog(position);
                });
        contentView.findViewById(R.id.tv_group_edit)
                .setOnClickListener(view12 -> {
                    popupWindow.dismiss();
                    showEditDialog(position);
                });
    }

    /**
     * Delete mode hides the input field and shows only the static text. Confirming dismisses the
     * dialog before the delete request starts.
     */
    private void showDeleteDialog(int position) {
        QMUIDialog deleteDialog = new QMUIDialog(this);
        deleteDialog.setContentView(R.layout.dialog_layout_common);
        deleteDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> deleteDialog.dismiss());
        TextView confirmText = deleteDialog.findViewById(R.id.tv_confirm);
        TextView titleText = deleteDialog.findViewById(R.id.tv_title);
        TextView contentText = deleteDialog.findViewById(R.id.tv_content);
        EditText etContent = deleteDialog.findViewById(R.id.et_content);
        etContent.setVisibility(View.GONE);
        titleText.setText("删除说明");
        contentText.setText("删除说明");
        confirmText.setText("删除");
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                requestDeleteCustomContent(position);
            }
        });
        deleteDialog.show();
    }

    /**
     * Edit mode hides the static text and pre-fills the input with the row's current content, so
     * the user changes the note instead of retyping it.
     */
    private void showEditDialog(int position) {
        QMUIDialog editDialog = new QMUIDialog(this);
        editDialog.setContentView(R.layout.dialog_layout_common);
        editDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> editDialog.dismiss());
        TextView confirmText = editDialog.findViewById(R.id.tv_confirm);
        TextView titleText = editDialog.findViewById(R.id.tv_title);
        EditText et_content = editDialog.findViewById(R.id.et_content);
        TextView contentText = editDialog.findViewById(R.id.tv_content);
        contentText.setVisibility(View.GONE);
        titleText.setText("编辑说明");
        et_content.setText(adapter.getDataList().get(position).getContent());
        confirmText.setText("修改");
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is rejected and the dialog stays open.
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    showToast("说明不能为空");
                    return;
                }
                editDialog.dismiss();
                // The trimmed text is passed on, and the adapter changes only after the server
                // returns 200.
                requestUpdateCustomContent(position, et_content.getText().toString().trim());
            }
        });
        editDialog.show();
    }


    /**
     * No Intent extras are read for this screen.
     */
    @Override
    protected void getExtraParams() {

    }

    /**
     * 预设说明列表适配器
     */
    public class Adapter extends BaseRecyclerAdapter<CustomContentModel> {
        public Adapter(Context context, List<CustomContentModel> dataList, boolean isOpenLoadMore) {
            super(context, dataList, isOpenLoadMore);
        }

        /**
         * Each row uses the group manager item layout, and its name text shows the note content.
         */
        @Override
        protected int initLayoutId() {
            return R.layout.item_group_manager;
        }

        /**
         * Binds each row's text and gives its more icon a click handler that captures this bind's
         * position. The popup, the dialogs and the requests all act on that index.
         */
        @Override
        protected void onConvert(RecyclerViewHolder viewHolder, CustomContentModel customContentModel, int position) {

            viewHolder.setText(R.id.tv_group_name, customContentModel.getContent());
            viewHolder.setOnClickListener(R.id.group_more, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindow(view, position);
                }
            });
        }
    }
}
