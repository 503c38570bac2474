/*
 * Tests the main screen's terminal list for an account that setUp gives three terminals, two
 * groups and a bulletin before logging in through loggedIn(). names() reads the terminal names a
 * status tab's page shows, and row() finds a card on the first tab by its text. The tests use them
 * after arming and staying, switching status tabs, searching, picking a group, sorting, opening
 * the bulletin and a photo, and stepping through map mode. Pages are reached through the
 * ViewPager's FragmentPagerAdapter, so a tab whose view is not built yet reads as an empty list.
 */
package com.galsalor.zhihuianfang.ui;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.ui.main.Activity.HomeGroupListActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Activity.PNDHelpWebContentShowActivity;
import com.kevin.photo_browse.ui.ImageBrowseActivity;
import com.galsalor.zhihuianfang.ui.main.Fragment.HomeMapFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home list with three terminals in two groups: status tabs, search, arm/stay, groups, sort, map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the phone the start shows: the three cards fit
public class HomeListJobsTest extends BackendTest {

    /**
     * The main screen returned by loggedIn in setUp; every test acts on it.
     */
    private PNDZMainActivity home;

    /** A new account with 东门店 (group 总店), then 西门店 and 南门店 (group 分店), logged in from the login screen. */
    @Before
    public void setUp() throws Exception {
        // phone is assigned here, so the bulletin title and loggedIn below use this account's
        // number.
        String token = TestBackend.signIn(backend, phone = phone(), "abc123");
        String[] groups = {"总店", "分店", "分店"};
        String[] names = {"东门店", "西门店", "南门店"};
        String g = null;
        for (int i = 0; i < 3; i++) {
            // A group is created only for i 0 and 1. Terminal 2 keeps g from i 1, so 西门店 and 南门店
            // share the second group 分店, while 东门店 is in 总店.
            if (i < 2) {
                g = String.valueOf(((JSONObject) call(backend, token, "app/group/add", "GroupName", groups[i])).getInt("GroupId"));
            }
            // DetailAddress is the name's first two characters, e.g. 东门 for 东门店.
            Object id = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", names[i], "GroupId", g, "DetailAddress", names[i].substring(0, 2))).get("TerminalId");
            if (i == 1) { // 西门店 has its photo
                // Only 西门店 gets a TerminalImage, under backend.url(). It is the card whose photo
                // is opened later.
                call(backend, token, "app/terminal/edit", "TerminalId", String.valueOf(id), "TerminalImage", backend.url() + "files/west.png");
            }
        }
        // The bulletin is posted without a token. Its title carries phone, and that title is what
        // the bulletin test awaits.
        call(backend, null, "operator/bulletin", "Title", "系统维护" + phone, "Abstract", "今晚维护", "Content", "今晚22点维护");
        home = loggedIn(phone);
        // setUp returns only once the first tab shows all three names, so each test starts from a
        // loaded list.
        await(() -> names(0).size() == 3);
    }

