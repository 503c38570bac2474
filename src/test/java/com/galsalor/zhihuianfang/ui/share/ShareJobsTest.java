package com.galsalor.zhihuianfang.ui.share;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.hjq.bar.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a terminal with a second account: the permissions screen it opens, and the receiver's share list. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends BackendTest {

    private static void toast(String text) throws InterruptedException {
        try { await(() -> text.equals(ShadowToast.getTextOfLatestToast())); } catch (AssertionError e) { throw new AssertionError(ShadowToast.getTextOfLatestToast()); }
    }

    /** The owner's share screen for the terminal or group; the account typed into its dialog. */
    private static TerminalShareUserActivity share(int id, boolean terminal, String account) throws Exception {
        TerminalShareUserActivity.Input in = new TerminalShareUserActivity.Input();
        in.terminalOrGroupID = id;
        in.isFromTerminal = terminal;
        TerminalShareUserActivity users = TestBackend.launch(TerminalShareUserActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        ((TitleBar) users.findViewById(R.id.title_bar)).getRightView().performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(account);
        dialog.findViewById(R.id.tv_confirm).performClick();
        return users;
    }

    @Test
    public void aTerminalIsSharedWithAnotherAccountWhichSeesItInItsShares() throws Exception {
        String other = TestBackend.signIn(backend, "13800000402", "abc123");
        String owner = TestBackend.signIn(backend, "13800000401", "abc123");
        App.getInstance().setAccessToken(owner);
        int terminal = ((JSONObject) TestBackend.call(backend, owner, "app/terminal/add", "TerminalName", "门店分享", "TerminalTypeId", "zhaf00001")).getInt("TerminalId");

        share(terminal, true, "  ");
        toast("账号不能为空");
        TerminalShareUserActivity users = share(terminal, true, "13800000402");
        Intent[] next = new Intent[1]; // once the backend took the share
        await(() -> (next[0] = shadowOf(users).getNextStartedActivity()) != null);
        ShareAuthoritySettingActivity powers = TestBackend.launch(ShareAuthoritySettingActivity.class, next[0]);
        RecyclerView list = powers.findViewById(R.id.recycleView); // the permissions the share starts with
        await(() -> list.getChildCount() > 4);
        powers.findViewById(R.id.btn_confirm).performClick(); // saved: the screen closes only on the backend's 200
        await(powers::isFinishing); // its "设置成功" toast is dropped: BaseActivity.showToast posts it, then skips a finishing screen
        JSONArray received = (JSONArray) TestBackend.call(backend, other, "app/share/receiveterminallist");
        assertEquals("门店分享", received.getJSONObject(0).getString("TerminalName"));

        SPHelper.getInstance().saveRoleID(3); // the receiver's share screen lists what it was given
        App.getInstance().setAccessToken(other);
        ShareManagerActivity manager = TestBackend.launch(ShareManagerActivity.class, new Intent());
        await(() -> TestBackend.showing(manager.getWindow().getDecorView(), "门店分享"));
    }
}
