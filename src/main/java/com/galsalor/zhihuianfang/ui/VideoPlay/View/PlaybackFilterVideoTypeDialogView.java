/*
 * Shows a bottom popup where the user picks which recording types playback should list, with an
 * "all" switch coupled to separate alarm and sector switches. Three flags mirror those switches,
 * and each setter writes its flag and then moves its switch without firing a change event, so the
 * coupling listeners never trigger each other. The setters touch the switches, so they can only be
 * used after onCreate has bound them, for example from Listerner.onCreate. Confirm hands the three
 * flags to onConfirm and dismisses, but in cloud mode it refuses while alarm and sector are both
 * off.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;

public class PlaybackFilterVideoTypeDialogView extends BottomPopupView {
    private SwitchButton switch_select_all;
    private SwitchButton switch_select_common;
    private SwitchButton switch_select_alarm;
    private SwitchButton switch_select_sector;
    private TextView tvConfirm;

    /**
     * These flags are what onConfirm reports; they start true and change only through the setters,
     * which also keep the switches in step.
     */
    private boolean mOpenAll = true;
    private boolean mOpenAlarm = true;
    private boolean mOpenSector = true;
    public boolean is_cloud_state = false;//是否云端录像，是就不能全关

    public Listerner mListerner;

    @Override
    protected int getImplLayoutId() {
        return com.galsalor.zhihuianfang.R.layout.dialog_playback_filter_video_type;
    }

    public PlaybackFilterVideoTypeDialogView(Context context) {
        super(context);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        tvConfirm = findViewById(com.galsalor.zhihuianfang.R.id.tv_confirm);
        switch_select_all = (SwitchButton) findViewById(R.id.switch_select_all);
        switch_select_common = (SwitchButton) findViewById(R.id.switch_select_common);
        switch_select_alarm = (SwitchButton) findViewById(R.id.switch_select_alarm);
        switch_select_sector = (SwitchButton) findViewById(R.id.switch_select_sector);

        // Checked without an event; no listener is attached to this switch and its state is not
        // part of the onConfirm result.
        switch_select_common.setCheckedImmediatelyNoEvent(true);

        setListener();

        // Runs after views and listeners are ready, so the host can preload the switch states here
        // through the setters.
        if (mListerner != null)
            mListerner.onCreate();
    }

    @Override
    protected int getMaxHeight() {
        // Caps the popup at the app height minus 400dp.
        return XPopupUtils.getAppHeight(getContext()) - XPopupUtils.dp2px(getContext(), 400);
    }


    void setListener() {
        tvConfirm.setOnClickListener(view -> {

            // With cloud recordings, alarm and sector both off would leave nothing to show, so a
            // toast asks for at least one type and the dialog stays open; mOpenAll needs no check
            // because turning either one off already clears it.
            if (is_cloud_state) {
                if (!mOpenAlarm && !mOpenSector) {
                    PNDUIUtils.showToast("请至少选择一个录像类型", getActivity());
                    return;
                }
            }

            if (mListerner != null)
                mListerner.onConfirm(mOpenAll, mOpenAlarm, mOpenSector);
            dismiss();
        });


        // 只在用户手动操作时响应，耦合修改不触发
        switch_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning "all" on forces alarm and sector on; turning it off leaves them
                // unchanged, so all off with both types still on is a valid state.
                setmOpenAll(isChecked);
                if (isChecked) {
                    setmOpenAlarm(true);
                    setmOpenSector(true);
                }
            }
        });
        switch_select_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setmOpenAlarm(isChecked);
                // 报警关闭时，取消“全部”
                if (!isChecked) {
                    setmOpenAll(false);
                }
            }
        });
        switch_select_sector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setmOpenSector(isChecked);
                // Same rule as alarm: any single type turned off clears "all", and turning it back
                // on does not restore "all".
                if (!isChecked) {
                    setmOpenAll(false);
                }
            }
        });
    }

    /**
     * =========================================
     * Getter / Setter
     * =========================================
     */
    public boolean ismOpenAll() {
        return mOpenAll;
    }

    /**
     * Writing the flag first and then using the NoEvent setter keeps programmatic changes from
     * re-entering the listeners in setListener.
     */
    public void setmOpenAll(boolean openAll) {
        this.mOpenAll = openAll;
        switch_select_all.setCheckedImmediatelyNoEvent(openAll);
    }

    public boolean ismOpenAlarm() {
        return mOpenAlarm;
    }

    public void setmOpenAlarm(boolean openAlarm) {
        this.mOpenAlarm = openAlarm;
        switch_select_alarm.setCheckedImmediatelyNoEvent(openAlarm);
    }

    public boolean ismOpenSector() {
        return mOpenSector;
    }

    public void setmOpenSector(boolean openSector) {
        this.mOpenSector = openSector;
        switch_select_sector.setCheckedImmediatelyNoEvent(openSector);
    }

    /**
     * =========================================
     * Listener
     * =========================================
     */
    public interface Listerner {
        void onCreate();

        void onConfirm(boolean openAll, boolean openAlarm, boolean openSector);
    }
}
