/*
 * Lists terminal devices with name, id, type and an enabled or disabled badge, and hides the
 * divider under the last row. onCreate inflates lv_terminal_item_view into a Vh whose constructor
 * looks up the views once, and onBind fills them from the Terminal at each position.
 */
package com.galsalor.zhihuianfang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.Terminal;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;

/**
 * @Description 终端设备列表的adapter
 */
public class TerminalAdapter extends BaseAdapter<Terminal> {

    public TerminalAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        Vh vh = new Vh(inflater.inflate(R.layout.lv_terminal_item_view, parent, false));
        return vh;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, Terminal entity){
            Vh holder = (Vh) viewHolder;

            holder.tvName.setText(entity.getDevicename());
            // The id is shown after a slash, for example "/123", so it reads as a suffix to the
            // name.
            holder.tvNum.setText("/"+entity.getDeviceid());
            holder.tvType.setText(entity.getDevicetype());
            // Visibility is set in both branches because holders are recycled; otherwise a holder
            // that once showed the last row would keep its divider hidden. With 5 items, only
            // position 4 hides it.
            if (position == getItemCount() - 1)
                holder.vDivider.setVisibility(View.GONE);
            else
                holder.vDivider.setVisibility(View.VISIBLE);

            // Only the exact string "0" shows 启用 on the base color; any other state, null
            // included, shows 停用 in red.
            if ("0".equals(entity.getState())) {
                holder.tvStatus.setText("启用");
                holder.tvStatus.setBackgroundResource(R.color.login_base_color);
            } else {
                holder.tvStatus.setText("停用");
                holder.tvStatus.setBackgroundResource(R.color.enable_red);
            }

    }


    private static class Vh extends ViewHolder {
        AppCompatTextView tvName;
        AppCompatTextView tvNum;
        AppCompatTextView tvType;
        AppCompatTextView tvStatus;
        View vDivider;
        /**
         * The views are looked up once here, after super has stored the item view, and reused on
         * every bind.
         */
        public Vh(View itemView) {
            super(itemView);
            tvName = findView(R.id.tvName);
            tvNum = findView(R.id.tvNum);
            tvType = findView(R.id.tvType);
            tvStatus = findView(R.id.tvStatus);
            vDivider = findView(R.id.vDivider);
        }
    }
}
