/*
 * Hosts an H5 page in a JavaScript-bridge WebView. It builds the page URL from the configured H5
 * base, a path, the current access token, a timestamp and extra parameters, then loads it. The
 * page and the native side talk through named bridge handlers: the page can close the activity or
 * ask for a file to be downloaded by the system DownloadManager. When the input asks for it, the
 * back key is forwarded to the page instead of closing the screen. File inputs in the page open a
 * system picker whose result comes back through onActivityResult. WebView permission requests are
 * granted only to pages with the same scheme, host and port as the H5 base.
 */
package com.galsalor.zhihuianfang.ui.main.Activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class H5WebViewActivity extends BaseActivity {

    //region 实体类
    // 输入实体类
    public static class Input implements Serializable {
        /**
         * Extra query parameters added after token and timestamp. An entry with either of those
         * keys replaces it, and entries with empty values are dropped by asUrlParams.
         */
        public Map<String, String> param;
        /**
         * Page path inserted between the H5 base URL and the .html suffix.
         */
        public String path;
        public boolean hideTitleBar = false;
        /**
         * When true, the back key is sent to the page through bridge_native_2_js_back and the page
         * decides what happens next. For example, it can call bridge_js_2_native_back to close the
         * screen.
         */
        public boolean webviewControlBack = false;
    }
    //endregion

    //region 组件定义

    private TitleBar title_bar;

    private WVJBWebView webView;

    //endregion

    private Input input;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_h5_webview;
    }

    @Override
    public void onBackPressed() {

        // input is read here, in initUIComponent and in processLogic, so the launching intent must
        // carry an Input under INPUT_DATA_KEY for getExtraParams to load.
        if (input.webviewControlBack) {
            webView.callHandler("bridge_native_2_js_back", null, null);
        } else {
            super.onBackPressed();
        }
    }

    //region Activity Life Cycle
    @Override
    protected void initUIComponent() {
        title_bar = (TitleBar) findView(R.id.title_bar);
        webView = (WVJBWebView) findView(R.id.web_view);


        if (input.hideTitleBar) {
            title_bar.setVisibility(View.GONE);
        }

        // 配置webView
        webView.getSettings().setUserAgentString("app");
        // The user agent is set to the fixed string app before setupWebView applies the remaining
        // settings and registers the bridge handlers.
        setupWebView();
    }

    @Override
    protected void processLogic() {
        String token = App.getInstance().getAccessToken();
        // Milliseconds since the epoch as text. It is never empty, so asUrlParams always has at
        // least one pair to join.
        String timestamp = String.format("%s", new Date().getTime());

        HashMap<String, String> pMap = new HashMap<>();
        pMap.put("token", token);
        pMap.put("timestamp", timestamp);

        if (input.param != null) {
            // Added after token and timestamp, so caller values win when keys clash.
            pMap.putAll(input.param);

        }

        String params = asUrlParams(pMap);

        // Example: with path order/detail and pairs token=t and timestamp=123, the result is the
        // H5 base followed by order/detail.html?token=t&timestamp=123. The order of the pairs
        // follows HashMap iteration.
        String urlWithParams = String.format("%s%s.html?%s", Configs.NetWork.H5_URL, input.path, params);

        webView.loadUrl(urlWithParams);
    }

    @Override
    protected void setListener() {
        title_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
    }
    //endregion

    //region 静态方法
    public static String asUrlParams(Map<String, String> params) {
        // Joins every non-empty entry as &key=value, then strips the leading ampersand; values are
        // appended as they are. Example: {a=1, b=} gives a=1 because b's empty value is skipped.
        // The caller must supply at least one non-empty value so there is a character to strip.
        Iterator iterator = params.keySet().iterator();

        StringBuilder builder = new StringBuilder();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();

            if (TextUtils.isEmpty(params.get(key)))
                continue;

            builder.append("&").append(key).append("=").append(params.get(key));
        }
        return builder.substring(1);
    }
    //endregion

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            this.input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    //region WebView 配置
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Request code that ties the picker result in onActivityResult back to onShowFileChooser.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 102;

    private void setupWebView() {

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // Enable JavaScript
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript is required for the bridge handlers. File access is on, but pages loaded from
        // file URLs may not read other files or reach other origins.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // 设置 WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grant requested permissions to pages from the H5 host
                if (isH5Origin(request.getOrigin())) {
                    // Every resource the page asked for is granted at once, but only when
                    // isH5Origin matches; any other origin is denied.
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // 在这里处理文件选择逻辑
                // 保存回调对象
                H5WebViewActivity.this.filePathCallback = filePathCallback;

                // 启动文件选择器
                Intent intent = fileChooserParams.createIntent();
                // The callback is kept so onActivityResult can deliver the chosen file. Returning
                // true tells the WebView that the chooser is handled and a result will follow.
                startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);

                return true;
            }
        });

        // 处理web js交互
        //region js2native
        webView.registerHandler("bridge_js_2_native_back", new WVJBWebView.WVJBHandler<Object, Object>() {
            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback<Object> wvjbResponseCallback) {
                // Lets the page close the activity; it is the counterpart of
                // bridge_native_2_js_back.
                finish();
            }
        });

        webView.registerHandler("bridge_js_2_native_download_local", new WVJBWebView.WVJBHandler<Object, Object>() {
            @Override
            public void handler(Object o, WVJBWebView.WVJBResponseCallback<Object> wvjbResponseCallback) {
                Log.e("---", "---bridge_js_2_native_download_local:" + o);
                if (o instanceof JSONObject) {
                    JSONObject data = (JSONObject) o;
                    try {
                        // The payload must be a JSON object with a Url string. A missing key
                        // raises JSONException, which is rethrown unchecked.
                        String jsonUrl = data.getString("Url");
                        String url = jsonUrl;
                        download(url, "智慧安防", "正在下载");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                // The page receives OK even when the payload was not a JSON object and no download
                // started.
                wvjbResponseCallback.onResult("OK");

            }
        });
        //endregion
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理文件选择结果
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            // A cancelled or empty pick is reported as null. The callback is cleared in both
            // branches, so the next chooser request stores a fresh one.
            if (resultCode == RESULT_OK && data != null) {
                Uri[] results = new Uri[]{data.getData()};
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    private void download(String url, String title, String description) {
        // The name taken from the last URL segment serves both as the notification title and as
        // the file name under the app's external files directory.
        String fileName = this.getFileName(url);

        DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // 系统通知栏显示下载进度
        request.allowScanningByMediaScanner();  // 允许扫描
        request.setVisibleInDownloadsUi(true);  // 系统下载管理页面可以看到
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);  // 系统通知栏可以看到
        // The download may use Wi-Fi, mobile data and roaming. Once enqueued, it runs in the
        // system service independent of this activity.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(fileName); // 在通知栏的标题
        request.setDescription(description); // 在通知栏的副标题
        request.setAllowedOverRoaming(true);    // 是否允许漫游
        request.setDestinationInExternalFilesDir(this, null, fileName);
        String filePath = this.getExternalCacheDir() + File.separator + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        // 加入下载队列
        downloadManager.enqueue(request);
    }

    /**
     * Compares scheme and host case-insensitively, and the port exactly, against
     * Configs.NetWork.H5_URL. Uri.getPort returns -1 when no port is written, so both URLs must
     * either omit the port or give the same one.
     */
    private boolean isH5Origin(Uri origin) {
        if (origin == null) {
            return false;
        }
        Uri base = Uri.parse(Configs.NetWork.H5_URL);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(origin.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(origin.getHost())
                && base.getPort() == origin.getPort();
    }

    private String getFileName(String url) {
        String fileName = null;
        int startIndex = url.lastIndexOf("/");
        int endIndex = url.length();
        if (startIndex != -1 && endIndex != -1) {
            fileName = url.substring(startIndex + 1, endIndex);
        }
        return fileName;
    }

}
