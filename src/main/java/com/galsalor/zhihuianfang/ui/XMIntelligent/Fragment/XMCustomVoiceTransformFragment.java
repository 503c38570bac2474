/*
 * Lets the user type an alarm prompt, pick a voice gender and convert the text to audio through an
 * HTTP service, then hands that audio to a FileTransferPresenter that can play it or upload it.
 * The presenter is built in processLogic for the device and channel taken from input, and it
 * reports back through the view callbacks this fragment implements. Upload and Play are switched
 * together by setTransform, and they are turned on only after a conversion has stored its buffer
 * in the presenter. An upload opens a loading dialog, and only onUploadDataResult closes it.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Fragment;

import android.graphics.Color;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galsalor.zhihuianfang.DevSDK.XM.FileTransferContract;
import com.galsalor.zhihuianfang.DevSDK.XM.FileTransferPresenter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.networkservice.XMService;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMCustomVoiceActivity;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.ResponseBody;

public class XMCustomVoiceTransformFragment extends BaseFragment  implements FileTransferContract.IDvrCustomAlarmVoiceView {
    private Button btnTransform,btnUpload,btnPlay;
    private RadioGroup radioGroup;
    private EditText etInputText;
    /**
     * Holds the state last passed to setTransform, which reads it back when it styles the buttons.
     */
    private boolean isTransform;
    FileTransferPresenter xmManager;
    /**
     * Must be assigned by the host before processLogic runs, because its deviceID and channelID
     * are read there to point the presenter at a device and channel.
     */
    public XMCustomVoiceActivity.Input input;

    @Override
    protected int initContentView() {
        return R.layout.fragment_custom_voice_transform;
    }

    @Override
    protected void initUIComponent() {
        radioGroup=(RadioGroup)findView(R.id.radio_groud);
        btnTransform=(Button)findView(R.id.btn_transform);
        btnUpload=(Button)findView(R.id.btn_upload);
        btnPlay=(Button)findView(R.id.btn_play);
        etInputText=(EditText)findView(R.id.et_input_text);

    }

    @Override
    protected void processLogic() {
        // Upload and Play start disabled and are only enabled once a conversion succeeds.
        setTransform(false);
        // The presenter gets this fragment as its view, so its results come back through the
        // callback methods below.
        xmManager=new FileTransferPresenter(this);
        xmManager.setDevId(input.deviceID);
        xmManager.setChnId(input.channelID);
    }

    @Override
    protected void setListener() {
        btnTransform.setOnClickListener(view -> {
            // Upload and Play are enabled only once the converted audio buffer has been set.
            String text=etInputText.getText().toString();
            if(text.isEmpty()){
                showToast("请输入报警提示语");
                return;
            }
            int rbId=radioGroup.getCheckedRadioButtonId();
            // The checked button is looked up by its id so that its label can choose the voice.
            RadioButton rb =(RadioButton)findView(rbId);
            // Only a label equal to "男" sends "male"; any other checked label sends "female".
            String m=rb.getText().toString().equals("男") ? "male":"female";
            HashMap<String,Object> param=new HashMap<>();
            param.put("voice",m);
            param.put("text",text);
            NetworkClient.getXMInstance().rxCreate(XMService.class)
                    .transformVoice(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            showLoading("",true);
                        }

                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            dismissLoading();
                            try {
                                ByteBuffer buffer= ByteBuffer.allocate(1024*1024);
                                buffer.clear();
                                // Reading the whole body can throw IOException, which the catch
                                // below reports in a toast and leaves the buttons as they were.
                                byte[] data=responseBody.bytes();
                                int lenght=data.length;
                                // Cap at 84 KB, otherwise trim to a multiple of 32 bytes
                                int maxLen=84*1024;
                                // The ternary binds after the subtraction, so a 100000-byte body
                                // becomes 86016 bytes and a 1000-byte body becomes 992 (1000 minus
                                // 1000 % 32 = 8); 86016 is itself a multiple of 32.
                                int realLen = lenght>maxLen ? maxLen:lenght - lenght % 32;
                                // After the put the buffer's position sits at realLen inside its 1
                                // MB capacity, and it goes to the presenter in that state.
                                buffer.put(Arrays.copyOf(data, realLen));
                                xmManager.setTransformAudioBuffer(buffer);
                                setTransform(true);
                            } catch (IOException e) {
                                Log.e("---","--IOException="+e);
                                e.printStackTrace();
                                showToast(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();
                            showToast(e.getMessage());
                        }
                    });

        });
        btnPlay.setOnClickListener(view -> xmManager.playVoice());

        // The loading dialog shown here stays up until the presenter calls onUploadDataResult.
        btnUpload.setOnClickListener(view -> {
            showLoading("", true);
            xmManager.uploadData();
        });
    }

    /**
     * Applies one state to both buttons: enabled with blue text and border when true, disabled
     * with gray when false. It needs the button fields filled by initUIComponent and an attached
     * context to load the drawables.
     */
    public void setTransform(boolean transform) {
        this.isTransform=transform;
        btnUpload.setEnabled(transform);
        btnPlay.setEnabled(isTransform);

        if(isTransform){
            btnUpload.setTextColor(Color.parseColor("#3478FD"));
            btnUpload.setBackground(getContext().getResources().getDrawable(R.drawable.border_corner_20_blue));

            btnPlay.setTextColor(Color.parseColor("#3478FD"));
            btnPlay.setBackground(getContext().getResources().getDrawable(R.drawable.border_corner_20_blue));
        }else{
            btnUpload.setTextColor(Color.parseColor("#9A9A9A"));
            btnUpload.setBackground(getContext().getResources().getDrawable(R.drawable.border_corner_20_gray));

            btnPlay.setTextColor(Color.parseColor("#9A9A9A"));
            btnPlay.setBackground(getContext().getResources().getDrawable(R.drawable.border_corner_20_gray));
        }

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only after processLogic, so it may still be null if the fragment is
        // destroyed before then.
        if (xmManager != null) {
            xmManager.release();
        }
    }

    @Override
    public void onSupportResult(boolean supported) {
    }


    /**
     * The recording and playback progress callbacks are left empty, and nothing in this fragment
     * reacts to them.
     */
    @Override
    public void onRecordingCompleted() {

    }

    @Override
    public void onRecordingTime(int time) {

    }

    @Override
    public void onUploadDataResult(boolean success,int state) {
        // Closes the dialog opened by the Upload click; state is ignored and only success picks
        // the toast.
        dismissLoading();
        if(success){
            showToast("上传成功");
        }else {
            showToast("上传失败");
        }
    }

    @Override
    public void onPlayVoiceTime(int time) {

    }

    @Override
    public void onPlayVoiceCompleted() {

    }
}
