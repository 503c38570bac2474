/*
 * Shows the signed-in user's terminals as a searchable, paged list loaded from a remote service,
 * with links to add a terminal or open one for details. setListener wires the title bar, the
 * search field and the list adapter, then issues the first load, so it relies on initUIComponent
 * having already assigned the view fields. Every request goes through getMineTerminal, which reads
 * the shared page counter and the current search text. A fresh load replaces the list at page 1,
 * while a load-more appends the next page. A RESULT_OK return from either child screen reloads
 * from page 1.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.RuleManager;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnLoadMoreListener;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalModel;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.MineAddTeminalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineTerminalActivity extends BaseActivity{
    private TitleBar titleBar;
    private AppCompatEditText searchEditText;
    /**
     * Holds the last text that triggered a reload. It starts as null, so the first
     * afterTextChanged call always counts as a change.
     */
    private String oldSearchText;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<TerminalModel> adapter;
    private ViewGroup emptyGroup;
    private AppCompatImageView emptyImage;
    private AppCompatTextView emptyTitle;

    /**
     * This 1-based page number is sent as "Page". It is raised before a load-more, lowered again
     * if that load fails, and reset to 1 for every fresh load.
     */
    private int page=1;
    /**
     * Sent as "Count", and also used as the threshold in onResponse for deciding that a page is
     * the last one.
     */
    private int pageSize=20;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_terminal;
    }

    @Override
    protected void processLogic() {
        titleBar.setTitle("终端管理");
        emptyTitle.setText("暂无对应的数据~");
        emptyImage.setImageResource(R.mipmap.no_local_photo);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        titleBar=findView(R.id.title_bar);
        searchEditText=findView(R.id.search_bar);
        recyclerView=findViewById(R.id.recyclerView);
        emptyGroup=findView(R.id.empty_group);
        emptyImage=findView(R.id.empty_image);
        emptyTitle=findView(R.id.empty_title);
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
                // The add screen opens only when RuleManager grants the terminal-add permission;
                // otherwise the user just gets a toast.
                if(RuleManager.getInstance().isEnableTerminalAdd()){
                    Intent intent = new Intent(MineTerminalActivity.this, MineAddTeminalActivity.class);
                    startActivityForResult(intent, CustomConst.ActivityPushCode); // RESULT_OK: added there
                }else{
                    showToast("没有该权限");
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newText = s.toString();
                // Skips the reload when the text has not really changed, for example when the same
                // text is set again.
                if (!newText.equals(oldSearchText)){
                    oldSearchText = newText;
                    // A new keyword restarts at page 1, so the matching results replace the list
                    // instead of being appended to it.
                    page=1;
                    getMineTerminal(false);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text watcher has already reloaded for the typed keyword, so the search key
                // only hides the keyboard. Returning true consumes the action for non-blank input,
                // while blank input shows a toast and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    if (!TextUtils.isEmpty(v.getText().toString().trim())){
                        CommonUtil.hideInputMethod(MineTerminalActivity.this, v);
                        return true;
                    }else{
                        showToast("请输入关键字");
                    }
                }
                return false;
            }
        });

        // The adapter starts with an empty list, and each row binds only the terminal name.
        adapter=new BaseRecyclerAdapter<TerminalModel>(this,new ArrayList<TerminalModel>(),true) {
            @Override
            protected int initLayoutId() {
                return R.layout.item_mine_terminal;
            }

            @Override
            protected void onConvert(RecyclerViewHolder holder, TerminalModel data, int posiatoin) {
                holder.setText(R.id.tv_terminal_name,data.getTerminalName());
            }
        };

        adapter.setOnClickListener(new OnRecyclerClickListener<TerminalModel>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, TerminalModel model, int position) {
                Intent intent=new Intent(MineTerminalActivity.this, TerminalInfoActivity.class);
                // The terminal id is passed as a primitive int extra under "TerminalId".
                intent.putExtra("TerminalId", model.getTerminalId().intValue());
                startActivityForResult(intent, CustomConst.ActivityPushCode); // RESULT_OK: edited or deleted there
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder, TerminalModel model, int position) {

            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // The counter advances before the request. If the request fails, the callbacks
                // step it back so the same page is asked for again.
                page++;
                getMineTerminal(true);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The first load runs only after the adapter is attached, so its results have a place to
        // go.
        getMineTerminal(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add and detail screens share one request code, so a RESULT_OK from either one
        // reloads the whole list from page 1.
        if (requestCode == CustomConst.ActivityPushCode && resultCode == RESULT_OK) {
            page = 1;
            getMineTerminal(false);
        }
    }

    /**
     * When loadMore is true the page is appended, otherwise the list is replaced. The keyword is
     * the field's current text, sent untrimmed, so a fresh load started by typing already filters
     * by the new text.
     */
    private void getMineTerminal(boolean loadMore) {
        showLoading("加载中...", true);
        XdafTerminalService service = NetworkClient.getXdafInstance().create(XdafTerminalService.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", page);
        params.put("Count", pageSize);
        params.put("KeyWord", searchEditText.getText().toString());
        service.mylist(params).enqueue(new Callback<NetResponse<List<TerminalModel>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<TerminalModel>>> call, Response<NetResponse<List<TerminalModel>>> response) {
                dismissLoading();
                NetResponse<List<TerminalModel>> body = response.body();
                Log.e("xyww", "mine terminal: " +new Gson().toJson(body) );
                // Only a non-null body with code 200 counts as success; a missing body or any
                // other code takes the failure branch below.
                if (body != null && body.getCode() == 200) {
                    // A null data list is swapped for an empty one so that the adapter calls and
                    // size checks below never see null.
                    if(body.getData()==null){
                        body.setData(new ArrayList<>());
                    }
                    if(loadMore){
                        adapter.setLoadMoreData(body.getData());
                    }else {
                        // Keeps the counter in step with a replaced list, so the next load-more
                        // asks for page 2.
                        page=1;
                        adapter.setNewData(body.getData());
                    }
                    // A page shorter than pageSize is treated as the last one. For example, with
                    // pageSize 20, 7 rows show the end footer and 20 rows keep the loading footer.
                    // An empty load-more page shows the end footer.
                    if (body.getData() != null && body.getData().size() > 0) {
                        if (pageSize > body.getData().size()) {
                            adapter.setTranslateLoadEndTextView();
                        } else {
                            adapter.setLoadingTextView();
                        }
                    } else if (loadMore) {
                        adapter.setTranslateLoadEndTextView();
                    }

                    // The empty view depends on the adapter's total rows, not on this page alone.
                    // For example, a keyword with no matches on a fresh load shows it, while an
                    // empty load-more page after 20 rows does not.
                    if(adapter.getDataListSize()==0){
                        emptyGroup.setVisibility(View.VISIBLE);
                    }else{
                        emptyGroup.setVisibility(View.GONE);
                    }
                } else {
                    // Undoes the increment from onLoadMore. For example, if page 3 fails the
                    // counter returns to 2, and the next scroll requests page 3 again.
                    if (loadMore) {
                        page--;
                    }
                    adapter.setLoadFailedTextView();
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<TerminalModel>>> call, Throwable t) {
                // A network or parsing failure gets the same treatment as an unsuccessful
                // response: the loading dialog closes, any load-more page is rolled back and the
                // adapter shows its failed state.
                dismissLoading();
                t.printStackTrace();
                if (loadMore) {
                    page--;
                }
                adapter.setLoadFailedTextView();
            }
        });
    }


}
