/*
 * Runs the app's main screen: five bottom-bar ItemViews drive a ViewPager that cannot be swiped,
 * and its FragmentPagerAdapter builds most tab fragments lazily and can switch page 0 between a
 * terminal list and a map. The activity also fetches a top bulletin banner and the unread count.
 * It turns a push payload carried in the "extramap" extra into a jump to MessageInfoActivity, and
 * on cold start it may open a Flutter dialog. onCreate registers on EventBus, processLogic reuses
 * restored fragments found by their pager tags before building the pager, and onResume refreshes
 * the banner and handles any pending payload. Positions 0 to 4 are shared by itemViewList, the
 * SHOW constants, the adapter titles and findExistingFragment.
 */
package com.galsalor.zhihuianfang.ui.main.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.PNDZMessageEvent;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.widget.OnMultiClickListener;
import com.galsalor.zhihuianfang.common.RuleManager;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.ClickAlarmEvent;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.model.Switch2AlarmEvent;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.RuleModel;
import com.galsalor.zhihuianfang.networkservice.XdafRuleService;
import com.galsalor.zhihuianfang.ui.DeviceList.Fragment.HomeTerminalPageFragment;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.main.Fragment.HomeMapFragment;
import com.galsalor.zhihuianfang.ui.main.Fragment.MessageFragment;
import com.galsalor.zhihuianfang.ui.main.Fragment.MineFragment;
import com.galsalor.zhihuianfang.ui.main.Fragment.PNDApplicationCenterFragment;
import com.galsalor.zhihuianfang.ui.main.Fragment.StatisticsDataFragment;
import com.galsalor.zhihuianfang.ui.main.Fragment.StatisticsDataTerminalFragment;
import com.galsalor.zhihuianfang.ui.main.Fragment.StatisticsDataWorkerFragment;
import com.galsalor.zhihuianfang.ui.main.Model.PNDZTopNotificationModel;
import com.galsalor.zhihuianfang.ui.main.Request.PNDZNotificationRequest;
import com.galsalor.zhihuianfang.ui.main.View.DialogHomeTopFilter;
import com.galsalor.zhihuianfang.ui.main.View.HomeSortModel;
import com.galsalor.zhihuianfang.ui.message.Activity.MessageInfoActivity;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Activity.PNDHelpWebContentShowActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.ItemView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//首页主界面
public class PNDZMainActivity extends BaseActivity {
    private ViewGroup llRootView;
    private ItemView itMonitoring;
    private ItemView itMessage;
    private ItemView itManager;

    private ItemView itMine;

    private CustomViewPager vpContent;
    private AppCompatTextView tvTitle;
    /**
     * Tab views in pager order: home, message, application center, manager, mine. setcurrentItem
     * and setSelectedItem rely on each list index equaling its pager position.
     */
    private List<ItemView> itemViewList = new ArrayList<>();

    private PagerAdapter adapterContent;

    private HomeMapFragment homeMapFragment;

    private MessageFragment messageFragment;
    /**
     * Typed as plain Fragment because getItem picks one of three statistics fragments by role when
     * it first builds page 3.
     */
    private Fragment managerFragment;
    private MineFragment mineFragment;

    /**
     * Backing list for the adapter. getItem reads only index 0, which is replaced to switch the
     * home page between terminal list and map; other fragments are appended as the adapter creates
     * them.
     */
    private ArrayList<Fragment> fragmentArrayList;

