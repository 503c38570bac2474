/*
 * Shows one cloud-storage subscription: its package description, its expiry date and the device
 * name as the title. The model comes from the Intent's "model" extra, or, when it is absent and an
 * "item_id" is given, from a detail request. That request is followed by a service-list request
 * that finds the cloud-storage entry and updates Server_id and isUpload. load_data is started
 * before initView, and its callbacks write to the views that initView assigns. The upgrade button
 * opens the buy screen with Server_id and the model, and the playback button opens cloud playback
 * for the model's channel.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListItemModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZCloudStorageRequest;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.PlaybackActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PNDZCloudStorageInfoActivity extends AppCompatActivity {

    /**
     * Start from the Intent's "Server_id" and "IsUpload" extras; a successful service-list lookup
     * in load_data overwrites both.
     */
    private String Server_id;
    private boolean isUpload;

    private String item_id;

    private com.hjq.bar.TitleBar mTitleBar;
    private ConstraintLayout top_content_view;
    private TextView go_back_play_button;
    private TextView increase_service_button;
    private TextView cloud_storage_package_name_label;
    private TextView cloud_storage_expire_time_label;

    private PNDZCloudStorageListItemModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Server_id = getIntent().getStringExtra("Server_id");
        model = (PNDZCloudStorageListItemModel)getIntent().getSerializableExtra("model");
        isUpload = getIntent().getBooleanExtra("IsUpload", false);

        item_id = getIntent().getStringExtra("item_id");

        // Fetches only when an id is given and no model came with the Intent; a model passed in
        // the Intent is used as it is, without a refresh.
        if (item_id != null && model == null)
            load_data();

        initView();
        initListener();
    }

    /**
     * Chains two requests: the detail request fills the model, title and labels, and only on its
     * success is the service list requested to find the upgrade target.
     */
    private void load_data() {
        PNDUIUtils.showLoading(this);
        PNDZCloudStorageRequest.get_cloudstorage_detail(item_id,
                new PNDZCloudStorageRequest.get_cloudstorage_detail_Callback() {
            @Override
            public void onSuccess(PNDZCloudStorageListItemModel model) {
                PNDUIUtils.dismissLoading(PNDZCloudStorageInfoActivity.this);

                PNDZCloudStorageInfoActivity.this.model = model;

                setup_title();
                cloud_storage_package_name_label.setText(model.getDetail());

                String end = PNDZCloudStorageInfoActivity.this.model.getEndTime();

                // Adds the expiry suffix to the date part: a 19-character timestamp keeps its
                // first 10 characters, and a shorter string is kept whole before the suffix.
                if (end.length() >= 10) {
                    end = end.substring(0, 10) + "到期";
                }
                else {
                    end = end + "到期";
                }

                cloud_storage_expire_time_label.setText(end);

                String token = App.getInstance().getAccessToken();

                // The service list is fetched through Retrofit's enqueue with the stored access
                // token; an empty body or a code other than 200 leaves Server_id, isUpload and the
                // button unchanged.
                NetworkClient.getInstance().create(ManagerRestService.class).getManagerList(token, null, 1)
                        .enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
                            @Override
                            public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                                PNDLogger.logCustomMessage("getManagerList");
                                NetResponse<List<ValueAddServiceItem>> list = response.body();
                                if (list == null)
                                    return;

                                if (list.getCode() != 200) {
                                    //加载数据失败
                                    return;
                                }

                                // Takes the first entry whose type name equals the cloud-storage
                                // label; if there is none, the values from the Intent stay in
                                // place.
                                ValueAddServiceItem add_item = list.getData().stream().filter(o -> {
                                    if ("云存储".equals(o.getServerTypeName())) {
                                        return true;
                                    }

                                    return false;
                                }).findFirst().orElse(null);

                                if (add_item == null)
                                    return;

                                if (add_item != null && add_item.getServerTypeName().equals("云存储")) {
                                    //云存储
                                    Server_id = add_item.getId();
                                    isUpload = add_item.isUpload();

                                    // Repeats the visibility rule from initView, because isUpload
                                    // may have changed; the button shows only for role 3 or 4 with
                                    // upload allowed.
                                    if (RoleManager.getInstance().getRoleID() == 3 || RoleManager.getInstance().getRoleID() == 4) {
                                        if (isUpload) //设备可以升级
                                            increase_service_button.setVisibility(View.VISIBLE);
                                        else //设备不能升级
                                            increase_service_button.setVisibility(View.GONE);
                                    }
                                    else
                                        increase_service_button.setVisibility(View.GONE);

                                }
                            }

                            // A network failure is ignored, and the button keeps the visibility
                            // set in initView.
                            @Override
                            public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {
                                //加载数据失败
                            }
                        });
            }

            @Override
            public void onFailure(Exception error) {
                // The loading indicator is dismissed on both success and failure, and the failure
                // also shows the error message in a toast.
                PNDUIUtils.dismissLoading(PNDZCloudStorageInfoActivity.this);
                PNDUIUtils.showToast("获取详情失败:" + error.getMessage(), PNDZCloudStorageInfoActivity.this);
            }
        });
    }

    private void initListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });

        increase_service_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PNDZCloudStorageInfoActivity.this, PNDZCloudStorageBuyActivity.class);

                intent.putExtra("Server_id", Server_id);

                // The buy screen takes a list under "model_array", so the single model is wrapped
                // in an ArrayList, which is Serializable, as the extra requires.
                List<PNDZCloudStorageListItemModel> models = new ArrayList<>();
                models.add(model);
                intent.putExtra("model_array", (Serializable)models);

                startActivity(intent);
            }
        });

        go_back_play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dereferences model, so it does nothing until model is set, either from the
                // Intent or from a finished fetch.
                if (model == null)
                    return;
                // Plays the device's last recorded video from cloud storage, using the model's
                // terminal, address and channel.
                Intent intent = new Intent(PNDZCloudStorageInfoActivity.this, PlaybackActivity.class);
                PlaybackActivity.Input input = new PlaybackActivity.Input();
                input.terminalID = model.getTerminalId();
                input.isPlayLastVideo = true;
                input.ipAddress = model.getIpaddress();
                input.channelNumber = model.getChannelNo();
                input.is_cloud_storage_enter = true;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // Must run before any findViewById, because the lookups below depend on this layout.
        setContentView(R.layout.activity_pndzcloud_storage_info);

        mTitleBar = (com.hjq.bar.TitleBar) findViewById(R.id.title_bar);

        top_content_view = findViewById(R.id.top_content_view);

        // Gives the top panel a rounded, bordered background built in code.
        GradientDrawable top_content_view_fill = PNDUIUtils.cornerRadius(this, 4, Color.parseColor("#dddddd"),
                1, Color.parseColor("#ffffff"));

        top_content_view.setBackground(top_content_view_fill);

        go_back_play_button = findViewById(R.id.go_back_play_button);
        PNDUIUtils.setRoundedCorners(go_back_play_button, 15.0f, Color.parseColor("#4084F3"));

        increase_service_button = findViewById(R.id.increase_service_button);
        PNDUIUtils.setRoundedCorners(increase_service_button, 22.0f, Color.parseColor("#4084F3"));

        // Uses the isUpload value from the Intent; load_data applies the same rule again once the
        // service list arrives.
        if (RoleManager.getInstance().getRoleID() == 3 || RoleManager.getInstance().getRoleID() == 4) {
            if (isUpload) //设备可以升级
                increase_service_button.setVisibility(View.VISIBLE);
            else //设备不能升级
                increase_service_button.setVisibility(View.GONE);
        }
        else
            increase_service_button.setVisibility(View.GONE);

        cloud_storage_package_name_label = findViewById(R.id.cloud_storage_package_name_label);
        // Empty until a model exists; the success path of load_data fills it in later.
        if (model != null)
            cloud_storage_package_name_label.setText(model.getDetail());
        else
            cloud_storage_package_name_label.setText("");

        cloud_storage_expire_time_label = findViewById(R.id.cloud_storage_expire_time_label);

        if (model == null) {
            cloud_storage_expire_time_label.setText("");
        } else {
            String end = model.getEndTime();

            if (end.length() >= 10) {
                end = end.substring(0, 10) + "到期";
            }
            else {
                end = end + "到期";
            }

            cloud_storage_expire_time_label.setText(end);
        }

        setup_title();

    }

    /**
     * Does nothing while the model is null; it runs once in initView and again after a fetched
     * model arrives.
     */
    private void setup_title() {
        if (model != null)
            mTitleBar.setTitle(model.getTerminalName());
    }
}
