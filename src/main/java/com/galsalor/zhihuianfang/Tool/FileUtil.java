package com.galsalor.zhihuianfang.Tool;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.database.Cursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for the local snapshots, recordings and downloads under Configs.Path.
 */
public class FileUtil {

    public static boolean deleteFileWithPath(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes every file inside the folder (sub-folders included) and keeps the folder itself.
     */
    public static void clearFileWithPath(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearFileWithPath(file.getPath());
            }
            file.delete();
        }
    }

    /**
     * The files directly inside the folder, in no particular order; empty when it does not exist.
     */
    public static List<File> listPathFiles(String dirPath) {
        List<File> list = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * "a/b.mp4" with ("mp4", "jpg") gives "a/b.jpg". A path with another extension keeps it and
     * gets the new one appended, so the result never names the original file.
     */
    public static String replaceFileExtension(String path, String oldExtension, String newExtension) {
        String suffix = "." + oldExtension;
        if (path.toLowerCase().endsWith(suffix.toLowerCase())) {
            return path.substring(0, path.length() - suffix.length()) + "." + newExtension;
        }
        return path + "." + newExtension;
    }

    /**
     * A file path or file:// uri is used as it is; a content:// uri (a picked picture) is copied
     * into the app's cache folder under its display name.
     */
    public static File uriToFile(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new File(uri.getPath());
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = new File(cursor.getString(0)).getName();
            }
        } catch (Exception e) {
            PNDLogger.logCustomMessage("uriToFile: " + e.getMessage());
        }
        if (name == null) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "picked";
        }
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } else {
                throw new IOException("cannot open " + uri);
            }
        } catch (IOException e) {
            PNDLogger.logCustomMessage("uriToFile: " + e.getMessage());
            file.delete();
        }
        return file;
    }
}
