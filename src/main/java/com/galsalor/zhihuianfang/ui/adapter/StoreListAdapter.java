/*
 * Shows bound stores with a multi-select check mark. The selection is kept in a map from list
 * position to checked state, not on the entities. toggleSelect and toggleSelectAll change the map
 * and redraw every row, and onBind reads it. getSelectedStore and isSelectAll check positions 0 to
 * size-1 against the map. setData clears the selection, while addData keeps it, so rows that were
 * selected stay selected after an append.
 */
package com.galsalor.zhihuianfang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已绑定门店列表,带有多选功能
 */
public class StoreListAdapter extends BaseAdapter<StoreInfoEntity> {

    // key为列表中的position   value为选中状态
    private Map<Integer, Boolean> choiceMap = new HashMap<>();

    /**
     * toggleSelectAll inverts this flag rather than reading the map, so its direction depends on
     * the flag being current; isSelectAll recomputes it from the map.
     */
    private boolean selectAll = false;

    public StoreListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new Vh(inflater.inflate(R.layout.item_store_info, parent, false));
    }

    @Override
    public void setData(List<StoreInfoEntity> data) {
        super.setData(data);
        choiceMap.clear();
        selectAll = false;
    }

    @Override
    public void addData(List<StoreInfoEntity> data) {
        super.addData(data);
        // Appended rows have no map entry, so the list is no longer fully selected; clearing the
        // flag makes the next toggleSelectAll select every row, new ones included.
        selectAll = false;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, StoreInfoEntity entity) {
        Vh holder = (Vh) viewHolder;
        holder.tvStoreName.setText(entity.getTerminalname());
        // A position with no entry counts as unselected.
        Boolean status = choiceMap.get(position);
        if (status == null) {
            holder.ivSelected.setSelected(false);
        } else {
            holder.ivSelected.setSelected(status);
        }

    }

    /**
     * The first call on position 2 stores true and the second stores false; every row is then
     * redrawn, not only the changed one.
     */
    public void toggleSelect(int position) {
        Boolean status = choiceMap.get(position);
        if (status == null) {
            choiceMap.put(position, true);
        } else {
            choiceMap.put(position, !status);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for a position outside 0 to size-1.
     */
    public StoreInfoEntity getItem(int position){
        if (position>=0 && position< mData.size()){
            return mData.get(position);
        }
        return null;
    }

    public void clearAllSelection(){
        choiceMap.clear();
        selectAll=false;
        notifyDataSetChanged();
    }

    public ArrayList<StoreInfoEntity> getSelectedStore() {
        ArrayList<StoreInfoEntity> result = new ArrayList<>();
        // The result keeps list order, and map entries for positions past the current data size
        // are ignored.
        for (int i = 0; i < mData.size(); i++) {
            Boolean status = choiceMap.get(i);
            if (status != null && status) {
                result.add(mData.get(i));
            }
        }
        return result;
    }

    /**
     * An empty list counts as all selected, because the loop never runs; the result is also
     * written back to the field.
     */
    public boolean isSelectAll() {
        boolean selectAll = true;
        for (int i = 0; i < mData.size(); i++) {
            Boolean status = choiceMap.get(i);
            if (status == null || !status) {
                selectAll = false;
                break;
            }
        }
        this.selectAll = selectAll;
        return selectAll;
    }

    /**
     * With the flag false, one call sets it to true and marks positions 0 to size-1 as true; the
     * next call marks them all false.
     */
    public void toggleSelectAll() {
        selectAll = !selectAll;
        for (int i = 0; i < mData.size(); i++) {
            choiceMap.put(i, selectAll);
        }
        notifyDataSetChanged();
    }


    private static class Vh extends ViewHolder {
        /**
         * These lookups run after the super constructor has stored the item view.
         */
        private AppCompatTextView tvStoreName = findView(R.id.tvStoreName);
        private AppCompatImageView ivSelected = findView(R.id.ivSelected);

        public Vh(View itemView) {
            super(itemView);
        }
    }


}
