/*
 * Holds the trailing "add" tile of a grid. It looks up the card container, icon and title views
 * once, then forwards taps on the container to whichever add-callback was last supplied through
 * bind.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.GridAddCollectionViewCellDelegate;

public class GridAddViewHolder extends RecyclerView.ViewHolder {
    private View containerView;
    private TextView titleLabel;
    private ImageView addIcon;
    private GridAddCollectionViewCellDelegate delegate;

    public GridAddViewHolder(@NonNull View itemView) {
        super(itemView);
        initViews(itemView);
    }

    private void initViews(View view) {
        containerView = view.findViewById(R.id.item_add_preset_cardview);
        addIcon = view.findViewById(R.id.iconAdd);
        titleLabel = view.findViewById(R.id.titleLabel);

        // The listener reads delegate when the tap happens, not when it is registered. A tap
        // before bind, or after binding null, does nothing, and rebinding switches the target
        // without registering the listener again.
        containerView.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onAdd();
            }
        });
    }

    public void bind(GridAddCollectionViewCellDelegate delegate) {
        this.delegate = delegate;
    }
}
