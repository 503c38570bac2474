/*
 * Shows up to three picture tiles in a RecyclerView for the feedback form, plus an "add" tile
 * while there is room. onBindViewHolder picks the tile kind by comparing the position with the
 * size of pictureArrayList, and getItemCount fixes how many tiles exist. Taps go out through
 * onItemClickListener: onItemClick is sent only from the add tile, and onItemClickDelete from a
 * picture tile's delete icon. The owner must call setPictureArrayList and then
 * notifyDataSetChanged to refresh the tiles.
 */
package com.galsalor.zhihuianfang.ui.mine.FeedBack.Adapter;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;

import java.util.ArrayList;
import java.util.List;

public class PNDFeedBackSelectPictureRecyclerViewAdapter extends RecyclerView.Adapter<PNDFeedBackSelectPictureRecyclerViewAdapter.ViewHolder> {

    /**
     * Holds picture URI strings. The setter stores the caller's list by reference, so the adapter
     * reads whatever list it was last given.
     */
    private List<String> pictureArrayList = new ArrayList<>();

    public List<String> getPictureArrayList() {
        return pictureArrayList;
    }

    public void setPictureArrayList(List<String> pictureArrayList) {
        this.pictureArrayList = pictureArrayList;
        PNDLogger.logCustomMessage("pictureArrayList.size() = "+pictureArrayList.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_select_recycler_view_item, parent, false);

        // Gives every tile a 4-unit rounded corner and a 1-unit border, with the same colour for
        // the border and the fill argument.
        PNDUIUtils.setRoundCornerBorder(view,4f,Color.parseColor("#0D3D3232"),1,Color.parseColor("#0D3D3232"));

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // Any position past the last picture is the add tile. For example, with 2 pictures,
        // position 2 shows the add icon and title and hides the image and delete icon.
        if (position >= getPictureArrayList().size()) {
            holder.content_imageView.setVisibility(View.GONE);
            holder.add_image_icon.setVisibility(View.VISIBLE);
            holder.title_textView.setVisibility(View.VISIBLE);
            holder.delete_icon_iamge_view.setVisibility(View.GONE);
        }else {
            holder.content_imageView.setVisibility(View.VISIBLE);
            holder.delete_icon_iamge_view.setVisibility(View.VISIBLE);

            holder.add_image_icon.setVisibility(View.GONE);
            holder.title_textView.setVisibility(View.GONE);

            // Each stored string is parsed as a URI and handed straight to the ImageView to load.
            Uri uri = Uri.parse(getPictureArrayList().get(position));
            holder.content_imageView.setImageURI(uri);
        }

        // The listener is set on every tile, but it only reports taps on the add tile. Taps on
        // picture tiles do nothing here.
        holder.itemView.setOnClickListener(view -> {
            if (position >= getPictureArrayList().size()) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });


        // This listener is attached to every tile, but the delete icon is visible only on picture
        // tiles.
        holder.delete_icon_iamge_view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClickDelete(holder.itemView, position);
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null or empty list still yields one tile, the add tile.
        if (pictureArrayList == null || pictureArrayList.isEmpty()) {
            return 1;
        }

        // With fewer than three pictures there is one tile per picture plus the add tile, so 2
        // pictures give 3 tiles.
        if (pictureArrayList.size() < 3) {
            return getPictureArrayList().size() + 1;
        }
          // With three or more pictures the count is capped at 3 and there is no add tile.
          // Pictures past index 2 get no tile.
          return 3;

    }

    /**
     * Looks up the four child views once, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title_textView;
        ImageView add_image_icon;
        ImageView content_imageView;
        ImageView delete_icon_iamge_view;

        public ViewHolder(View itemView) {
            super(itemView);
            title_textView = itemView.findViewById(R.id.title_textView);
            add_image_icon = itemView.findViewById(R.id.add_image_icon);
            content_imageView = itemView.findViewById(R.id.content_imageView);
            delete_icon_iamge_view = itemView.findViewById(R.id.delete_icon_iamge_view);
        }
    }

    /**
     * May be null, so both click paths check it before calling.
     */
    public OnItemClickListener onItemClickListener;

    // 点击事件接口回调
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemClickDelete(View view, int position);
    }
}
