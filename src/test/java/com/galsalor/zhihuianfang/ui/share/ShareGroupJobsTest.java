/*
 * Drives the share screens end to end against the test backend. Accounts, terminals, groups and
 * shares are set up by direct backend calls; the screens are then launched and tapped as a user
 * would, and each result is checked on screen and again through the backend. The helpers wait for
 * what a screen shows rather than sleeping: dialog finds a showing dialog by its text, tap presses
 * its exactly labelled action, next takes and launches the activity a screen started, and row
 * climbs from a shown text to its list row. Setting the app's access token before a launch decides
 * which account that screen loads for.
 */
package com.galsalor.zhihuianfang.ui.share;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.group.GroupManagerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A group shared from the group list, its permissions and its cancelling; the share manager of owner and receiver. */
@RunWith(RobolectricTestRunner.class)
public class ShareGroupJobsTest extends BackendTest {

    /** The shown dialog that shows this text (not the loading dialog a request puts over it). */
    private static View dialog(String text) throws InterruptedException {
        // The one-slot array lets the lambda pass out the view it last checked; anyMatch stops at
        // the first dialog showing the text, so once await returns that view is the match.
        View[] found = new View[1];
        // Dismissed dialogs stay in Robolectric's shown-dialog list, so the isShowing filter is
        // what skips them.
        await(() -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .anyMatch(d -> TestBackend.showing(found[0] = d.getWindow().getDecorView(), text)));
        return found[0];
    }

