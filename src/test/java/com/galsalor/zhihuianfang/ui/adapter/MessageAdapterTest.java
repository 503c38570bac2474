/*
 * Checks under Robolectric that MessageAdapter counts a header view as an extra row and binds each
 * message's store name, time, detail and device text. It also checks that taps report the
 * message's data index rather than the adapter position, and that the device line is hidden for a
 * message whose device text is empty.
 */
package com.galsalor.zhihuianfang.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.MessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageAdapterTest {

    /**
     * Store name and time are fixed so that only the type, detail, sector and device differ
     * between rows, and the bind checks can compare against these constants.
     */
    private static MessageInfo message(int type, String detail, String sector, String device) {
        MessageInfo info = new MessageInfo();
        info.setAlarmtype(type);
        info.setAlarmdetail(detail);
        info.setSectorname(sector);
        info.setTerminalname("一号店");
        info.setAlarmtime("2024-05-01 10:20:30");
        info.setDeviceInfo(device);
        return info;
    }

    @Test
    public void rowsShowTheMessageWithTheSectorOfZoneAlarmsBelowAHeader() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageAdapter adapter = new MessageAdapter(activity);
        adapter.setHeaderView(new View(activity));
        adapter.setData(Arrays.asList(message(1, "防区报警", "3号防区", "网关/A1"), message(5, "撤防", "3号防区", "")));
        // Two messages plus the header give 3 rows, so message i sits at adapter position i + 1.
        assertEquals(3, adapter.getItemCount());
        // A one-element array lets the lambda write the tapped position; -1 means no tap has
        // arrived yet.
        int[] clicked = {-1};
        adapter.setOnItemClickListener((view, position) -> clicked[0] = position);
        FrameLayout parent = new FrameLayout(activity);

        RecyclerView.ViewHolder zone = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(zone, 1);
        assertEquals("一号店", text(zone, R.id.tv_info1));
        assertEquals("2024-05-01 10:20:30", text(zone, R.id.tv_time));
        // For the type 1 message, the sector is appended to the detail after a single space.
        assertEquals("防区报警 3号防区", text(zone, R.id.tv_info3));
        assertEquals("网关/A1", text(zone, R.id.tv_info_device));
        zone.itemView.performClick();
        // The row at adapter position 1 is reported as 0, because the header is subtracted before
        // the listener is called.
        assertEquals(0, clicked[0]);

        RecyclerView.ViewHolder other = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(other, 2);
        // The type 5 row shows the detail alone, without the sector.
        assertEquals("撤防", text(other, R.id.tv_info3));
        // This message was built with an empty device string, and its device line is gone rather
        // than shown blank.
        assertEquals(View.GONE, other.itemView.findViewById(R.id.tv_info_device).getVisibility());
    }

    /**
     * Reads the shown text of one view inside a bound row; an id that is not a TextView makes the
     * cast throw.
     */
    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
