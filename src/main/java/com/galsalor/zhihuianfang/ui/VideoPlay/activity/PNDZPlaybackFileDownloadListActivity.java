/*
 * Shows one device's downloaded recordings and its pending download queue in a single
 * RecyclerView, with the local .mp4 files as the first rows and the queue entries after them.
 * reloadData rescans the device folder and fetches the queue from the
 * PNDZXMRecordFileDownloadManager singleton. It then removes entries that appear in both lists
 * before refreshing the adapter. EventBus messages either trigger a reload or update progress, and
 * progress is accepted only when its generation matches the one saved at the last reload. Tapping
 * a file row plays it, or first shows a dialog based on its saved download meta. A left swipe on a
 * file row opens a painted delete button, and the open row is tracked in mOpenedSwipePosition
 * until it is closed or used.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.FileUtil;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZMessageEvent;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.model.DownloadRecordMeta;
import com.galsalor.zhihuianfang.ui.VideoPlay.Manager.PNDZXMRecordFileDownloadManager;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.PNDZPlaybackFileDownloadRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.BrowserLocalVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PNDZPlaybackFileDownloadListActivity extends BaseActivity {
    RecyclerView file_list_recyclerview;
    PNDZPlaybackFileDownloadRecyclerViewAdapter adapter;
    private String deviceId;
    /**
     * Queue entries for deviceId after de-duplication; adapter row p maps to index p -
     * fileStringArray.size() when p is past the file rows.
     */
    private List<H264_DVR_FILE_DATA> recordArray;
    /**
     * Absolute .mp4 paths in descending order; index i is adapter row i, so removing from this
     * list shifts every later row, queue rows included.
     */
    private List<String> fileStringArray;
    private TitleBar mTitleBar;

    /**
     * Copied from the manager in reloadData; a progress event carrying any other value is treated
     * as stale and dropped.
     */
    private int mCurrentGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // reloadData needs adapter and deviceId, so it must run only after both are set.
        reloadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PNDZMessageEvent event) {
        if (event.getMessage() == "pndz_xm_download_file_complete_event") {
            reloadData();
        }
        else if (event.getMessage() == "pndz_xm_record_file_onDownloadProgress") {
            // The payload is expected to be an int array holding progress at index 0 and
            // generation at index 1.
            int[] progressArray = (int[]) event.getObject();
            
            int progress = progressArray[0];
            int generation = progressArray[1];
            
            // 只处理当前 generation 的进度通知，忽略重新下载前旧任务的延迟回调
            if (generation == mCurrentGeneration) {
                adapter.setProgress(progress);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pndplayback_file_download_list;
    }

    @Override
    protected void initUIComponent() {
        file_list_recyclerview = findViewById(R.id.file_list_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        file_list_recyclerview.setLayoutManager(linearLayoutManager);
        adapter = new PNDZPlaybackFileDownloadRecyclerViewAdapter();
        file_list_recyclerview.setAdapter(adapter);

        mTitleBar = (TitleBar) findView(R.id.title_bar);
    }

    /**
     * Adapter row whose delete button is currently shown, or NO_POSITION when none is open; the
     * click handler, swipe callback and closeOpenedSwipe all read and reset it.
     */
    private int mOpenedSwipePosition = RecyclerView.NO_POSITION;

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onTitleClick(TitleBar titleBar) {

            }
        });

        // 滚动时关闭已打开的侧滑
        file_list_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starting a drag closes the open button, because the pinned translation would
                // otherwise stay on a row that is scrolling away.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    closeOpenedSwipe();
                }
            }
        });

        // The checks run in order: a tap on the open row deletes it, a tap elsewhere while a row
        // is open only closes that row, and otherwise the tap plays or asks.
        adapter.setOnItemClickListener(new PNDZPlaybackFileDownloadRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 如果有打开的侧滑按钮，点击 item 区域时先关闭侧滑
                if (mOpenedSwipePosition != RecyclerView.NO_POSITION && position == mOpenedSwipePosition) {
                    // 点击的是已侧滑的 position，视为删除操作
                    performSwipeDelete(position);
                    return;
                }
                if (mOpenedSwipePosition != RecyclerView.NO_POSITION) {
                    closeOpenedSwipe();
                    return;
                }

                //play file.
                PNDLogger.logCustomMessage("fileszie:"+fileStringArray.size()+" position:"+position);

                // 只有在文件存在时才处理点击事件
                if (fileStringArray != null && position < fileStringArray.size()) {
                    String file = fileStringArray.get(position);
                    
                    // 检查文件元数据，如果下载失败或不完整，给出提示
                    DownloadRecordMeta meta = PNDZXMRecordFileDownloadManager.getInstance().loadDownloadMeta(file);
                    // When no meta exists, or the status is 2, the file plays at once; any other
                    // status shows the dialog first.
                    if (meta != null && meta.getStatus() != 2) {
                        showReDownloadDialog(file, meta, position);
                    } else {
                        playVideo(file);
                    }
                } else {
                    PNDLogger.logCustomMessage("queue item clicked, ignored. fileszie:" + (fileStringArray != null ? fileStringArray.size() : 0) + " position:" + position);
                }
            }
        });

        // ItemTouchHelper 侧滑删除按钮
        final float deleteButtonWidth = 200 * getResources().getDisplayMetrics().density;

        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.LEFT) {

            // Only rows below the file count can swipe left. For example, with 3 files and 2
            // queued items, rows 0 to 2 can swipe and rows 3 and 4 cannot.
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder viewHolder) {
                // 仅已下载文件 item 支持侧滑，下载队列 item 不支持
                int pos = viewHolder.getAdapterPosition();
                int downloadDoneCount = fileStringArray != null ? fileStringArray.size() : 0;
                if (pos < downloadDoneCount) {
                    return makeMovementFlags(0, ItemTouchHelper.LEFT);
                }
                return makeMovementFlags(0, 0);
            }

            @Override
            public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
                // A drag of 15% of the row width counts as a swipe, so the button opens early.
                return 0.15f;
            }

            @Override
            public float getSwipeEscapeVelocity(float defaultValue) {
                // Lowers the fling speed needed to trigger a swipe to 30% of the default.
                return defaultValue * 0.3f;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The row is not removed here. The position is recorded and both the old and new
                // rows are rebound, so the previously open row draws closed again.
                int pos = viewHolder.getAdapterPosition();
                if (pos >= 0 && pos < adapter.getItemCount()) {
                    int previousPos = mOpenedSwipePosition;
                    mOpenedSwipePosition = pos;
                    if (previousPos >= 0 && previousPos != pos) {
                        adapter.notifyItemChanged(previousPos);
                    }
                    adapter.notifyItemChanged(pos);
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder) {
                // For the open row, the translation is pinned at the button width instead of being
                // reset to 0, so the button stays visible after release.
                int pos = viewHolder.getAdapterPosition();
                if (pos == mOpenedSwipePosition) {
                    // 保持侧滑按钮展开
                    viewHolder.itemView.setTranslationX(-deleteButtonWidth);
                } else {
                    super.clearView(recyclerView, viewHolder);
                }
            }

            @Override
            public void onChildDraw(@NonNull android.graphics.Canvas c,
                                    @NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // Counts as open only after the finger is lifted, so an active drag on the open
                // row still follows the finger.
                boolean isOpened = viewHolder.getAdapterPosition() == mOpenedSwipePosition && !isCurrentlyActive;

                float targetDX;
                if (isOpened) {
                    targetDX = -deleteButtonWidth;
                } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // Limits how far the red area can reach; for example, with a width of 600, a
                    // dX of -900 becomes -600.
                    targetDX = Math.max(dX, -deleteButtonWidth);
                } else {
                    targetDX = 0;
                }

                if (targetDX < 0) {
                    // 绘制删除按钮背景
                    android.graphics.Paint bgPaint = new android.graphics.Paint();
                    bgPaint.setColor(android.graphics.Color.RED);
                    // Red rectangle from the right edge leftward by |targetDX|; nothing is drawn
                    // while targetDX is 0.
                    c.drawRect(itemView.getRight() + targetDX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), bgPaint);

                    // 绘制"删除"文字
                    android.graphics.Paint textPaint = new android.graphics.Paint();
                    textPaint.setColor(android.graphics.Color.WHITE);
                    textPaint.setTextSize(48);
                    textPaint.setAntiAlias(true);
                    textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
                    // Centres the label in the revealed strip; the +16 moves the baseline down so
                    // the text sits roughly mid-row.
                    float textX = itemView.getRight() + targetDX / 2f;
                    float textY = itemView.getTop() + itemView.getHeight() / 2f + 16;
                    c.drawText("删除", textX, textY, textPaint);
                }

                // 调用父类处理（手动滑动期间传入原始 dX）
                if (isCurrentlyActive) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX,
                            dY, actionState, true);
                } else if (!isOpened) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX,
                            dY, actionState, false);
                } else {
                    // An open row that has been released is pinned in place instead of letting the
                    // parent animate it back.
                    itemView.setTranslationX(-deleteButtonWidth);
                }
            }
        };

        new ItemTouchHelper(swipeCallback).attachToRecyclerView(file_list_recyclerview);
    }
    /**
     * 关闭已打开的侧滑按钮
     */
    private void closeOpenedSwipe() {
        // Clears the field before the rebind, so clearView and onChildDraw see the row as closed
        // and let it return to 0.
        if (mOpenedSwipePosition != RecyclerView.NO_POSITION) {
            int oldPos = mOpenedSwipePosition;
            mOpenedSwipePosition = RecyclerView.NO_POSITION;
            // 弹回原位
            RecyclerView.ViewHolder holder = file_list_recyclerview.findViewHolderForAdapterPosition(oldPos);
            if (holder != null) {
                holder.itemView.animate().translationX(0).setDuration(200).start();
            }
            adapter.notifyItemChanged(oldPos);
        }
    }

    /**
     * 执行侧滑删除操作
     */
    private void performSwipeDelete(int position) {
        // Closed first, so the stored index is cleared before the list shifts.
        closeOpenedSwipe();

        int downloadDoneCount = fileStringArray != null ? fileStringArray.size() : 0;
        if (position < downloadDoneCount) {
            String file = fileStringArray.get(position);
            PNDZXMRecordFileDownloadManager.getInstance().delete_file(file);

            // 删除对应封面图
            String coverPath = FileUtil.replaceFileExtension(file, "mp4", "jpg");
            PNDZXMRecordFileDownloadManager.getInstance().delete_file(coverPath);

            // Only the local list and the files change here; the queue stays as it is until the
            // next reload.
            fileStringArray.remove(position);
            adapter.setFileStringArray(fileStringArray);
        } else {
            // For example, with 3 files, position 4 is queue index 1.
            int queueIndex = position - downloadDoneCount;
            if (recordArray != null && queueIndex < recordArray.size()) {
                H264_DVR_FILE_DATA data = recordArray.get(queueIndex);
                PNDZXMRecordFileDownloadManager.getInstance().cancel_download(data);
            }
        }
        // A full refresh is needed because removing one row shifts every row after it.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
    }

    /**
     * 指定视频文件夹路径
     */
    private String getVideoPathWithDeviceId(String deviceId) {

        // Folder layout is downloadSDVideoPath/deviceId.
        return Configs.Path.downloadSDVideoPath + File.separator + deviceId;
    }

    private List<String> getMp4FilesInDirectory(String directoryPath) {
        List<String> mp4Files = new ArrayList<>();
        File directory = new File(directoryPath);
        // The suffix check ignores case; listFiles returns null when the folder is missing or
        // unreadable, which leaves the list empty.
        File[] files = directory.listFiles((dir, name) -> name.toLowerCase().endsWith(".mp4"));

        if (files != null) {
            for (File file : files) {
                mp4Files.add(file.getAbsolutePath());
            }
        }
        return mp4Files;
    }

    /**
     * Order matters: the generation is saved first so late progress events are filtered, stale
     * meta is cleaned before scanning, and de-duplication needs both fileStringArray and
     * recordArray loaded.
     */
    public void reloadData() {
        PNDLogger.logCustomMessage("reloadData");
        
        // 更新当前 generation 号，用于过滤旧任务的延迟进度通知
        mCurrentGeneration = PNDZXMRecordFileDownloadManager.getInstance().getDownloadGeneration();
        
        // 清理孤儿 meta 文件
        PNDZXMRecordFileDownloadManager.getInstance().cleanupOrphanMetaFiles();
        
        // 先完整扫描本地文件状态
        scanFile();

        // 获取下载队列
        recordArray = PNDZXMRecordFileDownloadManager.getInstance().getDownloadRecordQueueWithDeviceId(deviceId);
        
        // 设置下载队列到适配器
        adapter.setRecordArray(recordArray);

        // 遍历已下载文件列表，与下载队列中的同名项去重
        // 注意：需要从后向前遍历，避免在删除过程中索引混乱
        for (int i = fileStringArray.size() - 1; i >= 0; i--) {
            String filePath = fileStringArray.get(i);
            String fileName = new File(filePath).getName();
            PNDLogger.logCustomMessage("name:" + fileName);

            // 检查该文件是否有元数据以及下载状态（在遍历下载队列之前先检查）
            DownloadRecordMeta meta = PNDZXMRecordFileDownloadManager.getInstance().loadDownloadMeta(filePath);
            boolean isIncompleteDownload = meta != null && meta.getStatus() == 2;
            // Status values are read once per file, before it is matched against the queue.
            boolean isActiveDownload = meta != null && meta.getStatus() == 1;
            
            for (int j = 0; j < recordArray.size(); j++) {
                H264_DVR_FILE_DATA data = recordArray.get(j);
                // Builds the name a queue entry would have once saved, as startTime_endTime.mp4,
                // so it can be compared with the local file name.
                String fileName2 = data.getStartTimeOfYear() + "_" + data.getEndTimeOfYear() + ".mp4";

                if (fileName.equals(fileName2)) {
                    // 优先判断：如果该文件正在下载中，那么保留在下载队列中
                    if (isActiveDownload) {
                        // 从已下载列表移除，保留在下载队列中，继续显示下载进度
                        fileStringArray.remove(i);
                        adapter.setFileStringArray(fileStringArray);
                        PNDLogger.logCustomMessage("正在下载中，保留在下载队列: " + fileName);
                        break;
                    }
                    
                    // 如果该文件已完整下载，则从已下载列表中移除
                    if (isIncompleteDownload) {
                        // 从已下载列表中移除，保留在下载队列中
                        fileStringArray.remove(i);
                        adapter.setFileStringArray(fileStringArray);
                        PNDLogger.logCustomMessage("完整下载文件从列表移除: " + fileName);
                    } else {
                        // 否则保留在已下载列表中
                        // 从recordArray移除已下载的文件，避免重复显示
                        recordArray.remove(j);
                        adapter.setRecordArray(recordArray);
                        PNDLogger.logCustomMessage("不完整文件保留在已下载列表: " + fileName);
                    }
                    break;
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Sorting full paths in descending order works as a sort by file name, because every file
     * comes from the same folder.
     */
    public void scanFile() {
        String directoryPath = getVideoPathWithDeviceId(deviceId);
        List<String> mp4Files = getMp4FilesInDirectory(directoryPath);
        PNDLogger.logCustomObject(mp4Files);
        // 对字符串列表进行降序排序
        Collections.sort(mp4Files, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // s2.compareTo(s1) 实现降序
                return s2.compareTo(s1);
            }
        });
        // Replaces the list reference with the fresh scan, so any earlier removals made to
        // fileStringArray are discarded.
        fileStringArray = mp4Files;
        adapter.setFileStringArray(mp4Files);
    }

    /**
     * 播放视频
     * @param videoPath 视频文件路径
     */
    private void playVideo(String videoPath) {
        Intent intent = new Intent(this, BrowserLocalVideoActivity.class);
        BrowserLocalVideoActivity.Input input = new BrowserLocalVideoActivity.Input();
        input.videoPath = videoPath;
        // Passes the matching .jpg as the picture for the player screen.
        input.picturePath = FileUtil.replaceFileExtension(videoPath, "mp4", "jpg");
        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
        startActivity(intent);
    }
    
    /**
     * 显示重新下载对话框（失败或不完整）
     */
    private void showReDownloadDialog(String file, DownloadRecordMeta meta, int position) {
        // Status 4 shows the failure wording and every other status shows the incomplete wording;
        // a non-empty failReason is appended either way.
        boolean isFailed = meta.getStatus() == 4;
        String title = isFailed ? "下载失败" : "下载不完整";
        
        String reason = meta.getFailReason();
        String message;
        if (!isFailed) {
            message = "视频下载不完整";
        } else {
            message = "下载过程中出现错误";
        }
        if (reason != null && !reason.isEmpty()) {
            message += "\n原因：" + reason;
        }
        message += "\n是否播放已下载的内容？";
        
        new androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
            })
            .setPositiveButton("播放", (dialog, which) -> {
                dialog.dismiss();
                playVideo(file);
            })
            .show();
    }


    @Override
    protected void processLogic() {

    }
}
