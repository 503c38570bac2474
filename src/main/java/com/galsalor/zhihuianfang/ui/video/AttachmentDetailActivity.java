/*
 * Shows a PDF attachment and lets the user copy it to shared storage. The attachment id arrives as
 * an intent extra, and loadData asks MainRestService for the attachment detail. The detail's data
 * string is passed as a URL to RemotePDFViewPager, which downloads the file. The local path comes
 * back through the DownloadFile.Listener callback onSuccess, which displays it in the PDFView and
 * keeps the path. The save button does nothing until that callback has set srcPath; after that it
 * copies the file with copyFile.
 */
package com.galsalor.zhihuianfang.ui.video;

import android.graphics.Color;
import android.os.Environment;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.common.http.SettingRetrofitInstance;
import com.galsalor.zhihuianfang.model.AttachmentDetail;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class AttachmentDetailActivity extends BaseActivity implements OnLoadCompleteListener, DownloadFile.Listener {

    private AppCompatImageView mImageView;
    private AttachmentDetail mAttachmentDetail;
    /**
     * Set from the intent by getExtraParams; -1 means no id was passed, and loadData then sends no
     * request.
     */
    private int attachmentID=-1;
    private String attachmentName;

    private PDFView pdfView;
    private ImageButton saveButton;
    private RemotePDFViewPager remotePDFViewPager;
    /**
     * Local path of the downloaded PDF; it stays null until onSuccess runs, and saveAttachment
     * checks that before copying.
     */
    private String srcPath;

    /**
     * Intent extra keys shared with AttachmentInfoActivity, which fills them when an attachment
     * row is clicked.
     */
    public static final String ATTACHMEN_ID="ATTACHMENTID";
    public static final String ATTACHMEN_NAME="Attachment_name";

    private static final String TAG = AttachmentDetailActivity.class.getName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_attachment_detail;
    }

    @Override
    protected void initUIComponent() {
        pdfView=(PDFView) findViewById(R.id.pdf_view);
        saveButton = (ImageButton) findViewById(R.id.save_button);
        mImageView=findView(R.id.navigation_back);
        // The request is sent from here, so attachmentID must already hold the extra read in
        // getExtraParams; while it is still -1 nothing is loaded.
        loadData();
    }

    private void loadData() {
        String token= App.getInstance().getAccessToken();
        // Without a token or an id the screen stays empty and no error is shown.
        if (token!=null &&attachmentID!=-1){

            Call<AttachmentDetail> call=SettingRetrofitInstance.getRetrofitInstance().create(MainRestService.class).getAttachmentDetail(token,attachmentID);
            call.enqueue(new retrofit2.Callback<AttachmentDetail>() {
                @Override
                public void onResponse(Call<AttachmentDetail> call, Response<AttachmentDetail> response) {
                    // body() can be null on an unsuccessful HTTP status; loadWebView tolerates
                    // that because it checks mAttachmentDetail for null.
                    AttachmentDetail attachmentDetail=response.body();
                    mAttachmentDetail=attachmentDetail;
                    loadWebView();
                }

                @Override
                public void onFailure(Call<AttachmentDetail> call, Throwable t) {
                    Log.e(TAG, "getAttachmentDetail failed", t);
                    Toast.makeText(AttachmentDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void loadWebView() {
        // The data field is used as the remote PDF URL; a null detail or a null URL skips the
        // download with no message.
        if (mAttachmentDetail!=null&&mAttachmentDetail.getData()!=null){
            String urlString= mAttachmentDetail.getData();
            // downloads the PDF; the result arrives in onSuccess
            remotePDFViewPager = new RemotePDFViewPager(getApplicationContext(), urlString, this);
        }
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
    }

    @Override
    protected void setListener() {
        saveButton.setOnClickListener(v -> {
            saveAttachment();
        });
        mImageView.setOnClickListener(v->{
            finish();
        });
    }

    private void saveAttachment() {
        // There is nothing to copy until the download has finished.
        if (srcPath == null) {
            return;
        }
        // The destination directory is the public "shared" directory plus the package name;
        // copyFile creates it if needed and keeps the source file name.
        String dstPath = Environment.getExternalStoragePublicDirectory("shared").getAbsolutePath()
                + File.separator+ getPackageName();
        boolean copyResult = copyFile(srcPath, dstPath);
        // Only success is reported to the user; each failure reason is logged inside copyFile.
        if (copyResult) {
            showToast("下载完成");
        }

    }

    @Override
    protected void getExtraParams() {
        this.attachmentID=getIntent().getIntExtra(ATTACHMEN_ID,-1);
        this.attachmentName=getIntent().getStringExtra(ATTACHMEN_NAME);

    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override public void onSuccess(String url, String destinationPath) {
        File file = new File(destinationPath);
        // The path is recorded even if the file is missing, so a later save still goes through
        // copyFile's existence check and returns false there.
        srcPath =destinationPath;
        if(file.exists()) {
            pdfView.fromFile(file)
                    .load();
        }
    }

    @Override public void onFailure(Exception e) {

    }

    @Override public void onProgressUpdate(int progress, int total) {

    }


    /**
     * Copies srcPath into destDir under the same file name and returns true only when the whole
     * stream was written. Example: srcPath /data/cache/a.pdf with destDir /storage/shared/pkg
     * gives /storage/shared/pkg/a.pdf.
     */
    public static boolean copyFile(String srcPath, String destDir) {
        boolean flag = false;
        //源文件
        File sourceFile = new File(srcPath);
        if (!sourceFile.exists()) {
            Log.i("FileUtils is copyFile：", "源文件不存在");
            return false;
        }
        // The substring starts at the last separator, so it keeps the leading slash, and destDir
        // is expected without a trailing one.
        String sourceFileName = srcPath.substring(srcPath.lastIndexOf(File.separator));
        String destPath=destDir+ sourceFileName;
        if (destPath.equals(srcPath)){
            Log.i("FileUtils is copyFile：", "源文件路径和目标文件路径重复");
            return false;
        }

        //目标文件
        File targetFile = new File(destPath);
        // An existing file is never overwritten; the copy is refused instead.
        if (targetFile.exists() && targetFile.isFile()) {
            Log.i("FileUtils is copyFile：", "该路径下已经有一个同名文件");
            return false;
        }
        File destFileDir=new File(destDir);
        // The result of mkdirs is ignored; if the directory cannot be made, opening the output
        // stream throws and the method returns false.
        destFileDir.mkdirs();
        //操作
        try (FileInputStream input = new FileInputStream(srcPath);
             FileOutputStream output = new FileOutputStream(targetFile)) {
            byte[] buf = new byte[1024];
            int c;
            // read returns -1 at end of stream, and each pass writes only the c bytes actually
            // read.
            while ((c = input.read(buf)) != -1) {
                output.write(buf, 0, c);
            }
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

}
