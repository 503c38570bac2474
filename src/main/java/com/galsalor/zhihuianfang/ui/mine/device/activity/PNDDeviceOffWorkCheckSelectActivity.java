/*
 * Lets the user choose an off-duty check interval in minutes for one device and saves it to the
 * server. The picker wheel is taken out of the library's dialog and placed in this screen's
 * layout, and the second entry enables a text box for a custom value. Confirm makes the picker
 * report its selection. The selection handler checks any custom value, sends the minutes with the
 * device id, and returns the saved value as OffDutyNumber in the result intent.
 */
package com.galsalor.zhihuianfang.ui.mine.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.device.Request.PNDDeviceInfoRequest;
import com.galsalor.zhihuianfang.ui.mine.upgrade.Request.PNDDeviceUpgradeRequest;

import java.util.Arrays;
import java.util.List;

public class PNDDeviceOffWorkCheckSelectActivity extends BaseActivity {
    /**
     * keys and values are parallel arrays indexed by picker position. Index 0 means off (0), index
     * 1 is the custom entry whose value is replaced by the typed number, and index 2 onward are
     * fixed minute counts.
     */
    private String[] keys = {"关闭","自定义时间", "1分钟", "3分钟", "5分钟", "10分钟", "20分钟", "30分钟", "40分钟", "50分钟", "60分钟"};
    private int[] values = {0,1, 1, 3, 5, 10, 20, 30, 40, 50, 60};
    private OptionsPickerView<String> result;
    private EditText custom_value_editText;
    private RelativeLayout content_view_rl;
    /**
     * Device to update, read from the launching intent; it defaults to 0 when the extra is
     * missing.
     */
    private int EquipmentId = 0;
    /**
     * Current interval passed in by the caller; used only to preselect a picker row.
     */
    private int OffDutyNumber=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        EquipmentId = intent.getIntExtra("EquipmentId",0);
        OffDutyNumber = getIntent().getIntExtra("OffDutyNumber",0);
        // These lookups run right after super.onCreate, so the layout from getLayoutResId must
        // already be in place by then.
        LinearLayout content_view_ll =findViewById(R.id.content_view_ll);
        // Tapping the outer area closes the screen without saving, like dismissing a dialog.
        content_view_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.content_view_ll) {
                    finish();
                }
            }
        });

        Button btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });

        Button btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // returnData makes the picker call the onOptionsSelect handler below with the
                // current wheel position; without a confirm, nothing is saved.
                result.returnData();
            }
        });

        content_view_rl=findViewById(R.id.content_view_rl);
        custom_value_editText = findViewById(R.id.custom_value_editText);
        FrameLayout picker_container = findViewById(R.id.picker_container);
        OptionsPickerBuilder optionsPickerBuilder = new OptionsPickerBuilder(PNDDeviceOffWorkCheckSelectActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Log.i("PNDDeviceOffWorkCheckSelectActivityonOptionsSelectonOptionsSelect","onOptionsSelect: "+options1);
                // Fixed entries take their minutes straight from values; for example, position 5
                // sends 10.
                int time_value=values[options1];
                // The custom entry must hold digits only and parse to a value from 1 to 1440. "0"
                // shows the minimum toast and "1500" the maximum toast. A digit string too long
                // for an int fails to parse and also shows the maximum toast, while "-5" or "1.5"
                // fail isNumeric.
                if(options1==1)
                {
                    String edit_value =custom_value_editText.getText().toString();
                    if(edit_value!=null&&edit_value.length()>0)
                    {
                        if(isNumeric(edit_value))
                        {
                            try {
                                time_value=Integer.parseInt(edit_value);
                            } catch (NumberFormatException e) {
                                // too many digits to fit in an int
                                CommonUtil.showToast(PNDDeviceOffWorkCheckSelectActivity.this,"时间最多为1440分钟");
                                return;
                            }
                            if(time_value<=0)
                            {
                                CommonUtil.showToast(PNDDeviceOffWorkCheckSelectActivity.this,"时间最小为1分钟");
                                return;
                            }
                            else if (time_value > 1440) {
                                CommonUtil.showToast(PNDDeviceOffWorkCheckSelectActivity.this,"时间最多为1440分钟");
                                return;
                            }
                        }
                        else {
                            CommonUtil.showToast(PNDDeviceOffWorkCheckSelectActivity.this,"请输入正确的数字");
                            return;
                        }

                    }
                    else {
                        CommonUtil.showToast(PNDDeviceOffWorkCheckSelectActivity.this,"请输入自定义的时间");
                        return;
                    }
                }
                showLoading();
                // Copied into a local that is never reassigned, because the anonymous callback
                // cannot read time_value, which is reassigned above.
                int finalTime_value=time_value;
                PNDDeviceInfoRequest.editdeviceoffduty(EquipmentId, time_value, new PNDDeviceUpgradeRequest.PNDZDeviceUpgradeCallback() {
                    @Override
                    public void onSuccess(String info) {
                        dismissLoading();
                        CommonUtil.showToast(PNDDeviceOffWorkCheckSelectActivity.this,"设置成功");

                        // 创建Intent并设置结果码
                        Intent resultIntent = new Intent();
                        // The caller reads OffDutyNumber from this result to show the new
                        // interval.
                        resultIntent.putExtra("OffDutyNumber",finalTime_value);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissLoading();
                        CommonUtil.showToast(PNDDeviceOffWorkCheckSelectActivity.this,e.getMessage());

                    }
                });

            }
        });
        optionsPickerBuilder.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
               // The custom box can be edited only while the custom entry is selected on the
               // wheel.
               if(options1==1)
               {
                   custom_value_editText.setEnabled(true);
               }
               else {
                   custom_value_editText.setEnabled(false);
               }
            }
        });
        result = optionsPickerBuilder.build();
        final List<String> keyList = Arrays.asList(keys);
        result.setPicker(keyList);
         // The library builds its picker inside a dialog container; the wheel view is pulled out
         // and added to picker_container, so it shows inline and this layout's buttons drive it.
         View dialogContainerLayout = result.getDialogContainerLayout();
        if (dialogContainerLayout.getParent() != null) {
            ((ViewGroup) dialogContainerLayout.getParent()).removeView(dialogContainerLayout);
        }

                // A view can have only one parent, so it is detached before addView, which throws
                // otherwise.
                View optionspicker = dialogContainerLayout.findViewById(com.bigkoo.pickerview.R.id.optionspicker);
                if (optionspicker.getParent() != null) {
                    ((ViewGroup) optionspicker.getParent()).removeView(optionspicker);
                }
                picker_container.addView(optionspicker);

        // Preselection starts its search at index 2, so a stored 1 matches the "1分钟" row and not
        // the custom entry, whose value is also 1. A value not in the fixed list, such as 15,
        // selects the custom entry and fills the box with "15"; 0 selects off.
        if(OffDutyNumber!=0)
        {
            boolean is_set_ok=false;
            for( int i = 2;i<values.length;i++)
            {
                if(OffDutyNumber==values[i])
                {
                    result.setSelectOptions(i);
                    is_set_ok=true;
                    break;
                }
            }
            if(!is_set_ok)
            {
                result.setSelectOptions(1);
                custom_value_editText.setEnabled(true);
                custom_value_editText.setText(String.valueOf(OffDutyNumber));
            }
        }
        else
            {
                result.setSelectOptions(0);
                        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pnddevice_off_work_check_select;
    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

    }


    /**
     * Matches one or more ASCII digits only, so an empty string, a sign or a decimal point fails.
     */
    public boolean isNumeric(String str) {
        return str.matches("\\d+");
    }

}
