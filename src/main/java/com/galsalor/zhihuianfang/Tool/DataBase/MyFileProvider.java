/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.galsalor.zhihuianfang.Tool.DataBase;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
