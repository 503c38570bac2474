/*
 * Shows a work order's details as one flat list of mixed rows, where each model's `getType()`
 * picks the row layout. Type 0 is a section header with an expand arrow, 1 is a title and value
 * pair, 2 is a follow-up record with formatted text and a photo grid, and 3 is an evaluation row.
 * `setmModelArray` replaces the whole list and refreshes every row. `mActivity` has to be set
 * before a follow-up photo is tapped, because it is passed to the photo viewer. Taps on section
 * and evaluation rows are reported to `mOnItemClickListener` with the row position.
 */
package com.galsalor.zhihuianfang.ui.mine.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.kevin.photo_browse.PhotoBrowse;
import com.kevin.photo_browse.ShowType;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZMyWorkOrderDetailListBaseModel;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZMyWorkOrderFollowRecordModel;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZMyWorkOrderSectionModel;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZTwoLabelDataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PNDZMyWorkOrderDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    /**
     * Each element's type has to match its class: 0 needs `PNDZMyWorkOrderSectionModel`, 1 needs
     * `PNDZTwoLabelDataModel` and 2 needs `PNDZMyWorkOrderFollowRecordModel`, because
     * `onBindViewHolder` casts by type and fails on any mismatch.
     */
    private List<PNDZMyWorkOrderDetailListBaseModel> mModelArray;
    private OnItemClickListener mOnItemClickListener;

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    public List<PNDZMyWorkOrderDetailListBaseModel> getmModelArray() {
        return mModelArray;
    }

    /**
     * The caller's list is kept by reference, and `notifyDataSetChanged` rebinds every row with no
     * per-item animation.
     */
    public void setmModelArray(List<PNDZMyWorkOrderDetailListBaseModel> modelArray) {
        this.mModelArray = modelArray;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These numbers are the values returned by each model's `getType()`.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_work_order_detail_section_layout, parent, false);
            return new SectionViewHolder(itemView);
        } else if (viewType == 1){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_work_order_detail_two_textview_layout, parent, false);
            return new TwoTextViewViewHolder(itemView);
        } else if(viewType == 2){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_work_order_follow_up, parent, false);
            return new FollowViewHolder(itemView);
        } else if(viewType == 3){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_work_order_detail_evaluate_layout, parent, false);
            return new EvaluateViewHolder(itemView);
        } else {
            // Unknown types get the platform one-line layout. `onBindViewHolder` has no branch for
            // them, so these rows are left unbound.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new SectionViewHolder(itemView);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // `mModelArray` cannot be null here because `getItemCount` returns zero for a null list,
        // and the view then asks for no position.
        return mModelArray.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        if (getItemViewType(position) == 0) {//分区

            SectionViewHolder holder = (SectionViewHolder) holder1;

            PNDZMyWorkOrderSectionModel model = (PNDZMyWorkOrderSectionModel) mModelArray.get(position);

            holder.section_title.setText(model.getTitle());

            // The listener is checked at tap time and gets this bind's position. The arrow below
            // only shows `isShowItem()`, so a tap changes nothing unless the listener updates the
            // model and refreshes the list.
            holder1.itemView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder1.itemView, position);
                }
            });

            // An expanded section (true) shows `arrow_down`, and a collapsed one shows `arrow_up`.
            if (model.isShowItem()) {
                holder.flag_imageview.setImageResource(R.mipmap.arrow_down);
            } else {
                holder.flag_imageview.setImageResource(R.mipmap.arrow_up);
            }

        } else if (getItemViewType(position) == 1) {//两个TextView

            TwoTextViewViewHolder holder = (TwoTextViewViewHolder) holder1;

            PNDZTwoLabelDataModel model = (PNDZTwoLabelDataModel) mModelArray.get(position);

            holder.title_textview.setText(model.getTitle());
            holder.value_textview.setText(model.getValue());


        } else if (getItemViewType(position) == 2){//跟进记录

            FollowViewHolder holder = (FollowViewHolder) holder1;
            PNDZMyWorkOrderFollowRecordModel model = (PNDZMyWorkOrderFollowRecordModel) mModelArray.get(position);


            // Every follow-up row calls `getRecord()`, so a record model is expected to carry a
            // record.
            holder.tv_time.setText(model.getRecord().getRecordTime());

            String user_name = model.getRecord().getRecordUserName();
            String is_source = model.getRecord().getRecord();
            // The user name is shown in blue, followed by the record text. When there is content,
            // it goes on a new line after `<br>`. For example, name "A", record "closed" and
            // content "done" render as A (blue) closed, with done on the next line.
            if (TextUtils.isEmpty(model.getRecord().getRecordContent())) {
                holder.tv_content.setText(Html.fromHtml(String.format("<font color='#196ef5'>%s</font>" + "   " + "%s", user_name, is_source)));
            } else {
                holder.tv_content.setText(Html.fromHtml(String.format("<font color='#196ef5'>%s</font>" + "   " + "%s <br>%s", user_name, is_source, model.getRecord().getRecordContent())));
            }

            // A new delegate is set on each bind and replaces the one left by the last binding. A
            // tap opens the viewer on all of the grid's current URLs, starting at the tapped
            // index; the inner `position` hides the row position. Taps on the expand control do
            // nothing.
            holder.ninePhotoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
                @Override
                public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {

                    PhotoBrowse.with(getmActivity())
                            .url(holder.ninePhotoLayout.getData())
                            .showType(ShowType.MULTIPLE_URL)
                            .position(position)
                            .show();

                }

                @Override
                public void onClickExpand(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {

                }
            });

            // Photo URLs are joined by '|', which is escaped because `split` takes a regex. For
            // example, "a.jpg|b.jpg" gives [a.jpg, b.jpg]. A trailing "|" adds nothing, because
            // `split` drops trailing empty strings. An empty or null value gives an empty list,
            // which clears a reused grid.
            ArrayList<String> images = new ArrayList<>();
            if (!TextUtils.isEmpty(model.getRecord().getRecordPhotos())) {
                images = new ArrayList<>(Arrays.asList(model.getRecord().getRecordPhotos().split("\\|")));
            }

            holder.ninePhotoLayout.setData(images);

        }else if (getItemViewType(position) == 3){
            EvaluateViewHolder holder = (EvaluateViewHolder) holder1;

            // Evaluation rows bind no data; only the tap is wired up, and it goes to
            // `onItemEvaluateClick` instead of `onItemClick`.
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemEvaluateClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an error, so the adapter can be attached before
        // data arrives.
        return mModelArray == null ? 0 : mModelArray.size();
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView section_title;
        public ImageView flag_imageview;

        SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            section_title = itemView.findViewById(R.id.section_title);
            flag_imageview = itemView.findViewById(R.id.flag_imageview);
        }
    }

    static class TwoTextViewViewHolder extends RecyclerView.ViewHolder {
        public TextView title_textview;
        public TextView value_textview;
        public View line_view;

        TwoTextViewViewHolder(@NonNull View itemView) {
            super(itemView);
            title_textview = itemView.findViewById(R.id.title_textview);
            value_textview = itemView.findViewById(R.id.value_textview);
            line_view = itemView.findViewById(R.id.line_view);
        }
    }

    static class FollowViewHolder extends RecyclerView.ViewHolder {

        TextView tv_time;
        TextView tv_content;
        BGANinePhotoLayout ninePhotoLayout;

        FollowViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            ninePhotoLayout = itemView.findViewById(R.id.photos);
        }
    }

    static class EvaluateViewHolder extends RecyclerView.ViewHolder {
        EvaluateViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * `onItemClick` fires for section rows and `onItemEvaluateClick` for evaluation rows, each
     * with the adapter position captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemEvaluateClick(View view, int position);
    }
}
