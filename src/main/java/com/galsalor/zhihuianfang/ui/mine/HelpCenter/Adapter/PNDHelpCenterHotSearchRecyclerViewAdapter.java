/*
 * Shows up to four hot-search module names as rounded, tinted chips and reports a tapped chip's
 * model to an optional listener. setMhotSearchModelarray stores the list and refreshes every row.
 * getItemCount caps the row count at four, so onBindViewHolder is only asked for the first four
 * entries. Each bind builds a new rounded-rectangle background for the chip and attaches a click
 * handler that captures that row's model.
 */
package com.galsalor.zhihuianfang.ui.mine.HelpCenter.Adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Model.PNDHelpCenterHotSearchModel;

import java.util.ArrayList;

public class PNDHelpCenterHotSearchRecyclerViewAdapter extends RecyclerView.Adapter<PNDHelpCenterHotSearchRecyclerViewAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
    public TextView content_text;
    public LinearLayout content_linear_layout;



    public ViewHolder(View view) {
        super(view);


        content_text = view.findViewById(R.id.content_text);
        content_linear_layout = view.findViewById(R.id.content_linear_layout);

        // Logs each time a holder is created, along with the string form of the chip layout.
        PNDLogger.logCustomMessage(  "HelpCenterHotSearchRecyclerViewAdapter ViewHolder" );
        PNDLogger.logCustomMessage( content_linear_layout.toString() );


    }
}

    private OnHotSearchItemClickListener mOnHotSearchItemClickListener;

    public OnHotSearchItemClickListener getmOnHotSearchItemClickListener() {
        return mOnHotSearchItemClickListener;
    }

    public void setmOnHotSearchItemClickListener(OnHotSearchItemClickListener mOnHotSearchItemClickListener) {
        this.mOnHotSearchItemClickListener = mOnHotSearchItemClickListener;
    }


    /**
     * The caller's list, held by reference; only its first four entries are ever displayed.
     */
    private ArrayList<PNDHelpCenterHotSearchModel> mhotSearchModelarray;

    public ArrayList<PNDHelpCenterHotSearchModel> getMhotSearchModelarray() {
        return mhotSearchModelarray;
    }

    public void setMhotSearchModelarray(ArrayList<PNDHelpCenterHotSearchModel> mhotSearchModelarray) {
        this.mhotSearchModelarray = mhotSearchModelarray;
        this.notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_help_center_hot_search_recycler_view, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) //对RecyclerView子项的数据进行赋值的时候，会调用这个方法
{
    final PNDHelpCenterHotSearchModel mdata = mhotSearchModelarray.get(position); //分别根据不同的position来确定mdata的值
    holder.content_text.setText(mdata.getModuleName());

    // A fresh drawable is made on each bind, so rows never share one mutable background.
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setShape(GradientDrawable.RECTANGLE);

    // GradientDrawable takes this radius in pixels, not dp, so the rounding looks smaller on
    // denser screens.
    gradientDrawable.setCornerRadius(12);
    // Packed ARGB colour, with the top byte as the alpha channel.
    gradientDrawable.setColor(0x1A4084F3);


    holder.content_linear_layout.setBackground(gradientDrawable);
    // Clips the chip's children to the rounded outline supplied by the GradientDrawable
    // background.
    holder.content_linear_layout.setClipToOutline(true);

    // The click is set on the inner layout rather than on itemView, so only taps on the chip
    // itself are reported.
    holder.content_linear_layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            PNDLogger.logCustomMessage(  "HelpCenterHotSearchRecyclerViewAdapter onClick" );
            if (mOnHotSearchItemClickListener != null) {
                mOnHotSearchItemClickListener.onClick(mdata);
            }

        }
    });


}

    @Override
    public int getItemCount() {
        if(mhotSearchModelarray == null){
            return  0;
        }else {

            // Example: seven models give four rows, three models give three rows, and a null list
            // gives zero.
            if(mhotSearchModelarray.size() > 4){
                return  4;
            }else {
                return mhotSearchModelarray.size();
            }


        }

    }


    public interface OnHotSearchItemClickListener {
        void onClick(PNDHelpCenterHotSearchModel item);
    }
}
