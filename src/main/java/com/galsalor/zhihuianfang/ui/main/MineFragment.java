/*
 * Shows the signed-in user's nickname and avatar and opens the settings, profile, orders and about
 * screens. getUserInfo asks the server for the user's info with the app's access token each time
 * the fragment resumes, and again when it becomes visible while resumed. A successful answer is
 * saved in App and drawn by setUserInfo. The asynchronous callback checks that the host activity
 * still exists before touching any views.
 */
package com.galsalor.zhihuianfang.ui.main;

import android.content.Intent;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.SettingRestServiceV2;
import com.galsalor.zhihuianfang.base.BaseFragment;
import com.galsalor.zhihuianfang.common.http.SettingRetrofitInstance;
import com.galsalor.zhihuianfang.model.UserInfo;
import com.galsalor.zhihuianfang.model.resp.UserInfoResp;
import com.galsalor.zhihuianfang.ui.mine.aboutus.activity.AboutUsActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.MyProfilesActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.OrdersActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.SettingsActivity;
import com.galsalor.zhihuianfang.ui.widget.CircleImageView;
import com.galsalor.zhihuianfang.ui.widget.actionLayout.ActionLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Ucenter
 */

public class MineFragment extends BaseFragment {
    private static final String TAG = "MineFragment";

    private AppCompatImageView ivSettings;
    private CircleImageView civAvatar;
    private ActionLayout alMyFiles;
    private ActionLayout alMyOrders;
    private ActionLayout alAbout;
    private AppCompatTextView tvNickname;

    @Override
    protected int initContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initUIComponent() {
        ivSettings = findView(R.id.ivSettings);
        civAvatar = findView(R.id.civAvatar);
        tvNickname = findView(R.id.tvNickname);
        alMyFiles = findView(R.id.alMyFiles);
        alMyOrders = findView(R.id.alMyOrders);
        alAbout = findView(R.id.alAboutUs);

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });
        civAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyProfilesActivity.class);
                startActivity(intent);
            }
        });
        alMyFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("待开发");

            }
        });
        alMyOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrdersActivity.class);
                startActivity(intent);
            }
        });
        alAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onResume(){
        super.onResume();
        // Fetches again every time this fragment comes back to the foreground.
        getUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Inside a ViewPager a page can stay resumed while off screen, so onResume does not fire
        // when it is swiped back into view; this fetches in that case, and the isResumed check
        // skips hints that arrive before the fragment has resumed.
        if (isResumed() && isVisibleToUser) {
            getUserInfo();
        }
    }

    private void getUserInfo() {
        String token = App.getInstance().getAccessToken();
        // The token is passed as the request's argument; the call runs asynchronously and its
        // result arrives in the callback below.
        Call<UserInfoResp> respCall = SettingRetrofitInstance.getRetrofitInstance().create(SettingRestServiceV2.class).getUserInfo(token);
        respCall.enqueue(new Callback<UserInfoResp>() {
            @Override
            public void onResponse(Call<UserInfoResp> call, Response<UserInfoResp> response) {
                // The response can arrive after the user has left the screen, so a missing or
                // finishing activity drops it before any view or toast is used.
                if (getActivity() == null || getActivity().isFinishing()) {

                    return;
                }

                UserInfoResp userInfoResp = response.body();
                // An empty body, as Retrofit gives for an HTTP error status, is dropped silently.
                if (userInfoResp == null) {

                    return;
                }

                int code = userInfoResp.getCode();
                String msg = userInfoResp.getMsg();
                // Only code 200 counts as success; any other code shows the server's msg as a
                // toast, and a success without user info changes nothing.
                if (code == 200) {
                    UserInfo userInfo = userInfoResp.getUserInfo();
                    if (userInfo != null) {
                        setUserInfo(userInfo);
                    }
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onFailure(Call<UserInfoResp> call, Throwable t) {
                // A network failure only dismisses the loading indicator; no message is shown.
                dismissLoading();
            }
        });
    }

    private void setUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }

        App.getInstance().setUserInfo(info);


        // An empty or null username shows the placeholder text for an unset nickname.
        if (!TextUtils.isEmpty(info.getUsername())) {
            tvNickname.setText(info.getUsername());
        } else {
            tvNickname.setText("未设置昵称");
        }

        // With no avatar URL the current image is left as it is; otherwise Glide loads the avatar
        // with the default image as placeholder and no fade, and ties the request to this
        // fragment's lifecycle.
        if (!TextUtils.isEmpty(info.getUserhead())) {
            Glide.with(this)
                    .load(info.getUserhead())
                    .placeholder(R.mipmap.xd_android_setting_default_avatar)
                    .dontAnimate()
                    .into(civAvatar);
        }
    }
}
