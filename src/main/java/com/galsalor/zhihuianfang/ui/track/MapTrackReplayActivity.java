/*
 * Lets the user choose a date and a time range for one GPS terminal, fetches that terminal's
 * device record and then its track points for the range, and replays them on a map page hosted in
 * a WebView. requestGetGpsTrackPoint chains createGetGpsTerminalDeviceSingle into
 * createGetGpsTrackPointSingle, stores the track in model, sends every point to the page through
 * set_track_points and starts moveLooper. moveLooper walks mCurrentMoveIndex through the history
 * on a Handler, pushing each point to the page through updatePosition and into the info text
 * views. The page signals readiness through the MobileApp JavaScript bridge, which sets
 * webViewLoaded. The play, replay, speed and back controls steer the loop only through
 * mForceStopMove, mIsMoving and speedFactor.
 */
package com.galsalor.zhihuianfang.ui.track;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.GPSTrackInfoModel;
import com.galsalor.zhihuianfang.model.GpsTerminalDeviceModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 轨迹页面
 */
public class MapTrackReplayActivity extends BaseActivity {

    private static final double DISTANCE = 5e-06;
    private static final int TIME_INTERVAL = 30;

    private TitleBar titleBar;
    private LinearLayout ll_bottom_set_time;
    private LinearLayout ll_bottom_play;
    private TextView tv_terminal_name;
    private TextView tv_replay_date;
    private TextView tv_replay_time;
    private QMUIRoundButton bt_set_time_confirm;
    private SeekBar seekBar;
    private TextView tv_play;
    private TextView tv_replay;
    private TextView tv_speed;
    private TextView tv_back;
    private ImageView iv_show;
    private TextView tv_direction_info;
    private TextView tv_speed_info;
    private TextView tv_status_info;
    private TextView tv_heart_time_info;
    private TextView tv_location_time_info;
    private TextView tv_address_info;
    private LinearLayout ll_top_view;
    private LinearLayout ll_top_info;
    private QMUIRoundLinearLayout ll_option;
    private ImageView iv_map_location;
    private ImageView iv_map_layer;
    private QMUIRoundLinearLayout ll_layer_popup;
    private TextView tv_standard_map;
    private TextView tv_satellite_map;
    private Handler handler;

    /**
     * Index into the fetched history of the next point moveLooper will show; reset to 0 by replay
     * and by each new fetch.
     */
    private int mCurrentMoveIndex;


    /**
     * Read by every loop tick when it runs, so setting it stops playback at the next tick rather
     * than cancelling the already posted callback.
     */
    private boolean mForceStopMove;
    /**
     * True from the moment moveLooper posts a tick until a tick finds the end of the history or
     * the stop flag, so callers start a new chain only when none is pending.
     */
    private boolean mIsMoving;
    private WebView map_webView;
    /**
     * Set only by the page's map_init_result message, not by onPageFinished, because the page's
     * functions are usable only after its own map setup.
     */
    private boolean webViewLoaded = false;
    /**
     * Playback multiplier cycling through 1, 2, 4 and 8; the tick delay is 200 divided by it.
     */
    private int speedFactor = 1;

    /**
     * Holds the optional cached device record and the last fetched track; moveLooper and
     * set_track_points read the track from here.
     */
    private Model model = new Model();
    /**
     * Filled from the launching intent; terminalName is shown on screen and terminalID is sent
     * with the device request.
     */
    private Input input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_map_track_replay;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findViewById(R.id.title_bar);
        ll_bottom_set_time = findView(R.id.ll_bottom_set_time);
        ll_bottom_play = findView(R.id.ll_bottom_play);
        tv_terminal_name = findView(R.id.tv_terminal_name);
        tv_replay_date = findView(R.id.tv_replay_date);
        tv_replay_time = findView(R.id.tv_replay_time);
        bt_set_time_confirm = findView(R.id.bt_set_time_confirm);
        seekBar = findView(R.id.seek_bar);
        tv_play = findView(R.id.tv_play);
        tv_replay = findView(R.id.tv_replay);
        tv_speed = findView(R.id.tv_speed);
        tv_back = findView(R.id.tv_back);
        iv_show = findView(R.id.iv_show);
        tv_direction_info = findView(R.id.tv_direction_info);
        tv_speed_info = findView(R.id.tv_speed_info);
        tv_status_info = findView(R.id.tv_status_info);
        tv_heart_time_info = findView(R.id.tv_heart_time_info);
        tv_location_time_info = findView(R.id.tv_location_time_info);
        tv_address_info = findView(R.id.tv_address_info);
        ll_top_view = findView(R.id.ll_top_view);
        ll_top_info = findView(R.id.ll_top_info);
        ll_option = findView(R.id.ll_option);
        iv_map_location = findView(R.id.iv_map_location);
        iv_map_layer = findView(R.id.iv_map_layer);
        ll_layer_popup = findView(R.id.ll_layer_popup);
        tv_standard_map = findView(R.id.tv_standard_map);
        tv_satellite_map = findView(R.id.tv_satellite_map);

