/*
 * Shows a refund's history as a timeline list. Each row's view type comes from its position and
 * the item count, and the holder configures its timeline once for that type. onBind chooses the
 * label, reason and time according to the refund status and draws the first row in black, with the
 * other rows in a lighter colour.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.InsuranceOrderDetailModel;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;

/**
 * 保险退款历史
 */
public class InsuranceRefundHistoryAdapter extends BaseAdapter<InsuranceOrderDetailModel.RefundModel> {


    /**
     * The timeline is configured with the view type when the holder is created. RecyclerView
     * reuses holders only within the same type, so the line shape stays correct for each row.
     */
    private static class RefundHistoryViewHolder extends ViewHolder {
        TextView tv_refund_status, tv_reason, tv_time;
        TimelineView timelineView;

        public RefundHistoryViewHolder(View itemView, int viewType) {
            super(itemView);

            tv_refund_status = itemView.findViewById(R.id.tv_refund_status);
            tv_reason =itemView.findViewById(R.id.tv_reason);
            tv_time = itemView.findViewById(R.id.tv_time);

            timelineView = (TimelineView)itemView.findViewById(R.id.timeline);
            timelineView.initLine(viewType);
            timelineView.setMarkerSize(20);
            timelineView.setStartLineColor(0xFFB8B4B4, viewType);
            timelineView.setEndLineColor(0xFFB8B4B4, viewType);
            timelineView.setLineWidth(6);
            timelineView.setLineStyle(TimelineView.LineStyle.NORMAL);

        }
    }


    /**
     * Instantiates a new adapter.
     * @param context the context
     */
    public InsuranceRefundHistoryAdapter(Context context) {
        super(context);
    }

    /**
     * Created lazily from the parent's context on the first onCreate and reused for every later
     * row.
     */
    private LayoutInflater mLayoutInflater;

    @Override
    public int getItemViewType(int position) {
        // Derives the type from the row's position relative to getItemCount, so the first and last
        // rows can draw their line ends differently.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mLayoutInflater.inflate(R.layout.adapter_refund_history, parent, false);
        return new RefundHistoryViewHolder(view, viewType);
    }


    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, InsuranceOrderDetailModel.RefundModel item) {
        RefundHistoryViewHolder viewHolder = (RefundHistoryViewHolder)holder;
        // Statuses 1 and 2 both show the submitted text with the applicant's reason and creation
        // time. Statuses 3 and 4 show the examination content and examination time. Any other
        // status leaves the three texts unchanged.
        switch (item.getStatus()) {
            case 1:
            case 2:
                //申请提交
                viewHolder.tv_refund_status.setText("退款申请提交");
                viewHolder.tv_reason.setText(String.format("申请原因:%s", item.getReason()));
                viewHolder.tv_time.setText(item.getCreateTime());
                break;
            case 3:
                //退款申请通过
                viewHolder.tv_refund_status.setText("退款申请通过");
                viewHolder.tv_reason.setText(String.format("通过原因:%s", item.getExamineContent()));
                viewHolder.tv_time.setText(item.getExamineTime());
                break;
            case 4:
                //退款失败
                viewHolder.tv_refund_status.setText("退款失败");
                viewHolder.tv_reason.setText(String.format("驳回原因:%s", item.getExamineContent()));
                viewHolder.tv_time.setText(item.getExamineTime());
                break;
        }


        // Only row 0 gets the black text. Colours are set on every bind because a holder can move
        // between rows.
        if (position == 0) {
            viewHolder.tv_refund_status.setTextColor(0xFF000000);
            viewHolder.tv_reason.setTextColor(0xFF000000);
            viewHolder.tv_time.setTextColor(0xFF000000);
        } else {
            viewHolder.tv_refund_status.setTextColor(0xFF575757);
            viewHolder.tv_reason.setTextColor(0xFF575757);
            viewHolder.tv_time.setTextColor(0xFF575757);
        }
    }
}
