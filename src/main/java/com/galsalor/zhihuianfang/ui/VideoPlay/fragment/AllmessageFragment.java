/*
 * Shows a paged list of alarm messages for the terminal open in the hosting multi-channel video
 * activity, fetched one page per request from the message REST service. onViewCreated wires the
 * recycler view, adapter, click and scroll listeners, then loads page 1; a scroll that stops on
 * the last item loads the next page, and reloadData starts over from page 1. The page counter is
 * shared between these callers and the async callback: it is raised before each request and
 * lowered again when the request fails. List position is reported to the host activity through
 * setNeedScrollTop, and the host must be a PNDVideoPlayMultiChannelActivity.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MessageRestServiceV2;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDEmptyDataView;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.MessageInfo;
import com.galsalor.zhihuianfang.model.resp.MessageInfosResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.PNDVideoPlayMultiChannelActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.MessageInfoAdapter;
import com.galsalor.zhihuianfang.ui.message.Activity.MessageInfoActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomMaxRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllmessageFragment extends ScrollAbleFragment implements  ScrollableHelper.ScrollableContainer{
    private CustomMaxRecyclerView recyclerview;
    /**
     * Handed to the adapter only in onViewCreated, so it must be set before the view is created
     * for the adapter to receive it.
     */
    private MessageInfoAdapter.MessageInfoAdapterListener seeMoreMessageListener;
    public boolean isSearch_enter()
    {
        return isSearch_enter;
    }

    public void setSearch_enter(boolean search_enter)
    {
        isSearch_enter = search_enter;
    }

    /**
     * Copied into the detail screen's Input on each item click.
     */
    private boolean isSearch_enter =false;
    /**
     * Call only after onViewCreated, since the response handler uses the adapter and views; page 0
     * becomes 1 in initListData, which makes the handler clear the old list before adding.
     */
    public void reloadData()
    {
        page=0;
        initListData();
    }

    public void setSeeMoreMessageListener(MessageInfoAdapter.MessageInfoAdapterListener seeMoreMessageListener)
    {
        this.seeMoreMessageListener = seeMoreMessageListener;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // 获取布局
        View view = mInflater.inflate(R.layout.fragment_video_allmessage, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        recyclerview = view.findViewById(R.id.recyclerview);
        empty_view = view.findViewById(R.id.empty_view);
        // The placeholder stays hidden until the first successful or empty response decides which
        // view to show.
        empty_view.set_image_size(40,40);
        empty_view.setVisibility(View.GONE);

        // The adapter starts empty; the response handler fills adapter.getDataList() in place
        // rather than passing a new list.
        ArrayList<MessageInfo> alarmlists = new ArrayList<>();

        String token = App.getInstance().getAccessToken();
        linearLayoutManager =new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(linearLayoutManager  );
        // With no item animator, nothing animates when the whole data set is refreshed.
        recyclerview.setItemAnimator(null);
        messageInfoAdapter = new MessageInfoAdapter(getActivity(), alarmlists, true);
        // Stable ids require the adapter's getItemId to give each message its own id.
        messageInfoAdapter.setHasStableIds(true);
        messageInfoAdapter.setSeeMoreListener(seeMoreMessageListener);

        recyclerview.setAdapter(messageInfoAdapter);
        messageInfoAdapter.setOnClickListener(new OnRecyclerClickListener<MessageInfo>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, MessageInfo data, int position)
            {
                // The host's monitorItem id becomes the only entry of TerminalIdArray for the
                // detail screen.
                PNDVideoPlayMultiChannelActivity videoPlayMultiChannelActivity = (PNDVideoPlayMultiChannelActivity) getActivity();

                Intent intent = new Intent(getActivity(), MessageInfoActivity.class);

                MessageInfoActivity.Input input = new MessageInfoActivity.Input();
                input.alarmID = data.getId();
                input.alarmType = data.getAlarmtype();
                input.messageType= 0;
                List<Integer> TerminalIdArray = new ArrayList<>();
                TerminalIdArray.add( videoPlayMultiChannelActivity.monitorItem.getId());
                input.TerminalIdArray = TerminalIdArray;
                input.isSearch_enter = isSearch_enter;
                // The detail query is anchored at the clicked message's alarm time.
                input.QueryTime = data.getAlarmtime();
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder, MessageInfo data, int position)
            {

            }
        });

        recyclerview.setOnScrollChangeListener(new View.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                // Returns 0 only when the first row is fully shown; an empty list gives
                // NO_POSITION (-1), so the flag is set false.
                int firstpos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if(firstpos == 0)
                {
                    PNDVideoPlayMultiChannelActivity videoplayActivity = (PNDVideoPlayMultiChannelActivity) getActivity();
                    videoplayActivity.setNeedScrollTop(true);
                }
                else
                {
                    PNDVideoPlayMultiChannelActivity videoplayActivity = (PNDVideoPlayMultiChannelActivity) getActivity();
                    videoplayActivity.setNeedScrollTop(false);
                }
            }
        });

        // When scrolling stops on the last row, the next page is fetched; with 10 rows loaded,
        // last visible position 9 equals 10 - 1 and page 2 is requested. With an empty list both
        // sides are -1, so that also triggers a load.
        recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition == messageInfoAdapter.getDataListSize() - 1)
                    {
                        //滑动到底部
                        initListData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Reset so the first request asks for page 1 and replaces the list.
        page = 0;
        initListData();
    }


    /**
     * Refreshes the activity's scroll-top flag from this list's position when the page becomes
     * visible, since the scroll listener only updates it while scrolling; before onViewCreated the
     * manager is null and nothing is done.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser ) {
            if(linearLayoutManager == null){
                return;
            }
            PNDVideoPlayMultiChannelActivity videoplayActivity = (PNDVideoPlayMultiChannelActivity) getActivity();
            int firstpos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if(firstpos == 0) {
                videoplayActivity.setNeedScrollTop(true);
            }else {
                videoplayActivity.setNeedScrollTop(false);
            }
        }
    }

    @Override
    public View getScrollableView()
    {
        return recyclerview;
    }




    private PNDEmptyDataView empty_view;
    private MessageInfoAdapter messageInfoAdapter;
    private int page = 0;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Jumps to the top without animation; does nothing before the view is created.
     */
    public void  resetRecyclerview( ){
        if (recyclerview != null )
        {
            recyclerview.scrollToPosition(0);
        }
    }
    /**
     * Shows the loading dialog, advances page, builds the query and enqueues the request; Retrofit
     * on Android runs the callback on the main thread, so it may touch views directly.
     */
    private void initListData()
    {
        PNDVideoPlayMultiChannelActivity videoPlayMultiChannelActivity = (PNDVideoPlayMultiChannelActivity) getActivity();
        if (videoPlayMultiChannelActivity != null)
        {
            videoPlayMultiChannelActivity.showLoading("加载中", true);
        }


        // Raised before the call; every failure path lowers it again, so after page 2 fails page
        // returns to 1 and the next bottom scroll asks for page 2 again.
        page += 1;
        String token = App.getInstance().getAccessToken();

        // Without a monitorItem no TerminalID is sent, so the request carries no terminal filter.
        Map<String, String> params = new HashMap<>();
        if (videoPlayMultiChannelActivity != null && videoPlayMultiChannelActivity.monitorItem != null)
        {
            params.put("TerminalID", String.valueOf(videoPlayMultiChannelActivity.monitorItem.getId()));
        }

        MessageRestServiceV2 restService = NetworkClient.getInstance().create(MessageRestServiceV2.class);
        restService.messageList(token, 0, page, 10, params).enqueue(new Callback<MessageInfosResponse>()
        {
            @Override
            public void onResponse(Call<MessageInfosResponse> call, Response<MessageInfosResponse> response)
            {
                MessageInfosResponse resultBody = response.body();

                if(videoPlayMultiChannelActivity != null ) {
                    videoPlayMultiChannelActivity.dismissLoading();
                }

                if (resultBody != null)
                {
                    // A non-200 code shows the server message, rolls the page back and returns
                    // before the empty-view check, leaving visibility as it was.
                    if (resultBody.getCode() != 200)
                    {
                        CommonUtil.showToast(getActivity(), resultBody.getMsg());
                        page -= 1;
                        return;
                    }
                    else
                    {
                        Log.e("xyww","messageList: " + new Gson().toJson(resultBody) );

                        // Page 1 replaces the list contents; any later page is appended to them.
                        if (page == 1) // 第1页刷新
                        {
                            if (messageInfoAdapter != null && messageInfoAdapter.getDataList() != null)
                            {
                                messageInfoAdapter.getDataList().clear();
                            }
                        }

                        messageInfoAdapter.getDataList().addAll(resultBody.getMessageInfos());
                        recyclerview.requestFocus();

                        // The list was changed in place, so a full refresh is needed for the
                        // adapter to redraw it.
                        messageInfoAdapter.notifyDataSetChanged();

                        if (page == 1)
                        {
                            // After a fresh first page the list is brought back to its top row.
                            recyclerview.smoothScrollToPosition(0);
                        }
                        // An empty list gets a layout manager that refuses vertical scrolling;
                        // once data arrives the else-if branch swaps in a normal one. The field is
                        // reassigned so the scroll listeners query the manager now in use.
                        if (messageInfoAdapter.getDataListSize() <= 0)
                        {
                            linearLayoutManager = new LinearLayoutManager(getActivity())
                            {
                                @Override
                                public boolean canScrollVertically()
                                {
                                    return false;
                                }
                            };
                            recyclerview.setLayoutManager(linearLayoutManager);
                        }
                        else if (!linearLayoutManager.canScrollVertically())
                        {
                            linearLayoutManager = new LinearLayoutManager(getActivity());
                            recyclerview.setLayoutManager(linearLayoutManager);
                        }

                        recyclerview.requestFocus();
                    }
                }
                else
                {
                    // A null body rolls the page back but still falls through to the empty-view
                    // check below.
                    page -= 1;
                }
                // The placeholder and the list are shown alternately, never both at once.
                if(messageInfoAdapter.getDataList() == null || messageInfoAdapter.getDataListSize() == 0){
                    empty_view.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                }else {
                    empty_view.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }

            // A network or conversion failure rolls the page back, closes the loading dialog and
            // shows the error text; the empty view is left unchanged.
            @Override
            public void onFailure(Call<MessageInfosResponse> call, Throwable t)
            {
                PNDLogger.logCustomMessage("messageList: onFailure");
                page -= 1;
                PNDLogger.logCustomMessage(t.getMessage());
                if (videoPlayMultiChannelActivity != null) {
                    videoPlayMultiChannelActivity.dismissLoading();
                }
                CommonUtil.showToast(getActivity(), t.getMessage());
                t.printStackTrace();
            }

           });

    }
}
