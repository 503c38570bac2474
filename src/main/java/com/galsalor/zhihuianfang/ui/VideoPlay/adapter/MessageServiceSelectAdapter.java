/*
 * Binds service specification entries as single-choice rows in one of two modes chosen by type.
 * With type 0 a row shows up to two detail lines. With type 1 it shows the validity days and a
 * multi-line list of the package's content items. selectIndex marks the chosen row, and
 * getSelectData returns that entry from the data list.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.ServiceContentData;
import com.galsalor.zhihuianfang.model.ServiceValueAddSpec;

import java.util.List;

public class MessageServiceSelectAdapter extends BaseRecyclerAdapter<ServiceValueAddSpec> {

    private int type=0; //0: 业务值 1套餐

    public MessageServiceSelectAdapter(Context context, List<ServiceValueAddSpec> list, boolean isOpenLoadMore) {
        super(context, list, isOpenLoadMore);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.adapter_message_service_select;
    }

    public ServiceValueAddSpec getSelectData(){

        // The index defaults to 0 and is not checked here. So this throws when the list is empty
        // or selectIndex lies outside it.
        return mDataList.get(selectIndex);
    }


    private int selectIndex=0;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    protected void onConvert(RecyclerViewHolder holder, ServiceValueAddSpec item, int position) {
        holder.setText(R.id.tv_specName,item.getSpecName());
        holder.setText(R.id.tv_salePrice,"¥ "+item.getSalePrice());
        holder.setText(R.id.tv_marketPrice,"¥ "+item.getMarketPrice());
        if (type==0) {

            // Both detail views are reset before filling, so a recycled row never shows an earlier
            // item's text.
            holder.setText(R.id.tv_detail0, "");
            holder.setVisible(R.id.tv_detail1, false);
            if (item.getDetail() != null) {
                if (item.getDetail().size() > 0) {
                    holder.setText(R.id.tv_detail0, "" + item.getDetail().get(0));
                }
                if (item.getDetail().size() > 1) {
                    holder.setText(R.id.tv_detail1, "" + item.getDetail().get(1));
                    holder.setVisible(R.id.tv_detail1, true);
                } else {
                    holder.setVisible(R.id.tv_detail1, false);
                }
            }
            holder.setVisible(R.id.tv_detail2, false);
        }else if (type==1){


            holder.setText(R.id.tv_detail0,"套餐有效期: "+item.getTime()+"天");

            StringBuffer sb=new StringBuffer();
            for (int i = 0; i < item.getContent().size(); i++) {
                ServiceContentData serviceContentData=item.getContent().get(i);
                // Each content entry becomes one line of the form name(quantity unit). The newline
                // is skipped for the last entry, so three entries give two line breaks and no
                // trailing newline. Type 1 needs a non-null content list.
                String spec=i==item.getContent().size()-1?"":"\n";
                sb.append(serviceContentData.getServerTypeName()+
                        "("+serviceContentData.getQuantity()+
                        serviceContentData.getUnitName()+")"+spec);
            }


            holder.setText(R.id.tv_detail2,""+sb.toString());
            holder.setVisible(R.id.tv_detail2, true);
        }



        holder.setImageResource(R.id.iv_select,selectIndex==position?R.mipmap.icon_service_select_yes:R.mipmap.icon_service_select_no);

    }
}
