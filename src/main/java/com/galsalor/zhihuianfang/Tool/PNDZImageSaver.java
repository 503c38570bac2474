/*
 * Writes a Bitmap as a PNG into the device's public Pictures collection. On Android 10 and later
 * it inserts a MediaStore entry and writes through its Uri, with no storage permission needed. On
 * older versions it writes a file directly, and only if WRITE_EXTERNAL_STORAGE is granted. The
 * instance methods report each outcome with a toast on the constructor's context. The static
 * saveBitmapToGallery follows the same two paths silently and returns whether the PNG was written.
 */
package com.galsalor.zhihuianfang.Tool;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PNDZImageSaver {
    /**
     * Used for the toasts, the ContentResolver and the permission check, so it must stay usable
     * for as long as the saver is.
     */
    private Context context;

    public PNDZImageSaver(Context context) {
        this.context = context;
    }

    // 保存图片到相册
    public void saveImageToGallery(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(context, "图片为空，无法保存", Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查 Android 版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 及以上，使用 MediaStore
            saveImageUsingMediaStore(bitmap);
        } else {
            // Android 9 及以下，使用传统文件 API，需要存储权限
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // This only checks the permission and never requests it, so the caller must obtain
                // it beforehand.
                Toast.makeText(context, "需要存储权限", Toast.LENGTH_SHORT).show();
                return;
            }
            saveImageUsingFile(bitmap);
        }
    }

    // 使用 MediaStore 保存图片（Android 10+）
    private void saveImageUsingMediaStore(Bitmap bitmap) {
        String fileName = System.currentTimeMillis() + ".png"; // 使用时间戳生成唯一文件名

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // RELATIVE_PATH places the entry under Pictures in shared storage, and DISPLAY_NAME and
        // MIME_TYPE let galleries list it as a PNG.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

        Uri imageUri;
        try {
            // insert returns the new entry's Uri, or null when the provider refuses. An exception
            // here ends the save with a toast.
            imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "无法获取保存路径", Toast.LENGTH_SHORT).show();
            return;
        }

        if (imageUri != null) {
            try (OutputStream fos = contentResolver.openOutputStream(imageUri)) {
                // PNG is lossless, so compress ignores the quality value 100. The success toast
                // shows whenever writing raises no IOException.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "保存图片失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "保存图片失败，无法获取 URI", Toast.LENGTH_SHORT).show();
        }
    }

    // 使用传统文件 API 保存图片（Android 9 及以下）
    private void saveImageUsingFile(Bitmap bitmap) {
        String fileName = System.currentTimeMillis() + ".png"; // 使用时间戳生成唯一文件名

        // The public Pictures directory on external storage. mkdirs creates it if missing and
        // simply returns false when it already exists.
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        picturesDir.mkdirs();
        File imageFile = new File(picturesDir, fileName);

        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the bitmap as a PNG named after the title in the public Pictures folder, without any
     * toast, and tells whether it was written. A null bitmap, or no storage permission below
     * Android 10, is not.
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap, String title) {
        if (bitmap == null) {
            return false;
        }
        // The title becomes the file name unchanged, so a null title gives "null.png".
        String fileName = title + ".png";
        // This branch returns on every path, so the permission check below runs only before
        // Android 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            ContentResolver contentResolver = context.getContentResolver();
            try {
                Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (imageUri == null) {
                    return false;
                }
                try (OutputStream fos = contentResolver.openOutputStream(imageUri)) {
                    // A null stream from openOutputStream counts as failure; otherwise the result
                    // is compress's own success flag.
                    return fos != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
            } catch (Exception e) {
                // Any exception from insert or from writing, including an IOException when the
                // stream closes, prints the stack trace and returns false.
                e.printStackTrace();
                return false;
            }
        }
        // Without the permission it returns false instead of asking for it.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        picturesDir.mkdirs();
        // try-with-resources closes the stream. An IOException while opening, such as from a
        // missing directory, or while closing also returns false.
        try (FileOutputStream fos = new FileOutputStream(new File(picturesDir, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
