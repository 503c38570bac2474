/*
 * Shows either the user agreement or the privacy policy in a scrollable text view, chosen by the
 * boolean "privacy" extra of the starting intent.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

public class UserAgreementActivity extends BaseActivity {
    private TextView mTextView;
    private AppCompatImageView mBackView;
    /**
     * Stays false unless getExtraParams reads a true "privacy" extra, so a missing intent or extra
     * shows the user agreement.
     */
    private boolean isPrivacy;
    private AppCompatTextView toolbarTitle;

    @Override
    protected void resetPageInfo() {
        super.resetPageInfo();
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void initUIComponent() {
        mBackView = (AppCompatImageView) findView(R.id.navigation_back);
        mTextView = (TextView) findView(R.id.text_view);
        toolbarTitle = findViewById(R.id.toolbar_title);

        // Lets the text view scroll its long text by itself.
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void processLogic() {
        // The status bar is white (see getStatusBarColor), so light mode is switched on for it
        // here.
        statusBarLightMode(this);

        // Title and body are picked together, so they always describe the same document.
        if (!isPrivacy) {
            toolbarTitle.setText("用户协议");
            mTextView.setText(R.string.user_provision);
        } else {
            toolbarTitle.setText("隐私政策");
            mTextView.setText(R.string.user_privacy);
        }
    }

    @Override
    protected void setListener() {
        mBackView.setOnClickListener(view -> finish());
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            isPrivacy = intent.getBooleanExtra("privacy", false);
        }
    }
}
