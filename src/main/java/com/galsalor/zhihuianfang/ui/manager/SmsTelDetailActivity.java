/*
 * Shows the details of one SMS or phone service for a terminal: expiry, send count, remaining
 * amount, configuration state and the receiving number. `processLogic` starts `loadData`, which
 * fetches the detail with Retrofit, stores it in `serviceDetail` and calls `updateUI` to fill the
 * views. Click handlers open the record list (`SmsTelCallRecordActivity`), the settings screen
 * (`SmsTelSettingActivity`, for a result) or the order screen (`ServiceSelectActivity`).
 * `onActivityResult` writes the first phone number from the settings result back into
 * `serviceDetail` and redraws. Everything reads `input`, which `getExtraParams` takes from the
 * launching intent.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.SmsTelDetail;
import com.galsalor.zhihuianfang.model.SmsTelSettingDetail;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述： 服务详情界面（短信或者电话）
 */
public class SmsTelDetailActivity extends BaseActivity {

    //返回
    AppCompatImageView ivBack;
    //居中标题
    AppCompatTextView tvTileName;
    //服务图标
    AppCompatImageView ivServiceIcon;
    //服务名称(电话提醒服务1...)
    AppCompatTextView tvServiceName;
    //到期时间
    AppCompatTextView tvExpireTime;

    //记录次数
    AppCompatTextView tvRecordCount;
    //记录次数单位
    AppCompatTextView tvRecordCountUnit;
    //记录次数描述
    AppCompatTextView tvRecordCountBottom;
    //记录次数整体
    ViewGroup callRecordGroup;

    //剩余次数
    AppCompatTextView tvRemainCount;
    //剩余次数单位
    AppCompatTextView tvRemainCountUnit;
    //剩余次数描述
    AppCompatTextView tvRemainCountBottom;
    //剩余次数整体
    ViewGroup callRemainGroup;

    //设置号码数量
    AppCompatTextView tvSetNum;
    //设置号码数量描述
    AppCompatTextView tvSetNumBottom;

    // 电话号码设置头部
    ViewGroup phoneSetHeaderGroup;
    AppCompatTextView tvPhoneSetHeader;
    //接收电话号码标题
    AppCompatTextView tvPhoneNumKey;
    //接收电话号码
    AppCompatTextView tvPhoneNum;
    //号码未设置时提示窗
    ViewGroup noPhoneTipGroup;
    //已获取到电话号码，显示号码
    ViewGroup phoneSetGroup;

    //短信提醒 header
    ViewGroup typeSetHeaderGroup;
    AppCompatTextView tvMessageAlterHeader;
    //短信提醒  title
    AppCompatTextView tvAlertMessageKey;
    //短信提醒  content
    AppCompatTextView tvAlertMessage;
    //短信事务提醒  title
    AppCompatTextView tvOperateMessageKey;
    //短信事务提醒  content
    AppCompatTextView tvOperateMessage;
    //系统维护提醒  key
    AppCompatTextView tvSystemMessageKey;
    //系统维护提醒  content
    AppCompatTextView tvSystemMessage;
    //未设置时
    ViewGroup noMessageTypeSetGroup;
    //正常显示
    ViewGroup messageTypeSetGroup;

    // 设置整体容器
    ViewGroup settingGroup;

    //底部续费=》订购
    private Button btnPostponent;

