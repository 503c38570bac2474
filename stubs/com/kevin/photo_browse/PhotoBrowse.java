// Stand-in for the photo browser library's entry com.kevin.photo_browse.PhotoBrowse; the library is not
// served. Collects what to show and opens the library's ImageBrowseActivity on it.
package com.kevin.photo_browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kevin.photo_browse.callabck.ClickCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Each setter records one value and copies a url list. Show resets the shared DataServer, fills it
 * and starts the browser by class name.
 */
public class PhotoBrowse {
    /** The library's browser screen (com.kevin.photo_browse.ui). */
    static final String BROWSE_ACTIVITY = "com.kevin.photo_browse.ui.ImageBrowseActivity";

    private final Context context;
    private ShowType showType;
    private String url;
    private List<String> urlList;
    private int resId;
    private int position;
    private ClickCallback callback;

    private PhotoBrowse(Context context) {
        this.context = context;
    }

    public static PhotoBrowse with(Context context) {
        return new PhotoBrowse(context);
    }

    public PhotoBrowse url(String url) {
        this.url = url;
        return this;
    }

    public PhotoBrowse url(List<String> urlList) {
        this.urlList = urlList == null ? null : new ArrayList<>(urlList);
        return this;
    }

    public PhotoBrowse res(int resId) {
        this.resId = resId;
        return this;
    }

    public PhotoBrowse showType(ShowType showType) {
        this.showType = showType;
        return this;
    }

    public PhotoBrowse position(int position) {
        this.position = position;
        return this;
    }

    public PhotoBrowse callback(ClickCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        DataServer data = DataServer.getInstance();
        data.clear();
        data.setShowType(showType);
        data.setImageUrl(url);
        data.setImageUrlList(urlList);
        data.setImageResId(resId);
        data.setPosition(position);
        data.setClickCallback(callback);
        Intent intent = new Intent().setClassName(context, BROWSE_ACTIVITY);
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
