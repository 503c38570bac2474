/*
 * Lets the user pick one package from a paged list and apply it to a set of devices passed in
 * through the launching intent. The intent supplies device ids plus a parallel list of meal types.
 * Choosing a package in the adapter runs checkPackageCompatibility, which splits those ids into
 * effective and incompatible lists and updates the warning card and the confirm button. Confirming
 * goes through a dialog, then a batch pre-check in batchCheckCardMeal, then continueBatchUseMeal,
 * which submits effectiveDeviceIds, sends a local success broadcast and closes the screen.
 * Reloading page 1 clears the computed split and resets the warning and the button.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.AppUserCarEnableListStatisticModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZDeviceDataTrafficRequest;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.utils.DialogUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is split between the paged package list, whose items carry their own selection
 * flag, and the device split computed from the current selection; the confirm path reads both at
 * click time.
 */
public class PNDBatchSelectPackageActivity extends BaseActivity {

    private static final String DIAG_TAG = "BatchSelect";

    private TitleBar mTitleBar;
    private TextView deviceCountTextView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView confirmButton;
    private PackageAdapter adapter;
    private View warningContainer;
    private LinearLayout warningCard;
    private TextView warningLabel;

    /**
     * Device ids chosen on the previous screen; index i here lines up with index i in
     * deviceMealTypes.
     */
    private ArrayList<Integer> selectedDeviceIds;
    /**
     * Meal type per selected device, matched to selectedDeviceIds by index; 0 and 1 gate on
     * different package flags, any other value passes.
     */
    private ArrayList<Integer> deviceMealTypes;

    /**
     * The adapter holds this same list instance after setPackageList, so selection flags toggled
     * in the adapter are what getSelectedPackage scans.
     */
    private List<AppUserCarEnableListStatisticModel> packageList = new ArrayList<>();
    /**
     * 1-based page index shared by refresh, load-more and the failure rollback in loadPackageList.
     */
    private int page = 1;
    private int pageSize = 20;

    // 选择套餐后计算的有效/无效设备
    private List<Integer> effectiveDeviceIds = new ArrayList<>();
    /**
     * Written on every selection change, deselection and page-1 reload; only effectiveDeviceIds is
     * submitted to the server.
     */
    private List<Integer> incompatibleDeviceIds = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_batch_select_package;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findViewById(R.id.title_bar);
        deviceCountTextView = findViewById(R.id.device_count_text);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        confirmButton = findViewById(R.id.confirm_button);
        warningContainer = findViewById(R.id.warning_container);
        warningCard = findViewById(R.id.warning_card);
        warningLabel = findViewById(R.id.warning_label);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PackageAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        PNDUIUtils.setRoundedCorners(confirmButton, 25.0F, Color.parseColor("#1A6EF5"));

