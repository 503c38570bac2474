/*
 * Lets the user pick a date and type an amount, then sends a basic-service renewal for one
 * terminal. The intent supplies the terminal id and a server date string, and only the part before
 * the first space is read, in yyyy-MM-dd form. The screen shows that date in the year/month/day
 * Chinese format. On confirm, the chosen date is compared with the server date to get a direction
 * flag and an absolute day count. These go to PNDTerminalRequest.set_terminal_basicservicerenew
 * together with the amount. Success broadcasts a fixed action and closes the screen, and failure
 * shows a toast.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDTwoButtonAlertActivity;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.Terminal.Request.PNDTerminalRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PNDZInputTimeAndMoneyActivity extends AppCompatActivity {

    public TextView textview_content;
    private Button button_confirm;
    private Button button_confirm2;
    private EditText money_count_edittext;
    private PNDAlertActivity.PNDAlertContentModel contentModel;
    private int TerminalId;
    private TextView time_text_view;
    private String currentDateString;


    /**
     * The displayed format is the only place the chosen date is kept. It is written by onCreate
     * and by the picker, and parsed back on confirm, so all three must use this same pattern. It
     * produces 11 characters, which passes the length checks below.
     */
    private SimpleDateFormat dateformatter_user = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Server-side format, 10 characters long, used to read the date part of currentDateString.
     */
    private SimpleDateFormat dateformatter_code = new SimpleDateFormat("yyyy-MM-dd");
    public static Intent createIntent(Context context,String title,String content)
    {
        Intent intent = new Intent(context, PNDZInputTimeAndMoneyActivity.class);

        PNDAlertActivity.PNDAlertContentModel contentModel = new PNDAlertActivity.PNDAlertContentModel();
        contentModel.setTitle(title);
        contentModel.setContent(content);
        intent.putExtra("content_model",contentModel);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galsalor.zhihuianfang.R.layout.activity_input_time_and_money);

        currentDateString = getIntent().getStringExtra("currentDateString");
        TerminalId = getIntent().getIntExtra("TerminalId", 0);
        //设置选择日期
        time_text_view = findViewById(com.galsalor.zhihuianfang.R.id.time_text_view);
        time_text_view.setOnClickListener( view -> showTime(time_text_view));
        // When the extra is missing, info_str stays null and the parse below falls back to a fixed
        // literal date.
        String[] info_arr = (currentDateString!=null ? currentDateString.split(" ") : null);
        String info_str = null;
        if(info_arr!=null && info_arr.length>0) info_str = info_arr[0];

        Date currentRemoteDate = null;
        try {
            // If the token does not parse, the display falls back to today's date instead of
            // failing.
            currentRemoteDate =  dateformatter_code.parse(info_str==null?"1991-01-01":info_str);
        } catch (ParseException e) {
            currentRemoteDate = new Date();
        }
        currentRemoteDate = currentRemoteDate!=null?currentRemoteDate:new Date();
        String showdate = dateformatter_user.format(currentRemoteDate);

        PNDLogger.logCustomMessage("showdate:"+showdate);
        time_text_view.setText(showdate);

        money_count_edittext = findViewById(com.galsalor.zhihuianfang.R.id.money_count_edittext);
        // Keeps only digits and '.', and drops a '.' when the field already holds one or when the
        // insertion point is the start. Typing "1.2.3" one character at a time gives "1.23".
        // Because dstart is checked for the whole chunk, pasting "1.5" into an empty field drops
        // its dot and gives "15".
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder stringBuilder = new StringBuilder();
                char separator = '.';
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (-1 != "0123456789.".indexOf(c)) {
                        if (separator == c) {
                            if (dest.toString().contains(".") || dstart == 0) {
                                continue;
                            }
                        }
                        stringBuilder.append(c);
                    }
                }
                // Returning a string, even an empty one, always replaces the incoming text, so
                // rejected characters simply vanish.
                return stringBuilder.toString();
            }
        };
        money_count_edittext.setFilters(new InputFilter[] {filter});
        button_confirm = findViewById(com.galsalor.zhihuianfang.R.id.button_confirm);
        PNDUIUtils.setRoundCornerBorder(button_confirm, 4, Color.parseColor("#444444"), 1, Color.parseColor("#ffffff"));
        button_confirm.setTextColor(Color.parseColor("#444444"));
        button_confirm2 = findViewById(com.galsalor.zhihuianfang.R.id.button_confirm2);
        button_confirm2.setBackground(ContextCompat.getDrawable(getApplicationContext(), com.galsalor.zhihuianfang.R.drawable.corner_4dp_blue));
        button_confirm2.setTextColor(Color.parseColor("#ffffff"));
        // Cancel closes the screen without setting a result or sending a request.
        button_confirm.setOnClickListener( view -> {finish();});
        button_confirm2.setOnClickListener( view -> {
            String dateString_user = time_text_view.getText().toString();
            // A too-short or empty date makes the click do nothing, with no message shown.
            if(TextUtils.isEmpty(dateString_user)||dateString_user.length()<10) return;
            String[] info_arr2 = (currentDateString!=null ? currentDateString.split(" ") : null);
            String info_str2 = null;
            if(info_arr2!=null && info_arr2.length>0) info_str2 = info_arr2[0];
            // Unlike onCreate, a missing or short server date string here does not fall back; the
            // renewal is skipped.
            if(TextUtils.isEmpty(info_str2)||info_str2.length()<10) return;
            Date dateforSet = null;
            Date currentRemoteDate2 = null;
            try {
                dateforSet = dateformatter_user.parse(dateString_user);
                currentRemoteDate2 = dateformatter_code.parse(info_str2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A parse failure is only printed, and the click then ends silently.
            if(dateforSet==null || currentRemoteDate2==null) return;

            // The flag is 1 only when the chosen date is strictly earlier than the server date, so
            // the same day or a later day sends 0.
            boolean RechargType = dateforSet.before(currentRemoteDate2);

            Calendar nowCalendar = Calendar.getInstance();

            // Whole days are counted by truncating the millisecond difference and then taking its
            // absolute value. For example, a chosen date 3 days after the server date gives -3 ×
            // 86400000 / 86400000 = -3, which becomes 3 with flag 0.
            int RechargeDays =  (int) ((currentRemoteDate2.getTime() - dateforSet.getTime())/(1000 * 60 * 60 * 24));
            RechargeDays = RechargeDays>0?RechargeDays:-RechargeDays;

            PNDLogger.logCustomMessage("RechargType: " +(RechargType?1:0));
            PNDLogger.logCustomMessage("RechargeDays: "+RechargeDays);

            String money_str = money_count_edittext.getText().toString();
            double RechargeMoney = 0.0;
            // An empty or unparseable amount is sent as 0.0 rather than blocking the request.
            if (!TextUtils.isEmpty(money_str)) {
                try {
                    RechargeMoney = Double.parseDouble(money_str);
                } catch (NumberFormatException e) {
                    RechargeMoney = 0.0;
                }
            }

            // The loading indicator is dismissed in both callbacks below, so every path out of the
            // request clears it.
            PNDUIUtils.showLoading(this,"",true,false);
            PNDTerminalRequest.set_terminal_basicservicerenew(RechargType?1:0, RechargeDays, RechargeMoney, TerminalId, new PNDTerminalRequest.set_terminal_basicservicerenewCallback() {
                @Override
                public void onSuccess() {
                    PNDLogger.logCustomMessage("成功");
                    PNDUIUtils.dismissLoading(PNDZInputTimeAndMoneyActivity.this);
                    // Other screens can listen for this action name to refresh after a renewal
                    // succeeds.
                    Intent intent = new Intent("pndz_set_terminal_basicservicerenew_success_notificationname");
                    sendBroadcast(intent);
                    finish();
                }

                @Override
                public void onFailure(Exception e) {
                    PNDUIUtils.dismissLoading(PNDZInputTimeAndMoneyActivity.this);
                    if(e!=null){
                        PNDLogger.logCustomMessage(e.getMessage());
                        PNDUIUtils.showToast(e.getMessage(),PNDZInputTimeAndMoneyActivity.this);
                    }else {
                        // A null exception still gets a generic error toast.
                        PNDUIUtils.showToast("请求出错",PNDZInputTimeAndMoneyActivity.this);
                    }

                }
            });

        });
        getIntent();
    }

    /**
     * Opens a date picker that starts from the date currently shown. It uses now when the text is
     * short or will not parse, because oldDate keeps its initial value when parsing throws.
     */
    private void showTime(TextView textView) {
        Date oldDate = new Date();
        String dateString_user = time_text_view.getText().toString();
        if(TextUtils.isEmpty(dateString_user)||dateString_user.length()<10) {
        }else {
            try {
                oldDate = dateformatter_user.parse(dateString_user);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(oldDate);

        OnTimeSelectListener listener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The pick is written back in the display format, which the confirm handler
                // parses.
                textView.setText(dateformatter_user.format(date));
            }
        };
        // setType is called twice, and the later call limits the wheels to year, month and day.
        TimePickerView pvTime = new TimePickerBuilder(this, listener)
                .setType(new boolean[]{true, true, true, true, true, true}) // 默认全部显示
                .setCancelText("取消") //取消按钮文字
                .setSubmitText("确定") //确认按钮文字
                .setTitleSize(20) //标题文字大小
                .setTitleText("") //标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.BLUE)//取消按钮文字颜色
                .setTitleBgColor(0xFFF3F3F3)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(endCalendar)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();

    }
}
