/*
 * Shows DialogDefenseSwitchList as a popup in a Robolectric activity. It checks that tapping a row
 * only reports the requested state to the listener, and that a switch moves only when
 * applySwitchState is called. Data and listener are set before the popup is shown. The rows are
 * then read from ll_switch_list, and each row holds its switch as its second child.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.galsalor.zhihuianfang.R;
import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogDefenseSwitchListTest {

    @Test
    public void aTapAsksForTheOtherStateAndTheSwitchMovesOnlyWhenTheServerAccepted() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> asked = new ArrayList<>();
        // Two rows are built. Row p1 starts off (its seventh argument is false) and row p3 starts
        // on (true). The listener records each request as pgmId=newState.
        DialogDefenseSwitchList dialog = new DialogDefenseSwitchList(activity)
                .setData(List.of(
                        new DefenseSwitchItem("dev1", 1, "主动防御", 4, DefenseSwitchItem.DEVICE_TYPE_WIRELESS, "30秒", false, null, "p1"),
                        new DefenseSwitchItem("dev1", 3, "门灯", 10, DefenseSwitchItem.DEVICE_TYPE_WIRELESS, null, true, null, "p3")))
                .setListener((item, newOpenState) -> asked.add(item.pgmId + "=" + newOpenState));
        new XPopup.Builder(activity).asCustom(dialog).show();

        LinearLayout list = dialog.findViewById(R.id.ll_switch_list);
        assertEquals(2, list.getChildCount());
        ViewGroup first = (ViewGroup) list.getChildAt(0);
        SwitchCompat firstSwitch = (SwitchCompat) first.getChildAt(1);
        SwitchCompat secondSwitch = (SwitchCompat) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
        assertFalse(firstSwitch.isChecked());
        assertTrue(secondSwitch.isChecked());

        // A tap asks for the opposite of the row's current state: p1 is off, so it asks for true,
        // and p3 is on, so it asks for false. Neither switch changes on the tap itself.
        first.performClick();
        list.getChildAt(1).performClick();
        assertEquals(List.of("p1=true", "p3=false"), asked);
        assertFalse(firstSwitch.isChecked());

        // applySwitchState(1, true) turns the first row's switch on and leaves the second row's
        // switch as it was.
        dialog.applySwitchState(1, true);
        assertTrue(firstSwitch.isChecked());
        assertTrue(secondSwitch.isChecked());
        // Once on, the next tap asks to turn it off.
        first.performClick();
        assertEquals("p1=false", asked.get(2));
    }
}
