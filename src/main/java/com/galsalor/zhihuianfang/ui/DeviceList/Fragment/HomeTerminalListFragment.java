/*
 * Shows one tab of the home terminal list. It pages terminal summaries from the server into a
 * RecyclerView inside a pull-to-refresh layout, filtered by the tab's state code or by a search
 * text, and places native ad rows between them. List fetches run one at a time through a queue of
 * Runnables guarded by isRequestInProgress, and every result path clears the flag and starts the
 * next queued fetch. Refreshes come from the refresh layout, onResume, HomeSortModel events on
 * EventBus and beginSearch; the last two wait for onResume through pendingRefresh while the
 * fragment is not resumed. Row buttons send arm, disarm and stay instructions, optionally after a
 * confirm dialog, and row taps open the photo browser or the multi-channel video player.
 */
package com.galsalor.zhihuianfang.ui.DeviceList.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.jgssp.ad.ADJgNativeAd;
import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgAdSize;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;
import cn.jiguang.jgssp.util.ADJgAdUtil;

import com.kevin.photo_browse.PhotoBrowse;
import com.kevin.photo_browse.ShowType;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.DevSDK.XM.PanPresetPresenter;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.PNDZADManage;
import com.galsalor.zhihuianfang.Tool.PNDZADRequest;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.DeviceList.Adapter.HomeTerminalListAdapter;
import com.galsalor.zhihuianfang.ui.DeviceList.Model.PNDADModel;
import com.galsalor.zhihuianfang.ui.Login.Activity.LoginActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPreSetGridItem;
import com.galsalor.zhihuianfang.ui.VideoPlay.Request.PNDDeviceVideoPlayRequest;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.PNDVideoPlayMultiChannelActivity;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.main.Fragment.HomeMapFragment;
import com.galsalor.zhihuianfang.ui.main.View.HomeSortModel;
import com.galsalor.zhihuianfang.ui.message.Activity.AlarmActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * processLogic uses the recyclerView that initUIComponent finds, so BaseFragment has to call
 * initUIComponent before processLogic.
 */
public class HomeTerminalListFragment extends BaseFragment {

    /**
     * The rows last handed to the adapter, both terminal and ad rows. It stays null until the
     * first page arrives. If it still holds rows when the view is rebuilt, processLogic shows them
     * again instead of fetching.
     */
    List<MonitorItem> monitorItemList = null;
    /**
     * Ads received since the last first-page load, in arrival order. Each ad row stores its
     * position here through setAdDataIndex. cleanAllAd empties the list when page 1 comes back, so
     * those indices start again at 0.
     */
    private List<PNDADModel> adViewArray = new ArrayList<>();

    /**
     * Each value is both a tab's filter, sent as the state parameter of the list request, and a
     * row's displayed state. updateUI maps server terminal states onto these same values, and
     * successful alarm instructions write ARMING, DISARM or STAY back into a row.
     */
    public static final int DATA_TYPE_ALL = 0; //页卡0
    public static final int DATA_TYPE_ONLINE = 1; //页卡1"在线"
    public static final int DATA_TYPE_OFFLINE = 2; //页卡2"离线"
    public static final int DATA_TYPE_EXP = 3; //页卡3"到期"
    public static final int DATA_TYPE_ARMING = 4; //页卡4  布防
    public static final int DATA_TYPE_DISARM = 5; //页卡5  撤防
    public static final int DATA_TYPE_STAY = 6; //页卡6  留守

    /**
     * Holds the per-tab settings. onSaveInstanceState does not save the object itself; it saves
     * dataType and isSearch as separate Bundle entries.
     */
    public static class Input implements Serializable{
        int dataType;
        public boolean isSearch;
    }


    /**
     *让外面切换中可以设置不同的数据类型
     * @param input
     */
    public void setInput(Input input){
        PNDLogger.logCustomMessage("setInput:" + input.dataType+" obj:" +this);
        // The reference is stored, not copied, so later changes the caller makes to the object
        // reach this fragment. onCreate can still overwrite dataType and isSearch from saved
        // state.
        this.input = input;
    }

    /**
     * By default dataType is 0, which is DATA_TYPE_ALL, and isSearch is false, until setInput or
     * restored state changes them.
     */
    private Input input = new Input();

    /**
     * The adapter is created with the fragment, not with the view, so its rows outlive a view
     * rebuild and processLogic only attaches it to the new RecyclerView.
     */
    private HomeTerminalListAdapter mAdapter = new HomeTerminalListAdapter();
    /**
     * A one-based page index. A queued request reads it when it runs, not when it is queued.
     * requestNewData resets it to 1, requestMoreData raises it first, and a failed later page
     * lowers it again so the next load-more asks for the same page.
     */
    private int page;
    private PNDDeviceVideoPlayRequest videoPlayRequest = new PNDDeviceVideoPlayRequest();