    /**
     * Launch parameters taken from the `INPUT_DATA_KEY` extra; `loadData`, `updateUI` and every
     * click handler dereference it.
     */
    private Input input;
    /**
     * Loaded detail: null until the first response with a body arrives, replaced by each later
     * one, and changed in place by `onActivityResult`.
     */
    private SmsTelDetail serviceDetail;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sms_tel_detail;
    }

    @Override
    protected void initUIComponent() {
        ivBack =  findView(R.id.ivBack);
        tvTileName =  findView(R.id.tvTitle);
        ivServiceIcon =  findView(R.id.service_icon);
        tvServiceName =  findView(R.id.tvService_name);
        tvExpireTime =  findView(R.id.tvExpire_time);

        tvRecordCount =  findView(R.id.record_count);
        tvRecordCountUnit =  findView(R.id.record_count_unit);
        tvRecordCountBottom =  findView(R.id.record_count_bottom);
        callRecordGroup = findView(R.id.rl_call_record);

        callRemainGroup = (ViewGroup)findView(R.id.rl_call_remain);
        tvRemainCount =  findView(R.id.remain_count);
        tvRemainCountUnit = findView(R.id.remain_count_unit);
        tvRemainCountBottom =  findView(R.id.remain_count_bottom);

        tvSetNum =  findView(R.id.set_num);
        tvSetNumBottom =  findView(R.id.set_num_bottom);

        phoneSetHeaderGroup = findView(R.id.phone_set_header_group);
        tvPhoneSetHeader = findView(R.id.phone_set_header);
        tvPhoneNumKey =  findView(R.id.phone_num_key);
        tvPhoneNum =  findView(R.id.phone_num);
        noPhoneTipGroup = findView(R.id.no_phone_tip_group);
        phoneSetGroup = findView(R.id.phone_set_group);

        typeSetHeaderGroup = findView(R.id.message_type_set_header_group);
        tvMessageAlterHeader =  findView(R.id.message_alter_set_header);
        tvAlertMessageKey =  findView(R.id.alert_message_key);
        tvAlertMessage =  findView(R.id.alert_message);
        tvOperateMessageKey =  findView(R.id.operate_message_key);
        tvOperateMessage =  findView(R.id.operate_message);
        tvSystemMessageKey =  findView(R.id.system_message_key);
        tvSystemMessage =  findView(R.id.system_message);
        noMessageTypeSetGroup = findView(R.id.no_message_type_set_group);
        messageTypeSetGroup = findView(R.id.message_type_set_group);

        settingGroup = findView(R.id.setting_group);

        btnPostponent = findView(R.id.btn_postponent);
    }

    @Override
    protected void processLogic() {
        loadData();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(view -> {
            // When the screen was opened with `needBackHome`, back goes up to the main activity
            // instead of returning to the previous screen.
            if (input.needBackHome) {
                navigateUpTo(new Intent(this,PNDZMainActivity.class));
            } else {
                this.finish();
            }
        });
        //进入拨打详情
        callRecordGroup.setOnClickListener(v -> {
            if (serviceDetail == null) return;
            // Passes the surplus count so the record list can show the same remaining figure as
            // this screen, without fetching it again.
            Intent intent = new Intent(this, SmsTelCallRecordActivity.class);
            SmsTelCallRecordActivity.Input input = new SmsTelCallRecordActivity.Input();
            input.serviceType=this.input.serviceItem.getServerType();
            input.serviceID=this.input.serviceItem.getId();
            input.terminalID=this.input.terminalID;
            input.remain =  serviceDetail.getSurplusCount();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        //剩余记录
        callRemainGroup.setOnClickListener(v -> {
            if (serviceDetail == null) return;
            // Opens the same record list with the same four values as the record group; only the
            // order of the assignments differs.
            Intent intent = new Intent(this, SmsTelCallRecordActivity.class);
            SmsTelCallRecordActivity.Input input = new SmsTelCallRecordActivity.Input();
            input.serviceType=this.input.serviceItem.getServerType();
            input.serviceID=this.input.serviceItem.getId();
            input.remain=this.serviceDetail.getSurplusCount();
            input.terminalID=this.input.terminalID;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        //电话号码设置
        phoneSetHeaderGroup.setOnClickListener(v -> {
            if (serviceDetail == null) return;
            // The phone-number header, the type header and the whole settings group all build this
            // same `Input`, so all three entry points open an identical settings screen.
            // `isConfig` carries `getIsSet`, which `updateUI` treats as configured only when it
            // equals 1.
            Intent intent = new Intent(this, SmsTelSettingActivity.class);
            SmsTelSettingActivity.Input input = new SmsTelSettingActivity.Input();
            input.serviceType=this.input.serviceItem.getServerType();
            input.terminalID=this.input.terminalID;
            input.isConfig =this.serviceDetail.getIsSet();

            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            // The result comes back through `onActivityResult`, which acts on the pop result code
            // whichever of the three settings launches produced it.
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });

        //类型设置
        typeSetHeaderGroup.setOnClickListener(v -> {
            if (serviceDetail == null) return;
            Intent intent = new Intent(this, SmsTelSettingActivity.class);
            SmsTelSettingActivity.Input input = new SmsTelSettingActivity.Input();
            input.serviceType=this.input.serviceItem.getServerType();
            input.terminalID=this.input.terminalID;
            input.isConfig =this.serviceDetail.getIsSet();

            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });

        //整体大设置栏设置
        settingGroup.setOnClickListener(v->{
            if (serviceDetail == null) return;
            Intent intent = new Intent(this, SmsTelSettingActivity.class);
            SmsTelSettingActivity.Input input = new SmsTelSettingActivity.Input();
            input.serviceType=this.input.serviceItem.getServerType();
            input.terminalID=this.input.terminalID;
            input.isConfig =this.serviceDetail.getIsSet();

            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });

        //订购
        btnPostponent.setOnClickListener(v->{
            //判断服务是否可用
            if(!input.serviceItem.isUpload()){
                showToast("该服务已下架,请联系服务商上架!");
                return;
            }
            // The monitor item carries only the terminal id, and the list holds that single
            // terminal, so the order applies to this terminal alone.
            MonitorItem monitorItem= new MonitorItem();
            monitorItem.setId(input.terminalID);
            List<Integer> list= new ArrayList<>();
            list.add(input.terminalID);

            Intent intent = new Intent(this, ServiceSelectActivity.class);
            // Unlike the record screen, which builds a new item from id and type, this passes the
            // full service item received in `input`.
            intent.putExtra("valueAddServiceItem",input.serviceItem);

            intent.putExtra("monitorItem",monitorItem);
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
     * Filled by whichever screen opens this one. `serviceItem` is required because its type and id
     * drive the request, the icon and every child screen, and `needBackHome` defaults to false,
     * which means a normal back.
     */
    public static class Input implements Serializable {
        public ValueAddServiceItem serviceItem;
        public int terminalID;
        public String terminalName;
        public boolean needBackHome = false;
    }

    private void loadData() {
        String accessToken = App.getInstance().getAccessToken();
        // Retrofit's `enqueue` on Android delivers the callback on the main thread, so
        // `onResponse` can update views directly.
        NetworkClient.getInstance().create(ManagerRestService.class)
                .getSmsTelDetail(accessToken,input.serviceItem.getServerType() ,input.terminalID)
                .enqueue(new Callback<NetResponse<SmsTelDetail>>() {
                    @Override
                    public void onResponse(Call<NetResponse<SmsTelDetail>> call, Response<NetResponse<SmsTelDetail>> response) {
                        dismissLoading();
                        // Retrofit gives a null body for a non-successful HTTP response, and then
                        // neither `serviceDetail` nor the views change.
                        NetResponse<SmsTelDetail> r = response.body();
                        if(r != null){
                            // serviceDetail is set only when the response has a body. The record,
                            // remaining and settings click handlers read it, so they do nothing
                            // until the detail has loaded; onActivityResult reads it after one of
                            // them has opened a screen.
                            serviceDetail =r.getData();
                            updateUI();
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<SmsTelDetail>> call, Throwable t) {
                        // After a failure `serviceDetail` keeps its previous value; on the first
                        // load it stays null and every guarded handler stays inert.
                        dismissLoading();
                    }
                });
    }

    // 设置完成返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== CustomConst.ActivityPopCode){
            // The settings screen must put a `SmsTelSettingDetail` under `POP_DATA_KEY` whenever
            // it returns the pop code, because this line unpacks it without a check.
            SmsTelSettingDetail result= (SmsTelSettingDetail)data.getSerializableExtra(CustomConst.POP_DATA_KEY);

            //更新本界面数据(使用第一个号码)
            serviceDetail.setTel(result.getFirstPhone());
            // Redraws everything from `serviceDetail`, so the new number appears and the tip panel
            // is hidden.
            updateUI();
        }
    }

    private void updateUI(){
        //设置图标
        if(input.serviceItem.getServerType() == CustomConst.ServiceType.ServiceTypePhone){
            ivServiceIcon.setImageResource(R.mipmap.phone_service_icon);
            tvRecordCountBottom.setText("拨打记录");
            tvRemainCountUnit.setText("分钟");
            tvRemainCountBottom.setText("电话余量");
        }else if(input.serviceItem.getServerType() == CustomConst.ServiceType.ServiceTypeSms) {
            ivServiceIcon.setImageResource(R.mipmap.sms_service_icon);
            tvRecordCountBottom.setText("发送记录");
            tvRemainCountUnit.setText("条");
            tvRemainCountBottom.setText("短信余量");
        }
        tvTileName.setText(input.terminalName);
        tvServiceName.setText(input.serviceItem.getServerTypeName());

        String date;
        String[] dateArray=new String[0];
        // Only the part before the first space of the end time is shown. A value of the form "day
        // time" shows the day, a value without a space or a missing detail shows the label alone,
        // and a null end time on a loaded detail would throw here.
        if(serviceDetail!=null){
            dateArray=serviceDetail.getEndTime().split(" ");
        }
        if(dateArray.length>1){
            date="到期时间:"+serviceDetail.getEndTime().split(" ")[0];
        }else {
            date="到期时间:";
        }
        tvExpireTime.setText(date);

        // Without a loaded detail the remaining fields keep their layout defaults.
        if(serviceDetail==null){
            return;
        }
        // The send count always uses the unit "次", for both phone and SMS services.
        String recordCount=String.valueOf(serviceDetail.getSendCount());
        tvRecordCount.setText(recordCount);
        tvRecordCountUnit.setText("次");

        //设置信息
        if(serviceDetail.getIsSet()==1){
            tvSetNum.setText("已配置");
        }else {
            tvSetNum.setText("未配置");
        }
        String remainCount=String.valueOf(serviceDetail.getSurplusCount());
        tvRemainCount.setText(remainCount);
        tvSetNumBottom.setText("设置号码>");

        //接收号码显示
        if(serviceDetail.getTel()==null){
            noPhoneTipGroup.setVisibility(View.VISIBLE);
            phoneSetGroup.setVisibility(View.GONE);
        }else {
            noPhoneTipGroup.setVisibility(View.GONE);
            phoneSetGroup.setVisibility(View.VISIBLE);

            tvPhoneNumKey.setText("接收电话号码");
            tvPhoneNum.setText(serviceDetail.getTel());
        }
    }
}