    /**
     * Switches the home tab between map and list. It needs homeMapFragment with input set, which
     * onEventMainThread supplies; otherwise it logs and changes nothing. In list mode it writes
     * the sort onto the HomeSortModel singleton, posts it on EventBus and puts the terminal
     * fragment back at index 0. notifyDataSetChanged then makes the adapter rebuild its pages,
     * because getItemPosition returns POSITION_NONE. getItemId gives position 0 a different ID
     * while the map is in the list, so the map lives under its own fragment tag.
     */
    public void setHomeShowMode(DialogHomeTopFilter.ShowMode showMode,
                                DialogHomeTopFilter.SortMode sortMode) {
        if (homeMapFragment == null || homeMapFragment.input == null) {
            PNDLogger.logCustomMessage("homeMapFragment.input == null");
            return;
        }

        if (showMode == DialogHomeTopFilter.ShowMode.Map) {
            PNDLogger.logCustomMessage("showMode == DialogHomeTopFilter.ShowMode.Map");
            if (homeMapFragment == null) {
                homeMapFragment = new HomeMapFragment();
            }
            fragmentArrayList.set(0, homeMapFragment);
        } else {
            // Ascending modes use sortOrder 2, while descending and default use 1. sortType is 0
            // for default, 1 for create time and 2 for service deadline. For example,
            // ServiceDeadlineDescending gives sortOrder 1 and sortType 2, and CreateTimeAscending
            // gives 2 and 1.
            switch (sortMode) {
                case DefaultSort:
                    HomeSortModel.getInstance().sortOrder = 1;
                    HomeSortModel.getInstance().sortType = 0;

                    EventBus.getDefault().post(HomeSortModel.getInstance());
                    break;
                case CreateTimeAscending:
                    HomeSortModel.getInstance().sortOrder = 2;
                    HomeSortModel.getInstance().sortType = 1;

                    EventBus.getDefault().post(HomeSortModel.getInstance());
                    break;
                case CreateTimeDescending:
                    HomeSortModel.getInstance().sortOrder = 1;
                    HomeSortModel.getInstance().sortType = 1;

                    EventBus.getDefault().post(HomeSortModel.getInstance());
                    break;
                case ServiceDeadlineAscending:
                    HomeSortModel.getInstance().sortOrder = 2;
                    HomeSortModel.getInstance().sortType = 2;

                    EventBus.getDefault().post(HomeSortModel.getInstance());
                    break;
                case ServiceDeadlineDescending:
                    HomeSortModel.getInstance().sortOrder = 1;
                    HomeSortModel.getInstance().sortType = 2;

                    EventBus.getDefault().post(HomeSortModel.getInstance());
                    break;
            }

            fragmentArrayList.set(0, homeTerminalFragment);
        }

        // Without this the pager keeps showing the previous page-0 fragment.
        adapterContent.notifyDataSetChanged();
    }

    private HomeTerminalPageFragment homeTerminalFragment;

    public HomeTerminalPageFragment getHomeTerminalFragment() {
        return homeTerminalFragment;
    }

    private PNDApplicationCenterFragment pndApplicationCenterFragment;

    private ItemView item_application_center;
    /**
     * Set from the launch intent in processLogic or from onNewIntent; handlePushExtramapJump
     * clears it before parsing.
     */
    private String extramap;//推送的参数


    /**
     * Intent extra key for the tab index to open. The constants below equal pager positions, and
     * position 2 (application center) has no constant.
     */
    public static final String SHOW = "show";

    public static final int SHOW_MONITOR = 0;
    public static final int SHOW_MESSAGE = 1;
    public static final int SHOW_Manager = 3;
    public static final int SHOW_MINE = 4;

    private ConstraintLayout notification_constraintlayout;
    private TextView notification_title_textview;
    private TextView notification_content_textview;
    private ImageView notification_imageview;
    private TextView notification_time_textview;
    private View notification_content_view;
    private TextView know_textview;
    private TextView toread_textview;
    /**
     * Assigned in getNotificationInfo's onSuccess before the banner can become visible, so the
     * to-read handler can use its bulletin and record IDs.
     */
    private PNDZTopNotificationModel notificationModel;
    public CustomViewPager getVpContent() {
        return vpContent;
    }

    /**
     * Puts the terminal list back at page 0 if the map occupies it, rebuilds the pages and shows
     * the home page.
     */
    public void jumpTerminalListPage() {
        if (fragmentArrayList.contains(homeMapFragment)) {
            fragmentArrayList.set(0, homeTerminalFragment);
        }
        adapterContent.notifyDataSetChanged();
        vpContent.setCurrentItem(0);
    }


