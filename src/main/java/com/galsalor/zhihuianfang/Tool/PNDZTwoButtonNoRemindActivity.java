/*
 * A dialog-style activity with a title, content text, two buttons and a "no remind" toggle image.
 * Callers build the launch Intent with createIntent and then apply the addButton1, addButton2 and
 * addNoremindButtonCallback helpers before starting it. Each helper stores a serializable model
 * under a fixed extra key and registers the caller's receiver with LocalBroadcastManager for the
 * model's notification name. onCreate reads those extras back. Pressing a button broadcasts that
 * button's notification name and closes the activity. Tapping the toggle flips its state and
 * broadcasts the new value without closing.
 */
package com.galsalor.zhihuianfang.Tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galsalor.zhihuianfang.R;

public class PNDZTwoButtonNoRemindActivity extends AppCompatActivity {
    public TextView textview_content;
    private TextView textview_title;
    private Button button_confirm;
    private Button button_confirm2;
    private ImageView noremind_imageview;
    /**
     * Title and content read from the "content_model" extra in onCreate.
     */
    private PNDAlertActivity.PNDAlertContentModel contentModel;

    /**
     * Sets only the title and content; the buttons have to be added to the returned Intent
     * afterwards by the add helpers.
     */
    public static Intent createIntent(Context context, String title, String content) {
        Intent intent = new Intent(context, PNDZTwoButtonNoRemindActivity.class);

        PNDAlertActivity.PNDAlertContentModel contentModel = new PNDAlertActivity.PNDAlertContentModel();
        contentModel.setTitle(title);
        contentModel.setContent(content);
        intent.putExtra("content_model", contentModel);

        return intent;
    }

