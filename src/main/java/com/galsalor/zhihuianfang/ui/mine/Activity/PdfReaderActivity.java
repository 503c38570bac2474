/*
 * Shows a remote PDF whose title and URL come in a Serializable Input passed as an intent extra.
 * getExtraParams stores that Input, processLogic shows the title and starts loadPdf, and loadPdf
 * opens the URL on a background thread. It then hands the stream to the PDFView on the UI thread,
 * or shows a failure toast.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

public class PdfReaderActivity extends BaseActivity {
    private AppCompatImageView navigation_back;
    /**
     * Set in getExtraParams; stays null if there is no intent, yet processLogic and loadPdf read
     * its fields, so the extra must be present.
     */
    private Input input;
    private PDFView pdfView;
    private AppCompatTextView tvTitle;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pdf_reader;
    }

    @Override
    protected void initUIComponent() {
        pdfView = findView(R.id.pdf_view);
        tvTitle = findView(R.id.toolbar_title);
        navigation_back = findView(R.id.navigation_back);
    }

    @Override
    protected void processLogic() {
        tvTitle.setText(input.title);
        loadPdf();
    }

    @Override
    protected void setListener() {
        navigation_back.setOnClickListener(v -> finish());
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    void loadPdf() {
        // The loading indicator opened here is dismissed on both the success and the error path.
        this.showLoading("", true);
        String url = input.url;
        // open the remote pdf stream off the main thread
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A malformed address throws MalformedURLException, which is an IOException,
                    // so a bad URL also ends in the failure toast.
                    URL uri = new URL(url);
                    // openStream performs blocking network I/O, which is why it runs inside
                    // AsyncTask.execute and not on the main thread.
                    InputStream inputStream = uri.openStream();
                    // PDFView is a view, so loading it from the opened stream is posted back to
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            pdfView.fromStream(inputStream)
                                    .enableSwipe(true) // allows to block changing pages using swipe
                                    .swipeHorizontal(false)
                                    .enableAnnotationRendering(true) // render annotations (such as comments,
                                    // colors or forms)
                                    .scrollHandle(null)
                                    .load();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        dismissLoading();
                        showToast("加载失败");
                    });
                }
            }
        });
    }

    /**
     * Must stay Serializable so it can travel in the intent and come back through
     * getSerializableExtra.
     */
    public static class Input implements Serializable {
        public String title;
        public String url;
    }
}
