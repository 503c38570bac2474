/*
 * Plays a local video passed in through the serialized Input extra, and lets the user share that
 * file or copy it into the device's Movies collection. getExtraParams fills input, and
 * processLogic and the click listeners all read input.videoPath from it, so they need that extra
 * to be present. processLogic sets up the IJK player with a TxVideoPlayerController whose cover
 * shows a still image. Saving picks a MediaStore insert on Android 10 and up, or a direct file
 * copy plus a media scan below that. Leaving the screen releases the shared player through
 * NiceVideoPlayerManager.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.Helper;
import com.galsalor.zhihuianfang.Tool.ImageUtils;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public class BrowserLocalVideoActivity extends BaseActivity {

    /**
     * Set only from the intent extra; stays null if the activity was started without it.
     */
    Input input;

    TitleBar title_bar;
    private ImageView   right_icon_save;
    NiceVideoPlayer videoPlayer;
    private ImageView right_icon_share;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_browser_local_video;
    }

    @Override
    protected void initUIComponent() {
        title_bar = findView(R.id.title_bar);
        videoPlayer = findViewById(R.id.videoPlayer);
        right_icon_save = findViewById(R.id.right_icon_save);
        right_icon_share = findViewById(R.id.right_icon_share);
    }

    @Override
    protected void processLogic() {
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK);
        videoPlayer.setUp(input.videoPath, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(" ");
        videoPlayer.setController(controller);
        String videoPath = input.videoPath;
        // Derives a sibling image path by swapping the extension, so "/a/clip.mp4" becomes
        // "/a/clip.JPEG"; String.replace swaps every occurrence, and a path without ".mp4" comes
        // back unchanged.
        String defaultPicturePath = videoPath.replace(".mp4", ".JPEG");
        Bitmap videoThumbnail = ImageUtils.getBitmapByPath(input.picturePath!=null?input.picturePath :defaultPicturePath);
        // Fetches the controller's "mShare" view through Helper.reflect and hides it, so the
        // player offers no share button of its own beside the title bar's.
        TextView shareView = (TextView) Helper.reflect("com.xiao.nicevideoplayer.TxVideoPlayerController", controller, "mShare");
        shareView.setVisibility(View.GONE);
        controller.imageView().setImageBitmap(videoThumbnail);
        controller.imageView().setBackgroundColor(Color.parseColor("#ff000000"));
    }

    @Override
    protected void setListener() {
        title_bar.setOnTitleBarListener(new OnTitleBarListener() {

            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            public void onRightClick(TitleBar titleBar) {
            }
        });


        //分享
        right_icon_share.setOnClickListener(v -> {
            File file = new File(input.videoPath);
            // The authority must equal the FileProvider authority declared for this package;
            // getUriForFile throws IllegalArgumentException when the file lies outside that
            // provider's configured paths.
            Uri uriForFile = FileProvider.getUriForFile(BrowserLocalVideoActivity.this, getPackageName()+".fileProvider", file);
            if (uriForFile != null) {
                Intent share = new Intent();
                // No chooser is wrapped around the intent, so the system resolves the receiving
                // app directly.
                share.setAction(Intent.ACTION_SEND); // 此处可发送多种文件
                share.putExtra(Intent.EXTRA_STREAM,uriForFile);
                share.setType("video/*");//此处分享video文件
                startActivity(share);
            }
        });

        //保存视频下载
        // The copy runs on a thread of its own so that a long video does not hold up the screen;
        // showToast posts its result back to the screen's thread.
        right_icon_save.setOnClickListener(v -> new Thread(() -> saveVideoToGallery(new File(input.videoPath))).start());

    }

    // 保存视频到相册
    private void saveVideoToGallery(File videoFile) {
        // API 29 (Q) is where scoped storage makes direct writes to the public Movies folder
        // unavailable, hence the two copy strategies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveVideoToGalleryAboveQ(videoFile);
        } else {
            saveVideoToGalleryBelowQ(videoFile);
        }
    }

    // 适配Android 10及以上版本
    private void saveVideoToGalleryAboveQ(File videoFile) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        // Places the file under Movies/智慧安防/ in shared storage, the same folder the pre-Q path
        // writes to.
        values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/智慧安防/");
        // While IS_PENDING is 1, the new row is hidden from other apps; it is cleared only after
        // the whole copy succeeds.
        values.put(MediaStore.Video.VideoColumns.IS_PENDING, 1);

        Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try (OutputStream outputStream = getContentResolver().openOutputStream(uri);
                 FileInputStream inputStream = new FileInputStream(videoFile)) {
                // Copies in 1 KB chunks, writing only bytesRead each pass so the last partial
                // chunk (for example 300 bytes) adds no stale data.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                values.clear();
                values.put(MediaStore.Video.VideoColumns.IS_PENDING, 0);
                // Publishes the finished file by flipping IS_PENDING to 0; on an IOException this
                // is skipped and the row stays pending.
                getContentResolver().update(uri, values, null, null);
                showToast("视频保存成功");
            } catch (IOException e) {
                e.printStackTrace();
                showToast("视频保存失败");
            }
        } else {
            showToast("视频保存失败");
        }
    }

    // 适配Android 10以下版本
    private void saveVideoToGalleryBelowQ(File videoFile) {
        // Below Q the file goes straight into the public Movies/智慧安防 directory, created on first
        // use.
        File videoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "智慧安防");
        if (!videoDirectory.exists()) {
            videoDirectory.mkdirs();
        }

        // Keeps the source file name; FileOutputStream truncates any existing file of that name,
        // so saving twice overwrites rather than duplicating.
        File destVideoFile = new File(videoDirectory, videoFile.getName());
        try (FileInputStream inputStream = new FileInputStream(videoFile);
             FileOutputStream outputStream = new FileOutputStream(destVideoFile)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            // Asks the media scanner to index the new file so gallery apps list it.
            MediaScannerConnection.scanFile(this, new String[]{destVideoFile.getAbsolutePath()}, null, null);
            showToast("视频保存成功");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("视频保存失败");
        }
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Releases the player held by the shared manager whenever the screen is no longer visible,
        // not only when it finishes.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // When the manager reports it handled the back press itself, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Extra payload for this screen; picturePath may be null, in which case the .JPEG path derived
     * from videoPath is used as the cover.
     */
    public static class Input implements Serializable{
        public String videoPath;
        public String picturePath;
    }
}
