/*
 * Shows the pan-tilt panel as a bottom popup, closed from its dismiss icon. When created, it binds
 * the PtzView, the two flip switches and the speed row into public fields for the host, and it
 * hides the speed row when built with hideSpeedItem. setSpeed may be called before the views exist
 * and then defers the update.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.galsalor.zhihuianfang.R;

public class PtzDialogView extends BottomPopupView {

    public ImageView collection;
    public PtzView ptzView;
    public SwitchButton swVerFlip;
    public SwitchButton swHorFlip;
    public RelativeLayout ptzSpeedListItem;
    public TextView tv_speed;
    boolean hideSpeedItem ;

    public void setOnCollectionClickListener(OnCollectionClickListener onCollectionClickListener) {
        this.onCollectionClickListener = onCollectionClickListener;
    }

    private OnCollectionClickListener onCollectionClickListener;

    public PtzDialogView(Context context, boolean hideSpeedItem) {
        super(context);
        this.hideSpeedItem = hideSpeedItem;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_ptz_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.iv_dismiss).setOnClickListener(v -> {
            dismiss();
        });
        ptzView = findViewById(R.id.v_ptz);
        swVerFlip = findViewById(R.id.sw_ver_flip);
        swHorFlip = findViewById(R.id.sw_hor_flip);

        ptzSpeedListItem = findViewById(R.id.rl_ptz_speed);
        tv_speed = findViewById(R.id.tv_speed);

        // hideSpeedItem is fixed at construction, so the row's visibility is set once per
        // creation.
        if (hideSpeedItem){
            ptzSpeedListItem.setVisibility(View.GONE);
        }else {
            ptzSpeedListItem.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int getMaxHeight() {
        // Caps the popup at the app height minus 300dp.
        return XPopupUtils.getAppHeight(getContext()) - XPopupUtils.dp2px(getContext(), 300);
    }

    /**
     * If tv_speed is not bound yet, the update is posted to the view's queue and applied only if
     * binding has happened by then; otherwise that speed text is dropped.
     */
    public void setSpeed(String speed) {
        if (tv_speed != null) tv_speed.setText(speed);
        else this.post(() -> {
            if (tv_speed != null) tv_speed.setText(speed);
        });
    }

    public interface OnCollectionClickListener{
        void onCollectionClick();
    }

}
