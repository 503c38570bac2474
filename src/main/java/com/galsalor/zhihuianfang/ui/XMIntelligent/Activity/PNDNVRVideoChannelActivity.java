/*
 * Shows an NVR device's video channels as a list of on/off switches and sends the edited settings
 * back to the device. getData loads a channel string and a channel count through PNDZCameraRequest
 * and hands both to MyAdapter. MyAdapter draws one master row plus one row per channel, and reads
 * each row's state from the channel string counted from its right end. Switch taps rewrite the
 * adapter's copy of the string. The title bar's right button copies it back, trims it to the
 * channel count and submits it with setnvrinfo.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Request.PNDZCameraRequest;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.io.Serializable;

/// NVR 视频通道设置窗口
public class PNDNVRVideoChannelActivity extends BaseActivity {


    /**
     * Serializable extra read in getExtraParams under CustomConst.INPUT_DATA_KEY; its deviceID is
     * used for both the load and the save request.
     */
    public static class Input implements Serializable {
        public int deviceID;
    }

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private Input input;

    /**
     * Values as last loaded; switch edits change only the adapter's fields, and channelValue is
     * refreshed from the adapter only when the right title button is pressed.
     */
    private int channelCount = 0;
    private String channelValue = "";

    @Override
    protected int getLayoutResId() {
        // No layout id is given here because onCreate calls setContentView itself.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pndznvrvideo_channel);

        titleBar = findView(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                PNDLogger.logCustomMessage("点击了右侧按钮");
                // Takes the adapter's edited string, since the switch listeners never write to the
                // activity's field.
                channelValue = adapter.channelValue;

                String temp;
                // Only the rightmost channelCount characters are sent: with "0000101" and a count
                // of 3, index 4 gives "101"; a count at or above the length sends the whole
                // string.
                if (channelCount >= channelValue.length()) {
                    temp = channelValue;
                } else {
                    int index = channelValue.length() - channelCount;
                    temp = channelValue.substring(index);
                }
                showLoading();
                // 提交通道开关配置
                PNDZCameraRequest.setnvrinfo(input.deviceID, temp, new PNDZCameraRequest.PNDZCameraRequestSetnvrinfoCallback() {
                    @Override
                    public void onSuccess() {
                        // 关闭加载Loading
                        dismissLoading();
                        // 发送成功 Toast 提示
                        showToast("设置成功");
                    }

                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // 关闭加载Loading
                        dismissLoading();
                        showToast(e.getMessage());
                        PNDLogger.logCustomMessage(e.getMessage());
                    }
                });

            }
        });

        // recyclerView
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Until data arrives the adapter holds count 0 and "", so it shows only the master row,
        // and areAllOnes("", 0, -1) leaves it off.
        adapter = new MyAdapter(this);
        recyclerView.setAdapter(adapter);

        // 请求数据
        getData();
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

    //  获取数据
    private void getData() {
        // 显示加载窗口
        showLoading();
        // 获取 NVR 通道配置数据
        PNDZCameraRequest.getnvrinfo(input.deviceID, new PNDZCameraRequest.PNDZCameraRequestGetnvrinfoCallback() {
            @Override
            public void onSuccess(String CamChannelStr, int CamCount) {

                dismissLoading();
                // Stored on the activity and also pushed into the adapter; notifyDataSetChanged
                // then rebuilds all count + 1 rows.
                channelCount = CamCount;
                channelValue = CamChannelStr;
                // 显示 channelCount
                PNDLogger.logCustomMessage("channelCount: " + channelCount);
                adapter.channelCount = channelCount;
                adapter.channelValue = channelValue;

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Exception e) {

                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // input stays null when there is no intent, and getData and the save handler
            // dereference it.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Declared as an inner class so that its ViewHolder can reach the activity's adapter field for
     * refresh calls; it keeps its own copy of the count and string.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private Context context;
        private int channelCount = 0;
        private String channelValue = "";

        public MyAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.adapter_switch_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            PNDLogger.logCustomMessage(String.valueOf(position));

            if (position == 0) {
                holder.textView.setText("一键设置");
                // The master switch shows on only when every one of the last channelCount
                // characters is '1', for example "101" gives off.
                boolean allOnes = areAllOnes(channelValue, channelValue.length() - channelCount, channelValue.length() - 1);
                // 判断所有通道是否都已开启
                holder.switchButton.setCheckedImmediately(allOnes);
            } else {
                holder.textView.setText(position + "通道");
                PNDLogger.logCustomMessage(holder.textView.getText().toString());
                // 读取 channelValue 进行设置
                int index = channelValue.length() - position;
                if (channelValue.charAt(index) == '1') {
                    holder.switchButton.setCheckedImmediately(true);
                } else {
                    holder.switchButton.setCheckedImmediately(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the master "一键设置" row at position 0.
            return channelCount + 1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            SwitchButton switchButton;
            TextView textView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_name);
                switchButton = itemView.findViewById(R.id.sw_status);
                // 添加开关监听事件
                switchButton.setOnCheckedChangeListener((button, isChecked) -> {
                    // setCheckedImmediately during binding also fires this listener; only a
                    // pressed button counts as a user change, so rebinding never rewrites
                    // channelValue.
                    if (!button.isPressed()) {
                        return;
                    }
                    int position = getBindingAdapterPosition();
                    // 通道设置
                    if (position == 0) {
                        String temp = isChecked ? "1" : "0";
                        // The master switch writes the same digit into each of the last
                        // channelCount positions, then every row is rebound to show it.
                        for (int i = 1; i <= channelCount; i++) {
                            channelValue = replaceCharacter(channelValue.length() - i, temp.charAt(0), channelValue);
                        }
                        PNDLogger.logCustomMessage("channelValue: " + channelValue);
                        adapter.notifyDataSetChanged();
                    } else {
                        int index = channelValue.length() - position;
                        String temp = isChecked ? "1" : "0";
                        channelValue = replaceCharacter(index, temp.charAt(0), channelValue);
                        PNDLogger.logCustomMessage("channelValue: " + channelValue);
                        // After a single channel changes, only the master row is rebound so that
                        // its all-on state is recomputed.
                        adapter.notifyItemChanged(0);
                    }

                });
            }
        }
    }

    // 将字符串的指定下标的字符修改为指定的值
    public static String replaceCharacter(int index, char newChar, String str) {
        // An index at or past the end leaves the string unchanged instead of writing outside the
        // array.
        if (index >= str.length()) {
            return str; // 如果索引超出范围，直接返回原字符串
        }
        char[] charArray = str.toCharArray(); // 将字符串转换为字符数组
        charArray[index] = newChar; // 修改指定下标的字符
        return new String(charArray); // 返回修改后的字符串
    }

    // 判断是否所有字符都是‘1’
    public static boolean areAllOnes(String str, int start, int end) {
        // A negative start, an end past the string or an empty range returns false, so the master
        // switch shows off.
        if (start < 0 || end >= str.length() || start > end) {
            return false;
        }
        return str.substring(start, end + 1).chars().allMatch(c -> c == '1');
    }
}
