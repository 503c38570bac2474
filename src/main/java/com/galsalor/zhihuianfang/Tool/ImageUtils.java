package com.galsalor.zhihuianfang.Tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves snapshots and covers as JPEG files and reads them back. A missing or unreadable file
 * reads as null.
 */
public class ImageUtils {

    /**
     * Saves the bitmap as dir/name.jpg, e.g. the zoom-alert snapshot named by the camera's IP;
     * getBitmap(context, dir, name) reads it back.
     */
    public static void saveImage(Context context, String dir, String name, Bitmap bitmap) throws IOException {
        saveImageWithFullDirectory(context, dir, name + ".jpg", bitmap);
    }

    public static Bitmap getBitmap(Context context, String dir, String name) {
        return getBitmap(new File(dir, name + ".jpg"));
    }

    /**
     * Writes the bitmap as a JPEG to dir/fileName (the folder is created) and tells the media
     * scanner about it. A null bitmap is an IOException, as a failed write is.
     */
    public static void saveImageWithFullDirectory(Context context, String dir, String fileName, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no picture to save");
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(folder, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("cannot encode " + fileName);
            }
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static Bitmap getBitmap(File file) {
        return file != null && file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static Bitmap getBitmapByFile(File file) {
        return getBitmap(file);
    }

    public static Bitmap getBitmapByPath(String path) {
        return path == null ? null : getBitmap(new File(path));
    }
}
