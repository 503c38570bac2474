/*
 * Shows a value-added service's HTML description in a WebView and a list of cloud storage devices
 * in a RecyclerView, and sends the selected devices to the purchase screen. onViewCreated sets up
 * the views, then starts two independent requests: one for the service detail HTML and one for the
 * device list. Each list load either replaces the shared list (page 1) or appends to it. It then
 * moves the device matching terminalID and channelNo to the front, marks it selected, and hands
 * the list to the adapter. The buy button reads the selection flags from that same list, so
 * terminalID and channelNo should be set before the list response arrives.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.ServiceValueAddedDetail;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageBuyActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListItemModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListStatisticDataModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZCloudStorageRequest;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.PNDZVideoPlayBuyCloudStorageRecyclerviewAdapter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayBuyCloudStorageFragment extends Fragment {
    /**
     * Starts empty and receives the whole accumulated list after every successful load, not just
     * the newest page.
     */
    private PNDZVideoPlayBuyCloudStorageRecyclerviewAdapter adapter;
    /**
     * One-based page number: refresh resets it to 1, load-more increments it before the request,
     * and a failed load-more steps it back.
     */
    private int request_page_index = 1;
    /**
     * A page shorter than this ends paging, so with 1000 a response of 999 items marks the list as
     * having no more data.
     */
    private int page_size = 1000;
    private RecyclerView recycler_view;
    private SmartRefreshLayout refreshLayout;
    /**
     * Null until the first successful load; the buy button collects items whose isIsselect flag is
     * set from this list.
     */
    private ArrayList<PNDZCloudStorageListItemModel> cloudStorageListItemModelArrayList;
    /**
     * Read only when the buy button is pressed; while false, eligible users get a toast instead of
     * a request.
     */
    private boolean IsUpload = false;
    private Button bt_open_service;
    private WebView mWebview;
    /**
     * Null when the no-argument constructor is used, in which case no description HTML is
     * requested.
     */
    private ValueAddServiceItem valueAddServiceItem;

    /**
     * Takes effect on the next button press, since the flag is checked inside the click handler
     * rather than when views are built.
     */
    public void setUpload(boolean upload) {
        IsUpload = upload;
    }

    public VideoPlayBuyCloudStorageFragment() {
        // Required empty public constructor
    }

    /**
     * The item's id is used only for the service detail request. When the system re-creates a
     * fragment it calls the empty constructor, so this field is then null.
     */
    public VideoPlayBuyCloudStorageFragment(ValueAddServiceItem valueAddServiceItem) {
        this.valueAddServiceItem = valueAddServiceItem;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_play_buy_cloud_storage, container, false);
    }

    /**
     * Compared with each item's terminal id and channel number in moveTargetToFront; both default
     * to 0 if never assigned.
     */
    public int terminalID;
    public int channelNo;
    public String terminalName;


    /**
     * JavaScript must be enabled for the script injected after each page load to run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebview = view.findViewById(R.id.webview);
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); // 关键点
        settings.setLoadWithOverviewMode(true); // 关键点
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 屏幕自适应网页,如果没有这个,拼命缩小也没有用的
        // After every page finishes, a script strips fixed widths and inline styles from images
        // and paragraphs. It then caps them at full width and gives the body 10px padding with
        // border-box sizing, so server HTML fits the narrow view.
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 注入JavaScript以修改内容
                view.loadUrl("javascript:(function() {" +
                        // 处理所有图片
                        "var imgs = document.getElementsByTagName('img');" +
                        "for (var i = 0; i < imgs.length; i++) {" +
                        "   var img = imgs[i];" +
                        "   img.removeAttribute('width');" +      // 移除宽度属性
                        "   img.removeAttribute('style');" +      // 移除内联样式
                        "   img.style.maxWidth = '100%';" +       // 设置最大宽度
                        "   img.style.height = 'auto';" +         // 保持高度比例
                        "}" +

                        // 处理所有段落
                        "var ps = document.getElementsByTagName('p');" +
                        "for (var i = 0; i < ps.length; i++) {" +
                        "   var p = ps[i];" +
                        "   p.removeAttribute('style');" +        // 移除内联样式（例如字号）
                        "   p.style.maxWidth = '100%';" +         // 限制段落宽度
                        "}" +

                        // 调整整体内容宽度
                        "document.body.style.width = '100%';" +
                        "document.body.style.maxWidth = '100%';" +
                        "document.body.style.margin = '0';" +
                        "document.body.style.padding = '10px';" +
                        "document.body.style.boxSizing = 'border-box';" +
                        "})()");
            }
        });

        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter has no data yet; loadData supplies it once the list request succeeds.
        adapter = new PNDZVideoPlayBuyCloudStorageRecyclerviewAdapter();
        recycler_view.setAdapter(adapter);
        bt_open_service = view.findViewById(R.id.bt_open_service);


        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Resetting to page 1 makes onSuccess replace the list instead of appending to it.
                request_page_index = 1;
                loadData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // The page is advanced before the request so the callback can tell it apart from a
                // refresh; onFailure undoes this step.
                request_page_index++;
                loadData();
            }
        });

        bt_open_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The role id is checked first, and only ids 3 and 4 reach the IsUpload check;
                // every other role gets the rejection toast.
                if(RoleManager.getInstance().getRoleID()==3||RoleManager.getInstance().getRoleID()==4){
                    if (IsUpload) {
                        // The spinner is dismissed in both onResponse and onFailure, so it closes
                        // whether or not the request reaches the server.
                        PNDUIUtils.showLoading(getActivity());
                        String accessToken = App.getInstance().getAccessToken();
                        NetworkClient.getInstance().create(ManagerRestService.class)
                                .getManagerList(accessToken, null, 1)
                                .enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
                                    @Override
                                    public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                                        PNDUIUtils.dismissLoading(getActivity());
                                        NetResponse<List<ValueAddServiceItem>> body = response.body();
                                        // An empty body, for example from an HTTP error status,
                                        // returns silently after the spinner is closed.
                                        if (body == null) return;
                                        if (body.getCode() == 200) {
                                            List<ValueAddServiceItem> datas = body.getData();
                                            // Keeps the first service whose type name equals the
                                            // literal in the filter; orElse(null) turns "not
                                            // found" into the error toast below.
                                            ValueAddServiceItem valueAddServiceItem = datas.stream().filter(new Predicate<ValueAddServiceItem>() {
                                                @Override
                                                public boolean test(ValueAddServiceItem item) {

                                                    if ("云存储".equals(item.getServerTypeName())) {
                                                        return true;
                                                    }
                                                    return false;
                                                }
                                            }).findFirst().orElse(null);

                                            if (valueAddServiceItem != null) {
                                                if (valueAddServiceItem.getServerTypeName().equals("云存储")) {
                                                    Intent intent = new Intent(getContext(), PNDZCloudStorageBuyActivity.class);

                                                    intent.putExtra("Server_id", valueAddServiceItem.getId());
                                                    // Only items the user ticked, or the one preselected
                                                    // by moveTargetToFront, are sent. If the list was
                                                    // never loaded, the loop does not run and the result
                                                    // stays empty.
                                                    List<PNDZCloudStorageListItemModel> l = new ArrayList<>();
                                                    for (int i = 0; cloudStorageListItemModelArrayList != null && i < cloudStorageListItemModelArrayList.size(); i++) {
                                                        PNDZCloudStorageListItemModel model = cloudStorageListItemModelArrayList.get(i);
                                                        if (model.isIsselect()) {
                                                            l.add(model);
                                                        }
                                                    }
                                                    // With three devices loaded and none ticked, the
                                                    // user sees the selection toast and no activity is
                                                    // started.
                                                    if (l.size() <= 0) {
                                                        PNDUIUtils.showToast("请选择要购买的云存储设备", getActivity());
                                                        return;
                                                    }
                                                    // The ArrayList is passed as one Serializable extra
                                                    // together with the service id under "Server_id".
                                                    intent.putExtra("model_array", (Serializable) l);
                                                    startActivity(intent);

                                                }
                                            } else {
                                                PNDUIUtils.showToast("数据异常", getActivity());
                                            }


                                        } else {
                                            // Any code other than 200 shows the server's own
                                            // message.
                                            PNDUIUtils.showToast(body.getMsg(), getActivity());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {
                                        PNDUIUtils.dismissLoading(getActivity());
                                        PNDUIUtils.showToast(t.getMessage(), getActivity());
                                    }
                                });

                    } else {
                        PNDUIUtils.showToast("该服务暂不可购买", getActivity());
                    }
                }else {
                    PNDUIUtils.showToast("非终端用户不能购买", getActivity());
                }



            }
        });

        initListener();

        // The detail and list requests run at the same time and do not depend on each other.
        loadAddServiceWebData();
        loadData();

    }

    private void initListener() {

    }

    /**
     * Requests a page of the device list at request_page_index and page_size, with the other
     * filter arguments passed as 0 and empty strings. The result is merged into the shared list.
     */
    private void loadData() {
        PNDUIUtils.showLoading(getActivity());

        PNDLogger.logCustomMessage("PNDZCloudStorageListRecyclerViewFragment.loadData");

        PNDZCloudStorageRequest.get_cloudstorage_list(0, request_page_index, page_size, "", "",
                "", new PNDZCloudStorageRequest.get_cloudstorage_list_Callback() {
                    @Override
                    public void onSuccess(ArrayList<PNDZCloudStorageListItemModel> array, PNDZCloudStorageListStatisticDataModel statisticDataModel) {
                        PNDUIUtils.dismissLoading(getActivity());

                        // Page 1 takes the response list itself; later pages are appended to the
                        // list built so far.
                        if (request_page_index == 1) {
                            cloudStorageListItemModelArrayList = array;
                        } else {
                            cloudStorageListItemModelArrayList.addAll(array);
                        }

                        // Paging stays open only when a full page came back: 1000 items re-enables
                        // load-more, while 40 items or a null array ends it.
                        if (array != null && array.size() >= page_size) {
                            refreshLayout.setNoMoreData(false);
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                        // Called on every success so a pull-to-refresh spinner stops even when the
                        // load came from load-more.
                        refreshLayout.finishRefresh();

                        // Reordering happens before the adapter gets the list, so the target
                        // device is shown first and already selected. On later pages it is found
                        // again at index 0 and stays there.
                        moveTargetToFront();
                        adapter.setCloudStorageListItemModelArrayList(cloudStorageListItemModelArrayList);

                    }

                    // On failure the list and adapter are left as they were. The spinner is
                    // closed, a load-more page is stepped back and the message shown.
                    @Override
                    public void onFailure(Exception e) {
                        PNDLogger.logCustomMessage(e.getMessage());
                        if (request_page_index > 1) {
                            request_page_index--;
                        }

                        PNDUIUtils.dismissLoading(getActivity());
                        PNDUIUtils.showToast(e.getMessage(), getActivity());
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    /**
     * Runs only when a service item was given. On code 200 it writes the returned HTML into the
     * WebView, which then triggers the injection in onPageFinished.
     */
    private void loadAddServiceWebData() {
        if (valueAddServiceItem == null) return;
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().create(ManagerRestService.class)
                .getIncrementServerDetail(accessToken, valueAddServiceItem.getId())
                .enqueue(new Callback<NetResponse<ServiceValueAddedDetail>>() {
                    @Override
                    public void onResponse(Call<NetResponse<ServiceValueAddedDetail>> call, Response<NetResponse<ServiceValueAddedDetail>> response) {
                        NetResponse<ServiceValueAddedDetail> body = response.body();
                        // A null body is ignored without a message; a non-200 code shows the
                        // server message and loads nothing.
                        if (body != null) {
                            if (body.getCode() != 200) {
                                CommonUtil.showToast(getActivity(), body.getMsg());
                                return;
                            }
                            ServiceValueAddedDetail data = body.getData();
                            // A null base URL means relative links in the HTML have no base to
                            // resolve against; only absolute resource URLs load.
                            mWebview.loadDataWithBaseURL(null, data.getDetail(), "text/html", "UTF-8", null);
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<ServiceValueAddedDetail>> call, Throwable t) {
                        Log.e("xyww", "onFailure: ");
                        t.printStackTrace();
                    }
                });

    }

    /**
     * Finds the first item whose terminal id and channel number both match the fields. It marks
     * that item selected and moves it to index 0, leaving the other items in order. For example,
     * with [A(1,0), B(5,2), C(7,1)], terminalID 5 and channelNo 2, B is selected and the list
     * becomes [B, A, C]. With no match the list is left unchanged and nothing is selected.
     */
    public void moveTargetToFront() {
        if(cloudStorageListItemModelArrayList==null||cloudStorageListItemModelArrayList.isEmpty())return;
        OptionalInt indexOptional = IntStream.range(0, cloudStorageListItemModelArrayList.size())
                .filter(i -> {
                    PNDZCloudStorageListItemModel item = cloudStorageListItemModelArrayList.get(i);
                    return item.getTerminalId() == terminalID && item.getChannelNo() == channelNo;
                })
                .findFirst();

        if (indexOptional.isPresent()) {
            int targetIndex = indexOptional.getAsInt();
            PNDZCloudStorageListItemModel itemToMove = cloudStorageListItemModelArrayList.get(targetIndex); // 获取需要移动的元素
            itemToMove.setIsselect(true);
            // targetIndex is an int, so this calls remove by position and not remove by object,
            // and the removal comes before the insertion so the item is not duplicated.
            cloudStorageListItemModelArrayList.remove(targetIndex); // 从原位置移除
            cloudStorageListItemModelArrayList.add(0, itemToMove); // 添加到第一个位置

        }
    }
}
