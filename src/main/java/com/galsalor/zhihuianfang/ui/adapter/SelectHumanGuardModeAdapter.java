/*
 * Lists the guard modes from SelectHumanGuardModeActivity as rows with a name and an accessory
 * image. The image shows only for a model whose isSelected flag is true, so the caller sets the
 * flag and rebinds to move the mark.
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
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;
import com.galsalor.zhihuianfang.ui.manager.SelectHumanGuardModeActivity;

import java.text.ParseException;
import java.util.List;

public class SelectHumanGuardModeAdapter extends BaseAdapter<SelectHumanGuardModeActivity.Model> {

    private List<SelectHumanGuardModeActivity.Model> mData;

    public SelectHumanGuardModeAdapter(Context context) {
        super(context);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreate(@NonNull ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.item_select_human_guard_mode, parent, false);
        return new Vh(layout);
    }

    @Override
    public void onBind(@NonNull RecyclerView.ViewHolder rawHolder, int position, SelectHumanGuardModeActivity.Model model) throws ParseException {
        Vh holder = (Vh) rawHolder;
        // Each model must carry a non-null trusteeship, because its name is read directly.
        holder.tvName.setText(model.trusteeship.getTrusteeshipName());
        // INVISIBLE rather than GONE keeps the image's space, so the name does not shift when the
        // selection changes.
        if (model.isSelected){
            holder.ivAccessory.setVisibility(View.VISIBLE);
        }else {
            holder.ivAccessory.setVisibility(View.INVISIBLE);
        }
    }

    private static class Vh extends ViewHolder {
        AppCompatTextView tvName = findView(R.id.tv_name);
        AppCompatImageView ivAccessory = findView(R.id.iv_accessory);
        public Vh(View view) {
            super(view);
        }
    }
}
