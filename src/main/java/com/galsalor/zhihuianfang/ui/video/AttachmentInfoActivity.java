/*
 * Lists the attachments of one terminal and opens a chosen one in AttachmentDetailActivity. The
 * terminal id comes from the TERMINAL_ID intent extra, and processLogic fetches the list through
 * MainRestService. A non-empty result is pushed into the AttachmentAdapter built in
 * initUIComponent. Row taps come back through the adapter's ClickListener, which starts the detail
 * screen with the attachment id and name as extras.
 */
package com.galsalor.zhihuianfang.ui.video;

import android.content.Intent;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.common.http.SettingRetrofitInstance;
import com.galsalor.zhihuianfang.model.AttachmentInfo;
import com.galsalor.zhihuianfang.model.resp.AttachmentInfoResponse;
import com.galsalor.zhihuianfang.ui.adapter.AttachmentAdapter;

import retrofit2.Call;
import retrofit2.Response;

public class AttachmentInfoActivity extends BaseActivity implements AttachmentAdapter.ClickListener{

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private DividerItemDecoration mdividerItemDecoration;
    private AttachmentInfoResponse mAttachmentInfoResponse;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Stays -1 until getExtraParams reads the extra; loadData sends no request while it is still
     * -1.
     */
    private int terminalID=-1;
    private AppCompatImageView mImageView;
    public static final String TERMINAL_ID="TERMINALID";

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_attachment_info;
    }

    @Override
    protected void initUIComponent() {

        mRecyclerView = (RecyclerView) findView(R.id.attachment_recycler_view);
        mImageView=findView(R.id.navigation_back);
        // 使用线性布局显示
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mdividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(mdividerItemDecoration);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAttachmentAdapter = new AttachmentAdapter();
        mRecyclerView.setAdapter(mAttachmentAdapter);
        // Registering this activity sends row taps to click.
        mAttachmentAdapter.setClickListener(this);

    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
        // Fetches the list; the response is later written into the adapter created in
        // initUIComponent.
        loadData();
    }

    private void loadData() {
        String token= App.getInstance().getAccessToken();
        // A missing token or terminal id leaves the list empty without any message; network
        // failures are likewise ignored in onFailure.
        if (token!=null &&terminalID!=-1){
            Call<AttachmentInfoResponse> call= SettingRetrofitInstance.getRetrofitInstance().create(MainRestService.class).getAttachmentInfos(token,terminalID);
            call.enqueue(new retrofit2.Callback<AttachmentInfoResponse>() {
                @Override
                public void onResponse(Call<AttachmentInfoResponse> call, Response<AttachmentInfoResponse> response) {
                    AttachmentInfoResponse attachmentInfoResponse=response.body();
                    // A null body, as on an unsuccessful HTTP status, keeps the previous response
                    // and view.
                    if (attachmentInfoResponse!=null){
                        mAttachmentInfoResponse=attachmentInfoResponse;
                        refreshView();
                    }
                }

                @Override
                public void onFailure(Call<AttachmentInfoResponse> call, Throwable t) {

                }
            });
        }
    }

    private void refreshView() {
        // A null or empty list leaves the adapter's current rows untouched rather than clearing
        // them.
        if (mAttachmentInfoResponse!=null &&mAttachmentInfoResponse.data!=null&&mAttachmentInfoResponse.data.size()>0){
            mAttachmentAdapter.updateAttachmentInfos(mAttachmentInfoResponse.data);
        }
    }

    @Override
    protected void setListener() {
        mImageView.setOnClickListener(v->{
            finish();
        });
    }

    @Override
    protected void getExtraParams() {
        this.terminalID=getIntent().getIntExtra(TERMINAL_ID,-1);
    }

    @Override
    public void click(AttachmentInfo data) {
        // enclosureid and enclosurename become the ATTACHMEN_ID and ATTACHMEN_NAME extras that
        // AttachmentDetailActivity reads in getExtraParams.
        int attachmentID=data.enclosureid;
        Intent intent=new Intent(getApplicationContext(),AttachmentDetailActivity.class);
        intent.putExtra(AttachmentDetailActivity.ATTACHMEN_ID,attachmentID);
        intent.putExtra(AttachmentDetailActivity.ATTACHMEN_NAME,data.enclosurename);
        startActivity(intent);

    }
}
