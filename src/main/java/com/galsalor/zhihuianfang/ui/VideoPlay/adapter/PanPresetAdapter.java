/*
 * Lays out a three-column grid of preset cells followed by one trailing "add" cell. The item count
 * is always the data size plus one, and the position equal to the data size gets the add view
 * type. The constructor wraps the presenter in two cell delegates that forward more, tap and add
 * actions to it, skipping the call when it is null. onCreateViewHolder sizes each cell from the
 * parent's current width. setDataSource swaps the list and redraws the whole grid.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.VideoPlay.GridAddViewHolder;
import com.galsalor.zhihuianfang.ui.VideoPlay.GridPhotoViewHolder;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.GridAddCollectionViewCellDelegate;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.GridPhotoCollectionViewCellDelegate;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.IPanPresetDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPreSetGridItem;

import java.util.ArrayList;
import java.util.List;

public class PanPresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_ADD (0) marks the trailing add cell and TYPE_PHOTO (1) marks every preset cell.
     */
    private static final int TYPE_PHOTO = 1;
    private static final int TYPE_ADD = 0;

    /**
     * Never null: both the constructor and setDataSource substitute an empty list. getItemViewType
     * and getItemCount depend on that.
     */
    private List<PanPreSetGridItem> dataSource;
    private IPanPresetDialogView presetDelegate;

    private GridPhotoCollectionViewCellDelegate photoDelegate;
    private GridAddCollectionViewCellDelegate addDelegate;

    public PanPresetAdapter(List<PanPreSetGridItem> list, IPanPresetDialogView presenter) {
        this.dataSource = list != null ? list : new ArrayList<>();
        this.presetDelegate = presenter;

        // Translates cell callbacks into presenter calls: onMore passes the view and index
        // through, and a cell tap becomes onGoto(index).
        this.photoDelegate = new GridPhotoCollectionViewCellDelegate() {
            @Override
            public void onMore(View view, int index) {
                if (presetDelegate != null) {
                    presetDelegate.onMore(view, index);
                }
            }

            @Override
            public void onItemClick(int index) {
                if (presetDelegate != null) {
                    presetDelegate.onGoto(index);
                }
            }
        };

        this.addDelegate = new GridAddCollectionViewCellDelegate() {
            @Override
            public void onAdd() {
                if (presetDelegate != null) {
                    presetDelegate.onAddPreset();
                }
            }
        };
    }

    /**
     * Example: with 4 presets, positions 0–3 are photo cells and position 4 is the add cell. With
     * an empty list, position 0 alone is the add cell.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一格为添加按钮
        return position == dataSource.size()?TYPE_ADD:TYPE_PHOTO;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            View view;
            if (viewType == TYPE_ADD) {
                // 添加按钮cell
                 view = inflater.inflate(R.layout.item_add_preset, parent, false);
            } else {
                // 图片cell
                 view = inflater.inflate(R.layout.item_preset, parent, false);
            }

            // 使用RecyclerView的实际可用宽度计算尺寸
            int recyclerWidth = parent.getWidth();
            // The parent width is 0 until the RecyclerView has been laid out, so that case falls
            // through to a full-width row with only the minimum height.
            if (recyclerWidth > 0) {
                // 减去padding和margin，计算每个item的实际宽度
                int totalPadding = 2 * dpToPx(parent.getContext(), 1); // 左右padding各1dp
                // Example at density 3 with a width of 1080px: padding is 6px and itemWidth is
                // (1080−6)/3 = 358. The ratio height is 358×270/325 ≈ 297, below the 300px
                // minimum, so the final height is 300.
                int itemWidth = (recyclerWidth - totalPadding) / 3; // 3列
                int itemHeight = (int) (itemWidth * 270.0f / 325.0f); // 保持270:325比例
                
                int minHeight = dpToPx(parent.getContext(), 100); // 最小高度100dp
                if (itemHeight < minHeight) {
                    itemHeight = minHeight;
                }
                
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        itemWidth, // 使用计算出的宽度
                        itemHeight // 确保足够的高度
                );
                view.setLayoutParams(layoutParams);
                
                // Logs both the raw ratio height and the height after clamping, so the effect of
                // the minimum is visible.
                Log.d("LayoutDebug", "itemWidth: " + itemWidth + " calculatedHeight: " + (int)(itemWidth * 270.0f / 325.0f) + " finalHeight: " + itemHeight);
            } else {
                // 如果宽度为0，至少保证最小高度
                int minHeight = dpToPx(parent.getContext(), 100);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        minHeight
                );
                view.setLayoutParams(layoutParams);
            }

            view.setBackgroundColor(Color.TRANSPARENT);

            if (viewType == TYPE_ADD) {
                return new GridAddViewHolder (view);
            } else {
                return new GridPhotoViewHolder (view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TEST", "创建ViewHolder失败", e);

            // 创建一个简单的ViewHolder作为fallback
            View fallbackView = new View(parent.getContext());
            // 使用RecyclerView默认行为，不要强制高度
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    50
            );
            // On any exception, returns a bare holder around a plain View. onBindViewHolder
            // matches neither holder class for it, so it stays empty.
            return new RecyclerView.ViewHolder(fallbackView) {};
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.getLayoutParams();

        // Dispatches on the holder's class rather than the view type, so the fallback holder is
        // skipped.
        if (holder instanceof GridAddViewHolder) {
            // 处理添加按钮
            GridAddViewHolder addHolder = (GridAddViewHolder) holder;
            addHolder.bind(addDelegate);
        } else if (holder instanceof GridPhotoViewHolder) {
            // 处理图片项
            if (position >= 0 && position < dataSource.size()) {
                PanPreSetGridItem gridItem = dataSource.get(position);
                GridPhotoViewHolder photoHolder = (GridPhotoViewHolder) holder;
                photoHolder.bind(gridItem, position, photoDelegate);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the add cell, so an empty list still shows one cell.
        return dataSource.size() + 1;
    }

    /**
     * Keeps the new list by reference and redraws every cell, including the add cell.
     */
    public void setDataSource(List<PanPreSetGridItem> newDataSource) {
        this.dataSource = newDataSource != null ? newDataSource : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Truncates toward zero. For example, 1dp at density 2.75 gives 2px, and the 1dp padding on
     * each side is truncated the same way.
     */
    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}
