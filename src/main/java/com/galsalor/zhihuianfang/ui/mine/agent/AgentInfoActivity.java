/*
 * Shows the signed-in user's agent company profile and links out to contact channels. Setup binds
 * the views, hides the tech-support and video-profile rows unless the stored role and user type
 * match, then fetches agent info through Retrofit and fills the avatar, names, contact, address,
 * service time and rating. Click handlers dial the phone, open the profile by app scheme with a
 * web fallback, or open tech support. The static openTechSupport saves a click flag and, when
 * WeChat is installed, fetches the support page in the background. It pulls a targetUrl out of
 * that page and switches to the main looper to open it, falling back to the plain support URL,
 * then runs the optional callback.
 */
package com.galsalor.zhihuianfang.ui.mine.agent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.ThirdPartyParam;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.AgentInfoResp;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafUserService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.willy.ratingbar.ScaleRatingBar;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgentInfoActivity extends BaseActivity {
    private ImageView iv_agent_img;
    private TextView tv_agent_main_name, tv_agent_name, tv_agent_user,
            tv_agent_phone;
    private LinearLayout ll_agent_tech_support;
    private TextView tv_agent_tech_support;

    private LinearLayout ll_agent_douyin;
    private TextView tv_agent_douyin;
    /**
     * Web short link, opened by openDouyin only when the app-scheme intent cannot be started.
     */
    private static final String DOUYIN_URL = "https://v.douyin.com/ExampleLink1/";
    /**
     * Custom-scheme URI tried first; when no installed app handles it, startActivity throws and
     * openDouyin catches it.
     */
    private static final String DOUYIN_SCHEME = "snssdk1128://user/profile/10000000001";
    /**
     * Support page URL, used twice: fetched over HTTP to scrape targetUrl, and opened directly in
     * a browser by openTechSupportUrl as the fallback.
     */
    private static final String TECH_SUPPORT_URL = "https://work.weixin.qq.com/ca/cawexample00000000";
    private TextView tv_agent_address;
    private TextView tv_agent_time;
    private TextView tv_star;
    private ScaleRatingBar ratingBar;
    private TitleBar titleBar;

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_agent_info;
    }

    @Override
    protected void initUIComponent() {
        iv_agent_img = findView(R.id.iv_agent_img);
        tv_agent_main_name = findView(R.id.tv_agent_main_name);
        tv_agent_name = findView(R.id.tv_agent_name);
        tv_agent_user = findView(R.id.tv_agent_user);
        tv_agent_phone = findView(R.id.tv_agent_phone);
        tv_agent_tech_support = findView(R.id.tv_agent_tech_support);
        tv_agent_douyin = findView(R.id.tv_agent_douyin);
        ll_agent_tech_support = findView(R.id.ll_agent_tech_support);
        ll_agent_douyin = findView(R.id.ll_agent_douyin);
        tv_agent_address = findView(R.id.tv_agent_address);
        tv_agent_time = findView(R.id.tv_agent_time);
        ratingBar = findView(R.id.ratingBar);
        tv_star = findView(R.id.start_number);
        titleBar = findView(R.id.title_bar);
        Integer roleID = SPHelper.getInstance().getRoleID();
        Integer userType = SPHelper.getInstance().getUserType();
        // Both rows stay visible only when role ID is exactly 4 and user type is exactly 1, and a
        // missing value hides them. The null checks come first so the Integer comparisons never
        // unbox null.
        if (roleID == null || roleID != 4 || userType == null || userType != 1) {
            ll_agent_tech_support.setVisibility(View.GONE);
            ll_agent_douyin.setVisibility(View.GONE);
        }
        // Loading starts as soon as the views are bound, because the response callback writes
        // straight into these fields.
        getInfo();
    }

    @Override
    protected void processLogic() {


    }

    private void getInfo() {
        // The indicator shown here is dismissed in both onResponse and onFailure.
        showLoading("", true);
        NetworkClient
                .getXdafInstance()
                .create(XdafUserService.class)
                .agentinfo()
                .enqueue(new Callback<NetResponse<AgentInfoResp>>() {
                    @Override
                    public void onResponse(Call<NetResponse<AgentInfoResp>> call, Response<NetResponse<AgentInfoResp>> response) {
                        dismissLoading();
                        NetResponse<AgentInfoResp> respResponse = response.body();
                        // Retrofit leaves the body null for a non-2xx HTTP status, so the HTTP
                        // status message is shown instead of a server message.
                        if (respResponse == null) {
                            showToast(response.message());
                            return;
                        }
                        // Only an application code of 200 counts as success; any other code shows
                        // the server's msg.
                        if (respResponse.getCode() == 200) {
                            AgentInfoResp data = respResponse.getData();
                            Log.e("xyww", "agentinfo onResponse: " + new Gson().toJson(data));
                            // The image and the text fields are wrapped in separate try blocks, so
                            // an exception while loading the image does not skip the text binding.
                            try {
                                Glide.with(AgentInfoActivity.this)
                                        .load(data.getHeadImage())
                                        .error(R.mipmap.icon_agent_thumb)
                                        .into(iv_agent_img);
                            } catch (Exception e) {
                                Log.e("xyww", "1111");
                                e.printStackTrace();
                            }
                            try {


                                tv_agent_main_name.setText(data.getCompanyName());
                                tv_agent_name.setText(data.getCompanyName());
                                tv_agent_user.setText(data.getContact());
                                tv_agent_phone.setText(data.getContactPhone());
                                tv_agent_address.setText(data.getAddress());
                                tv_agent_time.setText(data.getServerTime());
                                // 星级评分
                                ratingBar.setRating(data.getEvaluationNumber());
                                // The same evaluation number drives both the star bar and the
                                // digits beside it.
                                tv_star.setText(String.valueOf(data.getEvaluationNumber()));
                            } catch (Exception e) {
                                Log.e("xyww", "2222");
                                e.printStackTrace();
                            }
                        } else {
                            showToast(respResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<AgentInfoResp>> call, Throwable t) {
                        // On a transport failure only the indicator is cleared and no message
                        // reaches the user.
                        dismissLoading();
                        t.printStackTrace();
                    }
                });
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // Dials whatever text the phone field currently shows, which is the value getInfo bound.
        // ACTION_DIAL only opens the dialer pre-filled and does not place the call.
        tv_agent_phone.setOnClickListener(v -> {
            String phone = tv_agent_phone.getText().toString();
            if (phone != null) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + phone));
                startActivity(dialIntent);
            }
        });

        tv_agent_tech_support.setOnClickListener(v -> {
            // Inside the lambda, this refers to the enclosing activity, which is passed as the
            // Activity.
            openTechSupport(this);
        });

        tv_agent_douyin.setOnClickListener(v -> {
            openDouyin();
        });
    }

    /**
     * 打开抖音号
     */
    private void openDouyin() {
        // A toast appears only when both the scheme intent and the web link fail to start.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(DOUYIN_SCHEME));
            startActivity(i);
        } catch (Exception e) {
            try {
                // 打开抖音分享短链接
                Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(DOUYIN_URL));
                startActivity(i2);
            } catch (Exception e2) {
                showToast("打开链接失败");
            }
        }
    }

    /**
     * 打开在线客服
     * @param activity 当前 Activity
     */
    public static void openTechSupport(Activity activity) {
        // Delegates with no completion callback.
        openTechSupport(activity, null);
    }

    /**
     * 打开在线客服
     * @param activity 当前 Activity
     * @param onComplete 完成回调（可选）
     */
    public static void openTechSupport(Activity activity, Runnable onComplete) {
        // 记录点击状态到 SP
        SPHelper.saveKeyValue(activity, "tech_support_clicked", "1");

        // The flag is saved before any branch, so it is recorded even if nothing ends up opening.
        // The SDK client is used here only to check whether WeChat is installed. Without it, the
        // raw support URL opens right away and the callback runs on the calling thread.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, ThirdPartyParam.WX_APPID, true);
        if (!wxApi.isWXAppInstalled()) {
            openTechSupportUrl(activity);
            if (onComplete != null) onComplete.run();
            return;
        }

        // 先请求客服页面，从中解析 targetUrl
        OkHttpClient httpClient = new OkHttpClient();
        // The page is requested with a mobile browser User-Agent header.
        Request request = new Request.Builder()
                .url(TECH_SUPPORT_URL)
                .header("User-Agent", "Mozilla/5.0 (Linux; Android 13; SM-G991B) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36")
                .build();

        // enqueue delivers these callbacks on an OkHttp background thread, so each one posts to
        // the main looper before starting an activity or running onComplete.
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    openTechSupportUrl(activity);
                    if (onComplete != null) onComplete.run();
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // Stays null when the status is unsuccessful, the body is missing, or no
                // assignment is found. Null selects the fallback below.
                String targetUrl = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        String json = response.body().string();
                        targetUrl = com.galsalor.zhihuianfang.ui.mine.agent.AgentInfoActivity.extractTargetUrl(json);
                    }
                } finally {
                    // Closing in finally releases the connection even when reading the body
                    // throws.
                    response.close();
                }

                // Copied to a final local because the lambda below can capture only effectively
                // final variables.
                final String finalUrl = targetUrl;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (finalUrl != null) {
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                            activity.startActivity(browserIntent);
                        } catch (Exception e) {
                            openTechSupportUrl(activity);
                        }
                    } else {
                        openTechSupportUrl(activity);
                    }
                    if (onComplete != null) onComplete.run();
                });
            }
        });
    }

    /**
     * 提取 JavaScript 变量赋值，如 targetUrl='https://...'
     */
    private static String extractTargetUrl(String html) {
        // The first single-quoted match wins: for targetUrl = 'abc' the group is abc. Empty quotes
        // never match because at least one character is required.
        Pattern pattern = Pattern.compile("targetUrl\\s*=\\s*'([^']+)'");
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            return matcher.group(1);
        }
        // 也支持双引号
        pattern = Pattern.compile("targetUrl\\s*=\\s*\"([^\"]+)\"");
        matcher = pattern.matcher(html);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * 降级：系统浏览器打开原始 URL
     */
    private static void openTechSupportUrl(Activity activity) {
        try {
            // Serves as the fallback when WeChat is missing, when no targetUrl was found, and when
            // the targetUrl fails to open.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TECH_SUPPORT_URL));
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "打开链接失败", Toast.LENGTH_SHORT).show();
        }
    }
}
