/*
 * Shows one help article's HTML in a WebView, titled from the launching intent's extras, and lets
 * the user long-press an image to save it. The HTML is rewritten so its img tags fit the screen
 * width, wrapped in a viewport-scaled font size, and loaded. Once the page finishes, an injected
 * script watches image touches and calls back into JsBridge. JsBridge opens a save sheet that
 * downloads the image with Glide. If the intent also carries a notification record id, that record
 * is marked read and an event is posted on the default EventBus.
 */
package com.galsalor.zhihuianfang.ui.mine.HelpCenter.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZImageSaver;
import com.galsalor.zhihuianfang.Tool.PNDZMessageEvent;
import com.galsalor.zhihuianfang.ui.main.Request.PNDZNotificationRequest;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class PNDHelpWebContentShowActivity extends AppCompatActivity {

    private TitleBar mTitleBar;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pndhelp_web_content_show);

        // ── 初始化 titleBar ─────────────────────────
        mTitleBar = findViewById(R.id.title_bar);
        webView = findViewById(R.id.webView);
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });



        // ── 获取前页传递的数据 ─────────────────────────
        Intent intent = getIntent();
        // The "title" and "content" keys match what PNDHelpCenterActivity puts into the intent.
        String title = intent.getStringExtra("title");
        mTitleBar.setTitle(title);

        String content = intent.getStringExtra("content");

        loadHtmlContent(content);


        // Only launches that carry this extra mark a notification as read. PNDHelpCenterActivity
        // does not set it, so its launches skip this step.
        String record_Id = intent.getStringExtra("notification_recordId");

        if(record_Id != null){
            PNDZNotificationRequest.setNotificationRead(record_Id, new PNDZNotificationRequest.setNotificationAllReadCallback() {
                @Override
                public void onSuccess() {
                    PNDLogger.logCustomMessage("设置已读");
                    // Posted only after the read mark succeeds, so subscribers to this event react
                    // to a confirmed change.
                    EventBus.getDefault().post(new PNDZMessageEvent("pndz_notification_unread_count"));
                }

                @Override
                public void onFailure(Exception e) {
                    PNDLogger.logCustomMessage("设置已读失败");
                    PNDLogger.logCustomMessage(e.toString());
                }
            });
        }

    }

    private void loadHtmlContent(String htmlContent) {
        // 获取 WebSettings
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the injected long-press script and its jsBridge calls. Pinch
        // zoom is allowed while the on-screen zoom buttons stay hidden.
        webSettings.setJavaScriptEnabled(true); // 启用 JavaScript
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        //======注入javaScript交互方法=====


        webView.addJavascriptInterface(new JsBridge(), "jsBridge");


        // Long-press detector. A single-finger touchstart on an image starts a 500 ms timer. A
        // touchend, a touchmove or any touch with more than one finger cancels it. If the timer
        // fires, the image's src goes to jsBridge.onImageLongPress. Listeners attach only to
        // images present when the script runs.
        String singleTap = "(function() {" +
                "var imgs = document.querySelectorAll('img');" +
                "var timer = null;" +
                "function startTimer(src) {" +
                "    timer = setTimeout(function() {" +
                "        window.jsBridge.onImageLongPress(src);" +
                "    }, 500);" + // 500ms 才算长按
                "}" +
                "function cancelTimer() {" +
                "    if (timer) { clearTimeout(timer); timer = null; }" +
                "}" +
                "for (var i = 0; i < imgs.length; i++) {" +
                "    (function(img) {" +
                "        img.addEventListener('touchstart', function(e) {" +
                "            if (e.touches.length === 1) { startTimer(img.src); }" +
                "            else { cancelTimer(); }" + // 多指触摸，取消
                "        });" +
                "        img.addEventListener('touchend', function() { cancelTimer(); });" +
                "        img.addEventListener('touchmove', function() { cancelTimer(); });" +
                "    })(imgs[i]);" +
                "}" +
                // 多指触摸时取消长按
                "document.addEventListener('touchstart', function(e) {" +
                "    if (e.touches.length > 1) { cancelTimer(); }" +
                "});" +
                "})();";


        // ── 设置 WebViewClient ───────────────────────────────
        // 确保页面在 WebView 内加载，而不是跳转到系统浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 注入监听脚本
                view.evaluateJavascript(singleTap.toString(), null);
            }
        });

        PNDLogger.logCustomMessage(htmlContent);

        // Image widths are normalized before loading, and the content is logged both before and
        // after the rewrite.
        htmlContent = updateImageStyle(htmlContent);

        PNDLogger.logCustomMessage(htmlContent);

        // 4vw is 4% of the viewport width, about 14.4 px on a 360 px wide viewport, so the text
        // scales with the screen.
        htmlContent = "<div style=\"font-size:4vw\">" + htmlContent + "</div>";

        // With a null base URL the HTML has no page address of its own, so relative links and
        // image paths have nothing to resolve against.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

    }


    /**
     * Shows a centered bottom sheet with a cancel button and one save entry. The sheet closes on
     * any item tap, and saving starts only when the tapped item's tag equals the save entry's
     * text.
     */
    private void showSaveImageSheet(String imageUrl) {
        PNDLogger.logCustomMessage("长按图片: " + imageUrl);

        // 创建QMUIBottomSheet
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(true)
                .setAddCancelBtn(true)
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    if ("保存图片".equals(tag)) {
                        saveImageToAlbum(imageUrl);
                    }
                });

        // 添加"保存图片"按钮
        builder.addItem("保存图片");

        // 显示底部弹窗
        QMUIBottomSheet bottomSheet = builder.build();
        bottomSheet.show();
    }

    private void saveImageToAlbum(String imageUrl) {
        // 显示保存提示
        Toast.makeText(this, "正在保存...", Toast.LENGTH_SHORT).show();

        // 使用Glide加载图片
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // 保存图片到相册
                        PNDZImageSaver imageSaver = new PNDZImageSaver(PNDHelpWebContentShowActivity.this);
                        imageSaver.saveImageToGallery(bitmap);

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        Toast.makeText(PNDHelpWebContentShowActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }


    // JS 桥接类
    public class JsBridge {
        @JavascriptInterface
        public void onImageLongPress(String imageUrl) {
            // JavascriptInterface methods run on a WebView background thread, not the UI thread,
            // so the sheet is posted to the UI thread.
            runOnUiThread(() -> showSaveImageSheet(imageUrl));
        }

    }



    /**
     * Makes every img tag that has at least one attribute fill the width. An existing style value
     * is replaced outright; otherwise a style is inserted right after "<img ". Example: <img
     * src="a.png"> becomes <img style="width: 100%; max-width:100%; height:auto;" src="a.png">.
     * The tag match ignores case, and a bare <img> with no whitespace after the name is left
     * alone.
     */
    public static String updateImageStyle(String html) {
        String regex = "(<img\\s+[^>]*>)";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher matcher = pattern.matcher(html);
        StringBuffer result = new StringBuffer();

        while (matcher.find()) {
            String imgTag = matcher.group(1);

            if (imgTag.contains("style=\"")) {
                // 如果当前有 style 属性，替换原有样式
                imgTag = imgTag.replaceAll("(style=\")([^\"]*)\"", "$1width: 100%; max-width:100%; height:auto;\"");
            } else {
                // 如果当前没有 style 属性，则直接加上
                imgTag = imgTag.replaceFirst("(?i)(<img\\s+)", "$1style=\"width: 100%; max-width:100%; height:auto;\" ");
            }

            // quoteReplacement stops any $ or backslash inside the tag from being read as a group
            // reference. appendTail then copies the text after the last tag.
            matcher.appendReplacement(result, Matcher.quoteReplacement(imgTag));
        }
        matcher.appendTail(result);

        return result.toString();
    }
}
