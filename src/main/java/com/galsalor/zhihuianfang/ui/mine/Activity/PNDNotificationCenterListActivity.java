/*
 * Loads bulletins page by page into one list that the adapter shows, and keeps the title bar's
 * all-read action in step with how many loaded records are unread. onResume, pull-to-refresh and a
 * successful all-read each reset Page to 1 before calling loadData, while load-more raises Page
 * first. The callbacks read the shared Page field to tell a replacement from an append and to undo
 * a failed step. Tapping a row fetches that bulletin's detail before opening the content screen.
 * The all-read action notifies other screens through EventBus and then reloads the list.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.PNDZMessageEvent;
import com.galsalor.zhihuianfang.ui.main.Model.PNDZTopNotificationModel;
import com.galsalor.zhihuianfang.ui.main.Request.PNDZNotificationRequest;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Activity.PNDHelpWebContentShowActivity;
import com.galsalor.zhihuianfang.ui.mine.adapter.PNDNotificationCenterListRecyclerAdapter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification centre: the paged list of bulletins (app/bulletin/bulletinrecord), unread ones
 * marked. Tapping one opens its content, which marks it read; "全部已读" marks all of them read
 * (app/bulletin/okeyread). The list is reloaded on every return, so read marks follow.
 */
public class PNDNotificationCenterListActivity extends AppCompatActivity {

    /** ReadType of the list request: every bulletin, read or not. */
    private static final int READ_TYPE_ALL = 0;

    private TitleBar mTitleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycler_view;
    private TextView tv_empty;

    private PNDNotificationCenterListRecyclerAdapter mAdapter;
    /**
     * Rebuilt as a new list on page 1 and appended to for later pages; the adapter is handed this
     * same list after every successful load.
     */
    private List<PNDZTopNotificationModel> modelList = new ArrayList<>();
    /** Unread count handed over by the mine page; the all-read button shows only while it is above 0. */
    private int unReadCount;

