/*
 * Robolectric tests of the GDT splash adapter: SplashAdLoader starts loads, and SplashAdListener
 * turns SDK callbacks into ADJg splash events. A recording listener logs each event as a string so
 * whole sequences can be compared. setUp gives each test a fresh loader wired to the recorder.
 */
package cn.jiguang.jgssp.adapter.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.data.ADJgAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdLoaderTest {
    private final List<String> events = new ArrayList<>();
    private SplashAdLoader loader;

    private final ADJgSplashAdListener recorder = new ADJgSplashAdListener() {
        @Override public void onADTick(long second) { events.add("tick " + second); }
        @Override public void onReward(ADJgAdInfo adInfo) { events.add("reward"); }
        @Override public void onAdSkip(ADJgAdInfo adInfo) { events.add("skip"); }
        @Override public void onAdReceive(ADJgAdInfo adInfo) { events.add("receive"); }
        @Override public void onAdExpose(ADJgAdInfo adInfo) { events.add("expose"); }
        @Override public void onAdClick(ADJgAdInfo adInfo) { events.add("click"); }
        @Override public void onAdClose(ADJgAdInfo adInfo) { events.add("close"); }
        @Override public void onAdFailed(ADJgError error) { events.add("failed " + error.getCode() + " " + error.getError()); }
    };

    @Before
    public void setUp() {
        loader = new SplashAdLoader();
        // The second listener argument is null; only the recorder is needed.
        loader.setListener(recorder, null);
    }

    @Test
    public void noAdInEitherModeReachesTheSplashListenerAsAFailure() {
        // A null first ADExtraData argument and "flow" select the two load modes; the expected
        // outcome of both is a NO_AD failure.
        loader.adapterLoadAd(RuntimeEnvironment.getApplication(), "splash-pos", new ADExtraData(null, "", "", 3000));
        SplashAdLoader flow = new SplashAdLoader();
        flow.setListener(recorder, null);
        flow.adapterLoadAd(RuntimeEnvironment.getApplication(), "flow-pos", new ADExtraData("flow", "", "", 3000));
        // Runs the tasks posted to the main looper, so callbacks delivered through it are recorded
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("failed " + AdError.NO_AD));
        assertTrue(events.get(1).startsWith("failed " + AdError.NO_AD));
        // After the failure, both loaders must report themselves expired.
        assertTrue(loader.hasExpired());
        assertTrue(flow.hasExpired());
    }

    @Test
    public void ticksAreReportedOncePerRoundedSecond() {
        SplashAdListener listener = new SplashAdListener(loader);

        // Milliseconds are rounded to whole seconds, and a repeated second is not reported again:
        // 4600 and 4550 both give 5, 4400 gives 4, and 3499 gives 3.
        listener.onADTick(4600);
        listener.onADTick(4550);
        listener.onADTick(4400);
        listener.onADTick(3499);

        assertEquals(List.of("tick 5", "tick 4", "tick 3"), events);
    }

    @Test
    public void dismissalWithASecondOrMoreLeftIsASkip() {
        SplashAdListener early = new SplashAdListener(loader);
        // 2400 ms reports tick 2, and dismissal with that much left must give a skip before the
        // close.
        early.onADTick(2400);
        early.onADDismissed();
        assertEquals(List.of("tick 2", "skip", "close"), events);

        events.clear();
        SplashAdLoader late = new SplashAdLoader();
        late.setListener(recorder, null);
        SplashAdListener listener = new SplashAdListener(late);
        // 800 ms is reported as tick 1 after rounding, yet it is under a full second, so dismissal
        // must give only a close.
        listener.onADTick(800);
        listener.onADDismissed();
        assertEquals(List.of("tick 1", "close"), events);
    }

    @Test
    public void aLoadedCallbackWithoutTheSplashAdOrANullErrorReportsNothing() {
        SplashAdListener listener = new SplashAdListener(loader);

        // With no splash ad in the loader, the loaded callback must not report a receive, and a
        // null error must not report a failure.
        listener.onADLoaded(0);
        listener.onNoAD(null);

        assertTrue(events.isEmpty());
    }
}
