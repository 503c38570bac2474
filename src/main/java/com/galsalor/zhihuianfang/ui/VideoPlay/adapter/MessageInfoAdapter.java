/*
 * Binds alarm messages into a timeline list. A date header shows on the first row and wherever the
 * day differs from the row above. Each row shows the alarm detail, terminal name, the clock part
 * of the alarm time and a Glide thumbnail. Only the first row shows the see-more link, which calls
 * the listener set on the adapter.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.MessageInfo;

import java.util.List;

public class MessageInfoAdapter extends BaseRecyclerAdapter<MessageInfo> {

    private MessageInfoAdapterListener seeMoreListener;

    public MessageInfoAdapterListener getSeeMoreListener() {
        return seeMoreListener;
    }

    public void setSeeMoreListener(MessageInfoAdapterListener seeMoreListener) {
        this.seeMoreListener = seeMoreListener;
    }

    public MessageInfoAdapter(Context context, List<MessageInfo> list, boolean isOpenLoadMore) {
        super(context, list, isOpenLoadMore);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.adapter_message_info;
    }

    @Override
    protected void onConvert(RecyclerViewHolder holder, MessageInfo item, int position) {
        TextView tvDate=holder.findView(R.id.tv_date);
        TextView tvMsg=holder.findView(R.id.tv_msg);
        TextView tvName=holder.findView(R.id.tv_name);
        TextView tvTime=holder.findView(R.id.tv_time);
        TextView tvSeeMore=holder.findView(R.id.tv_seeMore);
        ImageView ivThumb=holder.findView(R.id.iv_video_thumb);

        tvMsg.setText(item.getAlarmdetail());
        tvName.setText(item.getTerminalname());
        // Takes the last eight characters as the time of day. Below, the first ten characters are
        // taken as the date. The alarm time must therefore be non-null and at least ten characters
        // long, or substring throws.
        tvTime.setText(item.getAlarmtime().substring(item.getAlarmtime().length()-8,item.getAlarmtime().length()));
        // Reset on every bind, so a recycled row that was once position 0 does not keep a visible
        // link.
        tvSeeMore.setVisibility(View.INVISIBLE);

        if (position==0){
            tvDate.setVisibility(View.VISIBLE);
            tvSeeMore.setVisibility(View.VISIBLE);
            tvDate.setText(item.getAlarmtime().substring(0,10));
            tvSeeMore.setOnClickListener(v->{
                if (seeMoreListener!=null){
                    seeMoreListener.onSeeMoreMessageClick();
                }
            });
            Glide.with(mContext).load(item.getImage()).into(ivThumb);

        }else {
            // Compares the date prefix with the row above. Equal dates hide the header with GONE,
            // so the row collapses; otherwise the new date is shown.
            String befor=mDataList.get(position-1).getAlarmtime().substring(0,10);
            String now=item.getAlarmtime().substring(0,10);
            Glide.with(mContext).load(item.getImage()).into(ivThumb);
            if (befor.equals(now)){
                tvDate.setVisibility(View.GONE);
            }else {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(now);
            }
        }



    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change whenever items shift.
        return position;
    }



    public interface MessageInfoAdapterListener{
        void onSeeMoreMessageClick();
    }
}
