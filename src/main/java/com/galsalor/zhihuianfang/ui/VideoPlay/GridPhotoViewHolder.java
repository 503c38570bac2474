/*
 * Shows one preset tile in a grid. bind stores the callback and position, sets the title from the
 * item's cruise name, picks a status badge, and loads the picture with Glide or falls back to a
 * default icon. The tap and long-press listeners are registered once in the constructor and read
 * the index and delegate fields when they fire, so they act on the latest bind. Glide requests are
 * tied to the Activity resolved from the item view's context. A separate helper downloads a bitmap
 * over HttpURLConnection on a new thread and posts it to the main looper.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.util.XPopupUtils;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.GridPhotoCollectionViewCellDelegate;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPreSetGridItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GridPhotoViewHolder extends RecyclerView.ViewHolder {
    private View containerView;
    private ImageView picImageView;
    private TextView titleLabel;
    private ImageView stateBadgeIcon;
    private GridPhotoCollectionViewCellDelegate delegate;
    /**
     * Position from the latest bind. It is passed back in both callbacks rather than read from the
     * holder at click time.
     */
    private int index;

    public GridPhotoViewHolder(@NonNull View itemView) {
        super(itemView);
        initViews(itemView);
    }

    private void initViews(View view) {
        picImageView = view.findViewById(R.id.picImageView);
        titleLabel = view.findViewById(R.id.titleLabel);
        stateBadgeIcon = view.findViewById(R.id.stateBadgeIcon);
        // A long press reports a null view together with the index. Returning true consumes the
        // event, so the plain click listener does not also fire.
        picImageView.setOnLongClickListener(v -> {
            if (delegate != null) {
                delegate.onMore(null, index);
            }
            return true;
        });
        picImageView.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onItemClick(index);
            }
        });
    }

    public void bind(PanPreSetGridItem item, int index, GridPhotoCollectionViewCellDelegate delegate) {
        this.delegate = delegate;
        this.index = index;

        // 设置标题
        titleLabel.setText(item.getCruiseName());

        // 更新角标
        if (item.getDefence() == 1) {
            // Defence is tested first, so an item with both flags at 1 shows only the arm badge.
            // With neither flag at 1 the badge is set GONE and takes no layout space.
            stateBadgeIcon.setImageResource(R.mipmap.preset_badge_arm);
            stateBadgeIcon.setVisibility(View.VISIBLE);
        } else if (item.getCloseDefence() == 1) {
            stateBadgeIcon.setImageResource(R.mipmap.preset_badge_disarm);
            stateBadgeIcon.setVisibility(View.VISIBLE);
        } else {
            stateBadgeIcon.setVisibility(View.GONE);
        }

        // 加载图片
        if (item.getUrlPath() != null && URLUtil.isValidUrl(item.getUrlPath())) {
            // Only non-null strings that URLUtil accepts as a URL reach Glide. Scoping Glide to
            // the host Activity makes the request follow that Activity's lifecycle.
            Glide.with(this.getActivity())
                    .load(item.getUrlPath())
                    .into(picImageView);
        } else {
            // Clearing cancels any request still pending from an earlier binding of this recycled
            // view, so a late download cannot overwrite the default icon.
            Glide.with(picImageView).clear(picImageView);
            picImageView.setImageResource(R.mipmap.terminal_default_icon);
        }
    }

    // 或者尝试原生加载方式
    private void loadWithAndroidNative(String imageUrl) {
        // The download and decode run off the main thread, and the bitmap is handed to the
        // ImageView through a Handler on the main looper, because views may only be touched there.
        // A non-200 response or a failure of both decode attempts ends in the catch block and is
        // only logged.
        new Thread(() -> {
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoInput(true);
                connection.connect();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream input = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);

                    if (bitmap != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            picImageView.setImageBitmap(bitmap);
                            Log.d("NativeLoad", "✅ 原生加载成功: " +
                                    bitmap.getWidth() + "x" + bitmap.getHeight());
                        });
                        input.close();
                    } else {
                        // The first stream has already been consumed, so the second attempt opens
                        // a fresh connection and decodes with ARGB_8888 options.
                        input.close();
                        connection.disconnect();
                        // 尝试另一种解码方式
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();
                        InputStream input2 = connection.getInputStream();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inDither = true;

                        Bitmap bitmap2 = BitmapFactory.decodeStream(input2, null, options);
                        if (bitmap2 != null) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                picImageView.setImageBitmap(bitmap2);
                                Log.d("NativeLoad", "✅ 原生加载方法2成功");
                            });
                            input2.close();
                        } else {
                            input2.close();
                            throw new IOException("所有解码方法都失败");
                        }
                    }
                } else {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
            } catch (Exception e) {
                Log.e("NativeLoad", "❌ 原生加载失败: " + e.getMessage());
            }
        }).start();

    }
    /**
     * Unwraps the item view's context to an Activity through XPopupUtils. If the context does not
     * resolve to one, the method logs an error and returns null.
     */
    protected Activity getActivity() {
        XPopupUtils.context2Activity(this.itemView.getContext());
        if (XPopupUtils.context2Activity(this.itemView.getContext()) instanceof Activity) {
            return XPopupUtils.context2Activity(this.itemView.getContext());
        }
        Log.e("GridPhotoViewHolder", "Context is not an Activity!");
        return null;
    }
}
