/*
 * Shows the shared alert screen with a given title and body for the data-traffic card notice. It
 * then stretches the content panel to full width with 20dp side margins and start-aligns the body
 * text.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;

/**
 * 流量卡必读弹框
 */
public class PNDDataTrafficMustReadAlertActivity extends PNDAlertActivity {

    /**
     * Packs the title and content into a PNDAlertContentModel under the "content_model" extra for
     * the alert base class.
     */
    public static Intent createIntent(Context context, String title, String content) {
        Intent intent = new Intent(context, PNDDataTrafficMustReadAlertActivity.class);
        PNDAlertContentModel model = new PNDAlertContentModel();
        model.setTitle(title);
        model.setContent(content);
        intent.putExtra("content_model", model);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adjustments run after super.onCreate because the views they change are only
        // available once it has finished.
        super.onCreate(savedInstanceState);
        
        // 内容左右留边距
        LinearLayout contentLinearLayout = findViewById(com.galsalor.zhihuianfang.R.id.content_linearlayout);
        // The cast requires the content panel's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLinearLayout.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.leftMargin = PNDUIUtils.dpToPx(this, 20);
        params.rightMargin = PNDUIUtils.dpToPx(this, 20);
        contentLinearLayout.setLayoutParams(params);
        
        // 设置文本起始对齐
        textview_content.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
    }
}
