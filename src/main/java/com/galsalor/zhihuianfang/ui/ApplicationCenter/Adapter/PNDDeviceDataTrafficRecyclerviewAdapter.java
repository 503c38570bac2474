/*
 * Binds a list of device data-traffic models to rows of a RecyclerView and forwards row taps to an
 * OnItemClickListener along with the row position. Each row shows the device's name, number,
 * expiry, factory date, model and type. The row's selection state picks the select button's image,
 * and its meal type decides whether the package controls and the refresh icon appear.
 * setDeviceList swaps in new data and rebinds every row, while the listener is read only when a
 * tap happens, so it can be set before or after the data.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceDataTrafficModel;

import java.util.List;

public class PNDDeviceDataTrafficRecyclerviewAdapter extends RecyclerView.Adapter {

    /**
     * Used only to resolve the selected and unselected drawables for the select button during
     * binding.
     */
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;
    private List<PNDZDeviceDataTrafficModel> deviceList;
    /**
     * When false, every row hides the package button and the package layout, whatever its meal
     * type; it must not be null, because the check during binding unboxes it.
     */
    Boolean user_package_button_isshow;

    public PNDDeviceDataTrafficRecyclerviewAdapter.OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(PNDDeviceDataTrafficRecyclerviewAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public List<PNDZDeviceDataTrafficModel> getDeviceList() {
        return deviceList;
    }

    /**
     * Stores the given list reference and calls notifyDataSetChanged so every visible row is
     * rebound; passing null makes getItemCount report zero rows.
     */
    public void setDeviceList(List<PNDZDeviceDataTrafficModel> deviceList) {
        this.deviceList = deviceList;

        notifyDataSetChanged();
    }

    public PNDDeviceDataTrafficRecyclerviewAdapter (Context mContext, Boolean user_package_button_isshow) {
        this.mContext = mContext;
        this.user_package_button_isshow = user_package_button_isshow;
    }

    @Override
    public DeviceDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the layout's root parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_data_traffic_recyclerview_item, parent,false);

        DeviceDataViewHolder deviceDataViewHolder = new DeviceDataViewHolder(view);

        return deviceDataViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final DeviceDataViewHolder deviceDataViewHolder = (DeviceDataViewHolder) holder;

        PNDZDeviceDataTrafficModel deviceDataTrafficModel = deviceList.get(position);

        // A null entry skips all binding, so the recycled row keeps whatever the previous binding
        // put in it.
        if (deviceDataTrafficModel != null) {

            deviceDataViewHolder.item_device_name_textview.setText(deviceDataTrafficModel.getDeviceName());
            deviceDataViewHolder.textview_device_id.setText(deviceDataTrafficModel.getDeviceNo());
            deviceDataViewHolder.textview_device_expire_time.setText(deviceDataTrafficModel.getExpireTime());
            // Holders are reused, so the warning block, the grey colour and the expiry click
            // listener are reset first; otherwise a row that earlier showed an unopened device
            // would keep the red text or the buy link.
            deviceDataViewHolder.waring_linearlayout.setVisibility(View.GONE);
            deviceDataViewHolder.textview_device_expire_time.setTextColor(Color.parseColor("#FFB8B8B8"));
            deviceDataViewHolder.textview_device_expire_time.setOnClickListener(null);
            // "0001-01-01 00:00:00" marks a device whose data traffic has never been enabled
            if (deviceDataTrafficModel.getExpireTime().equals("0001-01-01 00:00:00")) {
                deviceDataViewHolder.textview_device_expire_time.setText("流量未开启，点击购买");

                // A non-empty warning replaces the prompt text and leaves the expiry unclickable;
                // without one, the expiry text acts as a buy link and fires the same
                // onItemSelectButtonClick callback as the select button.
                if (deviceDataTrafficModel.getWaring() != null && deviceDataTrafficModel.getWaring().length() > 0) {
                    deviceDataViewHolder.textview_device_expire_time.setText(deviceDataTrafficModel.getWaring());
                }
                else {
                    deviceDataViewHolder.textview_device_expire_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null)
                                mOnItemClickListener.onItemSelectButtonClick(v, position);
                        }
                    });
                }

                // Applied after either branch, so unopened rows show red text whether they show a
                // warning or the prompt.
                deviceDataViewHolder.textview_device_expire_time.setTextColor(Color.parseColor("#FF0000"));
            }
            else {
                // For opened traffic the expiry date stays in place and any warning goes into the
                // separate warning block.
                if (deviceDataTrafficModel.getWaring() != null && deviceDataTrafficModel.getWaring().length() > 0) {
                    deviceDataViewHolder.waring_linearlayout.setVisibility(View.VISIBLE);
                    deviceDataViewHolder.textview_waring.setText(deviceDataTrafficModel.getWaring());
                }
            }

            // Keeps only the first ten characters, so a 19-character timestamp is shown as its
            // 10-character date part; null or shorter values are shown unchanged.
            String productTime = deviceDataTrafficModel.getFactoryTime();

            if (productTime != null && productTime.length() > 10)
                productTime = productTime.substring(0,10);

            deviceDataViewHolder.textview_device_product_time.setText(productTime);

            deviceDataViewHolder.textview_device_model.setText(deviceDataTrafficModel.getDeviceModel());
            deviceDataViewHolder.textview_device_type.setText(deviceDataTrafficModel.getDeviceTypeName());

            // The model's isSelect flag is the only input here; the adapter itself never changes
            // it, so the listener must update the model and rebind for the image to change.
            if (deviceDataTrafficModel.isSelect()) {
                deviceDataViewHolder.device_list_item_select_btn.setBackground(mContext.getResources().getDrawable(R.mipmap.device_upgrade_device_selected));
            }
            else {
                deviceDataViewHolder.device_list_item_select_btn.setBackground(mContext.getResources().getDrawable(R.mipmap.device_upgrade_device_unselected));
            }
            deviceDataViewHolder.device_list_item_select_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemSelectButtonClick(v, position);
                }
            });

            // Meal type 1 hides the package controls; the button uses INVISIBLE, so it still takes
            // up its space, while the layout and the refresh icon use GONE. Any other value shows
            // both package controls.
            if (deviceDataTrafficModel.getMealType() == 1) {
                deviceDataViewHolder.device_upgrade_list_item_select_package_layout.setVisibility(View.GONE);
                deviceDataViewHolder.user_package_button.setVisibility(View.INVISIBLE);
                deviceDataViewHolder.my_refresh_imageview.setVisibility(View.GONE);
            }
            else {
                deviceDataViewHolder.user_package_button.setVisibility(View.VISIBLE);
                deviceDataViewHolder.device_upgrade_list_item_select_package_layout.setVisibility(View.VISIBLE);

                // The refresh icon appears only when the model has a non-empty Iccid, and its
                // callback also receives the model itself.
                if (deviceDataTrafficModel.Iccid == null || deviceDataTrafficModel.Iccid.length() == 0) {
                    deviceDataViewHolder.my_refresh_imageview.setVisibility(View.GONE);
                }
                else {
                    deviceDataViewHolder.my_refresh_imageview.setVisibility(View.VISIBLE);
                    deviceDataViewHolder.my_refresh_imageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null)
                                mOnItemClickListener.onItem_my_RefreshButtonClick(v, position, deviceDataTrafficModel);
                        }
                    });
                }

                // Shows the chosen package's name, or "--" when none is chosen.
                if (deviceDataTrafficModel.getSelectPackageModel() != null) {
                    deviceDataViewHolder.textview_select_package.setText(deviceDataTrafficModel.getSelectPackageModel().getMealName());
                }
                else
                    deviceDataViewHolder.textview_select_package.setText("--");

                deviceDataViewHolder.user_package_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemUserPackageButtonClick(v, position);
                    }
                });
            }

            // Runs after the meal-type branch so that it overrides the VISIBLE set there.
            if (user_package_button_isshow == false) {
                deviceDataViewHolder.user_package_button.setVisibility(View.GONE);
                deviceDataViewHolder.device_upgrade_list_item_select_package_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        if (deviceList == null)
            return 0;

        return deviceList.size();
    }


    /**
     * Looks up each row's child views once, when the row is inflated, so binding can reuse them.
     */
    public static class DeviceDataViewHolder extends RecyclerView.ViewHolder {

        TextView item_device_name_textview;
        TextView textview_device_id;
        TextView textview_device_expire_time;
        TextView textview_device_product_time;

        TextView textview_device_model;
        TextView textview_device_type;
        Button device_list_item_select_btn;

        LinearLayout waring_linearlayout;
        TextView textview_waring;

        LinearLayout device_upgrade_list_item_select_package_layout;
        TextView textview_select_package, user_package_button;

        ImageView my_refresh_imageview;

        public DeviceDataViewHolder(View itemView) {
            super(itemView);

            item_device_name_textview = itemView.findViewById(R.id.item_device_name_textview);
            textview_device_id = itemView.findViewById(R.id.textview_device_id);
            textview_device_expire_time = itemView.findViewById(R.id.textview_device_expire_time);
            textview_device_product_time = itemView.findViewById(R.id.textview_device_product_time);
            textview_device_model = itemView.findViewById(R.id.textview_device_model);
            textview_device_type = itemView.findViewById(R.id.textview_device_type);
            device_list_item_select_btn = itemView.findViewById(R.id.device_list_item_select_btn);

            waring_linearlayout = itemView.findViewById(R.id.waring_linearlayout);
            textview_waring = itemView.findViewById(R.id.textview_waring);

            device_upgrade_list_item_select_package_layout = itemView.findViewById(R.id.device_upgrade_list_item_select_package_layout);
            textview_select_package = itemView.findViewById(R.id.textview_select_package);
            user_package_button = itemView.findViewById(R.id.user_package_button);
            my_refresh_imageview = itemView.findViewById(R.id.my_refresh_imageview);
        }
    }



    /**
     * Every callback gets the position captured when the row was last bound, not a value looked up
     * at tap time.
     */
    public interface OnItemClickListener {

        public void onItemSelectButtonClick(View view, int position);

        public void onItemUserPackageButtonClick(View view, int position);

        public void onItem_my_RefreshButtonClick(View view, int position, PNDZDeviceDataTrafficModel deviceDataTrafficModel);
    }
}
