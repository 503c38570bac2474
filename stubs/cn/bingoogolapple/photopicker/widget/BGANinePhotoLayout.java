// Stand-in for BGAPhotoPicker's cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout (the served
// 1.1.9 is support library based and lacks the 2.x callbacks the app implements): shows up to 9
// pictures, three a row; with more, the ninth cell shows how many are hidden and a tap on it asks
// the delegate to expand. A tap on a picture tells the delegate.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

public class BGANinePhotoLayout extends GridLayout {

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model,
                                  List<String> models);

        void onClickExpand(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model,
                           List<String> models);
    }

    private static final int MAX_SHOWN = 9;
    private ArrayList<String> data = new ArrayList<>();
    private Delegate delegate;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> photos) {
        data = photos == null ? new ArrayList<>() : photos;
        removeAllViews();
        int shown = Math.min(data.size(), MAX_SHOWN);
        for (int i = 0; i < shown; i++) {
            final int position = i;
            final String model = data.get(i);
            PhotoCell cell = new PhotoCell(getContext());
            boolean expand = i == MAX_SHOWN - 1 && data.size() > MAX_SHOWN;
            if (expand) {
                cell.showText("+" + (data.size() - MAX_SHOWN + 1), model);
            } else {
                cell.showPhoto(model, false);
            }
            cell.setOnClickListener(v -> {
                if (delegate == null) {
                    return;
                }
                if (expand) {
                    delegate.onClickExpand(this, v, position, model, data);
                } else {
                    delegate.onClickNinePhotoItem(this, v, position, model, data);
                }
            });
            LayoutParams lp = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
            lp.width = 0;
            addView(cell, lp);
        }
    }
}
