/*
 * End-to-end Robolectric tests for handling one alarm against the test backend. Each test seeds a
 * terminal and a panel through backend calls and has the panel report an alarm; then the message
 * screens are launched and acted on. alarm() is the shared seed, and open() launches the alarm's
 * detail page and returns only once it shows the alarm. Screens started for a result are launched
 * by hand from the recorded intent, and their result intents are handed back with receiveResult,
 * which is how the chosen terminal and the filter reach the filter screen and the message list.
 */
package com.galsalor.zhihuianfang.ui.message;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.start.Start;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.PNDVideoPlayMultiChannelActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.PlaybackActivity;
import com.galsalor.zhihuianfang.ui.main.Fragment.MessageFragment;
import com.galsalor.zhihuianfang.ui.message.Activity.MessageInfoActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.StoreFilterActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.StoreListActivity;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderCreateActivity;
import com.hjq.bar.TitleBar;
import com.kevin.photo_browse.ui.ImageBrowseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Alarms filtered by terminal and time range; an alarm's page: call, navigate, video, picture, dispatch. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHandlingJobsTest extends BackendTest {

    /** A terminal with a panel that reports an alarm (with the picture, if any); returns the alarm's id. */
    private static String alarm(String token, String terminal, String detail, byte[] picture) throws Exception {
        // The terminal gets a contact phone and coordinates, which the detail page's dial and
        // navigate actions later use.
        int id = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", terminal, "ContactOne", "张三",
                "ContactsPhoneOne", "13811112222", "Latitude", "30.2", "Longitude", "120.1", "ProvinceId", "330000", "MarketId", "330100", "CountyId", "330106",
                "TerminalTypeId", "zhaf00002", "TerminalTypeExplainId", "zhaf00002-1", "GroupId", "0")).getInt("TerminalId");
        // The panel's device number is P followed by phone()'s value.
        String panel = "P" + phone();
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", panel, "DeviceName", "主机", "TerminalId", String.valueOf(id));
        // Built as a multipart form so that an image part can be added when a picture is given;
        // the report is posted straight to device/alarm with OkHttp.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("DeviceNumber", panel).addFormDataPart("Detail", detail);
        if (picture != null) {
            form.addFormDataPart("Image", "shot.png", RequestBody.create(picture, MediaType.get("image/png")));
        }
        // The response's Data field holds the alarm id as a number; it becomes a string because
        // the detail page's input takes the id as text, and try-with-resources closes the
        // response.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "device/alarm").post(form.build()).build()).execute()) {
            return String.valueOf(new JSONObject(r.body().string()).getLong("Data"));
        }
    }

    private static MessageInfoActivity open(String alarm) throws Exception {
        MessageInfoActivity.Input input = new MessageInfoActivity.Input();
        input.alarmID = alarm;
        MessageInfoActivity page = launch(MessageInfoActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        // Returns only once the page shows the alarm text, so callers act on a loaded page.
        await(() -> TestBackend.showing(page.getWindow().getDecorView(), "报警了"));
        return page;
    }

    /** The list row (a child of the RecyclerView) that shows this text. */
    private static View row(View root, String text) {
        View v = TestBackend.shown(root, text);
        // Climbs from the view showing the text until its parent is the RecyclerView, giving the
        // row view whose click the list handles; if no ancestor is a RecyclerView, the cast fails
        // once getParent reaches a non-View.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void messagesAreFilteredByAPickedTerminalWithinSevenDays() throws Exception {
        String token = signedIn();
        alarm(token, "一号店", "一号店报警了", null);
        alarm(token, "二号店", "二号店报警了", null);
        // MessageFragment is hosted in a bare FragmentActivity, and commitNow attaches it at once
        // so that its view exists for the next lookup.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment messages = new MessageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        ((TitleBar) messages.getView().findViewById(R.id.title_bar)).getRightView().performClick();
        // The title bar's filter button starts the filter screen for a result; its recorded intent
        // is passed through Start.parceled before the screen is launched by hand.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        StoreFilterActivity filter = launch(StoreFilterActivity.class, Start.parceled(asked.intent));

        filter.findViewById(R.id.rlStoreChoice).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(filter).getNextStartedActivityForResult();
        StoreListActivity stores = launch(StoreListActivity.class, Start.parceled(pick.intent));
        await(() -> TestBackend.showing(stores.getWindow().getDecorView(), "一号店"));
        row(stores.getWindow().getDecorView(), "一号店").performClick();
        stores.findViewById(R.id.bt_confirm).performClick();
        // The picker's result intent is delivered to the filter screen as the system would, after
        // which the filter must name the picked terminal.
        shadowOf(filter).receiveResult(pick.intent, Activity.RESULT_OK, Start.parceled(shadowOf(stores).getResultIntent()));
        assertEquals("一号店", ((TextView) filter.findViewById(R.id.tvSelectedStore)).getText().toString());

        TextView begin = filter.findViewById(R.id.tvBeginTime);
        // The begin date the screen filled in is kept so it can be restored after the rejected
        // range.
        String twoDaysAgo = begin.getText().toString();
        // A begin date eight days back exceeds the seven-day limit, so saving is met with the
        // range toast.
        begin.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8))));
        filter.findViewById(R.id.btn_save).performClick();
        await(() -> "查询时间范围最多7天".equals(ShadowToast.getTextOfLatestToast()));
        begin.setText(twoDaysAgo);
        filter.findViewById(R.id.btn_save).performClick();
        // The filter's result goes back to the host, and then the all tab, found by its pager tag,
        // must list only the picked terminal's alarm.
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, Start.parceled(shadowOf(filter).getResultIntent()));
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its pages;
        // position 0 is the first tab.
        View all = messages.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpContent + ":0").getView();
        await(() -> TestBackend.showing(all, "一号店报警了") && !TestBackend.showing(all, "二号店报警了"));
    }

    @Test
    public void anAlarmsContactIsCalledItsPlaceNavigatedItsVideoAndPlaybackOpened() throws Exception {
        MessageInfoActivity page = open(alarm(signedIn(), "一号店", "一号店报警了", null));
        page.findViewById(R.id.tv_telephone).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        // The dial intent's data must start with the first contact phone given in alarm().
        assertTrue(Intent.ACTION_DIAL.equals(dial.getAction()) && dial.getData().toString().startsWith("tel:13811112222"));
        page.findViewById(R.id.tv_address).performClick(); // no map app on the phone
        await(() -> "请安装百度地图或者高德地图导航".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.tv_playback).performClick();
        assertEquals(PlaybackActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.tv_event).performClick(); // live view, once the server gave the terminal's state
        Intent[] live = new Intent[1];
        // The started activity is polled inside the await because the live view opens only after
        // the server's reply; the one-slot array carries the intent out of the lambda, which can
        // only capture effectively final locals.
        await(() -> (live[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(PNDVideoPlayMultiChannelActivity.class.getName(), live[0].getComponent().getClassName());
    }

    @Test
    public void theAlarmPictureIsSavedToTheAlbum() throws Exception {
        // The decoded bytes are sent as the alarm's image part, so the detail page has a picture
        // in its banner.
        byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        MessageInfoActivity page = open(alarm(signedIn(), "一号店", "一号店报警了", png));
        page.findViewById(R.id.banner).performClick();
        ImageBrowseActivity browse = launch(ImageBrowseActivity.class, shadowOf(page).getNextStartedActivity());
        View photo = browse.findViewById(R.id.photo_view);
        long t = SystemClock.uptimeMillis();
        // Down, then one idle second on the main looper, then up at the later time: the gap makes
        // the photo view treat it as a long press, which opens the dialog with the save option.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)); // a long press
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        photo.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        View item = TestBackend.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片");
        // The matched view may be a text child, so the loop climbs to the first clickable
        // ancestor, the item that takes the tap.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aHandledAlarmIsDispatchedAsAWorkOrderLinkedToIt() throws Exception {
        String token = signedIn();
        String alarm = alarm(token, "一号店", "一号店报警了", null);
        // Handling the alarm through the backend first puts it in the handled state, so the
        // servicer's detail page offers dispatch.
        call(backend, token, "app/alarm/handle", "AlarmId", alarm, "Content", "已派人到场");
        RoleManager.getInstance().setRoleID(2); // a servicer
        MessageInfoActivity page = open(alarm);
        await(() -> "派警".equals(((TextView) page.findViewById(R.id.btn_next)).getText().toString()));
        page.findViewById(R.id.btn_next).performClick();
        WorkOrderCreateActivity create = launch(WorkOrderCreateActivity.class, shadowOf(page).getNextStartedActivity());
        // The alarm's time, as the message list reports it, is fetched so the work-order screen
        // can be checked for that same text.
        String time = ((JSONArray) call(backend, token, "app/app/message", "AlarmType", "1")).getJSONObject(0).getString("AlarmTime");
        await(() -> TestBackend.showing(create.getWindow().getDecorView(), time));
        assertTrue(TestBackend.showing(create.getWindow().getDecorView(), "一号店报警了") && TestBackend.showing(create.getWindow().getDecorView(), "一号店"));
        assertFalse(create.findViewById(R.id.item_belong_terminal).isShown() || create.findViewById(R.id.item_terminal_contact).isShown()); // the new-terminal rows lie in the hidden install group
    }
}
