/*
 * Lists the terminals the user shares with other accounts and lets the share to one account be
 * cancelled. initUIComponent finds the RecyclerView and starts the list request, and a response
 * with a body is shown through a new TerminalShareListAdapter with this activity as its click
 * listener. A cancel click from the adapter opens a confirm dialog. Confirming sends a delete
 * request keyed by the terminal id and the shared user's id, both read from the adapter's list at
 * the clicked positions. On success the local list is edited in place: the user entry is removed,
 * and the terminal is dropped once it has no users left.
 */
package com.galsalor.zhihuianfang.ui.mine.terminal;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.AllShareTerminalResp;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.adapter.TerminalShareListAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 终端共享列表
 */
public class TerminalShareListActivity extends BaseActivity implements TerminalShareListAdapter.ShareOnClickListener {
    /**
     * Looked up in initUIComponent before the list request starts, so it is set by the time
     * loadContentView gives it an adapter.
     */
    RecyclerView recyclerView;
    /**
     * Created only when a list load succeeds. deleteShare reads the terminal and user ids from its
     * data list and edits that same list after a delete.
     */
    TerminalShareListAdapter adapter;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_terminal_share_list;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        getAllShareList();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());
    }

    /**
     * 获取共享终端列表
     */
    private void getAllShareList() {
        showLoading("加载中...", true);
        NetworkClient.getXdafInstance().create(XdafTerminalService.class).allsharelist().enqueue(new Callback<NetResponse<List<AllShareTerminalResp>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<AllShareTerminalResp>>> call, Response<NetResponse<List<AllShareTerminalResp>>> response) {
                dismissLoading();
                NetResponse<List<AllShareTerminalResp>> body = response.body();
                // A response with no body, as Retrofit gives for a non-2xx status, leaves the
                // screen without an adapter and shows no message.
                if (body == null) return;
                loadContentView(body.getData());
            }

            @Override
            public void onFailure(Call<NetResponse<List<AllShareTerminalResp>>> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
            }
        });

    }

    private void loadContentView(List<AllShareTerminalResp> data) {
        Log.e("xyww", "loadContentView: " + new Gson().toJson(data));
        adapter = new TerminalShareListAdapter(this, data,false);
        // Registering the activity makes the adapter's cancel clicks arrive in onShareCancel as a
        // terminal row index plus a user index within that row.
        adapter.setShareOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onShareCancel(int terminalAdapterPosition, int itemAdapterPosition) {
        Log.e("xyw", "onShareCancel: "+terminalAdapterPosition+"--"+itemAdapterPosition );
        showShareCancelDialog(terminalAdapterPosition, itemAdapterPosition);
    }

    /**
     * 取消终端分享对话框
     */
    private void showShareCancelDialog(int terminalAdapterPosition, int itemAdapterPosition) {
        QMUIDialog dialog = new QMUIDialog(this);
        dialog.setContentView(R.layout.dialog_layout_common);

        View tvCancel = dialog.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(view -> dialog.dismiss());
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        // The shared dialog layout also has an input field, which is hidden because this dialog
        // only asks for confirmation.
        View etContent = dialog.findViewById(R.id.et_content);
        etContent.setVisibility(View.GONE);
        tvTitle.setText("取消分享");
        tvContent.setText("取消后该账号无法查看\n该终端和设备的信息");
        tvConfirm.setText("确定");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The positions captured when the dialog opened are the ones used for the request
                // and for the later list edit.
                deleteShare(terminalAdapterPosition, itemAdapterPosition);
            }
        });
        dialog.show();
    }

    private void deleteShare(int terminalAdapterPosition, int itemAdapterPosition) {
        showLoading("正在删除...", true);
        HashMap<String, Object> map = new HashMap<>();
        // Both ids are looked up by position when the request is built. For example, terminal 0
        // and user 1 send the first terminal's TerminalId and the ShareUserId of its second user.
        map.put("TerminalId", adapter.getDataList().get(terminalAdapterPosition).getTerminalId().intValue());
        map.put("ShareUserId", adapter.getDataList().get(terminalAdapterPosition).getUserList().get(itemAdapterPosition).getShareUserId().intValue());
        NetworkClient.getXdafInstance().create(XdafTerminalService.class).delshare(map).enqueue(new Callback<NetResponse<Object>>() {

            @Override
            public void onResponse(Call<NetResponse<Object>> call, Response<NetResponse<Object>> response) {
                dismissLoading();
                NetResponse<Object> body = response.body();
                if (body == null) return;
                showToast(body.getMsg());
                // Only code 200 changes the list. Any other code just shows the server message
                // through the toast above.
                if (body.getCode() == 200) {
                    Log.e("xyw", "deleteShare: "+terminalAdapterPosition+"--"+itemAdapterPosition);
                    // Because the index is an int, remove() deletes by position rather than by
                    // object.
                    adapter.getDataList().get(terminalAdapterPosition).getUserList().remove(itemAdapterPosition);
                    // If users remain, only that terminal row is redrawn. Removing the last user
                    // removes the whole terminal and refreshes everything, since the rows after it
                    // shift up by one.
                    if (adapter.getDataList().get(terminalAdapterPosition).getUserList().size()>0){
                        adapter.notifyItemChanged(terminalAdapterPosition);
                    }else {
                        adapter.getDataList().remove(terminalAdapterPosition);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Object>> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
                // The list is left unchanged, so the entry can be cancelled again.
                showToast("网络错误，取消分享失败");
            }
        });
    }
}
