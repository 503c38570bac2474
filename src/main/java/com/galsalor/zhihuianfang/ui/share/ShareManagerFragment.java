/*
 * Shows, in a pull-to-refresh list, the terminals or user groups that the signed-in user shares
 * out or has received. The Input's fragmentType decides which of four server lists is loaded,
 * which icon each row shows, and what a tap does: received rows ask whether to delete the share,
 * and shared rows open TerminalShareUserActivity. Terminal and group responses are both turned
 * into HashMaps with "ID" and "Name" keys, so one adapter and one click handler serve every mode.
 * setInput must be called before processLogic, because requestData and the adapter read
 * input.fragmentType without a null check.
 */
package com.galsalor.zhihuianfang.ui.share;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.resp.AppUserGroup;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalModel;
import com.galsalor.zhihuianfang.networkservice.XdafShareService;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.jetbrains.annotations.NotNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ShareManagerFragment extends BaseFragment {

    /**
     * The Terminal values load terminal lists and the Group values load group lists. The Receive
     * values make rows deletable, and the Share values make rows open the share-user screen.
     */
    public enum FragmentType {
        ShareTerminal, ShareGroup, ReceiveTerminal, ReceiveGroup
    }
    /**
     * Defaults to ShareTerminal when the caller does not change fragmentType.
     */
    public static class Input implements Serializable {
        public FragmentType fragmentType = FragmentType.ShareTerminal;
    }

    /**
     * Assigned only through setInput, since getExtraParams reads nothing. It is read by
     * requestData, the click handler and Adapter.convert.
     */
    private Input input;

    private Adapter mAdapter = null;
    private int page;

    @Override
    protected int initContentView() {
        return R.layout.fragment_share_manager;
    }

    @Override
    protected void getExtraParams() {

    }

    ViewGroup emptyGroup;
    AppCompatImageView emptyImage;
    AppCompatTextView emptyTitle;
    private RecyclerView recyclerView;

    @Override
    protected void initUIComponent() {
        emptyGroup = findView(R.id.empty_group);
        emptyImage = findView(R.id.empty_image);
        emptyTitle = findView(R.id.empty_title);
        recyclerView = findView(R.id.recyclerView);
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // A pull reloads the whole list for the current mode through requestData. There is no
        // paging, so each reload replaces every row.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
                requestData();
            }
        });
    }

    @Override
    protected void processLogic() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Draws a grey #D8D8D8 divider one dip thick between rows, with the dip converted to
        // pixels for the screen density.
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), 1, CommonUtil.dip2px(getContext(), 1), Color.parseColor("#D8D8D8")));
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);
        // The first load runs only after mAdapter exists, because the response callbacks write
        // straight into mAdapter.
        requestData();
    }

    @Override
    protected void setListener() {
        // mAdapter is assigned in processLogic. If this ran before it, the call would throw on
        // null.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                // Every row is one of the HashMaps built in the request callbacks, so the "ID" and
                // "Name" keys are present.
                HashMap model = (HashMap) adapter.getData().get(position);
                // Map values are typed as Object, so this cast unboxes the ID. It works only when
                // the stored value is an Integer.
                int terminalOrGroupID = (int) model.get("ID");
                String terminalOrGroupName = (String) model.get("Name");
                if (input.fragmentType == FragmentType.ReceiveTerminal || input.fragmentType == FragmentType.ReceiveGroup) {
                    showAlertDeleteShareGroupOrTerminal(terminalOrGroupID, terminalOrGroupName);
                } else {
                    Intent intent = new Intent(getContext(), TerminalShareUserActivity.class);
                    // This local input shadows the fragment's field, which is why the next check
                    // has to name ShareManagerFragment.this.input.
                    TerminalShareUserActivity.Input input = new TerminalShareUserActivity.Input();
                    input.terminalOrGroupID = terminalOrGroupID;
                    // Only ShareTerminal sets isFromTerminal to true, so ShareGroup opens the same
                    // screen in group mode.
                    if (ShareManagerFragment.this.input.fragmentType == FragmentType.ShareTerminal) {
                        input.isFromTerminal = true;
                    } else {
                        input.isFromTerminal = false;
                    }
                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                    startActivity(intent);
                }
            }
        });
    }

    public Input getInput() {
        return input;
    }

    public void setInput(Input input) {
        this.input = input;
    }

    private void requestData() {
        // ReceiveTerminal and ShareTerminal take the terminal path, and ReceiveGroup and
        // ShareGroup fall to the group path.
        if (this.input.fragmentType == FragmentType.ReceiveTerminal || input.fragmentType == FragmentType.ShareTerminal) {
            requestTerminalData();
        } else {
            requestGroupData();
        }
    }

    /**
     * Picks the received or the shared terminal endpoint with the current access token. The result
     * is observed on the main thread so that the adapter and the toasts are touched only from the
     * UI thread.
     */
    private void requestTerminalData() {
        String token = App.getInstance().getAccessToken();
        Single<NetResponse<List<TerminalModel>>> single = null;
        if (this.input.fragmentType == FragmentType.ReceiveTerminal) {
            single = NetworkClient.getInstance().rxCreate(XdafShareService.class).receiveShareTerminalList(token);
        } else {
            single = NetworkClient.getInstance().rxCreate(XdafShareService.class).shareTerminalList(token);
        }
        single.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<List<TerminalModel>>>() {
            @Override
            public void onSubscribe(@NonNull @NotNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull @NotNull NetResponse<List<TerminalModel>> terminalModelNetResponse) {
                // Ends the refresh before the code check, so the spinner stops even when the
                // server answers with an error code. It passes true here and false in onError.
                completeRefresh2(false, true);
                // Only code 200 replaces the rows. Any other code keeps the old rows and shows the
                // server's message.
                if (terminalModelNetResponse.getCode() == 200) {
                    List<HashMap> items = terminalModelNetResponse.getData().stream().map(new Function<TerminalModel, HashMap>() {
                        @Override
                        public HashMap apply(TerminalModel model) {
                            HashMap item = new HashMap();
                            item.put("ID", model.getTerminalId());
                            item.put("Name", model.getTerminalName());
                            return item;
                        }
                    }).collect(Collectors.toList());
                    // Replaces the adapter's data with this list, so rows from an earlier load are
                    // dropped.
                    mAdapter.setNewInstance(items);
                } else {
                    showToast(terminalModelNetResponse.getMsg());
                }
            }

            @Override
            public void onError(@NonNull @NotNull Throwable e) {
                showToast(e.getMessage());
                completeRefresh2(false, false);
            }
        });
    }

    /**
     * Reached only from received rows after the user confirms. ReceiveTerminal calls
     * deleteShareTerminal, and any other mode, in practice ReceiveGroup, calls deleteShareGroup.
     */
    private void requestDeleteTerminalOrGroup(int deleteID) {
        String token = App.getInstance().getAccessToken();
        Single<NetResponse<String>> single;
        if (this.input.fragmentType == FragmentType.ReceiveTerminal) {
            single = NetworkClient.getInstance().rxCreate(XdafShareService.class).deleteShareTerminal(token, deleteID);
        } else {
            single = NetworkClient.getInstance().rxCreate(XdafShareService.class).deleteShareGroup(token, deleteID);
        }
        single.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {
            @Override
            public void onSubscribe(@NonNull @NotNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull @NotNull NetResponse<String> stringNetResponse) {
                if (stringNetResponse.getCode() == 200) {
                    // Finds the first row whose ID matches and removes it locally without
                    // reloading. For example, with rows of ID 3 and 7, deleting 7 leaves only row
                    // 3. If no row matches, nothing changes.
                    HashMap deletedMap = (HashMap) mAdapter.getData().stream().filter(new Predicate<HashMap>() {
                        @Override
                        public boolean test(HashMap stringHashMap) {
                            int id = (int) stringHashMap.get("ID");
                            return id == deleteID;
                        }
                    }).findFirst().orElse(null);
                    if (deletedMap != null) {
                        mAdapter.getData().remove(deletedMap);
                        // The row was removed from the backing list directly, so the whole list is
                        // redrawn to match.
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(stringNetResponse.getMsg());
                }
            }

            @Override
            public void onError(@NonNull @NotNull Throwable e) {
                // A failed delete leaves the row in place and touches no refresh state.
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Same flow as requestTerminalData, but for groups: groupId and groupName are mapped into the
     * same "ID" and "Name" keys.
     */
    private void requestGroupData() {
        String token = App.getInstance().getAccessToken();
        Single<NetResponse<List<AppUserGroup>>> single;
        if (this.input.fragmentType == FragmentType.ReceiveGroup) {
            single = NetworkClient.getInstance().rxCreate(XdafShareService.class).receiveShareGroupList(token);
        } else {
            single = NetworkClient.getInstance().rxCreate(XdafShareService.class).shareGroupList(token);
        }
        single.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<List<AppUserGroup>>>() {
            @Override
            public void onSubscribe(@NonNull @NotNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull @NotNull NetResponse<List<AppUserGroup>> listNetResponse) {
                // As in the terminal request, the refresh ends before the code is checked, so a
                // failed response still stops the spinner.
                completeRefresh2(false, true);
                if (listNetResponse.getCode() == 200) {
                    List<HashMap> items = listNetResponse.getData().stream().map(new Function<AppUserGroup, HashMap>() {
                        @Override
                        public HashMap apply(AppUserGroup appUserGroup) {
                            HashMap item = new HashMap();
                            item.put("ID", appUserGroup.getGroupId());
                            item.put("Name", appUserGroup.getGroupName());
                            return item;
                        }
                    }).collect(Collectors.toList());
                    mAdapter.setNewInstance(items);
                } else {
                    showToast(listNetResponse.getMsg());
                }

            }

            @Override
            public void onError(@NonNull @NotNull Throwable e) {
                showToast(e.getMessage());
                completeRefresh2(false, false);
            }
        });
    }

    /**
     * Reads the enclosing fragment's input, so every row in one mode gets the same icon. The
     * receive icon is used for both Receive types and the publish icon for both Share types.
     */
    class Adapter extends BaseQuickAdapter<HashMap, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_share_manager);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, HashMap item) {
            ImageView statusImage = holder.getView(R.id.tv_icon);
            TextView titleTextView = holder.getView(R.id.tv_name);
            // The value under "Name" is cast to String. It comes from the terminal or group name
            // put in by the request callbacks.
            titleTextView.setText((String) item.get("Name"));
            if (input.fragmentType == FragmentType.ReceiveTerminal || input.fragmentType == FragmentType.ReceiveGroup) {
                statusImage.setImageResource(R.mipmap.share_receive_icon);
            } else {
                statusImage.setImageResource(R.mipmap.share_publish_icon);
            }
        }
    }

    /**
     * Cancel only closes the dialog. Confirm closes it and then sends the delete, and the row
     * disappears only if the server answers 200.
     */
    private void showAlertDeleteShareGroupOrTerminal(int deleteID, String terminalOrGroupName) {
        //删除消息
        String msg = String.format("您确定删除%s吗", terminalOrGroupName);
        QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(getContext())
                .setTitle("温馨提示")
                .setMessage(msg)
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", (cancelledDialog, index) -> cancelledDialog.dismiss())
                .addAction("确定", (confirmedDialog, index) -> {
                    confirmedDialog.dismiss();
                    requestDeleteTerminalOrGroup(deleteID);
                }).create(R.style.DialogTheme2);
        dialog.show();
    }
}
