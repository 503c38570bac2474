/*
 * Binds server records for terminals into list rows. The base adapter handles list storage and
 * view creation, while this class supplies only the row layout and how each field is shown.
 */
package com.galsalor.zhihuianfang.ui.mine.adapter;

import android.content.Context;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.resp.MyServerModel;

import java.util.List;

public class ServerTerminalListAdapter extends BaseRecyclerAdapter<MyServerModel> {

    public ServerTerminalListAdapter(Context mContext, List<MyServerModel> datas, boolean isUseEmpty) {
        super(mContext, datas, isUseEmpty);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.adapter_server_terminal_list;
    }

    /**
     * Copies the terminal name, server name, start time, end time and content text into the row's
     * five text views, overwriting whatever a reused row showed before.
     */
    @Override
    protected void onConvert(RecyclerViewHolder holder, MyServerModel data, int position) {
        holder.setText(R.id.tv_terminal_name, data.getTerminalName());
        holder.setText(R.id.tv_sever_name, data.getServerName());
        holder.setText(R.id.tv_server_starttime, data.getStartTime());
        holder.setText(R.id.tv_server_endtime, data.getEndTime());
        holder.setText(R.id.tv_server_status, data.getContent());
    }
}
