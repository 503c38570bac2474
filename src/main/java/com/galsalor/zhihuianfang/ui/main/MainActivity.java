/*
 * Hosts the app's three main pages (home monitoring, messages, mine) in a ViewPager, with bottom
 * ItemView buttons kept in step with it. The starting page comes from the SHOW extra read in
 * getExtraParams, later intents go through onNewIntent, and a ClickAlarmEvent from EventBus jumps
 * to the messages page. A click selects its item and moves the pager, and onPageSelected then
 * calls setSelectedItem so only the matching listed item shows as selected. Back must be pressed
 * twice within 1.5 seconds to leave.
 */
package com.galsalor.zhihuianfang.ui.main;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.base.widget.OnMultiClickListener;
import com.galsalor.zhihuianfang.common.util.BarUtils;
import com.galsalor.zhihuianfang.model.ClickAlarmEvent;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.model.Switch2AlarmEvent;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.ItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity {

    public static final String SHOW = "show";
    /**
     * Values expected in the SHOW extra; onNewIntent acts only on SHOW_MESSAGE, which equals the
     * messages page index 1.
     */
    public static final int SHOW_MONITOR = 0
            ,SHOW_MESSAGE = 1,SHOW_PASSENGER_FLOW=2,SHOW_MINE =3 ;
    private ViewGroup llRootView;
    private CustomViewPager vpContent;
    private AppCompatTextView tvTitle;
    private ItemView itMonitoring;
    private ItemView itMessage;
    private ItemView itPassengerFlow;
    private ItemView itMine;
    private PagerAdapter adapterContent;
    /**
     * 保存item的集合，用于统一处理点击，选中时候的颜色/字体等
     */
    private List<ItemView> itemViewList = new ArrayList<>();

    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press only shows
     * the toast.
     */
    private long mTouchTime;
    private Toast toast;


    /**
     * Holds -1 until getExtraParams reads the SHOW extra, which defaults to 0.
     */
    private int specifiedFragmentIndex = -1; //指定Fragment的index，用于跳转指定界面

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initUIComponent() {
        llRootView = findView(R.id.llRootView);
        BarUtils.adjustStatusBar(this, llRootView, getResources().getColor(R.color.colorPrimary));

        vpContent = findView(R.id.vpContent);
        tvTitle = findView(R.id.tvTitle);
        itMonitoring = findView(R.id.itMonitoring);
        itMessage = findView(R.id.itMessage);
        itPassengerFlow = findView(R.id.itPassengerFlow);
        itMine = findView(R.id.itMine);

        //默认选中第一个
        itMonitoring.setSelected(true);
        itMessage.setMessageNumber(0);

        // List order must match pager positions 0, 1, 2 because setSelectedItem selects by list
        // index; itPassengerFlow is not in the list, so it is never toggled there.
        itemViewList.add(itMonitoring);
        itemViewList.add(itMessage);
        itemViewList.add(itMine);

        adapterContent = new PagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(adapterContent);
        // A limit of 3 keeps all three pages alive once created, so onNewIntent can find the
        // messages fragment by its tag.
        vpContent.setOffscreenPageLimit(3);
        // 跳转到指定界面
        vpContent.setCurrentItem(specifiedFragmentIndex);
        setSelectedItem(vpContent.getCurrentItem());

        toast = Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 处理app已打开时的intent
        int newShowIndex = intent.getIntExtra(SHOW, 0);
        if (newShowIndex == SHOW_MESSAGE) {
            vpContent.setCurrentItem(SHOW_MESSAGE);
            setSelectedItem(vpContent.getCurrentItem());

            //刷新信息页面
            FragmentManager fg = getSupportFragmentManager();
            // FragmentPagerAdapter tags each page fragment "android:switcher:<pager
            // id>:<position>", so this finds page 1 only if it has already been created; otherwise
            // nothing is refreshed.
            MessageFragment messageFragment = (MessageFragment) fg
                    .findFragmentByTag("android:switcher:" + vpContent.getId()
                            + ":" + SHOW_MESSAGE);
            if (messageFragment!=null){
                messageFragment.refresh();
            }
        }
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onBackPressed() {
        // Presses count as an exit only when under 1500 ms apart: presses at 0 and 1000 ms exit,
        // while presses at 0 and 2000 ms show the toast again. mTouchTime is updated after either
        // branch.
        if (System.currentTimeMillis() - mTouchTime < 1500) {
            toast.cancel();
            super.onBackPressed();
        } else {
            toast.show();
        }
        mTouchTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnClickAlarmEvent(ClickAlarmEvent event) {
        if (isFinishing()) {
            return;
        }
        // Posting defers the click to the view's message queue. performClick runs the item's
        // listener, which selects the messages page, and the sticky event stays stored so a
        // subscriber that registers later still receives it.
        itMessage.post(() -> {
            itMessage.performClick();
            EventBus.getDefault().postSticky(new Switch2AlarmEvent());
        });
    }

    @Override
    protected void setListener() {
        itMonitoring.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Only this item is set here; onPageSelected clears the others when the page
                // actually changes.
                MainActivity.this.itMonitoring.setSelected(true);
                vpContent.setCurrentItem(0);
            }
        });
        itMessage.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                MainActivity.this.itMessage.setSelected(true);
                vpContent.setCurrentItem(1);
            }
        });
        itMine.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                MainActivity.this.itMine.setSelected(true);
                vpContent.setCurrentItem(2);
            }
        });

        //滑动切换时同步选中的item
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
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

        // 处理初始打开的intent
        specifiedFragmentIndex = intent.getIntExtra(SHOW, 0);
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        private String[] title = {"首页", "消息", "我的"};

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
            // Positions 2 and 3 both give MineFragment; any other position returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new MonitoringFragment();
                    break;
                case 1:
                    fragment = new MessageFragment();
                    break;
                case 2:
                case 3:
                    fragment = new MineFragment();
                    break;
            }
            return fragment;
        }
    }

    /**
     * 设置选中item
     *
     * @param position
     */
    private void setSelectedItem(int position) {
        // A position at or beyond the list size leaves every listed item unselected.
        for (int i = 0; i < itemViewList.size(); i++) {
            if (i == position) {
                itemViewList.get(i).setSelected(true);
            } else {
                itemViewList.get(i).setSelected(false);
            }
        }
    }

    /**
     * 接收active消息
     */
    public interface OnMessageReceive {
        /**
         * 当收到一条消息
         */
        void refresh();
    }

    /**
     * 数据过滤改变后产生
     */
    public interface OnFilterDataChange{
        /**
         * Receives the chosen stores and the begin and end time strings when the message filter
         * changes.
         */
        void onChange(List<StoreInfoEntity> selectedStore,String beginTime,String endTime);
    }
}
