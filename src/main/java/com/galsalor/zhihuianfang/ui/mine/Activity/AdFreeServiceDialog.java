/*
 * Shows a bottom sheet that lists one value-added service's specs and sells the chosen one.
 * onCreate loads the specs, preselects the first and renders them as rows that can be tapped. A
 * pay button creates an order at the selected spec's price and passes the order number to Alipay
 * or WeChat payment. The Alipay outcome comes back to handler as a message. The WeChat outcome is
 * not seen here, because the dialog closes as soon as WeChat is launched. Retrofit callbacks and
 * RxJava singles observed on the main thread both update the views.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.PayUtil;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.AliPayInfo;
import com.galsalor.zhihuianfang.model.AliPayResult;
import com.galsalor.zhihuianfang.model.ServiceValueAddSpec;
import com.galsalor.zhihuianfang.model.ValueAddOrder;
import com.galsalor.zhihuianfang.model.WxPayInfo;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Buys the ad-free service (server type 7): lists its specs (IncrementServerSpecList), the chosen
 * one is ordered (CreateAdvertisementOrder) and paid with Alipay or WeChat. The service counts as
 * bought only when the payment answers paid; the settings screen reads the VIP state again when
 * the dialog closes.
 */
public class AdFreeServiceDialog extends Dialog {

    /**
     * The what code handed to PayUtil.AlyPay and matched in handleMessage, so messages with any
     * other what are ignored.
     */
    private static final int ALIPAY_RESULT = 27;

    private final Activity activity;
    /**
     * Sent both when loading the specs and when creating the order.
     */
    private final String serviceId;

    private LinearLayout ll_spec_list;
    private TextView tv_empty;
    private TextView tv_price;

    /**
     * Starts as an empty list rather than null, so a failed first load still renders the empty
     * view and leaves nothing selected.
     */
    private List<ServiceValueAddSpec> specList = new ArrayList<>();
    private ServiceValueAddSpec selectedSpec;

    /**
     * Bound to the main looper, so the toasts and dismiss below run on the UI thread whichever
     * thread sends the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what != ALIPAY_RESULT) {
                return;
            }
            AliPayResult result = (AliPayResult) msg.obj;
            // Status 9000 shows success and closes the dialog; 8000 shows that payment awaits
            // confirmation and keeps the dialog open; any other status, null included, shows
            // failure, since TextUtils.equals accepts null.
            if (TextUtils.equals(result.getResultStatus(), "9000")) {
                PNDUIUtils.showToast("支付成功", activity);
                dismiss();
            } else if (TextUtils.equals(result.getResultStatus(), "8000")) {
                PNDUIUtils.showToast("支付待确认", activity);
            } else {
                PNDUIUtils.showToast("支付失败", activity);
            }
        }
    };

    public AdFreeServiceDialog(@NonNull Activity activity, String serviceId) {
        super(activity);
        this.activity = activity;
        this.serviceId = serviceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; called after it,
        // this throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad_free_service);
        Window window = getWindow();
        if (window != null) {
            // Full width, as tall as its content, and pinned to the bottom of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        ll_spec_list = findViewById(R.id.ll_spec_list);
        tv_empty = findViewById(R.id.tv_empty);
        tv_price = findViewById(R.id.tv_price);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_alipay).setOnClickListener(v -> createOrder(false));
        findViewById(R.id.tv_wechat).setOnClickListener(v -> createOrder(true));
        loadSpecs();
    }

    /**
     * The Rx form of the service, used for ordering and for Alipay; loadSpecs and payByWechat use
     * Retrofit Call objects instead.
     */
    private ManagerRestService service() {
        return NetworkClient.getInstance().rxCreate(ManagerRestService.class);
    }

