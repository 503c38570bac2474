/*
 * Builds a full-screen, swipeable image viewer entirely from settings held in the DataServer
 * singleton. onCreate hides the action bar, sets the layout and status bar colour, then hands off
 * to initData. initData reads the show type and inflates one page per image (a single item or a
 * list of web URLs, resource ids or Uris), loads each through loadImage, and wires taps and long
 * presses either to DataServer's click callback or to closing the screen. The pages go to a
 * MyPagerAdapter, the CircleIndicator is bound to the pager, and the start page comes from
 * DataServer's position. DataServer must therefore be filled before this activity starts, and
 * onDestroy clears it again.
 */
package com.kevin.photo_browse.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.jaeger.library.StatusBarUtil;
import com.kevin.photo_browse.DataServer;
import com.kevin.photo_browse.R;
import com.kevin.photo_browse.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Reads no Intent extras; every input comes from DataServer, so whatever the singleton holds when
 * onCreate runs decides what is shown.
 */
public class ImageBrowseActivity extends AppCompatActivity {
    /**
     * Root of the layout; its touch listener forwards every event to the pager, so swipes that
     * land outside the pager's own bounds still turn pages.
     */
    private RelativeLayout container;
    private CircleIndicator indicator;
    private ViewPager viewPager;
    //图片集合
    private List<View> views;

