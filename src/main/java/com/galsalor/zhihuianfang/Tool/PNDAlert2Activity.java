/*
 * Shows a modal alert with a title, scrollable content and one button, for content that may be
 * long. createIntent packs the title, content and alignment into a serializable model on the start
 * intent. addButton then adds a button model to that same intent and registers the caller's
 * receiver with LocalBroadcastManager under the button's action name. onCreate reads both models
 * back and estimates the content height to cap the scroll area. It also styles the button, and a
 * click broadcasts the action name locally and closes the screen. addButton must be applied before
 * the intent is started, because onCreate needs both extras.
 */
package com.galsalor.zhihuianfang.Tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galsalor.zhihuianfang.R;

import java.io.Serializable;

public class PNDAlert2Activity extends AppCompatActivity {

    /**
     * Set once in onCreate from the start intent.
     */
    private PNDAlertContentModel contentModel;
    private TextView textview_title;
    public TextView textview_content;
    private Button button_confirm;
    private ScrollView content_scrollview;

    /**
     * Serializable so it can travel as an intent extra. text_align starts as
     * TEXT_ALIGNMENT_CENTER, but createIntent always overwrites it with the caller's value.
     */
    public static class PNDAlertContentModel implements Serializable {
        String title;
        String content;
        int text_align = View.TEXT_ALIGNMENT_CENTER;

        public int getText_align() {
            return text_align;
        }

        public void setText_align(int text_align) {
            this.text_align = text_align;
        }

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
     * addButton sets only title and notificationName. When a color field is null or empty,
     * onCreate falls back to its default colors.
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
     * Stores the model under "content_model", the key onCreate reads back. The caller still has to
     * add a button with addButton before starting the intent.
     */
    public static Intent createIntent(Context context, String title, String content, int text_align) {
        Intent intent = new Intent(context, PNDAlert2Activity.class);

        PNDAlertContentModel contentModel = new PNDAlertContentModel();
        contentModel.setTitle(title);
        contentModel.setContent(content);
        contentModel.setText_align(text_align);

        intent.putExtra("content_model", contentModel);

        return intent;
    }

    /**
     * Stores the button model under "button_model" and registers receiver for an action equal to
     * notificationName, which is the action the click broadcasts. Returns the same receiver so the
     * caller can later unregister it from LocalBroadcastManager. Calling this twice on one intent
     * replaces the button model, since the key is the same, but leaves both receivers registered.
     */
    public static BroadcastReceiver addButton(Context context, Intent startIntent, String buttonTitle, String notificationName, BroadcastReceiver receiver) {

        PNDAlertButtonModel buttonModel = new PNDAlertButtonModel();
        buttonModel.setTitle(buttonTitle);
        buttonModel.setNotificationName(notificationName);
        startIntent.putExtra("button_model", buttonModel);

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(notificationName));
        return receiver;
    }

    /**
     * Estimates, in pixels, how tall str will be at fontSize when wrapped to viewWidth. If the
     * text fits on one line, fontSize itself is returned as the height. Example: 900 px of text in
     * a 1080 px width returns fontSize with no layout built. Wider text is laid out with
     * StaticLayout (spacing multiplier 1, extra 0, no font padding) and the layout's height is
     * returned. str must be non-null.
     */
    public float heightForWidth(String str, float viewWidth, float fontSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(fontSize);
        float textWidth = textPaint.measureText(str);

        if (textWidth > viewWidth) {
            StaticLayout layout = new StaticLayout(str, textPaint,(int)viewWidth,  Layout.Alignment.ALIGN_NORMAL,1,0,false);
            float height = (float)Math.ceil(layout.getHeight());
            return height;
        }
        return fontSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pndalert2);

        textview_title = findViewById(R.id.textview_title);
        textview_content = findViewById(R.id.textview_content);
        button_confirm = findViewById(R.id.button_confirm);
        content_scrollview = findViewById(R.id.content_scrollview);

        // 获取传递过来的Intent
        Intent intent = getIntent();
        if (intent != null){
            // Both extras are required. If either is absent, its model is null and the getter
            // calls below throw.
            contentModel = (PNDAlertContentModel)intent.getSerializableExtra("content_model");
            PNDAlertButtonModel buttonModel = (PNDAlertButtonModel)intent.getSerializableExtra("button_model");

            // 标题
            textview_title.setText(contentModel.getTitle());
            // A null or empty title removes the title view with GONE, so it takes no space.
            if (contentModel.getTitle() == null || contentModel.getTitle().equals("")) {
                textview_title.setVisibility(View.GONE);
            }
            // 内容
            String content = contentModel.getContent();
            // Despite the variable name this is a height in pixels, measured against the full
            // screen width. The next line converts it to dp.
            float textWidth = heightForWidth(content, PNDUIUtils.getScreenWidthPx(this), textview_content.getTextSize());
            int textHeight = PNDUIUtils.pxToDp(PNDAlert2Activity.this, (int)textWidth);

            // The cap is the screen height in dp minus 300. Example: on an 800 dp screen the cap
            // is 500. Taller content fixes the scroll view at 500 dp, converted back to px;
            // shorter content leaves its layout height as is. The cast needs the scroll view's
            // parent to be a LinearLayout.
            int maxHeight = PNDUIUtils.getScreenHeightDp(this) - 300;
            if (textHeight > maxHeight) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content_scrollview.getLayoutParams();
                layoutParams.height = PNDUIUtils.dpToPx(this, maxHeight);
                content_scrollview.setLayoutParams(layoutParams);
            }

            textview_content.setText(content);
            textview_content.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            textview_content.setTextAlignment(contentModel.getText_align());

            // 按钮
            button_confirm.setText(buttonModel.getTitle());


            // The same color fills the button and draws its border, with the values 4 and 1 passed
            // to setRoundedBorder. An absent color falls back to #4084F3. A non-empty but
            // malformed color string makes Color.parseColor throw.
            if (buttonModel.getBackgroundColor() == null || buttonModel.getBackgroundColor().equals("")) {
                PNDUIUtils.setRoundedBorder(button_confirm, 4, Color.parseColor("#4084F3"), 1, Color.parseColor("#4084F3"));
            }
            else {
                PNDUIUtils.setRoundedBorder(button_confirm, 4, Color.parseColor(buttonModel.getBackgroundColor()), 1, Color.parseColor(buttonModel.getBackgroundColor()));
            }
            // Text color defaults to white when none is given.
            if (buttonModel.getTextColor() == null || buttonModel.getTextColor().equals("")) {
                button_confirm.setTextColor(Color.parseColor("#ffffff"));
            }
            else {
                button_confirm.setTextColor(Color.parseColor(buttonModel.getTextColor()));
            }

            button_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The action string equals the IntentFilter registered in addButton. Only
                    // receivers registered with this process's LocalBroadcastManager get it, and
                    // the screen closes right after sending.
                    Intent intent = new Intent(buttonModel.notificationName);
                    LocalBroadcastManager.getInstance(PNDAlert2Activity.this).sendBroadcast(intent);

                    finish();
                }
            });
        }
    }
}
