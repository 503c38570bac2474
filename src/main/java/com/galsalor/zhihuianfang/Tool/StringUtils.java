package com.galsalor.zhihuianfang.Tool;

import java.io.File;

/**
 * Splits a file path into its folder and its file name, e.g. "/a/b/c.JPEG" gives "/a/b" and
 * "c.JPEG". A path without a separator has an empty folder and is all name.
 */
public class StringUtils {

    public static String getDir(String path) {
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? "" : path.substring(0, index);
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }
}
