/*
 * Reads the "ssid", "pwd" and "deviceid" extras from the launching intent into fields, then shows
 * a status message in the layout's text view and calls searchblueDevice. The layout is set before
 * initView so that findViewById can locate the text view.
 */
package com.galsalor.zhihuianfang.ui.addDevice;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galsalor.zhihuianfang.R;

public class PNDBlueSearchDeviceActivity extends AppCompatActivity {


    private TextView content_textview;
    private String ssid;
    private String pwd;
    public String devicdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pndblue_search_device);

        // Each of these fields stays null when the launching intent lacks that extra.
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
        devicdId = getIntent().getStringExtra("deviceid");

        initView();
        searchblueDevice();
    }

    private void initView() {
        content_textview = (TextView) findViewById(R.id.content_textview);
        content_textview.setText("正在搜索蓝牙设备");

    }

    private void searchblueDevice() {
    }


}
