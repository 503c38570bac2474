/*
 * Hosts the preset grid as a full-width overlay that slides in from the bottom and closes either
 * by animating out or by an upward drag past a threshold. The five-argument constructor stores
 * device, channel and video ids and builds a presenter on them. It then finds the grid and
 * buttons, routes grid events to add, edit, delete and goto actions, requests the first list,
 * switches the host window's soft input mode and registers a refresh broadcast. Presenter results
 * return through one callback that stores presetList and pushes it into the grid. Every index the
 * grid reports is resolved against that stored list, and detaching unregisters the receiver.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.collect.HashBiMap;
import com.khoiron.actionsheets.ActionSheet;
import com.khoiron.actionsheets.callback.ActionSheetCallBack;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.galsalor.zhihuianfang.DevSDK.XM.PanPresetPresenter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.IPanPresetDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPreSetGridItem;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPresetListContract;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.PresetActivity;

import java.util.ArrayList;
import java.util.List;

public class PanpresetDialogView extends FrameLayout {

    /**
     * Raw screen pixels, not dp, that the finger must travel before a move counts as a drag.
     */
    private static final float DRAG_THRESHOLD = 50f;

    public PanPresetView panPresetView;
    public List<PanPreSetGridItem> presetList;
    private HashBiMap<Integer, String> menusMap;
    public String devId;
    public int chnId;
    /**
     * Video id given to the presenter and to the preset page; updateDevice replaces it together
     * with devId and chnId.
     */
    private int diveoId;
    private PanPresetPresenter presenter;
    private PanpresetDialogViewListener listener;


    /**
     * Gesture state shared by the touch listener's down, move and up branches; moveY keeps the
     * last move position for the release check.
     */
    private float startY;
    private float moveY;
    private boolean isDragging;

    /**
     * Soft input mode captured in preventKeyboardShift and written back by
     * restoreKeyboardSettings.
     */
    private int originalSoftInputMode;
    private BottomSheetDialog mPtzSpeedDialog;

