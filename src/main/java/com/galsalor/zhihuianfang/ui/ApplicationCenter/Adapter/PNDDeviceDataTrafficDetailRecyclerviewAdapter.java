/*
 * Builds the order summary for a data-traffic purchase by grouping the selected devices into one
 * line per package, each showing a count and a subtotal. setDeviceList does all the grouping and
 * stores the result in detailArray, which alone drives the rows. onBindViewHolder only formats a
 * line. Devices with meal type 1 are priced from priceModel's mealA or mealB, so setPriceModel
 * must be called before setDeviceList whenever such devices are selected. A later price change
 * shows only after setDeviceList runs again.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceDataTrafficModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceDataTrafficPriceModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZPackageDetailItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PNDDeviceDataTrafficDetailRecyclerviewAdapter extends RecyclerView.Adapter {

    /**
     * Only the grouping in setDeviceList reads this field, and setting it does not redraw the
     * list.
     */
    private PNDZDeviceDataTrafficPriceModel priceModel;

    public List<PNDZDeviceDataTrafficModel> getDeviceList() {
        return deviceList;
    }

    public PNDZDeviceDataTrafficPriceModel getPriceModel() {
        return priceModel;
    }

    public void setPriceModel(PNDZDeviceDataTrafficPriceModel priceModel) {
        this.priceModel = priceModel;
    }

    private List<PNDZDeviceDataTrafficModel> deviceList;

    /**
     * Each call rebuilds the summary from scratch. Calling it again after a device's selection or
     * chosen package changes replaces the old lines rather than adding to them.
     */
    public void setDeviceList(List<PNDZDeviceDataTrafficModel> deviceList) {
        this.deviceList = deviceList;

        // 按套餐汇总已选设备数量
        List<PNDZPackageDetailItemModel> detailArrayTemp  = new ArrayList<>();
        if (deviceList != null) {
            for (PNDZDeviceDataTrafficModel device : deviceList) {
                // Unselected devices never count toward any line.
                if (device.isSelect() == false) {
                    continue;
                }

                boolean isFind = false;

                // This is a linear search over the lines built so far, one per distinct package.
                for (PNDZPackageDetailItemModel tempItem : detailArrayTemp) {
                    // Meal type 1 devices are keyed by their price formatted with two decimals
                    // instead of by a package id. All type-1 devices with the same price therefore
                    // share one line. XM meal type 0 takes mealA, 1 takes mealB, and any other
                    // value keeps 0.0, giving the key "0.00".
                    if (device.getMealType() == 1) {
                        Double price = 0.0;
                        if (device.getXMMealType() == 0) {
                            price = priceModel.getMealA();
                        } else if (device.getXMMealType() == 1) {
                            price = priceModel.getMealB();
                        }

                        String masterId = String.format(Locale.CHINA, "%.2f", price);

                        if (masterId.equals(tempItem.getMealId())) {
                            isFind = true;
                            tempItem.setCount(tempItem.getCount() + 1);
                            break;
                        }
                    } else {
                        // A device with no chosen package skips this comparison, and the same
                        // check below then drops it without adding a line.
                        if (device.getSelectPackageModel() == null) {
                            continue;
                        }

                        if (device.getSelectPackageModel().getMealId().equals(tempItem.getMealId())) {
                            isFind = true;
                            tempItem.setCount(tempItem.getCount() + 1);
                            break;
                        }
                    }

                }

                // No existing line matched, so this device starts a new line with count 1.
                if (isFind == false) {

                    PNDZPackageDetailItemModel tempItem;
                    if (device.getMealType() == 1) {
                        Double price = 0.0;
                        if (device.getXMMealType() == 0) {
                            price = priceModel.getMealA();
                        } else if (device.getXMMealType() == 1) {
                            price = priceModel.getMealB();
                        }

                        // For example, mealA = 99 gives "99.00", which becomes both the line's id
                        // and part of its name "99.00元/年设备". A second such device then matches
                        // that id above and raises the count to 2.
                        String priceTemp = String.format(Locale.CHINA, "%.2f", price);


                        tempItem = new PNDZPackageDetailItemModel();
                        tempItem.setMealId(priceTemp);
                        tempItem.setCount(1);
                        tempItem.setMealName(priceTemp + "元/年设备");
                        tempItem.setPrice(price);

                        detailArrayTemp.add(tempItem);

                    } else {
                        if (device.getSelectPackageModel() == null) {
                            continue;
                        }

                        tempItem = new PNDZPackageDetailItemModel();
                        // Other devices take their id, name and unit price from the selected
                        // package, so devices sharing a meal id merge into one line.
                        tempItem.setMealId(device.getSelectPackageModel().getMealId());

                        tempItem.setCount(1);
                        tempItem.setMealName(device.getSelectPackageModel().getMealName());
                        tempItem.setPrice(device.getSelectPackageModel().getPrice());

                        detailArrayTemp.add(tempItem);
                    }



                }
            }
        }

        // The list is assigned only after the loop finishes, so rows are never bound from a
        // half-built list.
        detailArray = detailArrayTemp;

        // 通知适配器数据发生变化
        notifyDataSetChanged();
    }


    private List<PNDZPackageDetailItemModel> detailArray;

    public class PNDDeviceDataTrafficDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView nameLabel;
        public TextView countLabel;
        public TextView priceLabel;


        public PNDDeviceDataTrafficDetailViewHolder(@NonNull View itemView) {
            super(itemView);

            nameLabel = itemView.findViewById(R.id.nameLabel);
            countLabel = itemView.findViewById(R.id.countLabel);
            priceLabel = itemView.findViewById(R.id.priceLabel);

        }
    }

    public PNDDeviceDataTrafficDetailRecyclerviewAdapter() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_data_traffic_detail_item, parent, false);

        return new PNDDeviceDataTrafficDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {

        // Rows come from the grouped lines, not from deviceList, so position indexes detailArray.
        PNDZPackageDetailItemModel model = detailArray.get(position);

        PNDDeviceDataTrafficDetailViewHolder holder = (PNDDeviceDataTrafficDetailViewHolder) holder1;

        String name = "";
        if (model != null) {
            name = model.getMealName();
        }

        holder.nameLabel.setText(name);
        int count = model.getCount();
        holder.countLabel.setText("已选" + String.valueOf(count) + "台");

        // The subtotal is unit price times count; for example, two devices at 99.00 show ¥198.00.
        // Locale.CHINA keeps the decimal separator a period.
        String price = String.format(Locale.CHINA,"¥%.2f",  model.getPrice() * model.getCount() );
        holder.priceLabel.setText(price);






    }

    @Override
    public int getItemCount() {
        // The adapter reports zero rows until setDeviceList has run at least once.
        if (detailArray == null) {
            return 0;
        } else {
            return detailArray.size();
        }
    }
}