    /**
     * updateUI also uses this as its threshold: a page with fewer entities than this turns off
     * further loading.
     */
    private int pageSize = 20; // 每页加载的数量，可以根据需要设置
    private RecyclerView recyclerView;
    /**
     * True from the moment a queued request starts until its success, error or exception path
     * clears it. While it is true, new requests only wait in requestQueue.
     */
    private boolean isRequestInProgress = false;
    /**
     * Pending list fetches, run one at a time in FIFO order. The response callbacks are observed
     * on the main thread, and they are what poll this queue.
     */
    private Queue<Runnable> requestQueue = new LinkedList<>();

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_home_terminal_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PNDLogger.logCustomMessage("onViewCreated:"+this+" input:"+input.dataType);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // dataType is stored as a string, so onCreate reads it back with Integer.parseInt.
        // searchText may be null, which putString accepts.
        outState.putString("type",String.valueOf(input.dataType));
        outState.putBoolean("isSearch", input.isSearch);
        outState.putString("searchText", searchText);
    }

    @Override
    protected void initUIComponent() {
        // RecyclerView 初始化
        recyclerView = findView(R.id.recyclerView);

        // SmartRefreshLayout 初始化
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));

        // 刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down always starts again at page 1 and replaces all rows, ad rows
                // included.
                requestNewData();
            }
        });

        // 加载更多监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Appends the next page. If that page fails, the error path lowers page again.
                requestMoreData();
            }
        });
    }


    @Override
    protected void processLogic() {
        PNDLogger.logCustomMessage("HomeTerminalListFragment processLogic："+input.dataType +" obj:"+this);
        PNDLogger.logCustomMessage("monitorItemList:"+monitorItemList);
        // 初始化 RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter.setActivity(this.getActivity());
        // The same adapter instance is reused across views, so rows it already holds appear again
        // at once.
        recyclerView.setAdapter(mAdapter);

        // A list that survived a view rebuild is shown again. Setting hasRequestedOnce stops
        // onResume from fetching unless a refresh is pending.
        if(this.monitorItemList !=null){
            //提示第一次请求过
            this.mAdapter.setNewInstance(monitorItemList);
            this.hasRequestedOnce = true;
        }
    }


    @Override
    protected void setListener() {
        // 处理按钮点击
        mAdapter.setOnItemChildClickListener((adapter, view, item) -> {
            // One handler serves all row buttons, branching on the clicked view id. The click
            // delivers the item, so its position is looked up in the adapter data.
            int position = adapter.getData().indexOf(item);

            if (view.getId() == R.id.ll_alarm) {
                Intent intent = new Intent(getContext(), AlarmActivity.class);
                intent.putExtra("storeId", item.getId()); // 传递 Store 的 ID 或其他需要的参数
                intent.putExtra("STORE_Name", item.getName());
                startActivity(intent);
            } else if (view.getId() == R.id.ll_arming) {
                //来到此刻表明你向要布防的
                read_def_alert_value();
                // def_alert_value is read again from SPHelper on every click, so a settings change
                // applies at once. When it is false the instruction is sent straight away by
                // position; when it is true the user is asked first.
                if (this.def_alert_value == false) {
                    // Instruction 1 arms the terminal, and on success the row shows
                    // DATA_TYPE_ARMING. The disarm branch sends 0 and the stay branch sends 2.
                    requestSetAlarmInstruction(position, HomeTerminalListFragment.DATA_TYPE_ARMING, 1);
                } else {
                    String message = "终端布防操作确认";
                    showDefendConfirmAlert(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is passed rather than position because the list can be
                            // refreshed while the dialog is open.
                            requestSetAlarmInstructionFor(item, HomeTerminalListFragment.DATA_TYPE_ARMING, 1);
                        }
                    });
                }
            } else if (view.getId() == R.id.ll_disarm) {
                //来到此刻表明你向要撤防的
                read_def_alert_value();
                if (this.def_alert_value == false) {
                    requestSetAlarmInstruction(position, HomeTerminalListFragment.DATA_TYPE_DISARM, 0);
                } else {
                    String message = "终端撤防操作确认";
                    showDefendConfirmAlert(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestSetAlarmInstructionFor(item, HomeTerminalListFragment.DATA_TYPE_DISARM, 0);
                        }
                    });
                }
            } else if (view.getId() == R.id.ll_flow) {
            } else if (view.getId() == R.id.ll_stay) {
                //来到此刻表明你向要留守的
                read_def_alert_value();
                if (this.def_alert_value == false) {
                    requestSetAlarmInstruction(position, HomeTerminalListFragment.DATA_TYPE_STAY, 2);
                } else {
                    String message = "终端留守操作确认";
                    showDefendConfirmAlert(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestSetAlarmInstructionFor(item, HomeTerminalListFragment.DATA_TYPE_STAY, 2);
                        }
                    });
                }
            } else if (view.getId() == R.id.vv_show) {
                //显示图片的按钮点击
                String imgurl = item.getImageUrl();
                PNDLogger.logCustomMessage("didClick Terminal list:" + imgurl);

                // A valid image URL opens a single-image browser. Otherwise the button opens the
                // same video page as a row tap, except for distributors.
                if (imgurl != null && URLUtil.isValidUrl(imgurl)) {
                    PhotoBrowse.with(this.getActivity())
                            .url(imgurl)
                            .showType(ShowType.SINGLE_URL)
                            .position(0)
                            .show();
                } else {
                    //如果是分销商的话返回
                    if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Distributor){
                        return;
                    }
                    PNDLogger.logCustomMessage("didClick Terminal list");
                    //进入视频流播放页面
                    Intent intent = new Intent(this.getActivity(), PNDVideoPlayMultiChannelActivity.class);
                    // The item travels as an Intent extra, so MonitorItem must be Serializable or
                    // Parcelable for this putExtra overload.
                    intent.putExtra("monitor_item", item);
                    this.startActivity(intent);
                }
            }

        });

        // Tapping a row opens the multi-channel video player; for distributors the tap does
        // nothing.
        mAdapter.setOnItemClickListener((adapter, view, item) -> {
            //如果是分销商的话返回
            if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Distributor){
                return;
            }

            PNDLogger.logCustomMessage("didClick Terminal list");
            //进入视频流播放页面
            Intent intent = new Intent(this.getActivity(), PNDVideoPlayMultiChannelActivity.class);
            intent.putExtra("monitor_item", item);
            intent.putExtra("is_search_enter", input.isSearch);
            this.startActivity(intent);
        });
    }

    @Override
    protected void getExtraParams() {

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PNDLogger.logCustomMessage("onCreate:"+this.input.dataType+" obj:"+this);
        // 注册 EventBus
        EventBus.getDefault().register(this);

        // Restores what onSaveInstanceState wrote. This overrides any values on an Input that
        // setInput supplied before onCreate.
        if (savedInstanceState != null){
            String type = savedInstanceState.getString("type");
            if (type!=null) {
                // onSaveInstanceState always writes String.valueOf of an int, so this parse
                // round-trips. A missing key leaves dataType unchanged.
                this.input.dataType = Integer.parseInt(type);
            }
            // 恢复搜索状态和搜索文本
            this.input.isSearch = savedInstanceState.getBoolean("isSearch", false);
            this.searchText = savedInstanceState.getString("searchText", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册 EventBus
        EventBus.getDefault().unregister(this);
    }


    // 在事件处理方法中，接收传递的事件并执行跟新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeSortModel model) {
        // The event's contents are not read. requestTerminalList takes the sort order and type
        // from HomeSortModel.getInstance() itself, so a refresh is all that is needed.
        Log.e("---", "------onEventMainThread");
        // 判断当前Fragment是可见的
        if (isResumed()) {
            //如果是可见的，则进行数据请求
            // 在这里执行跟新
            requestNewData();
        } else {
            //pendingRefresh loadata 信号量
            this.pendingRefresh = true;
        }
    }

    /**
     * Sent as the request key only while input.isSearch is true. updateUI also checks it to decide
     * whether the adapter shows search styling.
     */
    private String searchText;
    /**
     * Passed unchanged as the group filter of every list request, search or not. It is null until
     * beginSearch sets it.
     */
    private List<Integer> selectedGroupIds;

    /**
     * Nothing in this class sets isSearch back to false; only a new Input from setInput or
     * restored state can. After a search, later refreshes and pages therefore keep sending the
     * search text and skip ads.
     */
    public void beginSearch(String text, List<Integer> selectedGroupIds){
        this.searchText = text;
        this.selectedGroupIds = selectedGroupIds;
        this.input.isSearch = true;

        // Fetches at once when resumed; otherwise onResume does it through pendingRefresh. The
        // text and group ids are kept in both cases.
        if (isResumed()) {
            //如果是可见的，则进行数据请求
            // 在这里执行跟新
            requestNewData();
        } else {
            //pendingRefresh loadata 信号量
            this.pendingRefresh = true;
        }

    }

    /**
     * Set when a refresh is asked for while the fragment is not resumed. It is cleared as soon as
     * requestTerminalList queues a fetch, not when that fetch finishes.
     */
    private boolean pendingRefresh;

    private boolean hasRequestedOnce;//用来初始化判断是否有过第一次请求
    /**
     * Fetches on the first resume and after any deferred refresh. Otherwise, returning to the tab
     * shows the existing rows without a request.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 当Fragment变为可见状态并且没有刷新过时,则刷新重新加载数据
        if (!hasRequestedOnce || pendingRefresh) {
            hasRequestedOnce = true;
            requestNewData();
        }
    }



    /**
     * Resets paging. The response path then replaces all rows and clears adViewArray before new
     * ads are loaded.
     */
    private void requestNewData() {
        page = 1;
        this.hasRequestedOnce = true;
        // 请求第一页数据
        requestTerminalList(input.isSearch); // 可以根据需要修改请求的数据
    }

    /**
     * Sent with every list request. It returns an empty string when no context is attached or the
     * package lookup fails.
     */
    public String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * page is shared with queued requests, and each request reads it only when it starts running.
     */
    private void requestMoreData() {
        // 请求下一页数据
        page++;
        requestTerminalList(input.isSearch); // 可以根据需要修改请求的数据
    }

    /**
     * Wraps one list fetch in a Runnable and queues it. issearch is captured when the Runnable is
     * built, but page, dataType, searchText, the sort fields and the token are read when it runs.
     */
    private void requestTerminalList(boolean issearch) {
        // Cleared as soon as a fetch is queued, so a deferred refresh is not repeated on the next
        // resume.
        pendingRefresh = false;
        Runnable request = () -> {
            try {
                isRequestInProgress = true; // 标记请求开始

                PNDLogger.logCustomMessage("requestTerminalList:"+page+" type:"+this.input.dataType +" obj:"+this);
                String token = App.getInstance().getAccessToken();
                String key = null;
                String regId = null;
                // A search sends searchText with limitation 0. A normal first page sends the push
                // registration id with limitation 2. Later normal pages send neither value, with
                // limitation 0.
                int limitation = 0;
                if (issearch == true){
                    key =  searchText;
                    limitation = 0;
                }else if(page == 1) {
                    //只有首页才上送regid
                    regId = App.getInstance().getRegId();
                    limitation = 2;
                }
                int state = input.dataType;
                String versionName = getAppVersionName(this.getContext());
                PNDLogger.logCustomMessage("appversion="+versionName);
                // Results are delivered on the main thread, so the callbacks can touch views,
                // fields and the queue directly.
                NetworkClient.getInstance().rxCreate(MainRestService.class)
                        .getMasterAndShareTerminalList(token, page, pageSize, selectedGroupIds, state, key,
                                HomeSortModel.getInstance().sortOrder,HomeSortModel.getInstance().sortType,
                                limitation,regId,versionName)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<NetResponse<List<StoreInfoEntity>>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                            @Override
                            public void onSuccess(NetResponse<List<StoreInfoEntity>> response) {
                                // If the fragment was detached in the meantime, the queue must
                                // still advance; otherwise isRequestInProgress would stay true and
                                // every later fetch would only wait.
                                if(isAdded() == false){
                                    isRequestInProgress = false;
                                    processNextRequest();
                                    return;//如果没有到显示界面则不更新ui
                                }
                                PNDLogger.logCustomMessage("requestTerminalList 请求完毕 obj:"+ HomeTerminalListFragment.this+" type:"+input.dataType+" "+(response.getData() == null ? 0 : response.getData().size()));
                                // Only code 200 counts as success. A null data list is replaced
                                // with an empty one so that updateUI, the map event and the ad
                                // logic can all call size() on it.
                                if (response.getCode() == 200) {
                                    if(response.getData() == null){
                                        response.setData(new ArrayList<>());
                                    }
                                    updateUI(response.getData());

                                    // Tells the map view which terminal comes first in this page.
                                    // It is also sent for later pages, each time with that page's
                                    // first terminal.
                                    if(response.getData().size()>0){
                                        HomeMapFragment.Input newinput = new HomeMapFragment.Input();
                                        newinput.terminalID = response.getData().get(0).getTerminalid();
                                        EventBus.getDefault().post(newinput);
                                    }


                                    //判断是否有广告要显示
                                    if(HomeTerminalListFragment.this.input.isSearch==false) {
                                        int adcount = 0;
                                        // Runs after updateUI has already replaced the rows, so
                                        // only the ad bookkeeping is reset here.
                                        if (page == 1) {
                                            //清空所有广告
                                            cleanAllAd();
                                        }

                                        // 8条以内只加载一次广告，否则约每5条加载一次
                                        int size = response.getData().size();
                                        if (size > 0) {
                                            if (size <= 8) {
                                                adcount = 1;
                                            } else {
                                                // Each pass counts one ad and uses up five rows
                                                // while at least four remain. With 20 rows the
                                                // passes run at 20, 15, 10 and 5, giving 4 ads. With
                                                // 12 rows they run at 12 and 7, giving 2. With 9
                                                // rows they run at 9 and 4, also giving 2.
                                                for (; size >= 4; size -= 5)
                                                    adcount++;
                                            }
                                        }
                                        if (adcount > 0) {
                                            // loadAd asks for one ad at a time and chains the
                                            // remaining requests itself.
                                            loadAd(adcount);
                                        }
                                    }
                                } else {
                                    PNDLogger.logCustomMessage("requestTerminalList:" + response.getCode());
                                    if (response.getMsg() != null){
                                        PNDLogger.logCustomMessage("requestTerminalList:" + response.getMsg());
                                        showToast(response.getMsg());
                                    }
                                    // Lowers the page that failed so the next load-more retries
                                    // it; page 1 is never lowered.
                                    if (page > 1) page--;
                                    refreshLayout.finishRefresh(false);
                                    refreshLayout.finishLoadMore(false);
                                    // Code 800 also sends the user to the login screen after the
                                    // toast.
                                    if (response.getCode() == 800){
                                        LoginActivity.gologinActivity(HomeTerminalListFragment.this.getContext());
                                    }
                                }

                                // Reached for both success and server error codes, and only from
                                // here may the next queued fetch start.
                                isRequestInProgress = false; // 标记请求完成
                                // 处理队列中的下一个请求
                                processNextRequest();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On a network or parsing failure the flag is cleared first, and
                                // views are touched only while the fragment is attached.
                                PNDLogger.logCustomMessage("requestTerminalList请求完毕:"+e.getMessage());
                                isRequestInProgress = false; // 标记请求完成
                                if (page > 1) page--;
                                if(isAdded() == true) {
                                    showToast(e.getMessage());
                                    refreshLayout.finishRefresh(false);
                                    refreshLayout.finishLoadMore(false);
                                }
                                processNextRequest();
                            }
                        });
            } catch (Exception ex) {
                // Catches exceptions thrown while building or subscribing the request. Without
                // clearing the flag here, the queue would stall.
                PNDLogger.logCustomMessage("requestTerminalList 异常:" + ex.getMessage());
                isRequestInProgress = false; // 标记请求完成
                processNextRequest();
            }
        };

        // offer on a LinkedList always succeeds, so every request is kept.
        requestQueue.offer(request); // 添加请求到队列
        // If a fetch is already running, this one waits until that fetch's callback calls
        // processNextRequest.
        if (!isRequestInProgress) {
            processNextRequest(); // 如果当前没有正在处理的请求，则开始处理队列中的请求
        }
    }

    /**
     * Runs the head of the queue on the calling thread. The started request calls back into this
     * method when it finishes, so the queue drains one fetch at a time. An empty queue does
     * nothing.
     */
    private void processNextRequest() {
        if (!requestQueue.isEmpty()) {
            Runnable nextRequest = requestQueue.poll();
            nextRequest.run();
        }
    }

    /**
     * Ad rows are skipped, so only terminal rows can match. If no terminal row matches, no
     * instruction is sent.
     */
    private void requestSetAlarmInstructionFor(MonitorItem item, int type, int instruction) {
        // Found by terminal id, as a refresh rebuilds the rows and may change their state.
        List<MonitorItem> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).isAdData() && data.get(i).getId() == item.getId()) {
                requestSetAlarmInstruction(i, type, instruction);
                return;
            }
        }
    }

    /**
     * Only forgets the received ads; ad rows already in the adapter are not removed here.
     */
    public void cleanAllAd(){
        //清除所有广告
        if(this.adViewArray.isEmpty()==false) {
            this.adViewArray.clear();
        }
    }
    /**
     * index must point at a terminal row in the adapter's current data. The row object read here
     * is the one updated on success.
     */
    private void requestSetAlarmInstruction(int index, int type,int instruction) {
        String acctoken = App.getInstance().getAccessToken();
        MonitorItem item = this.mAdapter.getData().get(index);
        String terminalid = String.valueOf(item.getId());
        NetworkClient.getInstance().rxCreate(MainRestService.class)
                .sendAlarmInstruction(acctoken, terminalid, instruction,4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog opens when the request is subscribed and closes in
                        // both onSuccess and onError.
                        showLoading("操作中,请稍后...", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        dismissLoading();
                        if (response.getCode() == 200){//成功返回
                            if (response.getMsg() != null){
                                showToast(response.getMsg());
                            }
                            // On success the tab constant (ARMING, DISARM or STAY) is written into
                            // the row and only that position is redrawn, without fetching the list
                            // again.
                            item.setState(type);
                            mAdapter.setData(index,item);
                        }else if (response.getCode() >= 800 && response.getCode() <= 830){// accesstoken失效
                            PNDLogger.logCustomMessage("requestSetAlarmInstruction:" + response.getCode());
                            if (SPHelper.isAutoLogin(App.getAppContext())){
                                LoginActivity.gologinActivity(HomeTerminalListFragment.this.getContext());
                                PNDLogger.logCustomMessage("gologinActivity");
                            }
                        }
                        else {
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

    /**
     *
     * @param count : 还需要加载广告的次数
     */
    private void loadAd(final int count){
        // PNDZADManage is asked first whether ads may show. If not, nothing loads and the chain of
        // count requests ends here.
        PNDZADManage.getInstance().judgeNeedShowAd(judgeNeedShowAd -> {
            if (!judgeNeedShowAd){
                return;
            }

            PNDLogger.logCustomMessage("loadAd:  ");

            // Each call builds a new native ad loader tied to this fragment and asks for a single
            // ad, so count ads need count calls.
            ADJgNativeAd mJgNativeAd = new ADJgNativeAd(this);
            int width = getResources().getDisplayMetrics().widthPixels;
            {//修改为信息流的尺寸根据屏幕自适应
                // The ad width is set to the screen width in pixels.
                ADJgAdSize adSize = new ADJgAdSize(width, 0);
                mJgNativeAd.setLocalExtraParams(new ADJgExtraParams.Builder().adSize(adSize).build());
            }
            mJgNativeAd.setListener(new ADJgNativeAdListener() {

                @Override
                public void onAdReceive(@NonNull List<ADJgNativeAdInfo> list) {
                    PNDLogger.logCustomMessage("onAdReceive 获取到到广告数：" + list.size());
                    PNDLogger.logCustomMessage("thread:" + Thread.currentThread().getName());
                    for (int i = 0; i < list.size(); i++) {
                        ADJgNativeAdInfo nativeAdInfo = list.get(i);
                        // Only express ads become rows. Ads for which adInfoIsRelease returns true
                        // are skipped.
                        if (nativeAdInfo.isNativeExpress()) {
                            ADJgNativeExpressAdInfo expAdInfo = (ADJgNativeExpressAdInfo) nativeAdInfo;
                            if (ADJgAdUtil.adInfoIsRelease(expAdInfo)) {
                                continue;
                            }
                            PNDLogger.logCustomMessage("onAdReceive: ADJgNativeExpressAdInfo ");
                            PNDADModel adModel = new PNDADModel();
                            adModel.setAdInfo(expAdInfo);

                            adViewArray.add(adModel);

                            // The ad's position in adViewArray is stored on its row together with
                            // the ad model.
                            int index = adViewArray.size() - 1;
                            MonitorItem item = new MonitorItem();
                            item.setAdData(true);
                            item.setAdDataIndex(index);
                            item.setAdModel(adModel);

                            // With fewer than five rows the ad simply goes at the end. The return
                            // also leaves onAdReceive before the chained loadAd call at its end.
                            if (HomeTerminalListFragment.this.monitorItemList.size() < 5) {
                                //一页不够5个显示广告,则按顺序插入并立马显示
                                HomeTerminalListFragment.this.monitorItemList.add(item);
                                //更新显示
                                mAdapter.addData(item);
                                return;
                            } else {
                                //一页中有5个以上,则尝试能不能插入数组
                                int count = 0;
                                // count tallies terminal rows since the last ad, and an ad met
                                // when count is 5 resets it, so ads land after every fifth
                                // terminal row. For example, 12 terminal rows with no ads put the
                                // first ad at index 5. The next ad skips past that one and lands
                                // at index 11. If no slot fits, the ad stays only in adViewArray
                                // and gets no row.
                                for (int i1 = 0; i1 < HomeTerminalListFragment.this.monitorItemList.size(); i1++) {
                                    if (HomeTerminalListFragment.this.monitorItemList.get(i1).isAdData() == false) {
                                        count++;
                                    } else if (count == 5) {
                                        count = 0;
                                    }
                                    if (count < 4) {
                                        continue;
                                    }

                                    // When the list ends on the fourth or fifth terminal row since
                                    // the last ad, the ad is appended at the end.
                                    if ((count == 4 || count == 5) && i1 + 1 == HomeTerminalListFragment.this.monitorItemList.size()) {
                                        //刚刚好在数组尾端的后面
                                        PNDLogger.logCustomMessage("onAdReceive index:" + i1);
                                        {
                                            // The rows are copied into a new list before the
                                            // insert, and that copy becomes both the adapter's
                                            // data and monitorItemList.
                                            ArrayList<MonitorItem> new_items = new ArrayList<>();
                                            for (int j = 0; j < mAdapter.getData().size(); j++) {
                                                MonitorItem old_items = mAdapter.getData().get(j);
                                                new_items.add(old_items);
                                            }
                                            new_items.add(item);
                                            mAdapter.setNewInstance(new_items);
                                            HomeTerminalListFragment.this.monitorItemList = new_items;
                                        }
                                        break;
                                    } else if (count == 5) {
                                        //已累计5个非广告条目
                                        PNDLogger.logCustomMessage("onAdReceive index:" + i1);
                                        //判断下个元素是不是广告
                                        if (!HomeTerminalListFragment.this.monitorItemList.get(i1+1).isAdData()) {
                                            ArrayList<MonitorItem> new_items = new ArrayList<>();
                                            for (int j = 0; j < mAdapter.getData().size(); j++) {
                                                MonitorItem old_items = mAdapter.getData().get(j);
                                                new_items.add(old_items);
                                            }
                                            PNDLogger.logCustomMessage("添加进数组=" + new_items.size());
                                            new_items.add(i1 + 1, item);
                                            mAdapter.setNewInstance(new_items);
                                            HomeTerminalListFragment.this.monitorItemList = new_items;
                                            PNDLogger.logCustomMessage("添加进数组=" + new_items.size());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                   // count here is loadAd's parameter. Each received batch starts the next
                   // single-ad load, so loadAd(4) makes up to four requests, for 4, 3, 2 and 1,
                   // and a failure stops the chain.
                   if (count > 1) {
                        HomeTerminalListFragment.this.loadAd(count - 1);
                    }
                }

                @Override
                public void onAdFailed(@NonNull ADJgError adError) {
                    // A failed load is only logged, and no further ads are requested for this
                    // page.
                    PNDLogger.logCustomMessage("onAdFailed:" + adError.getCode() + "; message:" + adError.getError());
                }

                @Override
                public void onRenderSuccess(@NonNull ADJgNativeAdInfo adInfo) {
                }

                @Override
                public void onRenderFailed(@NonNull ADJgNativeAdInfo adInfo, @NonNull ADJgError adError) {
                    PNDLogger.logCustomMessage("onRenderFailed:" + adError.getCode() + "; message:" + adError.getError());
                }

                @Override
                public void onAdExpose(@NonNull ADJgNativeAdInfo adInfo) {
                    PNDLogger.logCustomMessage("onAdExpose");
                    // Exposure and click are each reported to PNDZADRequest under their own type.
                    PNDZADRequest.update_Advertisement_data(PNDZADRequest.AdvertisementType.NORMAL);
                }

                @Override
                public void onAdClick(@NonNull ADJgNativeAdInfo adInfo) {
                    PNDLogger.logCustomMessage("onAdClick");
                    PNDZADRequest.update_Advertisement_data(PNDZADRequest.AdvertisementType.NORMAL_JUMP);
                }

                @Override
                public void onAdClose(@NonNull ADJgNativeAdInfo adInfo) {
                    PNDLogger.logCustomMessage("onAdClose");
                    // The row is removed from monitorItemList by matching the ad info object by
                    // identity, and only the first match is removed.
                    mAdapter.registerCloseView(adInfo);
                    //删除数组中的元素
                    for (int i3 = 0; i3 < HomeTerminalListFragment.this.monitorItemList.size(); i3++) {
                        MonitorItem item = HomeTerminalListFragment.this.monitorItemList.get(i3);
                        if (item.isAdData()) {
                            if (item.getAdModel().getAdInfo() == adInfo) {
                                HomeTerminalListFragment.this.monitorItemList.remove(i3);
                                break;
                            }
                        }
                    }


                }
            });
            PNDLogger.logCustomMessage("will loadad count:" + count);
            // The second argument asks for one ad; the ad slot id comes from Configs.
            mJgNativeAd.loadAd(Configs.Key.JGBigAdBanneID, 1);

        });
    }

    /**
     * Joins the nonzero counts of armed, disarmed, stay and offline devices with a full-width
     * comma, in that order. For example, defence 2, colsedefence 0, ondefence 1 and offline 3 give
     * 布防2台，留守1台，离线3台. If all are zero, the result is an empty string.
     */
    private String buildDeviceCountText(StoreInfoEntity model) {
        StringBuilder sb = new StringBuilder();
        if (model.getDefence() > 0){
            sb.append(String.format("布防%d台", model.getDefence()));
        }
        if (model.getColsedefence() > 0){
            if (sb.length() > 0){
                sb.append("，");
            }
            sb.append(String.format("撤防%d台", model.getColsedefence()));
        }
        if (model.getOndefence() > 0){
            if (sb.length() > 0){
                sb.append("，");
            }
            sb.append(String.format("留守%d台", model.getOndefence()));
        }
        if (model.getOffline() > 0){
            if (sb.length() > 0){
                sb.append("，");
            }
            sb.append(String.format("离线%d台", model.getOffline()));
        }
        return sb.toString();
    }

    /**
     * Converts a page of server entities into rows. Page 1 replaces the whole list; later pages
     * are appended to the adapter's current rows, ad rows included.
     */
    private void updateUI(List<StoreInfoEntity> models) {
        if (models == null) {
            models = new ArrayList<>();
        }
        List<MonitorItem> items = new ArrayList<>();
        if (models.size()>0) {
            // distinct() drops rows that MonitorItem.equals treats as equal, and collect builds a
            // new list.
            items = models.stream().map(model -> {
                 int terminalstate = model.getTerminalstate();
                 int terminalservicetime = model.getTerminalservicetime();
                 String terminalstateWord = "";
                 // A nonzero service time is shown as that many days. States 3 and 5 replace it
                 // with the off time or the end date when that value is present.
                 if (terminalservicetime != 0) {
                     terminalstateWord = String.format("%d天", terminalservicetime);
                 } else {
                     terminalstateWord = "";
                 }

                MonitorItem item = new MonitorItem();
                item.setName(model.getTerminalname());

                // Server states map onto the tab constants: 1 to ARMING, 2 to DISARM, 3 to
                // OFFLINE, 4 to STAY, 5 to EXP, and anything else to ONLINE. For example, state 3
                // with a null off time keeps its day text and shows as OFFLINE.
                if (terminalstate == 1){
                    terminalstate = DATA_TYPE_ARMING;
                }else if (terminalstate == 2){
                    terminalstate = DATA_TYPE_DISARM;
                }else if (terminalstate == 3){
                    terminalstateWord = model.getTerminalOffTime()==null? terminalstateWord:model.getTerminalOffTime();
                    terminalstate = DATA_TYPE_OFFLINE;
                }else if (terminalstate == 4){
                    terminalstate = DATA_TYPE_STAY;
                }else if (terminalstate == 5){
                    terminalstateWord = model.getTerminalenddate()==null? terminalstateWord:model.getTerminalenddate();
                    terminalstate = DATA_TYPE_EXP;
                }else {
                    terminalstate = DATA_TYPE_ONLINE;
                }

                item.setTime(terminalstateWord);
                item.setAddress(model.getTerminaladdress());
                item.setDeviceCount(buildDeviceCountText(model));
                item.setState(terminalstate);
                item.setId(model.getTerminalid());
                item.setDeviceIds(model.getDeviceid());
                item.setImageUrl(model.getTerminalimage());
                item.setShare(model.isShare());
                item.setSharePower(model.getSharePower());
                return item;
            }).distinct().collect(Collectors.toList());
        }

        // Search styling is on only in search mode with a non-empty search text.
        if (this.input.isSearch){
            if ((this.searchText != null)&&(!this.searchText.equals(""))){
                mAdapter.setSearch(true);
            }else{
                mAdapter.setSearch(false);
            }
        }else{
            mAdapter.setSearch(false);
        }


        // Page 1 replaces everything, including any earlier ad rows.
        if (page == 1) {
            mAdapter.setNewInstance(items);
            this.monitorItemList = items;
        } else {
            PNDLogger.logCustomMessage("monitorItemList:" + monitorItemList.size() + "  monis:" + items.size() + "madapt:" );
            // Later pages build a new list from the adapter's current rows plus the new ones, so
            // ad rows placed earlier keep their positions.
            ArrayList<MonitorItem> new_items = new ArrayList<>();
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                MonitorItem old_items = mAdapter.getData().get(i);
                new_items.add(old_items);
            }
            for (int i = 0; i < items.size(); i++) {
                MonitorItem new_one = items.get(i);
                new_items.add(new_one);
                PNDLogger.logCustomMessage(i + " index" + " size:" + monitorItemList.size());
            }

            mAdapter.setNewInstance(new_items);
            this.monitorItemList = new_items;

            PNDLogger.logCustomMessage("monitorItemList:" + monitorItemList.size() + "  monis:" + items.size() + "madapt:" + mAdapter.getData().size());
        }
        PNDLogger.logCustomMessage("monitorItemList:" + monitorItemList.size() + "  monis:" + items.size() + "madapt:" + mAdapter.getData().size());

        // The check counts server entities, not the rows left after distinct(). For example, with
        // pageSize 20 and 13 entities, false goes to completeRefresh2 as its first argument; a
        // full page of 20 passes true.
        if (models.size() < pageSize) {
            // 如果返回的数据小于我们的每页最大限制数量，那么说明已经没有更多可以加载了
            completeRefresh2(false, true);
        } else {
            completeRefresh2(true, true);
        }
    }

    /**
     * Moves the first row whose name equals targetName to index 0 and keeps the others in order:
     * [A, B, C] with target C gives [C, A, B]. If nothing matches, the list is unchanged.
     * targetName must be non-null because equals is called on it, and the list must support remove
     * and add.
     */
    public void moveSpecificItemToFront(List<MonitorItem> items, String targetName) {
        // 用于存储找到的特定元素
        MonitorItem targetItem = null;

        // 遍历数组，找到目标元素并将其移除
        Iterator<MonitorItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            MonitorItem item = iterator.next();
            if (targetName.equals(item.getName())) {
                targetItem = item;
                iterator.remove();
                break;
            }
        }

        // 如果找到目标元素，将其插入到数组的第一个位置
        if (targetItem != null) {
            items.add(0, targetItem);
        }
    }

    /**
     * 按终端状态让各摄像头转到对应的预置点
     */
    private void presetLink(StoreInfoEntity storeInfo) {
        // Uses the raw server state, 1 for armed and 2 for disarmed, not the tab constants that
        // updateUI produces.
        String token = App.getInstance().getAccessToken();
        // Fetches the camera list, then makes one preset request per camera. Each camera gets its
        // own presenter built from its video id, device number and channel.
        videoPlayRequest.getTerminalCamereInfoList(token, storeInfo.getTerminalid(), new PNDDeviceVideoPlayRequest.RequestTerminalCamereInfosCallback() {
            @Override
            public void onSuccess(List<CameraInfo> cameraInfos) {
                for (int i = 0; i < cameraInfos.size(); i++) {
                    CameraInfo cameraInfo = cameraInfos.get(i);
                    PanPresetPresenter presenter = new PanPresetPresenter(cameraInfo.getVideoId(), null);
                    presenter.setDevId(cameraInfo.getDeviceNo());
                    presenter.setChnId(cameraInfo.getChannelNumber());
                    videoPlayRequest.getPresetList(token, cameraInfo.getVideoId(), new PNDDeviceVideoPlayRequest.RequestTerminalCamerPresetsCallback() {
                        @Override
                        public void onSuccess(List<PanPreSetGridItem> presets) {
                            for (int j = 0; j < presets.size(); j++) {
                                PanPreSetGridItem preset = presets.get(j);
                                // Every preset flagged for the current state is visited in list
                                // order, so a camera with several matching presets receives
                                // several gotoPreset calls.
                                if (preset.isArming() && storeInfo.getTerminalstate() == 1) {
                                    presenter.gotoPreset(preset.getCruiseID());
                                } else if (preset.isDisarm() && storeInfo.getTerminalstate() == 2) {
                                    presenter.gotoPreset(preset.getCruiseID());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            PNDLogger.logCustomMessage("Failed to get preset list for Camera " + cameraInfo.getVideoId() + ": " + e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }


    /**
     * Whether arm, disarm and stay need a confirm dialog. It is read again before each use.
     */
    private boolean def_alert_value;
    private String def_alert_value_str;
    void read_def_alert_value(){
        this.def_alert_value = SPHelper.getInstance().get_def_alert_value();
    }
    /**
     * Back and outside touches cannot dismiss the dialog, only its two buttons. button_confirm is
     * relabelled as the cancel button and button_confirm2 as the confirm button.
     */
    void showDefendConfirmAlert(String message, View.OnClickListener onOKClick) {
        // 创建对话框
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pndz_control_device_state_alert_view_layout, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .setCancelable(false) //不可dismiss
                .create();
        // The dialog is shown before its texts are filled in. The view is the inflated layout
        // given to setView, so findViewById works on it directly.
        dialog.show();
        TextView tv_content = view.findViewById(R.id.textview_content);
        tv_content.setText(message);
        {
            Button button = view.findViewById(R.id.button_confirm);
            button.setText("取消");
            button.setTextColor(Color.parseColor("#4084F3"));
            PNDUIUtils.setRoundedBorder(button, 4, Color.parseColor("#4084F3"), 1, Color.parseColor("#ffffff"));
        }
        {
            Button button = view.findViewById(R.id.button_confirm2);
            button.setText("确认");
            button.setTextColor(Color.parseColor("#ffffff"));
            PNDUIUtils.setRoundedBorder(button, 4, Color.parseColor("#4084F3"), 1, Color.parseColor("#4084F3"));
        }
        view.findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.button_confirm2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the action runs, and a null action just closes it.
                dialog.dismiss();
                if (onOKClick != null){
                    onOKClick.onClick(v);
                }
            }
        });
    }

}
