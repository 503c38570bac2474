/*
 * Reads the device from an Input passed in the intent, then loads the alarm number list and the
 * spoken-call settings from the device settings service and fills the screen with them. Every call
 * goes through request, which shows loading, hands the data of a code-200 response to a callback
 * on the main thread and shows a toast otherwise. Alarm numbers are drawn as rows built in code.
 * editingNumber carries the slot being edited from a row tap to saveUrgent, and each successful
 * change reloads the list, so both the rows and the free-slot search reflect the server's state.
 * telPlayModel keeps the last loaded play settings, whose id and text are reused when saving.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.RemoteTelPlayModel;
import com.galsalor.zhihuianfang.model.UrgentListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone settings of a remote alarm device: the alarm numbers it calls (add, edit, delete one,
 * delete all), the text it speaks on such a call and how many times (set, or back to the
 * default), and the call volume. Devices that cannot take a custom text (Input.canSetContent
 * false) only show it.
 */
public class RemotePhoneSettingActivity extends BaseActivity {

    /**
     * Passed as the source argument of the play-setting, play-reset and volume calls.
     */
    static int AndroidSource = 4;

    private LinearLayout ll_urgent_list;
    private TextView tv_urgent_empty;
    private EditText et_urgent_name;
    private EditText et_urgent_tel;
    private Button btn_save_urgent;
    private Button btn_clear_urgent;
    private EditText et_play_content;
    private EditText et_play_count;
    private Button btn_save_play;
    private Button btn_reset_play;
    private EditText et_volume;
    private Button btn_save_volume;

    /**
     * Null when the intent or its extra is missing; processLogic then returns without loading
     * anything.
     */
    private Input input;
    /**
     * Replaced on each list load; nextUrgentNumber searches it for a free slot, so a new number's
     * slot depends on the last loaded list.
     */
    private List<UrgentListModel> urgentList = new ArrayList<>();
    /**
     * Null until a getTelPlay call succeeds with data.
     */
    private RemoteTelPlayModel telPlayModel;
    /** The number (slot) of the alarm number being edited; null while adding a new one. */
    private String editingNumber;

    public static class Input implements Serializable {
        public int deviceID;
        public boolean canSetContent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_phone_setting;
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    protected void initUIComponent() {
        ll_urgent_list = findView(R.id.ll_urgent_list);
        tv_urgent_empty = findView(R.id.tv_urgent_empty);
        et_urgent_name = findView(R.id.et_urgent_name);
        et_urgent_tel = findView(R.id.et_urgent_tel);
        btn_save_urgent = findView(R.id.btn_save_urgent);
        btn_clear_urgent = findView(R.id.btn_clear_urgent);
        et_play_content = findView(R.id.et_play_content);
        et_play_count = findView(R.id.et_play_count);
        btn_save_play = findView(R.id.btn_save_play);
        btn_reset_play = findView(R.id.btn_reset_play);
        et_volume = findView(R.id.et_volume);
        btn_save_volume = findView(R.id.btn_save_volume);
    }

