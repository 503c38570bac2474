// Stand-in for NiceVideoPlayer's com.xiao.nicevideoplayer.TxVideoPlayerController (JitPack only, not
// served): over the video, a cover image, a top bar with the title and a share button, and a play
// button that starts, pauses and resumes the player and shows its state.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its cover, top bar and centre label in code. The player set through setNiceVideoPlayer
 * drives it by calling onPlayStateChanged, which hides the cover only while playing or paused. A
 * tap on the centre label pauses only in the playing state and calls start in every other state;
 * with no player set, the tap does nothing.
 */
public class TxVideoPlayerController extends FrameLayout {

    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mShare;
    private final TextView mStart;
    private NiceVideoPlayer player;

    public TxVideoPlayerController(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setBackgroundColor(0x66000000);
        mTitle = label(context, "");
        mShare = label(context, "分享");
        top.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        top.addView(mShare);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mStart = label(context, "播放");
        mStart.setBackgroundColor(0x99000000);
        addView(mStart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mStart.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.getState() == NiceVideoPlayer.STATE_PLAYING) {
                player.pause();
            } else {
                player.start();
            }
        });
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** The cover shown until the video plays. */
    public ImageView imageView() {
        return mImage;
    }

    void onPlayStateChanged(int state) {
        mImage.setVisibility(state == NiceVideoPlayer.STATE_PLAYING || state == NiceVideoPlayer.STATE_PAUSED
                ? View.GONE : View.VISIBLE);
        switch (state) {
            case NiceVideoPlayer.STATE_PREPARING:
                mStart.setText("加载中");
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                mStart.setText("暂停");
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                mStart.setText("重播");
                break;
            case NiceVideoPlayer.STATE_ERROR:
                mStart.setText("播放失败");
                break;
            default:
                mStart.setText("播放");
                break;
        }
    }
}
