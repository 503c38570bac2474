/*
 * Binds service descriptions into rows with a name, content text and an icon. Row taps go to the
 * inherited item click listener with the bound position.
 */
package com.galsalor.zhihuianfang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.ServiceInfo;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;

public class ServiceAdapter extends BaseAdapter<ServiceInfo> {

    public ServiceAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreate(@NonNull ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.item_service_layout2, parent, false);
        return new Vh(layout);
    }

    @Override
    public void onBind(@NonNull RecyclerView.ViewHolder rawHolder, int position, ServiceInfo item) {
        Vh holder = (Vh) rawHolder;
        holder.tvServiceName.setText(item.getServiceName());
        holder.tvDescribe.setText(item.getServiceContent());
        // The listener is checked at tap time, so it may be set after binding.
        holder.itemView.setOnClickListener(v -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        // A name containing 综合, or a service type equal to the string 2, picks the option icon.
        // Every other service gets the standard icon. The type is compared as an exact string, so
        // a value with extra spaces does not match.
        if (item.getServiceName().contains("综合") || "2".equals(item.getServiceType())) {
            holder.ivServiceName.setImageResource(R.mipmap.android_xd_option_icon);
        } else {
            holder.ivServiceName.setImageResource(R.mipmap.android_xd_standard_icon);
        }
    }

    private static class Vh extends ViewHolder {
        AppCompatTextView tvServiceName = findView(R.id.tvServiceName);
        AppCompatTextView tvDescribe = findView(R.id.tvServiceDesc);
        AppCompatImageView ivServiceName = findView(R.id.ivServiceName);

        public Vh(View view) {
            super(view);
        }
    }
}
