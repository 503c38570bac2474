/*
 * Shows one terminal at a time on a web map and lets the user step to its neighbours. processLogic
 * requests step 0 for input.terminalID. Each good answer replaces terminal and input.terminalID,
 * fills the name and address rows, and calls showTerminalOnMap. The page's ready message arrives
 * through WebAppInterface and is posted to the UI thread, where it sets mapReady and draws. A
 * marker needs both the terminal answer and a ready map, and whichever of the two comes last does
 * the drawing.
 */
package com.galsalor.zhihuianfang.ui.main.Fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.MapTerminalModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.main.View.DialogHomeTopFilter;
import com.galsalor.zhihuianfang.ui.main.View.HomeSortModel;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.Map;

/**
 * The map mode of the home page: the map page (App.web_map_url) centred on one terminal, whose
 * name and address show below it; "上一个"/"下一个" step through the terminals in the home list's
 * order (app/terminal/sortterminaldetail, SortNumber -1 / +1). It starts at the terminal the home
 * list posted last. Its title opens the home filter, to go back to the list.
 */
public class HomeMapFragment extends BaseFragment {

    /** The terminal to show first, posted by the home list. */
    public static class Input implements Serializable {
        public int terminalID;
    }

    /**
     * Must be set before processLogic runs; it also serves as the cursor, because each successful
     * load overwrites terminalID so the next step counts from the terminal shown.
     */
    public Input input;

    private WebView map_webView;
    private TextView tv_terminal_name;
    private TextView tv_terminal_address;

    private MapTerminalModel terminal;
    /** Set once the map page reports it is ready; markers sent before that are lost. */
    private boolean mapReady;

    @Override
    protected int initContentView() {
        return R.layout.fragment_home_map;
    }

    @Override
    protected void getExtraParams() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initUIComponent() {
        map_webView = findView(R.id.map_webView);
        tv_terminal_name = findView(R.id.tv_terminal_name);
        tv_terminal_address = findView(R.id.tv_terminal_address);

        WebSettings webSettings = map_webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The page calls back under the name MobileApp; onMapMarkerEvent is the only method this
        // object exposes to it.
        map_webView.addJavascriptInterface(new WebAppInterface(), "MobileApp");
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // a browser.
        map_webView.setWebViewClient(new WebViewClient());
        map_webView.loadUrl(App.web_map_url);
    }

    @Override
    protected void processLogic() {
        // Step 0 asks for the posted terminal itself.
        loadTerminal(0);
    }

    @Override
    protected void setListener() {
        // Sends -1 or +1 as SortNumber, counted from the terminal shown now.
        findView(R.id.tv_previous).setOnClickListener(v -> loadTerminal(-1));
        findView(R.id.tv_next).setOnClickListener(v -> loadTerminal(1));
        // The title opens the home filter again, the map mode chosen and the list's sort kept:
        // choosing the list brings the terminal list back (PNDZMainActivity.setHomeShowMode).
        ((TitleBar) findView(R.id.title_bar)).setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onTitleClick(TitleBar titleBar) {
                // Maps the list's stored sort into the filter's mode: sortType 1 means create
                // time, 2 means service deadline, and any other value the default sort; sortOrder
                // 2 means ascending and anything else descending. For example, sortType 2 with
                // sortOrder 1 gives ServiceDeadlineDescending.
                int type = HomeSortModel.getInstance().sortType;
                boolean up = HomeSortModel.getInstance().sortOrder == 2;
                DialogHomeTopFilter.SortMode sort = type == 1 ? (up ? DialogHomeTopFilter.SortMode.CreateTimeAscending : DialogHomeTopFilter.SortMode.CreateTimeDescending)
                        : type == 2 ? (up ? DialogHomeTopFilter.SortMode.ServiceDeadlineAscending : DialogHomeTopFilter.SortMode.ServiceDeadlineDescending)
                        : DialogHomeTopFilter.SortMode.DefaultSort;
                DialogHomeTopFilter filter = new DialogHomeTopFilter(getContext(), DialogHomeTopFilter.ShowMode.Map, sort);
                new XPopup.Builder(getContext()).isDestroyOnDismiss(true).popupAnimation(PopupAnimation.TranslateFromTop)
                        .offsetY(titleBar.getHeight()).enableDrag(false).hasShadowBg(true).asCustom(filter).show();
                // Casts the host to PNDZMainActivity, so this fragment has to be shown inside that
                // activity.
                filter.listener = (showMode, sortMode) -> ((PNDZMainActivity) getActivity()).setHomeShowMode(showMode, sortMode);
            }
        });
    }

    /**
     * Asks for the terminal at the given step from the one shown (0 the terminal itself).
     */
    private void loadTerminal(int sortNumber) {
        // With no input there is no terminal to count from, so nothing is requested.
        if (input == null) {
            return;
        }
        NetworkClient.getInstance().rxCreate(XdafTerminalService.class)
                .sortTerminalDetail(App.getInstance().getAccessToken(), input.terminalID, sortNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<MapTerminalModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(NetResponse<MapTerminalModel> response) {
                        // An answer that arrives after the fragment was removed is dropped instead
                        // of touching its views.
                        if (!isAdded()) {
                            return;
                        }
                        // A code other than 200, or missing data, leaves the previous terminal and
                        // its text in place.
                        if (response.getCode() == 200 && response.getData() != null) {
                            terminal = response.getData();
                            input.terminalID = terminal.getTerminalId();
                            tv_terminal_name.setText(terminal.getTerminalName());
                            tv_terminal_address.setText(terminal.getAddress());
                            showTerminalOnMap();
                        } else {
                            // The first or last terminal has no neighbour in that direction.
                            showToast(response.getMsg() != null ? response.getMsg() : "没有更多终端");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is logged even when the fragment is detached; the toast
                        // appears only while it is added.
                        PNDLogger.logCustomMessage("HomeMapFragment.loadTerminal " + e.getMessage());
                        if (isAdded()) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    private void showTerminalOnMap() {
        // A missing coordinate sends no script. A terminal that arrives before the map is ready is
        // drawn later by the ready message.
        if (!mapReady || terminal == null
                || TextUtils.isEmpty(terminal.getLongitude()) || TextUtils.isEmpty(terminal.getLatitude())) {
            return;
        }
        // Longitude comes first, then latitude, each in double quotes: longitude "113.2" and
        // latitude "23.1" give javascript:getLocation("113.2", "23.1").
        String jsCode = String.format("javascript:getLocation(\"%s\", \"%s\")", terminal.getLongitude(), terminal.getLatitude());
        map_webView.evaluateJavascript(jsCode, null);
    }

    @Override
    public void onDestroyView() {
        if (map_webView != null) {
            map_webView.destroy();
        }
        super.onDestroyView();
    }

    public class WebAppInterface {
        @JavascriptInterface
        public void onMapMarkerEvent(String arguments) {
            // The argument is a JSON object that Gson parses into a map of names to values.
            Map<String, Object> jsonMap = new Gson().fromJson(arguments, new TypeToken<Map<String, Object>>() {}.getType());
            // Only a message whose type is map_init_result and whose status is ok marks the map
            // ready; every other message is ignored.
            if (jsonMap != null && "map_init_result".equals(jsonMap.get("type")) && "ok".equals(jsonMap.get("status"))) {
                // JavaScript bridge calls do not arrive on the UI thread, so the flag and the
                // drawing are posted to the view's thread, where loadTerminal's results also land.
                map_webView.post(() -> {
                    mapReady = true;
                    showTerminalOnMap();
                });
            }
        }
    }
}
