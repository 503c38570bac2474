/*
 * Binds order items into rows that show the terminal name, service name, payment state, price,
 * description and an image. onBind maps the numeric order state to a status label and decides
 * whether the pay button shows, then picks the text and image by order type. Taps on the store
 * name, the check link and the pay button go to one ClickListener with a flag, STORE or PAY, and
 * the item.
 */
package com.galsalor.zhihuianfang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.OrderItem;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;

public class OrderAdapter extends BaseAdapter<OrderItem> {
    /**
     * Flags passed to ClickListener.click that tell which action was tapped.
     */
    public static final int STORE = 1;
    public static final int PAY = 2;
    private ClickListener clickListener;

    public OrderAdapter(Context context) {
        super(context);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreate(@NonNull ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.item_service_view, parent, false);
        return new Vh(layout);
    }

    @Override
    public void onBind(@NonNull RecyclerView.ViewHolder rawHolder, int position, OrderItem item) {
        Vh holder = (Vh) rawHolder;

        holder.tvStore.setText(item.getTerminalName());
        holder.tvServiceNameTips.setText(item.getServiceName());

        // Only unpaid orders in state 0 can show the pay button, and only when the pay type is not
        // 4. States 1 to 5 map to success, closed, refunding, refund rejected and refunded. Any
        // other state shows a blank label.
        if (item.getOrderState() == 0) {
            holder.tvPayStatus.setText("待支付");
            if (item.getPayType() == 4) {
                holder.tvPay.setVisibility(View.GONE);
            } else {
                holder.tvPay.setVisibility(View.VISIBLE);
            }
        } else if (1 == item.getOrderState()) {
            holder.tvPayStatus.setText("交易成功");
            holder.tvPay.setVisibility(View.GONE);
        } else if (2 == item.getOrderState()) {
            holder.tvPayStatus.setText("交易关闭");
            holder.tvPay.setVisibility(View.GONE);
        } else if (3 == item.getOrderState()) {
            holder.tvPayStatus.setText("退款中");
            holder.tvPay.setVisibility(View.GONE);
        } else if (4 == item.getOrderState()) {
            holder.tvPayStatus.setText("退款驳回");
            holder.tvPay.setVisibility(View.GONE);
        } else if (5 == item.getOrderState()) {
            holder.tvPayStatus.setText("已退款");
            holder.tvPay.setVisibility(View.GONE);
        } else {
            holder.tvPayStatus.setText(" ");
            holder.tvPay.setVisibility(View.GONE);
        }

        // The price follows a yuan sign, so 99 shows as ￥99.
        holder.tvCost.setText(String.format("￥%s", item.getPrice()));
        // Type 0 shows the validity in days and the package logo. Types 1 and 2 replace the
        // service name with a fixed label and use a built-in icon.
        if (item.getType() == 0) {
            holder.tvDescribe.setText(String.format("有效期%s天", item.getTime()));
            Glide.with(context).load(item.getMealLogoPath()).into(holder.tvImageView);
        } else if (item.getType() == 1) {
            holder.tvServiceNameTips.setText("保险服务");
            holder.tvDescribe.setText("");
            // Clearing any pending Glide request first stops a load started for an earlier item in
            // this recycled view from replacing the fixed icon.
            Glide.with(context).clear(holder.tvImageView);
            holder.tvImageView.setImageResource(R.mipmap.insurance_icon);
        } else if (item.getType() == 2) {
            holder.tvServiceNameTips.setText("授权服务");
            holder.tvDescribe.setText("");
            Glide.with(context).clear(holder.tvImageView);
            holder.tvImageView.setImageResource(R.mipmap.product_auth_icon);
        }

        // Listeners are set again on every bind because holders are reused for other items, and
        // each lambda captures this bind's item. The store name and the check link both send
        // STORE.
        holder.tvStore.setOnClickListener(v -> {
            if (null != clickListener) {
                clickListener.click(STORE, item);
            }
        });

        holder.tvPay.setOnClickListener(v -> {
            if (null != clickListener) {
                clickListener.click(PAY, item);
            }
        });

        holder.tvCheck.setOnClickListener(v -> {
            if (null != clickListener) {
                clickListener.click(STORE, item);
            }
        });
    }

    public interface ClickListener {
        void click(int flag, OrderItem orderItem);
    }

    private static class Vh extends ViewHolder {
        AppCompatTextView tvStore = findView(R.id.tvStore);
        AppCompatTextView tvPayStatus = findView(R.id.tvPayStatus);
        AppCompatTextView tvServiceNameTips = findView(R.id.tvServiceNameTips);
        AppCompatTextView tvCost = findView(R.id.tvCost);
        AppCompatTextView tvDescribe = findView(R.id.tvDescribe);
        AppCompatTextView tvCheck = findView(R.id.tvCheck);
        AppCompatTextView tvPay = findView(R.id.tvPay);
        AppCompatImageView tvImageView = findView(R.id.service_image_view);

        public Vh(View view) {
            super(view);
        }
    }
}
