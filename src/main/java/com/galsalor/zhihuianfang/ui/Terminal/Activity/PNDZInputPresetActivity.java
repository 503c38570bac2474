/*
 * A dialog-style screen that collects one line of text and hands it back to the launching activity
 * through setResult instead of sending any request itself. The grey button cancels with
 * RESULT_CANCELED, and the blue button returns RESULT_OK with the trimmed text and, when it
 * parses, a numeric amount. The field's hint can be supplied by the caller through the "hint"
 * extra.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.Tool.PNDTwoButtonAlertActivity;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;

public class PNDZInputPresetActivity extends AppCompatActivity {

    public TextView textview_content;
    private Button button_confirm;
    private Button button_confirm2;
    private EditText money_count_edittext;
    private PNDAlertActivity.PNDAlertContentModel contentModel;
    private int TerminalId;
    private TextView time_text_view;
    public static Intent createIntent(Context context,String title,String content){
        Intent intent = new Intent(context, PNDZInputPresetActivity.class);

        // The title and content travel together as one PNDAlertContentModel extra under
        // "content_model".
        PNDAlertActivity.PNDAlertContentModel contentModel = new PNDAlertActivity.PNDAlertContentModel();
        contentModel.setTitle(title);
        contentModel.setContent(content);
        intent.putExtra("content_model",contentModel);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galsalor.zhihuianfang.R.layout.activity_preset_dialog);
        money_count_edittext = findViewById(com.galsalor.zhihuianfang.R.id.preset_edittext);
        button_confirm = findViewById(com.galsalor.zhihuianfang.R.id.button_confirm);
        PNDUIUtils.setRoundCornerBorder(button_confirm, 4, Color.parseColor("#444444"), 1, Color.parseColor("#ffffff"));
        button_confirm.setTextColor(Color.parseColor("#444444"));
        button_confirm2 = findViewById(com.galsalor.zhihuianfang.R.id.button_confirm2);
        button_confirm2.setBackground(ContextCompat.getDrawable(getApplicationContext(), com.galsalor.zhihuianfang.R.drawable.corner_4dp_blue));
        button_confirm2.setTextColor(Color.parseColor("#ffffff"));
        button_confirm.setOnClickListener( view -> {
            // Cancelling attaches no data Intent, so the caller's result handler receives null
            // data.
            setResult(RESULT_CANCELED);
            finish();
        });
        button_confirm2.setOnClickListener( view -> {
            String inputText = money_count_edittext.getText().toString().trim();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("input_text", inputText);
            // "input_text" is always present, even as an empty string, but "amount" is added only
            // when the trimmed text parses as a double. For example, "12.5" gives 12.5, while ""
            // or "abc" leaves the extra absent, so callers must check for it before reading it.
            if (!inputText.isEmpty()) {
                try {
                    double amount = Double.parseDouble(inputText);
                    resultIntent.putExtra("amount", amount);
                } catch (NumberFormatException e) {
                }
            }
            
            // The result must be set before finish() so that it is delivered to the caller.
            setResult(RESULT_OK, resultIntent);
            finish();
            PNDUIUtils.showLoading(this,"",true,false);
        });
        Intent getIntent = getIntent();
        if (null != getIntent){
            String getTitle = getIntent.getStringExtra("title");
            String hint = getIntent.getStringExtra("hint");
            // The layout's own hint stays in place unless the caller passes a "hint" extra.
            if(null!=hint)
                money_count_edittext.setHint(hint);;
        }
    }

}
