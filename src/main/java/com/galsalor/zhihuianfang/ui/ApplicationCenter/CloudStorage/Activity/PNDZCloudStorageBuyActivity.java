/*
 * Sells a cloud-storage plan for a set of device channels. The service id and the pre-selected
 * channel list come from the launching Intent, and the service's specs are fetched with the first
 * one selected by default. update_ui recomputes the totals whenever the channel list or the spec
 * changes. Paying needs the agreement checkbox, at least one channel and a loaded spec, and a
 * confirm dialog appears first if any channel already has a different meal id. An order is then
 * created, an Alipay or WeChat payment is requested, and the result comes back through the Handler
 * or an EventBus WxPayResult; either path opens the order detail page once an order number is
 * recorded.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDAlert2Activity;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDTwoButtonAlertActivity;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.PayUtil;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.AliPayInfo;
import com.galsalor.zhihuianfang.model.AliPayResult;
import com.galsalor.zhihuianfang.model.ServiceValueAddSpec;
import com.galsalor.zhihuianfang.model.WxPayInfo;
import com.galsalor.zhihuianfang.model.WxPayResult;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Adapter.PNDZCloudStorageBuyRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListItemModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZCloudStorageRequest;
import com.galsalor.zhihuianfang.ui.mine.Activity.PdfReaderActivity;
import com.galsalor.zhihuianfang.ui.mine.order.Activity.PNDZOrderListOrderDetailActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickableSpanListener so that both clickable spans in agreement_label are routed to
 * onClick at the bottom of the class, which tells them apart by their text.
 */
public class PNDZCloudStorageBuyActivity extends AppCompatActivity implements OnClickableSpanListener {

    private RecyclerView recycler_view;
    private PNDZCloudStorageBuyRecyclerViewAdapter mAdapter;
    private ImageView agreement_button; //协议复选框
    /**
     * Starts false on every creation and is flipped by agreement_button; start_pay refuses to
     * continue while it is false.
     */
    private boolean isAgreement = false; //是否同意协议
    private TextView agreement_label;  //协议label
    private ConstraintLayout channel_select_layout; //选择通道布局
    private TextView count_label; //通道选择数量

    /**
     * Null when the "model_array" extra is absent. It is replaced as a whole by the channel
     * picker's result, and its size is the multiplier in update_ui.
     */
    private List<PNDZCloudStorageListItemModel> mDataList; //从上一个页面传递过来的，已经选中的Model列表
    private List<ServiceValueAddSpec> mServiceValueAddSpecList;  //从服务端获取的，服务规格列表
    private String Server_id;  //服务ID
    private TextView pay_label;
    private TextView wx_pay_button;
    private TextView zfb_pay_button;
    /**
     * Written only by update_ui while a spec is selected, and read by create_orderNumber as the
     * order amount; it stays 0 until specs have loaded.
     */
    private double total_price; //用户选中的规格的总价
    /**
     * Stays null until load_data receives a non-empty list or the user taps a spec; start_pay
     * blocks payment while it is null.
     */
    private ServiceValueAddSpec current_select_spec; //用户当前选中的规格（单个）
    private TextView money_label;
    private TitleBar mTitleBar;
    /**
     * Set in the order-creation success callback before the payment request is sent, so both
     * payment result paths can open the detail page for this order.
     */
    private String current_OrderNumber; //创建订单的时候，记录当前的订单编号，支付完成跳转订单详情是使用

    /**
     * Matched against requestCode in onActivityResult to recognise the channel picker's result.
     */
    private int select_channel_request_code = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Server_id = getIntent().getStringExtra("Server_id");
        // Unchecked cast of the serialized extra; if the extra is missing the list stays null and
        // update_ui shows "0个".
        mDataList = (List<PNDZCloudStorageListItemModel>) getIntent().getSerializableExtra("model_array");

        // initView must run first because initListener attaches to its views and update_ui writes
        // count_label. load_data is asynchronous, so the update_ui that follows it only sets the
        // count, since no spec is selected yet.
        initView();
        initListener();
        load_data();
        update_ui();

