/*
 * Wraps an inner RecyclerView whose setAdapter is overridden to move one shared data observer from
 * the old adapter to the new one. The observer callbacks and setAdapter both call updateEmptyView,
 * which shows either the list or the grey text, never both. Callers must set the adapter on the
 * view from getRecyclerView, because that override is what links the adapter to the empty state.
 * canScrollVertically answers for the inner list rather than for the frame.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list with an empty state: holds a RecyclerView (getRecyclerView) and shows "暂无数据" in its
 * place whenever the adapter given to that RecyclerView has no items.
 */
public class RecyclerViewEmptySupport extends FrameLayout {

    private final RecyclerView recyclerView;
    private final TextView emptyView;
    /**
     * One observer instance is shared across adapters, so unregistering it from the old adapter
     * removes exactly what was registered.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        // Only events that change the item count are handled. Range changes and moves keep the
        // count, so they need no update.
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        this(context, null);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context) {
            @Override
            public void setAdapter(Adapter adapter) {
                // The old adapter must be read before super replaces it; otherwise the observer
                // would stay registered on it.
                Adapter old = getAdapter();
                if (old != null) {
                    old.unregisterAdapterDataObserver(observer);
                }
                super.setAdapter(adapter);
                if (adapter != null) {
                    adapter.registerAdapterDataObserver(observer);
                }
                // Recomputed at once, because swapping the adapter here fires none of the observer
                // callbacks.
                updateEmptyView();
            }
        };
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        int pad = (int) (48 * getResources().getDisplayMetrics().density);
        emptyView.setPadding(0, pad, 0, pad);
        // Centred in the frame. The 48 dp top and bottom padding keeps the text clear of the edges
        // when the frame wraps its content.
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starting state: with no adapter yet, the text shows and the list is hidden.
        updateEmptyView();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void updateEmptyView() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // For example, an adapter with 0 items gives true, which hides the list.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        recyclerView.setVisibility(empty ? GONE : VISIBLE);
    }

    /** Scrolling questions go to the list, so a refresh layout around this view sees its position. */
    @Override
    public boolean canScrollVertically(int direction) {
        // A hidden, empty list reports that it cannot scroll, so a parent may take the gesture.
        return recyclerView.getVisibility() == VISIBLE && recyclerView.canScrollVertically(direction);
    }
}
