/*
 * Shows finished downloads and queued downloads in one list, finished first. Positions below
 * fileStringArray.size() bind a saved file path; the remaining positions bind recordArray entries,
 * offset by that size. The first queued record is treated as the one downloading, and its label is
 * remembered so setProgress can change its text without a rebind. PNDZXMRecordFileDownloadManager
 * supplies the download metadata and thumbnails and receives cancel requests. The setters don't
 * notify, so callers must refresh the list after changing either array.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.FileUtil;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.DownloadRecordMeta;
import com.galsalor.zhihuianfang.ui.VideoPlay.Manager.PNDZXMRecordFileDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PNDZPlaybackFileDownloadRecyclerViewAdapter
 *
 * 该适配器管理两个类型的数据：
 * - List<String> fileStringArray：已下载的文件路径。
 * - List<H264_DVR_FILE_DATA> recordArray：正在下载和等待下载的文件信息。
 *
 * 主要功能：
 * - 在一个列表中展示已下载和正在下载的文件。
 * - 提供点击事件回调。
 * - 允许设置和更新下载进度。
 */
public class PNDZPlaybackFileDownloadRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * 已下载的文件路径列表。
     */
    private List<String> fileStringArray;

    /**
     * 正在下载和等待下载的文件信息列表。
     */
    private List<H264_DVR_FILE_DATA> recordArray;

    /**
     * 用于跟踪当前活动的进度显示文本视图。
     */
    private TextView currentProgressTextView;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener item_on_click_Listener) {
        onItemClickListener = item_on_click_Listener;
    }

    /**
     * 项目点击事件监听器。
     */
    private OnItemClickListener onItemClickListener;


    /**
     * 设置当前进度显示。
     *
     * @param progress_current 当前进度值。
     */
    public void setProgress(int progress_current) {
        // Writes only into the label captured when the first queued item was last bound. If no
        // such label is tracked, nothing happens.
        if (currentProgressTextView != null) {
            currentProgressTextView.setText("正在下载：" + progress_current + "%");
        }
    }

    public List<String> getFileStringArray() {
        return fileStringArray;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the list.
     */
    public void setFileStringArray(List<String> fileStringArray) {
        this.fileStringArray = fileStringArray;
    }

    public List<H264_DVR_FILE_DATA> getRecordArray() {
        return recordArray;
    }

    public void setRecordArray(List<H264_DVR_FILE_DATA> recordArray) {
        this.recordArray = recordArray;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_playback_file_download_recycle_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only creates MyViewHolder.
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        // 处理已下载文件
        if (position < fileStringArray.size()) {

            // Hidden for finished files because this holder may have been recycled from a queued
            // row.
            myViewHolder.progressLabel.setVisibility(View.GONE);
            myViewHolder.cancel_textview.setVisibility(View.GONE);

            String filePath = fileStringArray.get(position);
            String file_name = new File(filePath).getName();

            // 加载下载元数据
            DownloadRecordMeta meta = PNDZXMRecordFileDownloadManager.getInstance().loadDownloadMeta(filePath);

            //根据file_name填充日期和时间，以及实际时长
            if(file_name.length()>39){
                // The name must be longer than 39 characters. Fixed offsets then take characters
                // 0–9 as the date, 11–18 as the start time and 31–38 as the end time.
                String date_s=file_name.substring(0, 10);  // 日期
                String start_time=file_name.substring(11, 19);  // 开始时间

                String end_time = file_name.substring(31, 39); // 结束时间

                myViewHolder.dateLabel.setText(date_s);

                // Without metadata, or with an actual duration of 0, only the plain range is
                // shown. With metadata, both branches append the actual duration in brackets.
                // Status 2 hides the incomplete badge, and any other status shows it.
                if (meta != null && meta.getActualDuration() > 0) {
                    // 有实际时长，显示实际时长
                    String actual_duration = meta.getFormattedActualDuration();
                    if (meta.getStatus() == 2) {
                        // 完整下载：显示实际时长
                        myViewHolder.timeLabel.setText(start_time + "~" + end_time + " (" + actual_duration + ")");
                        myViewHolder.incompleteBadge.setVisibility(View.GONE);
                    } else {
                        // 不完整下载：显示实际时长和未完成标记
                        myViewHolder.timeLabel.setText(start_time + "~" + end_time + " (" + actual_duration + ")");
                        myViewHolder.incompleteBadge.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 无元数据，显示原时间范围
                    myViewHolder.timeLabel.setText(start_time + "~" + end_time);
                    myViewHolder.incompleteBadge.setVisibility(View.GONE);
                }

            }else{
                // Short names clear the labels so a recycled row keeps no old text.
                myViewHolder.dateLabel.setText("");
                myViewHolder.timeLabel.setText("");
                myViewHolder.incompleteBadge.setVisibility(View.GONE);
            }


            PNDLogger.logCustomMessage("jpgfilepath:"+filePath);
            //然后将filePath后缀中mp4替换为jpg再判断这个文件是否存在
            String jpgPath=FileUtil.replaceFileExtension(filePath,"mp4","jpg");

            PNDLogger.logCustomMessage("jpgfilepath:"+jpgPath);

            // The thumbnail sits beside the video under the same name with a jpg extension instead
            // of mp4.
            File file=new File(jpgPath);
            if(file.exists()){

                // The thumbnail is decoded from disk during the bind call itself.
                Bitmap bitmap= BitmapFactory.decodeFile(file.getAbsolutePath());

                PNDLogger.logCustomMessage("jpgfilepath:"+jpgPath+"存在");

                myViewHolder.videoImageView.setImageBitmap(bitmap);

            }
            else{
                PNDLogger.logCustomMessage("jpgfilepath:"+jpgPath+"不存在");
                // Clears the image, then asks the manager to extract and save the first frame.
                // This adapter does not refresh itself when that work ends.
                myViewHolder.videoImageView.setImageBitmap(null);
                PNDZXMRecordFileDownloadManager.getInstance().getAndSaveFirstFrame(filePath);

            }

            // Reports the raw adapter position, so the listener must apply the same
            // finished-then-queued split to find the item.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });


        } else {

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });

            // Subtracts the finished count to index the queue. With 3 files and 2 records,
            // position 4 reads recordArray.get(1).
            H264_DVR_FILE_DATA record = recordArray.get(position - fileStringArray.size());
            myViewHolder.cancel_textview.setVisibility(View.VISIBLE);
            // The lambda captures this record, so cancel targets the entry bound here.
            myViewHolder.cancel_textview.setOnClickListener(v -> {
                PNDZXMRecordFileDownloadManager.getInstance().cancel_download(record);
            });


            myViewHolder.progressLabel.setVisibility(View.VISIBLE);
            myViewHolder.incompleteBadge.setVisibility(View.GONE);

            // 为正在下载的文件设置进度
            if (position == fileStringArray.size()) {
                // 第一个正在下载的文件
                currentProgressTextView = myViewHolder.progressLabel;
                // This row's label is now tracked, so a later setProgress(40) replaces this text
                // with "正在下载：40%".
                myViewHolder.progressLabel.setText("正在下载...");
            } else {
                // 其他等待下载的文件
                myViewHolder.progressLabel.setText("等待下载");
                // If this holder was the tracked one before being recycled into a waiting row, the
                // reference is dropped so setProgress stops writing here.
                if (myViewHolder.progressLabel == currentProgressTextView) {
                    currentProgressTextView = null;
                }
            }

            // 设置日期标签
            String formattedDate = String.format("%04d-%02d-%02d",
                    record.st_3_beginTime.st_0_year,
                    record.st_3_beginTime.st_1_month,
                    record.st_3_beginTime.st_2_day);
            // The begin time is zero-padded to four, two and two digits; month 3, for example,
            // prints as "03".
            myViewHolder.dateLabel.setText(formattedDate);

            // 设置开始和结束时间
            String timeRange = String.format("%02d:%02d:%02d~%02d:%02d:%02d",
                    record.st_3_beginTime.st_4_hour,
                    record.st_3_beginTime.st_5_minute,
                    record.st_3_beginTime.st_6_second,
                    record.st_4_endTime.st_4_hour,
                    record.st_4_endTime.st_5_minute,
                    record.st_4_endTime.st_6_second);

            // The begin and end times come from the record's two time structs, each padded to two
            // digits.
            myViewHolder.timeLabel.setText(timeRange);

            // 未下载完成的文件不显示缩略图
            myViewHolder.videoImageView.setImageBitmap(null);


        }

    }

    @Override
    public int getItemCount() {

        // Replacing null lists with empty ones lets onBindViewHolder call size() without null
        // checks, since RecyclerView asks for the count before binding.
        if(fileStringArray==null){
            fileStringArray=new ArrayList<>();
        }
        if(recordArray==null){
            recordArray=new ArrayList<>();
        }

        // Finished items plus queued items; 3 files and 2 records give 5 positions.
        return fileStringArray.size() + recordArray.size();
    }

    /**
     * ViewHolder类，用于文件列表项。
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView videoImageView;
        TextView dateLabel;
        TextView timeLabel;
        TextView progressLabel;
        TextView cancel_textview;
        TextView incompleteBadge;

        /**
         * The views are looked up once per holder; bind then only sets their content and
         * visibility.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            videoImageView = itemView.findViewById(R.id.videoImageView);
            dateLabel = itemView.findViewById(R.id.dateLabel);
            timeLabel = itemView.findViewById(R.id.timeLabel);
            progressLabel = itemView.findViewById(R.id.progressLabel);
            cancel_textview=itemView.findViewById(R.id.cancel_textview);
            incompleteBadge = itemView.findViewById(R.id.incompleteBadge);
        }

    }

    /**
     * 用于处理项目点击事件的接口。
     */
    public interface OnItemClickListener {
        /**
         * position spans both sections, finished files first and queued records after them.
         */
        void onItemClick(View view, int position);
    }

}
