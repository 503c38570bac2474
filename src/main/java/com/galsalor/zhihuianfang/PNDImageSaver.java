package com.galsalor.zhihuianfang;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.galsalor.zhihuianfang.Tool.PNDLogger;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves an image a Flutter page hands over into the gallery (Pictures) as a PNG under the given
 * title. The result, passed back to Dart, tells whether it was saved.
 */
public class PNDImageSaver {

    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap, String title) {
        if (bitmap == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".png");
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            PNDLogger.logCustomMessage("保存图片失败: " + e.getMessage());
            return false;
        }
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return true;
            }
        } catch (IOException e) {
            PNDLogger.logCustomMessage("保存图片失败: " + e.getMessage());
        }
        resolver.delete(uri, null, null);
        return false;
    }
}
