/*
 * Inflates the player layout from the application context, keeps the frame container and the
 * surface view found inside it, and tags that view with the window index given at construction.
 */
package com.galsalor.zhihuianfang.DevSDK.Uniview;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;

public class UniviewPlayer {
    public FrameLayout contenter;
    public UniviewSurfaceView surfaceView;

    public UniviewPlayer(int winIndex) {
        this.contenter = (FrameLayout)LayoutInflater.from(App.getAppContext()).inflate(R.layout.uniview_player,  null, false);
        this.surfaceView = (UniviewSurfaceView)this.contenter.findViewById(R.id.UniviewSurfaceView);
        this.surfaceView.setWinIndex(winIndex);
    }
}
