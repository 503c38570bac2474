/*
 * Shows a list of orders, each row with its number, total, status text, action buttons and a
 * nested list of the order's detail items. onBindViewHolder turns OrderState into a status label
 * and picks which buttons show. Only an unpaid order (state 0) whose PayType is not 4 gets pay and
 * cancel instead of detail. Every tap, including taps inside the nested list, goes with the outer
 * row position to the one OnItemClickListener given to setOnItemClickListener. The list passed to
 * setModelList is kept by reference, so later edits to it need another notify call before they
 * show.
 */
package com.galsalor.zhihuianfang.ui.mine.order.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.mine.order.Model.PNDZNewTerminalOrderListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PNDZOrderListAdapter extends RecyclerView.Adapter {

    /**
     * Rows are inflated with this context, not the parent's.
     */
    private Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Starts empty; setModelList can replace it with any list, including null, which getItemCount
     * counts as zero rows.
     */
    private List<PNDZNewTerminalOrderListModel> modelList = new ArrayList<>();
    public List<PNDZNewTerminalOrderListModel> getModelList() {
        return modelList;
    }
    public void setModelList(List<PNDZNewTerminalOrderListModel> modelList) {
        // Whole-list refresh, so every visible row is bound again.
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    /**
     * 初始化
     * @param context
     */
    public PNDZOrderListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_order_list_layout, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        OrderViewHolder viewHolder = (OrderViewHolder)holder;
        PNDZNewTerminalOrderListModel model = this.modelList.get(position);

        //赋值数据
        viewHolder.order_number_textview.setText("订单编号:"+model.OrderNumber);
        // Locale.CHINA with %.2f rounds to two decimals, for example an OrderPrice of 12.5 shows
        // as 总计：¥12.50.
        String moneyString = String.format(Locale.CHINA,"总计：¥%.2f",model.OrderPrice);
        viewHolder.total_money_textview.setText(moneyString);

        //待支付
        if (model.OrderState == 0) {
            viewHolder.tvPayStatus.setText("待支付");
            // An unpaid order with PayType 4 gets the detail-only buttons, the same as finished
            // orders.
            if (model.PayType == 4) {
                show_detail_button_hidden_pay_buton(viewHolder);
            } else {
                show_pay_button_hidden_detail_buton(viewHolder);
            }
        } else if (1 == model.OrderState) {
            viewHolder.tvPayStatus.setText("交易成功");
            show_detail_button_hidden_pay_buton(viewHolder);
        } else if (2 == model.OrderState) {//关闭
            viewHolder.tvPayStatus.setText("交易关闭");
            show_detail_button_hidden_pay_buton(viewHolder);
        }
        else if (3 == model.OrderState) {//退款中
            viewHolder.tvPayStatus.setText("退款中");
            show_detail_button_hidden_pay_buton(viewHolder);
        } else if (4 == model.OrderState) {//驳回
            viewHolder.tvPayStatus.setText("退款驳回");
            show_detail_button_hidden_pay_buton(viewHolder);
        } else if (5 == model.OrderState) {//已退款
            viewHolder.tvPayStatus.setText("已退款");
            show_detail_button_hidden_pay_buton(viewHolder);
        } else {
            // Every branch sets both the status text and the buttons, so a recycled holder never
            // keeps the state of the order it showed before; unknown states get a blank status.
            viewHolder.tvPayStatus.setText(" ");
            show_detail_button_hidden_pay_buton(viewHolder);
        }
        // type is assigned before setOrderDetail so it is already in place when the nested adapter
        // gets the new detail list.
        viewHolder.orderListItemListAdapter.type = model.Type;
        viewHolder.orderListItemListAdapter.setOrderDetail(model.OrderDetail);

        //绑定事件
        viewHolder.orderListItemListAdapter.setOnItemClickListener(new PNDZOrderListItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                if (onItemClickListener != null) {
                    // position is captured at bind time; each bind replaces all listeners, so a
                    // recycled holder reports only its current row.
                    onItemClickListener.onDetailClick(view, position);
                }
            }
        });
        viewHolder.detail_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onDetailClick(v, position);
                }
            }
        });
        viewHolder.cancel_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCancelClick(v, position);
                }
            }
        });

        viewHolder.pay_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onPayClick(v, position);
                }
            }
        });


        ((OrderViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Detail-only buttons, used for every case except an unpaid order that can still be paid.
     */
    private void show_detail_button_hidden_pay_buton(OrderViewHolder viewHolder) {
        viewHolder.detail_textview.setVisibility(View.VISIBLE);
        viewHolder.cancel_textview.setVisibility(View.GONE);
        viewHolder.pay_textview.setVisibility(View.GONE);
    }
    /**
     * Pay and cancel always appear together, and detail is hidden.
     */
    private void show_pay_button_hidden_detail_buton(OrderViewHolder viewHolder) {
        viewHolder.detail_textview.setVisibility(View.GONE);
        viewHolder.pay_textview.setVisibility(View.VISIBLE);
        viewHolder.cancel_textview.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Needed because setModelList accepts null.
        if (this.modelList != null) {
            return this.modelList.size();
        }
        return 0;
    }

    /**
     * 订单列表项
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView order_number_textview;
        TextView tvPayStatus;
        TextView total_money_textview;
        TextView detail_textview;
        TextView cancel_textview;
        TextView pay_textview;

        RecyclerView order_list_item_recyclerview;

        PNDZOrderListItemListAdapter orderListItemListAdapter;

        /**
         * Each holder builds its nested RecyclerView and adapter once, so a bind only swaps the
         * data and the listener.
         */
        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            order_number_textview = itemView.findViewById(R.id.order_number_textview);
            tvPayStatus = itemView.findViewById(R.id.tvPayStatus);
            total_money_textview = itemView.findViewById(R.id.total_money_textview);

            detail_textview = itemView.findViewById(R.id.detail_textview);
            cancel_textview = itemView.findViewById(R.id.cancel_textview);
            pay_textview = itemView.findViewById(R.id.pay_textview);

            //包含关系
            order_list_item_recyclerview = itemView.findViewById(R.id.order_list_item_recyclerview);
            //创建子列表适配器
            orderListItemListAdapter = new PNDZOrderListItemListAdapter();
            orderListItemListAdapter.context = itemView.getContext();
            //创建布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            //设置垂直布局
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            //为recyclerView设置布局管理器
            order_list_item_recyclerview.setLayoutManager(layoutManager);
            //为recyclerView设置适配器
            order_list_item_recyclerview.setAdapter(orderListItemListAdapter);
        }
    }


    /**
     * All four callbacks get the outer row position from the bind that set them.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onDetailClick(View view, int position);
        void onCancelClick(View view, int position);
        void onPayClick(View view, int position);
    }
}