    @Override
    protected void onStart() {
        super.onStart();

        PNDLogger.logCustomMessage("[WS] onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();

        PNDLogger.logCustomMessage("[WS] onStop");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // True when the system restores the activity. It is set before super.onCreate so it is
        // ready for any setup run from there. processLogic uses it to choose page preloading and
        // to skip cold-start work.
        isRecreated = (savedInstanceState != null);

        PNDLogger.logCustomMessage("[WS] onCreate savedInstanceState=" + (savedInstanceState != null));
        super.onCreate(savedInstanceState);

        //传递消息
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard avoids a second registration of the same subscriber;
            // onDestroy unregisters.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 接收发送过来的消息，并在主线程中执行
     *
     * @param message 消息对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PNDZMessageEvent message) {
        // Only this message string refreshes the banner and unread count; any other
        // PNDZMessageEvent is ignored.
        if("pndz_notification_unread_count".equals(message.getMessage())){
            getNotificationInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PNDLogger.logCustomMessage("[WS] onDestroy");

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initUIComponent() {
        notification_imageview=findView(R.id.notification_imageview);
        notification_title_textview=findView(R.id.notification_title_textview);
        notification_constraintlayout=findView(R.id.notification_constraintlayout);
        // Kept hidden until getNotificationInfo finds a bulletin that has not been shown yet;
        // INVISIBLE keeps its layout space.
        notification_constraintlayout.setVisibility(View.INVISIBLE);
        notification_content_textview=findView(R.id.notification_content_textview);
        notification_time_textview=findView(R.id.notification_time_textview);
        know_textview=findView(R.id.know_textview);
        PNDUIUtils.setRoundedBorder(know_textview, 4, Color.parseColor("#FF4084F3"), 1, getResources().getColor(R.color.white));
        toread_textview=findView(R.id.toread_textview);
        PNDUIUtils.setRoundedBorder(toread_textview, 4, 0, 0, Color.parseColor("#FF4084F3"));
        notification_content_view=findView(R.id.notification_content_view);
        GradientDrawable backgroundGradient3 = PNDUIUtils.cornerRadius(this, Color.parseColor("#FFFFFFFF"), 4);
        notification_content_view.setBackground(backgroundGradient3);
        llRootView = (ViewGroup) findView(R.id.llRootView);
        vpContent = findView(R.id.vpContent);
        tvTitle = findView(R.id.tvTitle);
        itMonitoring = (ItemView) findView(R.id.itMonitoring);
        itMessage = (ItemView) findView(R.id.itMessage);
        itManager = (ItemView) findView(R.id.itManager);
        itMine = (ItemView) findView(R.id.itMine);

        item_application_center = (ItemView) findView(R.id.item_application_center);

        // The home tab starts highlighted and the message badge at zero; processLogic later
        // highlights the tab for the requested index.
        itMonitoring.setSelected(true);

        itMessage.setMessageNumber(0);

        itemViewList.add(itMonitoring);
        itemViewList.add(itMessage);
        itemViewList.add(item_application_center);
        itemViewList.add(itManager);
        itemViewList.add(itMine);

        // Swiping is off, so pages change only through tab clicks and setCurrentItem calls.
        vpContent.setPagingEnabled(false);

        // Fetches the role rules asynchronously; RuleManager is filled only when a successful
        // response arrives.
        getRule();
        // Copies the stored role ID into RoleManager; getItem reads the role when it first builds
        // the manager page.
        RoleManager.getInstance().setRoleID(SPHelper.getInstance().getRoleID());

    }
    @Override
    protected void onResume(){
        super.onResume();
        PNDLogger.logCustomMessage("[WS] onResume");

        // Runs on every resume, so the banner and badges follow the server after the user returns
        // from other screens.
        getNotificationInfo();

        PNDLogger.logCustomMessage("extramap:"+extramap);
        // Handles a payload stored by processLogic at launch; payloads that arrive while the
        // activity exists go through onNewIntent.
        handlePushExtramapJump();

    }

    /**
     * Opens the alarm detail for a pushed device message. extramap is copied and cleared first, so
     * a payload is handled at most once, even when parsing fails or onResume runs again. It
     * continues only when messagetype is "device_message" and messageid is non-empty. Any
     * exception is logged and nothing opens.
     */
    private void handlePushExtramapJump() {
        if (TextUtils.isEmpty(extramap)) {
            return;
        }
        String jsonStr = extramap;
        extramap = null;
        try {
            // Parsing into a raw Map makes Gson return JSON numbers as Double and nested objects
            // as maps, which parseTerminalID has to handle.
            Map<String, Object> extramapMap = new Gson().fromJson(jsonStr, Map.class);
            if (extramapMap == null) {
                return;
            }

            Object messageTypeObj = extramapMap.get("messagetype");
            String messageType = messageTypeObj == null ? "" : String.valueOf(extramapMap.get("messagetype"));
            if (!"device_message".equals(messageType)) {
                return;
            }
            PNDLogger.logCustomMessage("device_message");

            String messageId = "";
            Object messageIdObj = extramapMap.get("messageid");
            if (messageIdObj != null) {
                messageId = String.valueOf(extramapMap.get("messageid"));
            }
            if (TextUtils.isEmpty(messageId)) {
                return;
            }
            // 0 is used when no terminal ID can be found; the cast to int drops any fraction.
            double terminalID = parseTerminalID(extramapMap);

            Intent intent = new Intent(this, MessageInfoActivity.class);
            // The detail screen receives the message ID, a one-element terminal ID list, and the
            // current time formatted as yyyy-MM-dd HH:mm:ss in QueryTime.
            MessageInfoActivity.Input input = new MessageInfoActivity.Input();
            input.alarmID = messageId;
            input.messageType = 0;
            List<Integer> TerminalIdArray = new ArrayList<>();
            TerminalIdArray.add((int)terminalID);
            input.TerminalIdArray = TerminalIdArray;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            input.QueryTime = sdf.format(date);
            input.isSearch_enter = false; //true:代表是搜索进来的
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        } catch (Exception e) {
            PNDLogger.logCustomMessage("handlePushExtramapJump异常:" + e);
        }
    }

    /**
     * Looks first for a top-level "terminalID" and then for "TerminalID" inside "storeinfo", which
     * may be a nested map or a JSON string. Each step swallows its parse errors and moves on, and
     * 0 is returned when nothing parses. Example: for {"terminalID":123} Gson yields 123.0, its
     * text "123.0" parses to 123.0, and the caller casts it to 123.
     */
    private double parseTerminalID(Map<String, Object> map) {
        Object terminalIDObj = map.get("terminalID");
        if (terminalIDObj != null) {
            try {
                return Double.parseDouble(String.valueOf(terminalIDObj));
            } catch (Exception ignored) {
            }
        }
        Object storeInfoObj = map.get("storeinfo");
        Map<String, Object> storeInfoMap = null;
        try {
            if (storeInfoObj instanceof Map) {
                storeInfoMap = (Map<String, Object>) storeInfoObj;
            } else if (storeInfoObj instanceof String) {
                storeInfoMap = new Gson().fromJson((String) storeInfoObj, Map.class);
            }
        } catch (Exception ignored) {
        }
        if (storeInfoMap != null) {
            if (storeInfoMap.get("TerminalID") != null) {
                try {
                    return Double.parseDouble(String.valueOf(storeInfoMap.get("TerminalID")));
                } catch (Exception ignored) {
                }
            }
        }
        return 0;
    }

    /**
     * Latest unread count, kept so getItem can pass it to a MineFragment created after the count
     * arrived.
     */
    private int NoRead;
    /**
     * Requests the top bulletin and the unread count. onSuccess sets the Mine tab badge and any
     * existing MineFragment, and keeps the model for the to-read button. It shows the banner only
     * for a bulletin ID different from the one saved under "TopNotificationIsShow". The ID is
     * saved before display, so each bulletin pops up once; a repeated ID returns early and leaves
     * the banner as it was, and a null ID hides it.
     */
    private void getNotificationInfo(){
        PNDZNotificationRequest.getTopNotification(new PNDZNotificationRequest.getTopNotificationCallback() {
            @Override
            public void onSuccess(PNDZTopNotificationModel model, int unReadCount) {
                PNDLogger.logCustomMessage("onSuccess");
                itMine.setMessageNumber(unReadCount);
                notificationModel=model;
                if (mineFragment != null) {
                    mineFragment.setUnReadCount(unReadCount);
                }
                NoRead=unReadCount;
                if(model.getBulletinId()!=null){
                    String BulletinIdSave = (String) SPHelper.getKeyValue(PNDZMainActivity.this, "TopNotificationIsShow", "");
                    PNDLogger.logCustomMessage("BulletinIdSave："+BulletinIdSave);
                    if(BulletinIdSave.equals(model.getBulletinId())){
                        return;
                    }
                    SPHelper.saveKeyValue(PNDZMainActivity.this, "TopNotificationIsShow", model.getBulletinId());
                    PNDLogger.logCustomMessage("model.getBulletinId()："+model.getBulletinId());

                    notification_constraintlayout.setVisibility(View.VISIBLE);
                    notification_title_textview.setText(model.getTitle());
                    notification_content_textview.setText(model.getAbstract());
                    if(model.getAbstractPhoto()!=null&&!model.getAbstractPhoto().isEmpty()){
                        PNDLogger.logCustomMessage("图片地址："+model.getAbstractPhoto());
                        PNDUIUtils.setImageViewRoundedCorners(notification_imageview, 4, Color.parseColor("#FFFFFF"));
                        // The image is the screen width minus 80 dp, at 16:9. For example, if 80
                        // dp converts to 240 px on a 1080 px wide screen, the width is 840 px and
                        // the height is 840 / 16 × 9 = 472.5, truncated to 472 px.
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int width = displayMetrics.widthPixels;
                        int horizontalMargin = PNDUIUtils.dpToPx(PNDZMainActivity.this, 80);
                        width -= horizontalMargin;
                        // 按 16:9 计算图片高度
                        int height = (int) (width / 16.0 * 9.0);
                        ViewGroup.LayoutParams layoutParams = notification_imageview.getLayoutParams();
                        layoutParams.height = height;
                        notification_imageview.setLayoutParams(layoutParams);
                        notification_imageview.requestLayout();
                        notification_imageview.setVisibility(View.VISIBLE);

                        Glide.with(PNDZMainActivity.this)
                                .load(model.getAbstractPhoto())
                                .dontAnimate()
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        PNDLogger.logCustomMessage("图片加载失败");
                                        PNDLogger.logCustomMessage(e.getMessage());
                                        // Both callbacks only log; returning false lets Glide go
                                        // on and update the target as it normally would.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        PNDLogger.logCustomMessage("图片加载成功");
                                        return false;
                                    }
                                })
                                .into(notification_imageview);
                    }else{
                        notification_imageview.setVisibility(View.GONE);
                    }

                    String dataString;
                    String time;
                    // Without a create time, a fixed timestamp string is used instead.
                    if(model.getCreateTime()!=null){
                        dataString=model.getCreateTime();
                    }else{
                        dataString="2025-03-28 15:08:25";
                    }
                    // Parses the yyyy-MM-dd HH:mm:ss form and shows only its yyyy-MM-dd part, so a
                    // time such as 15:08:25 is dropped. On a parse failure the previous text
                    // stays.
                    try {
                        DateTimeFormatter inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                        LocalDateTime dateTime = LocalDateTime.parse(dataString, inputFormatter);
                        DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                        time=dateTime.toLocalDate().format(outputFormatter);
                        notification_time_textview.setText(time);
                    }catch (Exception e){
                        PNDLogger.logCustomMessage(e.getMessage());
                    }
                }else{
                    notification_constraintlayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                PNDLogger.logCustomMessage(e.getMessage());
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch intent.
        setIntent(intent);

        String extramapStr = intent.getStringExtra("extramap");
        // A push payload takes priority over the SHOW extra. Removing it from the intent keeps it
        // from being handled again, and the method returns without switching tabs.
        if (!TextUtils.isEmpty(extramapStr)) {
            PNDLogger.logCustomMessage("onNewIntent extramap:" + extramapStr);
            extramap = extramapStr;
            intent.removeExtra("extramap");
            handlePushExtramapJump();
            return;
        }

        // Only SHOW_MESSAGE is acted on: it moves to page 1, updates the tab highlighting and
        // refreshes the MessageFragment found by its pager tag, if one exists. Other values,
        // including the default SHOW_MONITOR, leave the current tab as it is.
        int show = intent.getIntExtra(SHOW, SHOW_MONITOR);
        if (show == SHOW_MESSAGE) {
            //点击底部消息
            this.vpContent.setCurrentItem(1);
            this.setSelectedItem(vpContent.getCurrentItem());
            MessageFragment messageFragment =
                    (MessageFragment) findExistingFragment(1);

            if (messageFragment != null) {
                messageFragment.refresh();
            }
        }
    }
    @Override
    protected void processLogic() {
        // Builds the pager. It stores the extramap payload for onResume and removes it from the
        // intent. Fragments restored by the FragmentManager after recreation are looked up by
        // their pager tags and reused, so the adapter does not create duplicates. Home and mine
        // fragments are created if missing, while the rest stay null for getItem to build lazily.
        // It then selects the requested tab and reports the push registration. On cold start only,
        // it may open the tech support dialog and raises preloading after a delay.
        PNDLogger.logCustomMessage("[WS] processLogic");
        Intent intent=getIntent();
        String jump = intent.getStringExtra("extramap"); // 使用getStringExtra获取字符串类型
        PNDLogger.logCustomMessage("extramap:"+jump);
        if(jump!=null){
            extramap=jump;
            intent.removeExtra("extramap");
        }
        // fragmentArrayList is still null during these lookups, so findExistingFragment skips its
        // map case and uses the plain title tags.
        homeTerminalFragment = (HomeTerminalPageFragment) findExistingFragment(0);
        if (homeTerminalFragment == null) {
            homeTerminalFragment = new HomeTerminalPageFragment(); // 只有实在找不到才重新创建
        }
        messageFragment = (MessageFragment) findExistingFragment(1);
        pndApplicationCenterFragment = (PNDApplicationCenterFragment) findExistingFragment(2);
        managerFragment = findExistingFragment(3);
        mineFragment = (MineFragment) findExistingFragment(4);
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }
        PNDLogger.logCustomMessage("[WS] homeTerminalFragment=" + homeTerminalFragment + " messageFragment=" + messageFragment + " pndApplicationCenterFragment=" + pndApplicationCenterFragment + " managerFragment=" + managerFragment + " mineFragment=" + mineFragment);
        PNDLogger.logCustomMessage("Role:"+RoleManager.getInstance().getRole());
        // Only the home fragment is added here; getItem appends the others as it creates them.
        fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(homeTerminalFragment);

        adapterContent = new PagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(adapterContent);
        // A restored activity preloads all five pages at once. A cold start asks for limit 0, and
        // the delayed task below raises it to 5 after 2000 ms, which spreads page creation past
        // launch.
        if (isRecreated) {
            vpContent.setOffscreenPageLimit(5); // 立即预加载所有页面
        } else {
            vpContent.setOffscreenPageLimit(0);
        }

        // specifiedFragmentIndex comes from the SHOW extra read in getExtraParams; setSelectedItem
        // then highlights the matching tab.
        vpContent.setCurrentItem(specifiedFragmentIndex);
        setSelectedItem(vpContent.getCurrentItem());
        PNDLogger.logCustomMessage("[WS] processLogic");
        checkPush();

        // 冷启动时
        if (!isRecreated) {
            Integer roleID = SPHelper.getInstance().getRoleID();
            //getRoleID可能为空，无法通过Integer自动拆箱为int基本类型，因为为null导致先拆箱引发空指针
            PNDLogger.logCustomMessage("[WS] 冷启动 roleID=" + roleID);

            // 1. 判断 RoleID = 4
            if (roleID != null && roleID == 4) {
                // Read only for role 4; like the role ID it is a boxed Integer, so it is
                // null-checked before being compared.
                Integer userType = SPHelper.getInstance().getUserType();
                PNDLogger.logCustomMessage("[WS] 冷启动 userType=" + userType);

                // 2. 判断 UserType = 1
                if (userType != null && userType == 1) {
                    String clicked = (String) SPHelper.getKeyValue(App.getInstance(), "tech_support_clicked", "");
                    PNDLogger.logCustomMessage("[WS] 已点击过添加技术支持微信=" + clicked);

                    // 3. 判断是否已点击过（null 或 空字符串都认为未点过）
                    if (clicked == null || clicked.isEmpty()) {
                        // ✅ 全部条件满足，弹出 Flutter 弹窗
                        PNDLogger.logCustomMessage("[WS] 满足全部条件，准备打开技术支持弹窗");

                        // opaque(false) lets this screen stay visible behind the Flutter page,
                        // which is opened with an empty argument map.
                        FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                                .pageName("/techSupportDialogPage")
                                .arguments(new HashMap<String, Object>())
                                .opaque(false)
                                .build();
                        FlutterBoost.instance().open(options);
                    } else {
                        PNDLogger.logCustomMessage("[WS] 条件1不满足：已点击过添加技术支持微信，不弹");
                    }

                } else {
                    PNDLogger.logCustomMessage("[WS] UserType 不满足（非1），不弹");
                }
            } else {
                PNDLogger.logCustomMessage("[WS] 角色不满足（非4），不弹");
            }

            // 2秒后允许预加载其他页面
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Raises the limit so the remaining pages are built and kept; a tab click sets
                    // the same value at once through setcurrentItem.
                    vpContent.setOffscreenPageLimit(5);
                }
            }, 2000); // 延迟2秒
        }
    }

