/*
 * Shows either insurance notes or service terms as HTML that is fetched from the server for the
 * company, industry and type named in the launching Intent. getExtraParams reads the Input, and
 * initUIComponent finds the title bar and content views. processLogic picks the title and shows
 * the WebView for the chosen AttentionType, then starts the request. On success, the response is
 * kept in the Model holder, and the HTML field that matches the type is loaded into the WebView.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;

import com.github.barteksc.pdfviewer.PDFView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.InsuranceAttentionModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

public class InsuranceAttentionActivity extends BaseActivity {

    private TitleBar title_bar;
    /**
     * Read from the Intent extra stored under CustomConst.INPUT_DATA_KEY. processLogic and the
     * request read its fields directly, so the launching code must always supply it.
     */
    private Input input;
    private PDFView pdfView;
    private WebView webView;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_attention;
    }

    @Override
    protected void initUIComponent() {
        title_bar = findView(R.id.title_bar);
        pdfView = findView(R.id.pdf_view);
        webView = findView(R.id.web_view);

    }

    @Override
    protected void processLogic() {
        // Only Attention and Agreement set a title here. Both show the WebView and hide the
        // PDFView.
        if (input.attentionType == AttentionType.Attention){
            title_bar.setTitle("注意事项");
            webView.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
        }else if (input.attentionType == AttentionType.Agreement) {
            title_bar.setTitle("保险服务条款");
            webView.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
        }

        // The same request is made for every type. The type only decides which HTML field is
        // displayed once the response arrives.
        requesInsuranceAttention();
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
        if (intent != null){
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * companyID, industryId and typeId are passed unchanged to getInsuranceAttention.
     * attentionType chooses the title and which part of the response is displayed.
     */
    public static class Input implements Serializable {
        public int companyID;
        public int industryId;
        public int typeId;
        public AttentionType attentionType;
    }

    public enum AttentionType{
        Agreement,
        Standard,
        Attention,
    }
    //region properties

    static class Model{
        /**
         * Stays null until a response with code 200 arrives. After that it holds the fetched
         * content for the rest of the screen's life.
         */
        InsuranceAttentionModel attentionModel;
    }

    private Model model = new Model();

    //endregion

    private void requesInsuranceAttention(){
        // The token is read from App at call time and sent with the request.
        String accessToken = App.getInstance().getAccessToken();
        // Results are observed on the main thread, so the loading indicator, toasts and WebView
        // are touched only from the UI thread.
        NetworkClient.getInstance().rxCreate(InsuranceService.class)
                .getInsuranceAttention(accessToken,input.companyID,input.industryId,input.typeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<InsuranceAttentionModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is shown when the subscription starts and is dismissed in both
                        // onSuccess and onError, so either outcome clears it.
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(NetResponse<InsuranceAttentionModel> resp) {
                        dismissLoading();
                        // A delivered response can still carry a code other than 200. In that case
                        // the server's message is toasted and the WebView stays empty.
                        if (resp.getCode() == 200){
                            model.attentionModel = resp.getData();
                            if (input.attentionType == AttentionType.Attention){
                                // The HTML string is rendered directly as UTF-8 text/html with a
                                // null base URL, so relative links inside it have no base to
                                // resolve against.
                                webView.loadDataWithBaseURL(null,model.attentionModel.getAttention(),"text/html", "utf-8",null);
                            }else  if (input.attentionType == AttentionType.Agreement){
                                webView.loadDataWithBaseURL(null,model.attentionModel.getAgreement(),"text/html", "utf-8",null);
                            }
                        }else {
                            showToast(resp.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Network and parsing failures end up here, and the exception message is
                        // shown as a toast.
                        showToast(e.getMessage());
                    }
                });
    }

    void loadPdf(){
        showLoading("",true);
        String url = model.attentionModel.getStandard();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = new URL(url).openStream();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            pdfView.fromStream(inputStream)
                                    .enableSwipe(true)
                                    .swipeHorizontal(false)
                                    .enableAnnotationRendering(true)
                                    .scrollHandle(null).load();
                        }
                    });
                }catch (IOException e){
                    e.printStackTrace();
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
