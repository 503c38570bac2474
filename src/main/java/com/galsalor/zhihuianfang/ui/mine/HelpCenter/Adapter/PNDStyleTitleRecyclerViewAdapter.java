/*
 * Shows a row of module-name tabs in which only the tab at currentIndex shows an underline bar.
 * onBindViewHolder sets the name, gives the first and last tabs wider outer margins, and shows or
 * hides the bar by comparing the position with currentIndex. A tap on a different tab moves
 * currentIndex and redraws all rows, so the old bar hides and the new one appears; then it
 * notifies the listener with the view and position. currentIndex is state shared by binding and
 * clicks, and it is not reset when a new list is set.
 */
package com.galsalor.zhihuianfang.ui.mine.HelpCenter.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Model.PNDZStudyCenterListModel;

import java.util.List;

public class PNDStyleTitleRecyclerViewAdapter  extends RecyclerView.Adapter<PNDStyleTitleRecyclerViewAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title_textView;
        private View bottom_view; //底边的横杠

        public ViewHolder(View view) {
            super(view);


            title_textView = view.findViewById(R.id.title_textView);

            bottom_view = view.findViewById(R.id.bottom_view);
            // Hidden by default; onBindViewHolder decides for each row whether it shows.
            bottom_view.setVisibility(View.INVISIBLE);

        }

        public void bind(PNDZStudyCenterListModel item) {
            // A null name becomes empty text, so a recycled row does not keep the previous tab's
            // name.
            if(item.getModuleName() != null ){
                title_textView.setText(item.getModuleName());
            }else{
                title_textView.setText("");
            }

        }

        // 设置 TitleTextView 的 leading 和 trailing 值
        public void setStartAndEndMargins(int left, int right) {
            setMargins(title_textView, left, right);
        }

        // 设置 View 的 marginStart 和 marginEnd 值
        private void setMargins(View view, int startMargin, int endMargin) {
            PNDLogger.logCustomMessage("setMargins" + String.valueOf(startMargin) + " " + String.valueOf(endMargin));
            // The cast requires the title's parent to be a LinearLayout, and any other parent type
            // throws ClassCastException. Top and bottom margins are kept as they are, and all
            // values are in pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(startMargin, layoutParams.topMargin,
                    endMargin, layoutParams.bottomMargin);
            // Setting the params again is what makes the view request a new layout with the
            // changed margins.
            view.setLayoutParams(layoutParams);

        }

    }

    List<PNDZStudyCenterListModel> CenterModelList;

    public List<PNDZStudyCenterListModel> getCenterModelList() {
        return CenterModelList;
    }

    public void setCenterModelList(List<PNDZStudyCenterListModel> centerModelList) {
        CenterModelList = centerModelList;
        this.notifyDataSetChanged();
    }

    /**
     * Index of the selected tab; the default 0 selects the first one. It can be set directly from
     * outside, and it keeps its value when setCenterModelList swaps the list.
     */
    public int currentIndex = 0; //始终确保只有一个可以显示// 默认是0

   @Override
    public PNDStyleTitleRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_style_title_recycler_view_item, parent, false);

        return new PNDStyleTitleRecyclerViewAdapter.ViewHolder(view);
    }

    public void onBindViewHolder(final PNDStyleTitleRecyclerViewAdapter.ViewHolder holder, final int position) //对RecyclerView子项的数据进行赋值的时候，会调用这个方法
    {


        holder.bind(CenterModelList.get(position)); //设置mTextView

        // 左边和右边边界
        if (position == 0) {
            // Position 0 is checked first, so a one-item list gets 20 on the left and 7 on the
            // right. Example: three tabs get 20/7, 7/7 and 7/20.
            holder.setStartAndEndMargins(20, 7);
        } else if (position == CenterModelList.size() - 1) {
            holder.setStartAndEndMargins(7, 20);
        } else {
            holder.setStartAndEndMargins(7, 7);
        }



                // Every bind sets the bar explicitly, because a recycled holder may still carry a
                // visible bar from an earlier position.
                if (position != currentIndex) { // 判断当前位置和需要显示的位置是否一样，其余的 position 全部隐藏
                    holder.bottom_view.setVisibility(View.INVISIBLE);    // 设置不显示

                } else {
                    holder.bottom_view.setVisibility(View.VISIBLE);     // 设置显示，当前位置position==index
                }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PNDLogger.logCustomMessage( "item_click" );

                // Tapping the tab that is already selected does nothing, and the listener is not
                // called.
                if (currentIndex != position) {
                    currentIndex = position;
                    // A full refresh rebinds both the previously selected row and this one; the
                    // position captured by this closure stays current because every row is
                    // rebound.
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        // The listener runs after currentIndex is updated, so it sees the new
                        // selection.
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
            }


        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero tabs.
        if(CenterModelList == null){
            return  0 ;
        }else {
            return CenterModelList.size();
        }

    }



    public  interface  OnItemClickListener{ //点击事件
        void onItemClick(View view, int position);
    }

}