    /** The names the list page of this status tab shows, top down. */
    private java.util.List<String> names(int tab) {
        // The tab index is the pager item. The tests use 0 for 全部, 2 for 布防 and 4 for 留守, matching
        // the title_textview ids they click.
        ViewPager pages = home.findViewById(R.id.view_pager);
        View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(tab).getView();
        java.util.List<String> names = new java.util.ArrayList<>();
        // An item with no view yet gives an empty list, so the await conditions keep waiting
        // instead of failing on null.
        if (page == null) {
            return names;
        }
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Only rows currently laid out as children are read. Children without tv_shadow_name are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_shadow_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private View row(String name) {
        // Scans the first tab's laid-out rows and returns the first child showing the name.
        // Callers pass only names that setUp created.
        RecyclerView list = ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter()).getItem(0).getView().findViewById(R.id.recyclerView);
        for (int i = 0; ; i++) {
            if (TestBackend.showing(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
    }

    @Test
    public void armAndStayFromTheCardsThenTheStatusTabsAndTheSearchNarrowTheList() throws Exception {
        row("西门店").findViewById(R.id.ll_arming).performClick();
        await(() -> "布防成功".equals(ShadowToast.getTextOfLatestToast()));
        // The card's arming control must read as selected after the 布防成功 toast.
        assertTrue(row("西门店").findViewById(R.id.ll_arming).isSelected());
        row("东门店").findViewById(R.id.ll_stay).performClick();
        await(() -> "留守成功".equals(ShadowToast.getTextOfLatestToast()));

        home.findViewById(R.id.title_textview_3).performClick(); // 布防
        // Each status tab then must list only the terminal put in that state.
        await(() -> names(2).equals(java.util.List.of("西门店")));
        home.findViewById(R.id.title_textview_5).performClick(); // 留守
        await(() -> names(4).equals(java.util.List.of("东门店")));
        home.findViewById(R.id.title_textview_1).performClick(); // 全部
        ((EditText) home.findViewById(R.id.search_view_edit_text)).setText("南门");
        await(() -> names(0).equals(java.util.List.of("南门店")));
    }

    @Test
    public void theNewestBulletinShowsOverTheHomeAndATerminalsPhotoOpensFullScreen() throws Exception {
        TextView bulletin = home.findViewById(R.id.notification_title_textview);
        await(() -> ("系统维护" + phone).equals(bulletin.getText().toString()));
        // The empty loop takes every activity already started, so the next one taken is what the
        // 去查看 click opens.
        while (shadowOf(home).getNextStartedActivity() != null) { // what the home opened on its own (its upgrade prompt)
        }
        home.findViewById(R.id.toread_textview).performClick(); // 去查看
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent read = shadowOf(home).getNextStartedActivity();
        assertEquals(PNDHelpWebContentShowActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("系统维护" + phone, read.getStringExtra("title"));
        // Opening the bulletin leaves its banner INVISIBLE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.notification_constraintlayout).getVisibility());

        row("西门店").findViewById(R.id.vv_show).performClick();
        // The photo click starts ImageBrowseActivity. The viewer is launched from that intent, and
        // its close button finishes it.
        Intent photo = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), photo.getComponent().getClassName());
        ImageBrowseActivity viewer = launch(ImageBrowseActivity.class, photo);
        viewer.findViewById(R.id.btn_close).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aChosenGroupAndTheCreationOrderShapeTheList() throws Exception {
        home.findViewById(R.id.tv_choose_group).performClick();
        // The group picker is started for a result. The test returns RESULT_OK to the home with
        // the picker's result intent.
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        HomeGroupListActivity groups = launch(HomeGroupListActivity.class, ask);
        RecyclerView rows = groups.findViewById(R.id.recyclerView);
        await(() -> rows.getChildCount() == 2);
        // Child 1 is the second group row.
        rows.getChildAt(1).performClick(); // 分店
        groups.findViewById(R.id.bt_confirm).performClick();
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        // With 分店 chosen, only its two terminals remain, newest first, and the chooser label reads
        // 部分分组.
        await(() -> names(0).equals(java.util.List.of("南门店", "西门店")));
        assertEquals("部分分组", ((TextView) home.findViewById(R.id.tv_choose_group)).getText().toString());

        filter(R.id.bnt_create_time_ascending);
        // Sorting by ascending creation time reverses that pair to 西门店, 南门店.
        await(() -> names(0).equals(java.util.List.of("西门店", "南门店")));
    }

    /** Opens the filter under the home title and confirms this choice in it. */
    private void filter(int choice) {
        // The filter opens from the title view inside the home's title bar. The choice and
        // tv_confirm are then found on the home.
        home.findViewById(R.id.title_bar).findViewById(R.id.bar_title_view).performClick();
        home.findViewById(choice).performClick();
        home.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void theMapModeStepsThroughTheTerminalsAndItsTitleLeadsBackToTheList() throws Exception {
        filter(R.id.bnt_map_mode);
        // The map fragment is found among the fragment manager's fragments and is used only once
        // its view exists.
        await(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeMapFragment && f.getView() != null));
        View map = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeMapFragment).findFirst().get().getView();
        TextView name = map.findViewById(R.id.tv_terminal_name);
        await(() -> "南门店".equals(name.getText().toString())); // the newest, first in the list
        map.findViewById(R.id.tv_previous).performClick();
        // Pressing previous on the first terminal gives a toast. Pressing next then steps to 西门店
        // and 东门店, and a further next past the last terminal gives its own toast.
        await(() -> "已经是第一个终端".equals(ShadowToast.getTextOfLatestToast()));
        map.findViewById(R.id.tv_next).performClick();
        await(() -> "西门店".equals(name.getText().toString()));
        map.findViewById(R.id.tv_next).performClick();
        await(() -> "东门店".equals(name.getText().toString()));
        map.findViewById(R.id.tv_next).performClick();
        await(() -> "已经是最后一个终端".equals(ShadowToast.getTextOfLatestToast()));

        map.findViewById(R.id.title_bar).findViewById(R.id.bar_title_view).performClick(); // the filter again, to the list
        // List mode is picked on the home's filter and confirmed. The list counts as back when the
        // view pager exists and the first tab again shows three names.
        home.findViewById(R.id.bnt_device_list_mode).performClick();
        home.findViewById(R.id.tv_confirm).performClick();
        await(() -> home.findViewById(R.id.view_pager) != null && names(0).size() == 3);
    }
}
