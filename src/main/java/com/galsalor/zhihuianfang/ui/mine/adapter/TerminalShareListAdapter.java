/*
 * Lists shared terminals, each row showing the terminal name and up to three users it is shared
 * with, each user having a cancel button. The base adapter stores the data and creates rows.
 * onConvert fills each row and wires the buttons, so that a tap reports the row position and the
 * user's index to the ShareOnClickListener.
 */
package com.galsalor.zhihuianfang.ui.mine.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.resp.AllShareTerminalResp;

import java.util.List;

public class TerminalShareListAdapter extends BaseRecyclerAdapter<AllShareTerminalResp> {

    public TerminalShareListAdapter(Context mContext, List<AllShareTerminalResp> datas, boolean isUseEmpty) {
        super(mContext, datas, isUseEmpty);
    }
    /**
     * Called by a cancel button, where position is the row in the adapter and cancelIndex is the
     * user's index in that row's user list, from 0 to 2.
     */
    public interface ShareOnClickListener{
        /**
         * 点击取消授权
         */
        public void onShareCancel(int position,int cancelIndex);
    }

    /**
     * Optional, and with none set, cancel taps do nothing.
     */
    ShareOnClickListener shareOnClickListener;

    public void setShareOnClickListener(ShareOnClickListener shareOnClickListener) {
        this.shareOnClickListener = shareOnClickListener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.adapter_terminal_share_list;
    }

    /**
     * Only the first three users get slots. A slot is shown when the list has an entry for it and
     * hidden otherwise, which matters because rows are reused and may still show users from
     * another terminal.
     */
    @Override
    protected void onConvert(RecyclerViewHolder holder, AllShareTerminalResp data, final int position) {
        holder.setText(R.id.tv_terminal_name,data.getTerminalName());
        List<AllShareTerminalResp.UserListBean> userListBeans = data.getUserList();
        if(userListBeans!=null &&userListBeans.size()>0){
            Log.e("xyww","onConvert: "+userListBeans.size());
            if(userListBeans.size()>=1) {
                holder.setVisible(R.id.rl_share_1,true);
                AllShareTerminalResp.UserListBean userListBean1 = userListBeans.get(0);
                holder.setText(R.id.tv_user_name_1,userListBean1.getUserName());
                // position is final so the listener can read it, and this button reports index 0,
                // the first user.
                holder.setOnClickListener(R.id.bt_cancel_share_1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(shareOnClickListener!=null){
                            shareOnClickListener.onShareCancel(position,0);
                        }
                    }
                });
            }else {
                holder.setVisible(R.id.rl_share_1,false);
            }
            // With two users, for example, slots 1 and 2 are shown and slot 3 is hidden.
            if(userListBeans.size()>=2){
                holder.setVisible(R.id.rl_share_2,true);
                AllShareTerminalResp.UserListBean userListBean2 = userListBeans.get(1);
                holder.setText(R.id.tv_user_name_2,userListBean2.getUserName());
                holder.setOnClickListener(R.id.bt_cancel_share_2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(shareOnClickListener!=null){
                            shareOnClickListener.onShareCancel(position,1);
                        }
                    }
                });
            }else {
                holder.setVisible(R.id.rl_share_2,false);
            }
            if(userListBeans.size()>=3){
                holder.setVisible(R.id.rl_share_3,true);
                AllShareTerminalResp.UserListBean userListBean3 = userListBeans.get(2);
                holder.setText(R.id.tv_user_name_3,userListBean3.getUserName());
                holder.setOnClickListener(R.id.bt_cancel_share_3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(shareOnClickListener!=null){
                            shareOnClickListener.onShareCancel(position,2);
                        }
                    }
                });
            }else {
                holder.setVisible(R.id.rl_share_3,false);
            }
        }else {
            // A null or empty user list hides all three slots.
            holder.setVisible(R.id.rl_share_1,false);
            holder.setVisible(R.id.rl_share_2,false);
            holder.setVisible(R.id.rl_share_3,false);
        }
    }
}