        Log.d(DIAG_TAG, "initUIComponent 完成");
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent, which leaves the field null until the fallbacks below.
            selectedDeviceIds = intent.getIntegerArrayListExtra("selectedDeviceIds");
            deviceMealTypes = intent.getIntegerArrayListExtra("deviceMealTypes");
        }
        // Replacing nulls with empty lists lets later code call size() without checks; an empty
        // selection makes checkPackageCompatibility return early and leaves the button at its
        // default.
        if(selectedDeviceIds == null) selectedDeviceIds = new ArrayList<>();
        if(deviceMealTypes == null) deviceMealTypes = new ArrayList<>();

        Log.d(DIAG_TAG, "processLogic selectedDeviceIds=" + selectedDeviceIds
                + " deviceMealTypes=" + deviceMealTypes
                + " sizeMatched=" + (deviceMealTypes.size() == selectedDeviceIds.size()));

        // The header always shows the full selected count, even when only part of it will later be
        // submitted.
        deviceCountTextView.setText(String.format("已选设备数量（%d）", selectedDeviceIds.size()));
        // 初始化按钮状态：已选设备显示总数，但待套餐选择后动态计算
        resetConfirmButton();
        hideWarningView();

        // Loads page 1 on entry, since page starts at 1.
        loadPackageList();
    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {}
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes onSuccess replace the list instead of appending to it.
                page = 1;
                loadPackageList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; onFailure rolls it back so the next attempt asks
                // for the same page again.
                page++;
                loadPackageList();
            }
        });

        // Runs the same two guards that continueBatchUseMeal repeats later, so a click with no
        // selection or no compatible device never reaches the dialog.
        confirmButton.setOnClickListener(v -> {
            AppUserCarEnableListStatisticModel selectedPackage = getSelectedPackage();
            if (selectedPackage == null) {
                showToast("请选择需要使用的套餐");
                return;
            }

            // Uses the split computed when the package was selected, not selectedDeviceIds, so
            // incompatible devices are left out.
            List<Integer> deviceIds = effectiveDeviceIds;
            if (deviceIds.isEmpty()) {
                showToast("该套餐包不适用任何已选设备");
                return;
            }

            batchUseSelectedPackage(selectedPackage, deviceIds);
        });

        Log.d(DIAG_TAG, "setListener 完成");
    }

    @Override
    protected void getExtraParams() {}

    /**
     * Fetches one page of packages and merges it into packageList according to the current page
     * value.
     */
    private void loadPackageList() {
        showLoading();
        PNDZDeviceDataTrafficRequest.get_AppUserCard_EnableListStatisticAll(page, pageSize, new PNDZDeviceDataTrafficRequest.get_AppUserCard_EnableListStatisticCallback() {
            @Override
            public void onSuccess(List<AppUserCarEnableListStatisticModel> dataList) {
                dismissLoadingPost();
                // Page 1 replaces the list; any device split tied to the old items is cleared so
                // the warning and the button cannot describe a package that is no longer selected.
                if (page == 1) {
                    packageList = new ArrayList<>(dataList);
                    effectiveDeviceIds = new ArrayList<>();
                    incompatibleDeviceIds = new ArrayList<>();
                    hideWarningView();
                    resetConfirmButton();
                } else {
                    packageList.addAll(dataList);
                }
                // Passes the list reference again so the adapter redraws after both replace and
                // append.
                adapter.setPackageList(packageList);
                refreshLayout.finishRefresh();
                // A short page ends paging; for example, with pageSize 20, a page of 7 items
                // disables further load-more, while exactly 20 allows another request.
                if (dataList.size() < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(Exception error) {
                dismissLoadingPost();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Undoes the increment from onLoadMore so a failed page can be retried; page 1 is
                // never decremented below 1.
                if (page > 1) {
                    page--;
                }
                if (error != null) {
                    showToast(error.getMessage());
                    PNDLogger.logCustomMessage("加载套餐包列表失败: " + error.getMessage());
                } else {
                    showToast("请求出错");
                }
            }
        });
    }

    /**
     * First step of the apply flow: shows the package name and the number of devices it will be
     * applied to, and only continues to the pre-check after confirmation.
     */
    private void batchUseSelectedPackage(AppUserCarEnableListStatisticModel packageModel, List<Integer> deviceIds) {
        if(deviceIds == null || deviceIds.isEmpty()) {
            showToast("没有可用的设备");
            return;
        }
        String msg = String.format("使用套餐包为%s,使用数量为%d,是否确认使用？",
                packageModel.getMealName(), deviceIds.size());
        // The positive action chains into batchCheckCardMeal; the cancel side does nothing, so the
        // state stays unchanged.
        DialogUtils.showDeleteConfirmDialog(this, 0.8,
                "提示", msg, null,
                "确认使用", () -> {
                    batchCheckCardMeal(deviceIds);
                }, null);
    }

    /**
     * Server pre-check on the devices before the package is applied; success goes straight on to
     * the apply call.
     */
    private void batchCheckCardMeal(List<Integer> deviceIds) {
        if(deviceIds == null || deviceIds.isEmpty()) return;
        showLoading();
        PNDZDeviceDataTrafficRequest.batchCardMealInfo(deviceIds, new PNDZDeviceDataTrafficRequest.batchCardMealInfoCallback() {
            @Override
            public void onSuccess(String message) {
                dismissLoadingPost();
                continueBatchUseMeal();
            }

            @Override
            public void onFailure(Exception error, int statusCode) {
                dismissLoadingPost();
                // Status 500 is handled as a soft warning: the server message is shown, and the
                // user may still continue with the apply. Any other failure ends the flow with a
                // toast.
                if(statusCode == 500) {
                    String msg = error != null ? error.getMessage() : "检测到部分设备已有套餐";
                    DialogUtils.showDeleteConfirmDialog(PNDBatchSelectPackageActivity.this, 0.8,
                            "温馨提示", msg, "#4275FF", "确认使用", () -> {
                                continueBatchUseMeal();
                            }, null);
                } else {
                    String msg = error != null ? error.getMessage() : "批量查询失败";
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Final step, reached from either pre-check path; it re-reads the selection and the split at
     * call time, because a dialog sat between the click and this call.
     */
    private void continueBatchUseMeal() {
        AppUserCarEnableListStatisticModel selectedPackage = getSelectedPackage();
        if(selectedPackage == null) {
            showToast("请选择需要使用的套餐");
            return;
        }

        // Same guard as the click handler, so this step also refuses an empty split.
        List<Integer> deviceIds = effectiveDeviceIds;
        if(deviceIds.isEmpty()) {
            showToast("该套餐包不适用任何已选设备");
            return;
        }

        showLoading();
        // A copy of the ids is sent, so the request list is independent of later changes to
        // effectiveDeviceIds.
        PNDZDeviceDataTrafficRequest.batchUseMeal(
                selectedPackage.getMealId(),
                new ArrayList<>(deviceIds),
                new PNDZDeviceDataTrafficRequest.batchUseMealCallback() {
            @Override
            public void onSuccess(String message) {
                dismissLoadingPost();
                showToast(message);
                // Notifies listeners in the app through a local broadcast with this action string
                // before the screen closes.
                Intent intent = new Intent("pndz_use_meal_package_success");
                LocalBroadcastManager.getInstance(PNDBatchSelectPackageActivity.this).sendBroadcast(intent);
                finish();
            }

            @Override
            public void onFailure(Exception error) {
                dismissLoadingPost();
                String msg = error != null ? error.getMessage() : "批量使用失败";
                showToast(msg);
            }
        });
    }

    /**
     * Returns the first flagged item; the adapter's click handler keeps at most one flag set, and
     * null means nothing is selected.
     */
    private AppUserCarEnableListStatisticModel getSelectedPackage() {
        for(AppUserCarEnableListStatisticModel model : packageList) {
            if(model.isIsselect()) return model;
        }
        return null;
    }

    /**
     * 选择套餐后，计算有效/无效设备，并更新UI
     */
    private void checkPackageCompatibility(AppUserCarEnableListStatisticModel pkg) {
        // Without devices there is nothing to split; the warning and the button keep their
        // previous state.
        if(selectedDeviceIds == null || selectedDeviceIds.isEmpty()) {
            Log.d(DIAG_TAG, "checkPackageCompatibility 提前返回：selectedDeviceIds 为空");
            return;
        }

        // 兜底：deviceMealTypes 为空 或 长度对不上时跳过作筛选，默认套餐适用全部
        if(deviceMealTypes == null || deviceMealTypes.size() != selectedDeviceIds.size()) {
            Log.d(DIAG_TAG, "兜底分支 deviceMealTypes=" + deviceMealTypes + " 长度对不上 selectedDeviceIds.size="
                    + selectedDeviceIds.size());
            effectiveDeviceIds = new ArrayList<>(selectedDeviceIds);
            incompatibleDeviceIds = new ArrayList<>();
            showWarningView(WARNING_TYPE_ALL_SUCCESS, effectiveDeviceIds.size(), 0);
            updateConfirmButton(String.format("批量开通（%d 台设备）", effectiveDeviceIds.size()), false);
            return;
        }

        List<Integer> effective = new ArrayList<>();
        List<Integer> incompatible = new ArrayList<>();

        // Walks both lists in step; for example, ids [11,12,13] with types [0,1,2] and a package
        // with MYStatus 1 and MY2Status 0 give effective [11,13] and incompatible [12].
        for(int i = 0; i < selectedDeviceIds.size(); i++) {
            int deviceId = selectedDeviceIds.get(i);
            int mealType = deviceMealTypes.get(i);

            boolean compatible;
            if(mealType == 0) {
                // mealType=0, 适用 MYStatus=1
                compatible = pkg.getMYStatus() == 1;
            } else if(mealType == 1) {
                // mealType=1, 适用 MY2Status=1
                compatible = pkg.getMY2Status() == 1;
            } else {
                // 其他类型不做筛选
                compatible = true;
            }

            if(compatible) {
                effective.add(deviceId);
            } else {
                incompatible.add(deviceId);
            }
        }

        effectiveDeviceIds = effective;
        incompatibleDeviceIds = incompatible;

        Log.d(DIAG_TAG, "套餐=" + pkg.getMealName()
                + " MYStatus=" + pkg.getMYStatus()
                + " MY2Status=" + pkg.getMY2Status()
                + " 兼容=" + effective.size()
                + " 不兼容=" + incompatible.size()
                + " 设备mealTypes=" + deviceMealTypes
                + " warningContainer=" + (warningContainer == null ? "null" : (warningContainer.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE")));

        // Three outcomes map onto the three warning types; only the all-incompatible case disables
        // the button, so the click handler's empty-split check works as a second guard.
        if(incompatible.isEmpty()) {
            // 全部成功
            showWarningView(WARNING_TYPE_ALL_SUCCESS, effective.size(), 0);
            updateConfirmButton(String.format("批量开通（%d 台设备）", effective.size()), false);
        } else if(effective.isEmpty()) {
            // 全部不适用
            showWarningView(WARNING_TYPE_ALL_FAIL, 0, incompatible.size());
            updateConfirmButton("无可使用套餐包", true);
        } else {
            // 部分适用
            showWarningView(WARNING_TYPE_PARTIAL, effective.size(), incompatible.size());
            updateConfirmButton(String.format("批量开通（%d 台设备）", effective.size()), false);
        }
    }

    /**
     * Selectors for showWarningView; anything other than 0 or 1 falls through to the red all-fail
     * style.
     */
    private static final int WARNING_TYPE_ALL_SUCCESS = 0;
    private static final int WARNING_TYPE_PARTIAL = 1;
    private static final int WARNING_TYPE_ALL_FAIL = 2;

    /**
     * Shows the card and builds a two-line styled label: a bold summary line and a smaller grey
     * reason line. The success count is used by types 0 and 1, the fail count by types 1 and 2.
     */
    private void showWarningView(int type, int successCount, int failCount) {
        Log.d(DIAG_TAG, "showWarningView type=" + type + " 兼容=" + successCount + " 不兼容=" + failCount);
        if(warningContainer == null) {
            Log.d(DIAG_TAG, "showWarningView warningContainer 为空，直接 return");
            return;
        }
        warningContainer.setVisibility(View.VISIBLE);

        String icon;
        String summaryText;
        String reasonText;
        int bgRes;
        int iconColor;
        int circleColor;

        // Every branch assigns all six locals, so the span code below never reads an unset value.
        if(type == WARNING_TYPE_ALL_SUCCESS) {
            bgRes = R.drawable.bg_warning_card_green;
            iconColor = Color.parseColor("#4CAF50");
            icon = "✓";
            summaryText = String.format("全部%d台设备适用", successCount);
            reasonText = "该套餐包可正常为全部设备开通";
            circleColor = Color.parseColor("#999999");
        } else if(type == WARNING_TYPE_PARTIAL) {
            bgRes = R.drawable.bg_warning_card_orange;
            iconColor = Color.parseColor("#FF9800");
            icon = "⚠️";
            summaryText = String.format("仅%d台设备适用，%d台设备不适用", successCount, failCount);
            reasonText = "原因：该套餐包仅对部分流量卡适用";
            circleColor = Color.parseColor("#999999");
        } else {
            bgRes = R.drawable.bg_warning_card_red;
            iconColor = Color.parseColor("#F44336");
            icon = "✘";
            summaryText = String.format("全部%d台设备均不适用", failCount);
            reasonText = "原因：该套餐包不支持当前设备的流量卡类型";
            circleColor = Color.parseColor("#999999");
        }

        warningCard.setBackgroundResource(bgRes);

        // The newline sits between the two spans, which is why the reason span starts at
        // summaryEnd + 1.
        String fullText = icon + " " + summaryText + "\n" + reasonText;
        SpannableString spannable = new SpannableString(fullText);

        // icon + space + summary: size 14, color #333333
        int summaryEnd = icon.length() + 1 + summaryText.length();
        spannable.setSpan(new AbsoluteSizeSpan(14, true), 0, summaryEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, summaryEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // reason: size 12, color gray
        spannable.setSpan(new AbsoluteSizeSpan(12, true), summaryEnd + 1, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The grey reason color is the same in all three branches.
        spannable.setSpan(new ForegroundColorSpan(circleColor), summaryEnd + 1, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        warningLabel.setText(spannable);
    }

    private void hideWarningView() {
        if(warningContainer != null) {
            warningContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets label, color and enabled state together so they always match; disabled gives a grey
     * background and ignores clicks.
     */
    private void updateConfirmButton(String text, boolean disabled) {
        confirmButton.setText(text);
        if(disabled) {
            confirmButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setBackgroundColor(Color.parseColor("#1A6EF5"));
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Default state, used when nothing is selected and on every page-1 reload.
     */
    private void resetConfirmButton() {
        updateConfirmButton("确认使用", false);
    }

    // ==================== Adapter ====================
    private class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.ViewHolder> {
        /**
         * Replaced by setPackageList with the activity's packageList reference instead of a copy.
         */
        private List<AppUserCarEnableListStatisticModel> list = new ArrayList<>();

        /**
         * Redraws every row, since both a replace and an append can arrive here.
         */
        void setPackageList(List<AppUserCarEnableListStatisticModel> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_batch_select_package, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            AppUserCarEnableListStatisticModel model = list.get(position);
            Log.d(DIAG_TAG, "bind pos=" + position + " pkg=" + model.getMealName()
                    + " isSelect=" + model.isIsselect()
                    + " MYStatus=" + model.getMYStatus()
                    + " MY2Status=" + model.getMY2Status());
            holder.packageNameText.setText(model.getMealName());
            holder.packageCountText.setText(String.format("剩余数量: %d", model.getCount()));

            // Selection state lives on the model, so the icon survives row recycling and list
            // reloads.
            if(model.isIsselect()) {
                holder.selectImageView.setBackground(holder.itemView.getContext().getResources().getDrawable(R.mipmap.device_upgrade_device_selected));
            } else {
                holder.selectImageView.setBackground(holder.itemView.getContext().getResources().getDrawable(R.mipmap.device_upgrade_device_unselected));
            }

            // The handler closes over this row's model and position, so a click acts on the row as
            // it was last bound.
            holder.itemView.setOnClickListener(v -> {
                Log.d(DIAG_TAG, "click pos=" + position + " 旧选中=" + model.isIsselect() + " pkg=" + model.getMealName());
                // 单选
                for(int i = 0; i < list.size(); i++) {
                    // Turns the clicked item's flag on or off and clears every other one, so at
                    // most one package is selected; clicking the selected row again deselects it.
                    list.get(i).setIsselect(i == position ? !model.isIsselect() : false);
                }
                notifyDataSetChanged();

                // The model's flag now holds its new state: selecting recomputes the device split,
                // and deselecting clears it and restores the default button.
                if(model.isIsselect()) {
                    Log.d(DIAG_TAG, "进入 checkPackageCompatibility 套餐=" + model.getMealName());
                    checkPackageCompatibility(model);
                } else {
                    // 取消选中，隐藏警告
                    Log.d(DIAG_TAG, "取消选中，隐藏警告视图并重置按钮");
                    effectiveDeviceIds = new ArrayList<>();
                    incompatibleDeviceIds = new ArrayList<>();
                    hideWarningView();
                    resetConfirmButton();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView selectImageView;
            TextView packageNameText;
            TextView packageCountText;

            ViewHolder(View view) {
                super(view);
                packageNameText = view.findViewById(R.id.nameLabel);
                packageCountText = view.findViewById(R.id.countLabel);
                selectImageView = view.findViewById(R.id.select_image_view);
            }
        }
    }
}
