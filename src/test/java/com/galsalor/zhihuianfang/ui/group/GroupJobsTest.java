/*
 * Drives the group-management screen under Robolectric against the test backend from BackendTest.
 * Groups are first seeded through backend calls, then the screen is launched and driven by taps on
 * the title bar, row pop-ups and dialog confirm buttons, with await polling until the expected
 * text or dialog appears. The helpers find the live confirm dialog through ShadowDialog and the
 * row pop-up through WindowManagerGlobal's root views, so each helper call must follow the tap
 * that opened that window. The first test builds its state step by step, so its steps only hold in
 * the order written.
 */
package com.galsalor.zhihuianfang.ui.group;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static com.galsalor.zhihuianfang.TestBackend.showing;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.hjq.bar.TitleBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Groups created, renamed and deleted on the group screen (sharing one: ShareGroupJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends BackendTest {

    /** The last dialog on screen with a confirm action (a loading dialog may come after it). */
    private static Dialog dialog() {
        // Keeps only dialogs still showing that contain a confirm view, and reduce((a, b) -> b)
        // picks the last of them in shown order; if none match, orElseThrow fails the test with an
        // AssertionError instead of returning null.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tv_confirm) != null)
                .reduce((a, b) -> b).orElseThrow(AssertionError::new);
    }

    private static boolean dialogShows(String text) {
        // True if any showing dialog's decor view shows the text, whatever its place in the shown
        // list; used where the text sits in a dialog other than the one confirm acts on.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && showing(d.getWindow().getDecorView(), text));
    }

    /** Types into the shown dialog's field (if any) and taps its confirm action. */
    private static Dialog confirm(String text) {
        Dialog d = dialog();
        // A null text skips typing, for confirm-only prompts such as deletes; a blank string such
        // as a single space is still typed, so the screen's empty-name check can be reached.
        if (text != null) {
            ((EditText) d.findViewById(R.id.et_content)).setText(text);
        }
        d.findViewById(R.id.tv_confirm).performClick();
        return d;
    }

    /** Taps the row's "more" button and then the pop-up's action. */
    private static void more(GroupManagerActivity page, int row, int action) {
        ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildAt(row).findViewById(R.id.group_more).performClick();
        // The pop-up opened by the more button is its own window, so every root view is searched;
        // only the first shown view with the action id is clicked, and if none is found nothing is
        // clicked and the caller's next await fails.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View a = WindowManagerGlobal.getInstance().getRootView(name).findViewById(action);
            if (a != null && a.isShown()) {
                a.performClick();
                return;
            }
        }
    }

    @Test
    public void groupsAreCreatedRenamedAndOnlyAnEmptyOneDeleted() throws Exception {
        // The seeded group gets a terminal so that deleting it is refused later; the groups
        // created on screen stay empty.
        String token = signedIn();
        int full = ((JSONObject) call(backend, token, "app/group/add", "GroupName", "二楼")).getInt("GroupId");
        call(backend, token, "app/terminal/add", "TerminalName", "一号店", "GroupId", String.valueOf(full));

        GroupManagerActivity page = launch(GroupManagerActivity.class, new Intent());
        // Waits for the seeded group to be listed, so the list has loaded before the add button is
        // tapped.
        await(() -> showing(page.getWindow().getDecorView(), "二楼"));
        ((TitleBar) page.findViewById(R.id.title_bar)).getRightView().performClick();
        // A single space is rejected with the empty-name toast, and the next confirm relies on
        // that dialog still showing, since dialog() throws if no confirm dialog is on screen.
        confirm(" ");
        await(() -> "分组名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        confirm("一楼");
        // Creating a group also brings up a prompt to add terminals to it; that prompt is
        // dismissed so later dialog() lookups reach the rename and delete dialogs.
        await(() -> showing(page.getWindow().getDecorView(), "一楼") && dialogShows("去为分组添加终端吧"));
        dialog().dismiss();

        // Row 1 is the group made on screen and row 0 the seeded one, the order the deletes below
        // depend on.
        more(page, 1, R.id.tv_group_edit);
        confirm("一层");
        await(() -> showing(page.getWindow().getDecorView(), "一层"));

        // Deleting the seeded group, which holds a terminal, ends in a dialog saying it still has
        // terminals; the second confirm only closes that dialog.
        more(page, 0, R.id.tv_group_delete);
        confirm(null);
        await(() -> dialogShows("该分组还有终端未删除"));
        confirm(null);

        // Deleting the empty renamed group removes its name from the list and shows a dialog
        // reporting the deletion.
        more(page, 1, R.id.tv_group_delete);
        confirm(null);
        await(() -> !showing(page.getWindow().getDecorView(), "一层") && dialogShows("该分组已删除"));
    }

    @Test
    public void twentyGroupsEndTheListAfterTheirEmptySecondPage() throws Exception {
        // Twenty groups fill the first page exactly, so the page size cannot show that the list
        // has ended; the footer's no-more-data text only appears after the empty second page is
        // fetched.
        String token = signedIn();
        for (int i = 1; i <= 20; i++) { // exactly one full page of 20
            call(backend, token, "app/group/add", "GroupName", "分组" + i);
        }
        GroupManagerActivity page = launch(GroupManagerActivity.class, new Intent());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 21); // the rows and the footer
        list.scrollToPosition(20); // the footer comes into view and asks for page 2, which is empty
        await(() -> showing(list, "没有更多数据了"));
    }
}
