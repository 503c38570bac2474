/*
 * Edits one line of text, the user nickname, and hands the new value back to the caller.
 * getExtraParams reads the title and initial text from intent extras, and setListener wires
 * cancel, save and the clear icon before filling the views, so the extras must be read first. Save
 * sends the trimmed text through modifyNickName, records success in changeSuccess, and closes the
 * screen one second after any server reply. The overridden finish turns that flag into a RESULT_OK
 * result that carries newContent.
 */
package com.galsalor.zhihuianfang.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MineRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.common.http.RetrofitUtil;
import com.galsalor.zhihuianfang.model.ResultCodeReponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改用户昵称
 */
public class ChangeNameActivity extends BaseActivity {
    public static final String TITLE = "title";
    /**
     * Key used both for the incoming initial text and for the edited value in the returned result
     * intent.
     */
    public static final String CONTENT = "content";
    private AppCompatTextView tvCancel;
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvSave;
    private AppCompatEditText edtContent;
    private AppCompatImageView ivClear;
    private String title, content;
    /**
     * Set only when the server replies with code 200; finish reads it, so once it is set, cancel
     * also returns RESULT_OK.
     */
    private boolean changeSuccess;
    /**
     * Captured at save time, before the request is sent, so the result holds exactly the text that
     * was sent.
     */
    private String newContent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_edit;
    }

    @Override
    protected void initUIComponent() {
        tvCancel = (AppCompatTextView) findView(R.id.tvCancel);
        tvTitle = (AppCompatTextView) findView(R.id.tvTitle);
        tvSave = (AppCompatTextView) findView(R.id.tvSave);
        edtContent = (AppCompatEditText) findView(R.id.edtContent);
        ivClear = (AppCompatImageView) findView(R.id.ivClear);
        ivClear.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(ChangeNameActivity.this);
    }

    @Override
    protected void setListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeNameActivity.this.finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and is rejected with a toast; for example,
                // " Tom " is sent as "Tom".
                String val = edtContent.getText().toString().trim();
                if (TextUtils.isEmpty(val)) {
                    showToast("请输入内容");
                    return;
                }
                newContent = val;
                changeStoreName(val);
            }
        });
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear icon visible only while there is text to clear.
                if (s.length() == 0) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtContent.setText("");
                ivClear.setVisibility(View.INVISIBLE);
            }
        });

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        // Runs after the watcher has been added, so prefilled text also makes the clear icon
        // visible.
        if (!TextUtils.isEmpty(content)) {
            edtContent.setText(content);
        }
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(TITLE);
            content = intent.getStringExtra(CONTENT);
        }
    }

    @Override
    public void finish() {
        // With no successful change no result is set, so the caller gets the default canceled
        // result.
        if (changeSuccess) {
            //修改成功
            Intent i = new Intent();
            i.putExtra(CONTENT, newContent);
            setResult(Activity.RESULT_OK, i);
        }

        super.finish();
    }

    //修改用户昵称
    private void changeStoreName(String name) {
        showLoading("操作中...", false);
        String token = App.getInstance().getAccessToken();
        Call<ResultCodeReponse> call = RetrofitUtil.getInstance().create(MineRestService.class).modifyNickName(token, name);
        call.enqueue(new Callback<ResultCodeReponse>() {
            @Override
            public void onResponse(Call<ResultCodeReponse> call, Response<ResultCodeReponse> response) {
                dismissLoading();
                // The loading dialog is dismissed before this check so it never stays up; a
                // closing activity then gets no toast and no delayed finish.
                if (isFinishing()) {
                    return;
                }

                ResultCodeReponse codeReponse = response.body();
                // A null body returns before the delayed close is scheduled, so the screen stays
                // open and the user can save again.
                if (codeReponse == null) {
                    return;
                }
                int code = codeReponse.getCode();
                String msg = codeReponse.getMsg();
                if (code == 200) {
                    changeSuccess = true;
                    showToast(msg);
                } else {
                    showToast(msg);
                }

                // The one-second delay lets the server's message toast be seen before finish
                // reports the result; the isFinishing check skips it if the user has already left.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }

                        ChangeNameActivity.this.finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(Call<ResultCodeReponse> call, Throwable t) {
                // A network failure only hides the loading dialog, and the screen stays open with
                // the typed text.
                dismissLoading();
            }
        });
    }
}