    /**
     * The order matters: the layout must be set before initData, because initData looks up its
     * views with findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏ActionBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The support action bar is hidden only when one exists, so themes without an action bar
        // skip this step.
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        if (getActionBar() != null) getSupportActionBar().hide();

        setContentView(R.layout.activity_image_browse);

        //状态栏颜色
        StatusBarUtil.setColor(this, 0xFF000000, 0);

        // Builds all pages at once, during creation rather than lazily as they are scrolled to.
        initData();
    }

    /**
     * Resolves the views, creates one page per image for the current show type, then attaches the
     * adapter and the indicator and selects the start page.
     */
    private void initData() {
        container = (RelativeLayout) findViewById(R.id.container);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The close button always finishes the activity, whether or not a click callback is set.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击退出图片查看
                finish();
            }
        });

        //左右各预加载3页
        viewPager.setOffscreenPageLimit(3);
        //图片间距
        viewPager.setPageMargin(10);

        // Pages are added in image order, so a page's index in this list equals its pager position
        // and the finalPosition passed to the callbacks.
        views = new ArrayList<>();
        // Single cases add one page and hide the indicator; multiple cases add one page per list
        // entry and show it.
        switch (DataServer.getInstance().getShowType()) {
            case SINGLE_URL:
                //单张网络图片
                View urlView = LayoutInflater.from(this).inflate(R.layout.adapter_image, null);
                PhotoView urlPv = (PhotoView) urlView.findViewById(R.id.photo_view);
                // If the URL is null, loadImage returns at once and the page keeps no loaded
                // image.
                loadImage(DataServer.getInstance().getImageUrl(), urlPv);
                // The callback and URL are read from DataServer at tap time, not when the listener
                // is built; single-image pages always report position 0.
                urlPv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DataServer.getInstance().getClickCallback() == null) {
                            //点击退出图片查看
                            finish();
                        } else {
                            //点击回调
                            DataServer.getInstance().getClickCallback().onClick(ImageBrowseActivity.this, DataServer.getInstance().getImageUrl(), 0);
                        }
                    }
                });
                // Returning true consumes the long press, so the click listener does not also run
                // (and possibly finish) when the finger lifts.
                urlPv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (DataServer.getInstance().getClickCallback() != null) {
                            //长按回调
                            DataServer.getInstance().getClickCallback().onLongClick(ImageBrowseActivity.this, DataServer.getInstance().getImageUrl(), 0);
                        }
                        return true;
                    }
                });
                // With no title, titleTv keeps whatever the inflated layout gives it.
                if (DataServer.getInstance().getTitle() != null) {
                    TextView urlTitleTv = (TextView) urlView.findViewById(R.id.titleTv);
                    urlTitleTv.setText(DataServer.getInstance().getTitle());
                }
                views.add(urlView);
                indicator.setVisibility(View.GONE);
                break;
            case MULTIPLE_URL:
                //多张网络图片
                final List<String> imageUrlList = DataServer.getInstance().getImageUrlList();
                // The list reference is captured once here; the listeners below index into this
                // same list when they fire.
                for (int i = 0; i < imageUrlList.size(); i++) {
                    View multUrlView = LayoutInflater.from(this).inflate(R.layout.adapter_image, null);
                    PhotoView multUrlPv = (PhotoView) multUrlView.findViewById(R.id.photo_view);
                    loadImage(imageUrlList.get(i), multUrlPv);
                    // Anonymous classes can only use effectively final locals, so each page gets
                    // its own copy of the loop index.
                    final int finalPosition = i;
                    multUrlPv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DataServer.getInstance().getClickCallback() == null) {
                                //点击退出图片查看
                                finish();
                            } else {
                                //点击回调
                                DataServer.getInstance().getClickCallback().onClick(ImageBrowseActivity.this, imageUrlList.get(finalPosition), finalPosition);
                            }
                        }
                    });
                    // Unlike the other cases, web-URL lists detect long presses with their own 500
                    // ms timer instead of setOnLongClickListener, and then still run the click
                    // callback on release.
                    multUrlPv.setOnTouchListener(new View.OnTouchListener() {
                        // Bound to the main looper, so the posted runnable runs on the UI thread
                        // where the callback receives the activity.
                        private Handler handler = new Handler(Looper.getMainLooper());
                        private Runnable longPressRunnable;
                        // The press point, kept so ACTION_MOVE can measure how far the finger has
                        // travelled.
                        private float downX, downY;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Each ACTION_DOWN replaces longPressRunnable. The pending timer is
                            // cancelled on ACTION_UP, ACTION_CANCEL, a second finger, or a move
                            // beyond the touch slop.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Example: press at (100, 100), then move to (103, 104); hypot
                                // gives a distance of 5, which cancels the timer only if the
                                // scaled touch slop is below 5.
                                downX = event.getX();
                                downY = event.getY();
                                // 手指按下，开始长按计时
                                longPressRunnable = () -> {
                                    // 长按事件触发回调
                                    if (DataServer.getInstance().getClickCallback() != null) {
                                        DataServer.getInstance().getClickCallback().onLongClick(ImageBrowseActivity.this, imageUrlList.get(finalPosition), finalPosition);
                                    }
                                };
                                // 长按时间为 500 毫秒
                                handler.postDelayed(longPressRunnable, 500);
                            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                                    || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                                    || (event.getAction() == MotionEvent.ACTION_MOVE && Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop())) {
                                // 手指抬起或取消，取消长按计时
                                if (longPressRunnable != null) {
                                    // The second-finger test uses getActionMasked because
                                    // ACTION_POINTER_DOWN carries the pointer index in its upper
                                    // bits, so a plain getAction comparison would miss it. Only
                                    // the most recent runnable is removed.
                                    handler.removeCallbacks(longPressRunnable);
                                }
                            }
                            // Returning false leaves the event unconsumed, so PhotoView still
                            // handles zoom, drag and the click listener set above.
                            return false;
                        }
                    });
                    // Titles are applied only where the title list is long enough: with 3 images
                    // and 2 titles, pages 0 and 1 get titles and page 2 keeps the layout's text.
                    if (DataServer.getInstance().getTitleList() != null && DataServer.getInstance().getTitleList().size() > i) {
                        TextView urlTitleTv = (TextView) multUrlView.findViewById(R.id.titleTv);
                        urlTitleTv.setText(DataServer.getInstance().getTitleList().get(i));
                    }
                    views.add(multUrlView);
                }
                // The indicator is shown for every list, including one with a single entry.
                indicator.setVisibility(View.VISIBLE);
                break;
            case SINGLE_RES:
                //单张本地图片
                View resView = LayoutInflater.from(this).inflate(R.layout.adapter_image, null);
                PhotoView resPv = (PhotoView) resView.findViewById(R.id.photo_view);
                // The resource id goes through loadImage, which chooses the Glide load by the
                // runtime type of the value.
                loadImage(DataServer.getInstance().getImageResId(), resPv);
                resPv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DataServer.getInstance().getClickCallback() == null) {
                            //点击退出图片查看
                            finish();
                        } else {
                            //点击回调
                            DataServer.getInstance().getClickCallback().onClick(ImageBrowseActivity.this, DataServer.getInstance().getImageResId(), 0);
                        }
                    }
                });
                // Consuming the long press here also stops the tap handler from firing afterwards.
                resPv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (DataServer.getInstance().getClickCallback() != null) {
                            //长按回调
                            DataServer.getInstance().getClickCallback().onLongClick(ImageBrowseActivity.this, DataServer.getInstance().getImageResId(), 0);
                        }
                        return true;
                    }
                });
                if (DataServer.getInstance().getTitle() != null) {
                    TextView resTitleTv = (TextView) resView.findViewById(R.id.titleTv);
                    resTitleTv.setText(DataServer.getInstance().getTitle());
                }
                views.add(resView);
                indicator.setVisibility(View.GONE);
                break;
            case MULTIPLE_RES:
                //多张本地图片
                final List<Integer> imageResIdList = DataServer.getInstance().getImageResIdList();
                // The captured list supplies both the image and the value reported to the
                // callbacks for each page.
                for (int i = 0; i < imageResIdList.size(); i++) {
                    View multResView = LayoutInflater.from(this).inflate(R.layout.adapter_image, null);
                    PhotoView multResPv = (PhotoView) multResView.findViewById(R.id.photo_view);
                    // Elements of this list are Integers, so loadImage takes its resource-id
                    // branch.
                    loadImage(imageResIdList.get(i), multResPv);
                    final int finalPosition = i;
                    multResPv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DataServer.getInstance().getClickCallback() == null) {
                                //点击退出图片查看
                                finish();
                            } else {
                                //点击回调
                                DataServer.getInstance().getClickCallback().onClick(ImageBrowseActivity.this, imageResIdList.get(finalPosition), finalPosition);
                            }
                        }
                    });
                    // Local-resource lists use the standard long-click listener, so Android's own
                    // long-press timing applies.
                    multResPv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (DataServer.getInstance().getClickCallback() != null) {
                                //长按回调
                                DataServer.getInstance().getClickCallback().onLongClick(ImageBrowseActivity.this, imageResIdList.get(finalPosition), finalPosition);
                            }
                            return true;
                        }
                    });
                    if (DataServer.getInstance().getTitleList() != null && DataServer.getInstance().getTitleList().size() > i) {
                        TextView multResTitleTv = (TextView) multResView.findViewById(R.id.titleTv);
                        multResTitleTv.setText(DataServer.getInstance().getTitleList().get(i));
                    }
                    views.add(multResView);
                }
                indicator.setVisibility(View.VISIBLE);
                break;
            case SINGLE_URI:
                //单张本地图片
                View uriView = LayoutInflater.from(this).inflate(R.layout.adapter_image, null);
                PhotoView uriPv = (PhotoView) uriView.findViewById(R.id.photo_view);
                // A Uri value takes loadImage's Uri branch.
                loadImage(DataServer.getInstance().getImageUri(), uriPv);
                uriPv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DataServer.getInstance().getClickCallback() == null) {
                            //点击退出图片查看
                            finish();
                        } else {
                            //点击回调
                            DataServer.getInstance().getClickCallback().onClick(ImageBrowseActivity.this, DataServer.getInstance().getImageUri(), 0);
                        }
                    }
                });
                // As in the other single cases, the callback always gets position 0.
                uriPv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (DataServer.getInstance().getClickCallback() != null) {
                            //长按回调
                            DataServer.getInstance().getClickCallback().onLongClick(ImageBrowseActivity.this, DataServer.getInstance().getImageUri(), 0);
                        }
                        return true;
                    }
                });
                if (DataServer.getInstance().getTitle() != null) {
                    TextView uriTitleTv = (TextView) uriView.findViewById(R.id.titleTv);
                    uriTitleTv.setText(DataServer.getInstance().getTitle());
                }
                views.add(uriView);
                indicator.setVisibility(View.GONE);
                break;
            case MULTIPLE_URI:
                //多张本地图片
                final List<Uri> imageUriList = DataServer.getInstance().getImageUriList();
                for (int i = 0; i < imageUriList.size(); i++) {
                    View multUriView = LayoutInflater.from(this).inflate(R.layout.adapter_image, null);
                    PhotoView multUriPv = (PhotoView) multUriView.findViewById(R.id.photo_view);
                    // Each Uri in the list is loaded into its own page in list order.
                    loadImage(imageUriList.get(i), multUriPv);
                    final int finalPosition = i;
                    multUriPv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DataServer.getInstance().getClickCallback() == null) {
                                //点击退出图片查看
                                finish();
                            } else {
                                //点击回调
                                DataServer.getInstance().getClickCallback().onClick(ImageBrowseActivity.this, imageUriList.get(finalPosition), finalPosition);
                            }
                        }
                    });
                    // Returns true so a long press never also triggers the tap action.
                    multUriPv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (DataServer.getInstance().getClickCallback() != null) {
                                //长按回调
                                DataServer.getInstance().getClickCallback().onLongClick(ImageBrowseActivity.this, imageUriList.get(finalPosition), finalPosition);
                            }
                            return true;
                        }
                    });
                    // Same bounds check as the other lists, so a short or null title list leaves
                    // later pages untitled.
                    if (DataServer.getInstance().getTitleList() != null && DataServer.getInstance().getTitleList().size() > i) {
                        TextView multUriTitleTv = (TextView) multUriView.findViewById(R.id.titleTv);
                        multUriTitleTv.setText(DataServer.getInstance().getTitleList().get(i));
                    }
                    views.add(multUriView);
                }
                indicator.setVisibility(View.VISIBLE);
                break;
            // An unmatched show type leaves views empty, so the pager has no pages.
            default:
                break;
        }
        // The adapter is set only after views is complete, and before the indicator is bound and
        // the current item set, so both see the final page count; ViewPager clamps a start
        // position outside 0..count-1 to the nearest valid page.
        viewPager.setAdapter(new MyPagerAdapter(views));
        //绑定关系
        indicator.setViewPager(viewPager);
        //设置当前页下标
        viewPager.setCurrentItem(DataServer.getInstance().getPosition());
        //图片容器拦截点击事件
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The container reports the event as handled only when the pager handled it.
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * 设置图片
     *
     * @param data      图片地址、资源ID或Uri
     * @param imageView 显示图片的控件
     */
    private void loadImage(Object data, ImageView imageView) {
        // A null image or target is ignored silently, leaving the page without a loaded image.
        if (data == null || imageView == null) {
            return;
        }
        // String, Integer and Uri are checked in turn; a value of any other type loads nothing.
        // Glide.with(this) ties each request to this activity's lifecycle.
        if (data instanceof String) {
            //加载网络图片
            Glide.with(this)
                    .load(data.toString())
                    .placeholder(R.drawable.img_placeholder)//图片加载出来前，显示的图片
                    .error(R.drawable.img_error)//图片加载失败后，显示的图片
                    .into(imageView);
        } else if (data instanceof Integer) {
            //加载本地图片
            Glide.with(this)
                    .load((Integer) data)
                    .placeholder(R.drawable.img_placeholder)//图片加载出来前，显示的图片
                    .error(R.drawable.img_error)//图片加载失败后，显示的图片
                    .into(imageView);
        } else if (data instanceof Uri) {
            // Uris use the same placeholder and error drawables as the other two branches.
            Glide.with(this)
                    .load((Uri) data)
                    .placeholder(R.drawable.img_placeholder)//图片加载出来前，显示的图片
                    .error(R.drawable.img_error)//图片加载失败后，显示的图片
                    .into(imageView);
        }
    }

    @Override
    protected void onDestroy() {
        // The superclass call comes first, and the shared state is cleared after it.
        super.onDestroy();
        // Clears the singleton, including the click callback, so a later viewer must be given its
        // data again before it starts.
        DataServer.getInstance().clear();
    }
}
