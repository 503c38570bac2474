// Part of the BGAPhotoPicker stand-in (cn.bingoogolapple.photopicker; the served 1.1.9 is support
// library based and lacks the 2.x callbacks the app implements): a square grid cell with a picture
// loaded by Glide, or a text (the "+" to add, the "+N" of hidden pictures), and an optional delete
// mark in the top right corner.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

class PhotoCell extends FrameLayout {

    final ImageView image;
    final TextView text;
    final TextView delete;

    PhotoCell(Context context) {
        super(context);
        int pad = (int) (3 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFE0E0E0);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFF666666);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        delete = new TextView(context);
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0x99000000);
        delete.setGravity(Gravity.CENTER);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        addView(delete, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    /** A picture cell (with a delete mark when deletable). */
    void showPhoto(String path, boolean deletable) {
        text.setText("");
        image.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(path).into(image);
        delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
    }

    /** A text cell over an empty or a dimmed picture. */
    void showText(String label, String path) {
        text.setText(label);
        delete.setVisibility(View.GONE);
        if (path == null) {
            image.setImageDrawable(null);
        } else {
            Glide.with(getContext()).load(path).into(image);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
