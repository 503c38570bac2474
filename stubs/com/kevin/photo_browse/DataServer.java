// Stand-in for the photo browser library's com.kevin.photo_browse.DataServer (what the next browser
// screen shows); the library is not served. PhotoBrowse fills it, ImageBrowseActivity reads and clears
// it.
package com.kevin.photo_browse;

import android.net.Uri;

import com.kevin.photo_browse.callabck.ClickCallback;

import java.util.List;

/**
 * One holder for the whole process, and only clear is synchronized. The package-private setters
 * fill the type, url, url list, resource, position and callback. The uri, resource-list and title
 * fields have no setter, so they stay null.
 */
public class DataServer {
    private static final DataServer instance = new DataServer();

    private ShowType showType;
    private String imageUrl;
    private List<String> imageUrlList;
    private int imageResId;
    private List<Integer> imageResIdList;
    private Uri imageUri;
    private List<Uri> imageUriList;
    private String title;
    private List<String> titleList;
    private int position;
    private ClickCallback clickCallback;

    public static DataServer getInstance() {
        return instance;
    }

    public synchronized void clear() {
        showType = null;
        imageUrl = null;
        imageUrlList = null;
        imageResId = 0;
        imageResIdList = null;
        imageUri = null;
        imageUriList = null;
        title = null;
        titleList = null;
        position = 0;
        clickCallback = null;
    }

    public ShowType getShowType() {
        return showType;
    }

    void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public int getImageResId() {
        return imageResId;
    }

    void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public List<Integer> getImageResIdList() {
        return imageResIdList;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public List<Uri> getImageUriList() {
        return imageUriList;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getTitleList() {
        return titleList;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public ClickCallback getClickCallback() {
        return clickCallback;
    }

    void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
