/*
 * Robolectric tests that drive NativeExpressAdListener with GDT express ad views and log each call
 * that reaches an ADJgNativeAdListener as a string. The recorder keeps the list from the latest
 * onAdReceive and logs later events by the ad info's index in that list. The expected strings
 * therefore show which loaded view each event was matched to.
 */
package cn.jiguang.jgssp.adapter.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeExpressAdListenerTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Replaced on every receive; indexOf returns -1 for an ad info that is not in the latest list.
     */
    private List<ADJgNativeAdInfo> received = new ArrayList<>();

    private final ADJgNativeAdListener recorder = new ADJgNativeAdListener() {
        @Override public void onAdReceive(List<ADJgNativeAdInfo> list) { received = list; events.add("receive " + list.size()); }
        @Override public void onAdExpose(ADJgNativeAdInfo adInfo) { events.add("expose " + received.indexOf(adInfo)); }
        @Override public void onAdClick(ADJgNativeAdInfo adInfo) { events.add("click " + received.indexOf(adInfo)); }
        @Override public void onAdClose(ADJgNativeAdInfo adInfo) { events.add("close " + received.indexOf(adInfo)); }
        @Override public void onAdFailed(ADJgError error) { events.add("failed " + error.getCode()); }
        @Override public void onRenderFailed(ADJgNativeAdInfo adInfo, ADJgError error) {
            events.add("renderFailed " + received.indexOf(adInfo) + " " + error.getCode() + " " + error.getError());
        }
        @Override public void onRenderSuccess(ADJgNativeAdInfo adInfo) { events.add("rendered " + received.indexOf(adInfo)); }
    };

    private NativeExpressADView view() {
        return new NativeExpressADView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eventsOfTheLoadedViewsReachTheirOwnAdInfo() {
        // NativeAdLoader is given null for its first two arguments; only its listener takes part
        // here.
        NativeExpressAdListener listener = new NativeExpressAdListener(new NativeAdLoader(null, null, recorder));
        NativeExpressADView first = view();
        NativeExpressADView second = view();

        listener.onADLoaded(Arrays.asList(first, second));
        listener.onRenderSuccess(first);
        listener.onADExposure(first);
        listener.onADClicked(second);
        listener.onRenderFail(second);
        listener.onADClosed(second);
        // A view that was never loaded: the expected list has no entry for this click, so such
        // events must be dropped.
        listener.onADClicked(view());

        // The render failure reaches the listener with code -1 and message "unknown", since
        // onRenderFail passes no error of its own.
        assertEquals(List.of("receive 2", "rendered 0", "expose 0", "click 1", "renderFailed 1 -1 unknown", "close 1"), events);
        ADJgNativeExpressAdInfo info = (ADJgNativeExpressAdInfo) received.get(0);
        assertTrue(info.isNativeExpress());
        // The first ad info must hand back the very view that was loaded, and must report itself
        // as native express.
        assertSame(first, info.getNativeExpressAdView(new FrameLayout(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void aNewLoadReplacesTheViewsThatEventsAreMatchedAgainst() {
        NativeExpressAdListener listener = new NativeExpressAdListener(new NativeAdLoader(null, null, recorder));
        NativeExpressADView old = view();
        listener.onADLoaded(Arrays.asList(old));
        // A null load must be reported as an empty receive and must forget the earlier views, so
        // the later click on old logs nothing.
        listener.onADLoaded(null);

        listener.onADClicked(old);

        assertEquals(List.of("receive 1", "receive 0"), events);
    }
}
