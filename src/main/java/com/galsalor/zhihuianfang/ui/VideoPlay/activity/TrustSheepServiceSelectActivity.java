/*
 * Lets the user pick a trusteeship plan and a set of terminals, shows the price, and pays for the
 * order by WeChat Pay, Alipay or offline. The flow runs in order: intent extras are read, views
 * are built, and the plan list is fetched, with the first plan priced at once. Choosing another
 * plan or changing the terminal list reprices through updateMoney. orderPay creates the order,
 * keeps it in mValueAddOrder, then requests a payment for the chosen method. Alipay results come
 * back through the handler, and WeChat results through an EventBus event.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.PayUtil;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.AliPayInfo;
import com.galsalor.zhihuianfang.model.AliPayResult;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ServicePacketDetail;
import com.galsalor.zhihuianfang.model.TrustSheepServiceValueAddSpec;
import com.galsalor.zhihuianfang.model.ValueAddOrder;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.WxPayInfo;
import com.galsalor.zhihuianfang.model.WxPayResult;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.TrustSheepMessageServiceSelectAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.OrderDetailActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.PdfReaderActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrustSheepServiceSelectActivity extends BaseActivity implements OnClickableSpanListener {

    /**
     * Read from the extras only when type is 0; its server type name becomes the title.
     */
    private ValueAddServiceItem valueAddServiceItem;
    /**
     * Read from the extras only when type is 1; its logo is passed to the order detail screen.
     */
    private ServicePacketDetail servicePacketDetail;
    /**
     * Service type from the intent extra "type", defaulting to 0. It chooses which of the two
     * items above is read and forwarded, and is passed to the adapter.
     */
    private int type = 0;
    private TextView tvTitle;
    private TextView tvAllmoney;
    private TextView tvDelMoney;
    private TextView tvNeedMoney;
    private TextView etvAgreement;
    private LinearLayout llAgreement;
    private ImageView iv_selected_agree;

    private RecyclerView recyclerView;
    private TrustSheepMessageServiceSelectAdapter messageServiceSelectAdapter;
    /**
     * IDs of the chosen terminals. The price is the plan price times its size, and orderPay sends
     * it as a comma-joined string. It must be non-null before initUIComponent or updateMoney run.
     */
    private List<Integer> mList;
    private TextView tvCount;
    /**
     * Forwarded to the terminal picker; while it is null, tapping the count row does nothing.
     */
    private MonitorItem monitorItem;
    /**
     * Order returned by the create-order call. The payment requests and startDetailActivity read
     * its number and ID, so it must be set before they run.
     */
    private ValueAddOrder mValueAddOrder;

    /**
     * Message 'what' code handed to PayUtil.AlyPay with the handler; only messages carrying this
     * code are treated as Alipay results.
     */
    private static final int ALIPAY_MSG_FLAG = 0x0011;
    /**
     * Runs on the thread that built the activity and expects msg.obj to be an AliPayResult when
     * 'what' matches ALIPAY_MSG_FLAG.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ALIPAY_MSG_FLAG) {
                AliPayResult result = (AliPayResult) msg.obj;
                String resultStatus = result.getResultStatus();

                // Status "9000" only shows a toast, "8000" opens the order detail, and any other
                // status counts as a failure.
                if ("9000".equals(resultStatus)) {
                    showToast("支付成功");
                } else if ("8000".equals(resultStatus)) {
                    startDetailActivity();
                } else {
                    showToast("支付失败");
                }
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_service_select;
    }

    @Override
    protected void initUIComponent() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Uses valueAddServiceItem, so getExtraParams must already have run; with type 1 the
        // layout's own title stays.
        if (valueAddServiceItem != null && valueAddServiceItem.getServerTypeName() != null) {
            tvTitle.setText(valueAddServiceItem.getServerTypeName());
        }
        tvAllmoney = findView(R.id.tv_all_money);
        // The total line is hidden, so only the amount-to-pay text shows the price that
        // updateMoney writes.
        tvAllmoney.setVisibility(View.GONE);
        tvDelMoney = findView(R.id.tv_del_money);
        tvNeedMoney = findView(R.id.tv_need_money);
        TextView needMoneyKey = findViewById(R.id.tv_need_money_key);
        needMoneyKey.setText("支付金额:");

        TextView tv_del_money = findViewById(R.id.tv_del_money);
        // Looks up the same view as tvDelMoney and hides it; the discount amount is never shown
        // here.
        tv_del_money.setVisibility(View.GONE);

        etvAgreement = findView(R.id.etv_agreement);
        llAgreement = findView(R.id.ll_agreement);
        iv_selected_agree = findView(R.id.iv_selected_agree);
        tvCount = findView(R.id.tv_count);
        // Reads mList, which comes from the extras; a null list would fail here.
        tvCount.setText(mList.size() + "个");
        recyclerView = findView(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty and not in the mode the false flag sets; processLogic fills it once the
        // plan list arrives.
        messageServiceSelectAdapter = new TrustSheepMessageServiceSelectAdapter(TrustSheepServiceSelectActivity.this, new ArrayList<TrustSheepServiceValueAddSpec>(), false);
        messageServiceSelectAdapter.setOnClickListener(new OnRecyclerClickListener<TrustSheepServiceValueAddSpec>() {
            @Override
            public void onItemClick(RecyclerViewHolder viewHolder, TrustSheepServiceValueAddSpec data, int position) {
                // The adapter's selection index is what getSelectData returns later, so it decides
                // the price used by orderPay and onActivityResult.
                messageServiceSelectAdapter.setSelectIndex(position);
                messageServiceSelectAdapter.notifyDataSetChanged();
                // Shows the new plan's price at once, times the current terminal count.
                updateMoney(data);
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder viewHolder, TrustSheepServiceValueAddSpec data, int position) {

            }
        });
        recyclerView.setAdapter(messageServiceSelectAdapter);

    }

    @Override
    protected void processLogic() {
        // Builds the agreement sentence as plain grey text around two blue clickable titles. Both
        // clickable units report to this activity's onClick, which tells them apart by their text.
        SimplifySpanBuild build = new SimplifySpanBuild();
        build.append(new SpecialTextUnit("我已阅读并同意")
                .setTextSize(11)
                .setTextColor(0xff999999)
                .setTextStyle(Typeface.NORMAL))
                .append(new SpecialTextUnit("《值守服务标准》")
                        .setClickableUnit(new SpecialClickableUnit(etvAgreement, this))
                        .setTextColor(0xff316ddf)
                        .setTextSize(12)
                        .setTextStyle(Typeface.NORMAL))
                .append(new SpecialTextUnit("及")
                        .setTextSize(11)
                        .setTextColor(0xff999999)
                        .setTextStyle(Typeface.NORMAL))
                .append(new SpecialTextUnit("《值守服务规则》")
                        .setClickableUnit(new SpecialClickableUnit(etvAgreement, this))
                        .setTextColor(0xff316ddf)
                        .setTextSize(12)
                        .setTextStyle(Typeface.NORMAL));

        // The agreement row only works once this spanned text is set; the span clicks go to
        // onClick.
        etvAgreement.setText(build.build());

        // Fetches the plan list. A non-200 code shows the server message, and a null body or an
        // empty list leaves the adapter empty.
        NetworkClient.getInstance().create(ManagerRestService.class)
                .getTrusteeshipMealList(App.getInstance().getAccessToken())
                .enqueue(new Callback<NetResponse<List<TrustSheepServiceValueAddSpec>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<TrustSheepServiceValueAddSpec>>> call, Response<NetResponse<List<TrustSheepServiceValueAddSpec>>> response) {
                        NetResponse<List<TrustSheepServiceValueAddSpec>> netResponse = response.body();
                        if (netResponse != null) {
                            if (netResponse.getCode() != 200) {
                                CommonUtil.showToast(getApplicationContext(), netResponse.getMsg());
                                return;
                            }

                            List<TrustSheepServiceValueAddSpec> data = netResponse.getData();
                            if (data != null && data.size() > 0) {
                                // Prices the first plan before the adapter gets its data, so the
                                // amount shows the first entry. This matches the adapter's
                                // starting selection only if that selection is index 0.
                                updateMoney(netResponse.getData().get(0));
                                // Type is set before setNewData so the rows bind with it.
                                messageServiceSelectAdapter.setType(type);
                                messageServiceSelectAdapter.setNewData(netResponse.getData());

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<TrustSheepServiceValueAddSpec>>> call, Throwable t) {
                        // A network failure is only logged; the list stays empty and no price is
                        // shown.
                        t.printStackTrace();
                    }
                });
    }

    @Override
    protected void setListener() {
        // The agreement tick is just the view's selected state; orderPay reads it back.
        iv_selected_agree.setOnClickListener(view -> {
            iv_selected_agree.setSelected(!iv_selected_agree.isSelected());
        });

        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findView(R.id.layout_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terminal picker with the current list, type, monitor item and the item
                // that matches the type. Request code 1000 brings the new list back to
                // onActivityResult.
                if (monitorItem != null) {
                    Intent intent = new Intent(TrustSheepServiceSelectActivity.this, TrustSheepTerminalSelectActivity.class);
                    intent.putExtra("list", (Serializable) mList);
                    intent.putExtra("type", type);
                    intent.putExtra("monitorItem", monitorItem);
                    if (type == 0) {
                        intent.putExtra("valueAddServiceItem", valueAddServiceItem);
                    } else if (type == 1) {
                        intent.putExtra("servicePacketDetail", servicePacketDetail);
                    }

                    startActivityForResult(intent, 1000);
                }
            }
        });

        findView(R.id.rl_wx_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment methods map to orderPay codes: WeChat 0, Alipay 1, offline 2.
                orderPay(0);
            }
        });

        findView(R.id.rl_ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderPay(1);
            }
        });

        // The offline row is shown and wired only for role ID 4; for other roles it keeps the
        // visibility set by the layout.
        if (SPHelper.getInstance().getRoleID() == 4) {
            findView(R.id.rl_offline_pay).setVisibility(View.VISIBLE);
            findView(R.id.rl_offline_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    orderPay(2);
                }
            });
        }
    }

    @Override
    protected void getExtraParams() {
        // Must run before initUIComponent, which reads mList and valueAddServiceItem.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            valueAddServiceItem = (ValueAddServiceItem) getIntent().getSerializableExtra("valueAddServiceItem");
        } else if (type == 1) {
            servicePacketDetail = (ServicePacketDetail) getIntent().getSerializableExtra("servicePacketDetail");
        }

        // Unchecked cast: the caller must pass a Serializable List<Integer> under "list".
        mList = (List<Integer>) getIntent().getSerializableExtra("list");
        monitorItem = (MonitorItem) getIntent().getSerializableExtra("monitorItem");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the terminal picker replaces the list; a cancel keeps the old
        // list and price.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                mList = (List<Integer>) data.getSerializableExtra("list");
                tvCount.setText(mList.size() + "个");
                // Reprices with the plan the adapter holds as selected. Example: price 12.5 with a
                // new list of 3 terminals shows ¥ 37.50.
                updateMoney(messageServiceSelectAdapter.getSelectData());
            }
        }
    }

    /**
     * Total is the float price times the terminal count, formatted with two decimals using the
     * default locale's format.
     */
    private void updateMoney(TrustSheepServiceValueAddSpec data) {
        float all = data.getPrice() * mList.size();
        String allmoney = String.format("%.2f", all);
        tvAllmoney.setText("总计: ¥ " + allmoney);
        tvNeedMoney.setText("¥ " + allmoney);
    }

    /**
     * type 0:wechat 1:alipay 2:offline
     */
    private synchronized void orderPay(int type) {

        // The empty check comes first because the ID string below trims its last character, which
        // needs at least one ID.
        if (mList.size() == 0) {
            showToast("请选择终端");
            return;
        }

        // The agreement is required only while its row is visible; if the row is hidden, payment
        // goes ahead without the tick.
        if (llAgreement.getVisibility() == View.VISIBLE &&
                !iv_selected_agree.isSelected()) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("请先阅读并同意《值守服务标准》及《值守服务规则》")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction(0, "确定", 2, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    }).create(R.style.DialogTheme2).show();
            return;
        }

        // Joins IDs with a trailing comma, e.g. [3, 7] gives "3,7,", and the substring in the
        // request trims it to "3,7".
        StringBuffer buffer = new StringBuffer();
        for (Integer value : mList) {
            buffer.append(value + ",");
        }

        String numbers = buffer.toString();

        {
            showLoading("数据加载中...", true);

            // The price goes through Float.toString into BigDecimal and is rounded half up to two
            // decimals before it is multiplied. Example: 12.345 becomes 12.35, and with 2
            // terminals gives 24.7. The result can differ from the amount updateMoney shows, which
            // formats the unrounded product.
            BigDecimal big = new BigDecimal(Float.toString(messageServiceSelectAdapter.getSelectData().getPrice()));
            BigDecimal newbig = big.setScale(2, RoundingMode.HALF_UP);
            float money = newbig.floatValue() * mList.size();
            // The server gets the method code plus one (WeChat 1, Alipay 2, offline 3), the
            // selected plan's ID, the computed amount and the ID string.
            NetworkClient.getInstance().create(ManagerRestService.class)
                    .createTrusteeshipOrderAdd(App.getInstance().getAccessToken(),
                            type + 1,
                            messageServiceSelectAdapter.getSelectData().getID(),
                            money,
                            numbers.substring(0, numbers.length() - 1))
                    .enqueue(new Callback<NetResponse<ValueAddOrder>>() {
                        @Override
                        public void onResponse(Call<NetResponse<ValueAddOrder>> call, Response<NetResponse<ValueAddOrder>> response) {
                            NetResponse<ValueAddOrder> netResponse = response.body();
                            if (netResponse != null) {
                                if (netResponse.getCode() != 200) {
                                    CommonUtil.showToast(getApplicationContext(), netResponse.getMsg());
                                    dismissLoading();
                                    return;
                                }

                                // Inside this callback, type is orderPay's payment-method
                                // parameter, not the activity's service-type field.
                                mValueAddOrder = netResponse.getData();
                                // WeChat and Alipay keep the loading view until their payment
                                // request returns. Offline has no further call, so it closes the
                                // loading view and opens the order detail at once.
                                if (type == 0) {
                                    createWechatPay();
                                } else if (type == 1) {
                                    createAliPay();
                                } else {
                                    dismissLoading();
                                    startDetailActivity();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<NetResponse<ValueAddOrder>> call, Throwable t) {
                            // A failed create call leaves mValueAddOrder unchanged.
                            dismissLoading();
                            showToast("网络请求失败");
                        }
                    });
        }
    }

    /**
     * Asks the server for WeChat payment parameters for mValueAddOrder's order number, using the
     * base network client.
     */
    private void createWechatPay() {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance()
                .create(ManagerRestService.class)
                .payForWechat(token, mValueAddOrder.getOrderNumber())
                .enqueue(new Callback<NetResponse<WxPayInfo>>() {
                    @Override
                    public void onResponse(Call<NetResponse<WxPayInfo>> call, Response<NetResponse<WxPayInfo>> response) {
                        dismissLoading();
                        NetResponse<WxPayInfo> netResponse = response.body();
                        if (netResponse != null) {
                            if (netResponse.getCode() != 200) {
                                CommonUtil.showToast(getApplicationContext(), netResponse.getMsg());
                                return;
                            }

                            // This check is always true here, because a non-200 code already
                            // returned above.
                            if (netResponse.getCode() == 200) {
                                // The payment is not started when PayUtil reports that WeChat
                                // can't pay, and no message is shown for that case.
                                if (!PayUtil.isSupperPay(TrustSheepServiceSelectActivity.this)) { //判断是否安装微信，并且版本是否支持支付，有些用户微信版本或许较低或者没有安装微信则不可以微信支付
                                    return;
                                }
                                WxPayInfo weChatOrderInfo = netResponse.getData();
                                // Hands the parameters to PayUtil.waPay; the outcome comes back
                                // later as a WxPayResult event.
                                PayUtil.waPay(TrustSheepServiceSelectActivity.this, weChatOrderInfo);
                            } else {
                                showToast(netResponse.getMsg());
                            }
                        } else {
                            showToast("支付失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<WxPayInfo>> call, Throwable t) {
                        dismissLoading();
                        showToast("请求出错");
                    }
                });
    }

    /**
     * Asks the server for the Alipay order string for mValueAddOrder's order number. The loading
     * view is closed first, whatever the reply.
     */
    private void createAliPay() {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance()
                .create(ManagerRestService.class)
                .payForAli(token, mValueAddOrder.getOrderNumber())
                .enqueue(new Callback<NetResponse<AliPayInfo>>() {
                    @Override
                    public void onResponse(Call<NetResponse<AliPayInfo>> call, Response<NetResponse<AliPayInfo>> response) {
                        dismissLoading();
                        NetResponse<AliPayInfo> netresponse = response.body();
                        AliPayInfo aliPayInfo = null;
                        if (netresponse != null) {
                            // On code 200 the string from getAliapy goes to PayUtil.AlyPay with
                            // the handler and ALIPAY_MSG_FLAG, so the result reaches handleMessage
                            // above. A null body does nothing.
                            if (netresponse.getCode() == 200) {
                                aliPayInfo = netresponse.getData();
                                //支付宝支付
                                PayUtil.AlyPay(TrustSheepServiceSelectActivity.this, handler, ALIPAY_MSG_FLAG, aliPayInfo.getAliapy());
                            } else {
                                showToast(netresponse.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<AliPayInfo>> call, Throwable t) {
                        dismissLoading();
                        showToast("请求出错");
                    }
                });
    }

    /**
     * Needs mValueAddOrder to be set; it is reached only after a create-order success or an Alipay
     * "8000" status.
     */
    private void startDetailActivity() {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("ORDERID", String.valueOf(mValueAddOrder.getOrderID()));
        // Here type is the activity's service-type field. Only packet orders pass a logo, read
        // from servicePacketDetail.
        if (type == 1) {
            intent.putExtra("service_icon", servicePacketDetail.getPacketLogo());
        }
        startActivity(intent);
    }


    /**
     * EventBus delivers WxPayResult on the main thread; success closes this screen, and failure
     * shows the cause text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayResult event) {
        if (event.isSuccess) {
            finish();
        } else {
            showToast(event.cause);
        }

    }

    @Override
    public void onClick(TextView widget, CustomClickableSpan clickableSpan) {
        // The spans are told apart by their exact visible text, so these strings must match the
        // ones built in processLogic.
        if (clickableSpan.getClickText().equals("《值守服务标准》")) {
            Intent intent = new Intent(this, PdfReaderActivity.class);
            PdfReaderActivity.Input input = new PdfReaderActivity.Input();
            input.title = "值守服务标准";
            // The standard PDF has two URLs: one for the terminal-user role and one for every
            // other role. The rules PDF has one URL for all roles.
            if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Terminaler) {
                input.url = "https://resources.vendor.example/Standard_User.pdf";
            } else {
                input.url = "https://resources.vendor.example/Standard.pdf";
            }
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        } else if (clickableSpan.getClickText().equals("《值守服务规则》")) {
            Intent intent = new Intent(this, PdfReaderActivity.class);
            PdfReaderActivity.Input input = new PdfReaderActivity.Input();
            input.title = "值守服务规则";
            input.url = "https://resources.vendor.example/Agreement.pdf";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        }
        // Logs each span click, including clicks on text that matches neither title.
        Log.e("-----", "ClickText=" + clickableSpan.getClickText());
    }
}
