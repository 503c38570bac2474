/*
 * Callback pair that receives byte-count progress, then a final success flag with the saved path.
 */
package com.galsalor.zhihuianfang.common.http;

public interface ProgressListener
{
    void onPublishProgress(long total, long current);

    void onComplete(boolean success, String path);
}
