/*
 * Tests ScrollableLayout with a 100 px header above a clickable page that fills the rest of a
 * 400x500 layout. The drag helper sends a down, some moves and an up at x 200. Each test then
 * checks the layout's scrollY and the positions reported to its scroll listener. The header
 * scrolls away by at most its own height. It comes back only while needScrollTop is true, and
 * setCanScroll(false) both stops scrolling and resets it.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScrollableLayoutTest {

    private ScrollableLayout layout;
    private final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        layout = new ScrollableLayout(context);
        View header = new View(context);
        // The header's 100 px height is the largest scrollY the layout reaches, and it is the
        // maximum the listener reports.
        layout.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        View list = new View(context);
        list.setClickable(true);   // the page under the header takes the touches first
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 500);
        // Packs each report into one int as currentY*1000+maxY, so position 80 with a maximum of
        // 100 is stored as 80100.
        layout.setOnScrollListener((currentY, maxY) -> reported.add(currentY * 1000 + maxY));
    }

    /**
     * All events share one timestamp, and the up is sent at the last move's y so the up adds no
     * motion of its own.
     */
    private void drag(float fromY, float... toY) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        float last = fromY;
        for (float y : toY) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, y, 0));
            last = y;
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, last, 0));
    }

    @Test
    public void anUpwardDragScrollsTheHeaderAwayButNoFurther() {
        // The move to 280 reports nothing and the move to 200 reports 80, so distance is counted
        // from 280. The move to 100 would reach 180, but scrollY stops at the header's 100.
        drag(300, 280, 200, 100);
        assertEquals(100, layout.getScrollY());
        // The listener hears each position with the header's height as the maximum.
        assertEquals(List.of(80 * 1000 + 100, 100 * 1000 + 100), reported);
    }

    @Test
    public void theHeaderComesBackOnlyWhenThePagesListIsAtItsTop() {
        drag(300, 280, 100);
        assertEquals(100, layout.getScrollY());

        layout.setNeedScrollTop(false);
        // With needScrollTop false, a downward drag leaves the header fully scrolled away at 100.
        drag(100, 200, 300);
        assertEquals(100, layout.getScrollY());

        layout.setNeedScrollTop(true);
        // The move to 120 starts the drag, and 120 to 170 pulls the header down 50 px: 100 - 50 =
        // 50.
        drag(100, 120, 170);
        assertEquals(50, layout.getScrollY());
    }

    @Test
    public void inLandscapeTheLayoutDoesNotScroll() {
        layout.setCanScroll(false);
        drag(300, 280, 100);
        assertEquals(0, layout.getScrollY());
    }

    @Test
    public void turningScrollingOffBringsTheHeaderBack() {
        drag(300, 280, 100);
        assertEquals(100, layout.getScrollY());

        // setCanScroll(false) alone, with no drag, returns scrollY to 0.
        layout.setCanScroll(false);
        assertEquals(0, layout.getScrollY());
    }
}
