/*
 * Decides whether ads should be shown, based on the signed-in user's ad-free expiry time; the
 * class is a lazily created singleton. judgeNeedShowAd answers at once when there is no access
 * token. Otherwise it fetches the expiry through PNDZADRequest and compares it with the current
 * time. The answer goes to the callback and into the mExpireTime and is_ad_vip fields that the
 * getters expose. loadAdVipInfo runs the same check only to refresh those fields.
 */
package com.galsalor.zhihuianfang.Tool;

import com.galsalor.zhihuianfang.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PNDZADManage {
    /**
     * Expiry strings must follow this layout. Any string that fails to parse counts as expired, so
     * ads are shown.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public interface JudgeCallback {
        void onResult(boolean shouldShowAd);
    }

    // ===== 单例实现（静态内部类方式）=====
    private static class Holder {
        private static final PNDZADManage INSTANCE = new PNDZADManage();
    }

    private PNDZADManage() {}

    public static PNDZADManage getInstance() {
        return Holder.INSTANCE;
    }

    private String mExpireTime = "";
    /**
     * Null until the first judgement finishes, so isAdVip can return null.
     */
    private Boolean is_ad_vip;

    public Boolean isAdVip() {
        return is_ad_vip;
    }

    public String getExpireTime() {
        return mExpireTime;
    }


    public void judgeNeedShowAd(final JudgeCallback callback) {
        final String token = App.getInstance().getAccessToken();
        // 未登录时，默认是展示广告的
        if (token== null || token.isEmpty()) {
            // Both fields are reset so a signed-out user is not still reported as ad-free from an
            // earlier sign-in.
            is_ad_vip = false;
            mExpireTime = "";
            PNDLogger.logCustomMessage("未登录，默认需要展示广告");
            if (callback != null) {
                callback.onResult(true); // 未登录默认需要展示广告
            }
            return;
        }

        // 登录态下获取广告显示信息
        PNDZADRequest.GetExpireTime(new PNDZADRequest.GetExpireTimeCallback() {
            @Override
            public void onSuccess(String expireTime) {
                PNDLogger.logCustomMessage("获取广告VIP过期时间成功: " + expireTime);
                // A null expiry is stored as "", which judgeByExpireTime treats as "show ads".
                mExpireTime = expireTime != null ? expireTime : "";

                boolean shouldShow = judgeByExpireTime(mExpireTime);
                if (callback != null) {
                    callback.onResult(shouldShow);
                }
            }

            @Override
            public void onFailure(Exception e) {
                PNDLogger.logCustomMessage("获取广告VIP过期时间失败: " + e.getMessage());
                // On failure mExpireTime keeps its last value; only is_ad_vip is reset, and ads
                // are shown.
                is_ad_vip = false;
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });

    }

    public void loadAdVipInfo() {
        loadAdVipInfo(null);
    }

    public void loadAdVipInfo(final Runnable completion) {

        judgeNeedShowAd(new JudgeCallback() {
            @Override
            public void onResult(boolean shouldShowAd) {
                if (completion != null) {
                    completion.run();
                }
            }
        });
    }

    private boolean judgeByExpireTime(String expireTime) {
        // 过期时间为空，默认需要展示广告
        if (expireTime == null || expireTime.equals("")) {
            is_ad_vip = false;
            PNDLogger.logCustomMessage("广告VIP过期时间为空，默认需要展示广告");
            return true;
        }
        try {
            Date expireDate = DATE_FORMAT.parse(expireTime);
            Date now = new Date();

            // 不早于当前时间则未过期，不需要展示广告，否则展示广告
            if (expireDate.after(now) || expireDate.equals(now)) {
                is_ad_vip = true;
                PNDLogger.logCustomMessage("广告VIP未过期，不需要展示广告");
                return false;
            } else {
                is_ad_vip = false;
                PNDLogger.logCustomMessage("广告VIP已过期，默认需要展示广告");
                return true;
            }
        } catch (ParseException e) {
            PNDLogger.logCustomMessage("日期格式错误: " + expireTime);
            // 设置默认值
            is_ad_vip = false;
            return true;
        }
    }
}
