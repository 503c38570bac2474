/*
 * Downloads a PDF attachment and displays it, with an option to copy the downloaded file into a
 * shared public folder. Using the attachment id from the intent, loadData asks the REST service
 * for the attachment details, whose data field holds the PDF URL. loadWebView passes that URL to
 * RemotePDFViewPager, which downloads the file and reports back through the DownloadFile.Listener
 * methods. onSuccess records the local path and renders the file in the PDFView, and only after
 * that does the save button do anything. A network failure shows a toast, while download failure
 * and progress are ignored.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.os.Environment;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.AttachmentDetail;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttachmentDetailActivity extends BaseActivity implements OnLoadCompleteListener, DownloadFile.Listener {
    private static final String TAG = AttachmentDetailActivity.class.getName();
    public static final String ATTACHMEN_ID = "ATTACHMENTID";
    public static final String ATTACHMEN_NAME = "Attachment_name";
    private PDFView pdfView;
    private RemotePDFViewPager remotePDFViewPager;
    /**
     * -1 means no id was passed, and in that case loadData sends no request.
     */
    private int attachmentID=-1;
    private String attachmentName;
    private TitleBar titleBar;

    private AttachmentDetail mAttachmentDetail;
    private String srcPath;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_attachment_detail;
    }

    @Override
    protected void initUIComponent() {
        pdfView = (PDFView) findViewById(R.id.pdf_view);
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        loadData();

    }

    private void loadData(){
        String token = App.getInstance().getAccessToken();
        // Both an access token and an id are required; if either is missing, nothing loads and no
        // message is shown.
        if(token != null && attachmentID != -1) {
            NetworkClient.getInstance().create(MainRestService.class).getAttachmentDetail(token, attachmentID).enqueue(new Callback<AttachmentDetail>() {
                @Override
                public void onResponse(Call<AttachmentDetail> call, Response<AttachmentDetail> response) {
                    AttachmentDetail attachmentDetail = response.body();
                    // body() is null for an unsuccessful HTTP response, and loadWebView then does
                    // nothing.
                    mAttachmentDetail = attachmentDetail;
                    loadWebView();
                }

                @Override
                public void onFailure(Call<AttachmentDetail> call, Throwable t) {
                    Log.e(TAG, "getAttachmentDetail failed", t);
                    showToast("加载失败");
                }
            });
        }

    }

    private void loadWebView() {
        if(mAttachmentDetail !=null && mAttachmentDetail.getData() != null) {
            String url = mAttachmentDetail.getData();

            // The pager is not added to any layout. It is used only to download the file, and this
            // activity receives the result as its listener.
            remotePDFViewPager = new RemotePDFViewPager(getApplicationContext(), url, this);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.save_button).setOnClickListener(v -> saveAttachment());
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {}

    private void saveAttachment(){
        // srcPath is set only by onSuccess, so tapping save before the download finishes does
        // nothing.
        if(srcPath == null){
            return;
        }
        // The target is a folder named after the app's package under the public "shared"
        // directory.
        String destDir = Environment.getExternalStoragePublicDirectory("shared").getAbsolutePath() + File.separator + getPackageName();
        if(copyFile(srcPath,destDir)){
            showToast("下载完成");
        }
    }
    @Override
    protected void getExtraParams() {
        attachmentID = getIntent().getIntExtra(ATTACHMEN_ID,-1);
        attachmentName =  getIntent().getStringExtra(ATTACHMEN_NAME);
    }

    @Override
    public void loadComplete(int i) {

    }

    @Override
    public void onSuccess(String s, String s1) {
        // s1 is the local path of the downloaded file. It is stored even when the file no longer
        // exists, in which case nothing is rendered but save still tries and fails quietly.
        File file = new File(s1);
        this.srcPath = s1;
        if (file.exists()) {
            pdfView.fromFile(file).load();
        }
    }

    @Override
    public void onFailure(Exception e) {

    }

    @Override
    public void onProgressUpdate(int i, int i1) {

    }

    /**
     * Copies a file into a directory under its original file name and reports whether the copy
     * succeeded. For example, source "/a/b/doc.pdf" with destDirPath "/x/pkg" is copied to
     * "/x/pkg/doc.pdf". It returns false without copying if the source is missing, the target path
     * equals the source path, or a file already exists at the target.
     */
    public static boolean copyFile(String srcFilePath, String destDirPath) {
        File srcFile = new File(srcFilePath);
        //如果原文件不存在
        if (!srcFile.exists()){
            Log.i("FileUtils is copyFile：", "源文件不存在");
            return false;
        }
        //复制后文件存放的目标路径
        String destFilePath = destDirPath + srcFilePath.substring(srcFilePath.lastIndexOf(File.separator));
        //判断源文件和目标文件是否重复
        if (destFilePath.equals(srcFilePath)){
            Log.i("FileUtils is copyFile：", "源文件路径和目标文件路径重复");
            return false;
        }
        //判断目标文件是否存在
        File destFile = new File(destFilePath);
        if (destFile.exists() && destFile.isFile()){
            Log.i("FileUtils is copyFile：", "该路径下已经有一个同名文件");
            return false;
        }

        //创建保存的文件夹（没有就创建）
        new File(destDirPath).mkdirs();

        int byteread = 0;
        try (InputStream in = new FileInputStream(srcFilePath);
             FileOutputStream out = new FileOutputStream(destFile)) {
            // Copies in 1 KB chunks and writes only as many bytes as each read returned, so the
            // final partial chunk is not padded.
            byte[] buffer = new byte[1024];
            while ((byteread = in.read(buffer)) != -1){
                out.write(buffer,0,byteread);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }
}