        // The guard avoids a second registration, which EventBus rejects; onDestroy removes the
        // subscription with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final WxPayResult ev) {

        PNDLogger.logCustomMessage("收到微信回调");
        // Only the toast depends on isSuccess; the jump to order detail below happens for failures
        // too, whenever an order number was recorded.
        if (ev.isSuccess) {
            PNDUIUtils.showToast("支付成功", this);

            PNDLogger.logCustomMessage("支付成功");

        } else {
            PNDUIUtils.showToast("支付失败", this);
        }
        //支付完成，跳转到订单详情页面
        if(current_OrderNumber!=null && !current_OrderNumber.isEmpty()){
            //跳转到订单详情
            Intent intent = new Intent(PNDZCloudStorageBuyActivity.this, PNDZOrderListOrderDetailActivity.class);
            intent.putExtra("OrderNumber", current_OrderNumber);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from holding on to and calling into a destroyed activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择通道返回
        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK return from the picker counts, so cancelling the picker keeps the
            // previous channel list.
            if (requestCode == select_channel_request_code) {
                // The picker Intent carries no extras, so the returned list fully replaces the
                // earlier selection instead of being merged with it.
                mDataList = (List<PNDZCloudStorageListItemModel>) data.getSerializableExtra("selected_modellist");

                update_ui();
            }
        }
    }

    /**
     * Total and discount come from the market and sale prices times the channel count. For
     * example, market 10.00, sale 8.00 and 3 channels show "总计：￥30.00 优惠：￥6.00" and a payable
     * amount of 24.00.
     */
    private void update_ui() {
        //获取数量
        int size = 0;
        if (mDataList != null) {
            count_label.setText(mDataList.size() + "个");
            size = mDataList.size();
        } else {

            count_label.setText("0个");
        }
        //获取当前选中的规格的价格
        if (current_select_spec != null) {
            BigDecimal market = current_select_spec.getMarketPrice(); //市场价格
            BigDecimal sale = current_select_spec.getSalePrice(); //销售价格
            //计算总价
            double total_market_price = market.doubleValue() * size;
            double total_sale_price = sale.doubleValue() * size;

            // The discount is the market total minus the sale total; it is negative if the sale
            // price ever exceeds the market price.
            this.money_label.setText("总计：￥" + String.format("%.2f", total_market_price) + "    优惠：￥" + String.format("%.2f", total_market_price - total_sale_price));
            setPay_text(total_sale_price);
            // With an empty or null channel list size is 0, so the stored total becomes 0 as long
            // as a spec is selected.
            this.total_price = total_sale_price;
        }
    }

    private void load_data() {
        // Without a service id no request is made, so the spec list and current_select_spec stay
        // null and start_pay will block payment.
        if (Server_id == null) {
            PNDUIUtils.showToast("获取云存储服务列表失败", this);
            return;
        }
        PNDUIUtils.showLoading(this);
        // The access token and service id are sent; the loading indicator shown above is dismissed
        // in both callbacks.
        NetworkClient.getInstance().create(ManagerRestService.class).getServerValueaAddSpecList(App.getInstance().getAccessToken(), Server_id).enqueue(new Callback<NetResponse<List<ServiceValueAddSpec>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<ServiceValueAddSpec>>> call, Response<NetResponse<List<ServiceValueAddSpec>>> response) {

                PNDUIUtils.dismissLoading(PNDZCloudStorageBuyActivity.this);
                // Only the HTTP status is checked here; the body's data is then used directly as
                // the spec list.
                if (response.code() == 200) {
                    mServiceValueAddSpecList = response.body().getData();
                    //默认选中第一个
                    if (mServiceValueAddSpecList != null && mServiceValueAddSpecList.size() > 0) {
                        // Marking the first spec keeps the adapter's highlight and
                        // current_select_spec consistent before the user taps anything.
                        mServiceValueAddSpecList.get(0).isselect = true;
                        current_select_spec = mServiceValueAddSpecList.get(0);
                    }
                    // The adapter receives the list even when it is null or empty, so a previous
                    // list is replaced either way.
                    mAdapter.setServiceValueAddSpecList(mServiceValueAddSpecList);
                    update_ui();
                } else {
                    PNDLogger.logCustomMessage(response.message());
                    PNDUIUtils.showToast("获取云存储服务列表失败:" + response.message(), PNDZCloudStorageBuyActivity.this);
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<ServiceValueAddSpec>>> call, Throwable t) {

                PNDUIUtils.dismissLoading(PNDZCloudStorageBuyActivity.this);
                PNDLogger.logCustomMessage("获取云存储服务列表失败");
                PNDLogger.logCustomMessage(t.getMessage());
                // Failure details are both logged and shown, and the spec list is left unchanged.
                PNDUIUtils.showToast("获取云存储服务列表失败:" + t.getMessage(), PNDZCloudStorageBuyActivity.this);
            }
        });
    }

    private void initView() {
        // Must come before every findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_pndzcloud_storage_buy);
        this.channel_select_layout = findViewById(R.id.channel_select_layout);
        count_label = findViewById(R.id.count_label);
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle("云存储");
        recycler_view = findViewById(R.id.recycler_view);
        agreement_button = findViewById(R.id.agreement_button);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        mAdapter = new PNDZCloudStorageBuyRecyclerViewAdapter();
        recycler_view.setAdapter(mAdapter);
        this.agreement_label = findViewById(R.id.agreement_label);
        // Builds four text units; the two bracketed ones are clickable, share this activity as
        // listener, and are told apart in onClick by their exact text.
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild();
        simplifySpanBuild
                .append(new SpecialTextUnit("我已阅读并同意").setTextSize(11).setTextColor(0xFF999999).setTextStyle(Typeface.NORMAL))


                .append(new SpecialTextUnit("《购买须知》").setClickableUnit(
                                new SpecialClickableUnit(agreement_label, this)
                        ).setTextColor(0xFF316DDF).setTextSize(12).setTextStyle(Typeface.NORMAL)
                )
                .append(new SpecialTextUnit("和").setTextSize(11).setTextColor(0xFF999999).setTextStyle(Typeface.NORMAL))
                .append(new SpecialTextUnit("《云存储协议》").setClickableUnit(
                                new SpecialClickableUnit(agreement_label, this)
                        ).setTextColor(0xFF316DDF).setTextSize(12).setTextStyle(Typeface.NORMAL)
                );
        agreement_label.setText(simplifySpanBuild.build());
        pay_label = findViewById(R.id.pay_label);
        //初始化显示为：还需支付：￥0.00
        setPay_text(0);

        wx_pay_button = findViewById(R.id.wx_pay_button);
        // Both pay buttons get rounded backgrounds of radius 22 in their own colours.
        GradientDrawable bg_drawable = PNDUIUtils.cornerRadius(this, Color.parseColor("#71B94F"), 22);
        wx_pay_button.setBackground(bg_drawable);

        zfb_pay_button = findViewById(R.id.zfb_pay_button);
        GradientDrawable bg_drawable2 = PNDUIUtils.cornerRadius(this, Color.parseColor("#5182ED"), 22);
        zfb_pay_button.setBackground(bg_drawable2);

        money_label = findViewById(R.id.money_label);
    }

    /**
     * For money 24 the text is "还需支付：￥24.00": ￥ sits at index 5, so grey covers the whole text,
     * orange overrides it from ￥ onward, and the digits from index 6 are drawn at 20dp.
     */
    private void setPay_text(double money) {
        String text = "还需支付：￥" + String.format("%.2f", money);
        int color_start = text.indexOf("￥");
        int font_start = color_start + 1;
        SpannableString string = new SpannableString(text);
        // Spans are applied in order, so the later orange span takes precedence over the grey one
        // on the overlapping range.
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#F5911B")), color_start, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true argument makes 20 a dip value rather than raw pixels.
        string.setSpan(new AbsoluteSizeSpan(20, true), font_start, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        pay_label.setText(string);
    }

    private void initListener() {
        //云存储规格列表监听器
        mAdapter.setOnItemClickListener(new PNDZCloudStorageBuyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ServiceValueAddSpec serviceValueAddSpec) {
                PNDLogger.logCustomMessage("点击了第" + position + "个");
                // Exactly one spec ends up flagged, the one at the tapped position, and it becomes
                // current_select_spec so update_ui prices it.
                for (int i = 0; i < mServiceValueAddSpecList.size(); i++) {
                    if (i == position) {
                        mServiceValueAddSpecList.get(i).isselect = true;
                        current_select_spec = mServiceValueAddSpecList.get(i);

                    } else {
                        mServiceValueAddSpecList.get(i).isselect = false;

                    }
                }
                // Re-setting the same list makes the adapter redraw the changed selection flags.
                mAdapter.setServiceValueAddSpecList(mServiceValueAddSpecList);
                update_ui();
            }
        });
        agreement_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the checkbox image to match.
                isAgreement = !isAgreement;
                if (isAgreement) {
                    agreement_button.setImageResource(R.mipmap.device_upgrade_device_selected);
                } else {
                    agreement_button.setImageResource(R.mipmap.device_upgrade_device_unselected);
                }
            }
        });
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                PNDZCloudStorageBuyActivity.this.finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });
        channel_select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到选择通道页面
                Intent select_channel_intent = new Intent(PNDZCloudStorageBuyActivity.this, PNDZSelectChannelViewActivity.class);
                // The result comes back to onActivityResult under select_channel_request_code.
                PNDZCloudStorageBuyActivity.this.startActivityForResult(select_channel_intent, select_channel_request_code);
            }
        });
        //微信支付
        wx_pay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument 1 selects WeChat in start_pay and in create_orderNumber.
                start_pay(1);

            }
        });
        //支付宝支付
        zfb_pay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument 0 selects Alipay.
                start_pay(0);
            }
        });
    }

    /**
     * 开始执行支付动作
     *
     * @param isWxPay 1：微信支付，0：支付宝支付
     */
    private void start_pay(int isWxPay) {
        //核对是否同意了购买须知
        if (!isAgreement) {
            // Checks run in order (agreement, channels, spec), and only the first failing one is
            // reported.
            PNDUIUtils.showToast("请阅读并勾选《购买须知》", this);
            return;
        }
        //核对数据是否为空
        if (mDataList == null || mDataList.size() == 0) {
            PNDUIUtils.showToast("请至少需要选择一个通道", this);
            return;
        }
        //规格列表未加载成功时没有可购买的规格
        if (current_select_spec == null) {
            PNDUIUtils.showToast("获取云存储服务列表失败", this);
            return;
        }
        //获取已经存在的规格是否一致，如果不一致则弹出提示用户是否继续购买
        String specid = current_select_spec.getSpecID();
        // Both locals hold the selected spec's id; server_id is the one forwarded as the spec
        // argument to the order steps.
        String server_id = current_select_spec.getSpecID();
        // Video ids are collected in channel-list order and are not de-duplicated.
        List<Integer> videoids = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            videoids.add(mDataList.get(i).getVideoId());
        }
        // Channels with a null or empty meal id are skipped. For example, with spec "A" and meal
        // ids "A", "", "B", the loop stops at "B" and sets the flag false, so the confirm dialog
        // is shown.
        boolean isMaintainCurrentMeal = true;
        for (int i = 0; i < mDataList.size(); i++) {
            PNDZCloudStorageListItemModel model = mDataList.get(i);
            PNDLogger.logCustomMessage("当前套餐id：" + model.getMealId());

            PNDLogger.logCustomMessage("当前套餐id：" + specid);
            if (model.getMealId() != null && model.getMealId().length() > 0) {
                //只有，当所有的通道的规格都和当前选中的规格是一样的时候，才不提示用户继续购买
                if (model.getMealId().equals(specid)) {
                    continue;
                } else {
                    isMaintainCurrentMeal = false;
                    break;
                }
            } else {
                continue;
            }
        }
        // Both branches end by creating the order; the dialog path only does so after the user
        // confirms.
        if (isMaintainCurrentMeal) {
            create_orderNumber(server_id, videoids, isWxPay);
            return;
        } else {
            //弹出提示用户是否继续购买

            alert_to_user_buy(server_id, videoids, isWxPay);
            return;
        }
    }


    /**
     * Kept as fields so each dialog callback can unregister both receivers; they are reassigned
     * each time the dialog is shown.
     */
    BroadcastReceiver buy_receiver;
    BroadcastReceiver cancel_receiver;

    /**
     * Shows a two-button confirmation. Only the confirm button goes on to create the order, and
     * pressing either button unregisters both receivers so they do not pile up.
     */
    private void alert_to_user_buy(String specid, List<Integer> videoids, int pay_type) {
        String title = "提示";
        String message = "购买套餐后，原套餐将失效，是否确认购买该套餐";
        Intent showIntent = PNDTwoButtonAlertActivity.createIntent(PNDZCloudStorageBuyActivity.this, title, message);
        //确定按钮回调
        buy_receiver = PNDTwoButtonAlertActivity.addButton2(PNDZCloudStorageBuyActivity.this, showIntent, "确认", "pnd_back_notification", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PNDTwoButtonAlertActivity.unregisterDialogReceivers(PNDZCloudStorageBuyActivity.this, buy_receiver, cancel_receiver);
                PNDLogger.logCustomMessage("用户点击了确认:" + this.toString());
                //点击确定按钮后，创建订单
                create_orderNumber(specid, videoids, pay_type);
            }
        });

        // Cancel only unregisters both receivers; no order is created.
        cancel_receiver = PNDTwoButtonAlertActivity.addButton1(PNDZCloudStorageBuyActivity.this, showIntent, "取消", "#FF4084F3", "#ffffffff", "#FF4084F3", "pnd_cancel_notification", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PNDTwoButtonAlertActivity.unregisterDialogReceivers(PNDZCloudStorageBuyActivity.this, buy_receiver, cancel_receiver);
                PNDLogger.logCustomMessage("用户点击了取消:" + this.toString());

            }
        });

        //显示弹窗
        startActivity(showIntent);
    }

    /**
     * 创建订单
     *
     * @param specid
     * @param videoids
     * @param pay_type 0：支付宝支付，1：微信支付
     */
    private void create_orderNumber(String specid, List<Integer> videoids, int pay_type) {
        //第一步，创建订单
        PNDUIUtils.showLoading(this);

        // Ids [12, 7, 30] become "12,7,30"; an empty list would give "", but start_pay never calls
        // this with no channels.
        String videoidstr = videoids.stream().map(Object::toString).collect(Collectors.joining(","));
        // Sends the activity's Server_id, the spec id argument and the current total_price field,
        // so the amount is whatever the last update_ui computed.
        PNDZCloudStorageRequest.Create_Cloud_Storage_Order(Server_id, specid, total_price, videoidstr, new PNDZCloudStorageRequest.Create_Cloud_Storage_Order_Callback() {
            @Override
            public void onSuccess(String message, String OrderNumber, String data) {
                //订单创建成功，开始支付
                current_OrderNumber = OrderNumber;
                // The loading indicator shown above stays up on success and is dismissed by the
                // payment request's callbacks.
                if (pay_type == 0) {
                    zfb_buy_cloud_storage_package(OrderNumber);
                } else if (pay_type == 1) {
                    wx_buy_cloud_storage_package(OrderNumber);
                }
            }

            @Override
            public void onFailure(Exception e) {
                //通知用户：订单创建失败
                PNDUIUtils.dismissLoading(PNDZCloudStorageBuyActivity.this);
                // Order creation failed, so the loading is dismissed here and no order number is
                // stored.
                PNDUIUtils.showToast("创建订单失败:" + e.getMessage(), PNDZCloudStorageBuyActivity.this);
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param current_OrderNumber
     */
    private void zfb_buy_cloud_storage_package(String current_OrderNumber) {
        String token = App.getInstance().getAccessToken();


        NetworkClient.getBaseInstance().create(ManagerRestService.class)
                .payForAli(token, current_OrderNumber)
                .enqueue(new Callback<NetResponse<AliPayInfo>>() {
                    @Override
                    public void onResponse(Call<NetResponse<AliPayInfo>> call, Response<NetResponse<AliPayInfo>> response) {
                        PNDUIUtils.dismissLoading(PNDZCloudStorageBuyActivity.this);

                        NetResponse<AliPayInfo> data = response.body();
                        // A missing body ends the flow silently after the loading has been
                        // dismissed.
                        if (data == null) {
                            return;
                        }
                        if (data.getCode() == 200) {
                            AliPayInfo aliPayInfo = data.getData();
                            // Hands the server's payment payload to PayUtil with this activity's
                            // handler and message code 17, the value handleMessage checks.
                            PayUtil.AlyPay(PNDZCloudStorageBuyActivity.this, handler, 17, aliPayInfo.getAliapy());
                        } else {
                            PNDUIUtils.showToast(data.getMsg(), PNDZCloudStorageBuyActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<AliPayInfo>> call, Throwable t) {
                        PNDUIUtils.dismissLoading(PNDZCloudStorageBuyActivity.this);
                        PNDUIUtils.showToast("创建订单失败:" + t.getMessage(), PNDZCloudStorageBuyActivity.this);
                    }
                });

    }

    /**
     * Receives the Alipay result as a Message whose obj is an AliPayResult, shows the outcome,
     * then opens the order detail page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PNDLogger.logCustomMessage("handleMessage:" + msg.what);
            // Only code 17 is read as a payment result, but the navigation below runs for every
            // message.
            if (msg.what == 17) {
                AliPayResult aliPayResult = (AliPayResult) msg.obj;
                String resultStatus = aliPayResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    PNDLogger.logCustomMessage("支付成功");
                    PNDUIUtils.showToast("支付成功", PNDZCloudStorageBuyActivity.this);

                } else {
                    // Status "8000" shows "支付待确认"; any status other than "9000" or "8000" counts
                    // as failure.
                    if (TextUtils.equals(resultStatus, "8000")) {
                        PNDLogger.logCustomMessage("待确认");
                        PNDUIUtils.showToast("支付待确认", PNDZCloudStorageBuyActivity.this);

                    } else {
                        PNDUIUtils.showToast("支付失败", PNDZCloudStorageBuyActivity.this);
                    }
                }
            }

            // Opens order detail whatever the payment outcome, as long as an order was created in
            // this session.
            if (current_OrderNumber != null && !current_OrderNumber.isEmpty()) {
                //跳转到订单详情
                Intent intent = new Intent(PNDZCloudStorageBuyActivity.this, PNDZOrderListOrderDetailActivity.class);
                intent.putExtra("OrderNumber", current_OrderNumber);
                startActivity(intent);
            }
        }
    };

    /**
     * 微信支付
     *
     * @param current_OrderNumber
     */
    private void wx_buy_cloud_storage_package(String current_OrderNumber) {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().create(ManagerRestService.class)
                .payForWechat(token, current_OrderNumber)
                .enqueue(new Callback<NetResponse<WxPayInfo>>() {
                    @Override
                    public void onResponse(Call<NetResponse<WxPayInfo>> call, Response<NetResponse<WxPayInfo>> response) {
                        PNDUIUtils.dismissLoading(PNDZCloudStorageBuyActivity.this);

                        // A missing body or a non-200 body code each shows a toast and stops
                        // before any WeChat call.
                        NetResponse<WxPayInfo> data = response.body();
                        if (data == null) {
                            CommonUtil.showToast(PNDZCloudStorageBuyActivity.this.getApplicationContext(), "支付失败");
                            return;
                        }
                        if (data.getCode() != 200) {
                            CommonUtil.showToast(PNDZCloudStorageBuyActivity.this.getApplicationContext(), data.getMsg());
                            return;
                        }
                        if (data.getCode() == 200) {
                            //判断是否安装了微信
                            if (!PayUtil.isSupperPay(PNDZCloudStorageBuyActivity.this)) {
                                return;
                            }
                            WxPayInfo wxPayInfo = data.getData();
                            // The WeChat result does not return here; it arrives later as a
                            // WxPayResult event in onMessageEvent.
                            PayUtil.waPay(PNDZCloudStorageBuyActivity.this, wxPayInfo);
                        } else {
                            PNDUIUtils.showToast(data.getMsg(), PNDZCloudStorageBuyActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<WxPayInfo>> call, Throwable t) {
                        PNDUIUtils.dismissLoading(PNDZCloudStorageBuyActivity.this);
                        PNDUIUtils.showToast("创建订单失败:" + t.getMessage(), PNDZCloudStorageBuyActivity.this);
                    }
                });

    }

    @Override
    public void onClick(TextView view, CustomClickableSpan clickableSpan) {
        // Matches the exact text appended in initView; changing that label text without changing
        // it here makes the click do nothing except log.
        if (clickableSpan.getClickText().equals("《购买须知》")) {
            PNDLogger.logCustomMessage("点击了购买须知");
            String title = "购买须知";
            // Fixed purchase-notice text shown in the dialog below; it is display content only,
            // and nothing here checks or enforces it.
            String message = "1、云存储套餐说明：\n" +
                    "以7天月套餐为例,云存储服务的有效期为30天,能循环存储最近7天的活动录像。 " +
                    "例如：2025年1月1日购买了7天月套餐云存储,购买后云存储服务将自动开启,并开始2025年1月1日至2025年1月7日产生的活动录像； " +
                    "2025年1月8日时,将自动删除2025年1月1日的云存储录像,并存储2025年1月2日至2025年1月8日的云存储, " +
                    "以此类推,至2025年1月31日时,云存储服务到期,不再录制新录像； " +
                    "2025年2月7日时,云存储录像全部自动删除,无法查看。\n" +
                    "2、云存储服务的有效期：\n" +
                    "云存储功能自购买起生效,生效后产生的报警消息将会进行录像,当服务有效期结束后,停止录像。\n" +
                    "3、云存储服务续费说明：\n" +
                    "如之前购买的服务已过期,可选择任意套餐进行购买或授权,购买或授权后,套餐将立即生效；\n" +
                    "如之前购买的服务未过期,购买一个新的云存储服务套餐,如套餐规格与原套餐相同,则延长云存储服务的有效期；\n" +
                    "如果之前购买的服务未过期,购买一个新的云存储服务套餐,如套餐规格与原套餐不相同,则新套餐将生效,旧套餐立即失效；\n" +
                    "4、云存储录像机制：\n" +
                    "在云存储服务有效期内,该设备通道产生报警消息时,会将视频上传至云端保存,并根据循环保存天数滚动删除历史录像；\n" +
                    "在账号删除设备、设备断网断电等异常情况导致设备与服务失联、设备所处网络上传带宽不足,设备无法正常上传视频时,录像将不再生成。";

            Intent showIntent = PNDAlert2Activity.createIntent(PNDZCloudStorageBuyActivity.this, title, message, 5);
            // The receiver removes itself through LocalBroadcastManager when "我知道了" is pressed, so
            // repeated opens do not leave stale receivers behind.
            PNDAlert2Activity.addButton(PNDZCloudStorageBuyActivity.this, showIntent, "我知道了", "pnd_must_read_notification", new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            });
            //显示弹窗
            startActivity(showIntent);
        } else if (clickableSpan.getClickText().equals("《云存储协议》")) {
            PNDLogger.logCustomMessage("点击了云存储协议");
            //打开云存储协议PDF
            Intent intent = new Intent(PNDZCloudStorageBuyActivity.this, PdfReaderActivity.class);
            // The PDF viewer gets its title and remote file location through an Input object
            // placed under CustomConst.INPUT_DATA_KEY.
            PdfReaderActivity.Input input = new PdfReaderActivity.Input();
            input.title = "云存储协议";
            input.url = "https://files.vendor.example/CloudStorage.pdf";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        }

        // Logs every click, including texts that match neither branch.
        Log.e("-----", "ClickText=" + clickableSpan.getClickText());
    }
}
