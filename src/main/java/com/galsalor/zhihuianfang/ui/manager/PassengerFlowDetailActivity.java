/*
 * Shows one terminal's passenger-flow service: the terminal name in the title bar, today,
 * this-week and this-month counts and an end time fetched from the server, plus a button that
 * opens ServiceSelectActivity to order the service. The Input read from the launching intent is
 * the shared state that the title, the request and the button all use, so it must be stored by
 * getExtraParams before processLogic or a click runs. The request is an RxJava Single observed on
 * the main thread, where its callbacks show or close the loading indicator and fill the text
 * views.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.PassengerFlowServiceDetailModel;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PassengerFlowDetailActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private AppCompatTextView mTvServiceName;
    private AppCompatTextView mTvExpireTime;
    private AppCompatTextView mTvToday;
    private AppCompatTextView mTvWeek;
    private AppCompatTextView mTvMonth;
    private Button mBtnSave;

    /**
     * Set only in getExtraParams from the extra under CustomConst.INPUT_DATA_KEY; it stays null
     * when the intent carries no such extra.
     */
    private Input input;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_passenger_flow_detail;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findView(R.id.title_bar);
        mTvServiceName = findView(R.id.tvService_name);
        mTvExpireTime = findView(R.id.tvExpire_time);
        mTvToday = findView(R.id.tv_today);
        mTvWeek = findView(R.id.tv_week);
        mTvMonth = findView(R.id.tv_month);
        mBtnSave = findView(R.id.btn_postponent);
    }

    /**
     * Uses both mTitleBar and input, so it relies on initUIComponent and getExtraParams having
     * already run; the title is set first and the counts arrive later through the request.
     */
    @Override
    protected void processLogic() {
        mTitleBar.setTitle(input.terminalName);
        requestPassengerFlowDetail();
    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        mBtnSave.setOnClickListener(v -> {
            //去下单界面
            if (!input.serviceItem.isUpload()) {
                showToast("该服务已下架,请联系服务商上架!");
                return;
            }
            // The order screen gets the service item, a MonitorItem carrying only the terminal id,
            // a one-element list with that same id and type 0; for terminal 42 the list is [42].
            MonitorItem monitorItem = new MonitorItem();
            monitorItem.setId(input.terminalID);
            List<Integer> list = new ArrayList<>();
            list.add(input.terminalID);
            Intent intent = new Intent(this, ServiceSelectActivity.class);
            intent.putExtra("valueAddServiceItem", input.serviceItem);
            intent.putExtra("monitorItem", monitorItem);
            // The cast picks the Serializable overload of putExtra, which ArrayList satisfies.
            intent.putExtra("list", (Serializable) list);
            intent.putExtra("type", 0);
            startActivity(intent);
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
     * Sends the access token, the service's server type and the terminal id, in that argument
     * order, to the passenger-flow detail endpoint.
     */
    private void requestPassengerFlowDetail() {
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient
                .getInstance()
                .rxCreate(ManagerRestService.class)
                .getPassengerFlowServiceDetail(
                        accessToken,
                        input.serviceItem.getServerType(),
                        input.terminalID
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<PassengerFlowServiceDetailModel>>() {
                    // Runs when the Single is subscribed, before any response arrives, so the
                    // loading indicator covers the whole request.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<PassengerFlowServiceDetailModel> netResponse) {
                        dismissLoading();
                        // Only code 200 fills the views, turning the three counts into text with
                        // String.valueOf and showing the end time as given; any other code shows
                        // the server message and leaves the views as they were.
                        if (netResponse.getCode() == 200) {
                            PassengerFlowServiceDetailModel.StatisticsModel homeCountModel = netResponse.getData().getPassengerFlowHomeCountModel();
                            mTvToday.setText(String.valueOf(homeCountModel.getToday()));
                            mTvWeek.setText(String.valueOf(homeCountModel.getThisWeeek()));
                            mTvMonth.setText(String.valueOf(homeCountModel.getThisMonth()));
                            mTvExpireTime.setText(netResponse.getData().getEndTime());
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport or parsing failures arrive here instead of onSuccess; the
                        // exception message is shown as the toast text.
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Launch payload for this screen; it must be Serializable because getExtraParams reads it with
     * getSerializableExtra, and serviceItem is passed on again as an extra to
     * ServiceSelectActivity.
     */
    static class Input implements Serializable {
        public int terminalID;
        public String terminalName;
        public ValueAddServiceItem serviceItem;
    }
}
