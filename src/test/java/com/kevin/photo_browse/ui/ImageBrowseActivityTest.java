/*
 * Drives the photo-browse library end to end. The PhotoBrowse builder asks a host activity to
 * start ImageBrowseActivity, and each test takes that recorded intent from the host's shadow and
 * launches the browser with it. The tests then check the pager's page count, its starting page,
 * the page dots, the title, the close button and the long-press callback. They also check that the
 * DataServer singleton's show type is cleared once the browser is destroyed.
 */
package com.kevin.photo_browse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galsalor.zhihuianfang.R;
import com.kevin.photo_browse.DataServer;
import com.kevin.photo_browse.PhotoBrowse;
import com.kevin.photo_browse.ShowType;
import com.kevin.photo_browse.callabck.ClickCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageBrowseActivityTest {

    /** Job: a list of alarm pictures opens full screen at the tapped one; the close button leaves. */
    @Test
    public void picturesOpenFullScreenAtTheTappedOneAndCloseLeaves() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoBrowse.with(host)
                .url(Arrays.asList("file:///sdcard/a.jpg", "file:///sdcard/b.jpg", "file:///sdcard/c.jpg"))
                .showType(ShowType.MULTIPLE_URL)
                .position(1)
                .show();
        // Robolectric records the start instead of launching it; getNextStartedActivity removes
        // the intent it returns, so it can be read only once.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<ImageBrowseActivity> controller = Robolectric.buildActivity(ImageBrowseActivity.class, started).setup();
        ImageBrowseActivity browser = controller.get();
        ViewPager pager = browser.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // position(1) selects the second of the three urls.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.indicator).getVisibility());

        browser.findViewById(R.id.btn_close).performClick();
        assertTrue(browser.isFinishing());
        // The show type is checked only after destroy, so state kept in the singleton must be
        // cleared by then and cannot leak into the next browse.
        controller.destroy();
        assertNull(DataServer.getInstance().getShowType());
    }

    @Test
    public void aFingerHeldOnAPictureIsALongPressButASwipeIsNot() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> longPressed = new ArrayList<>();
        PhotoBrowse.with(host).url(Arrays.asList("file:///sdcard/a.jpg", "file:///sdcard/b.jpg")).showType(ShowType.MULTIPLE_URL)
                .callback(new ClickCallback() {
                    @Override
                    public void onLongClick(Activity context, String url, int position) {
                        longPressed.add(url);
                    }
                }).show();
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Child 0 is the page for a.jpg, which the long press below reports.
        View picture = ((ViewPager) browser.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.photo_view);

        // obtain takes down time, event time, action, x, y and meta state. Here a down at (100,
        // 100) is followed 50 ms later by a move to x 400, a 300-pixel drag far beyond touch slop,
        // which must cancel the pending long press.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 400, 100, 0));
        // 600 ms passes the default 500 ms long-press timeout, so a press still pending would fire
        // here.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(List.of(), longPressed);

        // A fresh down with no move is held for the same 600 ms and fires once, reporting the
        // picture's url.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(List.of("file:///sdcard/a.jpg"), longPressed);
    }

    @Test
    public void aSinglePictureShowsItsTitleWithoutPageDots() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoBrowse.with(host).url("file:///sdcard/terminal.jpg").showType(ShowType.SINGLE_URL).show();
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        ViewPager pager = browser.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        // The dots show for three pictures but are hidden for one.
        assertEquals(View.GONE, browser.findViewById(R.id.indicator).getVisibility());
        TextView title = pager.getChildAt(0).findViewById(R.id.titleTv);
        // No title was given, so the title view is empty.
        assertEquals("", title.getText().toString());
    }
}