    @Override
    protected void processLogic() {
        if (input == null) {
            return;
        }
        // Only the text field is disabled; the count field and the play buttons stay usable.
        et_play_content.setEnabled(input.canSetContent);
        loadUrgentList();
        loadTelPlay();
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());
        btn_save_urgent.setOnClickListener(v -> saveUrgent());
        btn_clear_urgent.setOnClickListener(v -> new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定删除全部报警电话？")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("删除", (dialog, index) -> {
                    dialog.dismiss();
                    // A successful delete-all reloads the list, which then shows the empty view.
                    request(service().delaAllUrgent(token(), input.deviceID), data -> loadUrgentList());
                })
                .create(R.style.DialogTheme2).show());
        btn_save_play.setOnClickListener(v -> saveTelPlay());
        btn_reset_play.setOnClickListener(v ->
                request(service().telPlayReset(token(), AndroidSource, input.deviceID), data -> {
                    // The settings are loaded again so the inputs show the restored values.
                    showToast("已恢复默认");
                    loadTelPlay();
                }));
        btn_save_volume.setOnClickListener(v -> {
            Integer volume = parseIntOrNull(et_volume.getText().toString());
            // Example: "abc" or "" parses to null and "-1" to -1, and both are rejected; "0" is
            // accepted, and no upper limit is checked here.
            if (volume == null || volume < 0) {
                showToast("请输入合法的音量");
                return;
            }
            request(service().setAlertTelVolume(token(), volume, input.deviceID, AndroidSource), data -> showToast("保存成功"));
        });
    }

    private void loadUrgentList() {
        request(service().urgentList(token(), input.deviceID), data -> {
            // A null list is treated as empty, so the empty view shows.
            urgentList = data != null ? data : new ArrayList<>();
            updateUrgentList();
        });
    }

    private void loadTelPlay() {
        request(service().getTelPlay(token(), AndroidSource, input.deviceID), data -> {
            telPlayModel = data;
            // With null data the inputs keep whatever they hold.
            if (data != null) {
                et_play_content.setText(data.getPlayContent());
                et_play_count.setText(String.valueOf(data.getPlayCount()));
            }
        });
    }

    private void updateUrgentList() {
        // Rows are rebuilt from scratch each time, so earlier row views and their listeners are
        // dropped.
        ll_urgent_list.removeAllViews();
        tv_urgent_empty.setVisibility(urgentList.isEmpty() ? View.VISIBLE : View.GONE);
        float density = getResources().getDisplayMetrics().density;
        for (UrgentListModel model : urgentList) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Example: 8 dp at density 3 gives 24 px of padding on each side.
            int pad = (int) (8 * density);
            row.setPadding(pad, pad, pad, pad);

            TextView text = new TextView(this);
            // Width 0 with weight 1 lets the text take all the space left of the delete label.
            text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // A null name shows as blank before the number.
            text.setText(String.format("%s  %s", model.getName() != null ? model.getName() : "", model.getTel()));
            text.setTextColor(Color.parseColor("#FF333333"));
            // Tapping the number loads it into the inputs, and saving then replaces it.
            text.setOnClickListener(v -> {
                editingNumber = model.getNumber();
                et_urgent_name.setText(model.getName());
                et_urgent_tel.setText(model.getTel());
                btn_save_urgent.setText("保存修改");
            });
            row.addView(text);

            TextView delete = new TextView(this);
            delete.setText("删除");
            delete.setTextColor(Color.parseColor("#FFE55046"));
            delete.setOnClickListener(v -> request(service().delUrgent(token(), model.getNumber(), input.deviceID), data -> {
                // If the deleted row is the one being edited, the inputs are reset so a later save
                // adds a new number instead of targeting the removed slot.
                if (model.getNumber() != null && model.getNumber().equals(editingNumber)) {
                    clearUrgentInput();
                }
                loadUrgentList();
            }));
            row.addView(delete);
            ll_urgent_list.addView(row);
        }
    }

    private void saveUrgent() {
        String name = et_urgent_name.getText().toString().trim();
        String tel = et_urgent_tel.getText().toString().trim();
        // Example: "123-456" is rejected for the dash, "123456" passes; only the ends are trimmed,
        // and the name may be empty.
        if (TextUtils.isEmpty(tel) || !TextUtils.isDigitsOnly(tel)) {
            showToast("请输入合法的电话号码");
            return;
        }
        // Editing reuses the stored slot; adding takes the lowest slot that is free in the current
        // list.
        String number = editingNumber != null ? editingNumber : nextUrgentNumber();
        request(service().updateUrgents(token(), name, tel, number, input.deviceID), data -> {
            showToast("保存成功");
            clearUrgentInput();
            loadUrgentList();
        });
    }

    /** The lowest number (slot) from 1 up that no alarm number uses yet. */
    String nextUrgentNumber() {
        // Example: with slots "1", "2" and "4" in use, 1 and 2 are found taken and 3 is not, so
        // "3" is returned.
        int number = 1;
        while (true) {
            boolean used = false;
            for (UrgentListModel model : urgentList) {
                // Compared as strings, so a slot stored as "01" does not count as 1.
                if (String.valueOf(number).equals(model.getNumber())) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return String.valueOf(number);
            }
            number++;
        }
    }

    private void clearUrgentInput() {
        // Clearing editingNumber switches saveUrgent back to adding a new number.
        editingNumber = null;
        et_urgent_name.setText("");
        et_urgent_tel.setText("");
        btn_save_urgent.setText("添加号码");
    }

    private void saveTelPlay() {
        Integer count = parseIntOrNull(et_play_count.getText().toString());
        // Example: "" and "0" are rejected, "1" is accepted.
        if (count == null || count < 1) {
            showToast("请输入合法的播报次数");
            return;
        }
        String content = et_play_content.getText().toString();
        // A device that cannot take a custom text keeps the one it has.
        if (!input.canSetContent && telPlayModel != null) {
            // The text sent is the one last loaded, not what the disabled field shows.
            content = telPlayModel.getPlayContent();
        }
        // With nothing loaded yet, the request goes out with a null play id.
        String playId = telPlayModel != null ? telPlayModel.getPlayId() : null;
        request(service().telPlaySet(token(), playId, input.deviceID, AndroidSource, count, content), data -> {
            showToast("保存成功");
            loadTelPlay();
        });
    }

    private XdafDeviceSettingService service() {
        // A service is created through the shared client on every call.
        return NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class);
    }

    private static String token() {
        // Read at each request, so each call carries the token current at that moment.
        return App.getInstance().getAccessToken();
    }

    /**
     * Sends the request with the loading shown; a code of 200 hands the data on, anything else
     * shows the server's message or the error.
     */
    private <T> void request(Single<NetResponse<T>> single, Consumer<T> onSuccess) {
        // Only the callbacks are moved to the main thread; where the request itself runs is left
        // to the Single.
        single.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<T>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept in the inherited disposables collection.
                        disposables.add(d);
                        // Shown on subscribe and dismissed first thing in both onSuccess and
                        // onError.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<T> response) {
                        dismissLoading();
                        if (response.getCode() == 200) {
                            // An exception thrown by the callback is caught here and shown as a
                            // toast.
                            try {
                                onSuccess.accept(response.getData());
                            } catch (Throwable e) {
                                showToast(e.getMessage());
                            }
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    private static Integer parseIntOrNull(String text) {
        try {
            // Example: " 12 " gives 12, while "" or "1.5" throws NumberFormatException and gives
            // null.
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
