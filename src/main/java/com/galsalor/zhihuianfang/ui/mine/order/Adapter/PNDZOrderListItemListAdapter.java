/*
 * Shows the line items of an order in a RecyclerView, one row per model in OrderDetail. A caller
 * sets type and is_detail_view, then passes the list through setOrderDetail, which redraws every
 * row. onBindViewHolder reads both flags on each bind, so changing them later needs another notify
 * before rows change. type picks the icon and the two sub lines, while is_detail_view hides those
 * lines and fills the single detail line instead. Taps go to the registered OnItemClickListener
 * with the row's position.
 */
package com.galsalor.zhihuianfang.ui.mine.order.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.mine.order.Model.PNDZNewTerminalOrderListDetailItemModel;

import java.util.List;
import java.util.Locale;

/**
 * 订单列表的item数据
 */

public class PNDZOrderListItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private List<PNDZNewTerminalOrderListDetailItemModel> getOrderDetail() {
        return OrderDetail;
    }

    /**
     * Keeps the given list object itself and redraws every row; passing null shows an empty list
     * because getItemCount then returns 0.
     */
    public void setOrderDetail(List<PNDZNewTerminalOrderListDetailItemModel> orderDetail) {
        OrderDetail = orderDetail;
        notifyDataSetChanged();
    }

    public List<PNDZNewTerminalOrderListDetailItemModel> OrderDetail;

    /**
     * Order category read in onBindViewHolder: 0 uses validity days and content, 1 uses insurance
     * company and kind, and 2 and 3 use time text and content, each with its own icon.
     */
    public int type = 0;
    /**
     * When true, rows show the combined detail line instead of the two sub lines.
     */
    public boolean is_detail_view = false;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Receives the tapped row view and its bound position; with no listener set, taps do nothing.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 使用LayoutInflater加载布局文件
        View item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list_detail_item_layout, parent, false);
        // Only one row layout is used, so viewType is ignored.
        return new OrderDetailViewHolder(item_view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // 绑定数据到Viewholder
        OrderDetailViewHolder detailHolder = (OrderDetailViewHolder) holder;
        // position is always below getItemCount, so OrderDetail is non-null and the index is in
        // range here.
        PNDZNewTerminalOrderListDetailItemModel model = OrderDetail.get(position);
        // Two decimals with a yuan sign, e.g. an OrderPrice of 12.5 shows as ¥12.50.
        String price = String.format(Locale.CHINA, "¥%.2f", model.OrderPrice);
        detailHolder.price_textview.setText(price);
        detailHolder.count_textview.setText("x" + model.Count);
        if (type == 0) {
            detailHolder.sub_1_textview.setText("有效期: " + model.Time + "天");
            detailHolder.sub_2_textview.setText(model.ServerContent);

            detailHolder.service_image_view.setImageResource(R.mipmap.ad_free_icon);
        } else if (type == 1) {
            detailHolder.sub_1_textview.setText("保险公司: " + model.BXCompany);
            detailHolder.sub_2_textview.setText("保险类型: " + model.BXType);
            detailHolder.service_image_view.setImageResource(R.mipmap.insurance_icon);
        } else if (type == 2) {
            detailHolder.sub_1_textview.setText(model.TimeString);
            detailHolder.sub_2_textview.setText(model.ServerContent);
            detailHolder.service_image_view.setImageResource(R.mipmap.product_auth_icon);
        } else if (type == 3) {
            detailHolder.sub_1_textview.setText(model.TimeString);
            detailHolder.sub_2_textview.setText(model.ServerContent);
            detailHolder.service_image_view.setImageResource(R.mipmap.device_data);
        }
        // The sub lines become INVISIBLE rather than GONE, so they still take up their space in
        // the row layout.
        if (is_detail_view) {
            detailHolder.sub_1_textview.setVisibility(View.INVISIBLE);
            detailHolder.sub_2_textview.setVisibility(View.INVISIBLE);
            detailHolder.detail_textview.setVisibility(View.VISIBLE);
            if (type == 0) {
                detailHolder.detail_textview.setText(model.TimeString);
                // Content is appended only when non-empty, e.g. TimeString "A" and content "B"
                // give "A | B"; otherwise only TimeString is shown.
                if (model.ServerContent != null && !model.ServerContent.isEmpty()) {
                    detailHolder.detail_textview.setText(model.TimeString + " | " + model.ServerContent);
                }
            } else if (type == 1) {
                detailHolder.detail_textview.setText("保险公司：" + model.BXCompany + " |  保险行业：" + model.BXType);
            } else if (type == 2) {
                detailHolder.detail_textview.setText(model.TimeString + "  |  设备类型：" + model.ServerContent);
            } else if (type == 3) {
                // Type 3 shows the package name when content is present and falls back to
                // TimeString otherwise.
                if (model.ServerContent != null && !model.ServerContent.isEmpty()) {
                    detailHolder.detail_textview.setText("套餐名称：" + model.ServerContent);
                } else {
                    detailHolder.detail_textview.setText(model.TimeString);
                }
            }
        }
        detailHolder.tvServiceNameTips.setText(model.OrderTypeName);
        // 设置item的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // position is the value captured at bind time, so this reports the row's index
                    // as of its last bind.
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * A null list counts as zero rows, so onBindViewHolder is never reached while OrderDetail is
     * null.
     */
    @Override
    public int getItemCount() {
        // 返回条目数量
        return OrderDetail != null ? OrderDetail.size() : 0;
    }

    // 自定义ViewHolder类，用于缓存item的view
    public static class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView service_image_view;
        TextView price_textview;
        TextView count_textview;
        TextView sub_1_textview;
        TextView sub_2_textview;
        TextView detail_textview;
        TextView tvServiceNameTips;   //订单类型Tip

        public OrderDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            service_image_view = (ImageView) itemView.findViewById(R.id.service_image_view);
            price_textview = (TextView) itemView.findViewById(R.id.price_textview);
            count_textview = (TextView) itemView.findViewById(R.id.count_textview);
            sub_1_textview = (TextView) itemView.findViewById(R.id.sub_1_textview);
            sub_2_textview = (TextView) itemView.findViewById(R.id.sub_2_textview);
            detail_textview = (TextView) itemView.findViewById(R.id.detail_textview);
            // Hidden by default; onBindViewHolder makes it visible only when is_detail_view is
            // true.
            detail_textview.setVisibility(View.GONE);
            tvServiceNameTips = (TextView) itemView.findViewById(R.id.tvServiceNameTips);
        }
    }

}
