/*
 * Shows each time slot as a read-only row with its start-end time range and its weekdays joined by
 * spaces. onCreate inflates the item_sms_tel_time row into a Vh, and onBind fills that holder's
 * two text views from the entity at the bound position.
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

import java.text.ParseException;

public class SmsTeWeekDayAdapter extends BaseAdapter<SmsTelSettingDetail.SettingTime> {

    public SmsTeWeekDayAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        Vh vh = new Vh(inflater.inflate(R.layout.item_sms_tel_time, parent, false));
        return vh;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, SmsTelSettingDetail.SettingTime entity)
            throws ParseException {
            Vh holder = (Vh) viewHolder;

            // Builds a label such as 08:00-18:00 from the two display strings; a null getter
            // result would show as the text "null" because of string concatenation.
            String txtTime = entity.getShowStartTime() + "-" + entity.getShowEndTime();
            holder.tvTime.setText(txtTime);

            // Weekday labels are separated by single spaces, so a list of Mon and Tue gives "Mon
            // Tue", and an empty list gives an empty label.
            String txtWeekdays = TextUtils.join(" ", entity.getWeekDayList());
            holder.tvWeekday.setText(txtWeekdays);

    }


    private static class Vh extends ViewHolder {
        /**
         * Field initializers run after super(itemView) returns, so the item view is already set
         * when these lookups happen.
         */
        AppCompatTextView tvTime = findView(R.id.alert_time);
        AppCompatTextView tvWeekday = findView(R.id.alert_weekday);

        public Vh(View itemView) {
            super(itemView);
        }
    }
}
