/*
 * Checks NetworkClient's Retrofit clients against a local backend from BackendTest and
 * TestBackend. The first test points a client at a capture server and reads back each path's body
 * and Authorization header, to see the common fields the interceptors add. The others sign in
 * through TestBackend, store the token on App and check what the backend's envelopes parse into.
 * The stored access token is shared state that each test sets itself. setUp initialises JPush
 * because the first test needs a non-empty registration id.
 */
package com.galsalor.zhihuianfang.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.SettingRestServiceV2;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.model.resp.AgentInfoResp;
import com.galsalor.zhihuianfang.model.resp.MyDistributionModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.RuleModel;
import com.galsalor.zhihuianfang.model.resp.UserInfoResp;
import com.galsalor.zhihuianfang.networkservice.XMService;
import com.galsalor.zhihuianfang.networkservice.XdafRuleService;
import com.galsalor.zhihuianfang.networkservice.XdafUserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest extends BackendTest {

    @Before
    public void setUp() {
        JPushInterface.init(App.getInstance());
    }

    @Test
    public void theInterceptorsAddTheCommonParamsToFormAndJsonBodiesAndTheStoredTokenAsAuthorization() throws Exception {
        try (TestBackend.Capture capture = new TestBackend.Capture()) {
            // The client gets the capture URL with an app/ prefix, so calls are recorded under
            // paths such as /app/user/detail.
            NetworkClient client = new NetworkClient(capture.url() + "app/");
            String regId = App.getInstance().getRegId();
            assertTrue(regId.length() > 0);

            App.getInstance().setAccessToken("t-1");
            client.create(SettingRestServiceV2.class).getUserInfo("t-1").execute();
            // A form body arrives as key=value pairs joined by &. The call's own Token field comes
            // first, then exactly two added fields: MobileType 2 and MobileOpenid carrying the
            // registration id. The stored token is also sent as the Authorization header.
            List<String> form = Arrays.asList(capture.body.get("/app/user/detail").split("&"));
            assertEquals("Token=t-1", form.get(0));
            assertEquals(3, form.size());
            assertTrue(form.contains("MobileType=2") && form.contains("MobileOpenid=" + regId));
            assertEquals("t-1", capture.auth.get("/app/user/detail"));

            HashMap<String, Object> text = new HashMap<>();
            text.put("text", "hi");
            // A JSON body gets the common fields too, as a second JSON object written right after
            // the call's own, so the body starts with {"text":"hi"}{.
            client.rxCreate(XMService.class).transformVoice(text).blockingGet();
            String json = capture.body.get("/tts");
            assertTrue(json, json.startsWith("{\"text\":\"hi\"}{"));
            assertTrue(json, json.contains("\"MobileType\":2") && json.contains("\"MobileOpenid\":\"" + regId + "\""));

            // With an empty stored token, no Authorization header is recorded for the path at all.
            App.getInstance().setAccessToken("");
            client.create(SettingRestServiceV2.class).getUserInfo("").execute();
            assertNull(capture.auth.get("/app/user/detail"));
        }
    }

    @Test
    public void theStoredTokenOpensTheBackendThroughEachInstanceAndWithoutItTheCallIsRefused() throws Exception {
        // One sign-in opens both singletons, since both read the same token stored on App.
        String token = TestBackend.signIn(backend, "13900000001", "secret1");
        App.getInstance().setAccessToken(token);

        // Only the Authorization header carries the token here (no body), on BASE_URL.
        NetResponse<MyDistributionModel> mine = NetworkClient.getXdafInstance().create(XdafUserService.class).mydistribution().execute().body();
        assertEquals(200, mine.getCode());
        // The Token field, on APP_URL.
        UserInfoResp info = NetworkClient.getInstance().create(SettingRestServiceV2.class).getUserInfo(token).execute().body();
        assertEquals(200, info.getCode());
        assertEquals("13900000001", info.getUserInfo().getPhone());

        // With the token cleared, the backend still answers with a body that Retrofit parses, but
        // its code is 800, its message says the login expired and its data is null.
        App.getInstance().setAccessToken("");
        NetResponse<MyDistributionModel> refused = NetworkClient.getXdafInstance().create(XdafUserService.class).mydistribution().execute().body();
        assertEquals(800, refused.getCode());
        assertEquals("登录已过期，请重新登录", refused.getMsg());
        assertNull(refused.getData());
    }

    @Test
    public void theEnvelopeIsReadIntoTheResponseModel() throws Exception {
        App.getInstance().setAccessToken(TestBackend.signIn(backend, "13900000002", "secret2"));

        // The nested Data maps through the model's getters: FirstId 1, then a Second list holding
        // SecondId 11, then its Third list holding ThirdId 111.
        NetResponse<List<RuleModel>> rules = NetworkClient.getXdafInstance().create(XdafRuleService.class).rolelist(new HashMap<>()).execute().body();
        assertEquals(200, rules.getCode());
        assertEquals("操作成功", rules.getMsg());
        RuleModel first = rules.getData().get(0);
        assertEquals(Integer.valueOf(1), first.getFirstId());
        assertEquals(Integer.valueOf(11), first.getSecondList().get(0).getSecondId());
        assertEquals(Integer.valueOf(111), first.getSecondList().get(0).getThirdList().get(0).getThirdId());

        NetResponse<MyDistributionModel> mine = NetworkClient.getXdafInstance().create(XdafUserService.class).mydistribution().execute().body();
        // The invitation code reads as a number above 100000 and the withdrawal as a Double equal
        // to 0.
        assertTrue(mine.getData().getInvitationCode() > 100000);
        assertEquals(Double.valueOf(0), mine.getData().getWithdrawal());

        // A failure: its code and message, no data.
        NetResponse<AgentInfoResp> agent = NetworkClient.getXdafInstance().create(XdafUserService.class).agentinfo().execute().body();
        assertEquals(500, agent.getCode());
        assertEquals("暂无服务商信息", agent.getMsg());
        assertNull(agent.getData());
    }
}
