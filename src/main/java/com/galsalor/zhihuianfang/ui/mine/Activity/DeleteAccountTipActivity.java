/*
 * Shows the account-closing notice as a PDF fetched from a fixed URL. On confirm, it asks the
 * server for the account's phone number and opens DeleteAccountActivity with it. The PDF stream is
 * opened on a background thread and handed to the PDFView on the UI thread. The phone lookup uses
 * the stored access token, and its result travels to the next screen as a
 * DeleteAccountActivity.Input extra.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.github.barteksc.pdfviewer.PDFView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.AccountPhoneModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafUserService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 注销用户
 */
public class DeleteAccountTipActivity extends BaseActivity {
    private PDFView pdfView;
    private TitleBar title_bar;
    private QMUIRoundButton btnConfirm;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_delete_tip_account;
    }

    @Override
    protected void initUIComponent() {
        title_bar = findView(R.id.title_bar);
        pdfView = findView(R.id.pdf_view);
        btnConfirm = findView(R.id.btn_confirm);
    }

    @Override
    protected void processLogic() {
        // Starts a fresh download each time processLogic runs; nothing here caches the document.
        loadPdf();
    }

    @Override
    protected void setListener() {
        title_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        btnConfirm.setOnClickListener(l -> {
            String token = App.getInstance().getAccessToken();
            // Only a 200 reply opens the next screen; other codes and errors show a toast and keep
            // the user here.
            NetworkClient.getInstance().rxCreate(XdafUserService.class).getAccountPhone(token).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<NetResponse<AccountPhoneModel>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            showLoading("", true);
                        }

                        @Override
                        public void onSuccess(@NonNull NetResponse<AccountPhoneModel> data) {
                            dismissLoading();
                            if (data.getCode() == 200) {
                                Intent intent = new Intent(DeleteAccountTipActivity.this, DeleteAccountActivity.class);
                                DeleteAccountActivity.Input input = new DeleteAccountActivity.Input();
                                // This phone string becomes the value that DeleteAccountActivity
                                // masks and sends with the code.
                                input.mobilePhone = data.getData().getPhone();
                                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                                // This activity is not finished, so going back from the
                                // verification screen returns to the notice.
                                startActivity(intent);
                            } else {
                                showToast(data.getMsg());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable throwable) {
                            dismissLoading();
                            showToast(throwable.getMessage());
                        }
                    });
        });
    }

    @Override
    protected void getExtraParams() {
    }

    private void loadPdf() {
        // The loading indicator is dismissed on the UI thread once the stream has opened or
        // failed to open.
        showLoading("", true);
        // Opening a URL stream on the main thread throws NetworkOnMainThreadException, so the
        // blocking open runs on AsyncTask's shared background executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = new URL("https://resources.example/Logout.pdf").openStream();
                    // PDFView is a view and must be touched on the UI thread; the open stream is
                    // handed to it for reading there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            pdfView.fromStream(inputStream)
                                    .enableSwipe(true)
                                    .swipeHorizontal(false)
                                    .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                                    .scrollHandle(null)
                                    .load();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure the indicator is still dismissed so it does not stay on screen,
                    // and the exception message is shown instead.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showToast(e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
