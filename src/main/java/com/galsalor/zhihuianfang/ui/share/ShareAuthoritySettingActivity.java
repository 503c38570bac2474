/*
 * Lets the user choose which share permissions a given user gets on one terminal or one group,
 * then saves that choice. processLogic loads two responses together: the full permission tree and
 * the IDs the user already holds. It flattens the tree into one list where each parent row is
 * followed by its child rows, and marks each row on or off. The adapter's switches edit those row
 * objects in place and keep children off while their parent is off. The confirm button sends the
 * IDs of every row that is on, parents included.
 */
package com.galsalor.zhihuianfang.ui.share;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.ShareAuthorityListModel;
import com.galsalor.zhihuianfang.model.ShareAuthorityModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafShareService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ShareAuthoritySettingActivity extends BaseActivity {

    private TitleBar title_bar;
    private RecyclerView recycleView;
    private QMUIRoundButton btn_confirm;

    /**
     * Read from the intent in getExtraParams. Its isFromTerminal flag picks the terminal or group
     * endpoints for both loading and saving, and its two IDs are passed to each request.
     */
    private Input input;

    /**
     * Holds the flattened rows. requestSetShareAuthority reads its current data, so the flags
     * edited by the switches are what gets saved.
     */
    private Adapter mAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_authority_setting;
    }

    @Override
    protected void initUIComponent() {
        title_bar = findView(R.id.title_bar);
        recycleView = findView(R.id.recycleView);
        btn_confirm = findView(R.id.btn_confirm);
    }

    @Override
    protected void processLogic() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        mAdapter = new Adapter();
        recycleView.setAdapter(mAdapter);

        // Loading starts only after the adapter is attached, because the success callback hands
        // its rows to mAdapter.
        requestShareAuthorityList();
    }

    @Override
    protected void setListener() {
        title_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves whatever on/off flags the adapter's rows hold at the moment of the click.
                requestSetShareAuthority();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null){
            // Stays null when there is no intent; both request methods read its fields directly.
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Fetches the permission list and the target user's current grant in parallel, then shows them
     * as one flat list of switches.
     */
    private void requestShareAuthorityList(){
        String token = App.getInstance().getAccessToken();
        Single<NetResponse<List<ShareAuthorityListModel>>> observable1 = NetworkClient.getBaseInstance().rxCreate(XdafShareService.class).getShareAuthorityList(token);
        Single<NetResponse<ShareAuthorityModel>> observable2;
        if (input.isFromTerminal){
            observable2 = NetworkClient.getBaseInstance().rxCreate(XdafShareService.class).getShareTerminalAuthority(token, input.terminalOrGroupID, input.userID);
        }else{
            observable2 = NetworkClient.getBaseInstance().rxCreate(XdafShareService.class).getShareGroupAuthority(token, input.terminalOrGroupID, input.userID);
        }

        // zip waits for both requests and emits one Model. If either request fails at the network
        // level, the error goes straight to onError and apply is never called.
        Single.zip(observable1, observable2, new BiFunction<NetResponse<List<ShareAuthorityListModel>>, NetResponse<ShareAuthorityModel>, Model>() {
            @Override
            public Model apply(NetResponse<List<ShareAuthorityListModel>> listNetResponse, NetResponse<ShareAuthorityModel> shareAuthorityModelNetResponse) throws Throwable {
                // A response counts as successful only with code 200, and both must succeed to
                // build the Model.
                if (listNetResponse.getCode() == 200 && shareAuthorityModelNetResponse.getCode() == 200){
                    return new Model(shareAuthorityModelNetResponse.getData(), listNetResponse.getData());
                }else{
                    String msg = "error";
                    if (listNetResponse.getCode() != 200){
                        msg = listNetResponse.getMsg();
                    }else if (shareAuthorityModelNetResponse.getCode() != 200){
                        msg = shareAuthorityModelNetResponse.getMsg();
                    }
                    // Throwing here turns a non-200 response into an onError call, whose toast
                    // shows this message. When both responses failed, the list response's message
                    // is used.
                    throw new Throwable(msg);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Model>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                showLoading("", true);
            }

            @Override
            public void onSuccess(Model model) {
                dismissLoading();

                // IDs the target user already holds. Each row is switched on exactly when its ID
                // is in this list, compared with equals.
                List<String> checkAuthorityIDList = model.shareAuthorityModel.getId();

                // Turns each parent into a small list of the parent followed by its children, then
                // flattens those lists. For example, parent A with children a1 and a2 and parent B
                // with child b1 become A, a1, a2, B, b1.
                List<ShareAuthorityListModel> newModelList = model.authorityListModelList.stream().map(parentModel -> {
                    parentModel.setOn(checkAuthorityIDList.contains(parentModel.getId()));
                    for (ShareAuthorityListModel sonModel : parentModel.getSon()){
                        // The adapter uses this parent link to tell child rows from parent rows,
                        // both for the switch rules and for the indent.
                        sonModel.setFarther(parentModel);   //设置父类
                        sonModel.setOn(checkAuthorityIDList.contains(sonModel.getId()));
                    }
                    List<ShareAuthorityListModel> modelList2 = new ArrayList<>(Arrays.asList(parentModel));  //转为list
                    modelList2.addAll(parentModel.getSon());
                    return modelList2;
                }).collect(Collectors.toList()).stream().flatMap(list -> list.stream()).collect(Collectors.toList());  //扁平一下

                // Replaces any previous rows with the new flat list.
                mAdapter.setNewInstance(newModelList);
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoading();
                showToast(throwable.getMessage());
            }
        });


    }

    /**
     * Collects the ID of every row that is on, parent and child rows alike, in list order. These
     * IDs are posted as the target user's full grant for the terminal or group.
     */
    private void requestSetShareAuthority(){
        List<String> authorityIDList = mAdapter.getData().stream().filter(model -> {
            return model.isOn();
        }).map(model -> {
            return model.getId();
        }).collect(Collectors.toList());


        String token = App.getInstance().getAccessToken();
        Single<NetResponse<String>> observable;
        if (input.isFromTerminal){
            observable = NetworkClient.getBaseInstance().rxCreate(XdafShareService.class).setTerminalShareAuthority(token, input.terminalOrGroupID, input.userID, authorityIDList);
        }else{
            observable = NetworkClient.getBaseInstance().rxCreate(XdafShareService.class).setGroupShareAuthority(token, input.terminalOrGroupID, input.userID, authorityIDList);
        }
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                showLoading("", true);
            }

            @Override
            public void onSuccess(NetResponse<String> stringNetResponse) {
                dismissLoading();
                // Only code 200 counts as saved and closes the screen. Any other code leaves the
                // screen open and shows the server's message.
                if (stringNetResponse.getCode() == 200){
                    showToast("设置成功");
                    finish();
                }else{
                    showToast(stringNetResponse.getMsg());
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
     * Binds each flat row to a name label and a switch; parent rows are those with no parent link.
     */
    class Adapter extends BaseQuickAdapter<ShareAuthorityListModel, BaseViewHolder>{

        public Adapter() {
            super(R.layout.adapter_share_authority_setting);
        }

        @Override
        protected void convert(BaseViewHolder holder, ShareAuthorityListModel authorityModel) {
            AppCompatTextView tv_authority_name = holder.getView(R.id.tv_authority_name);
            SwitchButton switchButton = holder.getView(R.id.switch_button);

            // The listener is replaced on every bind because rows are recycled, so it always edits
            // the model currently shown in this row.
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // On a parent row, turning the switch off also clears every child's flag.
                    // Turning it on leaves the children as they were.
                    if (authorityModel.getFarther() == null){
                        if (!switchButton.isChecked()){
                            authorityModel.getSon().forEach(model -> {
                                model.setOn(false);
                            });
                        }
                        authorityModel.setOn(switchButton.isChecked());
                    }else{
                        // On a child row, switching on while the parent is off is refused and the
                        // flag stays false. Any other change is stored as is.
                        if (switchButton.isChecked() && !authorityModel.getFarther().isOn()){
                            authorityModel.setOn(false);
                        }else{
                            authorityModel.setOn(switchButton.isChecked());
                        }
                    }
                    // Rebinding every row makes the switches match the flags again. Children
                    // cleared along with their parent show as off, and a refused child switch
                    // snaps back to off.
                    mAdapter.notifyDataSetChanged();
                }
            });

            tv_authority_name.setText(authorityModel.getValue());
            // Sets the switch without firing the listener above, so binding a row does not count
            // as a user change.
            switchButton.setCheckedImmediatelyNoEvent(authorityModel.isOn());

            // Child rows are indented 50dp against 20dp for parents, which gives the flat list its
            // two-level look.
            if (authorityModel.getFarther() == null){
                tv_authority_name.setPadding(CommonUtil.dip2px(ShareAuthoritySettingActivity.this, 20), 0, 0, 0);
            }else{
                tv_authority_name.setPadding(CommonUtil.dip2px(ShareAuthoritySettingActivity.this, 50), 0, 0, 0);
            }

        }
    }

    /**
     * Passed through the intent under CustomConst.INPUT_DATA_KEY, so it must stay Serializable.
     */
    public static class Input implements Serializable{
        public int terminalOrGroupID = 0;   //分享哪个分组或者终端
        public int userID = 0;  //分享给谁
        /**
         * true selects the terminal endpoints and false the group endpoints, for both loading and
         * saving.
         */
        public Boolean isFromTerminal = true;   //是终端还是分组
    }

    /**
     * Pairs the two zipped responses: the user's current grant and the full permission tree.
     */
    public static class Model{
        ShareAuthorityModel shareAuthorityModel;
        List<ShareAuthorityListModel> authorityListModelList;

        public Model(ShareAuthorityModel shareAuthorityModel, List<ShareAuthorityListModel> authorityListModelList) {
            this.shareAuthorityModel = shareAuthorityModel;
            this.authorityListModelList = authorityListModelList;
        }
    }
}
