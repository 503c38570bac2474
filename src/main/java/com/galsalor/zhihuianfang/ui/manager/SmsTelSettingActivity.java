/*
 * Loads the SMS or phone alert settings of one terminal from the server, lets the user edit three
 * contact numbers, three message-type switches and a list of time slots, and posts them back.
 * getExtraParams supplies the Input, loadData fetches a SmsTelSettingDetail into settingDetail,
 * and updateUI copies it onto the views. The switches, the slot adapter and the slot-editing
 * screen all write into that one shared settingDetail. It stays null until the first load
 * succeeds, so the guarded listeners do nothing until then. A successful save returns the edited
 * detail to the caller and closes the screen.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.SmsTelSettingDetail;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.adapter.SmsTelTimeAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.suke.widget.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsTelSettingActivity extends BaseActivity {

    /**
     * Read from the launching intent in getExtraParams. initUIComponent and loadData both read it,
     * so it has to be set before either of them runs.
     */
    private Input input;
    AppCompatImageView ivBack;
    AppCompatTextView tvTileName;

    EditText etContacts, etContacts1, etContacts2;

    AppCompatTextView remindTimeSection;
    RecyclerView recyclerView;
    SmsTelTimeAdapter adapter;

    SwitchButton swAlertMessage, swOperateMessage, swSystemMessage;

    Button btnSave;


    /**
     * Server copy of the settings being edited. It is null until loadData gets a response whose
     * body and data are both non-null, and it is never reset after that.
     */
    SmsTelSettingDetail settingDetail;

    /**
     * Launch parameters, passed as a serializable intent extra under INPUT_DATA_KEY.
     */
    public static class Input implements Serializable {

        /**
         * Compared with CustomConst.ServiceType.ServiceTypePhone to choose the title, and sent to
         * the server when loading.
         */
        int serviceType;
        int terminalID;
        /**
         * When 0, the loaded time slot list is replaced by a single default slot.
         */
        int isConfig;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sms_tel_set;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        tvTileName = (AppCompatTextView) findView(R.id.tvTitle);

        // Any service type other than the phone constant gets the SMS title.
        if (input.serviceType == CustomConst.ServiceType.ServiceTypePhone) {
            tvTileName.setText("电话设置");
        } else {
            tvTileName.setText("短信设置");
        }

        etContacts = (EditText) findView(R.id.etContacts);
        etContacts1 = (EditText) findView(R.id.etContacts1);
        etContacts2 = (EditText) findView(R.id.etContacts2);

        remindTimeSection = (AppCompatTextView) findView(R.id.remind_time_section_btn);
        adapter = new SmsTelTimeAdapter(this);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        swAlertMessage = (SwitchButton) findView(R.id.sw_alert_message);
        swOperateMessage = (SwitchButton) findView(R.id.sw_operate_message);
        swSystemMessage = (SwitchButton) findView(R.id.sw_system_message);

        btnSave = (Button) findView(R.id.btn_save);
    }

    @Override
    protected void processLogic() {
        loadData();
    }

    @Override
    protected void setListener() {

        // Writes the toggled state of row position into the matching entry of settingDetail's list
        // as 1 or 0. The adapter's rows must therefore stay in the same order as that list, which
        // is what updateUI and onActivityResult give it.
        adapter.setListener(new SmsTelTimeAdapter.SmsTelTimeAdapterListener() {
            @Override
            public void onSwitchChangeListener(Boolean arg, int position) {
                SmsTelSettingDetail.SettingTime settingTime = settingDetail.getSettingTimeList().get(position);
                settingTime.setIsSet(arg ? 1 : 0);
            }
        });

        ivBack.setOnClickListener((v) -> {
            finish();
        });


        // Each switch writes through to settingDetail at once. The null check covers toggles made
        // before loading finishes.
        swAlertMessage.setOnCheckedChangeListener((v, r) -> {
            if (settingDetail == null) return;
            settingDetail.setIsAlarm(r ? 1 : 0);
        });

        swOperateMessage.setOnCheckedChangeListener((v, r) -> {
            if (settingDetail == null) return;
            settingDetail.setIsOperation(r ? 1 : 0);
        });

        swSystemMessage.setOnCheckedChangeListener((v, r) -> {
            if (settingDetail == null) return;
            settingDetail.setIsSystem(r ? 1 : 0);
        });

        // Opens the time slot editor with the current slot list. Its result comes back through
        // onActivityResult under the same request code.
        remindTimeSection.setOnClickListener((v) -> {
            if (settingDetail == null) return;
            Intent intent = new Intent(this, SmsTelSetTimeListActivity.class);
            SmsTelSetTimeListActivity.Input input = new SmsTelSetTimeListActivity.Input();
            input.settingTimeList = settingDetail.getSettingTimeList();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });

        // Does nothing until the settings are loaded. The phones and switches are read again from
        // the views here, so the saved values match the screen even if a listener missed a change.
        btnSave.setOnClickListener((v) -> {
            if (settingDetail == null) return;

            settingDetail.setFirstPhone(etContacts.getText().toString());
            settingDetail.setSecondPhone(etContacts1.getText().toString());
            settingDetail.setThirdPhone(etContacts2.getText().toString());
            settingDetail.setIsAlarm(swAlertMessage.isChecked() ? 1 : 0);
            settingDetail.setIsOperation(swOperateMessage.isChecked() ? 1 : 0);
            settingDetail.setIsSystem(swSystemMessage.isChecked() ? 1 : 0);

            String accessToken = App.getInstance().getAccessToken();
            // Builds a separate copy of each slot for upload, so the time formatting below does
            // not alter the slots kept in settingDetail.
            List<SmsTelSettingDetail.SettingTime> submitTimeList = new ArrayList<>();
            for (SmsTelSettingDetail.SettingTime settingTime : settingDetail.getSettingTimeList()) {
                SmsTelSettingDetail.SettingTime submitSettingTime = new SmsTelSettingDetail.SettingTime();
                submitSettingTime.setID(settingTime.getID());
                submitSettingTime.setIsSet(settingTime.getIsSet());
                // A start time that already carries the fixed date prefix, as loaded from the
                // server, is sent unchanged. A short time from the editor or the default slot,
                // such as "08:30", is sent as the prefix, a space and "08:30:00". The end time
                // below follows the same rule.
                if (settingTime.getStartTime().contains("2000-01-01")) {
                    submitSettingTime.setStartTime(settingTime.getStartTime());
                } else {
                    submitSettingTime.setStartTime("2000-01-01 " + settingTime.getStartTime() + ":00");
                }

                if (settingTime.getEndTime().contains("2000-01-01")) {
                    submitSettingTime.setEndTime(settingTime.getEndTime());
                } else {
                    submitSettingTime.setEndTime("2000-01-01 " + settingTime.getEndTime() + ":00");
                }

                submitSettingTime.setIsMonday(settingTime.getIsMonday());
                submitSettingTime.setIsTuesday(settingTime.getIsTuesday());
                submitSettingTime.setIsWednesday(settingTime.getIsWednesday());
                submitSettingTime.setIsThursday(settingTime.getIsThursday());
                submitSettingTime.setIsFriday(settingTime.getIsFriday());
                submitSettingTime.setIsSaturday(settingTime.getIsSaturday());
                submitSettingTime.setIsSunday(settingTime.getIsSunday());
                submitTimeList.add(submitSettingTime);
            }


            // The slots go to the server as a single JSON array string argument.
            String settingTimes = new Gson().toJson(submitTimeList);
            Log.e("---", "settingTimes=" + settingTimes);
            // The time settings flag is always sent as 1 in this request.
            int isTimeSet = 1;
            NetworkClient.getInstance().create(ManagerRestService.class).setSmsTelServerSettingDetail(accessToken, settingDetail.getSettingId(), settingDetail.getFirstPhone(), settingDetail.getSecondPhone(), settingDetail.getThirdPhone(), settingDetail.getIsAlarm(), settingDetail.getIsSystem(), settingDetail.getIsOperation(), isTimeSet, settingTimes).enqueue(new Callback<NetResponse<String>>() {
                @Override
                public void onResponse(@NonNull Call<NetResponse<String>> call, @NonNull Response<NetResponse<String>> response) {
                    dismissLoading();
                    NetResponse<String> serverData = response.body();
                    // A null body only dismisses the loading state and leaves the screen open. A
                    // code other than 200 shows the server's message instead of closing.
                    if (serverData != null) {
                        if (serverData.getCode() == 200) {
                            showToast("保存成功");
                            Intent intent = new Intent();
                            // Hands the edited detail back to the caller with ActivityPopCode as
                            // the result code. Its slots keep the unformatted times, not the
                            // uploaded copies.
                            intent.putExtra(CustomConst.POP_DATA_KEY, settingDetail);
                            setResult(CustomConst.ActivityPopCode, intent);
                            finish();
                        } else {
                            showToast(serverData.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<NetResponse<String>> call, @NonNull Throwable t) {
                    dismissLoading();
                    showToast("保存失败");
                }
            });
        });

    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CustomConst.ActivityPushCode) {
            // Any result for this request code is read from POP_DATA_KEY. When it is present, its
            // slot list replaces the one in settingDetail and is shown again.
            SmsTelSetTimeListActivity.Input timeListInput = (SmsTelSetTimeListActivity.Input) data.getSerializableExtra(CustomConst.POP_DATA_KEY);
            if (timeListInput != null) {
                settingDetail.setSettingTimeList(timeListInput.settingTimeList);
                adapter.setData(settingDetail.getSettingTimeList());
            }

        }
    }

    /**
     * Fetches the settings for the service type and terminal given in input. A failure or an empty
     * response leaves settingDetail null, so the screen stays unfilled and save does nothing.
     */
    private void loadData() {

        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().create(ManagerRestService.class).getSmsTelServerSettingDetail(accessToken, input.serviceType, input.terminalID).enqueue(new Callback<NetResponse<SmsTelSettingDetail>>() {
            @Override
            public void onResponse(@NonNull Call<NetResponse<SmsTelSettingDetail>> call, @NonNull Response<NetResponse<SmsTelSettingDetail>> response) {
                dismissLoading();

                NetResponse<SmsTelSettingDetail> serverData = response.body();
                if (serverData != null && serverData.getData() != null) {
                    settingDetail = serverData.getData();
                    // The default slot covers every weekday from "00:00" to "23:59" and is
                    // enabled. Any slots the server returned are discarded.
                    if(input.isConfig == 0) {
                        SmsTelSettingDetail.SettingTime settingTime = new SmsTelSettingDetail.SettingTime();
                        settingTime.setIsMonday(1);
                        settingTime.setIsTuesday(1);
                        settingTime.setIsWednesday(1);
                        settingTime.setIsThursday(1);
                        settingTime.setIsFriday(1);
                        settingTime.setIsSaturday(1);
                        settingTime.setIsSunday(1);
                        settingTime.setStartTime("00:00");
                        settingTime.setEndTime("23:59");
                        settingTime.setIsSet(1);
                        List<SmsTelSettingDetail.SettingTime> settingList = new ArrayList<>();
                        settingList.add(settingTime);
                        settingDetail.setSettingTimeList(settingList);
                    }
                    updateUI();
                }
            }

            @Override
            public void onFailure(@NonNull Call<NetResponse<SmsTelSettingDetail>> call, @NonNull Throwable t) {
                dismissLoading();
            }
        });

    }

    /**
     * Copies settingDetail onto the views. A null phone leaves that field empty with an input
     * hint, and each switch is on only when its value is exactly 1.
     */
    private void updateUI() {
        String fPhone = settingDetail.getFirstPhone();
        String sPhone = settingDetail.getSecondPhone();
        String tPhone = settingDetail.getThirdPhone();

        if (fPhone != null) {
            etContacts.setText(fPhone);
        } else {
            etContacts.setHint("请输入联系人");
        }

        if (sPhone != null) {
            etContacts1.setText(sPhone);
        } else {
            etContacts1.setHint("请输入联系人");
        }

        if (tPhone != null) {
            etContacts2.setText(tPhone);
        } else {
            etContacts2.setHint("请输入联系人");
        }

        adapter.setData(settingDetail.getSettingTimeList());

        swAlertMessage.setChecked(settingDetail.getIsAlarm() == 1);
        swOperateMessage.setChecked(settingDetail.getIsOperation() == 1);
        swSystemMessage.setChecked(settingDetail.getIsSystem() == 1);

    }


}
