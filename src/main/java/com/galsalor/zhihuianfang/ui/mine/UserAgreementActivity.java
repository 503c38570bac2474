/*
 * Displays the user agreement text in a scrollable TextView, with a back button that closes the
 * screen.
 */
package com.galsalor.zhihuianfang.ui.mine;

import android.graphics.Color;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

public class UserAgreementActivity extends BaseActivity {

    private AppCompatImageView mBackView;
    private TextView mTextView;

    /**
     * Only calls the BaseActivity version, so paging resets behave exactly as in the base class.
     */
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
        // ScrollingMovementMethod lets the TextView scroll its own text when the text is longer
        // than the view.
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
    }

    @Override
    protected void setListener() {
        mBackView.setOnClickListener(v -> finish());
    }

    @Override
    protected void getExtraParams() {

    }
}
