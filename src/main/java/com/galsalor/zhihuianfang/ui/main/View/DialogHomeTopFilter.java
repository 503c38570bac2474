/*
 * Full-width positioned popup that lets the user pick a display mode (map or device list) and, in
 * device-list mode, a sort order, then reports the choice to a listener on confirm. The
 * constructor stores the initial modes. onCreate marks the matching buttons selected and hides the
 * sort area for map mode, and onClick moves the selection between buttons within each group. The
 * selected button of each group is tracked by btnModeSelected and btnSortSelected. Confirm maps
 * those buttons back to enum values, while cancel dismisses without calling the listener.
 */
package com.galsalor.zhihuianfang.ui.main.View;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.PositionPopupView;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class DialogHomeTopFilter extends PositionPopupView implements View.OnClickListener
{
    public enum ShowMode
    {
        Map, DeviceList
    }

    public enum SortMode
    {
        DefaultSort,              // 默认排序
        CreateTimeAscending,      // 设备创建时间升序
        CreateTimeDescending,     // 设备创建时间降序
        ServiceDeadlineAscending, // 服务到期时间升序
        ServiceDeadlineDescending,// 服务到期时间降序
    }

    /**
     * Called once per confirm tap with the resulting modes; never called on cancel.
     */
    public interface Listener
    {
        void didTapConfirm(ShowMode showMode, SortMode sortMode);
    }


    // xml
    private RelativeLayout rl_sort;

    private QMUIRoundButton bnt_map_mode;                   // 地图模式
    private QMUIRoundButton bnt_device_list_mode;           // 设备列表模式
    private QMUIRoundButton bnt_default_sort;               // 默认排序
    private QMUIRoundButton bnt_create_time_descending;     // 设备创建时间降序
    private QMUIRoundButton bnt_service_deadline_descending_sort;   // 服务到期时间降序
    private QMUIRoundButton bnt_create_time_ascending;      // 设备创建时间升序
    private QMUIRoundButton bnt_service_deadline_ascending_sort; // 服务到期时间升序

    /**
     * The currently selected button of the mode group and of the sort group. onClick compares
     * against these by identity to decide which enum value to report.
     */
    private QMUIRoundButton btnModeSelected;
    private QMUIRoundButton btnSortSelected;

    private TextView tv_cancel;
    private TextView tv_confirm;


    // property
    public Listener listener;
    /**
     * Seeded by the constructor and overwritten only on confirm, so the listener always sees the
     * confirmed values.
     */
    private ShowMode showMode;
    private SortMode sortMode;



    /**
     * Neither initial mode is checked. A null sort mode makes the switch in onCreate throw
     * NullPointerException, and a null show mode is treated as device list.
     */
    public DialogHomeTopFilter(Context context, ShowMode initialShowMode, SortMode initialSortMode)
    {
        super(context);

        this.showMode = initialShowMode;
        this.sortMode = initialSortMode;
    }


    @Override
    protected int getImplLayoutId()
    {
        return R.layout.dialog_home_top_filter;
    }


    @Override
    protected void onCreate()
    {
        super.onCreate();


        // initial ui
        rl_sort = (RelativeLayout)findViewById(R.id.rl_sort);
        bnt_map_mode = (QMUIRoundButton)findViewById(R.id.bnt_map_mode);
        bnt_device_list_mode = (QMUIRoundButton)findViewById(R.id.bnt_device_list_mode);
        bnt_default_sort = (QMUIRoundButton)findViewById(R.id.bnt_default_sort);
        bnt_create_time_descending = (QMUIRoundButton)findViewById(R.id.bnt_create_time_descending);
        bnt_service_deadline_descending_sort = (QMUIRoundButton)findViewById(R.id.bnt_service_deadline_descending_sort);
        bnt_create_time_ascending = (QMUIRoundButton)findViewById(R.id.bnt_create_time_ascending);
        bnt_service_deadline_ascending_sort = (QMUIRoundButton)findViewById(R.id.bnt_service_deadline_ascending_sort);
        tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);


        bnt_map_mode.setOnClickListener(this);
        bnt_device_list_mode.setOnClickListener(this);
        bnt_default_sort.setOnClickListener(this);
        bnt_create_time_descending.setOnClickListener(this);
        bnt_service_deadline_descending_sort.setOnClickListener(this);
        bnt_create_time_ascending.setOnClickListener(this);
        bnt_service_deadline_ascending_sort.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);


        // initial mode
        if (showMode == ShowMode.Map) {
            btnModeSelected = bnt_map_mode;
            rl_sort.setVisibility(View.GONE);
        }
        else {
            btnModeSelected = bnt_device_list_mode;
            rl_sort.setVisibility(View.VISIBLE);
        }
        btnModeSelected.setSelected(true);


        // initial sort
        switch (sortMode) {
            case DefaultSort:
                btnSortSelected = bnt_default_sort;
                break;
            case CreateTimeAscending:
                btnSortSelected = bnt_create_time_ascending;
                break;
            case CreateTimeDescending:
                btnSortSelected = bnt_create_time_descending;
                break;
            case ServiceDeadlineAscending:
                btnSortSelected = bnt_service_deadline_ascending_sort;
                break;
            case ServiceDeadlineDescending:
                btnSortSelected = bnt_service_deadline_descending_sort;
                break;
        }
        btnSortSelected.setSelected(true);
    }




    @Override
    protected int getPopupWidth() {
        // The width comes from the default display's metrics, obtained via the application
        // context, so the popup spans the full screen width in pixels.
        Display dm = ((WindowManager) App.getAppContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics ds = new DisplayMetrics();
        dm.getMetrics(ds);
        return ds.widthPixels;
    }



    @Override
    public void onClick(View view)
    {
        if (view == tv_cancel) {
            dismiss();
        }
        else if (view == tv_confirm) {
            // In map mode the sort buttons are ignored and sortMode keeps its previous value. For
            // example, an initial CreateTimeAscending is reported unchanged with ShowMode.Map.
            if (btnModeSelected == bnt_map_mode) {
                showMode = ShowMode.Map;
            }
            else {
                // mode
                showMode = ShowMode.DeviceList;

                // sort
                if (btnSortSelected == bnt_default_sort) {
                    sortMode = SortMode.DefaultSort;
                }
                else if (btnSortSelected == bnt_create_time_ascending) {
                    sortMode = SortMode.CreateTimeAscending;
                }
                else if (btnSortSelected == bnt_create_time_descending) {
                    sortMode = SortMode.CreateTimeDescending;
                }
                else if (btnSortSelected == bnt_service_deadline_ascending_sort) {
                    sortMode = SortMode.ServiceDeadlineAscending;
                }
                else if (btnSortSelected == bnt_service_deadline_descending_sort) {
                    sortMode = SortMode.ServiceDeadlineDescending;
                }
            }

            // call back
            if (listener != null) {
                listener.didTapConfirm(showMode, sortMode);
            }

            dismiss();
        }
        else {
            // Only the seven mode and sort buttons reach this branch, since they and the two text
            // views are the only views given this listener. Tapping the already-selected button
            // does nothing, so a group cannot end up with no selection.
            if (view.isSelected()) {
                return;
            }

            // Switching mode also toggles the sort area's visibility but leaves the sort selection
            // as it was.
            if (view == bnt_map_mode || view == bnt_device_list_mode) {
                btnModeSelected.setSelected(false);
                btnModeSelected = (QMUIRoundButton)view;
                btnModeSelected.setSelected(true);
                if (view == bnt_map_mode) {
                    rl_sort.setVisibility(View.GONE);
                }
                else {
                    rl_sort.setVisibility(View.VISIBLE);
                }
            }
            else {
                btnSortSelected.setSelected(false);
                btnSortSelected = (QMUIRoundButton)view;
                btnSortSelected.setSelected(true);
            }
        }
    }
}
