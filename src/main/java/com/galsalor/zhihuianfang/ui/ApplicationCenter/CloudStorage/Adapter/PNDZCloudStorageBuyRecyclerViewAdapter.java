/*
 * Displays a list of purchasable ServiceValueAddSpec plans in a RecyclerView, with one inflated
 * row per spec. The host passes the list through setServiceValueAddSpecList, which keeps the
 * reference and triggers a full rebind. The host also registers an OnItemClickListener, and each
 * row's click forwards to it with the row's position and spec. Selection is not tracked here: each
 * bind reads the spec's isselect flag, so the caller flips that flag and resets the list to change
 * what is shown.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.ServiceValueAddSpec;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class PNDZCloudStorageBuyRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied. It is null until the first set call, and getItemCount reports
     * that as zero rows.
     */
    private List<ServiceValueAddSpec> mServiceValueAddSpecList;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setServiceValueAddSpecList(List<ServiceValueAddSpec> serviceValueAddSpecList)
    {
        // Stores the caller's list and calls notifyDataSetChanged, so every visible row rebinds.
        // Later edits to the same list only appear after another such call.
        this.mServiceValueAddSpecList = serviceValueAddSpecList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_storage_buy_recyclerview_item, parent,false);
        return new PNDZCloudStorageBuyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ServiceValueAddSpec model = mServiceValueAddSpecList.get(position);
        PNDZCloudStorageBuyViewHolder viewHolder = (PNDZCloudStorageBuyViewHolder)holder;
        viewHolder.name_label.setText(model.getSpecName());
        // Only the first detail string is shown. A null or empty detail list clears the text, so a
        // reused row drops the previous spec's line.
        if(model.getDetail() != null && model.getDetail().size() > 0){
            viewHolder.conent_label.setText(model.getDetail().get(0));
        }else {
            viewHolder.conent_label.setText("");
        }
        BigDecimal pBD = model.getSalePrice();
        // Sale price goes to price_label and market price to present_price_label, both converted
        // to double before formatCNY.
        viewHolder.price_label.setText(formatCNY(pBD.doubleValue()));

        BigDecimal pBD2 = model.getMarketPrice();
        viewHolder.present_price_label.setText(formatCNY(pBD2.doubleValue()));

        // 处理选择与未选择
        if(model.isselect){
            // Sets the icon's selected state from the spec flag. Assigning it in both branches
            // keeps a recycled row from showing an earlier spec's selection.
            viewHolder.left_select_imageview.setSelected(true);
        }else {
            viewHolder.left_select_imageview.setSelected(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Hands over the spec object itself, so flag changes the listener makes on it
                    // show at the next bind.
                    mOnItemClickListener.onItemClick(v, position, model);
                }
            }
        });
    }


    /**
     * Formats with two decimals after a yuan sign, so 12.5 gives "￥12.50" and 3 gives "￥3.00".
     */
    public String formatCNY(double price) {
        return String.format(Locale.CHINA, "￥%.2f", price);
    }

    @Override
    public int getItemCount() {
        if(mServiceValueAddSpecList == null){
            return 0;
        }
        return mServiceValueAddSpecList.size();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, ServiceValueAddSpec model);
    }

    // ViewHolder 类，用于缓存子视图
    public class PNDZCloudStorageBuyViewHolder extends RecyclerView.ViewHolder {
        TextView name_label;
        TextView conent_label;
        TextView price_label;
        TextView present_price_label;
        ImageView left_select_imageview;


        public PNDZCloudStorageBuyViewHolder(@NonNull View itemView) {
            super(itemView);
            name_label = itemView.findViewById(R.id.name_label);
            conent_label = itemView.findViewById(R.id.conent_label);
            price_label = itemView.findViewById(R.id.price_label);
            present_price_label = itemView.findViewById(R.id.present_price_label);
            left_select_imageview = itemView.findViewById(R.id.left_select_imageview);
        }
    }
}
