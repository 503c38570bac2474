/*
 * Lets the user pick one trusteeship mode for a terminal from a list passed in the launching
 * intent, then saves the choice to the server. processLogic wraps each passed TrusteeshipModel in
 * a Model with a selection flag, selects the first one and hands the list to the adapter;
 * dataSource is then the shared state that item clicks and the Save button read and change. Item
 * clicks keep a single entry selected by clearing every flag and setting the clicked one. Saving
 * goes through a Retrofit enqueue call, and a 200 reply returns the chosen id to the caller with
 * setResult and closes the screen.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.Intent;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.HumanGuardDetail;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.adapter.SelectHumanGuardModeAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectHumanGuardModeActivity extends BaseActivity {
    private AppCompatImageView ivBack;
    private AppCompatTextView tvSave;
    private SelectHumanGuardModeAdapter adapter;
    private RecyclerView recyclerView;
    private Input input;
    /**
     * Null until processLogic builds it; holds the selection flags that the adapter displays and
     * the listeners update.
     */
    private List<Model> dataSource;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_human_guard_mode;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvSave = findView(R.id.tv_save);
        adapter = new SelectHumanGuardModeAdapter(this);
        recyclerView = findView(R.id.recyclerView);
        // Draws a 1dp divider, converted to pixels for the screen density, in colour #F3F3F3
        // between the vertically stacked rows.
        RecycleViewDivider decoration = new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL,
                CommonUtil.dip2px(this, 1.0f), Color.parseColor("#F3F3F3"));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void processLogic() {
        //将传入的托管模式列表转换为UI层数据
        dataSource = input.trusteeshipList
                .stream()
                .map(item -> {
                    Model model = new Model();
                    model.trusteeship = item;
                    model.isSelected = false;
                    return model;
                }).distinct()
                .collect(Collectors.toList());
        // Gives any non-empty list a default selection so Save works without a click; with an
        // empty list no entry is selected.
        if (dataSource.size() > 0) {
            dataSource.get(0).isSelected = true;
        }

        adapter.setData(dataSource);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v->{
            finish();
        });

        // Save sends the trusteeship id of the selected entry. With no entry selected it does
        // nothing.
        tvSave.setOnClickListener(v -> {
            //获取当前选中项
           Model model = dataSource.stream().filter(it -> it.isSelected).findFirst().orElse(null);
            if (model == null) {
                return;
            }
            // The screen stays open while the request runs; only the reply decides whether it
            // closes.
            setHumanGuardMode(model.trusteeship.getID());
        });

        // Clearing every flag before setting the clicked one keeps exactly one entry selected;
        // with three entries and a click at position 2 the flags become false, false, true. The
        // list is passed to the adapter again to redraw the rows.
        adapter.setOnItemClickListener((view, position) -> {
            dataSource.stream().forEach(it -> it.isSelected = false);
            dataSource.get(position).isSelected = true;
            adapter.setData(dataSource);
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Sends the access token, the chosen trusteeship id and the terminal id from input; the reply
     * comes back on Retrofit's callback.
     */
    private void setHumanGuardMode(int trusteeship) {
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient
                .getInstance()
                .create(ManagerRestService.class)
                .setHumanGuardMode(
                        accessToken,
                        trusteeship,
                        input.terminalID
                )
                .enqueue(new Callback<NetResponse<String>>() {
                    @Override
                    public void onResponse(Call<NetResponse<String>> call, Response<NetResponse<String>> response) {
                        dismissLoading();
                        // When the body is null nothing further happens: no message is shown and
                        // the screen stays open.
                        NetResponse<String> netResponse = response.body();
                        if (netResponse != null) {
                            if (netResponse.getCode() == 200) {
                                Intent intent = new Intent();
                                // The caller receives the saved id under CustomConst.POP_DATA_KEY
                                // together with result code CustomConst.ActivityPopCode.
                                intent.putExtra(CustomConst.POP_DATA_KEY, trusteeship);
                                setResult(CustomConst.ActivityPopCode, intent);
                                finish();
                            } else {
                                showToast(netResponse.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<String>> call, Throwable t) {
                        // A failure closes the loading indicator and shows a message, and the screen stays open.
                        dismissLoading();
                        showToast("保存失败,请稍后重试");
                    }
                });
    }

    /**
     * The fields are package-private, so only code in this package can fill them; trusteeshipList
     * must be non-null because processLogic streams it directly.
     */
    public static class Input implements Serializable {
        int terminalID;
        List<HumanGuardDetail.TrusteeshipModel> trusteeshipList;
    }

    /**
     * Row model pairing one mode with its selection flag; processLogic and the click handler set
     * isSelected to true or false for each entry.
     */
    public static class Model {
        public Boolean isSelected;
        public HumanGuardDetail.TrusteeshipModel trusteeship;
    }
}
