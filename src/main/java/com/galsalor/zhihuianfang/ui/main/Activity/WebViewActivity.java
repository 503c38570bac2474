/*
 * Shows a web page under a given title. For the privacy URL it falls back to the bundled
 * pndprivacy.html asset, either when onReceivedError reports that URL or when a 5000 ms timer
 * finds loaded still false. The timer and the WebViewClient callbacks share loaded and
 * loadHaveError. onDestroy cancels the timer.
 */
package com.galsalor.zhihuianfang.ui.main.Activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.io.Serializable;

public class WebViewActivity extends BaseActivity {

    //region 实体类
    // 输入实体类
    public static class Input implements Serializable {
        public String title;
        public String url;
    }
    //endregion

    //region 组件定义
    private WebView webView;
    private TitleBar title_bar;
    //endregion

    private Input input;

    private Handler handler;

    private String TAG = "WebViewActivity";

    /**
     * Set by onPageFinished for any page except a privacy page that has already failed. The timer
     * reads it to decide whether to fall back.
     */
    private boolean loaded = false;

    /**
     * Marks that the privacy URL failed, so a later finish event for that URL is not counted as a
     * successful load.
     */
    private boolean loadHaveError = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initUIComponent() {
        webView = findViewById(R.id.webView);
        title_bar = findViewById(R.id.title_bar);

        webView.getSettings().setJavaScriptEnabled(true);

        /*
        延时处理，如果超过5秒隐私页仍未加载完成，则直接加载本地 pndprivacy.html 文件
         */
        handler = new Handler();
        // Runs on the creating thread's looper after 5 seconds. It reads input.url, so
        // getExtraParams must already have set input.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing happens for other URLs or once a page has finished. Example: an error at
                // 1 second loads the asset, and when the asset finishes loaded becomes true, so
                // the 5-second check does nothing.
                if (!loaded) {
                    // 加载超时
                    if (input.url.equals("http://privacy.example/")) {
                        Log.i(TAG, "run: 加载超时，重新加载");
                        // 改为加载本地文件
                        loadLocalPrivacy();
                    }

                }

            }
        }, 5000);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 处理加载错误
                Log.e(TAG, "onReceivedError: " + error.getDescription() + " url:" + request.getUrl());

                /*
                隐私页加载出错
                 */
                if (request.getUrl().toString().equals("http://privacy.example/")) {
                    loadHaveError = true;
                    loadLocalPrivacy();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 处理加载完成
                Log.i(TAG, "onPageFinished: " + url.toString());

                /*
                保存加载状态
                 */
                if (url.equals("http://privacy.example/")) {

                    // A failed privacy page can still report finished. Requiring that no error
                    // came first keeps the timer from treating that failure as a load.
                    if (!loadHaveError) {
                        loaded = true;
                    }
                } else {
                    // Any other URL, including the local asset, counts as loaded and stops the
                    // timer from falling back.
                    loaded = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // 处理HTTP错误
                Log.e(TAG, "onReceivedHttpError: " + errorResponse.getStatusCode());
            }
        });


    }

    private void loadLocalPrivacy() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The asset is opened through a file URL, so file access is enabled, while universal
        // cross-origin access from file URLs stays off.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(true);

        // 加载本地 assets 中的 HTML 文件
        webView.loadUrl("file:///android_asset/pndprivacy.html");

        Log.i(TAG, "onReceivedError: 加载本地文件");
    }

    @Override
    protected void processLogic() {
        title_bar.setTitle(input.title);
        webView.loadUrl(input.url);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops the pending timeout so it cannot run against a destroyed WebView.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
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

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            this.input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }
}
