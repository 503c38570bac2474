/*
 * Feeds a RecyclerView from one list of MonitorItem records that mixes three kinds of row:
 * terminal rows, native express ad rows, and a single placeholder row shown when the list is
 * empty. getItemViewType reads flags on each item to pick the kind, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it in. Terminal rows pass their taps to two
 * listener interfaces, and a set of terminal ids held by the adapter remembers which names are
 * expanded. An ad is closed in two steps: registerCloseView flags its model, and the next bind of
 * that row drops the row from the list. setActivity must be called before terminal rows are bound,
 * because image loading and drawable lookups use that Activity.
 */
package com.galsalor.zhihuianfang.ui.DeviceList.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo;
import cn.jiguang.jgssp.util.ADJgAdUtil;
import cn.jiguang.jgssp.util.ADJgViewUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.ui.DeviceList.Model.PNDADModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeTerminalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only changes the text and icon of the empty placeholder row. The setter does not notify, so
     * a new value shows only when the placeholder is next bound.
     */
    private boolean isSearch = false;

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Context for Glide and ContextCompat in the terminal branch and in convert; it stays null
     * until setActivity is called.
     */
    private Activity activity;
    /**
     * Held by reference: setNewInstance stores the caller's list itself, so setData, addData, the
     * placeholder insert and ad removal all change that same list object.
     */
    private List<MonitorItem> monitorItemList = new ArrayList<>();
    /**
     * Ids of terminals whose name may wrap to two lines. Keying by id rather than by position
     * keeps the choice when rows shift or are rebound, and setNewInstance does not clear it.
     */
    private final Set<Integer> expandedNameIds = new HashSet<>();
    
    public HomeTerminalListAdapter() {

    }

    /**
     * Placeholder row that is bound when the list holds only the item flagged as empty data.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public TextView empty_text;
        public ImageView empty_imageView;
        public EmptyViewHolder(View view) {
            super(view);
            empty_text = (TextView) view.findViewById(R.id.empty_text);
            empty_imageView = (ImageView) view.findViewById(R.id.empty_imageView);
        }
    }

    /**
     * Looks up every terminal-row view once, so that later binds of a recycled holder need no
     * findViewById calls.
     */
    public class TerminalViewHolder extends RecyclerView.ViewHolder {
        TextView tv_shadow_name;
        AppCompatTextView tv_time;
        AppCompatTextView tv_address;
        AppCompatTextView tv_state;
        QMUIRadiusImageView vv_show;
        LinearLayout ll_arming;
        LinearLayout ll_disarm;
        LinearLayout ll_stay;
        LinearLayout ll_alarm;
        AppCompatTextView tv_share_tip;
        LinearLayout ll_flow;

        public TerminalViewHolder(View view) {
            super(view);
            tv_shadow_name = (TextView) view.findViewById(R.id.tv_shadow_name);
            tv_time = (AppCompatTextView) view.findViewById(R.id.tv_time);
            tv_address = (AppCompatTextView) view.findViewById(R.id.tv_address);
            tv_state = (AppCompatTextView) view.findViewById(R.id.tv_state);
            vv_show = (QMUIRadiusImageView) view.findViewById(R.id.vv_show);
            ll_arming = (LinearLayout) view.findViewById(R.id.ll_arming);
            ll_disarm = (LinearLayout) view.findViewById(R.id.ll_disarm);
            ll_stay = (LinearLayout) view.findViewById(R.id.ll_stay);
            ll_alarm = (LinearLayout) view.findViewById(R.id.ll_alarm);
            tv_share_tip = (AppCompatTextView) view.findViewById(R.id.tv_share_tip);
            ll_flow = (LinearLayout) view.findViewById(R.id.ll_flow);
        }
    }

    /**
     * The ad SDK's view is placed inside this container, which is cleared before every render.
     */
    public class ADViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ad_content_linearlayout;

        public ADViewHolder(View view) {
            super(view);
            ad_content_linearlayout = (LinearLayout) view.findViewById(R.id.ad_content_linearlayout);
        }
    }

    /**
     * Swaps in a new list and rebinds everything. A null or empty list gets one item flagged as
     * empty data. For example, an empty list passed in ends up holding that single placeholder, so
     * getItemCount returns 1. The log line is written before the placeholder is added, so it
     * reports 0 in that case.
     */
    public void setNewInstance(List<MonitorItem> list) {
        monitorItemList = list;
        PNDLogger.logCustomMessage("setNewInstance:" + (monitorItemList == null ? 0 : monitorItemList.size()));
        if (list == null || list.size() == 0) {
            if (list == null) list = new ArrayList<>();
            MonitorItem item = new MonitorItem();
            item.setEmptyData(true);
            list.add(item);
            monitorItemList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, which may include ad items and the empty placeholder; changes made by
     * the caller are not announced to the RecyclerView.
     */
    public List<MonitorItem> getData() {
        if (monitorItemList == null) monitorItemList = new ArrayList<>();
        return monitorItemList;
    }

    /**
     * Replaces one item and rebinds only that row. List.set throws for a position outside the
     * list. The log message reuses the setNewInstance label.
     */
    public void setData(int position, MonitorItem list) {
        monitorItemList.set(position, list);
        PNDLogger.logCustomMessage("setNewInstance:" + monitorItemList.size());
        notifyItemChanged(position);
    }

    /**
     * Appends an item and announces only the new last row. Any empty placeholder already in the
     * list stays, so a list holding only the placeholder becomes placeholder plus one terminal.
     */
    public void addData(MonitorItem monitorItem) {
        monitorItemList.add(monitorItem);
        notifyItemInserted(monitorItemList.size() - 1);
    }

    /**
     * Finds the first ad item whose SDK info is the very same object (compared with ==, not
     * equals) and flags its model to close. The full rebind that follows makes onBindViewHolder
     * see the flag and remove the row. The rebind happens even when no item matches.
     */
    public void registerCloseView( ADJgNativeAdInfo info ) {
        for (int i = 0; i < monitorItemList.size(); i++) {
            MonitorItem item = monitorItemList.get(i);
            if (item.isAdData() && item.getAdModel().getAdInfo() == info) {
                PNDADModel model = item.getAdModel();
                model.setNeedClose(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder and onBindViewHolder;
     * all three must stay in step.
     */
    public static final int TYPE_ITEM_Terminal = 0;
    public static final int TYPE_ITEM_Ad = 1;
    public static final int TYPE_Empty = 2;

    /**
     * The child listener receives taps on the mode buttons and the image, and the item listener
     * receives taps on the row itself. While either one is null, its taps are ignored.
     */
    private HomeTerminalListAdapter.OnItemChildClickListener onItemChildClickListener;
    private HomeTerminalListAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemChildClickListener(HomeTerminalListAdapter.OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    /**
     * The view argument is the tapped child, so the receiver can tell which button it was from the
     * view's id.
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(HomeTerminalListAdapter adapter, View view, MonitorItem itemData);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(HomeTerminalListAdapter adapter, View view, MonitorItem itemData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than the three constants returns null, which RecyclerView does not
        // accept; getItemViewType only returns these three.
        if (viewType == TYPE_ITEM_Terminal) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_item_view_layout, parent, false);
            return new TerminalViewHolder(view);
        }
        else if (viewType == TYPE_ITEM_Ad) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_terminal_list_ad_linearlayout, parent, false);
            return new ADViewHolder(view);
        }
        else if (viewType == TYPE_Empty) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_linearlayout_list_empty_layout, parent, false);
            return new EmptyViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 将数据和控件绑定 以及 设置监听
        MonitorItem monitorItem = monitorItemList.get(position);

        // Branches on the holder's type rather than the item's flags; the two agree because the
        // holder was created for the type that getItemViewType gave for this position.
        switch (holder.getItemViewType()) {
            case TYPE_ITEM_Terminal: {
                TerminalViewHolder terminalViewHolder = (TerminalViewHolder)holder;

                // The six child handlers are set again on every bind and capture the item bound
                // now, so a recycled holder reports its current item, not the one it showed
                // before.
                terminalViewHolder.ll_arming.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onItemChildClick(HomeTerminalListAdapter.this, view, monitorItem);
                        }
                    }
                });

                terminalViewHolder.ll_disarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onItemChildClick(HomeTerminalListAdapter.this, view, monitorItem);
                        }
                    }
                });

                terminalViewHolder.ll_alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onItemChildClick(HomeTerminalListAdapter.this, view, monitorItem);
                        }
                    }
                });

                terminalViewHolder.ll_flow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onItemChildClick(HomeTerminalListAdapter.this, view, monitorItem);
                        }
                    }
                });

                terminalViewHolder.ll_stay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onItemChildClick(HomeTerminalListAdapter.this, view, monitorItem);
                        }
                    }
                });

                terminalViewHolder.vv_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onItemChildClick(HomeTerminalListAdapter.this, view, monitorItem);
                        }
                    }
                });

                // A tap on the row outside the child views goes to the item listener with the same
                // item.
                terminalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(HomeTerminalListAdapter.this, view, monitorItem);
                        }
                    }
                });

                terminalViewHolder.tv_shadow_name.setText(monitorItem.getName());
                // Expansion is looked up by id, so two items with the same id share one expanded
                // state.
                final int terminalId = monitorItem.getId();
                boolean isExpanded = expandedNameIds.contains(terminalId);
                // Collapsed names show one line and expanded names show two; names that are longer
                // still are cut with an ellipsis at the end.
                terminalViewHolder.tv_shadow_name.setMaxLines(isExpanded ? 2 : 1);
                terminalViewHolder.tv_shadow_name.setEllipsize(TextUtils.TruncateAt.END);
                terminalViewHolder.tv_shadow_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the id: for example, id 15 absent is added, and the rebind sets
                        // two lines; a second tap removes it and the name goes back to one line.
                        if (expandedNameIds.contains(terminalId)) {
                            expandedNameIds.remove(terminalId);
                        } else {
                            expandedNameIds.add(terminalId);
                        }
                        // The position is read when the tap happens, because the row may have
                        // moved since it was bound. NO_POSITION means the row is leaving the
                        // adapter, so nothing is rebound.
                        int pos = terminalViewHolder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            notifyItemChanged(pos);
                        }
                    }
                });



                // Only a non-null string that URLUtil accepts is passed to Glide. Otherwise any
                // pending request on this recycled view is cleared first, so a late load for an
                // earlier item cannot overwrite the default icon.
                String imageUrl = monitorItem.getImageUrl();
                if (imageUrl != null && URLUtil.isValidUrl(imageUrl)) {
                    Glide.with(getActivity()).load(imageUrl).into(terminalViewHolder.vv_show);
                }
                else {
                    Glide.with(getActivity()).clear(terminalViewHolder.vv_show);
                    terminalViewHolder.vv_show.setImageResource(R.mipmap.terminal_default_icon);
                }

                // Resets the selected and enabled state of the buttons, because a recycled holder
                // still carries the state of the item it showed last; the state switch, the share
                // check and the role check below then only change it one way.
                terminalViewHolder.ll_arming.setSelected(false);
                terminalViewHolder.ll_disarm.setSelected(false);
                terminalViewHolder.ll_stay.setSelected(false);
                terminalViewHolder.ll_alarm.setEnabled(true);
                terminalViewHolder.ll_arming.setEnabled(true);
                terminalViewHolder.ll_disarm.setEnabled(true);
                terminalViewHolder.ll_stay.setEnabled(true);

                // Two leading spaces keep the text clear of the compound drawable set on its left.
                terminalViewHolder.tv_time.setText(String.format("  %s", monitorItem.getTime()));
                // The second field shows the device count, not an address; null becomes an empty
                // string so that format does not print the word null.
                String deviceCountStr = monitorItem.getDeviceCount();
                terminalViewHolder.tv_address.setText(String.format("  %s", deviceCountStr == null ? "" : deviceCountStr));
                // States 2 and 3 each get their own icon set, label and color. Every other value,
                // including 4, 5 and 6, falls into the last branch. setBounds is required because
                // setCompoundDrawables draws with the drawable's existing bounds, which are empty
                // until set.
                if (monitorItem.getState() == 2) {
                    Drawable drawable =  ContextCompat.getDrawable(getActivity(), R.mipmap.home_offline_time);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    terminalViewHolder.tv_time.setCompoundDrawables(drawable, null, null, null);

                    Drawable drawableAddress =  ContextCompat.getDrawable(getActivity(), R.mipmap.home_offline_address);
                    drawableAddress.setBounds(0, 0, drawableAddress.getMinimumWidth(), drawableAddress.getMinimumHeight());
                    terminalViewHolder.tv_address.setCompoundDrawables(drawableAddress, null, null, null);

                    Drawable drawableState =  ContextCompat.getDrawable(getActivity(), R.mipmap.home_offline_state);
                    drawableState.setBounds(0, 0, drawableState.getMinimumWidth(), drawableState.getMinimumHeight());
                    terminalViewHolder.tv_state.setCompoundDrawables(drawableState, null, null, null);
                    terminalViewHolder.tv_state.setText(" 离线");
                    terminalViewHolder.tv_state.setTextColor(Color.parseColor("#C0C5CC"));
                }
                else if (monitorItem.getState() == 3) {
                    Drawable drawable =  ContextCompat.getDrawable(getActivity(), R.mipmap.home_expire_time);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    terminalViewHolder.tv_time.setCompoundDrawables(drawable, null, null, null);

                    Drawable drawableAddress =  ContextCompat.getDrawable(getActivity(), R.mipmap.home_expire_address);
                    drawableAddress.setBounds(0, 0, drawableAddress.getMinimumWidth(), drawableAddress.getMinimumHeight());
                    terminalViewHolder.tv_address.setCompoundDrawables(drawableAddress, null, null, null);

                    Drawable drawableState =  ContextCompat.getDrawable(getActivity(), R.mipmap.home_expire_state);
                    drawableState.setBounds(0, 0, drawableState.getMinimumWidth(), drawableState.getMinimumHeight());
                    terminalViewHolder.tv_state.setCompoundDrawables(drawableState, null, null, null);
                    terminalViewHolder.tv_state.setText(" 到期");
                    terminalViewHolder.tv_state.setTextColor(Color.parseColor("#ED4545"));
                }
                else {
                    Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.home_online_time);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    terminalViewHolder.tv_time.setCompoundDrawables(drawable, null, null, null);

                    Drawable drawableAddress = ContextCompat.getDrawable(getActivity(), R.mipmap.home_online_address);
                    drawableAddress.setBounds(0, 0, drawableAddress.getMinimumWidth(), drawableAddress.getMinimumHeight());
                    terminalViewHolder.tv_address.setCompoundDrawables(drawableAddress, null, null, null);

                    Drawable drawableState = ContextCompat.getDrawable(getActivity(), R.mipmap.home_online_state);
                    drawableState.setBounds(0, 0, drawableState.getMinimumWidth(), drawableState.getMinimumHeight());
                    terminalViewHolder.tv_state.setCompoundDrawables(drawableState, null, null, null);
                    terminalViewHolder.tv_state.setText(" 在线");
                    terminalViewHolder.tv_state.setTextColor(Color.parseColor("#4BAD4E"));
                }
                // Picks the mode buttons: 4, 5 and 6 each select one button, 2 and 3 disable the
                // three mode buttons, and any other value leaves the reset state. After case 3 the
                // alarm button ends up enabled and the three mode buttons disabled.
                switch (monitorItem.getState()) {
                    case 4: {
                        terminalViewHolder.ll_arming.setSelected(true);
                        break;
                    }
                    case 5: {
                        terminalViewHolder.ll_disarm.setSelected(true);
                        break;
                    }
                    case 6: {
                        terminalViewHolder.ll_stay.setSelected(true);
                        break;
                    }
                    case 3: { //到期离线
                        terminalViewHolder.ll_alarm.setEnabled(false);
                        terminalViewHolder.ll_arming.setEnabled(false);
                        terminalViewHolder.ll_disarm.setEnabled(false);
                        terminalViewHolder.ll_stay.setEnabled(false);
                        terminalViewHolder.ll_alarm.setEnabled(true);
                        break;
                    }
                    case 2: { //离线
                        terminalViewHolder.ll_arming.setEnabled(false);
                        terminalViewHolder.ll_disarm.setEnabled(false);
                        terminalViewHolder.ll_stay.setEnabled(false);
                        break;
                    }
                }

                // Shared terminals show the share tip. If the share power does not contain the
                // operation key, the mode buttons are deselected and disabled whatever the state
                // selected above.
                if (monitorItem.isShare()) {
                    terminalViewHolder.tv_share_tip.setVisibility(View.VISIBLE);
                    if (!monitorItem.getSharePower().contains(CustomConst.ShareKey.ShareOperationKey)) {
                        terminalViewHolder.ll_arming.setSelected(false);
                        terminalViewHolder.ll_disarm.setSelected(false);
                        terminalViewHolder.ll_stay.setSelected(false);
                        terminalViewHolder.ll_arming.setEnabled(false);
                        terminalViewHolder.ll_disarm.setEnabled(false);
                        terminalViewHolder.ll_stay.setEnabled(false);
                    }
                }
                else {
                    terminalViewHolder.tv_share_tip.setVisibility(View.GONE);
                }

                // Applied last, so a distributor always gets the three mode buttons disabled, even
                // after the state or share rules enabled them; a selection set earlier is kept.
                if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Distributor) {
                    terminalViewHolder.ll_arming.setEnabled(false);
                    terminalViewHolder.ll_disarm.setEnabled(false);
                    terminalViewHolder.ll_stay.setEnabled(false);
                }
                break;
            }
            case TYPE_ITEM_Ad : {
                ADViewHolder adViewHolder = (ADViewHolder)holder;
                // A released ad info is not rendered, but the close check below still runs for it.
                PNDADModel adModel = monitorItem.getAdModel();
                ADJgNativeExpressAdInfo mADNativeInfo = adModel.getAdInfo();
                final boolean isReleased = ADJgAdUtil.adInfoIsRelease(mADNativeInfo);
                if (!isReleased) {
                    //一、获取广告view
                    View adView = mADNativeInfo.getNativeExpressAdView(adViewHolder.ad_content_linearlayout);

                    //二、将ADView添加到自己定制的容器中
                    adViewHolder.ad_content_linearlayout.removeAllViews();
                    // The container is emptied first because a recycled holder may still hold the
                    // view of another ad; the ad view fills the width and wraps its height.
                    ADJgViewUtil.addAdViewToAdContainer(adViewHolder.ad_content_linearlayout, adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    //三、广告渲染(展示)
                    mADNativeInfo.render(adViewHolder.ad_content_linearlayout);
                }
                // Set by registerCloseView. The ad view is dropped; after this layout pass the item
                // is removed from the data list and all rows are rebound.
                if (adModel.isNeedClose()) {
                    //删掉ViewGroup里面的对象
                    adViewHolder.ad_content_linearlayout.removeAllViews();
                    // Removing the item and notifying are posted to run after the bind, since
                    // RecyclerView refuses data-change notifications while it is computing a
                    // layout. remove(Object) drops the first item equal to this one. If the ad was
                    // the only item, the list is left empty with no placeholder added.
                    adViewHolder.itemView.post(() -> {
                        monitorItemList.remove(monitorItem);
                        notifyDataSetChanged();
                    });
                }
                break;
            }
            case TYPE_Empty: {
                // Text and icon depend on isSearch as it is at bind time.
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder)holder;
                if (!isSearch) {
                    emptyViewHolder.empty_text.setText("暂无终端数据");
                    emptyViewHolder.empty_imageView.setImageResource(R.mipmap.terminal_list_empty_icon);
                }
                else {
                    emptyViewHolder.empty_text.setText("没有找到相关内容");
                    emptyViewHolder.empty_imageView.setImageResource(R.mipmap.terminal_search_empty_icon);
                }
                break;
            }
            // Not reached for holders built by onCreateViewHolder, which only creates the three
            // known types.
            default:
                throw new IllegalArgumentException("Unknown view type: " + holder.getItemViewType());
        }
    }

    @Override
    public int getItemCount() {
        // Guards the start of a layout pass against a null list; after setNewInstance the field is
        // never null.
        if (monitorItemList == null) {
            PNDLogger.logCustomMessage("HomeTerminalListAdapter getItemCount:0");
            return 0;
        }
        return monitorItemList.size(); // 注意控件需要展示的数据数量
    }

    @Override
    public int getItemViewType(int position) {
        // The ad flag is checked first, so an item flagged both as ad and as empty is shown as an
        // ad.
        if (monitorItemList.get(position).isAdData()) return TYPE_ITEM_Ad;
        if (monitorItemList.get(position).isEmptyData()) return TYPE_Empty;
        return TYPE_ITEM_Terminal;
    }

    /**
     * Binds a terminal row through BaseViewHolder lookups by id, using the same state, share and
     * role rules as the terminal case of onBindViewHolder. It differs in showing getAddress in the
     * second field and in setting no click listeners or name expansion. Like that case, it needs
     * the Activity to be set first.
     */
    protected void convert(BaseViewHolder holder, MonitorItem item) {
        holder.setText(R.id.tv_shadow_name, item.getName());
        AppCompatTextView tv_time = holder.getView(R.id.tv_time);
        AppCompatTextView tv_address = holder.getView(R.id.tv_address);
        AppCompatTextView tv_state = holder.getView(R.id.tv_state);
        QMUIRadiusImageView vv_show = holder.getView(R.id.vv_show);

        // Same image rule as the terminal case: clearing the view before the default icon keeps a
        // pending load from replacing it.
        String imageUrl = item.getImageUrl();
        if (imageUrl != null && URLUtil.isValidUrl(imageUrl)) {
            Glide.with(getActivity()).load(imageUrl).into(vv_show);
        }
        else {
            Glide.with(getActivity()).clear(vv_show);
            vv_show.setImageResource(R.mipmap.terminal_default_icon);
        }

        // Resets the button states before the rules below change them, since views reached through
        // a recycled holder keep their old state.
        holder.getView(R.id.ll_arming).setSelected(false);
        holder.getView(R.id.ll_disarm).setSelected(false);
        holder.getView(R.id.ll_stay).setSelected(false);
        holder.getView(R.id.ll_alarm).setEnabled(true);
        holder.getView(R.id.ll_arming).setEnabled(true);
        holder.getView(R.id.ll_disarm).setEnabled(true);
        holder.getView(R.id.ll_stay).setEnabled(true);

        tv_time.setText(String.format("  %s", item.getTime()));
        tv_address.setText(String.format("  %s", item.getAddress()));
        // State 2 and state 3 get their own icon sets; every other state uses the last set. Bounds
        // must be set before setCompoundDrawables or nothing is drawn.
        if (item.getState() == 2) {
            Drawable drawable =  ContextCompat.getDrawable(getActivity(), R.mipmap.home_offline_time);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_time.setCompoundDrawables(drawable, null, null, null);

            Drawable drawableAddress =  ContextCompat.getDrawable(getActivity(), R.mipmap.home_offline_address);
            drawableAddress.setBounds(0, 0, drawableAddress.getMinimumWidth(), drawableAddress.getMinimumHeight());
            tv_address.setCompoundDrawables(drawableAddress, null, null, null);

            Drawable drawableState =  ContextCompat.getDrawable(getActivity(), R.mipmap.home_offline_state);
            drawableState.setBounds(0, 0, drawableState.getMinimumWidth(), drawableState.getMinimumHeight());
            tv_state.setCompoundDrawables(drawableState, null, null, null);
            tv_state.setText(" 离线");
            tv_state.setTextColor(Color.parseColor("#C0C5CC"));
        }
        else if (item.getState() == 3) {
            Drawable drawable =  ContextCompat.getDrawable(getActivity(), R.mipmap.home_expire_time);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_time.setCompoundDrawables(drawable, null, null, null);

            Drawable drawableAddress =  ContextCompat.getDrawable(getActivity(), R.mipmap.home_expire_address);
            drawableAddress.setBounds(0, 0, drawableAddress.getMinimumWidth(), drawableAddress.getMinimumHeight());
            tv_address.setCompoundDrawables(drawableAddress, null, null, null);

            Drawable drawableState =  ContextCompat.getDrawable(getActivity(), R.mipmap.home_expire_state);
            drawableState.setBounds(0, 0, drawableState.getMinimumWidth(), drawableState.getMinimumHeight());
            tv_state.setCompoundDrawables(drawableState, null, null, null);
            tv_state.setText(" 到期");
            tv_state.setTextColor(Color.parseColor("#ED4545"));
        }
        else {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.home_online_time);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_time.setCompoundDrawables(drawable, null, null, null);

            Drawable drawableAddress = ContextCompat.getDrawable(getActivity(), R.mipmap.home_online_address);
            drawableAddress.setBounds(0, 0, drawableAddress.getMinimumWidth(), drawableAddress.getMinimumHeight());
            tv_address.setCompoundDrawables(drawableAddress, null, null, null);

            Drawable drawableState = ContextCompat.getDrawable(getActivity(), R.mipmap.home_online_state);
            drawableState.setBounds(0, 0, drawableState.getMinimumWidth(), drawableState.getMinimumHeight());
            tv_state.setCompoundDrawables(drawableState, null, null, null);
            tv_state.setText(" 在线");
            tv_state.setTextColor(Color.parseColor("#4BAD4E"));
        }
        // Same mapping as the bind path: 4, 5 and 6 select one mode button, and 2 and 3 disable
        // them.
        switch (item.getState()) {
            case 4: {
                holder.getView(R.id.ll_arming).setSelected(true);
                break;
            }
            case 5: {
                holder.getView(R.id.ll_disarm).setSelected(true);
                break;
            }
            case 6: {
                holder.getView(R.id.ll_stay).setSelected(true);
                break;
            }
            case 3: { //到期离线
                holder.getView(R.id.ll_alarm).setEnabled(false);
                holder.getView(R.id.ll_arming).setEnabled(false);
                holder.getView(R.id.ll_disarm).setEnabled(false);
                holder.getView(R.id.ll_stay).setEnabled(false);
                holder.getView(R.id.ll_alarm).setEnabled(true);
                break;
            }
            case 2: { //离线
                holder.getView(R.id.ll_arming).setEnabled(false);
                holder.getView(R.id.ll_disarm).setEnabled(false);
                holder.getView(R.id.ll_stay).setEnabled(false);
                break;
            }
        }
        // Without the operation key in the share power, a shared terminal's mode buttons are
        // deselected and disabled.
        if (item.isShare()) {
            holder.getView(R.id.tv_share_tip).setVisibility(View.VISIBLE);
            if (!item.getSharePower().contains(CustomConst.ShareKey.ShareOperationKey)) {
                holder.getView(R.id.ll_arming).setSelected(false);
                holder.getView(R.id.ll_disarm).setSelected(false);
                holder.getView(R.id.ll_stay).setSelected(false);
                holder.getView(R.id.ll_arming).setEnabled(false);
                holder.getView(R.id.ll_disarm).setEnabled(false);
                holder.getView(R.id.ll_stay).setEnabled(false);
            }
        }
        else {
            holder.getView(R.id.tv_share_tip).setVisibility(View.GONE);
        }

        // Runs last, so the distributor role disables the three mode buttons whatever was set
        // above.
        if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Distributor) {
            holder.getView(R.id.ll_arming).setEnabled(false);
            holder.getView(R.id.ll_disarm).setEnabled(false);
            holder.getView(R.id.ll_stay).setEnabled(false);
        }
    }
}
