/*
 * Lists the accounts that a terminal or a group is shared with, and lets the user share it with a
 * new account, cancel a share, or open the permission and group-terminal screens. The Input read
 * in getExtraParams drives everything: its isFromTerminal flag picks the terminal or group
 * endpoint in each request, the labels offered in the bottom picker, and whether the batch-share
 * button shows. The list is fetched again on every onResume. Each request shows a loading view on
 * subscribe and hides it on success or error. A response code of 200 counts as success; any other
 * code shows the server message as a toast.
 */
package com.galsalor.zhihuianfang.ui.share;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.ShareUserIDModel;
import com.galsalor.zhihuianfang.model.ShareUserListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafShareService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen for one terminal or group, chosen by the Input extra; input must be set before
 * processLogic, onResume or any request runs, because each of them reads its fields.
 */
public class TerminalShareUserActivity extends BaseActivity
{
    private TitleBar title_bar;
    private TextView tv_bitch_share;
    private RecyclerView recycleView;
    /**
     * Created in processLogic; setListener registers click handlers on it, so it must exist before
     * setListener runs.
     */
    private Adapter mAdapter = null;
    private Input input;
    /**
     * Labels shown in the bottom picker; the selection handler compares the chosen label against
     * literal strings, so each entry must match one of those strings exactly or its choice does
     * nothing.
     */
    private ArrayList<String> frequencyList = null;

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reloading here also refreshes the list after returning from the permission screen, which
        // a successful share opens.
        requestShareUserList();
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_terminal_share_user;
    }

    @Override
    protected void initUIComponent()
    {
        title_bar = findView(R.id.title_bar);
        tv_bitch_share = findView(R.id.tv_bitch_share);
        recycleView = findView(R.id.recycleView);
    }

    @Override
    protected void processLogic()
    {
        // The batch-share button is only offered in terminal mode; it stays hidden for groups.
        if(!input.isFromTerminal)
        {
            tv_bitch_share.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);

        mAdapter = new Adapter();
        recycleView.setAdapter(mAdapter);

        // Terminal mode offers cancel plus permission settings; group mode offers cancel plus the
        // group's terminal list, which needs the selected user's id.
        if(input.isFromTerminal)
        {
            frequencyList = new ArrayList<>(Arrays.asList("取消分享", "分享权限设置"));
        }
        else
        {
            frequencyList = new ArrayList<>(Arrays.asList("取消分享", "分享终端列表"));
        }
    }

    @Override
    protected void setListener()
    {
        title_bar.setOnTitleBarListener(new OnTitleBarListener()
        {
            @Override
            public void onLeftClick(TitleBar titleBar)
            {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar)
            {
                showAlertShareTerminalOrGroup();
            }
        });

        // Opens permission settings with userID 0 instead of a listed user's id, carrying the same
        // terminal-or-group id and mode as this screen.
        tv_bitch_share.setOnClickListener(v ->
        {
            Intent intent = new Intent(TerminalShareUserActivity.this, ShareAuthoritySettingActivity.class);
            ShareAuthoritySettingActivity.Input input = new ShareAuthoritySettingActivity.Input();
            input.userID = 0;
            input.terminalOrGroupID = TerminalShareUserActivity.this.input.terminalOrGroupID;
            input.isFromTerminal = TerminalShareUserActivity.this.input.isFromTerminal;

            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // Clicks on iv_right reach the child listener only after this id is registered.
        mAdapter.addChildClickViewIds(R.id.iv_right);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position)
            {
                int viewID = view.getId();
                if(viewID == R.id.iv_right)
                {
                    // position indexes the adapter's current data, the list most recently set by
                    // requestShareUserList or shortened by a cancel.
                    ShareUserListModel listModel = (ShareUserListModel)adapter.getData().get(position);
                    showBottomOperateView(listModel);
                }
            }
        });
    }

    @Override
    protected void getExtraParams()
    {
        Intent intent = getIntent();
        if(intent != null)
        {
            // input stays null when there is no intent or no extra under INPUT_DATA_KEY; the rest
            // of the screen dereferences it without a check.
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Builds the share dialog from a shared layout; the title, the group-only note and the confirm
     * text depend on the mode.
     */
    private void showAlertShareTerminalOrGroup()
    {
        QMUIDialog dialog = new QMUIDialog(this);
        dialog.setContentView(R.layout.dialog_layout_common);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        if(input.isFromTerminal)
        {
            tvTitle.setText("分享终端");
            tvContent.setVisibility(View.GONE);
        }
        else
        {
            tvTitle.setText("分享分组");
            // The note appears only for groups, since sharing a group also shares every terminal
            // under it.
            String content = "注：分享后，接受账号将同步收到分组下所有终端分享。";
            tvContent.setText(content);
        }

        EditText etContent = dialog.findViewById(R.id.et_content);
        etContent.setHint("请输入账号");

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());

        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        tvConfirm.setText("立即分享");
        tvConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Trimming means input such as "  abc " is sent as "abc", and input of only spaces
                // becomes empty and is rejected.
                String userName = etContent.getText().toString().trim();
                if(TextUtils.isEmpty(userName))
                {
                    showToast("账号不能为空");
                    // Returning before dismiss keeps the dialog open so the user can correct the
                    // account.
                    return;
                }

                // The dialog closes before the request starts, so the loading view is shown on its
                // own.
                dialog.dismiss();

                requestShareTerminalOrGroup(userName);
            }
        });

        dialog.show();
    }

    private void showAlertCancelShareUser(ShareUserListModel model)
    {
        // Inserts the selected account's user name into the confirmation text.
        String content = String.format("您确定取消该终端对 “%s”的分享吗？", model.getUserName());

        // Only the second action sends the cancel request; the first just closes the dialog.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示")
                .setMessage(content)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener()
                {
                    @Override
                    public void onClick(QMUIDialog dialog, int index)
                    {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener()
                {
                    @Override
                    public void onClick(QMUIDialog dialog, int index)
                    {
                        dialog.dismiss();

                        requestCancelShareTerminal(model);
                    }
                })
                .create(R.style.DialogTheme2).show();
    }

    private void showBottomOperateView(ShareUserListModel userListModel)
    {
        // The picker has one level, filled from frequencyList, so options1 is the index of the
        // chosen label and option2 and options3 are ignored.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                String bookingTypeString = frequencyList.get(options1);
                if(bookingTypeString.equals("取消分享"))
                {
                    showAlertCancelShareUser(userListModel);
                }
                else if(bookingTypeString.equals("分享权限设置"))
                {
                    Intent intent = new Intent(TerminalShareUserActivity.this, ShareAuthoritySettingActivity.class);
                    ShareAuthoritySettingActivity.Input input = new ShareAuthoritySettingActivity.Input();
                    // Opens permission settings for the account the picker was opened on, unlike
                    // the batch-share button, which passes 0.
                    input.userID = userListModel.getUserId();
                    input.terminalOrGroupID = TerminalShareUserActivity.this.input.terminalOrGroupID;
                    input.isFromTerminal = TerminalShareUserActivity.this.input.isFromTerminal;

                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                    startActivity(intent);
                }
                else if(bookingTypeString.equals("分享终端列表"))
                {
                    Intent intent = new Intent(TerminalShareUserActivity.this, ShareGroupTerminalListActivity.class);
                    ShareGroupTerminalListActivity.Input input = new ShareGroupTerminalListActivity.Input();
                    input.userID = userListModel.getUserId();
                    // Here terminalOrGroupID is passed as a group id; this label is only offered
                    // in group mode.
                    input.groupID = TerminalShareUserActivity.this.input.terminalOrGroupID;
                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                    startActivity(intent);
                }
            }
        })
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build();

        // The labels are set after build and before show, so the picker opens with this mode's
        // options.
        pvOptions.setPicker(frequencyList);
        pvOptions.show();
    }

    /**
     * Fetches the accounts shared on the current terminal or group and replaces the adapter's data
     * with them.
     */
    private void requestShareUserList()
    {
        String accessToken = App.getInstance().getAccessToken();
        Single<NetResponse<List<ShareUserListModel>>> observable;

        if(input.isFromTerminal)
        {
            observable = NetworkClient.getBaseInstance()
                    .rxCreate(XdafShareService.class)
                    .getTerminalShareAccountList(accessToken, input.terminalOrGroupID);
        }
        else
        {
            observable = NetworkClient.getBaseInstance()
                    .rxCreate(XdafShareService.class)
                    .getGroupShareAccountList(accessToken, input.terminalOrGroupID);
        }

        // Results are observed on the main thread, so updating the adapter and showing toasts
        // happen on the UI thread.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<List<ShareUserListModel>>>()
        {
            @Override
            public void onSubscribe(@NonNull Disposable d)
            {
                showLoading("", true);
            }

            @Override
            public void onSuccess(@NonNull NetResponse<List<ShareUserListModel>> listNetResponse)
            {
                dismissLoading();

                if(listNetResponse.getCode() == 200)
                {
                    // setNewInstance swaps in the returned list in full, so rows removed on the
                    // server disappear here too.
                    mAdapter.setNewInstance(listNetResponse.getData());
                }
                else
                {
                    showToast(listNetResponse.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e)
            {
                dismissLoading();
                // Network or parse failures show the exception message rather than a server
                // message.
                showToast(e.getMessage());
            }
        });
    }

    /*分享分组或终端*/
    private void requestShareTerminalOrGroup(String userName)
    {
        String accessToken = App.getInstance().getAccessToken();
        Single<NetResponse<ShareUserIDModel>> observable;

        if(input.isFromTerminal)
        {
            observable = NetworkClient.getBaseInstance().rxCreate(XdafShareService.class).shareTerminal(accessToken, input.terminalOrGroupID, userName);
        }
        else
        {
            observable = NetworkClient.getBaseInstance().rxCreate(XdafShareService.class).shareGroup(accessToken, input.terminalOrGroupID, userName);
        }

        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<ShareUserIDModel>>()
        {
            @Override
            public void onSubscribe(@NonNull Disposable d)
            {
                showLoading("", true);
            }

            @Override
            public void onSuccess(@NonNull NetResponse<ShareUserIDModel> listNetResponse)
            {
                dismissLoading();

                // On success the returned user id opens permission settings for the new account;
                // the list refreshes through onResume when the user comes back.
                if(listNetResponse.getCode() == 200)
                {
                    Intent intent = new Intent(TerminalShareUserActivity.this, ShareAuthoritySettingActivity.class);
                    ShareAuthoritySettingActivity.Input input = new ShareAuthoritySettingActivity.Input();
                    // Assumes a 200 response always carries data with a user id.
                    input.userID = listNetResponse.getData().getUserId();
                    input.terminalOrGroupID = TerminalShareUserActivity.this.input.terminalOrGroupID;
                    input.isFromTerminal = TerminalShareUserActivity.this.input.isFromTerminal;

                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                    startActivity(intent);
                }
                else
                {
                    showToast(listNetResponse.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e)
            {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    /*取消分享分组或终端*/
    private void requestCancelShareTerminal(ShareUserListModel model)
    {
        String accessToken = App.getInstance().getAccessToken();
        Single<NetResponse<String>> observable;

        if(input.isFromTerminal)
        {
            observable = NetworkClient.getBaseInstance().rxCreate(XdafShareService.class).cancelShareTerminal(accessToken, input.terminalOrGroupID, model.getUserId());
        }
        else
        {
            observable = NetworkClient.getBaseInstance().rxCreate(XdafShareService.class).cancelShareGroup(accessToken, input.terminalOrGroupID, model.getUserId());
        }

        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>()
        {
            @Override
            public void onSubscribe(@NonNull Disposable d)
            {
                showLoading("", true);
            }

            @Override
            public void onSuccess(@NonNull NetResponse<String> listNetResponse)
            {
                dismissLoading();

                if(listNetResponse.getCode() == 200)
                {
                    // The row is removed locally instead of refetching; remove matches the model
                    // because it is the same object taken from the adapter's data when its row was
                    // clicked.
                    mAdapter.getData().remove(model);
                    // A full refresh redraws the list after the direct change to the backing data.
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    showToast(listNetResponse.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e)
            {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Binds each shared account to a row that shows its company name and user name; the iv_right
     * icon in that row opens the picker.
     */
    class Adapter extends BaseQuickAdapter<ShareUserListModel, BaseViewHolder>
    {
        public Adapter()
        {
            super(R.layout.adapter_share_user_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, ShareUserListModel model)
        {
            holder.setText(R.id.tv_company_name, model.getCompanyName());
            holder.setText(R.id.tv_user_name, model.getUserName());
        }
    }

    /**
     * Serializable arguments passed under INPUT_DATA_KEY; terminalOrGroupID holds a terminal id
     * when isFromTerminal is true and a group id otherwise, and the defaults are 0 and true.
     */
    public static class Input implements Serializable
    {
        public int terminalOrGroupID = 0;
        public Boolean isFromTerminal = true;
    }
}
