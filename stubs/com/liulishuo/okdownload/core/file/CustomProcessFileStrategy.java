// Stand-in for the app-side okdownload workaround class com.liulishuo.okdownload.core.file.CustomProcessFileStrategy
// (it lives in okdownload's package but is not part of the served okdownload 1.0.7, nor of this tree): the
// file strategy App hands to OkDownload. It keeps the library's own strategy.
package com.liulishuo.okdownload.core.file;

public class CustomProcessFileStrategy extends ProcessFileStrategy {
}