    /** Taps the dialog's action that reads exactly this (its message may hold the word too). */
    private static void tap(View dialog, String action) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the word, ignoring case, so
        // the dialog's message can be returned here too.
        dialog.findViewsWithText(found, action, View.FIND_VIEWS_WITH_TEXT);
        // Only an exact label is pressed; get() throws if the dialog has no such action, failing
        // the test here.
        found.stream().filter(v -> action.equals(((TextView) v).getText().toString())).findFirst().get().performClick();
    }

    /** The next screen the activity started, once it did, run to resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // once; polling covers a screen started only after a backend reply.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return launch(screen, next[0]);
    }

    /**
     * Waits for a laid-out row, not just data, so views inside the row can be tapped.
     */
    private static View firstRow(RecyclerView list) throws InterruptedException {
        await(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** The list row that shows this text, once it does. */
    private static View row(Activity screen, String text) throws InterruptedException {
        // Waits for the text first, then fetches the view that shows it.
        await(() -> TestBackend.showing(screen.getWindow().getDecorView(), text));
        View view = TestBackend.shown(screen.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // The climb stops only at a RecyclerView, so the text must sit inside a list row; the view
        // returned is that list's direct child.
        return view;
    }

    /**
     * Shares a terminal through the backend, checks the owner's manager opens the shared-with
     * screen for it, then works as the receiver and deletes the share it got.
     */
    @Test
    public void theOwnerSeesWhatItSharesAndTheReceiverDeletesAShareItGot() throws Exception {
        String other = phone();
        String otherToken = TestBackend.signIn(backend, other, "abc123");
        String owner = signedIn();
        // The id is read as a string because it goes straight back into the share request.
        String terminal = ((JSONObject) call(backend, owner, "app/terminal/add", "TerminalName", "门店二", "TerminalTypeId", "zhaf00002")).getString("TerminalId");
        call(backend, owner, "app/share/shareterminal", "TerminalId", terminal, "UserName", other);
        SPHelper.getInstance().saveRoleID(4); // as the log-in keeps it: all four tabs

        ShareManagerActivity mine = launch(ShareManagerActivity.class, new Intent());
        row(mine, "门店二").performClick(); // 分享终端: the users it is shared with
        // Only checks that the tap started the shared-with screen and that it runs to resumed.
        next(mine, TerminalShareUserActivity.class);

        // From here the screens' requests carry the receiver's token.
        App.getInstance().setAccessToken(otherToken);
        ShareManagerActivity.Input tab = new ShareManagerActivity.Input();
        // The tab is picked by its title text, which must match the screen's page title exactly.
        tab.selectPageTitle = "接收终端";
        ShareManagerActivity received = launch(ShareManagerActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, tab));
        View shown = row(received, "门店二");
        // The list is held before the tap, because the row view leaves it once the share is
        // deleted.
        RecyclerView list = (RecyclerView) shown.getParent();
        shown.performClick();
        tap(dialog("您确定删除门店二吗"), "确定");
        // The screen's own rows must drop to zero, and the backend is then asked directly so both
        // agree.
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, ((JSONArray) call(backend, otherToken, "app/share/receiveterminallist")).length());
    }

    /**
     * Here the whole share goes through the UI: the group's more menu, its share popup, the
     * account dialog and the permissions screen.
     */
    @Test
    public void aGroupIsSharedWithItsPermissionsAndTheShareIsCancelled() throws Exception {
        String other = phone();
        String otherToken = TestBackend.signIn(backend, other, "abc123");
        String owner = signedIn();
        long group = ((JSONObject) call(backend, owner, "app/group/add", "GroupName", "一楼")).getLong("GroupId");

        GroupManagerActivity groups = launch(GroupManagerActivity.class, new Intent());
        // The first row is the only group, made just above.
        firstRow(groups.findViewById(R.id.recyclerView)).findViewById(R.id.group_more).performClick();
        // The more button opens a popup window, not a dialog, so its share item is reached through
        // the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_group_share).performClick();
        View ask = dialog("立即分享");
        // Confirming with the account field empty must give the empty-account toast and leave the
        // dialog open for the retry below.
        ask.findViewById(R.id.tv_confirm).performClick();
        await(() -> "账号不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) ask.findViewById(R.id.et_content)).setText(other);
        ask.findViewById(R.id.tv_confirm).performClick();

        // The permissions screen is started by the group list once the backend accepts the
        // account.
        ShareAuthoritySettingActivity powers = next(groups, ShareAuthoritySettingActivity.class);
        RecyclerView list = powers.findViewById(R.id.recycleView);
        // More than four rows must be laid out before the one at index 3 is switched.
        await(() -> list.getChildCount() > 4);
        list.getChildAt(3).findViewById(R.id.switch_button).performClick(); // 录像回放 off
        powers.findViewById(R.id.btn_confirm).performClick();
        await(powers::isFinishing);
        JSONArray users = (JSONArray) call(backend, owner, "app/share/sharegroupuser", "GroupId", "" + group);
        // The receiver is the only user the group is shared with, so entry 0 carries its id.
        String userId = users.getJSONObject(0).getString("UserId");
        JSONArray granted = ((JSONObject) call(backend, owner, "app/share/grouppower", "GroupId", "" + group, "UserId", userId)).getJSONArray("Id");
        // Seven ids stay granted after one switch is turned off.
        assertEquals(7, granted.length());
        // The check runs over the array's JSON text, so no granted id may contain the digit 4
        // anywhere.
        assertFalse(granted.toString().contains("4"));

        // the owner cancels it from the group's share list: the row's 更多, 取消分享, 确定
        TerminalShareUserActivity.Input in = new TerminalShareUserActivity.Input();
        // The backend's long id is narrowed to the int the screen's input takes.
        in.terminalOrGroupID = (int) group;
        // false makes the screen list the group's users instead of a terminal's.
        in.isFromTerminal = false;
        TerminalShareUserActivity shared = launch(TerminalShareUserActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        firstRow(shared.findViewById(R.id.recycleView)).findViewById(R.id.iv_right).performClick();
        shared.findViewById(R.id.btnSubmit).performClick();
        // The question is matched in full, with the receiver's account inside the quotes.
        tap(dialog("您确定取消该终端对 “" + other + "”的分享吗？"), "确定");
        await(() -> ((RecyclerView) shared.findViewById(R.id.recycleView)).getAdapter().getItemCount() == 0);
        // Read with the receiver's own token: its received-group list must be empty.
        assertEquals(0, ((JSONArray) call(backend, otherToken, "app/share/receivegrouplist")).length());
    }
}
