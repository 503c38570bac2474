/*
 * Drives PNDNetWrokTool's request builders against two servers. The backend inherited from
 * BackendTest supplies whole answers, and a TestBackend.Capture server records the exact bytes
 * each builder sends. Each request reports to an Answer, which the test polls while idling the
 * main looper so that the callbacks can run. The token is taken from App when a request is made
 * rather than when the tool is fetched, so setAccessToken has to come before each call it is meant
 * to affect.
 */
package com.galsalor.zhihuianfang.Tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PNDNetWrokToolTest extends BackendTest {

    @Before
    public void setUp() {
        JPushInterface.init(App.getInstance());
    }

    /** What a request hands its callback: the model, or the failure's message and code. */
    private static final class Answer implements PNDNetWrokTool.PNDNetCallback {
        PNDNetWrokTool.PNDNetModel model;
        String error;
        /**
         * -1 means no callback has arrived yet; either callback replaces it with a real code,
         * which ends the wait.
         */
        int code = -1;

        @Override
        public void onSuccess(PNDNetWrokTool.PNDNetModel model) {
            this.model = model;
            code = model.Code;
        }

        @Override
        public void onFailure(Exception e, int code) {
            error = e.getMessage();
            this.code = code;
        }

        /**
         * Polls at most 500 times with 10 ms sleeps, about five seconds, idling the main looper
         * after each sleep. It returns even if no answer came, which leaves code at -1 for the
         * caller's assertion to catch.
         */
        Answer await() throws InterruptedException {
            for (int i = 0; i < 500 && code == -1; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    /**
     * Pairs alternating keys and values into a map; an odd count fails with an index error on the
     * last key.
     */
    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void eachBuilderCarriesTheStoredTokenAndTheEnvelopeReachesTheCallback() throws Exception {
        // Signs in a new account on the backend, so the builders have a real token to send.
        App.getInstance().setAccessToken(TestBackend.signIn(backend, "13700000001", "secret1"));
        PNDNetWrokTool tool = PNDNetWrokTool.getInstance();

        // Token as a form part; the counts beside the list come as StatisticData.
        Answer cloud = new Answer();
        tool.postRequestWithJson("app/cloudstorage/list", params("Status", 0, "Page", 1, "Count", 20), cloud);
        assertEquals(200, cloud.await().code);
        assertEquals(0, ((List<?>) cloud.model.Data).size());
        // Numbers in the untyped map arrive as doubles, so the count compares against 0.0 rather
        // than 0.
        assertEquals(0.0, ((Map<?, ?>) cloud.model.StatisticData).get("AllCount"));
        // Token as "Bearer" header.
        Answer types = new Answer();
        tool.postRequestWithBearerTokenJson("studycentre/App/Feedback/select", params(), types);
        assertEquals(200, types.await().code);
        assertEquals(3, ((List<?>) types.model.Data).size());
        // Token in the JSON body: the backend gets as far as the (offline) device.
        Answer talk = new Answer();
        tool.postJsonApplicationDataRequest("TalkApi/Manage/Operation", params("snid", "x1"), talk);
        assertEquals(500, talk.await().code);
        // Token as a multipart part and "Bearer" header, on BASE_URL + "app/upload/uploadimage".
        File png = File.createTempFile("feedback", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A four-byte file is enough for the upload to be answered with 200.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Answer upload = new Answer();
        tool.postRequestUploadPictureTokenJson(png, upload);
        // upload.error serves as the assertion message, so a refused upload shows its reason.
        assertEquals(upload.error, 200, upload.await().code);
        assertTrue(((Map<?, ?>) upload.model.Data).get("Image").toString().startsWith(backend.url() + "files/"));

        // An empty token makes the backend refuse the request; the refusal arrives through
        // onFailure with code 800 and the login-expired message.
        App.getInstance().setAccessToken("");
        Answer refused = new Answer();
        tool.postRequestWithBearerTokenJson("studycentre/App/Feedback/select", params(), refused);
        assertEquals(800, refused.await().code);
        assertEquals("登录已过期，请重新登录", refused.error);
    }

    @Test
    public void theBuildersAddTheCommonParamsAndListsGoAsKeyBrackets() throws Exception {
        // BASE_URL is a mutable static shared by every request; it is saved here and restored in
        // finally so that later tests reach the backend again.
        String base = PNDNetWrokTool.BASE_URL;
        try (TestBackend.Capture capture = new TestBackend.Capture()) {
            PNDNetWrokTool.BASE_URL = capture.url();
            App.getInstance().setAccessToken("t-1");
            // The registration id is read so that the expected MobileOpenid part can be built with
            // its exact Content-Length.
            String regId = App.getInstance().getRegId();
            PNDNetWrokTool tool = PNDNetWrokTool.getInstance();

            Answer form1 = new Answer();
            // An ArrayList value is sent as one Ids[] part per element, here 3 and then 5.
            tool.postRequestWithJson("form", params("Ids", new ArrayList<>(Arrays.asList(3, 5))), form1);
            form1.await();
            String form = capture.body.get("/form");
            // Each part is matched together with its multipart headers: a name line, a
            // Content-Length line and a blank line before the value. For example, t-1 is three
            // characters, so it appears with Content-Length 3.
            for (String part : new String[]{"name=\"Token\"\r\nContent-Length: 3\r\n\r\nt-1", "name=\"MobileType\"\r\nContent-Length: 1\r\n\r\n2",
                    "name=\"MobileOpenid\"\r\nContent-Length: " + regId.length() + "\r\n\r\n" + regId,
                    "name=\"Ids[]\"\r\nContent-Length: 1\r\n\r\n3", "name=\"Ids[]\"\r\nContent-Length: 1\r\n\r\n5"}) {
                assertTrue(form, form.contains(part));
            }

            Answer json1 = new Answer();
            Answer bearer = new Answer();
            // Both calls are issued before either is awaited; the capture keys bodies by path, so
            // the two requests cannot overwrite each other.
            tool.postJsonApplicationDataRequest("json", params("snid", "x1"), json1);
            tool.postRequestWithBearerTokenJson("bearer", params("snid", "x1"), bearer);
            json1.await();
            bearer.await();
            for (String path : new String[]{"/json", "/bearer"}) {
                String json = capture.body.get(path);
                assertTrue(json, json.contains("\"snid\":\"x1\"") && json.contains("\"MobileType\":2")
                        && json.contains("\"MobileOpenid\":\"" + regId + "\""));
            }
            // The JSON builder carries the token inside the body, while the bearer builder carries
            // it in the Authorization header.
            assertTrue(capture.body.get("/json").contains("\"Token\":\"t-1\""));
            assertEquals("Bearer t-1", capture.auth.get("/bearer"));
        } finally {
            PNDNetWrokTool.BASE_URL = base;
        }
    }
}
