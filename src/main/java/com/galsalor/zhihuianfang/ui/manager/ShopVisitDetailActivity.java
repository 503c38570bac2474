/*
 * Shows one terminal's shop-visit service: the terminal name in the title bar, today, this-week
 * and this-month visit counts and an end time loaded from XdafStatisticsService, plus a button
 * that opens ServiceSelectActivity to order the service. The Input taken from the launching intent
 * is shared by the title, the request and the button, so getExtraParams must store it before
 * processLogic or a click uses it. The request is an RxJava Single observed on the main thread,
 * where its callbacks show or close the loading indicator and write the counts into the text
 * views.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ShopVisitServiceDetailModel;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafStatisticsService;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopVisitDetailActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private AppCompatTextView mTvServiceName;
    private AppCompatTextView mTvExpireTime;
    private AppCompatTextView mTvToday;
    private AppCompatTextView mTvWeek;
    private AppCompatTextView mTvMonth;
    private Button mBtnSave;

    /**
     * Assigned only in getExtraParams; stays null when the intent has no extra under
     * CustomConst.INPUT_DATA_KEY.
     */
    private Input input;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shop_visit_detail;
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
     * Needs mTitleBar from initUIComponent and input from getExtraParams; the title shows at once,
     * while the counts fill in when the request answers.
     */
    @Override
    protected void processLogic() {
        mTitleBar.setTitle(input.terminalName);
        requestShopVisitServiceDetail();
    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // A service whose isUpload is false stops here with a toast; otherwise the order screen
        // opens for this single terminal.
        mBtnSave.setOnClickListener(v -> {
            //去下单界面
            if (!input.serviceItem.isUpload()) {
                showToast("该服务已下架,请联系服务商上架!");
                return;
            }
            // The MonitorItem carries only the terminal id, and the list holds that same id once,
            // so terminal 7 yields [7]; type 0 goes along as well.
            MonitorItem monitorItem = new MonitorItem();
            monitorItem.setId(input.terminalID);
            List<Integer> list = new ArrayList<>();
            list.add(input.terminalID);
            Intent intent = new Intent(this, ServiceSelectActivity.class);
            intent.putExtra("valueAddServiceItem", input.serviceItem);
            intent.putExtra("monitorItem", monitorItem);
            // The cast selects putExtra's Serializable overload, which ArrayList implements.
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
     * Sends the access token, then the terminal id, then the server type; this endpoint takes the
     * id before the type.
     */
    private void requestShopVisitServiceDetail() {
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient
                .getInstance()
                .rxCreate(XdafStatisticsService.class)
                .getShopVisitServiceDetail(
                        accessToken,
                        input.terminalID,
                        input.serviceItem.getServerType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<ShopVisitServiceDetailModel>>() {
                    // Called on subscription, ahead of the response, so the loading indicator
                    // stays up for the whole call.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<ShopVisitServiceDetailModel> netResponse) {
                        dismissLoading();
                        // Only code 200 updates the screen: the three counts become text through
                        // String.valueOf and the end time is shown unchanged; other codes show the
                        // server's message and keep the old values.
                        if (netResponse.getCode() == 200) {
                            ShopVisitServiceDetailModel.PatrolShopHomeCountModel homeCountModel = netResponse
                                    .getData()
                                    .getPatrolShopHomeCountModel();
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
                        // Reached on network or parsing failure; the loading indicator closes and
                        // the exception message becomes the toast text.
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Launch payload, Serializable because it travels through the intent and is read back with
     * getSerializableExtra; serviceItem is handed on to the order screen.
     */
    public static class Input implements Serializable {
        public int terminalID;
        public String terminalName;
        public ValueAddServiceItem serviceItem;
    }
}
