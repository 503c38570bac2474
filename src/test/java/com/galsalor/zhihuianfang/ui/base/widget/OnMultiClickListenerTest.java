/*
 * Checks that OnMultiClickListener passes only the first of two back-to-back clicks to
 * onMultiClick, so a quick double tap counts once.
 */
package com.galsalor.zhihuianfang.ui.base.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnMultiClickListenerTest {

    @Test
    public void aQuickSecondClickIsDropped() {
        int[] clicks = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                clicks[0]++;
            }
        });
        button.performClick();
        // The second click follows at once with no time passing, so the listener drops it.
        button.performClick();
        assertEquals(1, clicks[0]);
    }
}
