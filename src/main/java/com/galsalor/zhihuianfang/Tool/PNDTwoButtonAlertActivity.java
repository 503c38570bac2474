/*
 * Shows a dialog-style screen with a title, a content text and two buttons, built from values a
 * caller packs into the launching Intent. The caller builds the Intent with createIntent, adds
 * each button with addButton1 and addButton2, and then starts the activity. The addButton methods
 * also register the caller's receiver for that button's action name. On a tap, the button's
 * listener sends a local broadcast whose action is that name and closes the screen, so the
 * caller's receiver learns which button was chosen.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galsalor.zhihuianfang.R;

public class PNDTwoButtonAlertActivity extends AppCompatActivity {

    /**
     * onCreate hides this view when the content model's title is null or empty, leaving the
     * content text alone.
     */
    private TextView textview_title;
    public TextView textview_content;

    private Button button_confirm;
    private Button button_confirm2;

    /**
     * onCreate reads this back from the "content_model" extra; only its title and content are
     * used.
     */
    private PNDAlertActivity.PNDAlertContentModel contentModel;

    /**
     * Puts a new content model under "content_model" in a fresh Intent aimed at this activity. Add
     * both button extras before starting the Intent, because onCreate reads both button models and
     * dereferences them.
     */
    public static Intent createIntent(Context context,String title, String content) {
        Intent intent = new Intent(context, PNDTwoButtonAlertActivity.class);

        // 创建 PNDAlertContentModel 并存入 Intent
        PNDAlertActivity.PNDAlertContentModel contentModel = new PNDAlertActivity.PNDAlertContentModel();
        contentModel.setTitle(title);
        contentModel.setContent(content);

        intent.putExtra("content_model", contentModel);
        return intent;
    }

    /**
     * Stores a button model with only a title and an action name under "button_model", so the
     * first button keeps its layout colours. It then registers the receiver with
     * LocalBroadcastManager for exactly that action. The receiver comes back unchanged so the
     * caller can keep it for unregisterDialogReceivers. A second call replaces the stored model,
     * but the earlier receiver stays registered.
     */
    public static BroadcastReceiver addButton1(Context context,Intent intent,String title,String notificationName,BroadcastReceiver broadcastReceiver) {
        // 创建 PNDAlertButtonModel 并存入 Intent
        PNDAlertActivity.PNDAlertButtonModel buttonModel = new PNDAlertActivity.PNDAlertButtonModel();
        buttonModel.setTitle(title);
        buttonModel.setNotificationName(notificationName);

        intent.putExtra("button_model", buttonModel);

        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter(notificationName));
        return broadcastReceiver;
    }

    /**
     * Same as the short overload, but also stores colour strings for the text, fill and border.
     * onCreate passes each one to Color.parseColor, so they must be in a form it accepts, such as
     * "#RRGGBB" or "#AARRGGBB". A border colour only takes effect when a background colour is also
     * given.
     */
    public static BroadcastReceiver addButton1(Context context,Intent intent,String title,
                                               String textColor,
                                               String backgroundColor,
                                               String borderColor,
                                               String notificationName,BroadcastReceiver broadcastReceiver) {
        // 创建 PNDAlertButtonModel 并存入 Intent
        PNDAlertActivity.PNDAlertButtonModel buttonModel = new PNDAlertActivity.PNDAlertButtonModel();
        buttonModel.setTitle(title);
        buttonModel.setTextColor(textColor);
        buttonModel.setBackgroundColor(backgroundColor);
        buttonModel.setBorderColor(borderColor);
        buttonModel.setNotificationName(notificationName);

        intent.putExtra("button_model", buttonModel);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter(notificationName));

        return broadcastReceiver;
    }

    /**
     * Second-button counterpart of addButton1, storing its model under "button2_model". Give each
     * button its own action name: the broadcast carries only the action, so that name is the only
     * way the caller can tell the taps apart.
     */
    public static BroadcastReceiver addButton2(Context context, Intent intent, String title, String notificationName, BroadcastReceiver broadcastReceiver) {
        // 创建 PNDAlertButtonModel 并存入 Intent
        PNDAlertActivity.PNDAlertButtonModel buttonModel = new PNDAlertActivity.PNDAlertButtonModel();
        buttonModel.setTitle(title);
        buttonModel.setNotificationName(notificationName);

        intent.putExtra("button2_model", buttonModel);

        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter(notificationName));
        return broadcastReceiver;
    }

    /**
     * Colour overload for the second button. It takes no border colour, so when a background
     * colour is set, onCreate gives this button the plain filled drawable with 4dp corners.
     */
    public static BroadcastReceiver addButton2(Context context, Intent intent, String title,
                                               String textColor,
                                               String backgroundColor,
                                               String notificationName, BroadcastReceiver broadcastReceiver) {
        // 创建 PNDAlertButtonModel 并存入 Intent
        PNDAlertActivity.PNDAlertButtonModel buttonModel = new PNDAlertActivity.PNDAlertButtonModel();
        buttonModel.setTitle(title);
        buttonModel.setTextColor(textColor);
        buttonModel.setBackgroundColor(backgroundColor);
        buttonModel.setNotificationName(notificationName);

        intent.putExtra("button2_model", buttonModel);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter(notificationName));
        return broadcastReceiver;
    }

    /**
     * Unregisters each non-null receiver from LocalBroadcastManager. Call it from every button's
     * receiver with both receivers of the dialog, so whichever button fires, neither stays
     * registered.
     */
    public static void unregisterDialogReceivers(Context context, BroadcastReceiver... receivers) {
        // getInstance returns the same app-wide manager the addButton methods registered with, so
        // the receivers are found here.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        for (BroadcastReceiver receiver : receivers) {
            // Null entries are skipped, so a caller may pass a receiver it never created.
            if (receiver != null) {
                manager.unregisterReceiver(receiver);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the four ids looked up below.
        setContentView(R.layout.activity_pndalert_two_button);

        textview_title = findViewById(R.id.textview_title);
        textview_content = findViewById(R.id.textview_content);
        button_confirm = findViewById(R.id.button_confirm);
        button_confirm2 = findViewById(R.id.button_confirm2);


        Intent intent = getIntent();
        // When there is no Intent, all setup is skipped and the layout's default texts stay on
        // screen.
        if (intent != null) {

            contentModel = (PNDAlertActivity.PNDAlertContentModel) intent.getSerializableExtra("content_model");
            PNDAlertActivity.PNDAlertButtonModel buttonModel = (PNDAlertActivity.PNDAlertButtonModel) intent.getSerializableExtra("button_model");

            textview_title.setText(contentModel.getTitle());
            // A null or empty title sets the title view to GONE so it takes no space.
            if (contentModel.getTitle() == null || contentModel.getTitle().equals("")) {
                textview_title.setVisibility(View.GONE);
            }
            textview_content.setText(contentModel.getContent());

            button_confirm.setText(buttonModel.getTitle());

            // A null colour leaves the layout's own styling. A non-null string that
            // Color.parseColor cannot read throws here and stops onCreate.
            if (buttonModel.getTextColor() != null) {
                button_confirm.setTextColor(Color.parseColor(buttonModel.getTextColor()));
            }

            if (buttonModel.getBackgroundColor() != null) {
                if (buttonModel.getBorderColor()== null) {
                    // Without a border colour the button gets a solid fill with 4dp corners. With
                    // one, it also gets a stroke of width 1, which setStroke reads as 1 pixel.
                    GradientDrawable gradientDrawable = PNDUIUtils.cornerRadius(this, Color.parseColor(buttonModel.getBackgroundColor()), 4);
                    button_confirm.setBackground(gradientDrawable);
                } else {
                    GradientDrawable gradientDrawable = PNDUIUtils.cornerRadius(this, 4, Color.parseColor(buttonModel.getBorderColor()), 1, Color.parseColor(buttonModel.getBackgroundColor()));
                    button_confirm.setBackground(gradientDrawable);
                }
            }


            // The broadcast is sent before finish, so the caller's receiver hears the choice as
            // the screen closes. The listener uses the model captured from the Intent.
            button_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PNDLogger.logCustomMessage("PNDTwoButtonAlertActivity");

                    // This Intent carries only the action, and the receiver registered by
                    // addButton1 for that name is the one that gets it.
                    Intent intent = new Intent(buttonModel.notificationName);
                    LocalBroadcastManager.getInstance(PNDTwoButtonAlertActivity.this).sendBroadcast(intent);
                    PNDTwoButtonAlertActivity.this.finish(); // 关闭当前 Activity
                }
            });

            // Read separately from the first model and styled by the same rules.
            PNDAlertActivity.PNDAlertButtonModel button2Model = (PNDAlertActivity.PNDAlertButtonModel) intent.getSerializableExtra("button2_model");
            button_confirm2.setText(button2Model.getTitle());
            if (button2Model.getTextColor() != null) {
                button_confirm2.setTextColor(Color.parseColor(button2Model.getTextColor()));
            }
            if (button2Model.getBackgroundColor() != null) {
                if (button2Model.getBorderColor() == null) {
                    GradientDrawable gradientDrawable = PNDUIUtils.cornerRadius(this, Color.parseColor(button2Model.getBackgroundColor()), 4);
                    button_confirm2.setBackground(gradientDrawable);
                } else {
                    GradientDrawable gradientDrawable = PNDUIUtils.cornerRadius(this, 4, Color.parseColor(button2Model.getBorderColor()), 1, Color.parseColor(button2Model.getBackgroundColor()));
                    button_confirm2.setBackground(gradientDrawable);
                }
            }
            button_confirm2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PNDLogger.logCustomMessage("PNDTwoButtonAlertActivity");

                    // Same send-then-finish order as the first button, using the second button's
                    // action name.
                    Intent intent = new Intent(button2Model.notificationName);
                    LocalBroadcastManager.getInstance(PNDTwoButtonAlertActivity.this).sendBroadcast(intent);
                    PNDTwoButtonAlertActivity.this.finish(); // 关闭当前 Activity
                }
            });
        }
    }
}
