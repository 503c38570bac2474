/*
 * Binds a list of upgradeable devices to adapter rows, one row per model in the list passed to the
 * constructor. getView inflates or reuses a row, fills its text fields, and shows one of two
 * buttons: a select toggle for devices in multi-select mode, or an upgrade button styled by the
 * device status. Both buttons forward the click with the row position to mOnItemClickListener,
 * which the owning screen assigns; while it is null, clicks do nothing.
 */
package com.galsalor.zhihuianfang.ui.mine.upgrade.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.mine.upgrade.activity.PNDDeviceUpgradeListActivity;
import com.galsalor.zhihuianfang.ui.mine.upgrade.model.PNDZDeviceUpgradeListDeviceModel;

import java.util.ArrayList;

public class PNDDeviceUpgradeListAdapter extends BaseAdapter {
    /**
     * Held by reference, as the constructor assigns it directly, so changes the caller makes to
     * this list show up once the view is refreshed.
     */
    private ArrayList<PNDZDeviceUpgradeListDeviceModel> mDataList;
    private Context mContext;
    public interface OnItemClickListener {
        void onItemUpgradeButtonClick(View view, int position);
        void onItemSelectButtonClick(View view, int position);
    }
    /**
     * Receives both the upgrade and select button clicks; it stays null until the owner sets it.
     */
    public PNDDeviceUpgradeListActivity mOnItemClickListener;

    public PNDDeviceUpgradeListAdapter(Context context, ArrayList<PNDZDeviceUpgradeListDeviceModel> deviceList) {
        mContext = context;
        mDataList = deviceList;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty one, so the adapter can be built before any data arrives.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids only stay stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_upgrade_list_item, parent, false);
            // The expire section is hidden once, at inflation; getView never shows it again, so
            // reused rows keep it hidden.
            convertView.findViewById(R.id.device_upgrade_list_item_device_expire_layout).setVisibility(View.GONE);
        }
        PNDZDeviceUpgradeListDeviceModel model = mDataList.get(position);
        ((TextView)convertView.findViewById(R.id.textview_device_id)).setText(model.getDeviceNo());
        ((TextView)convertView.findViewById(R.id.textview_device_snid)).setText(model.getSnid());
        ((TextView)convertView.findViewById(R.id.device_upgrade_list_item_device_name)).setText(model.getTerminalName());
        ((TextView)convertView.findViewById(R.id.textview_device_model)).setText(model.getDeviceModel());
        ((TextView)convertView.findViewById(R.id.textview_device_type)).setText(model.getDeviceTypeName());

        Button deviceUpgradeButton = (Button)convertView.findViewById(R.id.device_upgrade_list_item_btn);
        // The listeners are replaced on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        deviceUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemUpgradeButtonClick(v, position);
                }
            }
        });
        Button deviceSelectButton = (Button) convertView.findViewById(R.id.device_upgrade_list_item_select_btn);
        deviceSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemSelectButtonClick(v, position);
                }
            }
        });

        // Multi-select mode hides the upgrade button and shows the select toggle, whose background
        // is picked from isSelect on each bind.
        if (model.isMultistate()) {
            deviceUpgradeButton.setVisibility(View.GONE);
            deviceSelectButton.setVisibility(View.VISIBLE);
            if (model.isSelect()) {
                Drawable selectedDrawable = mContext.getResources().getDrawable(R.mipmap.device_upgrade_device_selected);
                deviceSelectButton.setBackground(selectedDrawable);
            } else {
                Drawable unselectedDrawable = mContext.getResources().getDrawable(R.mipmap.device_upgrade_device_unselected);
                deviceSelectButton.setBackground(unselectedDrawable);
            }
        } else {
            deviceSelectButton.setVisibility(View.GONE);
            // Recycled rows may have the button hidden from a previous item
            deviceUpgradeButton.setVisibility(View.VISIBLE);
            // Status 0 shows a disabled light-blue button with an in-progress label, status 1
            // shows an enabled blue button, and any other value hides the button entirely.
            if (model.getStatus() == 0) {
                deviceUpgradeButton.setText("升级中");
                deviceUpgradeButton.setBackground(mContext.getResources().getDrawable(R.drawable.corner_4dp_light_blue));
                deviceUpgradeButton.setTextColor(Color.parseColor("#FF4084F3"));
                deviceUpgradeButton.setEnabled(false);
            } else if (model.getStatus() == 1) {
                deviceUpgradeButton.setText("发现新版本");
                deviceUpgradeButton.setBackground(mContext.getResources().getDrawable(R.drawable.corner_4dp_blue));
                deviceUpgradeButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                deviceUpgradeButton.setEnabled(true);
            } else {
                deviceUpgradeButton.setVisibility(View.GONE);
                deviceUpgradeButton.setEnabled(false);
            }
        }

        return convertView;
    }
}
