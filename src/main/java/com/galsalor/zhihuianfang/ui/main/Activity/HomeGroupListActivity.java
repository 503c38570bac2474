/*
 * Lists the user's groups from the server and returns the chosen groups to the caller through
 * setResult. In multi-select mode, taps toggle items, and a select-all icon flips every item and
 * is kept in sync with the list; the confirm button then returns an Output with the chosen group
 * ids. In single-select mode those controls are hidden, and tapping a group returns that
 * AppUserGroup at once. A search re-runs the same request with the typed keyword and replaces the
 * list. getExtraParams reads the mode and an optional preselected id from the launching intent,
 * and initUIComponent relies on the mode to hide the multi-select controls.
 */
package com.galsalor.zhihuianfang.ui.main.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.AppUserGroup;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafGroupService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.upgrade.view.PNDDeviceUpgradeTopSearchView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeGroupListActivity extends BaseActivity {

    private TitleBar titleBar;

    private PNDDeviceUpgradeTopSearchView top_search_view;

    private ImageView ivAllSelect;

    private RecyclerView recyclerView;

    private Button bt_confirm;

    /**
     * Created in processLogic. setListener registers the item click on it, so processLogic must
     * run before setListener.
     */
    private Adapter mAdapter = null;

    /**
     * Sent as KeyWord. It is null until the first search and is kept for later requests.
     */
    private String searchText;


    // 页面跳转
    public static final String KEY_SELECT_MODE = "select_mode";
    public static final String KEY_PRE_SELECTED_GROUP_ID = "pre_selected_group_id";

    public static final int MODE_MULTI = 0; // 多选
    public static final int MODE_SINGLE = 1; // 单选
    private int selectMode = MODE_MULTI; // 默认是多选，1 是单选
    /**
     * Group id to mark once the list arrives. It is honoured only in single-select mode, and 0
     * means no group is preselected.
     */
    private int preSelectedGroupId = 0; // 默认是0，表示没有已经预先选择的

    /**
     * Result of a multi-select confirm, stored under POP_DATA_KEY. isSelectAllGroup is true when
     * every loaded group was picked.
     */
    public static class Output implements Serializable {
        public boolean isSelectAllGroup = false;
        public List<Integer> selectedGroupArray;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home_group_list;
    }

    @Override
    protected void initUIComponent() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        top_search_view = (PNDDeviceUpgradeTopSearchView) findView(R.id.top_search_view);
        GradientDrawable drawable = PNDUIUtils.cornerRadius(this, Color.parseColor("#ffffff"), 16);
        top_search_view.setGradientDrawable(drawable);
        top_search_view.setTextViewHint("请输入分组名称");

        ivAllSelect = (ImageView) findView(R.id.iv_all_select);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        bt_confirm = (Button) findView(R.id.bt_confirm);

        // Single-select needs neither the select-all row nor the confirm bar, because a tap
        // returns immediately.
        if (this.selectMode == MODE_SINGLE) {
            findView(R.id.layout_all_select).setVisibility(View.GONE);
            findView(R.id.layout_bottom).setVisibility(View.GONE);
        }

    }

    @Override
    protected void processLogic() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        requestGroupList();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the ids of selected items in list order. The selection state lives on
                // the AppUserGroup objects themselves, not in the adapter.
                List<Integer> selectedGroupIds =
                        mAdapter.getData().stream()
                                .filter(item -> item.isSelected())
                                .map(item -> item.getGroupId())
                                .collect(Collectors.toList());
                // The confirm is refused with a toast until at least one group is picked.
                if (selectedGroupIds.size() == 0) {
                    showToast("至少选择一个分组");
                    return;
                }

                boolean isSelectAllGroup = false;
                // Counted against the loaded list only. Example: with 4 groups loaded and all 4
                // selected this gives true; after a search that loads 2 groups, selecting both
                // also gives true.
                if (selectedGroupIds.size() == mAdapter.getData().size()) {
                    isSelectAllGroup = true;
                }

                Output output = new Output();
                output.isSelectAllGroup = isSelectAllGroup;
                output.selectedGroupArray = selectedGroupIds;

                // 返回选择的分组列表
                Intent intent = new Intent();
                intent.putExtra(CustomConst.POP_DATA_KEY, output);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        top_search_view.setmOnSearchClickListener(new PNDDeviceUpgradeTopSearchView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String searchKey) {
                // The new response replaces the current list, so selections made before the search
                // are not carried over.
                searchText = searchKey;
                requestGroupList();
            }
        });

        ivAllSelect.setOnClickListener(view -> {
            ivAllSelect.setSelected(!ivAllSelect.isSelected());
            // Every item takes the icon's new state, then the whole list is redrawn.
            mAdapter.getData().forEach(group -> group.setSelected(ivAllSelect.isSelected()));
            mAdapter.notifyDataSetChanged();
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                AppUserGroup group = (AppUserGroup) adapter.getData().get(position);

                if (selectMode == MODE_SINGLE) {

                    // 保存选择的分组
                    Intent intent = new Intent();
                    // In single-select mode the tapped AppUserGroup object itself is returned, not
                    // an Output.
                    intent.putExtra(CustomConst.POP_DATA_KEY, group);
                    setResult(RESULT_OK, intent);
                    finish();

                    return;
                }

                group.setSelected(!group.isSelected());

                // After the toggle, the select-all icon is on only if no item is left unselected.
                // Example: 3 groups with 2 selected; tapping the third leaves none unselected and
                // turns the icon on, and tapping any one again turns it off.
                AppUserGroup unSelectedItem =
                        ((List<AppUserGroup>) adapter.getData())
                                .stream()
                                .filter(item -> !item.isSelected())
                                .findFirst()
                                .orElse(null);

                mAdapter.notifyItemChanged(position);

                if (unSelectedItem == null) {
                    ivAllSelect.setSelected(true);
                } else {
                    ivAllSelect.setSelected(false);
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        selectMode = getIntent().getIntExtra(KEY_SELECT_MODE, MODE_MULTI);
        preSelectedGroupId = getIntent().getIntExtra(KEY_PRE_SELECTED_GROUP_ID, 0);
    }

    class Adapter extends BaseQuickAdapter<AppUserGroup, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_home_group_list);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, AppUserGroup group) {

            baseViewHolder.setText(R.id.tv_groupName, group.getGroupName());

            ImageView iv_select = baseViewHolder.getView(R.id.iv_select);
            iv_select.setSelected(group.isSelected());
        }
    }

    private void requestGroupList() {
        showLoading("加载数据中...", true);
        HashMap<String, Object> params = new HashMap<>();
        // One page of up to 500 groups is fetched; groups beyond that are not listed.
        params.put("Page", 1);
        params.put("Count", 500);
        params.put("KeyWord", searchText);
        Call<NetResponse<List<AppUserGroup>>> call = NetworkClient.getXdafInstance().create(XdafGroupService.class).list(params);
        call.enqueue(new Callback<NetResponse<List<AppUserGroup>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<AppUserGroup>>> call, Response<NetResponse<List<AppUserGroup>>> response) {

                // Loading is dismissed before any early return, so the spinner never stays up.
                dismissLoading();
                NetResponse netResponse = response.body();

                // HTTP 出错时没有响应体
                if (netResponse == null) {
                    // Without a body the list keeps its previous contents.
                    return;
                }

                if (netResponse.getCode() == 200) {

                    List<AppUserGroup> devices = (List<AppUserGroup>) netResponse.getData();
                    // The adapter's data is replaced with the new list, so the select-all icon is
                    // reset to off.
                    mAdapter.setNewInstance(devices);
                    ivAllSelect.setSelected(false);

                    // 已经有预先选择的分组
                    if (selectMode == MODE_SINGLE) {
                        if (preSelectedGroupId != 0) {
                            // 设置已经选择的
                            for (AppUserGroup group : devices) {
                                // The null check guards the unboxing of getGroupId in the
                                // comparison. Only the first matching group is marked.
                                if (group.getGroupId() != null && group.getGroupId() == preSelectedGroupId) {
                                    group.setSelected(true);
                                    break;
                                }
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (netResponse.getMsg() != null) {
                        // A non-200 code shows the server message when there is one, and the list
                        // keeps its previous contents.
                        showToast(netResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<AppUserGroup>>> call, Throwable t) {
                dismissLoading();
                // A network failure only hides the spinner and prints the stack trace; nothing is
                // shown to the user.
                t.printStackTrace();
            }
        });
    }
}