    /**
     * 1-based page index sent with each list request; it only goes up on load-more and goes back
     * down when that page fails.
     */
    private int Page = 1;
    /**
     * Also the test for the last page: a page shorter than 20 stops further load-more.
     */
    private int PageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnd_notification_center_list);
        // Defaults to 0 when the extra is absent, which hides the all-read action until a load
        // finds an unread record.
        unReadCount = getIntent().getIntExtra("unReadCount", 0);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 1 on each resume drops pages loaded before, so a bulletin read on
        // the content screen shows its new state on return.
        Page = 1;
        loadData();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle("通知中心");
        // An empty right title is how the action is hidden; the click handler checks unReadCount
        // again, so a tap on the blank title sends nothing.
        mTitleBar.setRightTitle(unReadCount > 0 ? "全部已读" : "");
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        recycler_view = findViewById(R.id.recycler_view);
        tv_empty = findViewById(R.id.tv_empty);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PNDNotificationCenterListRecyclerAdapter();
        mAdapter.setmContext(this);
        recycler_view.setAdapter(mAdapter);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                if (unReadCount > 0) {
                    setAllRead();
                }
            }
        });

        refreshLayout.setOnRefreshListener(layout -> {
            Page = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            // Raised before the request so the callback sees the page it asked for; onFailure
            // lowers it again.
            Page++;
            loadData();
        });

        mAdapter.setmOnItemClickListener((view, position, model) -> showDetail(model));
    }

    private void loadData() {
        // Asks for read and unread bulletins alike, so the list and the unread count below come
        // from the same records.
        PNDZNotificationRequest.getNotificationList(READ_TYPE_ALL, Page, PageSize, new PNDZNotificationRequest.getNotificationListCallback() {
            @Override
            public void onSuccess(List<PNDZTopNotificationModel> models) {
                // Page 1 replaces the list, later pages append. A short page ends load-more.
                if (Page == 1) {
                    modelList = new ArrayList<>();
                    // Only a page-1 load ends the pull-to-refresh animation here; load-more is
                    // ended just below in either case.
                    refreshLayout.finishRefresh();
                }
                if (models != null) {
                    modelList.addAll(models);
                }
                // Example: with PageSize 20, a page of 20 leaves load-more open, while a page of 7
                // or a null list marks no more data.
                boolean lastPage = models == null || models.size() < PageSize;
                if (lastPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // Counts isRead == 0 over every loaded record, not only over the page just
                // received.
                int counted = 0;
                for (PNDZTopNotificationModel model : modelList) {
                    if (model.getIsRead() == 0) {
                        counted++;
                    }
                }
                // While later pages are not loaded, none unread so far keeps the previous count.
                if (counted > 0 || lastPage) {
                    // Example: page 1 returns 20 read records and more may follow, so counted is
                    // 0, lastPage is false and the handed-over count stays; had that page held 3
                    // unread, the count would become 3.
                    unReadCount = counted;
                }
                mTitleBar.setRightTitle(unReadCount > 0 ? "全部已读" : "");
                // Decided on the whole list, so an empty later page leaves earlier rows visible.
                tv_empty.setVisibility(modelList.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.setAllModelArray(modelList);
            }

            @Override
            public void onFailure(Exception e) {
                PNDLogger.logCustomMessage("PNDNotificationCenterListActivity.loadData " + e);
                // Both animations are ended because the failed call may have come from either a
                // refresh or a load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A failed further page is asked for again on the next load-more.
                if (Page > 1) {
                    Page--;
                }
                // Falls back to a fixed text when the exception or its message is null.
                PNDUIUtils.showToast(e != null && e.getMessage() != null ? e.getMessage() : "请求出错", PNDNotificationCenterListActivity.this);
            }
        });
    }

    /**
     * Opens the bulletin's content the way the home banner does; the content screen marks the
     * record read.
     */
    private void showDetail(PNDZTopNotificationModel model) {
        // Both callbacks dismiss this dialog, whatever the detail request returns.
        PNDUIUtils.showLoading(this, "加载中...", false, false);
        PNDZNotificationRequest.getNotificationDetailInfo(model.getBulletinId(), new PNDZNotificationRequest.getNotificationDetailInfoCallback() {
            @Override
            public void onSuccess(PNDZTopNotificationModel notificationModel) {
                PNDUIUtils.dismissLoading(PNDNotificationCenterListActivity.this);
                Intent intent = new Intent(PNDNotificationCenterListActivity.this, PNDHelpWebContentShowActivity.class);
                intent.putExtra("content", notificationModel.getContent());
                intent.putExtra("title", notificationModel.getTitle());
                // The record id comes from the tapped row's model, while content and title come
                // from the detail response.
                intent.putExtra("notification_recordId", model.getRecordId());
                startActivity(intent);
            }

            @Override
            public void onFailure(Exception e) {
                PNDUIUtils.dismissLoading(PNDNotificationCenterListActivity.this);
                PNDUIUtils.showToast(e != null && e.getMessage() != null ? e.getMessage() : "请求出错", PNDNotificationCenterListActivity.this);
            }
        });
    }

    private void setAllRead() {
        PNDZNotificationRequest.setNotificationAllRead(new PNDZNotificationRequest.setNotificationAllReadCallback() {
            @Override
            public void onSuccess() {
                // The home tab and the mine page read the unread count again.
                EventBus.getDefault().post(new PNDZMessageEvent("pndz_notification_unread_count"));
                // Cleared before the reload, so a tap during the reload sends nothing; the reload
                // then recounts from the returned records and sets the title.
                unReadCount = 0;
                Page = 1;
                loadData();
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the list, the count and the title are left as they were.
                PNDUIUtils.showToast(e != null && e.getMessage() != null ? e.getMessage() : "请求出错", PNDNotificationCenterListActivity.this);
            }
        });
    }
}
