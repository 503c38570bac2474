/*
 * Collects GB28181 video channels to attach to an existing device and submits them in one request.
 * The title bar's right button opens GBDeviceListActivity for multiple selection, and the returned
 * device IDs become rows in a RecyclerView. In each row the user types a channel name and picks a
 * device type from a bottom picker, whose list is fetched from the server on demand and cached in
 * model. The Next button checks every row, serializes them with Gson and posts the JSON, then
 * shows a dialog offering to add more or go to the main screen. currentIndex links a tap on a row
 * to the later picker callback.
 */
package com.galsalor.zhihuianfang.ui.mine.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.GBDeviceTypeModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceVideoService;
import com.galsalor.zhihuianfang.networkservice.XdafGB28181Service;
import com.galsalor.zhihuianfang.ui.addDevice.AddDevice2ManualInputActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.deviceVideo.AddDeviceVideoParam;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class GBNVRDeviceAddVideoActivity extends BaseActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    /**
     * Holds one ViewModel per selected device; its data list is the only source the submit step
     * reads.
     */
    private Adapter mAdapter = null;
    /**
     * Caches the device type list after the first successful fetch, so later picker opens skip the
     * network.
     */
    private Model model = new Model();
    /**
     * Position of the row whose device type picker is open; -1 means no row is waiting, and the
     * picker callback ignores selections in that state.
     */
    private int currentIndex = -1;
    private QMUIRoundButton btnNext;
    /**
     * Set from the launching intent in getExtraParams; stays null when there is no intent.
     */
    private Input input;

    /**
     * Launch argument; deviceID is sent as the DeviceId of the add request, so every channel added
     * here is attached to this one device.
     */
    public static class Input implements Serializable {
        public int deviceID;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gb_add_video;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recyclerView);
        btnNext = findViewById(R.id.btn_next);
    }

    @Override
    protected void processLogic() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        // Receives the string array of device IDs chosen in GBDeviceListActivity and appends one
        // blank row per ID through addData. Repeated picks add to the existing rows instead of
        // replacing them, so the same ID can appear twice.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    String[] deviceIDs = result.getData().getStringArrayExtra(CustomConst.POP_DATA_KEY);
                    // Each new row starts with only deviceID set; the row's EditText and the type
                    // picker fill in the channel name and device type later.
                    List<ViewModel> models = Arrays.asList(deviceIDs).stream().map(deviceID -> {
                        ViewModel viewModel = new ViewModel();
                        viewModel.deviceID = deviceID;
                        return viewModel;
                    }).collect(Collectors.toList());

                    mAdapter.addData(models);

                }
            }
        });

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                // navigateUpTo finishes this screen, and if the main activity is already in the
                // task it also finishes everything above it.
                Intent adoptIntent = new Intent(GBNVRDeviceAddVideoActivity.this, PNDZMainActivity.class);
                navigateUpTo(adoptIntent);
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // Asks the list screen for multiple selection of non-NVR devices; the result comes
                // back in the launcher callback above.
                GBDeviceListActivity.Input input = new GBDeviceListActivity.Input();
                input.multiChoice = true;
                input.isNVR = false;
                Intent intent = new Intent(GBNVRDeviceAddVideoActivity.this, GBDeviceListActivity.class);
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                launcher.launch(intent);
            }
        });

        btnNext.setOnClickListener(v -> {
            requestAddGBVideo();
        });

        // Only these two child views report clicks; any other touch in a row goes to its own
        // widget, such as the channel name EditText.
        mAdapter.addChildClickViewIds(R.id.ed_device_type, R.id.btn_delete);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Hides the keyboard first so it does not cover the bottom picker or stay open
                // after a row is deleted.
                CommonUtil.hideInputMethod(GBNVRDeviceAddVideoActivity.this, getCurrentFocus());
                if (view.getId() == R.id.ed_device_type) {
                    // Stored here because the picker callback gets only the chosen option index,
                    // not the row it belongs to.
                    currentIndex = position;
                    showBottomGB28181DeviceType();
                } else if (view.getId() == R.id.btn_delete){
                    adapter.removeAt(position);
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (null != intent) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Fetches the GB28181 device types and caches them in model. Success shows nothing, so the
     * picker opens only when the user taps the type field again. A failed code or an error shows a
     * toast and leaves the cache null, so the next tap retries the fetch.
     */
    private void requestGBDeviceTypeList() {
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafGB28181Service.class)
                .getGBDeviceType(accessToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<GBDeviceTypeModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<GBDeviceTypeModel>> response) {
                        dismissLoading();
                        if (response.isNormalCode()) {
                            model.gbDeviceTypeModels = response.getData();
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    private void requestAddGBVideo() {
        // With no rows the request is skipped and the success dialog appears at once, so the user
        // can leave the screen without adding anything.
        if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
            showSuccessDialog();
            return;
        }

        AddGBVideoModel addGBVideoModel = new AddGBVideoModel();
        // Reads input, so this path needs the intent extra loaded in getExtraParams.
        addGBVideoModel.DeviceId = input.deviceID;
        // All-or-nothing check: a row missing its channel name, device type or device ID stops the
        // loop with a toast, and nothing is sent. With rows A, B and C where B has no type, A is
        // built, the toast appears at B, and C is never checked.
        for (ViewModel model : mAdapter.getData()) {
            Log.e("---", "model==" + model);
            if (!TextUtils.isEmpty(model.channelName) && model.deviceTypeModel != null && model.deviceID != null) {
                AddGBVideoModel.VideoModel videoModel = new AddGBVideoModel.VideoModel();
                // Each entry is tagged with the GB28181 protocol id and carries the chosen type
                // id, the typed channel name as Passageway and the device ID as SerialNumber.
                videoModel.VideoProtocol = AddDeviceVideoParam.DeviceVideoType.video_gb28181.getId();
                videoModel.GBDeviceType = model.deviceTypeModel.getId();
                videoModel.Passageway = model.channelName;
                videoModel.SerialNumber = model.deviceID;
                addGBVideoModel.Vedios.add(videoModel);
            } else {
                showToast("请检查通道名称和设备类型是否填写完整");
                return;
            }
        }
        // Gson writes fields under their Java names, so DeviceId, Vedios, GBDeviceType,
        // Passageway, SerialNumber and VideoProtocol are the keys the server receives. The whole
        // JSON text is sent as the single JosnString parameter.
        String s = new Gson().toJson(addGBVideoModel);
        HashMap<String, Object> params = new HashMap<>();
        params.put("JosnString", s);

        NetworkClient.getInstance()
                .rxCreate(XdafDeviceVideoService.class)
                .addGB28181Video(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        dismissLoading();
                        if (response.isNormalCode()) {
                            // The dialog appears only for a normal response code; any other code
                            // shows the server message and keeps the rows for another try.
                            showSuccessDialog();
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    private void showSuccessDialog() {
        // Reuses the common dialog layout, hiding its text input and relabelling the two buttons
        // for this outcome.
        QMUIDialog dialog = new QMUIDialog(this);
        dialog.setContentView(R.layout.dialog_layout_common);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);

        dialog.findViewById(R.id.et_content).setVisibility(View.GONE);
        tvTitle.setText("添加成功");
        tvContent.setText("设备已经添加成功了");
        tvCancel.setText("继续添加");
        tvConfirm.setText("去终端查看");

        // Continue adding navigates up to the manual input screen, finishing this screen and any
        // others above that one in the back stack.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //返回上一页，并且清空堆栈
                Intent adoptIntent = new Intent(GBNVRDeviceAddVideoActivity.this, AddDevice2ManualInputActivity.class);
                navigateUpTo(adoptIntent);
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent adoptIntent = new Intent(GBNVRDeviceAddVideoActivity.this, PNDZMainActivity.class);
                navigateUpTo(adoptIntent);
            }
        });
        dialog.show();
    }

    /**
     * Needs the cached type list. While it is still null, a tap only starts the fetch, and
     * currentIndex stays set to the tapped row.
     */
    private void showBottomGB28181DeviceType() {
        if (model.gbDeviceTypeModels == null) {
            requestGBDeviceTypeList();
        } else {
            OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 indexes the same cached list that was passed to setPicker, so the
                    // chosen element is read straight from it; for example, picking the third
                    // entry gives options1 = 2 and gbDeviceTypeModels.get(2).
                    if (currentIndex >= 0) {
                        GBDeviceTypeModel model = GBNVRDeviceAddVideoActivity.this.model.gbDeviceTypeModels.get(options1);
                        mAdapter.getData().get(currentIndex).deviceTypeModel = model;
                        mAdapter.notifyItemChanged(currentIndex);
                        // Reset so that a later selection without a new row tap changes no row.
                        currentIndex = -1;
                    }
                }
            })
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setCancelColor(0xFF535353)
                    .setSubmitColor(0xFF535353)
                    .build();


            pvOptions.setPicker(model.gbDeviceTypeModels);
            pvOptions.show();
        }
    }

    /**
     * Per-screen cache of server data, shared by the fetch and the picker.
     */
    static class Model {
        public List<GBDeviceTypeModel> gbDeviceTypeModels;
    }

    /**
     * Binds each ViewModel to a row view and writes the channel name back into the model as the
     * user types, which is how requestAddGBVideo sees the input.
     */
    class Adapter extends BaseQuickAdapter<ViewModel, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_gb_add_video);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, final ViewModel model) {
            holder.setText(R.id.ed_channel_name, model.channelName);
            if(model.deviceTypeModel != null) {
                holder.setText(R.id.ed_device_type, model.deviceTypeModel.getDeviceTypeName());
            }else {
                // Cleared on purpose because a recycled row view may still show the previous row's
                // type.
                holder.setText(R.id.ed_device_type, null);
            }
            holder.setText(R.id.tv_device_id_value, model.deviceID);

            EditText editText = holder.getView(R.id.ed_channel_name);
            // The old watcher, kept in the tag, belongs to whichever row last used this view. It
            // must be removed before setText, or setting this row's name would fire it and
            // overwrite the other row's channelName. For example, a view reused from row 0 for row
            // 5 would copy row 5's name into row 0.
            if (editText.getTag() instanceof TextWatcher) {
                editText.removeTextChangedListener((TextWatcher) editText.getTag());
            }
            editText.setText(model.channelName);
            // The new watcher captures this row's model, so edits always go to the row being
            // shown; it is kept in the tag for the next rebind or detach.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    model.channelName = s.toString();
                }
            };
            editText.addTextChangedListener(watcher);
            editText.setTag(watcher);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            EditText editText = holder.getView(R.id.ed_channel_name);
            // Removing before adding keeps the watcher registered only once, even if it was still
            // attached.
            if (editText != null && editText.getTag() instanceof TextWatcher) {
                editText.removeTextChangedListener((TextWatcher) editText.getTag());
                editText.addTextChangedListener((TextWatcher) editText.getTag());
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // A detached view stops writing text into its model until it is attached again or
            // rebound.
            EditText editText = holder.getView(R.id.ed_channel_name);
            if (editText != null) {
                if (editText.getTag() instanceof TextWatcher) {
                    editText.removeTextChangedListener((TextWatcher) editText.getTag());
                }
            }
        }
    }

    /**
     * One row holds the device ID from the list screen, the type chosen in the bottom picker and
     * the typed channel name; a row is sent only when all three are set.
     */
    static class ViewModel {
        GBDeviceTypeModel deviceTypeModel;
        String deviceID;
        String channelName;
    }

    /**
     * Request body serialized by Gson; the field names are the JSON keys, and Vedios gathers one
     * VideoModel per row.
     */
    static class AddGBVideoModel {
        int DeviceId;
        List<VideoModel> Vedios = new ArrayList<>();

        static class VideoModel {
            public int GBDeviceType;
            public String Passageway;
            public String SerialNumber;
            public int VideoProtocol;
        }

    }
}
