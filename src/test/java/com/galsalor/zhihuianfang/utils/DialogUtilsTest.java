/*
 * Checks that the delete-confirm helper builds a dialog whose buttons each dismiss it and run only
 * their own callback, including when the cancel callback is null. Robolectric records each shown
 * dialog, and the text helper finds buttons and messages by their exact text in the dialog's view
 * tree.
 */
package com.galsalor.zhihuianfang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogUtilsTest {

    /**
     * Searches breadth-first: removing from the front of the list makes it a queue, so the
     * shallowest match wins. A text that is not found throws AssertionError, which fails the test
     * with that text in the message.
     */
    private static TextView text(View view, String value) {
        List<View> pending = new ArrayList<>();
        pending.add(view);
        while (!pending.isEmpty()) {
            View v = pending.remove(0);
            // contentEquals compares any CharSequence, since getText may return styled text rather
            // than a String.
            if (v instanceof TextView && value.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    pending.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no \"" + value + "\"");
    }

    @Test
    public void eachButtonClosesTheDialogAndRunsOnlyItsOwnAction() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> ran = new ArrayList<>();
        DialogUtils.showDeleteConfirmDialog(activity, 0.7, "提示", "确定要删除该位置？", null, "删除",
                () -> ran.add("confirm"), () -> ran.add("cancel"));
        // This is only the most recently shown dialog, so it is read right after each show call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), "确定要删除该位置？");
        text(dialog.getWindow().getDecorView(), "删除").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirm"), ran);

        // Passes null as the cancel action and never supplies a cancel label, so the 取消 button
        // comes from the helper itself and clicking it must close the dialog without a callback;
        // ran keeps its single entry.
        DialogUtils.showDeleteConfirmDialog(activity, 0.8, "温馨提示", "是否确认使用？", "#4275FF", "确认使用",
                () -> ran.add("confirm"), null);
        Dialog second = ShadowDialog.getLatestDialog();
        text(second.getWindow().getDecorView(), "取消").performClick();
        assertFalse(second.isShowing());
        assertEquals(List.of("confirm"), ran);
    }
}
