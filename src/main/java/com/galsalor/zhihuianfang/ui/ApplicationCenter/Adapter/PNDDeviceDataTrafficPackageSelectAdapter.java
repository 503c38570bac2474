/*
 * Shows the purchasable data-traffic packages as cards, each with a name, an optional gift badge,
 * a styled price and a select button. setCardMealBuyDetailModelArray supplies the
 * PNDZMealBuyDetailItemModel list and redraws. onCreateViewHolder inflates a card whose holder
 * styles its backgrounds once, and onBindViewHolder fills in the name, badge and price. A tap on
 * the select button only forwards the position to the OnItemClickListener, and the adapter keeps
 * no selection state of its own.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZMealBuyDetailItemModel;
import com.galsalor.zhihuianfang.ui.base.widget.PNDCustomRoundedCornerDrawable;

import java.util.ArrayList;
import java.util.Locale;

public class PNDDeviceDataTrafficPackageSelectAdapter extends RecyclerView.Adapter {

    private ArrayList<PNDZMealBuyDetailItemModel> cardMealBuyDetailModelArray;

    public ArrayList<PNDZMealBuyDetailItemModel> getCardMealBuyDetailModelArray() {
        return cardMealBuyDetailModelArray;
    }
    public void setCardMealBuyDetailModelArray(ArrayList<PNDZMealBuyDetailItemModel> modelArray) {
        this.cardMealBuyDetailModelArray = modelArray;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemSelectButtonClick(View view, int position);
    }
    /**
     * The listener is optional; when it is null, taps on the select button do nothing.
     */
    private PNDDeviceDataTrafficPackageSelectAdapter.OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * The click handler reads this field at tap time, so a listener set after binding takes effect
     * on the next tap.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * The class is static, so all drawing values come from the item view's own context rather than
     * from the adapter.
     */
    public static class PNDDeviceDataTrafficPackageSelectViewHolder extends RecyclerView.ViewHolder {

        TextView package_name_label;
        TextView money_unit_label;
        TextView package_otherInfoLabel;
        ImageView select_image_view;
        ConstraintLayout cornerradiusView;
        ConstraintLayout topContentView;


        public PNDDeviceDataTrafficPackageSelectViewHolder(@NonNull View itemView) {
            super(itemView);

            package_otherInfoLabel = itemView.findViewById(R.id.package_otherInfoLabel);
            package_name_label = itemView.findViewById(R.id.package_name_label);
            select_image_view = itemView.findViewById(R.id.select_image_view);

            topContentView = itemView.findViewById(R.id.topContentView);
            // The white rounded top section is applied once per inflated card because it does not
            // vary with the data.
            PNDUIUtils.setRoundedCorners(topContentView, 4, Color.parseColor("#FFFFFF"));

            cornerradiusView = itemView.findViewById(R.id.cornerradiusView);
            // The badge background is red. A 4dp radius converted to pixels is passed as the first
            // and last corner arguments, and zero for the two in between.
            PNDCustomRoundedCornerDrawable drawable = new PNDCustomRoundedCornerDrawable(itemView.getContext(),
                    Color.parseColor("#FFF44A3B"),
                    PNDUIUtils.dpToPx(itemView.getContext(),4), 0, 0, PNDUIUtils.dpToPx(itemView.getContext(),4));
            cornerradiusView.setBackground(drawable);



            money_unit_label = itemView.findViewById(R.id.money_unit_label);
            String moneyNumber = "0";
            String unitLabel = "";
            // This gives the label a placeholder text of "¥ 0 " so a fresh card has a price shown
            // before it is bound.
            set_money_unit_label_text(moneyNumber, unitLabel);

        }

        /**
         * The text is "¥ ", then the number, then a space and the unit. Spans are placed by index,
         * so the first two characters must stay the currency prefix. For example, moneyNumber
         * "99.00" with an empty unit gives "¥ 99.00 " of length 8, so indexes 0–2 are 12dp, 2–7
         * are 26dp and 7–8 are 12dp, all in the same blue.
         */
        public void set_money_unit_label_text(String moneyNumber, String unitLabel) {
            String content = "¥ " + moneyNumber + " " + unitLabel;

            SpannableString spannableString = new SpannableString(content);

            Typeface boldTypeface = Typeface.create("PingFang", Typeface.NORMAL);

            int tempColor = Color.parseColor("#FF1987FE");

            // 设置货币符号部分的字体大小为 12dp
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(tempColor), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置金额数字的字体大小为 26dp
            boldTypeface = Typeface.create("PingFang", Typeface.BOLD);
            // The second argument true gives the size in density-independent pixels. The range
            // ends where the number ends, so the number's length decides where the unit part
            // starts.
            spannableString.setSpan(new AbsoluteSizeSpan(26, true), 2, 2 + moneyNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(tempColor), 2, 2 + moneyNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置右侧单位部分的字体大小为 12dp
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 2 + moneyNumber.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(tempColor), 2 + moneyNumber.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Each call replaces the whole spanned text, so a recycled card shows only the newest
            // price.
            money_unit_label.setText(spannableString);
        }


    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_data_traffic_package_select, parent, false);

        return new PNDDeviceDataTrafficPackageSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, @SuppressLint("RecyclerView") final int position) {

        PNDDeviceDataTrafficPackageSelectViewHolder holder = (PNDDeviceDataTrafficPackageSelectViewHolder) holder1;

        // A null entry returns before any view of the card is touched.
        PNDZMealBuyDetailItemModel model = cardMealBuyDetailModelArray.get(position);
        if (model == null) {
            return;
        }


        holder.package_name_label.setText(model.getMealName());

        // With gift text, the badge and the gift label are shown with that text. Without it, the
        // badge is made invisible but keeps its space in the layout.
        if (hasValidGiftDetail(model)) {
            holder.cornerradiusView.setVisibility(View.VISIBLE);
            holder.package_otherInfoLabel.setVisibility(View.VISIBLE);
            holder.package_otherInfoLabel.setText(model.getGiftDetail());
        } else {
            holder.cornerradiusView.setVisibility(View.INVISIBLE);
        }

        double price = 0.0;

        // A missing price is shown as 0.00 instead of failing on unboxing.
        if (model.getPrice() != null) {
            price = model.getPrice();
        }

        String unit = "";
        // The unit is empty here, so the label ends with the 12dp trailing space after the 26dp
        // number.
        holder.set_money_unit_label_text(String.format(Locale.CHINA, "%.2f", price), unit);


        holder.select_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position captured at bind time is passed on, and what it selects is up to
                // the listener.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemSelectButtonClick(view, position);
                }
            }
        });

    }

    /**
     * This is true for any non-null text with at least one character, so whitespace-only text
     * still counts.
     */
    private boolean hasValidGiftDetail(PNDZMealBuyDetailItemModel model) {
        return model.getGiftDetail() != null && model.getGiftDetail().length() > 0;
    }

    @Override
    public int getItemCount() {
        if (cardMealBuyDetailModelArray == null) {
            return 0;
        } else {
            return cardMealBuyDetailModelArray.size();
        }

    }

    private void setMoneyUnitLabelText(String moneyNumber, String unitLabel) {}
}
