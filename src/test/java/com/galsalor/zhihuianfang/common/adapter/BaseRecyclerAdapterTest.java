/*
 * Drives BaseRecyclerAdapter under Robolectric through an anonymous subclass that shows each
 * string in the platform one-line list item. The adapter then counts a footer row after its data.
 * Two tests bind that footer by hand to check its text and its calls to the load-more listener.
 * The third lays the adapter out in a real RecyclerView to check row taps. After setNewData with
 * two items, the item count is three.
 */
package com.galsalor.zhihuianfang.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRecyclerAdapterTest {

    /**
     * Holds the argument of each load-more call in order: its size counts the page requests. A
     * value is false when the loading footer asked and true when a tap on the failed footer did.
     */
    private final List<Boolean> asked = new ArrayList<>();
    private BaseRecyclerAdapter<String> adapter;
    private FrameLayout parent;

    @Before
    public void setUp() {
        parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Built with true as the third argument; the tests then find a footer row after the two
        // items.
        adapter = new BaseRecyclerAdapter<String>(RuntimeEnvironment.getApplication(), new ArrayList<>(), true) {
            @Override
            protected int initLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            protected void onConvert(RecyclerViewHolder holder, String data, int position) {
                holder.setText(android.R.id.text1, data);
            }
        };
        adapter.setOnLoadMoreListener(asked::add);
        adapter.setNewData(Arrays.asList("a", "b"));
    }

    private TextView bindFooter() {
        // The footer is the last position, 2 with two items. Creating a holder of its view type
        // and binding it mimics the list showing the footer.
        int footer = adapter.getItemCount() - 1;
        RecyclerViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(footer));
        adapter.onBindViewHolder(holder, footer);
        // Idling the main looper lets anything the bind posted run before the caller checks asked.
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) holder.itemView;
    }

    @Test
    public void aLoadingFooterAsksForTheNextPageOnceUntilItArrives() {
        // Binding the loading footer twice asks for the next page only once. After one more item
        // arrives the data size is 3, and the next bind asks again, so each request waits for its
        // page.
        assertEquals(3, adapter.getItemCount());
        assertEquals("加载中...", bindFooter().getText().toString());
        bindFooter();
        assertEquals(Arrays.asList(false), asked);

        adapter.setLoadMoreData(Arrays.asList("c"));
        assertEquals(3, adapter.getDataListSize());
        bindFooter();
        assertEquals(Arrays.asList(false, false), asked);
    }

    @Test
    public void aFailedFooterRetriesOnTapAndTheEndFooterAsksNothing() {
        // In the failed state, binding asks for nothing; only a tap retries, passing true. The end
        // footer never asks.
        adapter.setLoadFailedTextView();
        TextView footer = bindFooter();
        assertEquals("加载失败，点击重试", footer.getText().toString());
        assertEquals(0, asked.size());
        footer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), asked);

        adapter.setTranslateLoadEndTextView();
        assertEquals("没有更多数据了", bindFooter().getText().toString());
        assertEquals(1, asked.size());
    }

    @Test
    public void aRowTapReportsItsItemAndPosition() {
        String[] got = new String[1];
        int[] at = {-1};
        adapter.setOnClickListener(new OnRecyclerClickListener<String>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, String data, int position) {
                got[0] = data;
                at[0] = position;
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder, String data, int position) {
            }
        });
        // A RecyclerView that is measured and laid out creates and binds the rows itself, so the
        // click handling the adapter attaches runs as in the app. The 1000 by 2000 pixel size
        // leaves room for both rows.
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(
                RuntimeEnvironment.getApplication());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        RecyclerViewHolder second = (RecyclerViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("b", ((TextView) second.findView(android.R.id.text1)).getText().toString());
        // The tap must hand the listener the same string object and its adapter position, 1.
        second.itemView.performClick();
        assertSame("b", got[0]);
        assertEquals(1, at[0]);
    }
}