    /**
     * Stores the first button under "button_model". Calling it again overwrites the extra, but the
     * receiver registered by the earlier call stays registered. Returns the receiver it was given,
     * unchanged.
     */
    public static BroadcastReceiver addButton1(Context context, Intent intent, String title, String notificationName, BroadcastReceiver receiver) {
        PNDAlertActivity.PNDAlertButtonModel buttonModel = new PNDAlertActivity.PNDAlertButtonModel();
        buttonModel.setTitle(title);
        buttonModel.setNotificationName(notificationName);
        intent.putExtra("button_model", buttonModel);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(notificationName));
        return receiver;
    }

    /**
     * Same as the shorter overload, plus text and background colors. onCreate passes these strings
     * to Color.parseColor, so each must be in a format it accepts, such as "#RRGGBB". A null color
     * keeps the layout's default.
     */
    public static BroadcastReceiver addButton1(Context context, Intent intent, String title, String titleColor, String backgroundColor, String notificationName, BroadcastReceiver receiver) {
        PNDAlertActivity.PNDAlertButtonModel buttonModel = new PNDAlertActivity.PNDAlertButtonModel();
        buttonModel.setTitle(title);
        buttonModel.setTextColor(titleColor);
        buttonModel.setBackgroundColor(backgroundColor);
        buttonModel.setNotificationName(notificationName);
        intent.putExtra("button_model", buttonModel);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(notificationName));
        return receiver;
    }

    /**
     * Same pattern as addButton1, but writes to the "button2_model" key read for the second
     * button.
     */
    public static BroadcastReceiver addButton2(Context context, Intent intent, String title, String notificationName, BroadcastReceiver receiver) {
        PNDAlertActivity.PNDAlertButtonModel buttonModel = new PNDAlertActivity.PNDAlertButtonModel();
        buttonModel.setTitle(title);
        buttonModel.setNotificationName(notificationName);
        intent.putExtra("button2_model", buttonModel);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(notificationName));
        return receiver;
    }

    public static BroadcastReceiver addButton2(Context context, Intent intent, String title, String titleColor, String backgroundColor, String notificationName, BroadcastReceiver receiver) {
        PNDAlertActivity.PNDAlertButtonModel buttonModel = new PNDAlertActivity.PNDAlertButtonModel();
        buttonModel.setTitle(title);
        buttonModel.setTextColor(titleColor);
        buttonModel.setBackgroundColor(backgroundColor);
        buttonModel.setNotificationName(notificationName);
        intent.putExtra("button2_model", buttonModel);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(notificationName));
        return receiver;
    }

    /**
     * Only the notification name is set, since the toggle has no title. The registered receiver
     * gets the new state in the boolean extra "isselect".
     */
    public static BroadcastReceiver addNoremindButtonCallback(Context context, Intent intent, String notificationName, BroadcastReceiver receiver) {
        PNDAlertActivity.PNDAlertButtonModel buttonModel = new PNDAlertActivity.PNDAlertButtonModel();
        buttonModel.setNotificationName(notificationName);
        intent.putExtra("noremind_button_model", buttonModel);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(notificationName));
        return receiver;
    }

    /**
     * Toggle state for the no-remind image; it starts as false each time the activity is created.
     */
    private boolean isselect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pndztwo_button_no_remind);

        textview_title = (TextView) findViewById(R.id.textview_title);
        textview_content = (TextView) findViewById(R.id.textview_content);
        button_confirm = (Button) findViewById(R.id.button_confirm);
        button_confirm2 = (Button) findViewById(R.id.button_confirm2);
        noremind_imageview = (ImageView) findViewById(R.id.noremind_imageview);

        final Intent intent = getIntent();
        if (intent != null) {
            // onCreate uses content_model, button_model and button2_model without null checks, so
            // all three must be present in the Intent.
            contentModel = (PNDAlertActivity.PNDAlertContentModel) intent.getSerializableExtra("content_model");
            final PNDAlertActivity.PNDAlertButtonModel buttonModel = (PNDAlertActivity.PNDAlertButtonModel) intent.getSerializableExtra("button_model");
            textview_title.setText(contentModel.getTitle());
            // The title view is hidden when the title is null or empty; the content text gets no
            // such check.
            if(null == contentModel.getTitle() || contentModel.getTitle().equals("")){
                textview_title.setVisibility(View.GONE);
            }
            textview_content.setText(contentModel.getContent());
            button_confirm.setText(buttonModel.getTitle());
            if (buttonModel.getTextColor() != null){
                // Color.parseColor throws IllegalArgumentException for a string it can't parse.
                button_confirm.setTextColor(Color.parseColor(buttonModel.getTextColor()));
            }

            if (buttonModel.getBackgroundColor() != null) {
                // The parsed color is turned into a GradientDrawable by PNDUIUtils and used as the
                // button background.
                GradientDrawable gradientDrawable = PNDUIUtils.cornerRadius(this, Color.parseColor(buttonModel.getBackgroundColor()), 4);
                button_confirm.setBackground(gradientDrawable);
            }
            button_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The broadcast carries no extras, so receivers tell the buttons apart only by
                    // action name. If both buttons share one name, both registered receivers fire
                    // on either press.
                    Intent notificationIntent = new Intent(buttonModel.notificationName);
                    LocalBroadcastManager.getInstance(PNDZTwoButtonNoRemindActivity.this).sendBroadcast(notificationIntent);
                    // Finishes after sending, so each button press also closes the dialog.
                    PNDZTwoButtonNoRemindActivity.this.finish();
                }
            });


            final PNDAlertActivity.PNDAlertButtonModel button2_model = (PNDAlertActivity.PNDAlertButtonModel) intent.getSerializableExtra("button2_model");
            button_confirm2.setText(button2_model.getTitle());

            if (button2_model.getTextColor() != null){
                button_confirm2.setTextColor(Color.parseColor(button2_model.getTextColor()));
            }

            if (button2_model.getBackgroundColor() != null) {
                GradientDrawable gradientDrawable = PNDUIUtils.cornerRadius(this, Color.parseColor(button2_model.getBackgroundColor()), 4);
                button_confirm2.setBackground(gradientDrawable);
            }
            button_confirm2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(button2_model.notificationName);
                    LocalBroadcastManager.getInstance(PNDZTwoButtonNoRemindActivity.this).sendBroadcast(intent);
                    PNDZTwoButtonNoRemindActivity.this.finish();
                }
            });


            final PNDAlertActivity.PNDAlertButtonModel noremind_button_model = (PNDAlertActivity.PNDAlertButtonModel) intent.getSerializableExtra("noremind_button_model");
            noremind_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, the first tap goes from false to true, shows the selected image
                    // and broadcasts isselect=true; a second tap goes back to false.
                    isselect = !isselect;
                    if (isselect){
                        noremind_imageview.setImageResource(R.mipmap.datatraffic_package_select);
                    } else {
                        noremind_imageview.setImageResource(R.mipmap.datatraffic_package_unselect);
                    }

                    Intent intent = new Intent(noremind_button_model.notificationName);
                    intent.putExtra("isselect", isselect);
                    // Unlike the buttons, the toggle does not finish the activity, so the user can
                    // still press a button afterwards.
                    LocalBroadcastManager.getInstance(PNDZTwoButtonNoRemindActivity.this).sendBroadcast(intent);
                }
            });
        }
    }
}
