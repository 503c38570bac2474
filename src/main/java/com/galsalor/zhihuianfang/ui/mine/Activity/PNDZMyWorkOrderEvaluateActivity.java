/*
 * Lets the user rate a work order with one to five stars and an optional text, then submit it. The
 * order's number and title arrive as intent extras in onCreate and are shown by initView. The star
 * taps record the rating in Evaluate, which the commit button checks before calling
 * PNDZMyWorkOrderRequest. On success the screen broadcasts the work number and closes after a
 * delay; on failure it stays open with a toast.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.mine.Request.PNDZMyWorkOrderRequest;

public class PNDZMyWorkOrderEvaluateActivity extends AppCompatActivity {

    private TitleBar mTitleBar;

    private LinearLayout commit_linearlayout;
    private ImageView star_1_imageview, star_2_imageview, star_3_imageview, star_4_imageview, star_5_imageview;
    private TextView state_label;

    /**
     * Read from the launching intent; WorkNumber identifies the order in the request and in the
     * success broadcast, and both are shown in the header labels.
     */
    private String WorkNumber, WorkTitle;

    private TextView order_numb_value_label, order_name_value_label;
    private EditText evaluate_content_edittext;

    /**
     * Holds 0 until a star is tapped and 1 to 5 afterwards; the commit handler refuses to submit
     * while it is 0.
     */
    private int Evaluate = 0;// 0->未选择 1->非常差 2->较差  3->一般 4->满意  5->非常满意

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pndzmy_work_order_evaluate);
        // 获取传递过来的WorkNumber
        Intent intent = getIntent();
        // The extras must be read before initView, because initView writes WorkNumber and
        // WorkTitle into the labels right away.
        WorkNumber = intent.getStringExtra("WorkNumber");
        WorkTitle = intent.getStringExtra("WorkTitle");
        initView();
        initListener();
    }

    private void initListener() {

        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });

        // 星级评级
        star_1_imageview.setOnClickListener(v -> {
            star_1_imageview.setImageResource(R.mipmap.start_select);
            star_2_imageview.setImageResource(R.mipmap.start_unselect);
            star_3_imageview.setImageResource(R.mipmap.start_unselect);
            star_4_imageview.setImageResource(R.mipmap.start_unselect);
            star_5_imageview.setImageResource(R.mipmap.start_unselect);
            state_label.setText("非常差");
            Evaluate = 1;
        });
        star_2_imageview.setOnClickListener(v -> {
            star_1_imageview.setImageResource(R.mipmap.start_select);
            star_2_imageview.setImageResource(R.mipmap.start_select);
            star_3_imageview.setImageResource(R.mipmap.start_unselect);
            star_4_imageview.setImageResource(R.mipmap.start_unselect);
            star_5_imageview.setImageResource(R.mipmap.start_unselect);
            state_label.setText("较差");
            Evaluate = 2;
        });
        star_3_imageview.setOnClickListener(v -> {
            star_1_imageview.setImageResource(R.mipmap.start_select);
            star_2_imageview.setImageResource(R.mipmap.start_select);
            star_3_imageview.setImageResource(R.mipmap.start_select);
            star_4_imageview.setImageResource(R.mipmap.start_unselect);
            star_5_imageview.setImageResource(R.mipmap.start_unselect);
            state_label.setText("一般");
            Evaluate = 3;
        });
        star_4_imageview.setOnClickListener(v -> {
            star_1_imageview.setImageResource(R.mipmap.start_select);
            star_2_imageview.setImageResource(R.mipmap.start_select);
            star_3_imageview.setImageResource(R.mipmap.start_select);
            star_4_imageview.setImageResource(R.mipmap.start_select);
            star_5_imageview.setImageResource(R.mipmap.start_unselect);
            state_label.setText("满意");
            Evaluate = 4;
        });
        star_5_imageview.setOnClickListener(v -> {
            star_1_imageview.setImageResource(R.mipmap.start_select);
            star_2_imageview.setImageResource(R.mipmap.start_select);
            star_3_imageview.setImageResource(R.mipmap.start_select);
            star_4_imageview.setImageResource(R.mipmap.start_select);
            star_5_imageview.setImageResource(R.mipmap.start_select);
            state_label.setText("非常满意");
            Evaluate = 5;
        });

        // 评价内容
        commit_linearlayout.setOnClickListener(v -> {
            // Only the star rating is required. The text may be left empty and is sent as whatever
            // the EditText holds.
            if (Evaluate == 0) {
                PNDUIUtils.showToast("请对当前工单进行星级评价后提交", PNDZMyWorkOrderEvaluateActivity.this);
                return;
            }
            String evaluate_content = String.valueOf(evaluate_content_edittext.getText());
            // 调用评价的相关接口
            PNDUIUtils.showLoading(PNDZMyWorkOrderEvaluateActivity.this, "", true, false);
            // Sends the work number, the 1–5 rating and the text together in one request; the
            // outcome comes back through the callback.
            PNDZMyWorkOrderRequest.evaluate_my_work_order_With_WorkNumber(WorkNumber, Evaluate, evaluate_content, new PNDZMyWorkOrderRequest.evaluate_my_work_order_With_WorkNumber_Callback() {
                @Override
                public void onSuccess() {
                    PNDUIUtils.dismissLoading(PNDZMyWorkOrderEvaluateActivity.this);
                    PNDUIUtils.showToast("评价成功", PNDZMyWorkOrderEvaluateActivity.this);
                    // 发送评价成功的广播
                    Intent intent = new Intent("evaluate_my_work_order_success");
                    intent.putExtra("WorkNumber", WorkNumber);
                    sendBroadcast(intent);

                    // 延时2秒 再关闭当前界面
                    new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 2000);

                }

                @Override
                public void onFailure(Exception e) {
                    // Logs the failure, then removes the loading dialog and shows the exception's
                    // message as a toast; the screen stays open so the user can submit again.
                    PNDLogger.logCustomMessage("PNDZMyWorkOrderActivity.loadData()" + e.getMessage());
                    PNDUIUtils.dismissLoading(PNDZMyWorkOrderEvaluateActivity.this);
                    if (e != null) {
                        PNDUIUtils.showToast(e.getMessage(), PNDZMyWorkOrderEvaluateActivity.this);
                    } else {
                        PNDUIUtils.showToast("请求出错", PNDZMyWorkOrderEvaluateActivity.this);
                    }
                }
            });
        });

    }

    /**
     * Looks up every view, styles the commit button's rounded border, and fills the order labels
     * from the extras read in onCreate.
     */
    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        commit_linearlayout = findViewById(R.id.commit_linearlayout);
        PNDUIUtils.setRoundCornerBorder(commit_linearlayout, 4, Color.parseColor("#FF4084F3"), 1, Color.parseColor("#FF4084F3"));
        star_1_imageview = findViewById(R.id.star_1_imageview);
        star_2_imageview = findViewById(R.id.star_2_imageview);
        star_3_imageview = findViewById(R.id.star_3_imageview);
        star_4_imageview = findViewById(R.id.star_4_imageview);
        star_5_imageview = findViewById(R.id.star_5_imageview);
        state_label = findViewById(R.id.state_label);
        order_numb_value_label = findViewById(R.id.order_numb_value_label);
        order_numb_value_label.setText(WorkNumber);
        order_name_value_label = findViewById(R.id.order_name_value_label);
        order_name_value_label.setText(WorkTitle);
        evaluate_content_edittext = findViewById(R.id.evaluate_content_edittext);
    }
}
