/*
 * Lists the data packages a device can switch to and lets the user pick at most one. setModelArray
 * supplies the PNDZCardEnableListModel rows, and each row's isselect flag decides its tick image.
 * Tapping a row's tick flips that row, clears every other row, redraws the list and then reports
 * the position to the OnItemClickListener if one is set. The Context passed to the constructor
 * draws the rounded white card in each new holder and loads the tick drawables while binding.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZCardEnableListModel;

import java.util.List;

public class PNDDeviceDataTrafficBuyPackageSelectRecyclerviewAdapter extends RecyclerView.Adapter {

    private List<PNDZCardEnableListModel> modelArray;
    public List<PNDZCardEnableListModel> getModelArray() {
        return modelArray;
    }
    public void setModelArray(List<PNDZCardEnableListModel> modelArray) {
        this.modelArray = modelArray;
        notifyDataSetChanged();
    }

    /**
     * This is called after the selection flags have been updated and the list redrawn, so the
     * receiver can read the new state straight from getModelArray.
     */
    public interface OnItemClickListener {
        void onItemSelectButtonClick(View view, int position);
    }
    private PNDDeviceDataTrafficBuyPackageSelectRecyclerviewAdapter.OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }



    /**
     * The class is non-static so its constructor can reach the outer adapter's mContext when
     * building the background.
     */
    public class PNDDeviceDataTrafficBuyPackageSelectViewHolder extends RecyclerView.ViewHolder {
        TextView nameLabel;
        ImageView select_image_view;
        ConstraintLayout whiteContentView;
        TextView ExpireTimeTitleLabel;

        public PNDDeviceDataTrafficBuyPackageSelectViewHolder(@NonNull View itemView) {
            super(itemView);


            nameLabel = itemView.findViewById(R.id.nameLabel);
            select_image_view = itemView.findViewById(R.id.select_image_view);

            whiteContentView = itemView.findViewById(R.id.whiteContentView);
            ExpireTimeTitleLabel = itemView.findViewById(R.id.ExpireTimeTitleLabel);


            // 白色圆角背景
            GradientDrawable drawable = PNDUIUtils.cornerRadius(mContext, -1, 8);
            // The background is set once per inflated row rather than on each bind, because it
            // does not depend on the row's data.
            whiteContentView.setBackground(drawable);
        }


    }

    private Context mContext;

    /**
     * The context must be non-null, because every new holder and every bind reads it.
     */
    public PNDDeviceDataTrafficBuyPackageSelectRecyclerviewAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_data_trffic_package_select_layout, parent, false);

        return new PNDDeviceDataTrafficBuyPackageSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, @SuppressLint("RecyclerView") final int position) {

        PNDDeviceDataTrafficBuyPackageSelectViewHolder holder = (PNDDeviceDataTrafficBuyPackageSelectViewHolder) holder1;
        PNDZCardEnableListModel model = modelArray.get(position);


        holder.nameLabel.setText(model.getMealName());

        // Both branches set a drawable, so a recycled row never keeps the tick state of the item
        // it showed before.
        if (model.isIsselect() == true) {
            holder.select_image_view.setBackground( mContext.getResources().getDrawable(R.mipmap.device_upgrade_device_selected) );
        } else {
            holder.select_image_view.setBackground( mContext.getResources().getDrawable(R.mipmap.device_upgrade_device_unselected) );
        }

        // For type 0 the label reads 不限时 (no time limit). Any other type shows the model's expire
        // time after the same prefix.
        if (model.getType() == 0) {
            holder.ExpireTimeTitleLabel.setText("到期时间:不限时");
        } else {
            holder.ExpireTimeTitleLabel.setText("到期时间:" + model.getExpireTime());
        }





        holder.select_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 单选：取消其他项的选中状态
                model.setIsselect(!model.isIsselect());
                // Tapping an already selected row turns it off, so no row may end up selected. For
                // example, with row 1 selected, tapping row 2 sets it true and this loop clears
                // row 1. Tapping row 1 again instead leaves nothing selected.
                for (int i = 0; i < modelArray.size(); i++) {
                    if (i != position) {
                        modelArray.get(i).setIsselect(false);
                    }
                }
                // This redraws every row so all tick images match the flags just changed. The
                // captured position stays valid because this class refreshes only through
                // notifyDataSetChanged, which rebinds every row.
                notifyDataSetChanged();

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemSelectButtonClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The adapter reports zero rows until a list is supplied.
        if (modelArray == null) {
            return 0;
        } else {
            return modelArray.size();
        }

    }
}
