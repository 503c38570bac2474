/*
 * Shows a modal alert with a title, content and one button that reports its click by local
 * broadcast. It follows the same flow as PNDAlert2Activity, without text alignment or height
 * capping. createIntent stores the title and content. addButton adds the button model and
 * registers a receiver under the button's action name. onCreate fills the views, and a click
 * broadcasts that action and finishes. Its nested models are separate classes from
 * PNDAlert2Activity's, so an intent built with one activity's helpers will fail the casts in the
 * other's onCreate.
 */
package com.galsalor.zhihuianfang.Tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galsalor.zhihuianfang.R;

import java.io.Serializable;

public class PNDAlertActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate from the "content_model" extra.
     */
    private PNDAlertContentModel contentModel;
    private TextView textview_title;
    public TextView textview_content;
    private Button button_confirm;

    /**
     * Only title and content; content is shown as is, with the layout's own alignment.
     */
    public static class PNDAlertContentModel implements Serializable {
        String title;
        String content;

        public PNDAlertContentModel() {

        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * addButton fills only title and notificationName. Null or empty colors make onCreate use its
     * defaults.
     */
    public static class PNDAlertButtonModel implements Serializable {
        String title;
        String notificationName;
        String textColor;
        String backgroundColor;
        String borderColor;

        public PNDAlertButtonModel() {

        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNotificationName() {
            return notificationName;
        }

        public void setNotificationName(String notificationName) {
            this.notificationName = notificationName;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }
    }

    /**
     * The model goes under "content_model". A button must still be added with addButton, because
     * onCreate reads "button_model" without a null check.
     */
    public static Intent createIntent(Context context, String title, String content) {
        Intent intent = new Intent(context, PNDAlertActivity.class);

        PNDAlertContentModel contentModel = new PNDAlertContentModel();
        contentModel.setTitle(title);
        contentModel.setContent(content);

        intent.putExtra("content_model", contentModel);

        return intent;
    }

    /**
     * Stores the button model on the start intent and registers receiver for the action
     * notificationName, the same string the click sends. Returns the receiver so the caller can
     * unregister it later. A second call on the same intent overwrites the stored button model,
     * while the earlier receiver stays registered.
     */
    public static BroadcastReceiver addButton(Context context, Intent startIntent, String buttonTitle, String notificationName, BroadcastReceiver receiver) {

        PNDAlertButtonModel buttonModel = new PNDAlertButtonModel();
        buttonModel.setTitle(buttonTitle);
        buttonModel.setNotificationName(notificationName);
        startIntent.putExtra("button_model", buttonModel);

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(notificationName));
        return receiver;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pndalert);

        textview_title = findViewById(R.id.textview_title);
        textview_content = findViewById(R.id.textview_content);
        button_confirm = findViewById(R.id.button_confirm);

        // 获取传递过来的Intent
        Intent intent = getIntent();
        if (intent != null){
            // Both casts need extras made by this class's own helpers. A missing extra gives null,
            // and the calls below then throw.
            contentModel = (PNDAlertContentModel)intent.getSerializableExtra("content_model");
            PNDAlertButtonModel buttonModel = (PNDAlertButtonModel)intent.getSerializableExtra("button_model");

            // 标题
            textview_title.setText(contentModel.getTitle());
            // Null or empty titles hide the view entirely.
            if (contentModel.getTitle() == null || contentModel.getTitle().equals("")) {
                textview_title.setVisibility(View.GONE);
            }
            // 内容
            textview_content.setText(contentModel.getContent());

            // 按钮
            button_confirm.setText(buttonModel.getTitle());


            // One color serves as both fill and border, with the values 4 and 1 passed to
            // setRoundedBorder. It falls back to #4084F3 when the model has none. A malformed
            // string makes Color.parseColor throw.
            if (buttonModel.getBackgroundColor() == null || buttonModel.getBackgroundColor().equals("")) {
                PNDUIUtils.setRoundedBorder(button_confirm, 4, Color.parseColor("#4084F3"), 1, Color.parseColor("#4084F3"));
            }
            else {
                PNDUIUtils.setRoundedBorder(button_confirm, 4, Color.parseColor(buttonModel.getBackgroundColor()), 1, Color.parseColor(buttonModel.getBackgroundColor()));
            }
            // The text color falls back to white.
            if (buttonModel.getTextColor() == null || buttonModel.getTextColor().equals("")) {
                button_confirm.setTextColor(Color.parseColor("#ffffff"));
            }
            else {
                button_confirm.setTextColor(Color.parseColor(buttonModel.getTextColor()));
            }

            button_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The broadcast action matches the filter from addButton, so the caller's
                    // receiver runs. The alert then finishes itself.
                    Intent intent = new Intent(buttonModel.notificationName);
                    LocalBroadcastManager.getInstance(PNDAlertActivity.this).sendBroadcast(intent);

                    finish();
                }
            });
        }
    }
}
