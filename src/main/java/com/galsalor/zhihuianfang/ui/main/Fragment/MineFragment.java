/*
 * The "mine" tab screen builds its views from fragment_mine_v2 and decides which tiles to show
 * from the role. It starts native activities or Flutter pages when they are tapped, and shows data
 * it loads from the server. Two role sources are used: the numeric role ID from SPHelper controls
 * the upgrade and work-order tiles, and RoleManager controls the commission card and its request.
 * Each resume asynchronously reloads commission figures, the user profile and the device-auth
 * flag, with no set order between their replies. The value-added service list is cached in
 * managerList, and processValueAddClick matches tile labels against it.
 */
package com.galsalor.zhihuianfang.ui.main.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.SettingRestServiceV2;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.RuleManager;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CheckDeviceProductModel;
import com.galsalor.zhihuianfang.model.UserInfo;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.CommissionInfoModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.UserInfoResp;
import com.galsalor.zhihuianfang.networkservice.XdafCommissionService;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceAuthService;
import com.galsalor.zhihuianfang.ui.Login.Activity.LoginActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.MineTerminalActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMConfigWifiSSIDActivity;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.group.GroupManagerActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceManagerActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceTerminalListActivity;
import com.galsalor.zhihuianfang.ui.manager.ManagerTermanalListActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.LocalMediaListActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.MyProfilesActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.PNDNotificationCenterListActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.PNDZMyWorkOrderActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.ServiceActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.SettingsActivity;
import com.galsalor.zhihuianfang.ui.mine.FeedBack.Activity.PNDFeedBackMainActivity;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Activity.PNDHelpCenterActivity;
import com.galsalor.zhihuianfang.ui.mine.aboutus.activity.AboutUsActivity;
import com.galsalor.zhihuianfang.ui.mine.agent.AgentInfoActivity;
import com.galsalor.zhihuianfang.ui.mine.order.Activity.PNDZOrderListActivity;
import com.galsalor.zhihuianfang.ui.mine.upgrade.activity.PNDDeviceUpgradeListActivity;
import com.galsalor.zhihuianfang.ui.share.ShareManagerActivity;
import com.galsalor.zhihuianfang.ui.widget.ListViewStyle4Item;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends BaseFragment {

    private ScrollView scroll_view;
    private QMUIRadiusImageView ivAvatar;
    private TextView tvNameName;
    private ConstraintLayout cl_header;
    private ImageView iv_setting;
    private View view_padding;
    /**
     * Commission card. processLogic shows it only for distributor and servicer roles, and tapping
     * it opens the Flutter commission page.
     */
    private QMUIRoundLinearLayout ll_commission;
    /**
     * tv_balance, tv_todayInCome and tv_withdraw are filled only by requestCommissionInfo, so
     * other roles keep whatever the layout sets.
     */
    private TextView tv_balance;
    private TextView tv_todayInCome;
    /**
     * Work-order tile. initUIComponent makes it visible only for role IDs 3 and 4.
     */
    private TextView tv_my_work_order;

    private TextView tv_service;
    private TextView tv_order;
    private TextView tv_photo;
    private TextView tv_video;

    private TextView tv_phone;
    private TextView tv_message;
    private TextView tv_human_gurard;
    private TextView tv_insureance;

    private TextView tv_basic;
    private TextView tv_passenger_flow_statistics;
    private TextView tv_shop_visit;
    /**
     * Device-auth tile. getCheckDeviceAuth shows or hides it from a server flag on every resume.
     */
    private TextView tv_device_auth;
    private TextView tv_group;
    private TextView tv_terminal;

    private TextView tv_insurance_manager;
    private TextView tv_share;
    private TextView tv_config_wifi;
    private TextView tv_device_upgrade;
    private TextView tv_withdraw;
    private ListViewStyle4Item item_my_servicer;
    private ListViewStyle4Item item_about_us;

    private TextView tv_help_center;
    private ListViewStyle4Item item_feed_back;

    /**
     * Badge container for the unread count. It is set INVISIBLE rather than GONE when there is
     * nothing unread, so it still takes up its layout space.
     */
    private LinearLayout notification_unread_count_linearlayout;
    TextView notification_unread_count_textview;
    TextView notification_center_textview;


    /**
     * Value-added service list. It is null until the first reply with code 200, and each later
     * code-200 reply replaces it.
     */
    private List<ValueAddServiceItem> managerList;


    /**
     * Plain holder whose fields are package-private; isFirst is a boxed Boolean, so it can be null
     * as well as true or false.
     */
    public static class CommonItem{
        String title;
        Boolean isFirst;
        int itemType;
        int iconID;
    }



    /**
     * Last count handed to setUnReadCount. It is kept even while the badge views are missing, so
     * initUIComponent can apply it later and the notification center can receive it as an extra.
     */
    private int unReadCount = 0;
    /**
     * The count is stored before any view check, so a call made before the views are bound is not
     * lost. Any count above zero shows its digits and makes the badge visible, for example 5 shows
     * "5". Zero or a negative count hides the badge and clears its text.
     */
    public void setUnReadCount(int count) {
        unReadCount = count;
        PNDLogger.logCustomMessage("setUnReadCount:"+count);
        if (notification_unread_count_textview == null || notification_unread_count_linearlayout==null) {

            PNDLogger.logCustomMessage("notification_unread_count_textview is null");
            return;
        }
        if (count > 0) {
            notification_unread_count_textview.setText(String.valueOf(count));
            notification_unread_count_linearlayout.setVisibility(View.VISIBLE);
        } else {
            notification_unread_count_linearlayout.setVisibility(View.INVISIBLE);
            notification_unread_count_textview.setText("");
        }
    }

    @Override
    protected int initContentView() {
        // Layout inflated by BaseFragment for this screen.
        return R.layout.fragment_mine_v2;
    }

    @Override
    protected void initUIComponent() {
        notification_center_textview = findView(R.id.notification_center_textview);
        scroll_view=findView(R.id.scroll_view);
        ivAvatar=findView(R.id.iv_avatar);
        tvNameName=findView(R.id.tv_name);
        cl_header=findView(R.id.cl_header);
        iv_setting=findView(R.id.iv_setting);
        view_padding=findView(R.id.view_padding);
        ll_commission=findView(R.id.ll_commission);
        tv_balance=findView(R.id.tv_balance);
        tv_todayInCome=findView(R.id.tv_todayInCome);
        tv_withdraw=findView(R.id.tv_withdraw);

        tv_service=findView(R.id.tv_service);
        tv_order=findView(R.id.tv_order);
        tv_photo=findView(R.id.tv_photo);
        tv_video=findView(R.id.tv_video);

        tv_phone=findView(R.id.tv_phone);
        tv_message=findView(R.id.tv_message);
        tv_human_gurard=findView(R.id.tv_human_gurard);
        tv_insureance=findView(R.id.tv_insureance);

        tv_basic=findView(R.id.tv_basic);
        tv_passenger_flow_statistics=findView(R.id.tv_passenger_flow_statistics);
        tv_shop_visit=findView(R.id.tv_shop_visit);
        tv_device_auth=findView(R.id.tv_device_auth);
        tv_group=findView(R.id.tv_group);
        tv_terminal=findView(R.id.tv_terminal);

        tv_insurance_manager=findView(R.id.tv_insurance_manager);
        tv_share=findView(R.id.tv_share);
        tv_config_wifi=findView(R.id.tv_config_wifi);
        tv_device_upgrade=findView(R.id.tv_device_upgrade);
        tv_my_work_order = findView(R.id.tv_my_work_order);

        item_my_servicer=findView(R.id.item_my_servicer);
        item_about_us=findView(R.id.item_about_us);

        tv_help_center=findView(R.id.tv_help_center);
        item_feed_back=findView(R.id.item_feed_back);

        // Hidden here first, but the role check further down always sets its final visibility.
        tv_my_work_order.setVisibility(View.GONE);

        notification_unread_count_textview = findView(R.id.notification_unread_count_textview);
        notification_unread_count_linearlayout = findView(R.id.notification_unread_count_linearlayout);

        // Opaque red rounded background for the badge, with radius 8 handed to
        // PNDUIUtils.cornerRadius.
        int colorValue = Color.parseColor("#FFFF0000");
        GradientDrawable backgroundDrawable = PNDUIUtils.cornerRadius(getActivity(), colorValue, 8);
        notification_unread_count_linearlayout.setBackground(backgroundDrawable);
        // The badge starts hidden with "0"; the setUnReadCount call at the end of this method puts
        // in the real value.
        notification_unread_count_linearlayout.setVisibility(View.INVISIBLE);
        notification_unread_count_textview.setText("0");

        // Stretches the header to the full screen width. The cast needs cl_header's parent to be a
        // FrameLayout, otherwise it throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cl_header.getLayoutParams();
        layoutParams.width = CommonUtil.getScreenWidth(getContext());
        cl_header.setLayoutParams(layoutParams);

        // roleID is an Integer, and comparing it with an int literal unboxes it, so a null ID
        // throws NullPointerException. For example, role 2 shows the upgrade tile and hides work
        // orders, while role 3 or 4 hides the upgrade tile and shows work orders.
        Integer roleID = SPHelper.getInstance().getRoleID();
        if(roleID == 2){
            tv_device_upgrade.setVisibility(View.VISIBLE);
        }else{
            tv_device_upgrade.setVisibility(View.GONE);
        }

        if(roleID == 3 || roleID==4){
            tv_my_work_order.setVisibility(View.VISIBLE);
        }else{
            tv_my_work_order.setVisibility(View.GONE);
        }


        // Applies any count stored by setUnReadCount before the badge views existed.
        setUnReadCount(unReadCount);

    }


    @Override
    public void onResume() {
        // These requests run each time the fragment resumes, so returning from settings or a
        // profile edit shows fresh data. The commission request is limited to distributor and
        // servicer roles, the same ones for which processLogic shows the card.
        super.onResume();

        if(RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Distributor ||
                RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Servicer) {
            requestCommissionInfo();
        }

        getUserInfo();
        getCheckDeviceAuth();

    }

    @Override
    protected void processLogic() {
        // Uses the same role test as onResume, so the commission card and its spacer are only
        // visible for roles that also receive commission data.
        if(RoleManager.getInstance().getRole()==RoleManager.ERole.Role_Distributor ||
                RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Servicer) {
            ll_commission.setVisibility(View.VISIBLE);
            view_padding.setVisibility(View.VISIBLE);
        }else{
            ll_commission.setVisibility(View.GONE);
            view_padding.setVisibility(View.GONE);
        }

        // Prefetches the service list so the value-added tiles can usually open at once, without
        // the fallback request in processValueAddClick.
        getManagerList();
    }

    @Override
    protected void setListener() {

        tv_my_work_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PNDZMyWorkOrderActivity.class);
                startActivity(intent);
            }
        });



        // Sends the current badge count along so the notification center starts from the same
        // number.
        notification_center_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PNDNotificationCenterListActivity.class);
                intent.putExtra("unReadCount",unReadCount);
                startActivity(intent);
            }
        });

        tv_help_center.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(),PNDHelpCenterActivity.class);
            startActivity(intent);

        });
        item_feed_back.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), PNDFeedBackMainActivity.class);
            startActivity(intent);

        });

        ivAvatar.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MyProfilesActivity.class);
            startActivity(intent);

        });

        ll_commission.setOnClickListener(v -> {

            // Opens a Flutter page by route name with empty arguments and request code 1111, which
            // the device-auth page also uses.
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/commissionPage")
                    .arguments(new HashMap<>())
                    .requestCode(1111)
                    .build();

            FlutterBoost.instance().open(options);

        });

        iv_setting.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);

        });

        tv_service.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), ServiceActivity.class);
            startActivity(intent);

        });

        tv_order.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), PNDZOrderListActivity.class);
            startActivity(intent);

        });

        // Photo and video share LocalMediaListActivity and differ only in the mediaType set in the
        // Input extra.
        tv_photo.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), LocalMediaListActivity.class);
            LocalMediaListActivity.Input input = new LocalMediaListActivity.Input();
            input.mediaType = LocalMediaListActivity.MediaType.Photo;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);

        });

        tv_video.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), LocalMediaListActivity.class);
            LocalMediaListActivity.Input input = new LocalMediaListActivity.Input();
            input.mediaType = LocalMediaListActivity.MediaType.Video;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);

        });

        // These tiles route by their displayed text, which must equal a service's server type name
        // exactly. Changing the label text in the layout or in translations stops the match and
        // leads to the "数据异常" toast.
        tv_phone.setOnClickListener(v -> {
            processValueAddClick(((TextView)v).getText().toString());
        });
        tv_message.setOnClickListener(v -> {

            processValueAddClick(((TextView)v).getText().toString());

        });

        tv_human_gurard.setOnClickListener(v -> {

            processValueAddClick(((TextView)v).getText().toString());

        });

        // The insurance tile goes straight to its own activity and does not go through the
        // service-list lookup.
        tv_insureance.setOnClickListener(v -> {

            Intent intent = new Intent(getContext(), InsuranceTerminalListActivity.class);
            startActivity(intent);
        });

        tv_basic.setOnClickListener(v -> {

            processValueAddClick(((TextView)v).getText().toString());

        });

        tv_passenger_flow_statistics.setOnClickListener(v -> {
            processValueAddClick(((TextView)v).getText().toString());
        });

        tv_shop_visit.setOnClickListener(v -> {
            processValueAddClick(((TextView)v).getText().toString());


        });

        tv_device_auth.setOnClickListener(v -> {

            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductPurchasePage")
                    .arguments(new HashMap<>())
                    .requestCode(1111)
                    .build();

            FlutterBoost.instance().open(options);


        });

        // Permission-gated: without the group rule from RuleManager, only a toast is shown.
        tv_group.setOnClickListener(v -> {
            if (RuleManager.getInstance().isEnableGroup()) {
                Intent intent = new Intent(getActivity(), GroupManagerActivity.class);
                startActivity(intent);
            } else {
                showToast("没有该权限");
            }

        });

        // Same gating pattern as groups, here checking the terminal-browse rule.
        tv_terminal.setOnClickListener(v -> {
            if (RuleManager.getInstance().isEnableTerminalBrowse()) {
                Intent intent = new Intent(getActivity(), MineTerminalActivity.class);
                startActivity(intent);
            } else {
                showToast("没有该权限");
            }

        });

        tv_insurance_manager.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), InsuranceManagerActivity.class);
            startActivity(intent);
        });

        tv_share.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), ShareManagerActivity.class);
            startActivity(intent);

        });

        // Starts Wi-Fi setup as a new-device flow rather than a change of an existing device's
        // network.
        tv_config_wifi.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), XMConfigWifiSSIDActivity.class);
            XMConfigWifiSSIDActivity.Input input = new XMConfigWifiSSIDActivity.Input();
            input.isChangeWifi = false;
            input.fromAddDevice = true;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);

        });

        tv_device_upgrade.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(),PNDDeviceUpgradeListActivity.class);
            startActivity(intent);

        });


        item_my_servicer.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), AgentInfoActivity.class);
            startActivity(intent);
        });

        item_about_us.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);
        });

    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            if (isVisibleToUser) {
                getUserInfo();
            }
        }
    }

    /**
     * Fetches the service list with the access token, a null second argument and 1 as the third. A
     * reply without code 200, or with no body, leaves managerList unchanged. This callback only
     * assigns a field, so unlike the lookup fallback it does not check isAdded.
     */
    private void getManagerList() {



        String token = App.getInstance().getAccessToken();
        ManagerRestService managerRestService = NetworkClient.getInstance().create(ManagerRestService.class);
        Call<NetResponse<List<ValueAddServiceItem>>> call = managerRestService.getManagerList(token,null,1);
        call.enqueue(new retrofit2.Callback<NetResponse<List<ValueAddServiceItem>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {

                NetResponse<List<ValueAddServiceItem>> body = response.body();
                if(body==null){
                    return;
                }
                int code = body.getCode();
                if (code == 200) {
                    managerList = body.getData();
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {

                // A network failure only dismisses any loading indicator; managerList stays null
                // and the first tile tap fetches again.
                dismissLoading();

            }
        });

    }

    // Opens the terminal list for the value-added service whose type name matches the clicked label,
    // loading the service list first if it is not available yet.
    private void processValueAddClick(String item) {

        // item comes from getText().toString(), so it is never null. The stream keeps the first
        // entry whose server type name is equal to it, so if names are duplicated the earliest
        // entry in the list wins.
        if(managerList!=null){
            ValueAddServiceItem selectItem = managerList.stream().filter(temp->{
                if(item.equals(temp.getServerTypeName())){
                    return true;
                }
                return false;
            }).findFirst().orElse(null);
            if(selectItem!=null){
                ManagerTermanalListActivity.Input  input = new ManagerTermanalListActivity.Input();
                input.serviceItem = selectItem;

                Intent intent = new Intent(getContext(),ManagerTermanalListActivity.class);
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);

            }else {
                showToast("数据异常");
            }

        }else {
            // The list is not loaded yet, so fetch it, cache it, and then resolve the same label
            // once the reply comes back, if the fragment is still added. A second tap before the
            // reply starts another request.
            String token = App.getInstance().getAccessToken();
            ManagerRestService managerRestService = NetworkClient.getInstance().create(ManagerRestService.class);
            Call<NetResponse<List<ValueAddServiceItem>>> call = managerRestService.getManagerList(token,null,1);
            call.enqueue(new retrofit2.Callback<NetResponse<List<ValueAddServiceItem>>>() {
                @Override
                public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {

                    NetResponse<List<ValueAddServiceItem>> body = response.body();
                    // isAdded is checked before the reply leads to a toast or startActivity, so a
                    // reply arriving after the fragment is detached does nothing.
                    if(body==null || !isAdded()){
                        return;
                    }
                    int code = body.getCode();
                    if (code == 200) {
                        managerList = body.getData();
                        ValueAddServiceItem selectItem = managerList.stream().filter(temp->{
                            if(item.equals(temp.getServerTypeName())){
                                return true;
                            }
                            return false;
                        }).findFirst().orElse(null);
                        if(selectItem!=null){
                            ManagerTermanalListActivity.Input  input = new ManagerTermanalListActivity.Input();
                            input.serviceItem = selectItem;

                            Intent intent = new Intent(getContext(),ManagerTermanalListActivity.class);
                            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                            startActivity(intent);

                        }else {
                            showToast("数据异常");
                        }


                    } else {
                        // A non-200 code here shows the body's own message.
                        String msg = body.getMsg();
                        showToast(msg);
                    }

                }

                @Override
                public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {

                    dismissLoading();

                }
            });

        }




    }

    /**
     * Requests commission figures with 0 as the second argument. Replies are observed on the main
     * thread so the TextViews are changed on the UI thread. Errors are ignored, so the fields keep
     * their previous text.
     */
    private void requestCommissionInfo() {
        String token = App.getInstance().getAccessToken();
        XdafCommissionService xdafCommissionService =NetworkClient.getInstance().rxCreate(XdafCommissionService.class);
        Single<NetResponse<CommissionInfoModel>> single = xdafCommissionService.getCommissionInfo(token,0);
        single.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<CommissionInfoModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NetResponse<CommissionInfoModel> respEntity) {
                        boolean normalCode = respEntity.isNormalCode();
                        if(normalCode){
                            // Each figure is formatted to two decimals in the default locale, for
                            // example 12.5 becomes "12.50"; in a locale that uses a decimal comma
                            // it becomes "12,50".
                            tv_balance.setText(String.format("%.02f",respEntity.getData().getBalance()));
                            tv_todayInCome.setText(String.format("%.02f",respEntity.getData().getTodayInCome()));
                            tv_withdraw.setText(String.format("%.02f",respEntity.getData().getWithdrawMoney()));
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });


    }

    private void getCheckDeviceAuth(){
        String token = App.getInstance().getAccessToken();
        // Unlike the other requests, this service is built from the getXdafInstance client.
        XdafDeviceAuthService xdafDeviceAuthService =NetworkClient.getXdafInstance().rxCreate(XdafDeviceAuthService.class);
        Single<NetResponse<CheckDeviceProductModel>> single = xdafDeviceAuthService.getEnableDeviceAuth(token);
        single.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<CheckDeviceProductModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NetResponse<CheckDeviceProductModel> respEntity) {
                        // Only a normal-code reply changes the tile. Otherwise, and on error, it
                        // keeps its current visibility.
                        if(respEntity.isNormalCode()){
                            if(respEntity.getData().isStatus()){
                                tv_device_auth.setVisibility(View.VISIBLE);
                            }else {
                                tv_device_auth.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });



    }






    /**
     * Loads the current user's profile with the access token and then routes the reply by its
     * code.
     */
    private void getUserInfo() {
        String token = App.getInstance().getAccessToken();

        SettingRestServiceV2 settingRestServiceV2 = NetworkClient.getInstance().create(SettingRestServiceV2.class);
        Call<UserInfoResp> call = settingRestServiceV2.getUserInfo(token);
        call.enqueue(new Callback<UserInfoResp>() {
            @Override
            public void onResponse(Call<UserInfoResp> call, Response<UserInfoResp> response) {
                // Stops before touching any views once the host activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                UserInfoResp body = response.body();
                if(body==null){
                    return;
                }
                int code = body.getCode();
                String msg = body.getMsg();
                if (code == 200) {

                    UserInfo userInfo = body.getUserInfo();
                    if(userInfo!=null){
                        setUserInfo(userInfo);
                    }
                } else if (code >= 800 && code <= 830) {
                    if (SPHelper.isAutoLogin(App.getAppContext())) {
                        LoginActivity.gologinActivity(getContext());
                    }
                } else {
                    showToast( msg);
                }
            }

            @Override
            public void onFailure(Call<UserInfoResp> call, Throwable t) {
                // A failed request only dismisses the loading indicator; the previous name and
                // avatar stay on screen.
                dismissLoading();


            }
        });
    }

    /**
     * The profile is first stored on App, so other screens can read it, and then shown here. An
     * empty username shows a placeholder nickname instead.
     */
    private void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        App.getInstance().setUserInfo(userInfo);
        if (!TextUtils.isEmpty(userInfo.getUsername())) {
            tvNameName.setText(userInfo.getUsername());

        } else {
            tvNameName.setText("未设置昵称");
        }
        // The avatar is loaded only when the URL is non-empty, so an empty URL keeps the current
        // image. requireContext throws if the fragment is detached; getUserInfo checks the
        // activity before calling this.
        if (!TextUtils.isEmpty(userInfo.getUserhead())) {
            Glide.with(requireContext()).load(userInfo.getUserhead()).placeholder(R.mipmap.mine_default_avatar)
                    .dontAnimate().into(ivAvatar);
        }


    }

    /**
     * Left empty; this fragment reads no extra parameters.
     */
    @Override
    protected void getExtraParams() {

    }
}
