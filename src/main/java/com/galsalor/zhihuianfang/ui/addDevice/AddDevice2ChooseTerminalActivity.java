/*
 * Lets the user pick one terminal from a list fetched from the server and hands that terminal's
 * details back to the screen that opened this one. processLogic attaches the adapter and loads the
 * list with no keyword. Pressing Enter in the search box reloads the list filtered by the typed
 * text. Tapping a row stores it in selectTerminalModel, which the adapter reads on every bind to
 * colour the chosen row. The confirm button then requests that terminal's detail and finishes with
 * RESULT_OK, so mAdapter must already exist when setListener registers the row-click listener.
 */
package com.galsalor.zhihuianfang.ui.addDevice;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalDetail;
import com.galsalor.zhihuianfang.model.resp.TerminalModel;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.layout.QMUIButton;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDevice2ChooseTerminalActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private QMUIButton mBtnConfirm;
    private AppCompatEditText mSearchBar;
    private RefreshLayout mRefreshLayout;
    private boolean refreshNewData;
    /**
     * Created in processLogic, and the row-click listener in setListener is attached to it.
     */
    private Adapter mAdapter = null;

    @Override
    protected void getExtraParams() {

    }

    /**
     * Stays null until a row is tapped, and the confirm button will not continue while it is null.
     * The adapter compares its id against each row to decide which row to highlight.
     */
    private TerminalModel selectTerminalModel;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_device_choose_terminal;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findView(R.id.title_bar);
        mRecyclerView = findView(R.id.recycleView);
        mRefreshLayout = findView(R.id.refreshLayout);
        mBtnConfirm = findView(R.id.btn_confirm);
        mSearchBar = findView(R.id.search_bar);
    }

    @Override
    protected void processLogic() {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);

        // A null keyword asks for the unfiltered list, the same request that an empty search box
        // produces.
        requestTerminalList(null);
    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        mBtnConfirm.setOnClickListener(view -> {
            if (selectTerminalModel == null) {
                showToast("请选择终端");
            } else {
                requestDetailInfo();
            }
        });

        mSearchBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN means one Enter press sends one request, not a
                // second one on key-up. Returning true consumes that down event.
                if (KeyEvent.KEYCODE_ENTER == keyCode&&event.getAction() == KeyEvent.ACTION_DOWN) {
                    String keyword = mSearchBar.getText().toString();
                    // Empty text is turned into null so that clearing the box and pressing Enter
                    // reloads the full, unfiltered list.
                    if(keyword.isEmpty()) keyword = null;
                    requestTerminalList(keyword);
                    return true;
                }
                return false;
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                selectTerminalModel = (TerminalModel) adapter.getData().get(position);
                Log.e("----","---------onItemClick selectTerminalModel="+selectTerminalModel.getTerminalId());
                // Every row is rebound because convert picks each row's colour from
                // selectTerminalModel, so both the old and the new selection must redraw.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 请求终端详情
     */
    private void requestDetailInfo() {
        showLoading("加载中...", true);
        // Unboxes the Integer id, so the request sends a plain number under "TerminalId".
        int TerminalId = selectTerminalModel.getTerminalId();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("TerminalId", TerminalId);
        Call<NetResponse<TerminalDetail>> call = NetworkClient.getXdafInstance().create(XdafTerminalService.class).detail(paramsMap);
        call.enqueue(new Callback<NetResponse<TerminalDetail>>() {
            @Override
            public void onResponse(Call<NetResponse<TerminalDetail>> call, Response<NetResponse<TerminalDetail>> response) {
                dismissLoading();
                NetResponse<TerminalDetail> terminalDetailNetResponse = response.body();
                // Retrofit gives a null body when the HTTP status is not successful, so that case
                // is handled before the app-level code is read.
                if (terminalDetailNetResponse == null) {
                    showToast("请求失败");
                    return;
                }
                // 200 here is the server's own result code inside the body, separate from the HTTP
                // status.
                if (terminalDetailNetResponse.getCode() == 200) {
                    Intent intent = new Intent();
                    // The caller reads the TerminalDetail from the result intent under
                    // POP_DATA_KEY.
                    intent.putExtra(CustomConst.POP_DATA_KEY, terminalDetailNetResponse.getData());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(terminalDetailNetResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<TerminalDetail>> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
            }
        });
    }

    /**
     * 请求终端列表
     */
    private void requestTerminalList(String s) {
        showLoading("加载中...", true);

        HashMap<String, Object> paramsMap = new HashMap<>();
        // Always asks for page 1 with up to 1000 entries, so the whole list arrives in one request
        // and there is no paging.
        paramsMap.put("Page", 1);
        paramsMap.put("Count", 1000);
        paramsMap.put("KeyWord", s);
        Call<NetResponse<List<TerminalModel>>> call = NetworkClient.getXdafInstance().create(XdafTerminalService.class).mylist(paramsMap);
        call.enqueue(new Callback<NetResponse<List<TerminalModel>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<TerminalModel>>> call, Response<NetResponse<List<TerminalModel>>> response) {
                dismissLoading();
                NetResponse<List<TerminalModel>> terminalNetResponse = response.body();
                Log.e("xyww", "mine terminal: " + new Gson().toJson(terminalNetResponse));
                if (terminalNetResponse == null) {
                    showToast("请求失败");
                    completeRefresh2(true, false);
                    return;
                }
                if (terminalNetResponse.getCode() == 200) {
                    //更新数据
                    mAdapter.setNewData(terminalNetResponse.getData());
                    completeRefresh2(false, true);
                } else {
                    //提示数据请求失败
                    showToast(terminalNetResponse.getMsg());
                    completeRefresh2(true, false);
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<TerminalModel>>> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
                showToast("网络异常");
                completeRefresh2(true, false);
            }
        });

    }

    /**
     * Inner rather than static so that convert can read the activity's current
     * selectTerminalModel.
     */
    class Adapter extends BaseQuickAdapter<TerminalModel, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_left_text);
        }

        @Override
        protected void convert(BaseViewHolder helper, TerminalModel item) {
            TextView textView = helper.findView(R.id.tv_left);
            textView.setText(item.getTerminalName());
            // Ids are compared with intValue because == on two Integer objects compares
            // references, and that fails for equal values outside the small boxed-value cache.
            if (selectTerminalModel != null && selectTerminalModel.getTerminalId().intValue() == item.getTerminalId().intValue()) {

                textView.setTextColor(0xFF196EF5);//选中之后，字体颜色变为蓝色
            } else {
                textView.setTextColor(0xFF000000);
            }
        }
    }
}
