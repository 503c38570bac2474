/*
 * Displays one photo, from a local file or a URL, in a zoomable view and offers sharing and saving
 * it. getExtraParams reads the Input from the intent extra under CustomConst.INPUT_DATA_KEY, and
 * processLogic and both click handlers then use it, each checking photoFile before photoUrl.
 * Sharing a file sends a FileProvider URI; sharing a URL loads the bitmap with Glide, writes it
 * into MediaStore and shares the new entry. Saving decodes or loads the bitmap and hands it to
 * PNDZImageSaver.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.ImageUtils;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZImageSaver;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public class BroswerLocalPhotoActivity extends BaseActivity {
    PhotoView photoView;
    private ImageView right_icon_save;
    private ImageView right_icon_share;
    TitleBar titleBar;
    /**
     * Filled from the launching intent; when both fields are set, photoFile is used everywhere.
     */
    Input input;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_browser_local_photo;
    }

    @Override
    protected void initUIComponent() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        photoView = (PhotoView)findViewById(R.id.photoview);
        photoView.enable(); //启用图片缩放功能
        right_icon_save = findViewById(R.id.right_icon_save);
        right_icon_share = findViewById(R.id.right_icon_share);
    }

    @Override
    protected void processLogic() {

        // A file is decoded directly, while a URL is left to Glide to fetch and show; with
        // neither, the view stays empty.
        if (input.photoFile != null) {
            Bitmap bm = ImageUtils.getBitmapByFile(input.photoFile); //获取bitmap
            photoView.setImageBitmap(bm);
        } else if (input.photoUrl != null) {
            Glide.with(this).load(input.photoUrl).into(photoView);
        }
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });

        right_icon_share.setOnClickListener(v -> {
            if (input.photoFile != null) {
                // The authority is the package name plus ".fileProvider" and has to match a
                // provider declared for this app, and the file must lie under a path that provider
                // shares.
                Uri uriForFile = FileProvider.getUriForFile(BroswerLocalPhotoActivity.this, getPackageName() + ".fileProvider", input.photoFile);
                if (uriForFile != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    shareIntent.setType("image/*");
                    startActivity(shareIntent);
                }
            } else if (input.photoUrl != null){
                Uri imageUri = Uri.parse(input.photoUrl);
                // For a URL, the image is first written into the gallery by saveImageToGallery,
                // and that new content URI is what gets shared.
                Glide.with(this).asBitmap().load(imageUri).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        saveImageToGallery(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        });
        right_icon_save.setOnClickListener(v -> {
            if (input.photoFile != null) {
                PNDLogger.logCustomMessage("Bitmap: " + input.photoFile.getAbsolutePath());
                // decodeFile returns null for an unreadable file, which saveImageToGalleryNew
                // reports as an error.
                Bitmap bitmap = BitmapFactory.decodeFile(input.photoFile.getAbsolutePath());
                saveImageToGalleryNew(bitmap);
            } else if (input.photoUrl != null){
                Uri imageUri = Uri.parse(input.photoUrl);
                Glide.with(this).asBitmap().load(imageUri).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        PNDLogger.logCustomMessage("Bitmap: " + resource);
                        saveImageToGalleryNew(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            } else {
                showToast("保存出错");
            }
        });
    }

    /**
     * Hands a non-null bitmap to PNDZImageSaver; a null bitmap shows the error toast instead.
     */
    private void saveImageToGalleryNew(Bitmap bitmap) {
        PNDLogger.logCustomMessage("Bitmap: " + bitmap);
        if (bitmap != null) {
            new PNDZImageSaver(this).saveImageToGallery(bitmap);
        } else {
            new PNDZImageSaver(this);
            showToast("保存出错");
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG into the shared Pictures/智慧安防 folder through
     * MediaStore, then opens the share sheet on the new entry.
     */
    private void saveImageToGallery(Bitmap bitmap) {
        if (bitmap == null) {
            // 图片加载失败，处理错误
            showToast("保存出错");
            return;
        }

        // 创建ContentValues对象，用于插入图片信息
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps file names distinct between saves.
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "image_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/智慧安防");
        ContentResolver resolver = getContentResolver();
        // insert returns null when MediaStore cannot create the row, and then nothing is written.
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (imageUri == null) {
            Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // try-with-resources closes the stream; an IOException while opening or writing shows the
        // failure toast.
        try (OutputStream outputStream = resolver.openOutputStream(imageUri)) {
            // 将Bitmap保存到图片文件
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            if (imageUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setType("image/*");
                startActivity(shareIntent);
            }
        } catch (IOException e) {
            Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null when the extra is missing, which leaves input
            // null.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Serializable so it can travel as an intent extra; the caller sets one of the two fields.
     */
    public static class Input implements Serializable {
        public File photoFile;
        public String photoUrl;
    }

}
