/*
 * Shows one device's type, model and picture, plus its configuration entries in a three-column
 * grid, for the ID passed as the "deviceID" intent extra. onCreate starts a single
 * get_device_productparameter request. On success it fills the text views, the adapter list and
 * the image from the returned model; on failure it shows a toast. loadInfoData runs right after
 * super.onCreate and reads deviceID and the views, so those must already be set by then.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.ui.Terminal.Adapter.PNDZDeviceAbilityListRecyclerviewAdpater;
import com.galsalor.zhihuianfang.ui.Terminal.Model.PNDZProductparameterModel;
import com.galsalor.zhihuianfang.ui.Terminal.Request.PNDTerminalRequest;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

public class PNDZDeviceAbilityListActivity extends BaseActivity {

    RecyclerView recycler_view;
    PNDZDeviceAbilityListRecyclerviewAdpater recyclerview_adpater;
    TextView device_number_textview,device_no_textview;
    ImageView device_imageview;
    private ImageView iv_back;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pndzdevice_ability_list;
    }

    @Override
    protected void getExtraParams() {
        // A missing extra leaves the ID at 0, and that value is still sent in the request.
        deviceID = getIntent().getIntExtra("deviceID", 0);
    }

    @Override
    protected void initUIComponent() {
        recycler_view = findViewById(R.id.recycler_view);

        device_number_textview = findViewById(R.id.device_number_textview);
        device_no_textview = findViewById(R.id.device_no_textview);

        device_imageview = findViewById(R.id.device_imageview);

        // Configuration entries are laid out three per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recycler_view.setLayoutManager(manager);

        iv_back = findViewById(R.id.iv_back);
        recyclerview_adpater = new PNDZDeviceAbilityListRecyclerviewAdpater();
        recycler_view.setAdapter(recyclerview_adpater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadInfoData();

    }

    int deviceID = 0;
    PNDZProductparameterModel productparameterModel;
    private void loadInfoData() {
        showLoading();
        PNDTerminalRequest.get_device_productparameter(deviceID, new PNDTerminalRequest.get_device_productparameterCallback() {
            @Override
            public void onSuccess(PNDZProductparameterModel model) {
                dismissLoadingPost();

                productparameterModel = model;

                device_number_textview.setText(model.getDeviceType());
                device_no_textview.setText(model.getDeviceModel());
                // The adapter receives the model's config list directly, in the order the model
                // returns it.
                recyclerview_adpater.setModelList(model.getConfigList());

                // The image load is skipped when the activity is already destroyed, because the
                // response can arrive after the screen has closed.
                if (!isDestroyed()) {
                    Glide.with(PNDZDeviceAbilityListActivity.this)
                            .load(model.getDeviceImage())
                            .into(device_imageview);
                }
            }

            @Override
            public void onFailure(Exception e) {
                dismissLoadingPost();

                // The exception may be null, so a fixed message is shown in that case.
                if (e != null) {
                    PNDLogger.logCustomMessage(e.getMessage());
                    showToast(e.getMessage());
                } else {
                    showToast("请求出错");
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // The back arrow only closes this screen.
        iv_back.setOnClickListener(v -> {
            finish();
        });
    }

}
