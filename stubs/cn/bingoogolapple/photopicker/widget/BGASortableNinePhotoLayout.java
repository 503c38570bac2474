// Stand-in for BGAPhotoPicker's cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout
// (the served 1.1.9 is support library based and lacks the 2.x callbacks the app implements): a
// grid of up to 9 pictures, three a row, with a "+" cell while there is room; a tap on "+" asks the
// delegate to add, a tap on a picture or its delete mark tells the delegate, and a long press drags
// a picture to another place.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public class BGASortableNinePhotoLayout extends RecyclerView {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                     ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                        String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                  String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition,
                                      int toPosition, ArrayList<String> models);
    }

    private ArrayList<String> data = new ArrayList<>();
    /**
     * Always 9 in this stub; the library also lets the maximum be set with setMaxItemCount or a
     * layout attribute.
     */
    private final int maxItemCount = 9;
    private Delegate delegate;
    private final Cells cells = new Cells();

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        // The AttributeSet only goes to RecyclerView here. None of the library's own layout
        // attributes are read, so the column count stays 3. The library takes it from an attribute
        // or from setItemSpanCount.
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setOverScrollMode(OVER_SCROLL_NEVER);
        setAdapter(cells);
        // Long-press dragging is always on in this stub. The library can turn sorting off with
        // setSortable.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public int getDragDirs(RecyclerView recyclerView, ViewHolder holder) {
                return holder.getAdapterPosition() < data.size() ? super.getDragDirs(recyclerView, holder) : 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
                int a = from.getAdapterPosition();
                int b = to.getAdapterPosition();
                if (a >= data.size() || b >= data.size()) {
                    return false;
                }
                Collections.swap(data, a, b);
                cells.notifyItemMoved(a, b);
                if (delegate != null) {
                    delegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, a, b, data);
                }
                return true;
            }

            @Override
            public void onSwiped(ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(this);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        data = photos == null ? new ArrayList<>() : photos;
        cells.notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            data.addAll(photos);
            cells.notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            cells.notifyDataSetChanged();
        }
    }

    public ArrayList<String> getData() {
        return data;
    }

    /** The number of pictures. */
    public int getItemCount() {
        return data.size();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    private class Cells extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            // The "+" cell is always added while there are fewer than 9 pictures, and nothing here
            // turns it off. The library hides it when plus or editing is disabled.
            return data.size() < maxItemCount ? data.size() + 1 : maxItemCount;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PhotoCell cell = new PhotoCell(parent.getContext());
            cell.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            PhotoCell cell = (PhotoCell) holder.itemView;
            if (position >= data.size()) {
                cell.showText("+", null);
                cell.setOnClickListener(v -> {
                    if (delegate != null) {
                        delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, holder.getAdapterPosition(), data);
                    }
                });
                return;
            }
            cell.showPhoto(data.get(position), true);
            cell.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (delegate != null && at < data.size()) {
                    delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, at, data.get(at), data);
                }
            });
            cell.delete.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (delegate != null && at < data.size()) {
                    delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, at, data.get(at), data);
                }
            });
        }
    }
}
