/*
 * Shows a list of contract attachments in a RecyclerView. A caller pushes a new list through
 * updateAttachmentInfos, each row is inflated from item_attachment and filled by
 * AttachmentViewHolder.bind, and taps on the row or its button report that row's AttachmentInfo to
 * the one registered ClickListener. The copied list and the listener are the only state the
 * adapter keeps.
 */
package com.galsalor.zhihuianfang.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.AttachmentInfo;

import java.util.ArrayList;
import java.util.List;

/*
 * 合同附件 附件适配器
 */
public class AttachmentAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own copy of the rows. It is cleared and refilled but never reassigned, so
     * getItemCount and onBindViewHolder always read the same list object.
     */
    private List<AttachmentInfo> mAttachmentInfos = new ArrayList<>();

    private ClickListener mClickListener;

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later edits to infos do not
     * reach the adapter. notifyDataSetChanged then rebinds every visible row.
     */
    public void updateAttachmentInfos(List<AttachmentInfo> infos){
        mAttachmentInfos.clear();
        mAttachmentInfos.addAll(infos);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_attachment,parent,false);
        return new AttachmentViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AttachmentViewHolder vh = (AttachmentViewHolder) holder;
        AttachmentInfo info = mAttachmentInfos.get(position);
        // A null entry still counts as a row, but it gets no listeners and no text.
        if (info!=null){
            // The whole row and its button send the same item, so either tap leads to the same
            // action.
            vh.itemView.setOnClickListener(vv -> mClickListener.click(info));
            vh.contractButton.setOnClickListener(vv -> mClickListener.click(info));
            vh.bind(info);
        }
    }

    @Override
    public int getItemCount() {
        return mAttachmentInfos.size();
    }

    static public class AttachmentViewHolder extends RecyclerView.ViewHolder{
        private TextView titleTextView;
        private TextView subtitleTextView;
        private Button contractButton;

        public AttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.contract_text_view);
            subtitleTextView = itemView.findViewById(R.id.contract_subtitle_text_view);
            contractButton = itemView.findViewById(R.id.contract_button);
        }

        public void bind(AttachmentInfo info){
            // The title is written only when a name exists.
            if (info.enclosurename!=null){
                titleTextView.setText(info.enclosurename);
            }
            // Types 1, 2 and 3 map to contract attachment, electronic policy and other. Any other
            // value leaves the subtitle text as it was.
            switch (info.enclosuretype){
                case 1:
                    subtitleTextView.setText("附件类型: 合同附件");
                    break;
                case 2 :
                    subtitleTextView.setText("附件类型: 电子保单");
                    break;
                case 3:
                    subtitleTextView.setText("附件类型: 其他");
                    break;
            }
        }
    }

    public interface ClickListener{
        void click(AttachmentInfo info);
    }

}
