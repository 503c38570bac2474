/*
 * Tests TimeRuleView's mapping between seconds of the day and x positions, and how drags, taps and
 * the scroll lock reach its OnTimeChangedListener. setUp lays the ruler out 1000 px wide. It
 * records onScorll as "scroll" and each onTimeChanged call as the second, adding " end" when the
 * scroll has finished. The touch helper sends single events at y 10, all with the same timestamp.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
public class TimeRuleViewTest {

    private TimeRuleView view;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // 1000 px wide at density 1: the ruler shows one hour per 120 px, 30 s per px.
        view = new TimeRuleView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1000, view.getMeasuredHeight());
        view.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onScorll() {
                events.add("scroll");
            }

            @Override
            public void onTimeChanged(int second, boolean isFinishScroll) {
                events.add(second + (isFinishScroll ? " end" : ""));
            }
        });
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void mapsASecondOfTheDayToItsPositionAndBack() {
        // The current time sits at the centre, x 500. 3900 s is 300 s later, and at 30 s per px
        // that is 10 px to the right, so x 510.
        view.setCurrentTime(3600);
        assertEquals(500f, view.timeToX(3600), 0.01f);
        assertEquals(510f, view.timeToX(3900), 0.01f);
        assertEquals(3900, view.xToTime(510));
        // x 490 is 10 px left of centre, so the time is 3600 - 10 × 30 = 3300.
        assertEquals(3300, view.xToTime(490));
        // Positions beyond the day clamp to its first and last second.
        assertEquals(0, view.xToTime(-1_000_000));
        assertEquals(TimeRuleView.MAX_TIME, view.xToTime(1_000_000));
        // setCurrentTime clamps as well: after passing 100000, getCurrentTime returns MAX_TIME.
        view.setCurrentTime(100_000);
        assertEquals(TimeRuleView.MAX_TIME, view.getCurrentTime());
    }

    @Test
    public void draggingLeftMovesLaterAndReportsStartScrollAndEnd() {
        view.setCurrentTime(3600);
        touch(MotionEvent.ACTION_DOWN, 500);
        touch(MotionEvent.ACTION_MOVE, 480);   // past the touch slop: the drag starts here
        touch(MotionEvent.ACTION_MOVE, 430);
        // While the finger is down, playback does not move the ruler.
        view.setCurrentTime(10);
        touch(MotionEvent.ACTION_MOVE, 380);
        touch(MotionEvent.ACTION_UP, 380);

        // The drag counts from 480: 480 to 380 is 100 px to the left, so the time is 3600 + 3000 =
        // 6600. The setCurrentTime(10) sent mid-drag did not change this.
        assertEquals(3600 + 100 * 30, view.getCurrentTime());
        // Starting the drag reports scroll and the unchanged 3600. 480 to 430 is 50 px, adding
        // 1500 for 5100. 430 to 380 adds another 1500 for 6600. The up then repeats 6600 marked as
        // finished.
        assertEquals(List.of("scroll", "3600", "5100", "6600", "6600 end"), events);
    }

    @Test
    public void aTapIsNoScrollAndALockedRulerIgnoresTouches() {
        view.setCurrentTime(7200);
        touch(MotionEvent.ACTION_DOWN, 500);
        // A 2 px move stays under the touch slop, so neither scroll nor a time change is reported.
        touch(MotionEvent.ACTION_UP, 502);
        assertTrue(events.isEmpty());

        view.setScrollingLocked(true);
        // While the ruler is locked, the view returns false for the down event, and the rest of
        // the gesture changes neither the time nor the events.
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0)));
        touch(MotionEvent.ACTION_MOVE, 100);
        touch(MotionEvent.ACTION_UP, 100);
        assertEquals(7200, view.getCurrentTime());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aListenerOfTheFinalTimeOnlyHearsTheEndOfTheDrag() {
        List<Integer> finals = new ArrayList<>();
        // This listener overrides only the one-argument onTimeChanged. In this drag it is called
        // only once, with the final time.
        view.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onScorll() {
            }

            @Override
            public void onTimeChanged(int newTimeValue) {
                finals.add(newTimeValue);
            }
        });
        view.setCurrentTime(0);
        touch(MotionEvent.ACTION_DOWN, 500);
        touch(MotionEvent.ACTION_MOVE, 520);
        touch(MotionEvent.ACTION_MOVE, 700);   // dragging right from midnight stays at 0
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        // Rightward motion past midnight is dropped, so the whole leftward 300 px from 700 to 400
        // counts: 300 × 30 = 9000.
        assertEquals(List.of(300 * 30), finals);
    }
}
