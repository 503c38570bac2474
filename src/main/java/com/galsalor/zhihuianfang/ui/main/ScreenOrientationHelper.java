package com.galsalor.zhihuianfang.ui.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.videogo.widget.CheckTextButton;

/**
 * Switches a player screen between portrait and full-screen landscape: the full-screen buttons
 * (checked = landscape) turn it by hand, and with the sensor enabled the screen follows the way
 * the phone is held, the buttons showing the result. Stop it when the screen stops.
 */
public class ScreenOrientationHelper {

    private final Activity activity;
    private final CheckTextButton portraitButton;
    private final CheckTextButton landscapeButton;
    private OrientationEventListener orientationListener;

    public ScreenOrientationHelper(Activity activity, CheckTextButton portraitButton, CheckTextButton landscapeButton) {
        this.activity = activity;
        this.portraitButton = portraitButton;
        this.landscapeButton = landscapeButton;
        if (portraitButton != null) {
            portraitButton.setOnClickListener(v -> setLandscape(portraitButton.isChecked()));
        }
        if (landscapeButton != null) {
            landscapeButton.setOnClickListener(v -> setLandscape(landscapeButton.isChecked()));
        }
    }

    /** Follows the phone: held sideways (60..120 or 240..300 degrees) is landscape, upright is portrait. */
    public void enableSensorOrientation() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(activity) {
                @Override
                public void onOrientationChanged(int degrees) {
                    if (degrees == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300)) {
                        setLandscape(true);
                    } else if (degrees < 30 || degrees > 330) {
                        setLandscape(false);
                    }
                }
            };
        }
        orientationListener.enable();
    }

    public void postOnStop() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    private void setLandscape(boolean landscape) {
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (portraitButton != null) {
            portraitButton.setChecked(landscape);
        }
        if (landscapeButton != null) {
            landscapeButton.setChecked(landscape);
        }
    }
}
