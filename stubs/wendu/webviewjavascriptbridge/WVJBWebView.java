// Stand-in for WebViewJavascriptBridge's wendu.webviewjavascriptbridge.WVJBWebView (JitPack only, not
// served): a WebView with a message bridge to its page. When a page has loaded it gets a small
// window.WebViewJavascriptBridge (registerHandler, callHandler); messages travel as JSON through a
// JavaScript interface one way and evaluateJavascript the other, replies matched by callback id.
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    private static final String BOOTSTRAP = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},hs={},id=0;window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){hs[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};if(cb){var c='cb_'+(++id);cbs[c]=cb;"
            + "m.callbackId=c;}WVJBInterface.notice(JSON.stringify(m));},"
            + "_handleMessageFromJava:function(m){if(m.responseId){var c=cbs[m.responseId];delete cbs[m.responseId];"
            + "if(c)c(m.responseData);return;}var h=hs[m.handlerName];var r=function(d){if(m.callbackId)"
            + "WVJBInterface.notice(JSON.stringify({responseId:m.callbackId,responseData:d}));};if(h)h(m.data,r);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, WVJBHandler<Object, Object>> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback<Object>> callbacks = new HashMap<>();
    private List<String> queued = new ArrayList<>();
    private int nextId;

    public WVJBWebView(Context context) {
        this(context, null);
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void notice(String json) {
                main.post(() -> receive(json));
            }
        }, "WVJBInterface");
        // Unlike a plain WebView, which has no client until one is set and hands clicked links to
        // the system to open, a wrapper around a default WebViewClient is installed here, so links
        // load inside this view.
        super.setWebViewClient(new BridgeClient(new WebViewClient()));
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new BridgeClient(client));
    }

    @SuppressWarnings("unchecked")
    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        handlers.put(handlerName, (WVJBHandler<Object, Object>) handler);
    }

    @SuppressWarnings("unchecked")
    public <T> void callHandler(String handlerName, Object args, WVJBResponseCallback<T> responseCallback) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", JSONObject.wrap(args));
            if (responseCallback != null) {
                String id = "java_cb_" + (++nextId);
                callbacks.put(id, (WVJBResponseCallback<Object>) responseCallback);
                message.put("callbackId", id);
            }
            send(message);
        } catch (JSONException e) {
            // a message that cannot be written as JSON is not sent
        }
    }

    private void send(JSONObject message) {
        String script = "WebViewJavascriptBridge._handleMessageFromJava(" + message + ");";
        if (queued != null) {
            queued.add(script);
        } else {
            evaluateJavascript(script, null);
        }
    }

    private void receive(String json) {
        try {
            JSONObject message = new JSONObject(json);
            if (message.has("responseId")) {
                WVJBResponseCallback<Object> callback = callbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    callback.onResult(message.opt("responseData"));
                }
                return;
            }
            WVJBHandler<Object, Object> handler = handlers.get(message.optString("handlerName"));
            if (handler == null) {
                return;
            }
            String callbackId = message.optString("callbackId", null);
            handler.handler(message.opt("data"), data -> {
                if (callbackId != null) {
                    try {
                        JSONObject reply = new JSONObject();
                        reply.put("responseId", callbackId);
                        reply.put("responseData", JSONObject.wrap(data));
                        send(reply);
                    } catch (JSONException e) {
                        // an answer that cannot be written as JSON is dropped
                    }
                }
            });
        } catch (JSONException e) {
            // not a bridge message
        }
    }

    /** Puts the bridge into each loaded page, then sends what waited for it. */
    private void pageLoaded() {
        evaluateJavascript(BOOTSTRAP, null);
        List<String> waiting = queued;
        queued = null;
        if (waiting != null) {
            for (String script : waiting) {
                evaluateJavascript(script, null);
            }
        }
    }

    /**
     * Only URL overrides, page start, page finish and request errors reach the client given to
     * setWebViewClient; its other WebViewClient callbacks are never called, because this wrapper
     * leaves them at the WebViewClient defaults, unlike a client set directly on a WebView.
     */
    private class BridgeClient extends WebViewClient {
        private final WebViewClient client;

        BridgeClient(WebViewClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (queued == null) {
                queued = new ArrayList<>();
            }
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoaded();
            client.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            client.onReceivedError(view, request, error);
        }
    }
}
