/*
 * Checks, under Robolectric with a plain Application, that a TitleSubtitlePopupView built from two
 * filter options shows each option's count on its row. It also checks that clicking the second row
 * dismisses the popup and passes that row's position and option title to the listener.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TitleSubtitlePopupViewTest {

    @Test
    public void tappingAnOptionClosesThePopupAndReportsIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The listener writes into single-slot arrays because a lambda can only capture
        // effectively final locals. The position starts at -1 so that a callback which never fires
        // fails the position check.
        String[] chosen = new String[1];
        int[] at = {-1};
        TitleSubtitlePopupView popup = new TitleSubtitlePopupView(activity,
                Arrays.asList(new TitleSubtitlePopupView.FilterOption("全部", 12),
                        new TitleSubtitlePopupView.FilterOption("已开通", 5)),
                (position, option) -> {
                    at[0] = position;
                    chosen[0] = option.title;
                });
        new XPopup.Builder(activity).hasShadowBg(false).asCustom(popup).show();
        assertTrue(popup.isShow());

        RecyclerView list = popup.findViewById(R.id.status_filter_recycler_view);
        // Measuring and laying out the list makes the RecyclerView bind its rows, so that the
        // view-holder lookup below can return a row.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        // Adapter position 1 is the second option, built with count 5, so its count view must read
        // "5".
        assertEquals("5", ((TextView) row.itemView.findViewById(R.id.status_count_text)).getText().toString());
        row.itemView.performClick();

        assertFalse(popup.isShow());
        assertEquals(1, at[0]);
        assertEquals("已开通", chosen[0]);
    }
}
