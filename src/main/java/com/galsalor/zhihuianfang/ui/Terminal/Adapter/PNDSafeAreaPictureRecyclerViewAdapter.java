/*
 * Shows up to six picked images and, while fewer than six exist, one trailing placeholder cell for
 * adding another. The owner installs a listener and supplies paths through setImageArray, which
 * swaps the list in and redraws every cell. getItemCount decides how many cells exist, and
 * onBindViewHolder picks image or placeholder by comparing the position with the list size. Taps
 * on a cell and on its delete icon both report the bound position to the listener.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;

import java.util.ArrayList;
import java.util.List;

public class PNDSafeAreaPictureRecyclerViewAdapter extends RecyclerView.Adapter<PNDSafeAreaPictureRecyclerViewAdapter.ViewHolder>{
    private OnItemClickListener mOnItemClickListener;
    private List<String> imageArray = new ArrayList<>();
    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public List<String> getImageArray() {
        return imageArray;
    }

    /**
     * Stores the caller's list reference and forces a full rebind, because adding or removing a
     * path can turn any cell from image into placeholder or back.
     */
    public void setImageArray(List<String> imageArray) {
        this.imageArray = imageArray;
        PNDLogger.logCustomMessage(imageArray.toString());
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_safe_area_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Positions past the last image are the placeholder: image and delete icon hidden, title
        // shown. With two images, position 2 is the placeholder.
        if (position < imageArray.size()) {
            String imagePath = imageArray.get(position);
            holder.image.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            PNDLogger.logCustomMessage(imagePath);
            holder.delete_icon_iamge_view.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(imagePath)
                    .into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            holder.delete_icon_iamge_view.setVisibility(View.GONE);
        }
        // Each bind installs fresh listeners that capture this position, replacing those left on a
        // recycled view; a tap on the placeholder reports a position equal to the list size.
        holder.content_layout.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        holder.delete_icon_iamge_view.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemDeleteClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one placeholder cell; three images give four cells;
        // six or more give exactly six with no placeholder, so a seventh image is never shown.
        if (imageArray == null || imageArray.size() == 0) {
            return 1;
        } else if (imageArray.size() >= 6) {
            return 6;
        } else {
            return imageArray.size() + 1;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView delete_icon_iamge_view;

        TextView title;
        ConstraintLayout content_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            content_layout = itemView.findViewById(R.id.content_layout);
            delete_icon_iamge_view = itemView.findViewById(R.id.delete_icon_iamge_view);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemDeleteClick(int position);
    }
}
