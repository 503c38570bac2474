// Stand-in for the photo browser library's com.kevin.photo_browse.callabck.ClickCallback (taps on a shown
// image, by url, resource or uri); the library is not served. The caller overrides what it needs.
package com.kevin.photo_browse.callabck;

import android.app.Activity;
import android.net.Uri;

public abstract class ClickCallback {
    public void onClick(Activity context, String url, int position) {
    }

    public void onClick(Activity context, int resId, int position) {
    }

    public void onClick(Activity context, Uri uri, int position) {
    }

    public void onLongClick(Activity context, String url, int position) {
    }

    public void onLongClick(Activity context, int resId, int position) {
    }

    public void onLongClick(Activity context, Uri uri, int position) {
    }
}
