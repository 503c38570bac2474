/*
 * Shares one terminal with another user, chosen by user name. The terminal arrives as a serialized
 * TerminalModel under the extra key "terminalModel" and is read in initUIComponent, which also
 * shows its name and device count. The confirm button sends the terminal id and the trimmed user
 * name. Code 200 opens a dialog whose dismissal closes the page. Any other code opens a
 * share-limit dialog that leaves the page open for another try.
 */
package com.galsalor.zhihuianfang.ui.mine.terminal;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalModel;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TerminalShareActicity extends BaseActivity {

    /**
     * Read in initUIComponent rather than in getExtraParams. Every later step reads the terminal's
     * id or name from it.
     */
    TerminalModel terminalModel;

    private TextView tv_terminal_name;
    private TextView tv_device_count;
    private EditText et_user_name;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_terminal_share;
    }

    @Override
    protected void initUIComponent() {
        // The terminal extra must be read before the views are filled, because the name and count
        // below come from it.
        terminalModel = (TerminalModel) getIntent().getSerializableExtra("terminalModel");
        tv_terminal_name = findView(R.id.tv_terminal_name);
        tv_device_count = findView(R.id.tv_device_count);
        et_user_name = findView(R.id.et_user_name);

        tv_terminal_name.setText(terminalModel.getTerminalName());

        // Null and empty device id lists both show a count of 0. For example, three ids show "设备
        // 3".
        if(terminalModel.getDeviceIds() != null && terminalModel.getDeviceIds().size() > 0){
            tv_device_count.setText("设备 "+terminalModel.getDeviceIds().size());
        }else {
            tv_device_count.setText("设备 0");
        }
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

        findView(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        findView(R.id.tv_share_list).setOnClickListener(v -> {
            // The share list is opened with no extras.
            startActivity(new Intent(TerminalShareActicity.this, TerminalShareListActivity.class));
        });

        findView(R.id.bt_confirm).setOnClickListener(v -> {
            addShare();
        });
    }

    /**
     * 显示分享结果提示对话框，关闭后退出页面
     */
    private void showShareSuccessDialog(String title) {
        QMUIDialog qmuiDialog = new QMUIDialog(this);
        qmuiDialog.setContentView(R.layout.dialog_layout_common);
        View cancelView = qmuiDialog.findViewById(R.id.tv_cancel);
        TextView confirmView = qmuiDialog.findViewById(R.id.tv_confirm);
        TextView tv_title = qmuiDialog.findViewById(R.id.tv_title);
        View contentView = qmuiDialog.findViewById(R.id.tv_content);
        View contentEditView = qmuiDialog.findViewById(R.id.et_content);
        View view_line = qmuiDialog.findViewById(R.id.view_line);

        // The shared dialog layout is reused as a title-only notice. Content, divider, cancel and
        // input are hidden, leaving the title and a single confirm button.
        contentView.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        contentEditView.setVisibility(View.GONE);

        cancelView.setOnClickListener(v -> qmuiDialog.dismiss());
        tv_title.setText(title);
        confirmView.setText("确定");

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qmuiDialog.dismiss();
            }
        });;

        // Finishing is tied to dismissal rather than to the confirm tap, so any dismissal of this
        // dialog also closes the page.
        qmuiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                finish();
            }
        });

        qmuiDialog.show();
    }

    /**
     * 显示分享人数已达上限提示对话框
     */
    private void showShareMoreDialog() {
        QMUIDialog qmuiDialog = new QMUIDialog(this);
        qmuiDialog.setContentView(R.layout.dialog_layout_common);
        View cancelView = qmuiDialog.findViewById(R.id.tv_cancel);
        TextView confirmView = qmuiDialog.findViewById(R.id.tv_confirm);
        TextView tv_title = qmuiDialog.findViewById(R.id.tv_title);
        TextView tv_content = qmuiDialog.findViewById(R.id.tv_content);
        View contentEditView = qmuiDialog.findViewById(R.id.et_content);
        View view_line = qmuiDialog.findViewById(R.id.view_line);

        // Unlike the success dialog, this one keeps the content line to show the three-person
        // limit. It also has no dismiss listener, so the page stays open.
        view_line.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        contentEditView.setVisibility(View.GONE);

        cancelView.setOnClickListener(v -> qmuiDialog.dismiss());
        tv_title.setText("已达分享上线");
        tv_content.setText("最多分享三人");
        confirmView.setText("确定");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qmuiDialog.dismiss();
            }
        });;

        qmuiDialog.show();
    }

    // 添加共享设备
    private void addShare() {
        // A blank or whitespace-only name is rejected locally and no request is made.
        if (TextUtils.isEmpty(et_user_name.getText().toString().trim())) {
            showToast("用户名不能为空");
            return;
        }
        showLoading("请稍后...", true);

        HashMap<String, Object> params = new HashMap<>();
        params.put("TerminalId", terminalModel.getTerminalId());
        // The name is trimmed again here, so leading or trailing spaces are never sent.
        params.put("UserName", et_user_name.getText().toString().trim());
        NetworkClient.getXdafInstance().create(XdafTerminalService.class)
                .addshare(params)
                .enqueue(new Callback<NetResponse<Object>>() {
                    @Override
                    public void onResponse(Call<NetResponse<Object>> call, Response<NetResponse<Object>> response) {
                        dismissLoading();
                        NetResponse<Object> baseEntity = response.body();
                        // Retrofit gives no body for a non-successful HTTP status. Such a response
                        // counts as a failed share and shows a fixed message.
                        if (baseEntity == null) {
                            showToast("分享失败");
                            return;
                        }
                        // The server message is toasted for every response with a body. Code 200 opens the
                        // success dialog, and any other code opens the share-limit dialog.
                        showToast(baseEntity.getMsg());
                        if(baseEntity.getCode() == 200){
                            showShareSuccessDialog("分享成功");
                        }else {
                            showShareMoreDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<Object>> call, Throwable t) {
                        // A network failure dismisses loading and shows a message.
                        dismissLoading();
                        t.printStackTrace();
                        showToast("网络错误，分享失败");
                    }
                });
    }

    /**
     * Nothing is read here, because the terminal extra is taken in initUIComponent.
     */
    @Override
    protected void getExtraParams() {

    }
}
