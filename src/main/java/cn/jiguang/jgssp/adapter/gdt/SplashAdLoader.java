/*
 * Loads and shows a splash ad in one of two modes chosen per request by the ad type in
 * adExtraData: "flow" loads one native express view wrapped in ExpressAdWrapper, and any other
 * type loads a standard SplashAD. adType is set in adapterLoadAd and steers show, expiry and
 * bidding, so those must come after a load. The listeners created here write splashAd's load
 * result, flowAd, tickSeconds and tickMillis back into this loader, and adapterRelease clears the
 * two ad fields.
 */
package cn.jiguang.jgssp.adapter.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADSplashLoader;
import cn.jiguang.jgssp.adapter.gdt.info.ExpressAdWrapper;
import cn.jiguang.jgssp.adapter.gdt.material.BiddingNotifier;
import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashAdLoader extends ADSplashLoader {

    /**
     * Set by each adapterLoadAd call. Only the exact string "flow" selects the express path; null
     * or any other value selects the standard splash path.
     */
    private String adType;

    SplashAD splashAd;
    ExpressAdWrapper flowAd;
    /**
     * Rounded countdown seconds already sent to callTick, so each second is ticked once; filled by
     * the splash listener.
     */
    List<Long> tickSeconds;
    /**
     * Remaining time from the latest splash countdown tick, in milliseconds; read on dismissal to
     * decide whether to report a skip.
     */
    long tickMillis;

    @Override
    public void adapterBiddingResult(int i, ArrayList<Double> arrayList) {

    }

    /**
     * Forwards the bidding outcome to whichever ad the current mode loaded, and returns quietly if
     * that ad was never loaded or has been released.
     */
    @Override
    public void adapterBiddingCentResult(int win, ArrayList<Integer> price) {
        if ("flow".equals(adType)){
            ExpressAdWrapper wrapper = flowAd;
            if (wrapper == null){
                return;
            }
            // The code 10009 takes the plain sendBiddingResult call, and every other code is
            // passed along with the price through sendBiddingResultWithCode.
            if (win == 10009){
                BiddingNotifier.sendBiddingResult(wrapper.getAdView(), price);
            }else {
                BiddingNotifier.sendBiddingResultWithCode(wrapper.getAdView(), win, price);
            }
        }
        else {
            SplashAD splashAd = this.splashAd;
            if (splashAd == null){
                return;
            }
            if (win == 10009){
                BiddingNotifier.sendBiddingResult(splashAd, price);
            }else {
                BiddingNotifier.sendBiddingResultWithCode(splashAd, win, price);
            }
        }
    }

    @Override
    public void adapterLoadAd(Context context, String adsId, ADExtraData adExtraData) {
        // adExtraData must be non-null here, since its ad type is read directly.
        adType = adExtraData.getAdType();
        if ("flow".equals(adType)){
            loadExpressAd(context, adsId, adExtraData);
        }else {
            loadSplashAd(context, adsId, adExtraData);
        }
    }

    @Override
    public void adapterShow(ViewGroup container) {
        if ("flow".equals(adType)){
            ExpressAdWrapper wrapper = flowAd;
            if (wrapper != null){
                wrapper.show(container);
            }
        }
        else {
            // The field is read once into a local, so the null check and the call see the same
            // object.
            SplashAD splashAd = this.splashAd;
            if (splashAd != null){
                splashAd.showAd(container);
            }
        }
    }

    @Override
    public void adapterRelease() {
        // Only the express view is destroyed; the SplashAD is dropped just by clearing its field.
        ExpressAdWrapper wrapper = flowAd;
        if (wrapper != null && wrapper.getAdView() != null) {
            wrapper.getAdView().destroy();
        }
        flowAd = null;
        splashAd = null;
    }

    /**
     * Expired means there is no ad for the current mode or the ad reports itself invalid, so a
     * released loader always counts as expired.
     */
    @Override
    public boolean hasExpired() {
        if ("flow".equals(adType)){
            ExpressAdWrapper wrapper = flowAd;
            return wrapper == null || !wrapper.isValid();
        }
        return splashAd == null || !splashAd.isValid();
    }

    /**
     * Builds the SplashAD with a listener bound to this loader, adds optional server-side
     * verification and a reward listener, then fetches without showing; display happens later
     * through showAd in adapterShow.
     */
    private void loadSplashAd(Context context, String adsId, ADExtraData extraData) {
        // Defaults used when extraData is null: an empty user id and custom data, and a 5000 ms
        // timeout.
        String reward_user_id = "";
        String reward_custom_data = "";
        int timeoutMillis = 5000;
        if (extraData != null) {
            reward_user_id = extraData.getRewardUserId();
            reward_custom_data = extraData.getRewardCustom();
            timeoutMillis = extraData.getTimeOut();
        }
        // 创建开屏广告对象
        splashAd = new SplashAD(context, adsId, new SplashAdListener(this), timeoutMillis);
        // 支持 ServerSideVerificationOptions 对 reward_user_id 和 Custom_Data 进行配置，有需要的可以加上，没有可不填
        if (!TextUtils.isEmpty(reward_user_id) || !TextUtils.isEmpty(reward_custom_data)) {
            // Verification options are set only when at least one of the user id or custom data is
            // non-empty.
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setUserId(reward_user_id)
                    .setCustomData(reward_custom_data)
                    .build();
            splashAd.setServerSideVerificationOptions(options);
        }
        // 设置监听器
        splashAd.setRewardListener(new SplashRewardListener(this));
        // 加载开屏广告
        splashAd.fetchAdOnly();
    }

    private void loadExpressAd(Context context, String adsId, ADExtraData extraData) {
        // Requests full width with automatic height, and loadAD(1) asks for a single ad;
        // SplashExpressAdListener only uses the first view returned.
        NativeExpressAD expressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), adsId, new SplashExpressAdListener(this));
        expressAD.loadAD(1);
    }

    /**
     * 上报物料
     */
    final void reportMaterial(Map<String, Object> rmPv, String adStyle) {
        // Null or empty material is skipped, so nothing is sent or logged.
        if (rmPv == null || rmPv.isEmpty()) {
            return;
        }
        rM(rmPv);
        ADJgLogUtil.d("gdt rm upload success, scene=" + adStyle + ", material=" + rmPv);
    }
}
