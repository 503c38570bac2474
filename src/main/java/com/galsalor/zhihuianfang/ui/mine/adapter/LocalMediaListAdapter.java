/*
 * Shows local media files as grid items. Images are decoded from the file itself and shown as the
 * cover, with the play icon hidden. Videos look for a cover picture next to the file; if none is
 * found, the item shows a black cover with the file name. Both `mediaType` and `isDelete` are read
 * only while an item is bound, so a change to either shows only after the items are rebound. Taps
 * on the delete icon go to `childItemClickListener` with the position the item was bound at.
 */
package com.galsalor.zhihuianfang.ui.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;
import com.galsalor.zhihuianfang.ui.mine.Activity.LocalMediaListActivity;

import java.io.File;

public class LocalMediaListAdapter extends BaseAdapter<File> {

    /**
     * Compared only against `Video`, so any other value, including null, binds every file as an
     * image.
     */
    public LocalMediaListActivity.MediaType mediaType;

    /**
     * Controls whether each item shows its delete icon; it is read only while binding.
     */
    public boolean isDelete;

    private OnChildItemClickListener childItemClickListener;

    public OnChildItemClickListener getChildItemClickListener() {
        return childItemClickListener;
    }

    public void setChildItemClickListener(OnChildItemClickListener childItemClickListener) {
        this.childItemClickListener = childItemClickListener;
    }

    public LocalMediaListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mine_local_media, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, File file) {
        Vh vh = (Vh) holder;

        // The lambda captures this bind's position and checks for a listener at tap time, so a
        // listener set after binding still receives the tap.
        vh.ivDeleteView.setOnClickListener(v -> {
            if (childItemClickListener!=null){
                childItemClickListener.onDeleteItemClick(vh.ivDeleteView,position);
            }
        });

        if (mediaType == LocalMediaListActivity.MediaType.Video){
            String name = file.getAbsolutePath();

            PNDLogger.logCustomMessage("name:" + name);
            // The cover is found by swapping the extension, first to ".jpg" and then to ".JPEG".
            // For example, /x/clip.mp4 becomes /x/clip.jpg, or else /x/clip.JPEG. Only the last
            // extension of the file name is swapped, whatever its case; a name without one gets
            // the cover extension appended.
            String base_path = name;
            int dot = name.lastIndexOf('.');
            // The dot must come after the last separator, so a dot in a directory is ignored. For
            // example, /a.b/clip has its dot inside "a.b", the name stays whole, and the cover
            // path is /a.b/clip.jpg.
            if (dot > name.lastIndexOf(File.separatorChar)) {
                base_path = name.substring(0, dot);
            }
            String jpg_file_path = base_path + ".jpg";
            File jpg_file = new File(jpg_file_path);
            if (!jpg_file.exists()) {
                jpg_file_path = base_path + ".JPEG";
                jpg_file = new File(jpg_file_path);
            }

            if (jpg_file.exists()) {
                PNDLogger.logCustomMessage("jpg_file_path:" + jpg_file_path);
                Bitmap bitmap = ImageUtils.getBitmap(jpg_file);
                vh.ivCoverView.setImageBitmap(bitmap);
                // Holders are reused, so a name shown by an earlier binding without a cover has to
                // be cleared here.
                vh.bottom_textview.setText("");
            } else {
                PNDLogger.logCustomMessage("jpg_file_path:null");
                // Clearing the bitmap keeps a reused holder from still showing the previous cover,
                // and the black background fills the empty cover.
                vh.ivCoverView.setImageBitmap(null);
                vh.ivCoverView.setBackgroundColor(Color.parseColor("#000000"));
                vh.bottom_textview.setText(file.getName());
            }

            vh.ivPlayView.setVisibility(View.VISIBLE);

        } else {
            // For pictures, the file is decoded whole and used as its own cover.
            Bitmap bitmap = ImageUtils.getBitmap(file);
            vh.ivCoverView.setImageBitmap(bitmap);
            vh.ivPlayView.setVisibility(View.GONE);
        }


        // Both branches set visibility because a reused holder keeps the state from its last
        // binding.
        if (isDelete){
            vh.ivDeleteView.setVisibility(View.VISIBLE);
        }else {
            vh.ivDeleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the cover, play, delete and caption views once, when the holder is created, so binding
     * only updates them.
     */
    private static class Vh extends BaseAdapter.ViewHolder {
        RoundedImageView ivCoverView;
        AppCompatImageView ivPlayView;
        AppCompatImageView ivDeleteView;
        TextView bottom_textview;

        public Vh(View itemView) {
            super(itemView);
            ivCoverView = (RoundedImageView) findView(R.id.iv_cover);
            ivPlayView = (AppCompatImageView) findView(R.id.iv_play_icon);
            ivDeleteView = (AppCompatImageView) findView(R.id.iv_delete);
            bottom_textview = (TextView) findView(R.id.bottom_textview);
        }
    }


    /**
     * Implemented by the screen that hosts the list to react to delete taps; the position is the
     * one passed to `onBind`.
     */
    public  interface OnChildItemClickListener {

        void onDeleteItemClick(View view, int position);
    }
}