        // JavaScript must be enabled both for the MobileApp bridge and for evaluateJavascript
        // calls; the page may also rely on DOM storage.
        map_webView = findView(R.id.map_webView);
        WebSettings webSettings = map_webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 将 JavascriptInterface 绑定到 WebView
        map_webView.addJavascriptInterface(new WebAppInterface(this), "MobileApp");
        map_webView.loadUrl("http://resources.track-map.example/map/location/wap/WapMap_20250721.html");
        // Returning false from shouldOverrideUrlLoading keeps any navigation inside this WebView
        // instead of handing it to another app.
        map_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
    }

    @Override
    protected void processLogic() {

        // The Handler is created here, so moveLooper and set_track_points can only run after this
        // method has run; it posts to the thread that created it.
        handler = new Handler();

        // The date uses slashes so that splitting the combined time text on "-" later yields
        // exactly the start and end times.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String currDate = sdf.format(new Date());

        tv_terminal_name.setText(input.terminalName);
        tv_replay_date.setText(currDate);
        // Default range covers the whole selected day, so a user who changes nothing replays the
        // full day.
        tv_replay_time.setText("00:00:00-23:59:59");

    }


    @Override
    protected void setListener() {


        // 禁用 SeekBar 的触摸事件
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 返回 true 表示事件被消耗，阻止用户拖动 SeekBar
                return true;
            }
        });

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

                // Opens the track list for the same terminal and range rather than replaying on
                // the map; the parsing below matches requestGetGpsTrackPoint.
                if (TextUtils.isEmpty(tv_replay_date.getText().toString())) {
                    showToast("请输入日期");
                    return;
                }

                if (TextUtils.isEmpty(tv_replay_time.getText().toString())) {
                    showToast("请输入时间");
                    return;
                }


                String replay_date = tv_replay_date.getText().toString();
                String replay_time = tv_replay_time.getText().toString();
                // The time text is "HH:mm:ss-HH:mm:ss", so a valid value splits into exactly two
                // parts; for "00:00:00-23:59:59" they are "00:00:00" and "23:59:59".
                List<String> times = new ArrayList<>(Arrays.asList(replay_time.split("-")));
                // Any other shape of text ends the click silently, with no toast.
                if (times.size() != 2) return;
                String start_time = String.format("%s %s", replay_date, times.get(0));
                String end_time = String.format("%s %s", replay_date, times.get(1));

                // Parsing uses the device's default time zone, so the millisecond stamps sent
                // onward depend on it; a parse failure leaves a Date null and the check below
                // returns without a message.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date startTime = null;
                Date endTime = null;
                try {
                    startTime = format.parse(start_time);
                    endTime = format.parse(end_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (startTime == null || endTime == null) return;
                long startTimeStamp = startTime.getTime();
                long endTimeStamp = endTime.getTime();


                // The device lookup either replays the cached record or queries the server; its
                // response arrives on the main thread either way, so the views can be touched in
                // the callbacks.
                createGetGpsTerminalDeviceSingle().subscribe(new SingleObserver<NetResponse<GpsTerminalDeviceModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets the base activity dispose it later;
                        // the loading dialog stays until onSuccess or onError dismisses it.
                        disposables.add(d);
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<GpsTerminalDeviceModel> response) {
                        dismissLoading();
                        // Only code 200 counts as success; any other code shows the server message
                        // or a fixed fallback text.
                        if (response.getCode() == 200) {
                            GpsTerminalDeviceModel gpsTerminalDeviceModel = response.getData();
                            Intent intent = new Intent(MapTrackReplayActivity.this, TrackListActivity.class);
                            TrackListActivity.Input input = new TrackListActivity.Input();
                            input.url = gpsTerminalDeviceModel.getUrl();
                            input.vid = gpsTerminalDeviceModel.getDeviceId();
                            input.vKey = gpsTerminalDeviceModel.getDeviceKey();
                            input.bTime = startTimeStamp;
                            input.eTime = endTimeStamp;
                            // The track list receives the server URL, device id, device key and
                            // the range as epoch milliseconds through the serializable Input
                            // extra.
                            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                            startActivity(intent);
                        } else {
                            showToast(TextUtils.isEmpty(response.getMsg()) ? "获取设备失败" : response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(TextUtils.isEmpty(e.getMessage()) ? "获取设备失败" : e.getMessage());
                    }
                });

            }
        });

        tv_replay_date.setOnClickListener(v -> {
            showBottomDatePickerView();
        });

        tv_replay_time.setOnClickListener(view -> {
            showBottomTimePickerView();
        });

        bt_set_time_confirm.setOnClickListener(view -> {
            requestGetGpsTrackPoint();
        });

        tv_play.setOnClickListener(view -> {
            // The selected state doubles as the play/pause flag: selected means playing and the
            // text shows the pause label.
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
                mForceStopMove = false;
                tv_play.setText("暂停");
                if (!mIsMoving) {
                    moveLooper();
                }
            } else {
                tv_play.setText("播放");
                mForceStopMove = true;
            }
        });

        // Replay rewinds to the first point; if a loop is already pending it keeps running from
        // index 0, otherwise a new one starts.
        tv_replay.setOnClickListener(view -> {
            mCurrentMoveIndex = 0;
            mForceStopMove = false;
            if (!mIsMoving) {
                moveLooper();
            }
        });

        // Doubling wraps at 16, so taps step 1→2→4→8→1, giving tick delays of 200, 100, 50 and 25
        // ms; the running loop uses the new value from its next tick.
        tv_speed.setOnClickListener(view -> {
            speedFactor *= 2;
            if (speedFactor >= 16)
                speedFactor = 1;
            tv_speed.setText(String.format("%dX 倍速", speedFactor));
        });

        // Returns to the range selection panel; the stop flag ends the loop at its next tick and
        // the play button is reset so the next fetch starts from a consistent state.
        tv_back.setOnClickListener(v -> {
            ll_bottom_set_time.setVisibility(View.VISIBLE);
            ll_bottom_play.setVisibility(View.GONE);
            mForceStopMove = true;
            ll_top_view.setVisibility(View.GONE);
            tv_play.setSelected(false);
            tv_play.setText("播放");
            ll_option.setVisibility(View.GONE);
            ll_layer_popup.setVisibility(View.GONE);
            removeOverLays();
        });

        iv_show.setOnClickListener(v -> {
            if (ll_top_info.getVisibility() == View.VISIBLE) {
                ll_top_info.setVisibility(View.GONE);
            } else {
                ll_top_info.setVisibility(View.VISIBLE);
            }
        });

        iv_map_location.setOnClickListener(v -> {

        });
        iv_map_layer.setOnClickListener(v -> {
            if (ll_layer_popup.getVisibility() == View.GONE) {
                ll_layer_popup.setVisibility(View.VISIBLE);
            } else {
                ll_layer_popup.setVisibility(View.GONE);
            }

        });
        tv_standard_map.setOnClickListener(v -> {
            ll_layer_popup.setVisibility(View.GONE);
        });
        tv_satellite_map.setOnClickListener(v -> {
            ll_layer_popup.setVisibility(View.GONE);
        });
    }


    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onSaveInstanceState(bundle, persistableBundle);
    }

    @Override
    protected void onDestroy() {
        // Dropping all pending callbacks stops both the playback ticks and the set_track_points
        // retries once the screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showBottomDatePickerView() {
        // The picker shows only year, month and day columns; confirming writes the date in the
        // same slash format that the request code parses.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                String currDate = sdf.format(date);
                tv_replay_date.setText(currDate);
            }
        })

                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build();

        pvTime.show();
    }

    private void showBottomTimePickerView() {
        // Two pickers run in sequence: confirming the start time opens the end time picker, and
        // only confirming that one writes "start-end" to the field, so cancelling either leaves
        // the previous range.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                String beginTime = sdf.format(date);

                // beginTime is captured from the first picker so the second callback can join both
                // values into one "HH:mm:ss-HH:mm:ss" string.
                TimePickerView pvEndTime = new TimePickerBuilder(MapTrackReplayActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        String endTime = sdf.format(date);
                        String time = String.format("%s-%s", beginTime, endTime);
                        tv_replay_time.setText(time);
                    }
                })

                        //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setType(new boolean[]{false, false, false, true, true, true})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setTitleText("选择结束时间")
                        .setCancelColor(0xFF535353)
                        .setSubmitColor(0xFF535353)
                        .build();
                pvEndTime.show();
            }
        })

                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{false, false, false, true, true, true})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleText("选择开始时间")
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build();
        pvTime.show();
    }


    /**
     * 获取x轴的运动距离
     *
     * @param absK
     * @return
     */
    private double getXMoveDistance(double absK) {
        return (absK == Double.MAX_VALUE || absK == 0) ? DISTANCE : Math.abs(DISTANCE / absK / Math.sqrt(1 / (absK * absK) + 1));
    }

    /**
     * 获取y轴的运动距离
     *
     * @param absK
     * @return
     */
    private double getYMoveDistance(double absK) {

        return (absK == Double.MAX_VALUE || absK == 0) ? DISTANCE : Math.abs(DISTANCE * absK / Math.sqrt(absK * absK + 1));
    }

    /**
     * Maps a heading in degrees to a compass label: exact 0, 90, 180 and 270 give the four
     * cardinal names, values between them give the quadrant, e.g. 45 gives 东北 and 300 gives 西北.
     */
    private String parseDirection(Float direction) {
        if (direction == null) return "停车";
        // The null branch cannot be reached from moveLooper, which boxes a float cast of the
        // heading.
        if (direction == 0)
            return "正北";
        if (direction < 90)
            return "东北";
        if (direction == 90)
            return "正东";
        if (direction < 180)
            return "东南";
        if (direction == 180)
            return "正南";
        if (direction < 270)
            return "西南";
        if (direction == 270)
            return "正西";
        return "西北";
    }

    /**
     * Posts one tick; each tick shows a point and then calls moveLooper again, so playback is a
     * chain of single delayed callbacks rather than a repeating timer.
     */
    public void moveLooper() {
        mIsMoving = true;
        // The delay is recomputed for every tick from speedFactor, e.g. 10 points at 2X take about
        // 10 × 100 ms = 1 s.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Both checks run when the tick fires; an empty history ends the chain on the
                // first tick since 0 exceeds -1, and clearing mIsMoving lets play or replay start
                // a fresh chain.
                if (mCurrentMoveIndex > model.gpsTrackInfoModel.getHistory().size() - 1 || mForceStopMove) {
                    mIsMoving = false;
                    return;
                }
                GPSTrackInfoModel.TrackPointModel cameraPositionModel = model.gpsTrackInfoModel.getHistory().get(mCurrentMoveIndex);
                String lat = String.valueOf(cameraPositionModel.getLat());
                String lng = String.valueOf(cameraPositionModel.getLng());
                // 更新位置
                updatePosition(lat, lng);

                // The info views are updated even when updatePosition skipped the map because the
                // page was not ready yet.
                tv_direction_info.setText(parseDirection((float) cameraPositionModel.getDir()));
                tv_speed_info.setText(String.valueOf(cameraPositionModel.getVeo()));
                tv_status_info.setText(cameraPositionModel.getState());
                tv_heart_time_info.setText(cameraPositionModel.getRecvt());
                tv_location_time_info.setText(cameraPositionModel.getGpst());
                tv_address_info.setText(cameraPositionModel.getPosinfo());

                // Advancing before rescheduling means pause and resume continue from the next
                // unseen point.
                mCurrentMoveIndex++;
                moveLooper();
            }
        }, 200 / speedFactor);
    }

    /**
     * Validates and parses the range exactly as the title bar action does, then fetches the device
     * and its track in one chain and starts playback.
     */
    private void requestGetGpsTrackPoint() {

        if (TextUtils.isEmpty(tv_replay_date.getText().toString())) {
            showToast("请输入日期");
            return;
        }

        if (TextUtils.isEmpty(tv_replay_time.getText().toString())) {
            showToast("请输入时间");
            return;
        }

        String replay_date = tv_replay_date.getText().toString();
        String replay_time = tv_replay_time.getText().toString();
        List<String> times = new ArrayList<>(Arrays.asList(replay_time.split("-")));
        if (times.size() != 2) return;
        String start_time = String.format("%s %s", replay_date, times.get(0));
        String end_time = String.format("%s %s", replay_date, times.get(1));

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date startTime = null;
        Date endTime = null;
        try {
            startTime = format.parse(start_time);
            endTime = format.parse(end_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startTime == null || endTime == null) return;
        long startTimeStamp = startTime.getTime();
        long endTimeStamp = endTime.getTime();
        // flatMap makes the track request depend on the device response, so a device failure never
        // reaches the track request and ends in onError below.
        createGetGpsTerminalDeviceSingle().flatMap(new Function<NetResponse<GpsTerminalDeviceModel>, Single<GPSTrackInfoModel>>() {
                    @Override
                    public Single<GPSTrackInfoModel> apply(NetResponse<GpsTerminalDeviceModel> gpsTerminalDeviceModelNetResponse) throws Throwable {
                        // A non-200 device response becomes an error carrying the server message,
                        // which onError shows, or its fallback text when the message is empty.
                        if (gpsTerminalDeviceModelNetResponse.getCode() != 200) {
                            throw new Throwable(gpsTerminalDeviceModelNetResponse.getMsg());
                        }
                        GpsTerminalDeviceModel gpsTerminalDeviceModel = gpsTerminalDeviceModelNetResponse.getData();
                        return createGetGpsTrackPointSingle(gpsTerminalDeviceModel.getUrl(), gpsTerminalDeviceModel.getDeviceId(), gpsTerminalDeviceModel.getDeviceKey(), startTimeStamp, endTimeStamp);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<GPSTrackInfoModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(GPSTrackInfoModel gpsTrackInfoModel) {
                        dismissLoading();
                        // Storing the track here is what moveLooper and set_track_points read; a
                        // new fetch replaces the previous one.
                        model.gpsTrackInfoModel = gpsTrackInfoModel;
                        ll_bottom_set_time.setVisibility(View.GONE);
                        ll_bottom_play.setVisibility(View.VISIBLE);
                        ll_top_view.setVisibility(View.VISIBLE);
                        ll_top_info.setVisibility(View.VISIBLE);

                        // Points are sent to the page only when there is at least one, while the
                        // loop is started regardless and ends at once for an empty track.
                        if (model.gpsTrackInfoModel.getHistory().size() > 0) {
                            set_track_points();
                        }

                        // Playback restarts from the first point with the play button shown as
                        // playing; a loop still pending from an earlier run is reused with the new
                        // data.
                        mCurrentMoveIndex = 0;
                        mForceStopMove = false;
                        tv_play.setSelected(true);
                        tv_play.setText("暂停");
                        if (!mIsMoving) {
                            moveLooper();
                        }
                        ll_layer_popup.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(TextUtils.isEmpty(e.getMessage()) ? "获取轨迹失败" : e.getMessage());
                    }
                });
    }

    private void drawPolyLine() {
    }

    /**
     * Sends the whole track to the page once as a JSON array of {"lng","lat"} objects; until the
     * page reports ready it retries itself every 500 ms through the Handler, with no limit on
     * attempts.
     */
    private void set_track_points() {
        if (!this.webViewLoaded) {
            // WebView not loaded yet
            handler.postDelayed(new Runnable() {
                public void run() {
                    PNDLogger.logCustomMessage("set_track_points");
                    set_track_points();
                }
            }, 500);
        } else {
            PNDLogger.logCustomMessage("set_track_points");
            // Only longitude and latitude are sent; the other fields of each point are shown
            // natively by moveLooper.
            List<Map<String, Object>> data = new ArrayList<>();
            for (GPSTrackInfoModel.TrackPointModel trackPointModel : model.gpsTrackInfoModel.getHistory()) {
                Map<String, Object> mapObject = new HashMap<>();
                mapObject.put("lng", trackPointModel.getLng());
                mapObject.put("lat", trackPointModel.getLat());
                data.add(mapObject);
            }


            Gson gson = new Gson();
            String jsonData = "";
            try {
                jsonData = gson.toJson(data);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }


            // The JSON array is passed directly as the argument of HistoryInit, so the page
            // receives a JavaScript array literal rather than a string.
            String jsCode = "javascript:" + "HistoryInit(" + jsonData + ");";
            PNDLogger.logCustomMessage("jsCode:" + jsCode);
            map_webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    PNDLogger.logCustomMessage("JavaScript executed with value: " + value);
                }
            });
        }

    }

    private void removeOverLays() {
    }

    /**
     * Moves the page's marker to one point; calls made before the page is ready are logged and
     * dropped, not queued.
     */
    public void updatePosition(String lat, String lng) {
        if (!webViewLoaded) {
            PNDLogger.logCustomMessage("WebView not loaded yet, delaying position update.");
            return;
        }

        // The page function takes longitude first, so the arguments are swapped relative to this
        // method's parameters; both are inserted as already formatted number strings.
        String jsCode = String.format(Locale.US, "javascript:UpdatePosition(%s, %s);", lng, lat);
        PNDLogger.logCustomMessage("jsCode:" + jsCode);

        map_webView.evaluateJavascript(jsCode, result -> {
            // The result is a JSON-encoded string representing the function's return value.
            if (result != null) {
                PNDLogger.logCustomMessage("JavaScript executed with value: " + result);
            } else {
                PNDLogger.logCustomMessage("JavaScript executed with null result.");
            }
        });

    }

    /**
     * Returns the device record either from model.terminalDeviceModel, wrapped in a synthetic
     * code-200 response so callers treat both paths alike, or from the server for
     * input.terminalID.
     */
    private Single<NetResponse<GpsTerminalDeviceModel>> createGetGpsTerminalDeviceSingle() {
        if (model.terminalDeviceModel != null) {
            // The cached path emits synchronously on subscription with no network access.
            return Single.create(new SingleOnSubscribe<NetResponse<GpsTerminalDeviceModel>>() {
                @Override
                public void subscribe(SingleEmitter<NetResponse<GpsTerminalDeviceModel>> emitter) throws Throwable {
                    NetResponse<GpsTerminalDeviceModel> netResponse = new NetResponse<>();
                    netResponse.setCode(200);
                    netResponse.setData(model.terminalDeviceModel);
                    emitter.onSuccess(netResponse);
                }
            });
        } else {
            // The server path reads the access token at subscription time, not when the Single is
            // built, so the current token is used.
            return Single.create(new SingleOnSubscribe<NetResponse<GpsTerminalDeviceModel>>() {
                @Override
                public void subscribe(SingleEmitter<NetResponse<GpsTerminalDeviceModel>> emitter) throws Throwable {
                    String accessToken = App.getInstance().getAccessToken();
                    // The inner request is moved to the main thread before its result is
                    // forwarded, so downstream observers run there; its own Disposable is not
                    // retained.
                    NetworkClient.getInstance().rxCreate(XdafTerminalService.class).getGpsTerminalDevice(accessToken, input.terminalID).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<GpsTerminalDeviceModel>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(NetResponse<GpsTerminalDeviceModel> response) {
                            emitter.onSuccess(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            emitter.onError(e);
                        }
                    });
                }
            });
        }
    }

    /**
     * Wraps the track request for one device and millisecond range; the constant 1 and
     * "loadHistory" are sent as fixed request arguments and the result is forwarded on the main
     * thread.
     */
    private Single<GPSTrackInfoModel> createGetGpsTrackPointSingle(String url, int vid, String vKey, long bTime, long eTime) {
        return Single.create(new SingleOnSubscribe<GPSTrackInfoModel>() {
            @Override
            public void subscribe(SingleEmitter<GPSTrackInfoModel> emitter) throws Throwable {
                NetworkClient.getInstance().rxCreate(XdafTerminalService.class).getGpsTrackPoint(url, 1, "loadHistory", vid, vKey, bTime, eTime)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<GPSTrackInfoModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(GPSTrackInfoModel gpsTrackInfoModel) {
                        emitter.onSuccess(gpsTrackInfoModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(e);
                    }
                });
            }
        });
    }


    /**
     * Launch parameters, passed as a serializable extra under CustomConst.INPUT_DATA_KEY.
     */
    public static class Input implements Serializable {
        public int terminalID;
        public String terminalName;
        public float latitude;
        public float longitude;
    }

    /**
     * Inner, non-static class, so it shares the activity instance's lifetime.
     */
    private class Model {
        GpsTerminalDeviceModel terminalDeviceModel;
        GPSTrackInfoModel gpsTrackInfoModel;
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        // Show a toast from the web page's JavaScript.
        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void onMapMarkerEvent(String jsonData) {
            PNDLogger.logCustomObject(jsonData);
            // The page's message must be a JSON object whose values are strings; it is parsed into
            // a map keyed by field name.
            Map<String, String> resultMap = new Gson().fromJson(jsonData, new TypeToken<Map<String, String>>() {
            }.getType());
            String type = resultMap.get("type");
            if (type == null || type.isEmpty()) {
                return;
            }
            // Messages of any other type are ignored, so only the map initialisation result
            // changes state here.
            if (!type.equals("map_init_result")) {
                return;
            }
            // The map page reports that it finished initialising.
            if (resultMap.get("status").equals("ok")) {
                // The flag is set once and never cleared, so later retries in set_track_points and
                // calls to updatePosition go straight to the page.
                webViewLoaded = true;
            }
        }
    }
}
