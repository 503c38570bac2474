/*
 * Shows a terminal list split into seven status tabs, each a HomeTerminalListFragment in a
 * ViewPager, with a search box and a group filter above them. The search text and the chosen group
 * ids are kept in fields, saved and restored through the instance-state bundle, and sent to every
 * child through doSearch or onActivityResult. Tab label clicks, page swipes and jumpPage all do
 * the same work: gray every label, color the chosen one, slide the indicator line and set the
 * page. On create, for role IDs 2 and 4 only, it asks the server whether to offer device
 * auto-upgrade, unless "don't remind" was ticked within ten days. If the answer is yes, it opens a
 * two-button dialog activity whose buttons call back through broadcast receivers. processLogic and
 * setListener use views found in initUIComponent, so initUIComponent must run before either of
 * them.
 */
package com.galsalor.zhihuianfang.ui.DeviceList.Fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.PNDZTwoButtonNoRemindActivity;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.RuleManager;
import com.galsalor.zhihuianfang.ui.DeviceList.Request.PNDZDeviceAutoUpgradeRequest;
import com.galsalor.zhihuianfang.ui.addDevice.AddDevice2ManualInputActivity;
import com.galsalor.zhihuianfang.ui.addDevice.AddDevice2ScanActivity;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.group.GroupManagerActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.HomeGroupListActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.main.View.DialogHomeTopFilter;
import com.galsalor.zhihuianfang.ui.main.View.HomeSortModel;
import com.galsalor.zhihuianfang.ui.mine.Activity.SettingsActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.MineAddTeminalActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeTerminalPageFragment extends BaseFragment {


    /**
     * Request code for the group picker. onActivityResult matches the literal 10 instead of this
     * field, so the two must stay equal.
     */
    static int REQUEST_GRUOP_CODE = 10;
    private TitleBar titleBar;

    private ViewPager mViewPager;

    /**
     * 搜索框组件
     */
    private AppCompatEditText searchEditText;

    /**
     * Indicator line under the selected tab, moved by title_line_view_animation through
     * translationX.
     */
    private  View line_bottom_view;

    /**
     * Opens the group picker and then shows whether all groups or only some are selected.
     */
    private TextView tv_choose_group;

    /**
     * The seven tab labels are kept in titleTextViewList in page order, which matches
     * mTitleDataList and the pager positions 0 to 6.
     */
    private  TextView title_textview_1;
    private  TextView title_textview_2;
    private  TextView title_textview_3;
    private  TextView title_textview_4;
    private  TextView title_textview_5;
    private  TextView title_textview_6;
    private  TextView title_textview_7;

    /**
     * 标题
     */
    private List<String> mTitleDataList = Arrays.asList("全部", "在线", "布防", "撤防", "留守", "离线", "到期");

    /**
     * Built once in processLogic and reused when the view is created again. Its list holds the
     * child fragments that doSearch and onActivityResult call.
     */
    private PagerAdapter adapter;

    /**
     * Tab labels in page order. Its size sets the indicator item width, and onPageSelected uses
     * the page position as the index into it.
     */
    private  List<TextView> titleTextViewList = new ArrayList<>();

    /**
     * Group ids from the group picker, or from the restored bundle. It is null until one of those
     * sets it and is passed as-is to every child search.
     */
    private List<Integer> selectedGroupIds;

    /**
     * Makes only the first indicator move instant, so the line does not visibly slide into place
     * when the view first opens.
     */
    private  boolean isFirst=true;

    // 保存搜索关键字，防止因意外重建导致状态丢失
    private String searchText = "";



    /**
     * Intentionally empty; no arguments are read.
     */
    @Override
    protected void getExtraParams() {
        // 这个方法保留用于获取传递给此Fragment的参数
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restores the search text and group ids before any view exists, then starts the
        // auto-upgrade check. The check runs on every create, including re-creation after process
        // death.
        super.onCreate(savedInstanceState);
        
        PNDLogger.logCustomMessage("HomeTerminalPageFragment onCreate");
        
        // 如果savedInstanceState存在，尝试从其中恢复状态
        if (savedInstanceState != null) {
            // 恢复搜索关键字
            searchText = savedInstanceState.getString("searchText", "");
            // 恢复选中的分组ID列表
            selectedGroupIds = savedInstanceState.getIntegerArrayList("selectedGroupIds");
           
        }
        
        // 检查设备自动升级状态
        loadAutoUpgradeState();
    }
    
    /**
     * Saves only the search text and group ids; the tab position is left to the ViewPager's own
     * state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // 保存搜索关键字
        outState.putString("searchText", searchText);
        
        // 保存选中的分组ID列表
        if (selectedGroupIds != null) {
            // Copies into an ArrayList because putIntegerArrayList takes that type. If the list is
            // null the key is skipped, so the restore in onCreate yields null again.
            outState.putIntegerArrayList("selectedGroupIds", new ArrayList<>(selectedGroupIds));
        }
    }
    
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after the views are rebuilt. A non-empty restored keyword is pushed to the children
        // again; doSearch does nothing if the adapter has not been created yet.
        super.onViewStateRestored(savedInstanceState);
        
        // 恢复状态后，如果有搜索关键字，执行搜索
        if (!TextUtils.isEmpty(searchText)) {
            PNDLogger.logCustomMessage("HomeTerminalPageFragment onViewStateRestored 恢复搜索关键字: " + searchText);
            doSearch();
        }
    }
    
    /**
     * 检查设备自动升级状态
     */
    private void loadAutoUpgradeState() {
    
        PNDLogger.logCustomMessage("HomeTerminalPageFragment loadAutoUpgradeState");

        // Only role IDs 2 and 4 continue; every other role returns before any request or loading
        // indicator.
        if(SPHelper.getInstance().getRoleID()!=2 && SPHelper.getInstance().getRoleID()!=4)
        {
            PNDLogger.logCustomMessage("HomeTerminalPageFragment loadAutoUpgradeState：不是管理员，不检查升级");
            return ;
        }


        // 检查是否勾选了不再提示
        String autoUpgradeNoremind = SPHelper.getInstance().isAutoUpgradeNoremind();
        // The stored value is the time the "don't remind" box was ticked. A null or empty value
        // means it was not ticked, so the code goes straight to the server request.
        if (autoUpgradeNoremind != null && autoUpgradeNoremind.length() > 0) {

            // 获取现在时间
            Date now = new java.util.Date();
            // 时间格式
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // If the stored text fails to parse, the error is logged and the method falls through
            // to the request, as if no tick were stored.
            try{
                // 转换时间
                Date beforeData = formatter.parse(autoUpgradeNoremind);

                if(beforeData!=null)
                {
                    // 计算时间差，实现勾选不再提示后隔十天才弹第一下
                    long  diff=now.getTime()-beforeData.getTime();
                    // Converts the gap to seconds and compares it with 10*24*60*60 = 864000. For
                    // example, a tick three days ago gives 259200, which is below the limit, so
                    // the method returns. A tick eleven days ago gives 950400, so the request is
                    // sent. A stored time later than now gives a negative gap and also returns.
                    long seconds = diff / 1000;

                    PNDLogger.logCustomMessage( "HomeTerminalPageFragment loadAutoUpgradeState："+seconds);
                    if(seconds<10*24*60*60)
                    {

                        return ;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                PNDLogger.logCustomMessage( "HomeTerminalPageFragment loadAutoUpgradeState："+e.getMessage());
            }
        }


        PNDLogger.logCustomMessage("HomeTerminalPageFragment loadAutoUpgradeState");
        // Both the success and the failure callback dismiss this loading indicator.
        showLoading("",false);

            // 请求升级提醒
        PNDZDeviceAutoUpgradeRequest.autoUpgrade_autoremind(new PNDZDeviceAutoUpgradeRequest.autoUpgrade_autoremindCallback() {
                    @Override
                    public void onSuccess(Boolean need) {

                        dismissLoading();
                        // A false answer from the server ends the check with no dialog and no
                        // change to the stored tick.
                        if(!need)
                        {
                            PNDLogger.logCustomMessage("HomeTerminalPageFragment autoUpgrade_autoremind："+"没有提示");
                            return ;
                        }

                        PNDLogger.logCustomMessage("HomeTerminalPageFragment autoUpgrade_autoremind："+need);

                        // 标题
                        String titleString="设备自动升级";
                        // 文字内容
                        String messgeString="将设备升级到最新版本，可获得更好的体验和稳定性。升级过程设备会离线(持续约2分钟)，期间不能使用录像等功能。";
                        // 创建弹窗
                        Intent intent = PNDZTwoButtonNoRemindActivity.createIntent(HomeTerminalPageFragment.this.getContext(), titleString, messgeString);

                        // 创建取消按钮
                        String leftButtonTitle="暂不开启";
                        // The left button gets a text color, a background color and a broadcast
                        // action name that the dialog uses to signal a tap. Its receiver
                        // unregisters itself on its first delivery and does nothing else.
                        String leftButtonTitleColor= "#FF000000";
                        String leftButtonColor =  "#FFCCCCCC";
                        String leftButtonNotification =  "pnd_device_upgrade_cancel_button_notification";
                        PNDZTwoButtonNoRemindActivity.addButton1(HomeTerminalPageFragment.this.getContext(),intent,leftButtonTitle,leftButtonTitleColor,leftButtonColor,leftButtonNotification,new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                BroadcastReceiver broadcastReceiver = this;
                                LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
                            }
                        });

                        // 创建提交按钮
                        String rightButtonTitle="开启定时升级";
                        String rightButtonNotification = "pnd_device_upgrade_button_notification";
                        // The right button's receiver also unregisters itself. It then opens
                        // SettingsActivity with entertype set to auto_upgrade, so the user lands
                        // on the auto-upgrade setting.
                        PNDZTwoButtonNoRemindActivity.addButton2(HomeTerminalPageFragment.this.getContext(),intent,rightButtonTitle,rightButtonNotification,new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {

                                BroadcastReceiver broadcastReceiver = this;

                                LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);

                                Intent setIntent = new Intent(getActivity(), SettingsActivity.class);
                                setIntent.putExtra("entertype","auto_upgrade");
                                startActivity(setIntent);


                            }
                        });

                        // 创建不再提示勾选回调
                        String noremindNotification = "pnd_device_upgrade_noremind_button_notification";
                        // Called with the checkbox state in the isselect extra. When ticked, it
                        // stores the current time in the same pattern that loadAutoUpgradeState
                        // parses. When unticked, it stores an empty string, which turns the
                        // ten-day quiet period off again.
                        PNDZTwoButtonNoRemindActivity.addNoremindButtonCallback(HomeTerminalPageFragment.this.getContext(),intent,noremindNotification,new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {

                                Boolean isSelect = intent.getBooleanExtra("isselect",false);
                                if(isSelect) {
                                    // 保存当前时间
                                    java.text.SimpleDateFormat formater =new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                    String formatstring = formater.format(new Date());
                                    SPHelper.getInstance().saveAutoUpgradeNoremind(formatstring);
                                }
                                else{
                                    SPHelper.getInstance().saveAutoUpgradeNoremind("");
                                }


                            }
                        });

                        // 打开弹窗
                        HomeTerminalPageFragment.this.startActivity(intent);




                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissLoading();
                        // Request errors are shown to the user as a toast of the exception
                        // message.
                        HomeTerminalPageFragment.this.showToast(e.getMessage());
                    }
                }
        );


    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the group picker result (code 10) is handled; every other request code is ignored.
        switch (requestCode) {
            case 10:
                if(Activity.RESULT_OK ==resultCode) {


                    if(data!=null) {

                        // The picker returns a serialized Output. Its selectedGroupArray replaces
                        // the stored group ids, and isSelectAllGroup picks the label text.
                        HomeGroupListActivity.Output result = (HomeGroupListActivity.Output) data.getSerializableExtra(CustomConst.POP_DATA_KEY);

                        this.selectedGroupIds = result.selectedGroupArray;

                        if (result.isSelectAllGroup) {
                            tv_choose_group.setText("全部分组");
                        } else {
                            tv_choose_group.setText("部分分组");
                        }

                        // 然后通知子视图执行搜索
                        for( HomeTerminalListFragment listFragment :adapter.homeTerminalListFragmentList){
                            // Every child re-runs its search with the current keyword and the new
                            // groups, not only the visible page.
                            listFragment.beginSearch(searchText,this.selectedGroupIds);
                        }
                    }
                }

                break;
            default:
                break;

        }
    }



    @Override
    protected int initContentView() {
        // Layout that provides the title bar, pager, search box, group label, seven tab labels and
        // the indicator line.
        return R.layout.fragment_home_terminal_page;
    }

    @Override
    protected void initUIComponent() {

        PNDLogger.logCustomMessage("HomeTerminalPageFragment initUIComponent"+this);

        // 标题初始化
        titleBar = findView(R.id.title_bar);

        // 标题viewpager
        mViewPager = findView(R.id.view_pager);

        // 搜索框
        searchEditText = findView(R.id.search_view_edit_text);

        titleBar.setTitle("终端列表 ");
        TextView titleView = titleBar.getTitleView();
        // Bounds must be set by hand because setCompoundDrawables draws the drawable with its
        // current bounds. Without them the arrow would have zero size and not show.
        Drawable drawable= ContextCompat.getDrawable(getActivity(), R.mipmap.arrow_down_style_2);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null,null,drawable,null);




       // Cleared before refilling, so a repeated call replaces the labels instead of adding to
       // them. A doubled list would break the indicator width and the onPageSelected index.
       titleTextViewList.clear();

        // 筛选分组
        tv_choose_group = findView(R.id.tv_choose_group);

        title_textview_1 = findView(R.id.title_textview_1);
        title_textview_2 = findView(R.id.title_textview_2);
        title_textview_3 = findView(R.id.title_textview_3);
        title_textview_4 = findView(R.id.title_textview_4);
        title_textview_5 = findView(R.id.title_textview_5);
        title_textview_6 = findView(R.id.title_textview_6);
        title_textview_7 = findView(R.id.title_textview_7);

        titleTextViewList.add(title_textview_1);
        titleTextViewList.add(title_textview_2);
        titleTextViewList.add(title_textview_3);
        titleTextViewList.add(title_textview_4);
        titleTextViewList.add(title_textview_5);
        titleTextViewList.add(title_textview_6);
        titleTextViewList.add(title_textview_7);

        // Starts with every label gray and the first tab, "全部", highlighted to match pager
        // position 0.
        setDefault_title_textview();
        title_textview_1.setTextColor(Color.parseColor("#1A6EF5"));

        line_bottom_view = findView(R.id.line_bottom_view);
        // The line's background comes from PNDUIUtils.cornerRadius in the same color as the
        // selected label.
        GradientDrawable drawable2 = PNDUIUtils.cornerRadius(getContext(), Color.parseColor("#1A6EF5"), 2);
        line_bottom_view.setBackground(drawable2);

        // Puts the indicator under the first tab. Because isFirst is still true here, the move
        // takes no time.
        title_line_view_animation(0);
    }

    @Override
    protected void processLogic() {
        PNDLogger.logCustomMessage("HomeTerminalPageFragment processLogic1："+adapter);
        // The adapter and its seven child fragments are made only once per fragment instance. The
        // pager, which is rebuilt with the view, gets the same adapter each time.
        if(this.adapter==null)
        {
            PNDLogger.logCustomMessage("HomeTerminalPageFragment processLogic2："+adapter);
            PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
            List<HomeTerminalListFragment> homeTerminalListFragmentList = new ArrayList<HomeTerminalListFragment>();
            // The loop bound 7 must equal mTitleDataList.size(), because getCount reports that
            // size and getItem indexes this list.
            for (int pageIndex = 0;  pageIndex< 7; pageIndex++) {

                HomeTerminalListFragment.Input input = new HomeTerminalListFragment.Input();

                HomeTerminalListFragment fragment = new HomeTerminalListFragment();
                // Tab order differs from dataType order: pages 0 to 6 map to dataType 0, 1, 4, 5,
                // 6, 2, 3. For example, the offline tab at page 5 gets dataType 2, and the expired
                // tab at page 6 gets dataType 3.
                switch (pageIndex) {
                    case 0: // 全部
                        input.dataType = 0;
                        break;
                    case 1: // 在线
                        input.dataType = 1;
                        break;
                    case 2: // 布防
                        input.dataType = 4;
                        break;
                    case 3: // 撤防
                        input.dataType = 5;
                        break;
                    case 4: // 留守
                        input.dataType = 6;
                        break;
                    case 5: // 离线
                        input.dataType = 2;
                        break;
                    case 6: // 到期
                        input.dataType = 3;
                        break;
                }

                // Every page is set up as a search page, so all seven respond to beginSearch.
                input.isSearch = true;
                fragment.setInput(input);
                homeTerminalListFragmentList.add(fragment);

            }

            pagerAdapter.homeTerminalListFragmentList=homeTerminalListFragmentList;
            this.adapter = pagerAdapter;
        }

        mViewPager.setAdapter(this.adapter);
    }

    @Override
    protected void setListener() {
        /**
         * 分组点击
         */
        tv_choose_group.setOnClickListener(v->{

            // The result comes back to onActivityResult under request code 10.
            Intent intent = new Intent(getActivity(), HomeGroupListActivity.class);
            startActivityForResult(intent, REQUEST_GRUOP_CODE);

        });
        // 标题栏
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {

                // Both the left and the right title-bar buttons require at least one of the three
                // permissions: group, device add or terminal add. Without any of them a toast is
                // shown instead.
                if(RuleManager.getInstance().isEnableGroup() || RuleManager.getInstance().isEnableDeviceAdd() ||  RuleManager.getInstance().isEnableTerminalAdd()) {
                    Intent intent = new Intent(HomeTerminalPageFragment.this.getActivity(), AddDevice2ScanActivity.class);
                    getActivity().startActivity(intent);
                }
                else
                {
                    showToast("请联系您的服务商添加设备");
                }
            }

            @Override
            public void onRightClick(TitleBar titleBar) {


                if(RuleManager.getInstance().isEnableGroup() || RuleManager.getInstance().isEnableDeviceAdd() ||  RuleManager.getInstance().isEnableTerminalAdd()) {
                    showBottomDilaog();
                }
                else{
                    showToast("请联系您的服务商添加设备");
                }


            }

            @Override
            public void onTitleClick(TitleBar titleBar) {

                DialogHomeTopFilter.ShowMode showMode = DialogHomeTopFilter.ShowMode.DeviceList;

                // 默认的筛选方案
                // sortType: 0 默认, 1 创建时间, 2 服务到期; sortOrder: 1 降序, 2 升序
                DialogHomeTopFilter.SortMode  sortMode = DialogHomeTopFilter.SortMode.DefaultSort;
                // Maps the shared sortType/sortOrder pair to a SortMode for the dialog. For
                // example, type 2 with order 1 gives ServiceDeadlineDescending. Any pair not
                // listed, such as type 0 with order 2, stays DefaultSort.
                if(HomeSortModel.getInstance().sortType==0 && HomeSortModel.getInstance().sortOrder==1)
                {
                    sortMode = DialogHomeTopFilter.SortMode.DefaultSort;
                }
                else if(HomeSortModel.getInstance().sortType==1 && HomeSortModel.getInstance().sortOrder==2)
                {
                    sortMode = DialogHomeTopFilter.SortMode.CreateTimeAscending;
                }
                else if(HomeSortModel.getInstance().sortType==1 && HomeSortModel.getInstance().sortOrder==1)
                {
                    sortMode = DialogHomeTopFilter.SortMode.CreateTimeDescending;
                }
                else if(HomeSortModel.getInstance().sortType==2 && HomeSortModel.getInstance().sortOrder==2)
                {
                    sortMode = DialogHomeTopFilter.SortMode.ServiceDeadlineAscending;
                }
                else if(HomeSortModel.getInstance().sortType==2 && HomeSortModel.getInstance().sortOrder==1)
                {
                    sortMode = DialogHomeTopFilter.SortMode.ServiceDeadlineDescending;
                }


                DialogHomeTopFilter filter = new DialogHomeTopFilter(HomeTerminalPageFragment.this.getContext(),showMode,sortMode);
                // The filter drops down from the top, offset by the title bar's height so that it
                // opens below the bar.
                new XPopup.Builder(HomeTerminalPageFragment.this.getContext())
                        .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                        .popupAnimation(PopupAnimation.TranslateFromTop) //指定弹窗的动画风格
                        .offsetY(titleBar.getHeight())  //弹窗显示在标题栏下方
                        .enableDrag(false)
                        .hasShadowBg(true)
                        .asCustom(filter)
                        .show();
                filter.listener = new DialogHomeTopFilter.Listener() {
                    @Override
                    public void didTapConfirm(DialogHomeTopFilter.ShowMode filterShowMode, DialogHomeTopFilter.SortMode sortMode) {
                        // The cast assumes the host context is PNDZMainActivity; any other host
                        // throws ClassCastException. The confirmed mode and sort are passed to the
                        // activity and not applied in this fragment.
                        PNDZMainActivity activity = (PNDZMainActivity)HomeTerminalPageFragment.this.getContext();
                        activity.setHomeShowMode(filterShowMode,sortMode);
                    }
                };
            }


        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputText = s.toString();
                PNDLogger.logCustomMessage("EditText text changed: " + inputText);
            }
            @Override
            public void afterTextChanged(Editable s) {

                String inputText = s.toString();
                PNDLogger.logCustomMessage("EditText text changed: " + inputText);

                 // Every edit, including clearing the box, stores the text and searches all seven
                 // children at once. An empty keyword is sent as well.
                 HomeTerminalPageFragment.this.searchText =  inputText;
                 HomeTerminalPageFragment.this.doSearch();
            }
        });

        // 处理键盘上的“搜索”按钮
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard search action repeats the search with the box's current text and hides
            // the keyboard. Returning true stops any further handling of the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                this.searchText = searchEditText.getText().toString();
                PNDLogger.logCustomMessage("EditText IME_ACTION_SEARCH: " + this.searchText);

                HomeTerminalPageFragment.this.doSearch();

                // 隐藏系统键盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                return true; // 消耗该事件，不再传递
            }
            return false;
        });

         // 点击后，更改内容颜色
         title_textview_1.setOnClickListener(v->{
            setDefault_title_textview();
            title_textview_1.setTextColor(Color.parseColor("#1A6EF5"));

            title_line_view_animation(0);
             mViewPager.setCurrentItem(0);
        });
        title_textview_2.setOnClickListener(v->{
            setDefault_title_textview();
            title_textview_2.setTextColor(Color.parseColor("#1A6EF5"));

            title_line_view_animation(1);
            mViewPager.setCurrentItem(1);
        });
        title_textview_3.setOnClickListener(v->{
            setDefault_title_textview();
            title_textview_3.setTextColor(Color.parseColor("#1A6EF5"));

            title_line_view_animation(2);
            mViewPager.setCurrentItem(2);
        });
        title_textview_4.setOnClickListener(v->{
            setDefault_title_textview();
            title_textview_4.setTextColor(Color.parseColor("#1A6EF5"));

            title_line_view_animation(3);
            mViewPager.setCurrentItem(3);
        });
        title_textview_5.setOnClickListener(v->{
            setDefault_title_textview();
            title_textview_5.setTextColor(Color.parseColor("#1A6EF5"));

            title_line_view_animation(4);
            mViewPager.setCurrentItem(4);
        });
        title_textview_6.setOnClickListener(v->{
            setDefault_title_textview();
            title_textview_6.setTextColor(Color.parseColor("#1A6EF5"));

            title_line_view_animation(5);
            mViewPager.setCurrentItem(5);
        });

        title_textview_7.setOnClickListener(v->{
            setDefault_title_textview();
            title_textview_7.setTextColor(Color.parseColor("#1A6EF5"));

            title_line_view_animation(6);
            mViewPager.setCurrentItem(6);
        });

       // 注册监听器
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setDefault_title_textview();
                // 当新页面被选中时调用（即页面切换完成后）
                PNDLogger.logCustomMessage("当前页面: " + position);
                // Swiping relies on page position p lining up with label index p. The position is
                // 0 to 6, matching the list.
                titleTextViewList.get(position).setTextColor(Color.parseColor("#1A6EF5"));
                title_line_view_animation(position);
                 mViewPager.setCurrentItem(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * Moves the indicator using the formula margin + itemWidth*index + itemWidth/2 - dpToPx(10)/2.
     * For example, with a width of 1080 px, a margin of 15 px and dpToPx(10) = 30, itemWidth =
     * (1080 - 30) / 7 = 150. Index 2 then gives 15 + 300 + 75 - 15 = 375.
     */
    private  void title_line_view_animation(int index)
    {
         // 屏幕宽度
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
         float margin = (float) PNDUIUtils.dpToPx(getContext(),5);
        // 每个item的宽度
        float itemWidth = (screenWidth - margin*2) / titleTextViewList.size();
         // 目标位置
        float  translationX = margin + itemWidth*index + itemWidth/2 -(float) PNDUIUtils.dpToPx(getContext(), 10) /2;
        // 动画
        float initX = line_bottom_view.getTranslationX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(line_bottom_view,"translationX",initX, translationX);
        // The animation starts from the line's current translationX, so it slides from wherever
        // the line is now. Only the first call is instant; later moves take 300 ms.
        if(isFirst) {
              isFirst=false;
              animator.setDuration(0);

        }
        else{
            animator.setDuration(300);
        }
        animator.start();

        line_bottom_view.setVisibility(View.VISIBLE);
    }

    /**
     * Resets every tab label to the unselected gray before one label is colored again.
     */
    private void setDefault_title_textview() {


        for(int i = 0; i< titleTextViewList.size(); i++)
        {
            titleTextViewList.get(i).setTextColor(Color.parseColor("#7C8490"));
        }


    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible child reach RESUMED; the other
     * children stay at most STARTED.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        List<HomeTerminalListFragment> homeTerminalListFragmentList = new ArrayList<HomeTerminalListFragment>();

        public PagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleDataList.get(position);
        }

        @Override
        public int getCount() {
            return mTitleDataList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt child for the position. FragmentPagerAdapter calls this only
            // when its FragmentManager has no fragment for that position yet.
            return homeTerminalListFragmentList.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After a state restore, the FragmentManager can return a restored instance instead of
            // the one held in the list. Swapping it into the list makes doSearch and
            // onActivityResult reach the fragment that is actually shown.
            HomeTerminalListFragment homeTerminalListFragment = (HomeTerminalListFragment) super.instantiateItem(container, position);
            if(position>=0 && position< homeTerminalListFragmentList.size()) {
                this.homeTerminalListFragmentList.set(position, homeTerminalListFragment);
            }
            return homeTerminalListFragment;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
           // Only delegates; the base class decides which child is primary.
           super.setPrimaryItem(container,position,object);
        }
    }

    private   void  doSearch()
    {
        // Does nothing before processLogic has built the adapter, as can happen during state
        // restore.
        if(this.adapter==null)
        {
            return ;
        }


        // 然后通知子视图执行搜索
        for( HomeTerminalListFragment listFragment :adapter.homeTerminalListFragmentList) {
            // Every child gets the same keyword and group ids. The ids are null if no group was
            // ever picked or restored.
            listFragment.beginSearch(searchText, this.selectedGroupIds);
        }


    }


    /**
     * Bottom sheet with three add or manage actions, each hidden when its permission is off. Each
     * action opens its screen and then cancels the sheet, and the cancel item only closes it.
     */
    private void showBottomDilaog() {
        BottomSheetDialog dialog = new BottomSheetDialog(HomeTerminalPageFragment.this.getActivity());
        View addView = LayoutInflater.from(HomeTerminalPageFragment.this.getActivity()).inflate(R.layout.layout_homepage_action_add, null, false);


        TextView tv_add_terminal = addView.findViewById(R.id.tv_homepage_add_terminal);
        TextView tv_add_terminal_device = addView.findViewById(R.id.tv_homepage_add_device);

        TextView tv_group_manager = addView.findViewById(R.id.tv_homepage_group_manager);

        // 根据限制显示
        if(!RuleManager.getInstance().isEnableTerminalAdd())
        {
            tv_add_terminal.setVisibility(View.GONE);
        }

        if(!RuleManager.getInstance().isEnableDeviceAdd())
        {
            tv_add_terminal_device.setVisibility(View.GONE);
        }

        if(!RuleManager.getInstance().isEnableGroup())
        {
            tv_group_manager.setVisibility(View.GONE);
        }
        tv_add_terminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeTerminalPageFragment.this.getActivity(),  MineAddTeminalActivity.class);
                HomeTerminalPageFragment.this.startActivity(intent);
                dialog.cancel();
            }
        });


        tv_add_terminal_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeTerminalPageFragment.this.getActivity(), AddDevice2ManualInputActivity.class);
                HomeTerminalPageFragment.this.startActivity(intent);
                dialog.cancel();
            }
        });

        tv_group_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeTerminalPageFragment.this.getActivity(), GroupManagerActivity.class);
                HomeTerminalPageFragment.this.startActivity(intent);
                dialog.cancel();
            }
        });


        TextView tv_homepage_add_cancel = addView.findViewById(R.id.tv_homepage_add_cancel);
        tv_homepage_add_cancel.setOnClickListener(v -> {
            dialog.cancel();
        });


        //将布局设置给Dialog
        dialog.setContentView(addView);
        dialog.show();

    }


    /**
     * Selects a tab by its label text; for example, "离线" gives index 5. An unknown label gives -1.
     * In that case the method returns with every label gray and leaves the page and indicator
     * unchanged.
     */
    public void jumpPage(String tableName) {

        int jumpPageInt = 0;
        jumpPageInt = mTitleDataList.indexOf(tableName);
        setDefault_title_textview();

        if(jumpPageInt<0 || jumpPageInt>=mTitleDataList.size())
        {
            return ;
        }

        mViewPager.setCurrentItem(jumpPageInt);
        titleTextViewList.get(jumpPageInt).setTextColor(Color.parseColor("#1A6EF5"));
        title_line_view_animation(jumpPageInt);
        mViewPager.setCurrentItem(jumpPageInt);
    }

}
