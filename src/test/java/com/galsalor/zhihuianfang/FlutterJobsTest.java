/*
 * Drives two flows with the test acting as Dart. First, a native ServiceActivity tile opens a
 * Flutter purchase page. Second, a Flutter page's method-channel calls fetch the token and start
 * payments, whose outcomes come back on the EventChannelManager event channel. Sign-in, activity
 * launch and waiting on conditions come from BackendTest and TestBackend.
 */
package com.galsalor.zhihuianfang;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.ui.mine.Activity.ServiceActivity;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Flutter routes the native screens open, and the page's calls to native code (no Dart runs: the test is the Dart side). */
@RunWith(RobolectricTestRunner.class)
public class FlutterJobsTest extends BackendTest {

    @Test
    public void theDeviceAuthorisationTileOpensItsPurchasePage() throws Exception {
        signedIn();
        App.getInstance().initAppSDK(); // as the privacy consent on the log-in screen does: FlutterBoost set up
        ServiceActivity services = launch(ServiceActivity.class, new Intent());
        GridView grid = services.findViewById(R.id.service_grid);
        // The grid's adapter is set only once the services have loaded, so the tile lookup waits
        // for it.
        await(() -> grid.getAdapter() != null);
        int tile = grid.getAdapter().getCount() - 1; // appended after the server's services
        assertEquals("设备授权", ((ValueAddServiceItem) grid.getAdapter().getItem(tile)).getServerTypeName());
        // The click should start an OpaqueFlutterActivity that carries the Flutter route in
        // FlutterBoost's URL extra.
        grid.performItemClick(null, tile, tile);
        Intent page = shadowOf(services).getNextStartedActivity();
        assertEquals(OpaqueFlutterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/deviceProductPurchasePage", page.getStringExtra(FlutterBoostActivity.EXTRA_URL));
    }

    @Test
    public void aFlutterPageGetsTheTokenAndPaymentsAnswerUnpaidThroughTheEventChannel() throws Exception {
        String token = signedIn();
        // Uses FlutterBoost's cached-engine intent so the launched page exposes an engine whose
        // DartExecutor the test can call.
        TransparencyPageActivity page = launch(TransparencyPageActivity.class, new FlutterBoostActivity.CachedEngineIntentBuilder(TransparencyPageActivity.class)
                .url("/deviceProductPurchasePage").build(App.getInstance()));
        DartExecutor dart = page.getFlutterEngine().getDartExecutor();
        List<Object> events = new ArrayList<>();
        // Listens before the calls so payment outcomes are collected; errors are recorded by their
        // code.
        dart.listen(EventChannelManager.EventChannelName, null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String message, Object details) { events.add(code); }
            public void endOfStream() { }
        });
        assertEquals(token, call(dart, "flutterGetToken", new HashMap<>()));

        Map<String, Object> order = new HashMap<>();
        order.put("Aliapy", "app_id=1&biz_content=order");
        assertEquals(true, call(dart, "callAliPay", order)); // started; Alipay's stand-in answers unpaid
        await(() -> events.size() == 1);
        // The unpaid Alipay outcome arrives as a map holding Event 1.
        assertEquals("{Event=1}", events.get(0).toString());

        Map<String, Object> wx = new HashMap<>();
        // All seven WeChat order fields are present, each with the value x.
        for (String key : new String[]{"MchID", "PrepayID", "NonceStr", "TimeStamp", "Package", "AppID", "Sign"}) wx.put(key, "x");
        assertEquals(true, call(dart, "callWxPay", wx)); // no WeChat on the phone: a failed payment comes back
        await(() -> events.size() == 2);
        // The failed WeChat payment comes back as a map whose Code is 500.
        assertEquals(500, ((Map<?, ?>) events.get(1)).get("Code"));
    }

    /**
     * Sends a method call as Dart would and returns what the Result received; the one-element
     * array lets the anonymous callback set it. The answer is read right after callMethod, so only
     * an answer given during the call is seen; otherwise "no answer" is returned.
     */
    private static Object call(DartExecutor dart, String method, Map<String, Object> args) {
        Object[] answer = {"no answer"};
        dart.callMethod(MethodChannelPlugin.MethodChannelName, new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object result) { answer[0] = result; }
            public void error(String code, String message, Object details) { answer[0] = code; }
            public void notImplemented() { answer[0] = "not implemented"; }
        });
        return answer[0];
    }
}
