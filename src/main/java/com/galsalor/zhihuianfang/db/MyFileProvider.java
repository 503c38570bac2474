package com.galsalor.zhihuianfang.db;

import androidx.core.content.FileProvider;

// 注意一点，一定要在AndroidManifest.xml中配置好authorities
public class MyFileProvider extends FileProvider {
}