private AttachPopupView menuPopupView;
    
    private boolean isDialogDestroyed = false;

    public PanpresetDialogView(@NonNull Context context) {
        this(context, null);
    }

    public PanpresetDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanpresetDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public PanpresetDialogView(Context context, String devId, int chnId, int diveoId, PanpresetDialogViewListener listener) {
        // The chained constructors run initView first, so the layout is inflated before the ids
        // are stored and before findViewById is used below.
        this(context);
        this.devId = devId;
        this.chnId = chnId;
        this.diveoId = diveoId;
        this.listener = listener;

        // The ids are assigned above before the presenter is built, since its constructor takes
        // diveoId. The presenter must exist before loadData requests the list, and initViews must
        // find the grid before setupEventListeners attaches the delegate.
        setUpPreseter();
        initViews();
        setupEventListeners();
        loadData();
        preventKeyboardShift();
        
        // 注册刷新广播接收器
        registerRefreshReceiver();
    }

    private BroadcastReceiver refreshPresetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A matching broadcast reloads the list without the success toast, since
            // loadPresetData passes false.
            if ("com.galsalor.zhihuianfang.ACTION_REFRESH_PRESET_DATA".equals(intent.getAction())) {
                loadPresetData();
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galsalor.zhihuianfang.ACTION_REFRESH_PRESET_DATA");
        // Registered on the view's context and paired with unregisterRefreshReceiver in
        // onDetachedFromWindow.
        getContext().registerReceiver(refreshPresetReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // as with a view built through a shorter constructor; the catch absorbs it.
            getContext().unregisterReceiver(refreshPresetReceiver);
        } catch (Exception e) {
    
        }
    }

    private void initView() {
        setBackgroundColor(Color.parseColor("#99D4D4D4"));
        
        // 加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_pan_preset, this, true);
        
        // 设置初始状态为不可见
        setVisibility(View.GONE);
        
        // 设置拖动手势
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true from the down branch is what keeps the move and up events coming
                // to this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        isDragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        moveY = event.getRawY();
                        // Positive when the finger has moved up: down at 800 and a move at 700
                        // gives 100.
                        float deltaY = startY - moveY;

                        if (Math.abs(deltaY) > DRAG_THRESHOLD) {
                            isDragging = true;
                        }

                        // Once a drag has started, the view follows the finger upward only;
                        // downward moves leave it where it is.
                        if (isDragging && deltaY > 0) {
                            setTranslationY(-deltaY);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (isDragging) {
                            // Uses the last move position, not the up event's own coordinate.
                            float finalDeltaY = startY - moveY;

                            // A release more than 100px above the start closes the overlay. Down
                            // at 800 with the last move at 650 gives 150, and the view slides up
                            // by its full height. A last move at 740 gives 60: that passed the
                            // 50px drag threshold but snaps back to 0.
                            if (finalDeltaY > 100) {
                                animate()
                                    .translationY(-getHeight())
                                    .setDuration(300)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                // The listener hears of the drag close before the
                                                // view goes GONE and the keyboard mode is restored.
                                                listener.onDraggingClose();
                                            }
                                            setVisibility(View.GONE);
                                            restoreKeyboardSettings();
                                        }
                                    })
                                    .start();
                            } else {
                                animate()
                                    .translationY(0)
                                    .setDuration(300)
                                    .start();
                            }
                        }
                        return true;
                }
                // Other actions are not consumed.
                return false;
            }
        });
    }

    private void loadData() {
        // Maps menu positions to their labels in both directions before the first list request.
        menusMap = HashBiMap.create();
        menusMap.put(0, "删除");
        menusMap.put(1, "编辑");
        
        loadPresetData();
    }

    private void initViews() {
        panPresetView = findViewById(R.id.pan_preset_view);

        View btnSetting = findViewById(R.id.btn_setting);
        View btnEdit = findViewById(R.id.btn_edit);
        View btnTransform = findViewById(R.id.btn_transform);

        // Each button is wired only if the inflated layout contains it.
        if (btnTransform != null) {
            btnTransform.setOnClickListener(v -> {
                dismiss();
            });
        }

        if (btnEdit != null){
            btnEdit.setOnClickListener(v -> {
                // 打开预置位页面
                Intent intent = new Intent(getContext(), PresetActivity.class);
                intent.putExtra("chnId", chnId);
                intent.putExtra("devId", devId);
                // The video id travels under the extra key videoId.
                intent.putExtra("videoId", diveoId);
                startActivitySafe(intent);
            });
        }

        if (btnSetting != null){
            btnSetting.setOnClickListener((view)->{
                // Opening the settings sheet is handed to the host through the listener.
                listener.openPtzSettingSheet();

            });
        }
    }
    
    /**
     * 安全启动Activity，处理非Activity context的情况
     */
    private void startActivitySafe(Intent intent) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            // 如果不是Activity context，添加FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void setUpPreseter(){
        // The presenter is built with diveoId and then given devId and chnId. Each mutation result
        // below triggers loadPresetList, whose answer comes back through onGetPresetListResult.
        presenter = new PanPresetPresenter(diveoId, new PanPresetListContract.IPresetListView() {

            @Override
            public void onGetPresetListResult(List<PanPreSetGridItem> list, Boolean isRefresh) {
                // isRefresh is true only for reloads after a successful add, delete or rename.
                // Goto and arming reloads stay silent.
                if (isRefresh){
                    showToast("更新成功");
                }
                // The stored list is the one onGoto and showPopView index into, so it is kept as
                // the same list the grid shows.
                presetList = list;
                panPresetView.setDataSource(list);
            }

            @Override
            public void onAddPresetResult(boolean isSuccess, int code) {
                presenter.loadPresetList(isSuccess);
            }

            @Override
            public void onDeletePresetResult(boolean isSuccess, int code) {
                presenter.loadPresetList(isSuccess);
            }

            @Override
            public void onModifyPresetNameResult(boolean b, int i) {
                presenter.loadPresetList(b);
            }

            @Override
            public void onGotoPresetResult(boolean isSuccess, int code) {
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
        });

        presenter.setDevId(devId);
        presenter.setChnId(chnId);
    }
    
    private void showToast(String message) {
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.getView();
        toast.show();
    }

    private void setupEventListeners() {
        if (panPresetView != null) {
            // Grid events become dialog actions. Add opens an empty add dialog, close slides the
            // overlay out, more opens the edit/delete sheet, and goto asks the presenter to go to
            // the item's cruise id.
            panPresetView.setDelegate(new IPanPresetDialogView() {
                @Override
                public void onAddPreset() {
                    openPresetPositionDialog("预置位", "", false, false, true, null, null);
                }

                @Override
                public void onClose() {
                    dismiss();
                }

                @Override
                public void onMore(View moreButton, int position) {
                    showPopView(moreButton, position);
                }

                @Override
                public void onGoto(int index) {
                    // The grid's index is looked up in presetList, which matches the grid because
                    // both are set together in onGetPresetListResult, setPresetData and
                    // updateDevice.
                    PanPreSetGridItem item = presetList.get(index);
                    presenter.gotoPreset(item.getCruiseID());
                }
            });
        }
    }

    private void openPresetPositionDialog(String type, String name, boolean defence, boolean closeDefence, boolean isAdd, PanPreSetGridItem item, String currentEditingId) {
        // 统计已有布防/撤防标志，排除当前编辑项
        boolean hasDefence = false;
        boolean hasCloseDefence = false;
        if (presetList != null) {
            for (PanPreSetGridItem i : presetList) {
                if (i == null) continue;
                if (currentEditingId != null && currentEditingId.equals(i.getId())) continue;
                if (i.getDefence() == 1) hasDefence = true;
                if (i.getCloseDefence() == 1) hasCloseDefence = true;
            }
        }

        PresetPositionDialog dialog = new PresetPositionDialog(getContext(), type, name, defence, closeDefence,
            hasDefence, hasCloseDefence, new PresetPositionDialog.OnPresetResultListener() {
                @Override
                public void onSave(String savedName, int savedDefence, int savedCloseDefence) {
                    if (isAdd) {
                        // The id is generated before the snapshot is requested and captured by the
                        // callback, so the add uses it whenever the image arrives.
                        int cruiseId = presenter.generatePresetId();
                        // The preset is added only once the host supplies a snapshot path; on
                        // failure nothing is added and a toast shows the reason.
                        listener.requestSnapshot(new SnapshotCallback() {
                            @Override
                            public void onSnapshotReady(String imagePath) {
                                presenter.addPreset(cruiseId, savedName, imagePath, savedDefence, savedCloseDefence);
                            }
                            @Override
                            public void onSnapshotFailed(String errorMsg) {
                                showToast("截图失败: " + errorMsg);
                            }
                        });
                    } else {
                        // Editing needs the original item for its cruise id and id; the
                        // presenter's rename result then reloads the list.
                        if (item != null) {
                            presenter.modifyPresetName(item.getCruiseID(), item.getId(), savedName, savedDefence, savedCloseDefence);
                        }
                    }
                }

                @Override
                public void onCancel() {}
            });
        dialog.show();
    }

    @SuppressLint({"NotifyDataSetChanged", "CheckResult"})
    private void showPopView(View moreButton, int index) {
        // The item is captured now, so the menu choice acts on this preset even if the list is
        // reloaded while the sheet is open.
        PanPreSetGridItem item = presetList.get(index);
        
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add("编辑");
        stringList.add("删除");

        // 直接使用ActionSheet显示菜单，隐藏标题
        new ActionSheet(this.getContext(), stringList)
                .hideTitle()
                .setCancelTitle("取消")
                .setColorTitleCancel(0xFF196EF5)
                .setColorData(0xFF196EF5)
                .create(new ActionSheetCallBack() {
                    @Override
                    public void data(String data, int position) {
                        // The sheet reports the chosen text, which handleMenuSelectionByText
                        // matches against the same literals, so the labels here and there must
                        // stay identical.
                        handleMenuSelectionByText(data, item);
                    }
                });
    }
    
    private void handleMenuSelectionByText(String action, PanPreSetGridItem item) {
        if (item == null)
            return;

        if ("编辑".equals(action)) {
            // Prefills the dialog with the current name and flags, and passes the item's id so its
            // own flags are excluded from the taken check.
            openPresetPositionDialog("编辑", item.getCruiseName(),
                    item.getDefence() == 1, item.getCloseDefence() == 1,
                    false, item, item.getId());
            return;
        }
        if ("删除".equals(action)) {
            // Sends both ids to the presenter; its result reloads the list through
            // onDeletePresetResult.
            presenter.deletePreset(item.getCruiseID(), item.getId());
        }
    }
    
    private void loadPresetData() {
        // false keeps this reload from showing the success toast.
        presenter.loadPresetList(false);
    }

    public void updateDevice(String devId, int chnId, int diveoId) {
        this.devId = devId;
        this.chnId = chnId;
        this.diveoId = diveoId;
        // The presenter receives the new ids as well, so later loads and edits target the new
        // device.
        presenter.setDevId(devId);
        presenter.setChnId(chnId);
        presenter.setDiveoId(diveoId);
        
        // 重置reconcile相关状态
        presenter.resetReconcileState();
        
        // 先清空数据源
        if (presetList != null) {
            // A fresh empty list replaces the old reference and blanks the grid. This is skipped
            // when nothing was ever loaded, and no reload is requested here.
            presetList = new ArrayList<>();
            panPresetView.setDataSource(presetList);
        }
    }

    public int getMaxHeight() {
        int videoHeight = XPopupUtils.dp2px(getContext(), 300);
        int tabHeight = XPopupUtils.dp2px(getContext(), 68);
        int adjustment = XPopupUtils.dp2px(getContext(), 40);


        // Screen height left under a 300dp video area and a 68dp tab bar, plus 40dp. At density 3
        // with an app height of 2000px: 2000 - 900 - 204 + 120 = 1016px.
        int gridHeight = XPopupUtils.getAppHeight(getContext()) - videoHeight - tabHeight;
        int contentHeight = gridHeight + adjustment;

        return contentHeight;
    }

    /**
     * Reply to requestSnapshot: the dialog adds the preset from onSnapshotReady and shows a toast
     * from onSnapshotFailed.
     */
    public interface SnapshotCallback {
        void onSnapshotReady(String imagePath);
        void onSnapshotFailed(String reason);
    }

    /**
     * Host-side hooks used for the drag close, opening the settings sheet and taking a snapshot
     * for a new preset.
     */
    public interface PanpresetDialogViewListener {
        void onDraggingClose();

        void openPtzSettingSheet();

        void requestSnapshot(SnapshotCallback callback);
        
        void openPopMenu(View menu);
    }

    /**
     * Before the grid exists the list is only stored. Afterwards the grid is updated as well.
     */
    public void setPresetData(List<PanPreSetGridItem> itemList) {
        presetList = itemList;
        if (panPresetView != null) {
            panPresetView.setDataSource(itemList);
        }
    }
    
    /**
     * 安全关闭Popup菜单
     */
    private void safeDismissMenuPopup() {
        if (menuPopupView != null) {
            try {
                if (menuPopupView.isShow()) {
                    menuPopupView.dismiss();
                }
            } catch (Exception e) {
                // dismiss时的异常只记录日志，避免崩溃
                Log.e("PanpresetDialogView", "关闭菜单Popup失败: " + e.getMessage());
            }
            // The reference is dropped even when dismiss threw, so the popup is not touched again.
            menuPopupView = null;
        }
    }

    private void preventKeyboardShift() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // Saved when the view is constructed, so each later hide can put the host window back.
            originalSoftInputMode = activity.getWindow().getAttributes().softInputMode;
            // ADJUST_NOTHING keeps the soft keyboard from resizing or panning the window while the
            // overlay is up.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    private void restoreKeyboardSettings() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // Without an Activity context nothing was saved or changed, so nothing is restored.
            activity.getWindow().setSoftInputMode(originalSoftInputMode);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // ADJUST_NOTHING is reapplied on every show because hiding restores the saved mode; the
        // saved value itself is not refreshed here.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        
        // 获取容器视图并设置高度
        View containerView = findViewById(R.id.container_view);
        if (containerView != null) {
            int cameraHeight = XPopupUtils.dp2px(getContext(), 74);
            int videoHeight = XPopupUtils.dp2px(getContext(), 300);
            int tabHeight = XPopupUtils.dp2px(getContext(), 68);
            int adjustment = XPopupUtils.dp2px(getContext(), 40);


            // Same as getMaxHeight but also minus 74dp. At density 3 with a 2000px app height:
            // 2000 - 900 - 204 - 222 + 120 = 794px.
            int gridHeight = XPopupUtils.getAppHeight(getContext()) - videoHeight - tabHeight - cameraHeight+ adjustment;
            int contentHeight = gridHeight;
            
            // 设置容器高度
            ViewGroup.LayoutParams params = containerView.getLayoutParams();
            params.height = contentHeight;
            containerView.setLayoutParams(params);
        }
        
        // 设置初始位置在底部
        setTranslationY(getHeight());
        
        // 执行动画
        animate()
            .translationY(0)
            .setDuration(300)
            .withEndAction(new Runnable() {
                @Override
                public void run() {
                    // 在弹窗出现完成后加载预置位数据
                    loadPresetData();
                }
            })
            .start();
    }

    public void hide() {
        // Slides down by the view's own height, then goes GONE and restores the saved soft input
        // mode; a drag close does the same but slides up.
        animate()
            .translationY(getHeight())
            .setDuration(300)
            .withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                    restoreKeyboardSettings();
                }
            })
            .start();
    }

    public void dismiss() {
        // Same as hide; the grid's close event and the transform button both end here.
        hide();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dismisses any menu popup and drops the refresh receiver, so broadcasts stop reloading a
        // detached view.
        safeDismissMenuPopup();
        unregisterRefreshReceiver();
    }
}
