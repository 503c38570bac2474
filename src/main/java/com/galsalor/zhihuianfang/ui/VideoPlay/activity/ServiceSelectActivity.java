/*
 * Lets the user pick a spec for either a single value-add service (type 0) or a service packet
 * (type 1) across a list of terminals, shows the resulting prices, and pays for the order.
 * getExtraParams fills the type, the matching service object, the terminal IDs and the monitor
 * item, and initUIComponent and processLogic read those to build the spec list and fetch specs.
 * Every spec choice or terminal change goes through updateMoney. Paying goes through orderPay,
 * which either hands the order to the offline screen or creates it on the server and then requests
 * WeChat or Alipay pay info. The created order is kept in mValueAddOrder, and both payment
 * outcomes (the Alipay handler and the WeChat EventBus event) read it to open an order screen.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.content.Intent;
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
import com.galsalor.zhihuianfang.model.ServiceContentData;
import com.galsalor.zhihuianfang.model.ServicePacketDetail;
import com.galsalor.zhihuianfang.model.ServiceValueAddSpec;
import com.galsalor.zhihuianfang.model.ValueAddOrder;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.WxPayInfo;
import com.galsalor.zhihuianfang.model.WxPayResult;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.MessageServiceSelectAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.OrderDetailActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.PdfReaderActivity;
import com.galsalor.zhihuianfang.ui.mine.order.Activity.PNDZOrderListOrderDetailActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

// 服务选择
public class ServiceSelectActivity extends BaseActivity implements OnClickableSpanListener {
    private RecyclerView recyclerView;
    /**
     * Each row is a ServiceValueAddSpec. The adapter holds the selected row, and later code reads
     * the chosen spec back through getSelectData.
     */
    private MessageServiceSelectAdapter messageServiceSelectAdapter;
    /**
     * tvAllmoney shows the market-price total, tvNeedMoney the sale-price total and tvDelMoney
     * their difference; only updateMoney writes them.
     */
    private TextView tvAllmoney;
    private TextView tvDelMoney;
    private TextView tvNeedMoney;
    /**
     * Shows the number of selected terminals, set at init and again when TerminalSelectActivity
     * returns.
     */
    private TextView tvCount;
    private TextView tvTitle;
    /**
     * Holds the agreement sentence, whose two bracketed titles are clickable spans handled by
     * onClick at the bottom of the class.
     */
    private TextView etvAgreement;
    /**
     * Agreement row. updateMoney shows it only when the chosen service involves server type 3, and
     * while it is visible orderPay requires the tick.
     */
    private LinearLayout llAgreement;
    /**
     * Acts as the agreement checkbox through its selected state, which setListener toggles and
     * orderPay reads.
     */
    private ImageView iv_selected_agree;

    /**
     * 0 selects the single value-add service path (valueAddServiceItem), 1 the service packet path
     * (servicePacketDetail); most methods branch on this value.
     */
    private int type;
    /**
     * getExtraParams fills only the one of these two that matches type; the other stays null.
     */
    private ValueAddServiceItem valueAddServiceItem;
    private ServicePacketDetail servicePacketDetail;
    /**
     * Order returned by the server in orderPay, null until then. startDetailActivity and both
     * payment result paths dereference it, so they must only run after an order was created.
     */
    private ValueAddOrder mValueAddOrder;
    /**
     * Terminal IDs being paid for. Its size multiplies every price, and it is replaced when
     * TerminalSelectActivity returns a new list.
     */
    private List<Integer> mList;
    /**
     * Passed through to TerminalSelectActivity; the terminal count row does nothing while this is
     * null.
     */
    private MonitorItem monitorItem;
    private Handler handler;
    /**
     * Equals 17, the code createAliPay passes to PayUtil.AlyPay, so the handler reacts only to
     * those messages.
     */
    private static final int ALIPAY_MSG_FLAG = 0x11;

    /**
     * Sets the default type and builds the Alipay result handler. The no-argument Handler
     * constructor binds to the current thread's Looper, which for an activity instance is the main
     * thread.
     */
    public ServiceSelectActivity() {
        this.type = 0;
        this.handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                // For this code msg.obj is cast to AliPayResult without a check; messages with any
                // other code are ignored.
                if (msg.what == ALIPAY_MSG_FLAG) {
                    final AliPayResult result = (AliPayResult) msg.obj;
                    final String resultStatus = result.getResultStatus();
                    // Status 9000 and status 8000 are handled identically: both open the order
                    // detail through startDetailActivity.
                    if ("9000".equals(resultStatus)) {
                        ServiceSelectActivity.this.startDetailActivity();
                    } else if ("8000".equals(resultStatus)) {
                        ServiceSelectActivity.this.startDetailActivity();
                    } else {
                        // Any other status counts as a failure. The user is told, then sent to the
                        // order's detail page, which is looked up by order number rather than by
                        // ID.
                        ServiceSelectActivity.this.showToast("支付失败");
                        Intent intent = new Intent(ServiceSelectActivity.this, PNDZOrderListOrderDetailActivity.class);
                        intent.putExtra("OrderNumber", ServiceSelectActivity.this.mValueAddOrder.getOrderNumber());
                        ServiceSelectActivity.this.startActivity(intent);
                    }
                }
            }
        };
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_service_select;
    }

    @Override
    protected void initUIComponent() {
        // valueAddServiceItem is set only for type 0, so for packets the title is not set here.
        this.tvTitle = (TextView) this.findViewById(R.id.tv_title);
        if (this.valueAddServiceItem != null && this.valueAddServiceItem.getServerTypeName() != null) {
            this.tvTitle.setText((CharSequence) this.valueAddServiceItem.getServerTypeName());
        }
        this.tvAllmoney = (TextView) this.findView(R.id.tv_all_money);
        this.tvDelMoney = (TextView) this.findView(R.id.tv_del_money);
        this.tvNeedMoney = (TextView) this.findView(R.id.tv_need_money);
        this.etvAgreement = (TextView) this.findView(R.id.etv_agreement);
        this.llAgreement = (LinearLayout) this.findView(R.id.ll_agreement);
        this.iv_selected_agree = (ImageView) this.findView(R.id.iv_selected_agree);
        this.tvCount = (TextView) this.findView(R.id.tv_count);
        // Relies on getExtraParams having already filled mList, since size() is called on it. For
        // IDs [5, 7] this shows 2个.
        this.tvCount.setText((CharSequence) (this.mList.size() + "个"));

        this.recyclerView = (RecyclerView) this.findView(R.id.recyclerview);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty; processLogic fills it once the spec list arrives from the server.
        this.messageServiceSelectAdapter = new MessageServiceSelectAdapter(this, new ArrayList(), false);
        this.messageServiceSelectAdapter.setOnClickListener(new OnRecyclerClickListener<ServiceValueAddSpec>() {
            @Override
            public void onItemLongClick(final RecyclerViewHolder recyclerViewHolder, final ServiceValueAddSpec msgData, final int position) {
            }

            @Override
            public void onItemClick(final RecyclerViewHolder recyclerViewHolder, final ServiceValueAddSpec msgData, final int position) {
                // The selection is kept in the adapter, so onActivityResult and orderPay later
                // read the chosen spec through getSelectData rather than from this callback.
                ServiceSelectActivity.this.messageServiceSelectAdapter.setSelectIndex(position);
                ServiceSelectActivity.this.messageServiceSelectAdapter.notifyDataSetChanged();
                // Recomputes the prices and the agreement row for the tapped spec.
                ServiceSelectActivity.this.updateMoney(msgData);
            }
        });
        this.recyclerView.setAdapter(this.messageServiceSelectAdapter);
    }

    @Override
    protected void processLogic() {
        // Builds the agreement sentence from four spans. Both bracketed titles carry a
        // SpecialClickableUnit with this activity as listener, so taps reach onClick(TextView,
        // CustomClickableSpan). Colours are ARGB ints, and the titles are one point larger than
        // the plain text.
        final SimplifySpanBuild build = new SimplifySpanBuild();
        build.append(new SpecialTextUnit("我已阅读并同意").setTextSize(11.0f).setTextColor(-6710887).setTextStyle(0)).append(new SpecialTextUnit("《值守服务标准》").setClickableUnit(new SpecialClickableUnit(this.etvAgreement, this)).setTextColor(-13537825).setTextSize(12.0f).setTextStyle(0)).append(new SpecialTextUnit("及").setTextSize(11.0f).setTextColor(-6710887).setTextStyle(0)).append(new SpecialTextUnit("《值守服务规则》").setClickableUnit(new SpecialClickableUnit(this.etvAgreement, this)).setTextColor(-13537825).setTextSize(12.0f).setTextStyle(0));
        this.etvAgreement.setText(build.build());
        Call<NetResponse<List<ServiceValueAddSpec>>> call = null;
        // Picks the spec endpoint by type: value-add specs are keyed by the item's ID, packet
        // specs by the packet's service ID.
        if (this.type == 0) {
            call = NetworkClient.getInstance().create(ManagerRestService.class).getServerValueaAddSpecList(App.getInstance().getAccessToken(), this.valueAddServiceItem.getId());
        } else if (this.type == 1) {
            call = NetworkClient.getInstance().create(ManagerRestService.class).getServerPacketSpecList(App.getInstance().getAccessToken(), this.servicePacketDetail.getServiceID());
        }
        call.enqueue(new retrofit2.Callback<NetResponse<List<ServiceValueAddSpec>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<ServiceValueAddSpec>>> call, Response<NetResponse<List<ServiceValueAddSpec>>> response) {
                NetResponse<List<ServiceValueAddSpec>> netResponse = response.body();
                if (netResponse != null) {
                    // A non-200 code shows the server message and leaves the list and prices
                    // empty.
                    if (netResponse.getCode() != 200) {
                        CommonUtil.showToast(ServiceSelectActivity.this.getApplicationContext(), netResponse.getMsg());
                        return;
                    }
                    List<ServiceValueAddSpec> data = netResponse.getData();
                    // A missing or empty list leaves everything unset. Otherwise the prices are
                    // first computed from the first spec, then the adapter receives the type and
                    // after that the rows.
                    if (data != null && data.size() > 0) {
                        ServiceSelectActivity.this.updateMoney(netResponse.getData().get(0));
                        ServiceSelectActivity.this.messageServiceSelectAdapter.setType(ServiceSelectActivity.this.type);
                        ServiceSelectActivity.this.messageServiceSelectAdapter.setNewData(netResponse.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<ServiceValueAddSpec>>> call, Throwable t) {
                // Network failures are only logged: no message is shown and the list stays empty.
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void setListener() {
        // The image's selected state is the only record that the user agreed.
        iv_selected_agree.setOnClickListener(view -> {
            iv_selected_agree.setSelected(!iv_selected_agree.isSelected());
        });
        this.findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ServiceSelectActivity.this.finish();
            }
        });
        // Opens terminal selection with the current IDs, the type, the monitor item and the
        // matching service object. The result returns to onActivityResult under request code 1000.
        this.findView(R.id.layout_count).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (ServiceSelectActivity.this.monitorItem != null) {
                    final Intent intent = new Intent(ServiceSelectActivity.this, (Class) TerminalSelectActivity.class);
                    intent.putExtra("list", (Serializable) ServiceSelectActivity.this.mList);
                    intent.putExtra("type", ServiceSelectActivity.this.type);
                    intent.putExtra("monitorItem", (Serializable) ServiceSelectActivity.this.monitorItem);
                    if (ServiceSelectActivity.this.type == 0) {
                        intent.putExtra("valueAddServiceItem", (Serializable) ServiceSelectActivity.this.valueAddServiceItem);
                    } else if (ServiceSelectActivity.this.type == 1) {
                        intent.putExtra("servicePacketDetail", (Serializable) ServiceSelectActivity.this.servicePacketDetail);
                    }
                    ServiceSelectActivity.this.startActivityForResult(intent, 1000);
                }
            }
        });
        // The pay buttons map to the payWay codes that orderPay uses: 0 WeChat, 1 Alipay, 2
        // offline.
        this.findView(R.id.rl_wx_pay).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ServiceSelectActivity.this.orderPay(0);
            }
        });
        this.findView(R.id.rl_ali_pay).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ServiceSelectActivity.this.orderPay(1);
            }
        });

        // The offline option is made visible and given a listener only for role ID 4; for other
        // roles this code leaves it untouched.
        if (SPHelper.getInstance().getRoleID() == 4) {
            this.findView(R.id.rl_offline_pay).setVisibility(View.VISIBLE);
            this.findView(R.id.rl_offline_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServiceSelectActivity.this.orderPay(2);
                }
            });
        }
    }

    @Override
    protected void getExtraParams() {
        // Type defaults to 0 when the extra is absent. Only the matching service object is read,
        // so the other one stays null for the whole life of the screen.
        this.type = this.getIntent().getIntExtra("type", 0);
        if (this.type == 0) {
            this.valueAddServiceItem = (ValueAddServiceItem) this.getIntent().getSerializableExtra("valueAddServiceItem");
        } else if (this.type == 1) {
            this.servicePacketDetail = (ServicePacketDetail) this.getIntent().getSerializableExtra("servicePacketDetail");
        }
        // The ID list is read without a null check, and later code calls size() on it directly.
        this.mList = (List<Integer>) this.getIntent().getSerializableExtra("list");
        this.monitorItem = (MonitorItem) this.getIntent().getSerializableExtra("monitorItem");
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelling the terminal screen keeps the previous list. A
        // new list changes the quantity, so the prices are recomputed with the spec still selected
        // in the adapter.
        if (requestCode == 1000 && resultCode == -1) {
            this.mList = (List<Integer>) data.getSerializableExtra("list");
            this.tvCount.setText((CharSequence) (this.mList.size() + "个"));
            this.updateMoney(this.messageServiceSelectAdapter.getSelectData());
        }
    }

    /**
     * Derives the agreement row's visibility and the three price labels from one spec and the
     * current terminal count.
     */
    private void updateMoney(final ServiceValueAddSpec selectData) {
        if (this.type == 0) {
            // For a single service, the row depends only on the item's server type, whatever spec
            // is chosen.
            if (this.valueAddServiceItem.getServerType() == 3) {
                this.llAgreement.setVisibility(View.VISIBLE);
            } else {
                this.llAgreement.setVisibility(View.GONE);
            }
        } else if (this.type == 1) {
            // For a packet, the row shows if any service in the spec's content has server type 3;
            // findFirst with orElse(null) serves only as an existence test.
            ServiceContentData vo = selectData.getContent().stream().filter(content -> content.getServerType() == 3).findFirst().orElse(null);
            if (vo != null) {
                this.llAgreement.setVisibility(View.VISIBLE);
            } else {
                this.llAgreement.setVisibility(View.GONE);
            }
        }

        // Both totals multiply a unit price by the terminal count. Example: market price 100.00,
        // sale price 80.00 and 3 terminals give 总计: ¥ 300.00, ¥ 240.00 and 优惠: ¥ 60.00. With no
        // terminals all three show 0.00 for two-decimal prices.
        final BigDecimal bigDecimal = selectData.getMarketPrice().multiply(new BigDecimal(this.mList.size()));
        final BigDecimal bigDecimal2 = selectData.getSalePrice().multiply(new BigDecimal(this.mList.size()));
        this.tvAllmoney.setText((CharSequence) ("总计: ¥ " + bigDecimal));
        this.tvNeedMoney.setText((CharSequence) ("¥ " + bigDecimal2));
        this.tvDelMoney.setText((CharSequence) ("优惠: ¥ " + bigDecimal.subtract(bigDecimal2)));
    }

    /**
     * Validates the order and computes its total, then either hands it to the offline screen or
     * creates it on the server and starts online payment.
     */
    private synchronized void orderPay(final int payWay) {
        // An empty terminal list stops here, which also guarantees that the joined ID string built
        // below is not empty.
        if (this.mList.size() == 0) {
            this.showToast("请选择终端");
            return;
        }

        // The tick is required only while the agreement row is visible. The dialog only explains
        // this, so the user must tick the box and tap a pay button again.
        if (llAgreement.getVisibility() == View.VISIBLE && iv_selected_agree.isSelected() == false) {
            new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("请先阅读并同意《值守服务标准》及《值守服务规则》")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction(0, "确定", 2, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .create(R.style.DialogTheme2).show();
            return;
        }

        // Joins the IDs with a trailing comma, so [5, 7] becomes "5,7,"; the order calls below
        // drop the last character and send "5,7".
        final StringBuffer sb = new StringBuffer();
        for (final Integer integer : this.mList) {
            sb.append(integer + ",");
        }
        final String substring = sb.toString();
        // The charged total is the sale price times the terminal count, the same figure
        // tvNeedMoney shows.
        final BigDecimal multiply = new BigDecimal(Integer.toString(this.mList.size())).multiply(this.messageServiceSelectAdapter.getSelectData().getSalePrice());

        // Offline payment creates no order here. OfflinePayActivity receives the terminal IDs,
        // spec, total and a flag telling whether the ID belongs to a packet or a single service.
        if (payWay == 2) { //线下支付
            Intent intent = new Intent(this, OfflinePayActivity.class);
            OfflinePayActivity.Input input = new OfflinePayActivity.Input();
            input.packageOrValueAddInput = new OfflinePayActivity.Input.PackageOrValueAddInput();
            input.packageOrValueAddInput.terminalIDs = this.mList;
            input.packageOrValueAddInput.specId = this.messageServiceSelectAdapter.getSelectData().getSpecID();
            input.packageOrValueAddInput.totalPrice = multiply;
            // Type 0 sends the value-add item's ID with isPackageType false; any other type is
            // treated as a packet.
            if (this.type == 0) {
                input.packageOrValueAddInput.packageOrServiceID = this.valueAddServiceItem.getId();
                input.packageOrValueAddInput.isPackageType = false;
            } else {
                input.packageOrValueAddInput.packageOrServiceID = this.servicePacketDetail.getServiceID();
                input.packageOrValueAddInput.isPackageType = true;
            }

            intent.putExtra(CustomConst.INPUT_DATA_KEY, (Serializable) input);
            startActivity(intent);
        } else {
            // Dismissed here on an empty body, a non-200 code or a network failure; otherwise dismissed by the
            // pay-info callbacks in createWechatPay or createAliPay.
            this.showLoading("数据加载中...", true);

            // Order creation uses the same type split as the spec request. The BigDecimal total is
            // sent as a float value.
            Call<NetResponse<ValueAddOrder>> call = null;
            if (this.type == 0) {
                call = NetworkClient.getInstance().create(ManagerRestService.class).createIncrementServerOrder(App.getInstance().getAccessToken(), this.valueAddServiceItem.getId(), this.messageServiceSelectAdapter.getSelectData().getSpecID(), multiply.floatValue(), substring.substring(0, substring.length() - 1));
            } else if (this.type == 1) {
                call = NetworkClient.getInstance().create(ManagerRestService.class).createPacketServerOrder(App.getInstance().getAccessToken(), this.servicePacketDetail.getServiceID(), this.messageServiceSelectAdapter.getSelectData().getSpecID(), multiply.floatValue(), substring.substring(0, substring.length() - 1));
            }

            call.enqueue(new retrofit2.Callback<NetResponse<com.galsalor.zhihuianfang.model.ValueAddOrder>>() {
                @Override
                public void onResponse(Call<NetResponse<ValueAddOrder>> call, Response<NetResponse<ValueAddOrder>> response) {
                    NetResponse<com.galsalor.zhihuianfang.model.ValueAddOrder> netResponse = response.body();
                    if (netResponse != null) {
                        // A rejection shows the server message and clears the loading indicator.
                        if (netResponse.getCode() != 200) {
                            CommonUtil.showToast(ServiceSelectActivity.this.getApplicationContext(), netResponse.getMsg());
                            ServiceSelectActivity.this.dismissLoading();
                            return;
                        }
                        // The order is stored before payment starts because every payment outcome
                        // reads its number or ID.
                        ServiceSelectActivity.this.mValueAddOrder = netResponse.getData();
                        // For WeChat and Alipay the loading indicator stays up until the pay-info
                        // callback dismisses it.
                        if (payWay == 0) {
                            ServiceSelectActivity.this.createWechatPay();
                        } else if (payWay == 1) {
                            ServiceSelectActivity.this.createAliPay();
                        } else {
                            ServiceSelectActivity.this.dismissLoading();
                            ServiceSelectActivity.this.startDetailActivity();
                        }
                    } else {
                        // A missing body only clears the loading indicator, with no message.
                        ServiceSelectActivity.this.dismissLoading();
                    }
                }

                @Override
                public void onFailure(Call<NetResponse<ValueAddOrder>> call, Throwable t) {
                    // A network failure ends silently apart from clearing the indicator.
                    ServiceSelectActivity.this.dismissLoading();
                }
            });
        }
    }

    /**
     * Requests WeChat pay parameters for the stored order and hands them to PayUtil.waPay; the
     * outcome arrives later as a WxPayResult event in onEventMainThread.
     */
    private void createWechatPay() {
        final String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().create(ManagerRestService.class).payForWechat(accessToken, this.mValueAddOrder.getOrderNumber()).enqueue(new retrofit2.Callback<NetResponse<WxPayInfo>>() {
            @Override
            public void onResponse(Call<NetResponse<WxPayInfo>> call, Response<NetResponse<WxPayInfo>> response) {
                // The loading indicator started in orderPay is dismissed first, whatever the
                // response holds.
                ServiceSelectActivity.this.dismissLoading();
                final NetResponse<WxPayInfo> netResponse = response.body();
                if (netResponse == null) {
                    CommonUtil.showToast(ServiceSelectActivity.this.getApplicationContext(), "支付失败");
                    return;
                }
                if (netResponse.getCode() != 200) {
                    CommonUtil.showToast(ServiceSelectActivity.this.getApplicationContext(), netResponse.getMsg());
                    return;
                }
                if (netResponse.getCode() == 200) {
                    // If PayUtil.isSupperPay returns false, this method stops without showing
                    // anything itself.
                    if (!PayUtil.isSupperPay(ServiceSelectActivity.this)) {
                        return;
                    }
                    final WxPayInfo data = netResponse.getData();
                    PayUtil.waPay(ServiceSelectActivity.this, data);
                } else {
                    ServiceSelectActivity.this.showToast(netResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<WxPayInfo>> call, Throwable t) {
                ServiceSelectActivity.this.dismissLoading();
                ServiceSelectActivity.this.showToast("请求出错");
            }
        });
    }

    /**
     * Requests Alipay order info for the stored order and starts the Alipay flow through
     * PayUtil.AlyPay, passing the handler so the result is handled in the constructor's
     * handleMessage.
     */
    private void createAliPay() {
        final String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().create(ManagerRestService.class).payForAli(accessToken, this.mValueAddOrder.getOrderNumber()).enqueue(new retrofit2.Callback<NetResponse<AliPayInfo>>() {
            @Override
            public void onResponse(Call<NetResponse<AliPayInfo>> call, Response<NetResponse<AliPayInfo>> response) {
                ServiceSelectActivity.this.dismissLoading();
                final NetResponse<AliPayInfo> netResponse = response.body();
                // A missing body returns with no message; the indicator has already been
                // dismissed.
                if (netResponse == null) {
                    return;
                }
                if (netResponse.getCode() == 200) {
                    final AliPayInfo data = netResponse.getData();
                    // 17 must stay equal to ALIPAY_MSG_FLAG, or the handler ignores the result.
                    PayUtil.AlyPay(ServiceSelectActivity.this, ServiceSelectActivity.this.handler, 17, data.getAliapy());
                } else {
                    ServiceSelectActivity.this.showToast(netResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<AliPayInfo>> call, Throwable t) {
                ServiceSelectActivity.this.dismissLoading();
                ServiceSelectActivity.this.showToast("请求出错");
            }
        });
    }

    /**
     * Opens OrderDetailActivity for the stored order, passing its ID as a string; packets also
     * pass their logo. It needs mValueAddOrder set, and servicePacketDetail as well for type 1.
     */
    private void startDetailActivity() {
        Intent intent;
        intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("ORDERID", String.valueOf(mValueAddOrder.getOrderID()));
        if (this.type == 1) {
            intent.putExtra("service_icon", this.servicePacketDetail.getPacketLogo());
        }
        startActivity(intent);
    }

    /**
     * Receives WeChat pay results through EventBus; ThreadMode.MAIN delivers them on the main
     * thread, so toasts and activity starts are allowed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WxPayResult payResult) {
        if (payResult.isSuccess) {
            // A success that arrives while the activity is finishing opens nothing. A failure
            // still opens the order detail by order number, the same fallback as the Alipay
            // handler.
            if (this.isFinishing()) {
                return;
            }
            this.startDetailActivity();
        } else {
            this.showToast(payResult.cause);
            Intent intent = new Intent(this, PNDZOrderListOrderDetailActivity.class);
            intent.putExtra("OrderNumber", mValueAddOrder.getOrderNumber());
            startActivity(intent);
        }
    }

    /**
     * Handles taps on the two agreement spans, matching on their exact text including the
     * brackets, so these strings must stay identical to the ones built in processLogic.
     */
    public void onClick(TextView textView, CustomClickableSpan spanData) {
        if (spanData.getClickText().equals("《值守服务标准》")) {
            final Intent intent = new Intent(this, (Class) PdfReaderActivity.class);
            final PdfReaderActivity.Input input = new PdfReaderActivity.Input();
            input.title = "值守服务标准";
            //用户版
            if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Terminaler) {
                input.url = "https://resources.vendor.example/Standard_User.pdf";
            } else {
                input.url = "https://resources.vendor.example/Standard.pdf";
            }
            intent.putExtra(CustomConst.INPUT_DATA_KEY, (Serializable) input);
            this.startActivity(intent);
        } else if (spanData.getClickText().equals("《值守服务规则》")) {
            final Intent intent = new Intent(this, (Class) PdfReaderActivity.class);
            final PdfReaderActivity.Input input = new PdfReaderActivity.Input();
            input.title = "值守服务规则";
            input.url = "https://resources.vendor.example/Agreement.pdf";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, (Serializable) input);
            this.startActivity(intent);
        }
        // Logged for every span tap, whether or not it matched a title.
        Log.e("-----", "ClickText=" + spanData.getClickText());
    }
}
