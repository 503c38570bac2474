/*
 * Lays out one order's detail page as exactly two rows: position 0 is a collapsible header listing
 * devices or terminals, and position 1 holds status, payment info, totals and the nested items.
 * getItemViewType returns the position, so each row gets its own layout and holder type.
 * setDetailModel keeps the model and its non-null terminal strings, then redraws both rows. The
 * header hands the model to its own PNDZOrderDetailTerminalListAdapter for the expandable list.
 * The detail row's pay button goes to the one OnItemClickListener.
 */
package com.galsalor.zhihuianfang.ui.mine.order.Adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.mine.order.Model.PNDZNewTerminalOrderListModel;
import com.galsalor.zhihuianfang.ui.mine.order.Model.PNDZOrderListDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class PNDZOrderListDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private PNDZNewTerminalOrderListModel detailModel;
    public PNDZNewTerminalOrderListModel getDetailModel() {
        return detailModel;
    }
    public void setDetailModel(PNDZNewTerminalOrderListModel detailModel) {
        this.detailModel = detailModel;
        validTerminalList.clear();
        if (detailModel != null && detailModel.TerminalList != null) {
            for (String item:detailModel.TerminalList) {
                if (item != null) {
                    validTerminalList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Expand state of the header, kept by the adapter and not per holder; it starts collapsed,
     * each arrow tap flips it, and setDetailModel does not reset it.
     */
    private boolean show_list = false;
    /**
     * Non-null TerminalList entries, rebuilt on each setDetailModel call; they give the header's
     * count or its single value when the order has no devices.
     */
    private List<String> validTerminalList = new ArrayList<String>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType equals the position, so 0 gets the header layout and 1, the only other row,
        // gets the detail layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list_detail_terminal_list_layout, parent, false);
            return new TopTitleViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list_detail_content_layout, parent, false);
        return new PNDZOrderListDetailRecyclerAdapter.DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both rows exist only while detailModel is non-null, because getItemCount returns 0
        // otherwise; the code below relies on that.
        if (position == 0) {
            TopTitleViewHolder viewHolder = (TopTitleViewHolder) holder;
            viewHolder.terminalListAdapter.setDetailModel(detailModel);
            // Devices are checked before terminals in the header.
            if (detailModel.DeviceList != null && detailModel.DeviceList.size() > 0) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                // The height goes back to WRAP_CONTENT because the empty-header branch below sets
                // it to 0, and the holder may be bound again.
                ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.itemView.setLayoutParams(layoutParams);

                PNDZOrderListDeviceModel device = detailModel.DeviceList.get(0);
                viewHolder.top_title_label.setText("设备");
                // With more than one device the header shows a count and the expand arrow, for
                // example 3 devices shows "3个"; a single device shows its DeviceNo and hides the
                // arrow.
                if (detailModel.DeviceList.size() > 1) {
                    viewHolder.top_value_label.setText(detailModel.DeviceList.size()+"个");
                    viewHolder.top_expend_imageview.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.top_value_label.setText(device.DeviceNo);
                    viewHolder.top_expend_imageview.setVisibility(View.GONE);
                }
                {
                    viewHolder.title_view_title_label.setText("设备ID");
                    viewHolder.title_view_value_label.setText("套餐名称");
                }
            } else if (validTerminalList.size() > 0) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.itemView.setLayoutParams(layoutParams);

                viewHolder.top_title_label.setText("门店");

                // The order type comes only from the first OrderDetail entry and is 0 when there
                // is none; 34 changes both header labels to 设备通道.
                int orderTp = 0;
                if (detailModel.OrderDetail != null && detailModel.OrderDetail.size() > 0) {
                    orderTp = detailModel.OrderDetail.get(0).OrderType;
                }
                if (orderTp == 34) {
                    viewHolder.top_title_label.setText("设备通道");
                }
                if (validTerminalList.size() > 1) {
                    viewHolder.top_value_label.setText(validTerminalList.size()+"个");
                    viewHolder.top_expend_imageview.setVisibility(View.VISIBLE);
                } else {
                    // validTerminalList is non-empty in this branch, so get(0) has an element.
                    viewHolder.top_value_label.setText(validTerminalList.get(0));
                    viewHolder.top_expend_imageview.setVisibility(View.GONE);
                }
                viewHolder.title_view_title_label.setText("门店名称");
                if (orderTp == 34) {
                    viewHolder.title_view_title_label.setText("设备通道");
                }
                viewHolder.title_view_value_label.setText("");
            } else {
                // Hidden with zero height so an order with no devices and no terminals leaves no
                // blank header; the two branches above undo both settings.
                viewHolder.itemView.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                layoutParams.height = 0;
                viewHolder.itemView.setLayoutParams(layoutParams);
            }
            // Set on every bind, even when the arrow is hidden. Each tap flips show_list and shows
            // or hides title_view and recycler_view together, with arrow_down meaning expanded.
            viewHolder.top_expend_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show_list = !show_list;
                    if (show_list) {
                        viewHolder.top_expend_imageview.setImageResource(R.mipmap.arrow_down);
                        viewHolder.title_view.setVisibility(View.VISIBLE);
                        viewHolder.recycler_view.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.top_expend_imageview.setImageResource(R.mipmap.arrow_up);
                        viewHolder.title_view.setVisibility(View.GONE);
                        viewHolder.recycler_view.setVisibility(View.GONE);
                    }
                }
            });
        } else  {
            DetailViewHolder viewHolder = (DetailViewHolder)holder;
            // Unpaid: pay_view shows unless PayType is 4, and pay_info_view is INVISIBLE, so it
            // still takes its space.
            if (detailModel.OrderState == 0) {
                viewHolder.statusLabel.setText("待支付");
                if (detailModel.PayType == 4) {
                    viewHolder.pay_view.setVisibility(View.GONE);
                } else {
                    viewHolder.pay_view.setVisibility(View.VISIBLE);
                }
                viewHolder.pay_info_view.setVisibility(View.INVISIBLE);
            } else if (1 == detailModel.OrderState) {
                viewHolder.statusLabel.setText("交易成功");
                show_pay_info_view(viewHolder);
            } else if (2 == detailModel.OrderState) {//关闭
                viewHolder.statusLabel.setText("交易关闭");
                show_pay_info_view(viewHolder);
                // For closed orders the pay time and trade number that show_pay_info_view just
                // filled are replaced with "--".
                viewHolder.pay_time_value_label.setText("--");
                viewHolder.pay_id_value_label.setText("--");
            } else if (3 == detailModel.OrderState) {//退款中
                viewHolder.statusLabel.setText("退款中");
                show_pay_info_view(viewHolder);
            } else if (4 == detailModel.OrderState) {//驳回
                viewHolder.statusLabel.setText("退款驳回");
                show_pay_info_view(viewHolder);
            } else if (5 == detailModel.OrderState) {//已退款
                viewHolder.statusLabel.setText("已退款");
                show_pay_info_view(viewHolder);
            } else {
                viewHolder.statusLabel.setText(" ");
                // Unknown states hide both pay areas with GONE, unlike states 0 to 5, which only
                // make one of them INVISIBLE.
                viewHolder.pay_view.setVisibility(View.GONE);
                viewHolder.pay_info_view.setVisibility(View.GONE);
            }

            PNDLogger.logCustomMessage(detailModel.Price+"");
            // Price is joined to the text as is, with no fixed decimal places, unlike the
            // two-decimal total in the order list.
            viewHolder.total_money_label.setText("总计：￥"+detailModel.Price);
            viewHolder.order_number_value_label.setText(detailModel.OrderNumber);
            viewHolder.create_value_label.setText(detailModel.CreateTime);
            viewHolder.orderListItemListAdapter.type = detailModel.Type;
            // type is assigned before setOrderDetail, as in the order list, so the nested adapter
            // has it together with the new detail list.
            viewHolder.orderListItemListAdapter.setOrderDetail(detailModel.OrderDetail);
            // Replaced on every bind; with no listener set, a tap does nothing.
            viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.on_pay_Click(v);
                    }
                }
            });
        }
    }

    /**
     * Used for states 1 to 5: pay_view turns INVISIBLE and keeps its space, and the payment fields
     * are filled from the current detailModel.
     */
    private void show_pay_info_view(DetailViewHolder viewHolder) {
        viewHolder.pay_view.setVisibility(View.INVISIBLE);
        viewHolder.pay_info_view.setVisibility(View.VISIBLE);
        viewHolder.pay_type_value_label.setText(detailModel.PayWay);
        viewHolder.pay_time_value_label.setText(detailModel.PayTime);
        viewHolder.pay_id_value_label.setText(detailModel.PayTradeNo);
    }

    @Override
    public int getItemCount() {
        // Always two rows once a model is set, even when the header is collapsed to zero height.
        if (detailModel != null) {
            return 2;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position as view type keeps each of the two rows on its own holder class, so the casts
        // in onBindViewHolder match.
        return position;
    }

    /**
     * Header holder; title_view and recycler_view start GONE, which matches the collapsed start
     * value of show_list.
     */
    public static class TopTitleViewHolder extends RecyclerView.ViewHolder {
        TextView top_title_label;
        ImageView top_expend_imageview;
        TextView top_value_label;
        ConstraintLayout title_view;
        TextView title_view_title_label;
        TextView title_view_value_label;
        RecyclerView recycler_view;
        PNDZOrderDetailTerminalListAdapter terminalListAdapter;

        public TopTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            top_title_label = itemView.findViewById(R.id.top_title_label);
            top_expend_imageview = itemView.findViewById(R.id.top_expend_imageview);
            top_value_label = itemView.findViewById(R.id.top_value_label);
            title_view = itemView.findViewById(R.id.title_view);
            title_view.setVisibility(View.GONE);
            title_view_title_label = itemView.findViewById(R.id.title_view_title_label);
            title_view_value_label = itemView.findViewById(R.id.title_view_value_label);
            recycler_view = itemView.findViewById(R.id.recycler_view);
            recycler_view.setVisibility(View.GONE);
            recycler_view.setLayoutManager(new LinearLayoutManager(itemView.getContext(),RecyclerView.VERTICAL,false));
            // Each header holder owns its nested terminal adapter, which onBindViewHolder feeds
            // through setDetailModel.
            terminalListAdapter = new PNDZOrderDetailTerminalListAdapter();
            recycler_view.setAdapter(terminalListAdapter);
        }
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {

        TextView order_info_title_label;
        TextView statusLabel;
        TextView total_money_label;
        TextView order_number_value_label;
        TextView create_value_label;
        RecyclerView order_list_item_recyclerview;

        PNDZOrderListItemListAdapter orderListItemListAdapter;

        //支付信息
        TextView pay_type_value_label;
        ConstraintLayout pay_info_view;
        TextView pay_time_value_label;
        TextView pay_id_value_label;
        ConstraintLayout pay_view;
        TextView payButton;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            order_info_title_label = itemView.findViewById(R.id.order_info_title_label);
            statusLabel = itemView.findViewById(R.id.statusLabel);
            total_money_label = itemView.findViewById(R.id.total_money_label);
            order_number_value_label = itemView.findViewById(R.id.order_number_value_label);
            create_value_label = itemView.findViewById(R.id.create_value_label);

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
            orderListItemListAdapter.is_detail_view = true;

            pay_type_value_label = itemView.findViewById(R.id.pay_type_value_label);
            pay_info_view = itemView.findViewById(R.id.pay_info_view);
            pay_time_value_label = itemView.findViewById(R.id.pay_time_value_label);
            pay_id_value_label = itemView.findViewById(R.id.pay_id_value_label);
            payButton = itemView.findViewById(R.id.payButton);
            // The pay button's rounded blue background is built in code here and not taken from
            // the layout.
            GradientDrawable backgroudDrawable = PNDUIUtils.cornerRadius(itemView.getContext(), Color.parseColor("#196EF5"), 22);
            payButton.setBackground(backgroudDrawable);
            pay_view = itemView.findViewById(R.id.pay_view);
            // Starts INVISIBLE until the bind decides, from the order state, whether the pay area
            // shows.
            pay_view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Its only callback is the pay button in the detail row.
     */
    public interface OnItemClickListener {
        void on_pay_Click(View view);
    }
}