    private boolean isRecreated = false;

    /**
     * Rebuilds the tag FragmentPagerAdapter gives its fragments ("android:switcher:" + pager view
     * ID + ":" + item ID), so fragments restored by the FragmentManager can be found again. The
     * titles and the map case must match PagerAdapter.getItemId, or lookups return null and new
     * fragments are built beside the restored ones. index must be 0 to 4.
     */
    private Fragment findExistingFragment(int index) {
        // 与 PagerAdapter.getItem(index) 的 title 保持一致
        String[] titles = new String[]{"首页", "消息", "应用中心", "管理", "我的"};

        long fragmentId;
        // 首页这里：getItemId 里对“终端地图”是特殊处理的
        if (index == 0 && homeMapFragment != null && fragmentArrayList != null && fragmentArrayList.contains(homeMapFragment)) {
            // Mirrors getItemId: this applies only when the map fragment is in the list and the
            // page is 0.
            fragmentId = "终端地图".hashCode();
        } else {
            fragmentId = titles[index].hashCode();
        }

        String tag = "android:switcher:" + vpContent.getId() + ":" + fragmentId;
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 记录上次点击按钮时间
     */
    private long mTouchTime;

    /**
     * 监听用户点击键盘中的返回按键
     */
    @Override
    public void onBackPressed() {
        // 判断时间间隔
        if (System.currentTimeMillis() - mTouchTime < 1500) {
            // Exits only when this press comes within 1500 ms of the previous one. mTouchTime
            // starts at 0, so the first press shows the toast. A press 1000 ms later exits; one
            // 2000 ms later shows the toast again and starts a new window.
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
        // 更新时间
        mTouchTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeMapFragment.Input input) {
        // Stores the map input received over EventBus and creates the map fragment if needed;
        // setHomeShowMode returns early until this has run.
        if (homeMapFragment == null) {
            homeMapFragment = new HomeMapFragment();
        }
        homeMapFragment.input = input;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnClickAlarmEvent(ClickAlarmEvent event) {
        if (isFinishing()) {
            return;
        }
        // Posting to the view runs the click after the current event handling. performClick goes
        // through the message tab listener. The sticky Switch2AlarmEvent stays in EventBus, so a
        // subscriber that registers later still receives it.
        itMessage.post(() -> {
            itMessage.performClick();
            EventBus.getDefault().postSticky(new Switch2AlarmEvent());
        });
    }

    /**
     * Shared path for tab clicks. It raises preloading to all pages, refreshes the banner and
     * unread count, and moves the pager to the clicked tab's index in itemViewList. onPageSelected
     * then updates the highlighting.
     */
    void setcurrentItem(View item) {
        vpContent.setOffscreenPageLimit(5);
        getNotificationInfo();
        vpContent.setCurrentItem(itemViewList.indexOf(item));
    }

    @Override
    protected void setListener() {
        know_textview.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Only hides the banner. The bulletin ID was saved when it was shown, so the
                // banner does not come back for the same bulletin.
                notification_constraintlayout.setVisibility(View.INVISIBLE);
            }
        });
        toread_textview.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showLoading();
                // The banner is hidden right away, below, while this detail request runs. On
                // success the content, title and record ID are passed to
                // PNDHelpWebContentShowActivity; on failure the exception message is shown, or a
                // generic text when there is none.
                PNDZNotificationRequest.getNotificationDetailInfo(notificationModel.getBulletinId(), new PNDZNotificationRequest.getNotificationDetailInfoCallback() {
                    @Override
                    public void onSuccess(PNDZTopNotificationModel model) {
                        dismissLoadingPost();
                        Intent intent = new Intent(PNDZMainActivity.this, PNDHelpWebContentShowActivity.class);
                        intent.putExtra("content", model.getContent());
                        intent.putExtra("title", model.getTitle());
                        intent.putExtra("notification_recordId", notificationModel.getRecordId());
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissLoadingPost();
                        if (e != null) {
                            showToast(e.getMessage());
                        } else {
                            showToast("请求出错");
                        }
                    }
                });
                notification_constraintlayout.setVisibility(View.INVISIBLE);
            }
        });

        //首页（终端地图）
        itMonitoring.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                itMonitoring.setSelected(true);
                setcurrentItem(itMonitoring);
            }
        });

        //消息
        itMessage.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                itMessage.setSelected(true);
                setcurrentItem(itMessage);
            }
        });

        // 应用中心
        item_application_center.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                item_application_center.setSelected(true);
                setcurrentItem(item_application_center);
            }
        });

        //管理
        itManager.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                itManager.setSelected(true);
                setcurrentItem(itManager);

                // Besides switching pages, announces the manager tab click as a broadcast with
                // this action for any registered receiver.
                Intent intent = new Intent("pnd_itmanager_on_click");
                sendBroadcast(intent);
            }
        });

        //我的
        itMine.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                itMine.setSelected(true);
                setcurrentItem(itMine);
            }
        });

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlighting in step with page changes made through
                // setCurrentItem, which is the only way pages change while swiping is disabled.
                setSelectedItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing SHOW extra gives 0, the home tab; the -1 initializer remains only when there
        // is no intent at all.
        specifiedFragmentIndex = intent.getIntExtra(SHOW, 0);
    }

    private int specifiedFragmentIndex = -1;

    /**
     * Serves five fixed pages. FragmentPagerAdapter calls getItem only when no fragment with the
     * page's tag is already in the FragmentManager. Created fragments are kept in activity fields
     * so the rest of the activity can reach them.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private String[] title = new String[]{"首页", "消息", "应用中心", "管理", "我的"};

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Fragment getItem(int position) {
            PNDLogger.logCustomMessage("[WS] getItem " + position);
            if (position == 0) {
                // Page 0 is whatever setHomeShowMode or jumpTerminalListPage last placed at index
                // 0.
                return fragmentArrayList.get(position);
            } else if (position == 1){
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    fragmentArrayList.add(messageFragment);
                }
                return messageFragment;
            } else if (position == 2) {
                if (pndApplicationCenterFragment == null) {
                    pndApplicationCenterFragment = new PNDApplicationCenterFragment();
                    fragmentArrayList.add(pndApplicationCenterFragment);
                }
                return pndApplicationCenterFragment;
            }else if (position == 3) {
                if (managerFragment == null) {
                    // The role is read only when the page is first built. Servicers and
                    // distributors get StatisticsDataFragment, terminal users get
                    // StatisticsDataTerminalFragment and every other role gets
                    // StatisticsDataWorkerFragment.
                    if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Servicer
                            || RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Distributor) {
                        managerFragment = new StatisticsDataFragment();
                    } else if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Terminaler) {
                        managerFragment = new StatisticsDataTerminalFragment();
                    } else {
                        managerFragment = new StatisticsDataWorkerFragment();
                    }
                    fragmentArrayList.add(managerFragment);
                }
                return managerFragment;
            } else if (position == 4) {
                if (mineFragment == null) {
                    PNDLogger.logCustomMessage("MineFragment");
                    mineFragment = new MineFragment();
                    // A new MineFragment gets the last unread count, because getNotificationInfo
                    // may have finished before the fragment existed.
                    mineFragment.setUnReadCount(NoRead);
                }
                fragmentArrayList.add(mineFragment);
                return mineFragment;
            }
            return fragmentArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // 返回每个页面的唯一ID
            if (fragmentArrayList.contains(homeMapFragment) && position == 0) {
                return "终端地图".hashCode();
            }
            return title[position].hashCode(); // 每个页面标题的哈希值作为唯一ID
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so page 0 is
            // resolved again through getItemId and getItem after a swap.
            return POSITION_NONE;
        }
    }

    private void setSelectedItem(int selectedPosition) {
        // Highlights only the tab at the given position and clears the others; a position outside
        // 0 to 4 clears them all.
        for (int i = 0; i < itemViewList.size(); i++) {
            if (i == selectedPosition) {
                itemViewList.get(i).setSelected(true);
            } else {
                itemViewList.get(i).setSelected(false);
            }
        }
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the soft keyboard on every touch event, moves included, before normal dispatch.
        CommonUtil.hideInputMethod(this, getCurrentFocus());

        return super.dispatchTouchEvent(ev);
    }

    public interface OnMessageReceive {
        void refresh();
    }

    public interface OnFilterDataChange {
        void onChange(List<StoreInfoEntity> storeInfoList, String createTimeFilter, String serviceDealAimFilter);
    }

    /**
     * Sends the access token, the constant 2 and the push registration ID to the server; the
     * response and any error are ignored.
     */
    private void checkPush() {
        String token = App.getInstance().getAccessToken();
        String regId = App.getInstance().getRegId();
        NetworkClient.getBaseInstance().rxCreate(MainRestService.class).checkPush(token, 2, regId).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(NetResponse<String> baseResponse) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Loads the role rule list using the access token. A body with code 200 replaces RuleManager's
     * list; any other result or a failure leaves it unchanged. dismissLoading runs in both
     * callbacks.
     */
    private void getRule() {
        String token = App.getInstance().getAccessToken();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Token", token);

        NetworkClient.getXdafInstance().create(XdafRuleService.class).rolelist(params).enqueue(new Callback<NetResponse<List<RuleModel>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<RuleModel>>> call, Response<NetResponse<List<RuleModel>>> response) {
                //隐藏进度条
                dismissLoading();
                final NetResponse<List<RuleModel>> model = response.body();
                if (model != null && model.getCode() == 200) {
                    RuleManager.getInstance().setRuleModelList(model.getData());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<RuleModel>>> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
            }
        });
    }
}
