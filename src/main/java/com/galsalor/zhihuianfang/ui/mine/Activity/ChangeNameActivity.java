/*
 * Edits a single text value whose title and starting text come from intent extras, then saves it
 * as the user's nickname through MineRestService.modifyNickName. getExtraParams stores the extras,
 * and setListener copies them into the views. Save trims the input, rejects empty text and sends
 * the request with the app's access token. On a 200 code changeSuccess is set, and the screen
 * closes one second after the server message is shown. The finish override returns the new text
 * with RESULT_OK only after a successful save, so callers read the CONTENT extra from the result.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MineRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.ResultCodeReponse;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeNameActivity extends BaseActivity {

    /**
     * Intent keys shared with callers: TITLE and CONTENT are read on entry, and CONTENT also
     * carries the saved text back in the result.
     */
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    private AppCompatTextView tvCancel;
    private AppCompatTextView tvTitle;

    private AppCompatEditText edtContent;
    private String title, content;
    private AppCompatTextView tvSave;
    /**
     * Captured before the request is sent, so finish can return the exact text that was submitted.
     */
    private String newContent;
    /**
     * True only after the server answers with code 200; finish uses it to decide whether to report
     * RESULT_OK.
     */
    private boolean changeSuccess;
    private AppCompatImageView ivClear;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_edit;
    }

    @Override
    protected void initUIComponent() {

        tvCancel = findView(R.id.tvCancel);
        tvTitle = findView(R.id.tvTitle);
        tvSave = findView(R.id.tvSave);

        edtContent = findView(R.id.edtContent);
        ivClear = findView(R.id.ivClear);
        // Starts hidden; the TextWatcher below shows it once the field has text.
        ivClear.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String changeTitle = edtContent.getText().toString().trim();
                if(TextUtils.isEmpty(changeTitle)){
                    showToast("请输入内容");
                    return;
                }
                newContent = changeTitle;
                // Runs only for non-blank input; a value such as "  " is trimmed to empty and
                // stopped above.
                changeStoreName(changeTitle);
            }
        });

        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Toggles the clear icon on every edit, including the programmatic setText of the
                // initial content below, so prefilled text shows the icon.
                if(s.length() == 0){
                    ivClear.setVisibility(View.INVISIBLE);
                }else {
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

        // Depends on getExtraParams having already stored the extras; missing or empty extras
        // leave the layout's defaults in place.
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            edtContent.setText(content);
        }
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent != null){
            this.title = intent.getStringExtra(TITLE);
            this.content = intent.getStringExtra(CONTENT);
        }
    }

    @Override
    public void finish() {
        // Cancel and the delayed close both pass through here; without a successful save no result
        // is set, so the caller gets the default canceled result.
        if(changeSuccess){
            Intent intent = new Intent();
            intent.putExtra(CONTENT,newContent);
            setResult(RESULT_OK,intent);
        }
        super.finish();
    }

    private void changeStoreName(String newContent) {
        showLoading("操作中...", false);

        String accessToken = App.getInstance().getAccessToken();

        NetworkClient.getInstance().create(MineRestService.class).modifyNickName(accessToken, newContent).enqueue(new Callback<ResultCodeReponse>() {
            @Override
            public void onResponse(@NonNull Call<ResultCodeReponse> call, @NonNull Response<ResultCodeReponse> response) {

                dismissLoading(); //关闭加载动画
                // Drops the response if the user has already left the screen, so no toast or
                // delayed finish runs on a closing activity.
                if (ChangeNameActivity.this.isFinishing()) {
                    return;
                }

                ResultCodeReponse resultCodeReponse = response.body();
                // A missing body, such as on a non-2xx HTTP status, returns without a message, and
                // the screen stays open for another try.
                if(resultCodeReponse == null) return;

                int code = resultCodeReponse.getCode();
                String msg = resultCodeReponse.getMsg();

                if(code == 200){
                    changeSuccess = true;
                    showToast(msg);
                }else {
                    showToast(msg);
                }
                // Both success and error codes close the screen after 1000 ms so the toast can be
                // read; finish then reports a result only when changeSuccess was set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ChangeNameActivity.this.isFinishing()) {
                            return;
                        }
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(Call<ResultCodeReponse> call, Throwable t) {
                // A network failure only hides the loading dialog; no message is shown and the
                // screen stays open with the entered text.
                dismissLoading();
            }
        });
    }
}
