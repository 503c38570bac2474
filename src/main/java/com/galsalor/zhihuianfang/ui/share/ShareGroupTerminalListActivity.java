/*
 * Lists the terminals of one group for a given receiving user and opens the share-permission
 * screen from there. Loading fills the adapter once. Tapping a terminal row opens
 * ShareAuthoritySettingActivity for that terminal, while the title bar's right button opens it for
 * the whole group. Both paths copy the same userID from this screen's Input, so permissions are
 * set for the same user at either level.
 */
package com.galsalor.zhihuianfang.ui.share;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalModel;
import com.galsalor.zhihuianfang.networkservice.XdafShareService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

public class ShareGroupTerminalListActivity extends BaseActivity {

    private Adapter mAdapter = null;

    private TitleBar title_bar;
    private TextView tv_bitch_share;
    private RecyclerView recycleView;

    /**
     * Read in getExtraParams. Its groupID and userID drive the list request and are passed on to
     * the settings screen.
     */
    private Input input;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_group_terminal_list;
    }

    @Override
    protected void initUIComponent() {
        title_bar = findView(R.id.title_bar);
        tv_bitch_share = findView(R.id.tv_bitch_share);
        recycleView = findView(R.id.recycleView);
    }

    @Override
    protected void processLogic() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        // Draws a 1dp light grey divider between terminal rows.
        RecycleViewDivider divider = new RecycleViewDivider(this, RecyclerView.VERTICAL, CommonUtil.dip2px(this, 1), Color.parseColor("#f3f3f3"));
        recycleView.addItemDecoration(divider);
        mAdapter = new Adapter();
        recycleView.setAdapter(mAdapter);

        requestShareGroupTerminalList();
    }

    @Override
    protected void setListener() {
        title_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // Right title button opens group-level permissions: the group ID becomes
                // terminalOrGroupID and isFromTerminal is false.
                Intent intent = new Intent(ShareGroupTerminalListActivity.this, ShareAuthoritySettingActivity.class);
                ShareAuthoritySettingActivity.Input input = new ShareAuthoritySettingActivity.Input();
                input.userID = ShareGroupTerminalListActivity.this.input.userID;
                input.terminalOrGroupID = ShareGroupTerminalListActivity.this.input.groupID;
                input.isFromTerminal = false;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });

        // Registered on mAdapter, so it relies on processLogic having created the adapter already.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // The cast holds because the adapter only holds TerminalModel rows; i is the
                // clicked row's position in that data.
                TerminalModel model = (TerminalModel) baseQuickAdapter.getData().get(i);

                Intent intent = new Intent(ShareGroupTerminalListActivity.this, ShareAuthoritySettingActivity.class);
                ShareAuthoritySettingActivity.Input input = new ShareAuthoritySettingActivity.Input();
                input.userID = ShareGroupTerminalListActivity.this.input.userID;
                // Terminal-level permissions: the clicked terminal's ID is the target and
                // isFromTerminal is true.
                input.terminalOrGroupID = model.getTerminalId();
                input.isFromTerminal = true;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null){
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Loads the terminals of input.groupID as seen for input.userID. Code 200 replaces the rows;
     * any other code or a network error only shows a toast and leaves the list unchanged.
     */
    private void requestShareGroupTerminalList(){
        String token = App.getInstance().getAccessToken();
        Single<NetResponse<List<TerminalModel>>> observable = NetworkClient.getBaseInstance().rxCreate(XdafShareService.class).shareGroupTerminalList(token, input.groupID, input.userID);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<List<TerminalModel>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                showLoading("", true);
            }

            @Override
            public void onSuccess(NetResponse<List<TerminalModel>> listNetResponse) {
                dismissLoading();
                if (listNetResponse.getCode() == 200){
                    mAdapter.setNewInstance(listNetResponse.getData());
                }else{
                    showToast(listNetResponse.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoading();
                showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Shows one text row per terminal, with its name.
     */
    class Adapter extends BaseQuickAdapter<TerminalModel, BaseViewHolder>{
        public Adapter() {
            super(R.layout.adapter_share_group_terminal_list);
        }

        @Override
        protected void convert(BaseViewHolder holder, TerminalModel terminalModel) {
            holder.setText(R.id.tv_terminal_name, terminalModel.getTerminalName());
        }
    }

    /**
     * Travels through the intent under CustomConst.INPUT_DATA_KEY, so it must stay Serializable.
     */
    public static class Input implements Serializable{
        public int groupID = 0;   //当前分组是哪个
        public int userID = 0;  //分享给谁
    }
}
