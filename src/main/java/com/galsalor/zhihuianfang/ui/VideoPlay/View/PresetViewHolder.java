/*
 * Binds one preset cruise entry to a grid cell, showing its title, a remotely loaded thumbnail and
 * an optional status badge, and passes edit and delete taps to a listener the caller supplies. The
 * view lookups happen once, in the constructor, and bind runs each time the cell is reused for
 * another item.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.View;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPreSetGridItem;

public class PresetViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final TextView titleLabel;
    private final ImageView stateBadgeIcon;
    private final ImageButton deleteButton;
    private final ImageView editIcon;

    public PresetViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.imageView);
        titleLabel = itemView.findViewById(R.id.titleLabel);
        editIcon = itemView.findViewById(R.id.editIcon);
        deleteButton = itemView.findViewById(R.id.deleteButton);
        stateBadgeIcon = itemView.findViewById(R.id.stateBadgeIcon);
    }

    /**
     * Receives each tap with the tapped item and its adapter position at the moment of the tap.
     */
    public interface Listener {
        void onEditTapped(int position, PanPreSetGridItem item);
        void onDeleteTapped(int position, PanPreSetGridItem item);
    }

    public void bind(PanPreSetGridItem item, Listener listener) {
        // 绑定文本
        titleLabel.setText(item.getCruiseName());

        RequestBuilder<Drawable> builder = Glide.with(itemView.getContext()).load(item.getUrlPath());
        // The placeholder icon shows in the cell while the image is loading.
        builder.placeholder(R.mipmap.terminal_default_icon).into(imageView);

        // Defence takes priority over closeDefence, so an item with both set to 1 shows only the
        // arm badge.
        if(item.getDefence() == 1) {
            stateBadgeIcon.setImageResource(R.mipmap.preset_badge_arm);
            stateBadgeIcon.setVisibility(View.VISIBLE);
        }else {
            if(item.getCloseDefence() == 1) {
                stateBadgeIcon.setImageResource(R.mipmap.preset_badge_disarm);
                stateBadgeIcon.setVisibility(View.VISIBLE);
            }else{
                // The badge must be hidden explicitly because a recycled cell still shows the
                // badge from its previous item.
                stateBadgeIcon.setVisibility(View.GONE);
            }
        }
        // 点击按钮事件
        editIcon.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, not at bind time, so it reflects
                // inserts and removals made since binding. It is RecyclerView.NO_POSITION when the
                // cell is not currently bound to a row.
                listener.onEditTapped(getBindingAdapterPosition(), item);
            }
        });

        deleteButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteTapped(getBindingAdapterPosition(), item);
            }
        });
    }
}
