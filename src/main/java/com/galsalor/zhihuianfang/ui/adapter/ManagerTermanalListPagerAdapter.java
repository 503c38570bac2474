/*
 * Paging adapter whose page count follows the size of the terminal list passed in, or zero when
 * that list is null. Each page it instantiates is a new ManagerTermanalListFragment. A page is
 * removed from the container only when the object handed back is a View.
 */
package com.galsalor.zhihuianfang.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;
import com.galsalor.zhihuianfang.ui.manager.ManagerTermanalListFragment;

import java.util.List;

public class ManagerTermanalListPagerAdapter extends PagerAdapter {

    private List<ValueAddTerminalItem> mDataList;

    public ManagerTermanalListPagerAdapter(List<ValueAddTerminalItem> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return new ManagerTermanalListFragment();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged.
     * All pages are then destroyed and instantiated again.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        ManagerTermanalListFragment fragment = (ManagerTermanalListFragment) object;
        return POSITION_NONE;
    }
}
