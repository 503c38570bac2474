package com.galsalor.zhihuianfang.ui.mine.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.main.Model.PNDZTopNotificationModel;
import com.galsalor.zhihuianfang.ui.mine.Activity.PNDNotificationCenterListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification center list. setmContext must be called before any row binds, because the activity
 * is used for the card background, the display metrics and the Glide request.
 */
public class PNDNotificationCenterListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PNDZTopNotificationModel> allModelArray = new ArrayList<>();

    private PNDNotificationCenterListActivity mContext;

    private OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private LayoutInflater mInflater;

    public PNDNotificationCenterListActivity getmContext() {
        return mContext;
    }

    public void setmContext(PNDNotificationCenterListActivity mContext) {
        this.mContext = mContext;
    }


    public List<PNDZTopNotificationModel> getAllModelArray() {
        return allModelArray;
    }

    /**
     * Keeps the given list itself and redraws every row. A null list would make getItemCount
     * throw.
     */
    public void setAllModelArray(List<PNDZTopNotificationModel> allModelArray) {
        this.allModelArray = allModelArray;
        this.notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is taken from the parent of the most recent create call.
        mInflater = LayoutInflater.from(parent.getContext());
        View itemView = mInflater.inflate(R.layout.item_notification_list_recycler_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder) holder1;
        PNDZTopNotificationModel model = allModelArray.get(position);
        // The click passes the position and model captured when this row was bound.
        holder1.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, position, model);
            }
        });

        // The white card background, radius 4, is rebuilt on every bind.
        GradientDrawable bgDrawable = PNDUIUtils.cornerRadius(mContext, Color.parseColor("#FFFFFF"), 4);
        holder.notificationContentView.setBackground(bgDrawable);


        /**图片**/

        if (model.getAbstractPhoto() != null && !model.getAbstractPhoto().isEmpty()) {

            PNDLogger.logCustomMessage("图片地址：" + model.getAbstractPhoto());

            PNDUIUtils.setImageViewRoundedCorners(holder.notificationImageView, 4, Color.parseColor("#FFFFFF"));
            // Image height is (screen width − 84dp) × 9/16. For example, at 1080px wide and
            // density 3, 84dp is 252px, so (1080 − 252) / 16 × 9 = 465.75, truncated to 465. It is
            // set on every bind because recycled holders keep the last height.
            ImageView imageView = holder.notificationImageView;

            //设置图片尺寸
            // 获取屏幕宽度
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // 获取WindowManager
            mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // 屏幕宽度减去84dp后按16:9计算图片高度
            int calculatedHeight = (int) ((displayMetrics.widthPixels - PNDUIUtils.dpToPx(mContext, 84)) / 16.0 * 9.0);
            // 获取图片视图的LayoutParams
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // 设置高度
            layoutParams.height = calculatedHeight;
            // 应用更新后的LayoutParams
            imageView.setLayoutParams(layoutParams);
            // 请求布局更新
            imageView.requestLayout();

            holder.notificationImageView.setVisibility(View.VISIBLE);
            // Both callbacks only log and return false, so Glide still delivers the image or the
            // failure to the view as usual.
            Glide.with(getmContext()).load(model.getAbstractPhoto()).dontAnimate().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    PNDLogger.logCustomMessage("图片加载失败");
                    PNDLogger.logCustomMessage(e.getMessage());
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    PNDLogger.logCustomMessage("图片加载成功");
                    return false;
                }
            }).into(holder.notificationImageView);
        } else {
            // An empty photo string is treated the same as null, and the image area is collapsed.
            holder.notificationImageView.setVisibility(View.GONE);
        }

        holder.notification_title_textview.setText(model.getTitle());

        holder.contentLabel.setText(model.getAbstract());

        String createTime = model.getCreateTime() != null ? model.getCreateTime() : "2025-03-28 15:08:25";
        holder.timeLabel.setText(createTime);

        // Only 0 means unread: it shows the red dot and blue detail text. Any other value is
        // treated as read.
        if (model.getIsRead() == 0) {
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.detial_textview.setTextColor(Color.parseColor("#FF0F64F0"));
        } else {
            holder.unreadView.setVisibility(View.GONE);
            holder.detial_textview.setTextColor(Color.parseColor("#FFABB2BA"));
        }


    }

    @Override
    public int getItemCount() {
        return allModelArray.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        View unreadView;
        ImageView notificationImageView;
        TextView notification_title_textview;
        TextView contentLabel;
        TextView timeLabel;
        ConstraintLayout notificationContentView;
        TextView detial_textview;

        public ViewHolder(View itemView) {
            super(itemView);
            unreadView = itemView.findViewById(R.id.unreadView);
            notificationImageView = itemView.findViewById(R.id.notificationImageView);
            notification_title_textview = itemView.findViewById(R.id.notification_title_textview);
            contentLabel = itemView.findViewById(R.id.contentLabel);
            timeLabel = itemView.findViewById(R.id.timeLabel);
            // The red unread dot background, radius 5, is built once per holder rather than on
            // every bind.
            GradientDrawable bgDrawable = PNDUIUtils.cornerRadius(itemView.getContext(), Color.parseColor("#FFE55046"), 5);
            unreadView.setBackground(bgDrawable);
            notificationContentView = itemView.findViewById(R.id.notificationContentView);
            detial_textview = itemView.findViewById(R.id.detial_textview);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, PNDZTopNotificationModel model);
    }
}