    private void loadSpecs() {
        NetworkClient.getInstance().create(ManagerRestService.class)
                .getServerValueaAddSpecList(App.getInstance().getAccessToken(), serviceId)
                .enqueue(new Callback<NetResponse<List<ServiceValueAddSpec>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<ServiceValueAddSpec>>> call, Response<NetResponse<List<ServiceValueAddSpec>>> response) {
                        NetResponse<List<ServiceValueAddSpec>> body = response.body();
                        if (body != null && body.getCode() == 200 && body.getData() != null) {
                            // The list is replaced only on success; on a server error the old list
                            // stays (empty on the first load) and the server's message, if any, is
                            // shown.
                            specList = body.getData();
                        } else if (body != null && body.getMsg() != null) {
                            PNDUIUtils.showToast(body.getMsg(), activity);
                        }
                        // After any answer the selection resets to the first spec; with an empty
                        // list nothing is selected, so createOrder refuses to order.
                        selectedSpec = specList.isEmpty() ? null : specList.get(0);
                        renderSpecs();
                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<ServiceValueAddSpec>>> call, Throwable t) {
                        PNDUIUtils.showToast("获取服务信息失败", activity);
                        // On a network failure the list is rendered as it stands, which shows the
                        // empty view on the first load.
                        renderSpecs();
                    }
                });
    }

    private void renderSpecs() {
        // Rebuilds every row on each call; tapping a row sets the selection and calls this again,
        // so the highlight and the total follow the tap.
        ll_spec_list.removeAllViews();
        tv_empty.setVisibility(specList.isEmpty() ? View.VISIBLE : View.GONE);
        float density = activity.getResources().getDisplayMetrics().density;
        for (ServiceValueAddSpec spec : specList) {
            TextView row = new TextView(getContext());
            // Sizes are given in dp and converted: with density 3 a row is 144 px tall, with an 18
            // px top margin and 36 px side padding; the int cast truncates fractions.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
            lp.topMargin = (int) (6 * density);
            row.setLayoutParams(lp);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
            // toPlainString writes the price without an exponent, so a price of 1E+2 shows as
            // ¥100.
            row.setText(String.format("%s    ¥%s", spec.getSpecName(), spec.getSalePrice().toPlainString()));
            // Compared by identity; after a reload, selectedSpec has already been reset to an
            // element of the new list, so the highlight still matches.
            boolean selected = spec == selectedSpec;
            // Opaque ARGB colours: the selected row gets a light blue background and blue text,
            // the others a grey background and dark text.
            row.setBackgroundColor(selected ? 0xFFE8F0FE : 0xFFF7F8FA);
            row.setTextColor(selected ? 0xFF196EF5 : 0xFF333333);
            row.setOnClickListener(v -> {
                selectedSpec = spec;
                renderSpecs();
            });
            ll_spec_list.addView(row);
        }
        tv_price.setText(selectedSpec != null ? "合计：¥" + selectedSpec.getSalePrice().toPlainString() : "");
    }

    private void createOrder(boolean wechat) {
        if (selectedSpec == null) {
            PNDUIUtils.showToast("请选择规格", activity);
            return;
        }
        // The spec's sale price is sent as a double together with its spec id.
        service().createAdvertisementOrder(App.getInstance().getAccessToken(), serviceId, selectedSpec.getSpecID(),
                        selectedSpec.getSalePrice().doubleValue())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<ValueAddOrder>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(NetResponse<ValueAddOrder> response) {
                        // With a code other than 200 or no data, the server's message or a generic
                        // failure is shown and nothing is paid.
                        if (response.getCode() == 200 && response.getData() != null) {
                            if (wechat) {
                                payByWechat(response.getData().getOrderNumber());
                            } else {
                                payByAlipay(response.getData().getOrderNumber());
                            }
                        } else {
                            PNDUIUtils.showToast(response.getMsg() != null ? response.getMsg() : "创建订单失败", activity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PNDUIUtils.showToast("创建订单失败:" + e.getMessage(), activity);
                    }
                });
    }

    private void payByAlipay(String orderNumber) {
        service().payByAliPay(App.getInstance().getAccessToken(), orderNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<AliPayInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(NetResponse<AliPayInfo> response) {
                        if (response.getCode() == 200 && response.getData() != null) {
                            // Passes the Alipay order string along with this dialog's handler and
                            // ALIPAY_RESULT, so the result comes back to handleMessage above.
                            PayUtil.AlyPay(activity, handler, ALIPAY_RESULT, response.getData().getAliapy());
                        } else {
                            PNDUIUtils.showToast(response.getMsg(), activity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PNDUIUtils.showToast("支付失败:" + e.getMessage(), activity);
                    }
                });
    }

    /**
     * WeChat answers in its own screen; the settings screen reads the VIP state again when it
     * comes back to the front.
     */
    private void payByWechat(String orderNumber) {
        NetworkClient.getBaseInstance().create(ManagerRestService.class)
                .payForWechat(App.getInstance().getAccessToken(), orderNumber)
                .enqueue(new Callback<NetResponse<WxPayInfo>>() {
                    @Override
                    public void onResponse(Call<NetResponse<WxPayInfo>> call, Response<NetResponse<WxPayInfo>> response) {
                        NetResponse<WxPayInfo> body = response.body();
                        if (body == null) {
                            PNDUIUtils.showToast("支付失败", activity);
                            return;
                        }
                        if (body.getCode() != 200 || body.getData() == null) {
                            PNDUIUtils.showToast(body.getMsg(), activity);
                            return;
                        }
                        // The WeChat check comes after the server's answer, so an order and a
                        // payment request already exist when WeChat turns out to be missing.
                        if (!PayUtil.isSupperPay(activity)) {
                            PNDUIUtils.showToast("请先安装微信", activity);
                            return;
                        }
                        PayUtil.waPay(activity, body.getData());
                        // Closes as soon as WeChat is launched, because the outcome is shown in
                        // WeChat's own screen and not here.
                        dismiss();
                    }

                    @Override
                    public void onFailure(Call<NetResponse<WxPayInfo>> call, Throwable t) {
                        PNDLogger.logCustomMessage("AdFreeServiceDialog.payByWechat " + t.getMessage());
                        PNDUIUtils.showToast("支付失败:" + t.getMessage(), activity);
                    }
                });
    }
}
