/*
 * Shows the pan presets of one device channel in a two-column grid and lets the user edit or
 * delete them through PanPresetPresenter. onCreate reads devId, chnId and videoId from the intent,
 * then builds the presenter with a view callback, sets up the grid and requests the list. Each
 * add, delete, rename, goto or arming result requests the list again. Each list result replaces
 * dataSource and passes it to the adapter. Leaving through the title bar or the system back button
 * sends the ACTION_REFRESH_PRESET_DATA broadcast first.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.DevSDK.XM.PanPresetPresenter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPreSetGridItem;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPresetListContract;
import com.galsalor.zhihuianfang.ui.VideoPlay.View.PresetViewHolder;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.PresetAdapter;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.PresetPositionDialog;
import com.galsalor.zhihuianfang.ui.widget.GridSpacingItemDecoration;
import com.galsalor.zhihuianfang.utils.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PresetActivity extends AppCompatActivity implements PresetViewHolder.Listener {
    private RecyclerView recyclerView;
    private PresetAdapter adapter;
    private String devId;
    private int chnId;
    /**
     * Read from the "videoId" extra and passed to the presenter constructor.
     */
    private int diveoId;
    private PanPresetPresenter presenter;

    /**
     * Holds the last list result; cleared and refilled on each result, and scanned by onEditTapped
     * to find the flags of the other presets.
     */
    private final List<PanPreSetGridItem> dataSource = new ArrayList<>();


    public static class Input implements Serializable {
        public CameraInfo cameraInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏为亮色模式
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_preset);

        TitleBar titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(new OnTitleBarListener() {
                @Override
                public void onLeftClick(TitleBar titleBar) {
                    // The broadcast goes out before finish, so both ways of leaving announce that
                    // presets may have changed.
                    sendRefreshBroadcast();
                    finish();
                }
            });
        }

        Intent intent = getIntent();
        devId = intent.getStringExtra("devId");
        chnId = intent.getIntExtra("chnId", 0);
        diveoId = intent.getIntExtra("videoId", 0);

        // The presenter must exist before loadData, and the adapter must exist before the first
        // list result arrives, because the callback writes to it.
        setUpPreseter();

        setupGradientBackground();
        setupRecyclerView();
        loadData();
    }

    private void setUpPreseter() {
        PanPresetListContract.IPresetListView listView = new PanPresetListContract.IPresetListView() {
            @Override
            public void onGetPresetListResult(List<PanPreSetGridItem> data, Boolean isRefresh) {
                // A toast appears only for reloads requested with isRefresh true, meaning after a
                // successful add, delete or rename.
                if(isRefresh)
                {
                    showToast("更新成功");
                }
                dataSource.clear();
                dataSource.addAll(data);
                adapter.setData(dataSource);
            }

            @Override
            public void onAddPresetResult(boolean success, int arg) {
                // Add, delete and rename reload with isRefresh set to success, so "更新成功" shows
                // only on success. The reload runs whatever success holds.
                presenter.loadPresetList(success);
            }

            @Override
            public void onDeletePresetResult(boolean success, int arg) {
                presenter.loadPresetList(success);
            }

            @Override
            public void onModifyPresetNameResult(boolean success, int arg) {
                presenter.loadPresetList(success);
            }

            @Override
            public void onGotoPresetResult(boolean success, int arg) {
                // Goto and arming results reload without a toast.
                presenter.loadPresetList(false);
            }

            @Override
            public void onSetArmingSuccess() {
                presenter.loadPresetList(false);
            }

            @Override
            public void onSetDisArmSuccess() {
                presenter.loadPresetList(false);
            }
        };
        // Device and channel are set after construction; they are set before loadData runs, which
        // is where the first request is made.
        presenter = new PanPresetPresenter(diveoId,listView);
        presenter.setDevId(devId);
        presenter.setChnId(chnId);
    }

    private void setupGradientBackground() {
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new PresetAdapter();
        adapter.setListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // 12 dp between cells; for example, a density of 2 gives 24 px.
        int spacing = (int) (12 * getResources().getDisplayMetrics().density);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacing, true));
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {

        presenter.loadPresetList(false);
    }

    // 点击编辑按钮，弹出编辑对话框
    @Override
    public void onEditTapped(int cardIndex, PanPreSetGridItem data) {
        // isShow1 and isShow2 become true when any other preset already has defence or
        // closeDefence set to 1. The edited preset is excluded by id, and a preset with a null id
        // counts as another one. For example, if preset A has defence 1 and B is edited, isShow1
        // is true.
        boolean isShow1 = false;
        boolean isShow2 = false;

        for (PanPreSetGridItem item:dataSource)
        {
            if(item == null)
            {
                continue;
            }

            if(item.getId() == null || !item.getId().equals(data.getId()))
            {
                if(item.getDefence() == 1)
                {
                    isShow1 = true;;
                }

                if(item.getCloseDefence() == 1)
                {
                    isShow2 = true;;
                }
            }
        }
        // Passes the title, the current name, the edited preset's own two flags and the two flags
        // of the other presets.
        PresetPositionDialog customDialog = new PresetPositionDialog(this,"编辑",data.getCruiseName(),data.getDefence() == 1,data.getCloseDefence() == 1,isShow1,isShow2, new PresetPositionDialog.OnPresetResultListener() {
            @Override
            public void onSave(String name,int is_armed,int is_close_armed) {
                // 保存修改
                presenter.modifyPresetName(data.getCruiseID(),data.getId(),name,is_armed,is_close_armed);
            }
            @Override
            public void onCancel() {
            }
        });
        customDialog.show();
    }

    private void showToast(String msg)
    {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.getView();
        toast.show();
    }
    @Override
    public void onBackPressed() {
        sendRefreshBroadcast();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁时恢复状态栏默认样式
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent("com.galsalor.zhihuianfang.ACTION_REFRESH_PRESET_DATA");
        sendBroadcast(intent);
    }

    @Override
    public void onDeleteTapped(int cardIndex, PanPreSetGridItem data) {
        showDeleteConfirmDialog(data);
    }

    private void showDeleteConfirmDialog(PanPreSetGridItem data) {
        // Only the confirm action runs deletePreset, and its result reloads the list through
        // onDeletePresetResult.
        DialogUtils.showDeleteConfirmDialog(
                PresetActivity.this,
                0.7,
                "提示",
                "确定要删除该位置？",
                null,
                "删除",
                () -> presenter.deletePreset(data.getCruiseID(),data.getId()),
                null
        );
    }
}
