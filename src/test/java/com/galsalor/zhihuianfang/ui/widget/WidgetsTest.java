/*
 * Exercises three widgets on their own, outside any app screen: the tab item's unread badge, the
 * confirm dialog and the two-clock time span picker. The dialogs are DialogFragments shown on a
 * bare activity, so the main looper is idled after each show before the dialog is read; text finds
 * a label by walking the dialog's view tree through texts, and collect walks it the same way for
 * the platform TimePicker.
 */
package com.galsalor.zhihuianfang.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsTest {

    /**
     * Depth first, in child order; subclasses of TextView such as buttons and edit fields are
     * gathered too, and nothing inside a TextView is searched.
     */
    private static List<TextView> texts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static TextView text(View root, String value) {
        for (TextView view : texts(root, new ArrayList<>())) {
            // contentEquals compares the shown CharSequence, styled or not, against the whole
            // value.
            if (value.contentEquals(view.getText())) {
                return view;
            }
        }
        // Fails naming the missing text instead of returning null.
        throw new AssertionError("no \"" + value + "\"");
    }

    /**
     * Badge shows the count, caps large counts and hides at zero.
     */
    @Test
    public void theTabBadgeCountsUnreadMessagesUpTo99() {
        ItemView tab = new ItemView(RuntimeEnvironment.getApplication());
        // The icon box is the tab's first child and the badge that box's second view; the test
        // relies on this order.
        FrameLayout iconBox = (FrameLayout) tab.getChildAt(0);
        TextView badge = (TextView) iconBox.getChildAt(1);
        tab.setMessageNumber(7);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("7", badge.getText().toString());
        // Any count above 99 is capped: 120 shows as 99+.
        tab.setMessageNumber(120);
        assertEquals("99+", badge.getText().toString());
        // Zero hides the badge instead of showing 0.
        tab.setMessageNumber(0);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void confirmingTheCommonDialogClosesItAndRunsTheCallback() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        boolean[] confirmed = {false};
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle("提示");
        dialog.setMainMessage("解除关联后将无法使用微信登录");
        dialog.setConfirmText("解除关联");
        dialog.setNegativeText("取消");
        dialog.setCallback(new CommonDialog.CallbackAdapter() {
            @Override
            public void onOKClick() {
                confirmed[0] = true;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "解除关联");
        // The fragment's show is committed through the main looper, so it is run before
        // ShadowDialog can see the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        View root = shown.getWindow().getDecorView();
        // Only proves the message is shown; text throws otherwise.
        text(root, "解除关联后将无法使用微信登录");
        // The negative action must close the dialog without calling onOKClick.
        text(root, "取消").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirmed[0]);

        // The same fragment is shown again after being dismissed.
        dialog.show(activity.getSupportFragmentManager(), "解除关联");
        shadowOf(Looper.getMainLooper()).idle();
        // The message contains the confirm label but is not equal to it, so text returns the
        // button.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解除关联").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
        // The dialog must no longer be showing after the confirm.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theTimeSpanPickerHandsBackStartAndEnd() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int[] got = new int[4];
        TimePicker picker = new TimePicker();
        picker.setCallback(new TimePicker.CallbackAdapter() {
            @Override
            public void onOKClick(int startHour, int startMinute, int endHour, int endMinute) {
                got[0] = startHour;
                got[1] = startMinute;
                got[2] = endHour;
                got[3] = endMinute;
            }
        });
        picker.show(activity.getSupportFragmentManager(), "免打扰时段");
        shadowOf(Looper.getMainLooper()).idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<android.widget.TimePicker> clocks = new ArrayList<>();
        // Clocks come back in tree order: the first is the start, the second the end.
        collect(root, clocks);
        // The span 22:00 to 07:30 crosses midnight; the four values must still come back exactly
        // as set.
        clocks.get(0).setHour(22);
        clocks.get(0).setMinute(0);
        clocks.get(1).setHour(7);
        clocks.get(1).setMinute(30);
        // No looper run follows, so the callback must fire within the click itself.
        text(root, "确定").performClick();
        assertEquals(22, got[0]);
        assertEquals(0, got[1]);
        assertEquals(7, got[2]);
        assertEquals(30, got[3]);
    }

    /**
     * Same walk as texts, but collecting the platform TimePicker.
     */
    private static void collect(View view, List<android.widget.TimePicker> out) {
        if (view instanceof android.widget.TimePicker) {
            out.add((android.widget.TimePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
