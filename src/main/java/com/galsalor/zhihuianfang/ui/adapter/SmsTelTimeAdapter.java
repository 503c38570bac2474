/*
 * Lists notification time slots, each with a time range, its weekdays and an on/off switch, and
 * reports each switch flip to a listener along with the row position. onCreate inflates
 * item_contact_setting into a Vh, and onBind sets the texts and the switch state from the entity.
 * setListener has to be called before the user can flip a switch, because the callback uses the
 * listener with no null check.
 */
package com.galsalor.zhihuianfang.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.SmsTelSettingDetail;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;
import com.suke.widget.SwitchButton;

import java.text.ParseException;

/**
 * @Description 告警规则-->设置短信电话通知项
 */
public class SmsTelTimeAdapter extends BaseAdapter<SmsTelSettingDetail.SettingTime> {

    /**
     * Receives switch flips made in any row; it is set through setListener and shared by all rows.
     */
    private SmsTelTimeAdapterListener listener;

    public void setListener(SmsTelTimeAdapterListener listener) {
        this.listener = listener;
    }

    public SmsTelTimeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        Vh vh = new Vh(inflater.inflate(R.layout.item_contact_setting, parent, false));
        return vh;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, SmsTelSettingDetail.SettingTime entity)
            throws ParseException {
            Vh holder = (Vh) viewHolder;

            String txtTime = entity.getShowStartTime() + "-" + entity.getShowEndTime();
            holder.tvTime.setText(txtTime);

            // Detaching the old listener before setChecked stops the restored state of a recycled
            // row from firing the previous row's callback and reporting a change the user never
            // made.
            holder.swSwitch.setOnCheckedChangeListener(null);
            // Only an isSet value of exactly 1 shows the switch as on; 0 or any other value shows
            // it as off.
            holder.swSwitch.setChecked(entity.getIsSet() == 1);
            // The position is the one captured at bind time, so the listener gets the row index
            // this holder was last bound to.
            holder.swSwitch.setOnCheckedChangeListener(((view, isChecked) -> {
                listener.onSwitchChangeListener(isChecked,position);
            }));

            String txtWeekdays = TextUtils.join(" ", entity.getWeekDayList());
            holder.tvWeekday.setText(txtWeekdays);

    }



    private static class Vh extends ViewHolder {
        AppCompatTextView tvTime = findView(R.id.tv_time);
        AppCompatTextView tvWeekday = findView(R.id.tv_weekday);
        SwitchButton swSwitch = findView(R.id.sw);

        public Vh(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callback for switch flips: isChecked is the new state and position is the row index at bind
     * time.
     */
    public interface SmsTelTimeAdapterListener{
        void onSwitchChangeListener (Boolean isChecked,int position);

    }
}
