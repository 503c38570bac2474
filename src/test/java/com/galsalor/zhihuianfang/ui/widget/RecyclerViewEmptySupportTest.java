/*
 * Checks that RecyclerViewEmptySupport switches between its list and its empty text as the
 * adapter's item count changes, driven only by adapter notifications.
 */
package com.galsalor.zhihuianfang.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerViewEmptySupportTest {

    /**
     * Minimal adapter whose size is its items list; rows bind nothing, since only the count
     * matters.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static View emptyView(RecyclerViewEmptySupport view) {
        // Takes the empty text as the widget's second child; the test depends on that child order.
        return view.getChildAt(1);
    }

    @Test
    public void emptyTextStandsInForTheListUntilItHasRows() {
        // Built in code from the application context, so no activity or layout file is involved.
        RecyclerViewEmptySupport view = new RecyclerViewEmptySupport(RuntimeEnvironment.getApplication());
        Rows rows = new Rows();
        view.getRecyclerView().setAdapter(rows);
        // Setting an adapter with zero items is enough to show the empty text and hide the list.
        assertEquals(View.VISIBLE, emptyView(view).getVisibility());
        assertEquals("暂无数据", ((TextView) emptyView(view)).getText().toString());
        assertEquals(View.GONE, view.getRecyclerView().getVisibility());

        rows.items.add("a");
        // A range insert notification alone must flip the two views back.
        rows.notifyItemInserted(0);
        assertEquals(View.GONE, emptyView(view).getVisibility());
        assertEquals(View.VISIBLE, view.getRecyclerView().getVisibility());

        rows.items.clear();
        // A full data-set change is observed as well and brings the empty text back.
        rows.notifyDataSetChanged();
        assertEquals(View.VISIBLE, emptyView(view).getVisibility());
    }
}
