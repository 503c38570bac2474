/*
 * Shows the attachments that belong to one terminal and opens a detail screen for the one the user
 * taps. The terminal id comes from an intent extra read in getExtraParams, and loadData sends it
 * with the app's access token to the REST service. The response decides whether the list or an
 * empty placeholder is shown, and refreshView then passes the rows to the adapter. Taps come back
 * through click, which starts AttachmentDetailActivity.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.AttachmentInfo;
import com.galsalor.zhihuianfang.model.resp.AttachmentInfoResponse;
import com.galsalor.zhihuianfang.ui.adapter.AttachmentAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttachmentInfoActivity extends BaseActivity implements AttachmentAdapter.ClickListener {
    /**
     * Intent extra key that callers use to pass the terminal id; getExtraParams reads the id under
     * this key.
     */
    public static final String TERMINAL_ID = "TERMINALID";
    /**
     * Holds the latest non-null response body so refreshView can read its data list after the
     * callback.
     */
    private AttachmentInfoResponse mAttachmentInfoResponse;
    private RecyclerView mRecyclerView;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * -1 means no terminal id was supplied, and loadData sends no request while it holds that
     * value.
     */
    private int terminalID = -1;
    private LinearLayoutManager mLayoutManager;
    private DividerItemDecoration mdividerItemDecoration;
    private TitleBar titleBar;
    /**
     * Placeholder shown in place of the list when the server returns no attachments; it starts
     * hidden.
     */
    private LinearLayout empty_linearlayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_attachment_info;
    }

    @Override
    protected void initUIComponent() {
        mRecyclerView = findView(R.id.attachment_recycler_view);
        titleBar = findView(R.id.title_bar);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mdividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(mdividerItemDecoration);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAttachmentAdapter = new AttachmentAdapter();
        mRecyclerView.setAdapter(mAttachmentAdapter);
        // Item taps are delivered to this activity's click method.
        mAttachmentAdapter.setClickListener(this);
        empty_linearlayout = findView(R.id.empty_linearlayout);
        empty_linearlayout.setVisibility(View.GONE);
    }

    @Override
    protected void processLogic() {
        loadData();
    }

    /**
     * Needs both a non-null access token and a real terminal id; without either it returns
     * silently, leaving the list empty and the placeholder hidden.
     */
    private void loadData() {
        String accessToken = App.getInstance().getAccessToken();
        if (accessToken == null){
            return;
        }

        if (terminalID == -1)
            return;
        NetworkClient.getInstance().create(MainRestService.class)
                .getAttachmentInfos(accessToken, terminalID)
                .enqueue(new Callback<AttachmentInfoResponse>() {
                    @Override
                    public void onResponse(Call<AttachmentInfoResponse> call, Response<AttachmentInfoResponse> response) {
                        // Retrofit gives a null body for non-2xx responses, and in that case the
                        // views are left as they were.
                        AttachmentInfoResponse responseBody = response.body();
                        if (responseBody != null) {
                            mAttachmentInfoResponse = responseBody;
                            // A null list and an empty list are both treated as having no
                            // attachments.
                            if (mAttachmentInfoResponse.data == null || mAttachmentInfoResponse.data.size() == 0){
                                empty_linearlayout.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }else {
                                empty_linearlayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                            refreshView();
                        }
                    }

                    @Override
                    public void onFailure(Call<AttachmentInfoResponse> call, Throwable t) {
                    }
                });
    }

    private void refreshView() {
        // Empty data never reaches the adapter, so an empty response leaves any earlier rows in it
        // and relies on the visibility switch above.
        if (mAttachmentInfoResponse == null || mAttachmentInfoResponse.data == null || mAttachmentInfoResponse.data.size() <= 0)
            return;

        mAttachmentAdapter.updateAttachmentInfos(mAttachmentInfoResponse.data);
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        // Falls back to -1 when the extra is absent, which keeps loadData from sending a request.
        terminalID = getIntent().getIntExtra(TERMINAL_ID, -1);
    }

    @Override
    public void click(AttachmentInfo attachmentInfo) {
        int enclosureid = attachmentInfo.enclosureid;
        // The enclosure id and name are put under literal keys, so the receiving screen must read
        // these exact strings.
        Intent intent = new Intent(getApplicationContext(),AttachmentDetailActivity.class);
        intent.putExtra("ATTACHMENTID",enclosureid);
        intent.putExtra("Attachment_name",attachmentInfo.enclosurename);
        startActivity(intent);
    }
}
