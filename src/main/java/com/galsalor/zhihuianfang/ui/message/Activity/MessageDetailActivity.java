/*
 * Shows the details of one alarm message passed in the Intent as a serializable MessageInfo under
 * the key "messageInfo". getExtraParams stores the message, and processLogic hands it to
 * updateView. updateView fills eight generic text rows differently for each alarm type and shows
 * the handling block only for processed type 1 alarms. The message image is loaded into a
 * thumbnail. Tapping the thumbnail swaps the foreground content for a zoomable PhotoView of the
 * same image, and tapping the PhotoView swaps back.
 */
package com.galsalor.zhihuianfang.ui.message.Activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.MessageInfo;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

public class MessageDetailActivity extends BaseActivity {
    /**
     * Holds the detail content. It is hidden while the full-size photo is shown.
     */
    private ViewGroup foregroudViewGroud;
    private AppCompatImageView ivBack;

    private PhotoView photoView;
    private ImageView messageImage;
    private TextView firstText;
    private TextView secondText;
    private TextView thirldText;
    private TextView fourText;
    private TextView fiveText;
    private TextView sixText;
    private TextView sevenText;
    private TextView eightText;
    private Button lookDeviceBtn;

    //已经处理的警情信息view
    private ViewGroup processViewGroup;
    //接警人
    private TextView processUserText;
    //处理时间
    private TextView processTimeText;
    //处理详情
    private TextView processDetailText;


    private MessageInfo messageInfo;
    private Info mInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        foregroudViewGroud = (ViewGroup) findView(R.id.vg_foreground);
        messageImage = findViewById(R.id.message_image);
        photoView = findViewById(R.id.photoview);
        firstText = findViewById(R.id.first_text);
        secondText = findViewById(R.id.second_text);
        thirldText = findViewById(R.id.thirld_text);
        fourText = findViewById(R.id.four_text);
        fiveText = findViewById(R.id.five_text);
        sixText = findViewById(R.id.six_text);
        sevenText = findViewById(R.id.seven_text);
        eightText = findViewById(R.id.eight_text);
        processUserText = findViewById(R.id.process_user_name);
        processTimeText = findViewById(R.id.process_time);
        processDetailText = findViewById(R.id.process_reson);

        lookDeviceBtn = findViewById(R.id.look_device_btn);

        //处警信息
        processViewGroup = (ViewGroup) findViewById(R.id.process_info);
        // enable() turns on the PhotoView's gesture zooming.
        photoView.enable();
    }

    @Override
    protected void processLogic() {
        // Requires messageInfo to have already been set from the Intent by getExtraParams.
        updateView(messageInfo);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(view -> finish());
        lookDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        messageImage.setOnClickListener(view -> {
            // INVISIBLE rather than GONE keeps the foreground's layout space while the photo
            // covers it.
            foregroudViewGroud.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
            // The image is loaded again on each tap, with the same placeholder as the thumbnail.
            Glide.with(this)
                    .load(messageInfo.getImage())
                    .placeholder(R.mipmap.icon_img_thumb)
                    .into(photoView);

        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoView.setVisibility(View.INVISIBLE);
                foregroudViewGroud.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must have been put as a Serializable MessageInfo under exactly this key
            // for the cast to succeed.
            messageInfo = (MessageInfo) intent.getSerializableExtra("messageInfo");
        }
    }


    private void updateView(MessageInfo messageInfo) {
        // The handling block is shown only for type 1 alarms whose state is true. Every other case
        // hides it, including all type 2 and type 3 alarms.
        if (messageInfo.getAlarmtype() == 1 && messageInfo.getState()) {//如果历史报警处警过
            processViewGroup.setVisibility(View.VISIBLE);
        } else {
            processViewGroup.setVisibility(View.GONE);
        }
        //设置数据
        if (messageInfo.getAlarmtype() == 1) {// 防区报警
            firstText.setText(messageInfo.getAlarmdetail());
            secondText.setText("报警时间：  " + messageInfo.getAlarmtime());
            // The device field is split as name/id. For example, "Door/0012" gives the name Door
            // and the ID 0012. "Door" or "Door/" gives only the name, because split drops trailing
            // empty strings, so the ID row shows 一.
            String[] deviceInfo = messageInfo.getDeviceInfo().split("/");
            if (deviceInfo.length > 0)
                thirldText.setText("设备名称：  " + deviceInfo[0]);
            else
                thirldText.setText("设备名称：  " + "一");
            if (deviceInfo.length > 1)
                fourText.setText("设  备  ID：  " + deviceInfo[1]);
            else
                fourText.setText("设  备  ID：  " + "一");
            // The sector name is split the same way into the area name and area number rows.
            String[] areaInfos = messageInfo.getSectorname().split("/");
            if (areaInfos.length > 0)
                fiveText.setText("防区名称：  " + areaInfos[0]);
            else
                fiveText.setText("防区名称：  " + "一");
            if (areaInfos.length > 1)
                sixText.setText("防区编号：  " + areaInfos[1]);
            else
                sixText.setText("防区编号：  " + "一");
            // Rows seven and eight and the three handling texts are set only in this branch. For
            // other types they keep whatever the layout holds.
            sevenText.setText("终端名称：  " + messageInfo.getTerminalname());
            eightText.setText("详细地址：  " + messageInfo.getAddress());

            //已经处理的
            processUserText.setText("接警员：  " + messageInfo.getProcessor());
            processTimeText.setText("处理时间：  " + messageInfo.getDoDate());
            processDetailText.setText("处理说明：  " + messageInfo.getHandResult());


        } else if (messageInfo.getAlarmtype() == 2) {
            // Type 2 appends the sector name to the detail on the first row and puts the address
            // in row five, and it leaves rows six to eight unset.
            String alarmdetail = messageInfo.getAlarmdetail();
            firstText.setText(alarmdetail + "   " + messageInfo.getSectorname());
            secondText.setText("日期时间：  " + messageInfo.getAlarmtime());
            String[] deviceInfo = messageInfo.getDeviceInfo().split("/");
            if (deviceInfo.length > 0)
                thirldText.setText("设备名称：  " + deviceInfo[0]);
            else
                thirldText.setText("设备名称：  " + "一");
            if (deviceInfo.length > 1)
                fourText.setText("设  备  ID：  " + deviceInfo[1]);
            else
                fourText.setText("设  备  ID：  " + "一");

            fiveText.setText("详细地址：  " + messageInfo.getAddress());
        } else if (messageInfo.getAlarmtype() == 3) {
            // Type 3 matches type 2, except that the first row shows only the detail.
            String alarmdetail = messageInfo.getAlarmdetail();
            firstText.setText(alarmdetail);
            secondText.setText("日期时间：  " + messageInfo.getAlarmtime());
            String[] deviceInfo = messageInfo.getDeviceInfo().split("/");
            if (deviceInfo.length > 0)
                thirldText.setText("设备名称：  " + deviceInfo[0]);
            else
                thirldText.setText("设备名称：  " + "一");
            if (deviceInfo.length > 1)
                fourText.setText("设  备  ID：  " + deviceInfo[1]);
            else
                fourText.setText("设  备  ID：  " + "一");

            fiveText.setText("详细地址：  " + messageInfo.getAddress());
        }
        // The thumbnail is loaded for every message, including types other than 1 to 3, which skip
        // all the text rows.
        Glide.with(this)
                .load(messageInfo.getImage())
                .placeholder(R.mipmap.icon_img_thumb)
                .into(messageImage);
    }
}
