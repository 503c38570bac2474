package com.galsalor.zhihuianfang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.http.NetworkClient;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import com.sun.net.httpserver.HttpServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The backend stand-in for a test class: started on loopback and the app's base URLs pointed at it
 * (Configs' system property, read again by Configs.setup()). Call start() from @BeforeClass, so the
 * Application's own Configs.setup() reads the same address, and newClients() from @Before. A job
 * test waits for the backend's answers on the main looper (await) and reads the SMS codes it sends.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static Backend start() throws Exception {
        Backend backend = Backend.start();
        System.setProperty(Configs.SERVER_PROPERTY, backend.url());
        Configs.setup();
        return backend;
    }

    /** NetworkClient's instances keep the address they were first made with: they are made anew. */
    public static void newClients() {
        for (String f : new String[]{"baseRetrofitUtil", "appRetrofitUtil", "ysyRetrofitUtil", "xmRetrofitUtil", "xdafRetrofitUtil"}) {
            ReflectionHelpers.setStaticField(NetworkClient.class, f, null);
        }
    }

    public static void stop(Backend backend) {
        backend.stop();
        System.clearProperty(Configs.SERVER_PROPERTY);
    }

    /**
     * Registers an account as a user does (the SMS code read from the backend's console) and logs
     * it in; returns the token the backend issued.
     */
    public static String signIn(Backend backend, String phone, String password) throws Exception {
        return signIn(backend, phone, password, "app/user/registuser");
    }

    /** As signIn, through this register path (app/user/registuser, app/user/registdistributor). */
    public static String signIn(Backend backend, String phone, String password, String register) throws Exception {
        String code = code(phone, () -> post(backend, "app/user/sendverifycode", "Phone", phone));
        post(backend, register, "Phone", phone, "PassWord", password, "VerifyCode", code);
        return login(backend, phone, password);
    }

    /** The token the backend gives for this account and password, null if it refuses them. */
    public static String login(Backend backend, String phone, String password) throws Exception {
        JSONObject data = post(backend, "app/user/login", "UserName", phone, "PassWord", password).optJSONObject("Data");
        return data == null ? null : data.getString("Token");
    }

    /** Does what makes the backend send an SMS code to the phone, and reads the code off its console as the user does. */
    public static String code(String phone, Action action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                out.write(b);
            }
        }, true));
        Pattern sent = Pattern.compile("code for " + phone + " is (\\d+)");
        try {
            action.run();
            await(() -> sent.matcher(console.toString()).find());
        } finally {
            System.setOut(out);
        }
        Matcher code = sent.matcher(console.toString());
        code.find();
        return code.group(1);
    }

    public interface Action {
        void run() throws Exception;
    }

    /** Runs the main looper, with short real pauses for the backend's answers, until done holds (30 s at most: a loaded machine answers slowly). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (i == 1500) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20); // real time: Robolectric's clock stands still
        }
    }

    /** The first view under root that shows this text (a dialog's title, message or action, which have no id). */
    public static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            throw new AssertionError("no view shows " + text);
        }
        return found.get(0);
    }

    /** Starts the screen with the intent as the app would, and runs it to resumed. */
    public static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent.setClass(com.galsalor.zhihuianfang.App.getInstance(), screen)).setup().get();
    }

    /** Whether some view of the root shows this text (in part). */
    public static boolean showing(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Where a rule is about what the client sends: a loopback server that keeps the last request
     * to each path (its body, and its Authorization header) and answers {"Code":200}.
     */
    public static final class Capture implements AutoCloseable {
        public final Map<String, String> body = new ConcurrentHashMap<>();
        public final Map<String, String> auth = new ConcurrentHashMap<>();
        private final HttpServer server;

        public Capture() throws Exception {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ex -> {
                String path = ex.getRequestURI().getPath();
                body.put(path, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String a = ex.getRequestHeaders().getFirst("Authorization");
                if (a == null) {
                    auth.remove(path);
                } else {
                    auth.put(path, a);
                }
                byte[] answer = "{\"Code\":200,\"Msg\":\"ok\",\"Data\":null}".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, answer.length);
                ex.getResponseBody().write(answer);
                ex.close();
            });
            server.start();
        }

        public String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }

    /** Sets up what a job starts from as the server would hold it: posts the form (with the token, if any) to the path; returns Data. */
    public static Object call(Backend backend, String token, String path, String... kv) throws Exception {
        String[] all = java.util.Arrays.copyOf(kv, kv.length + 2);
        all[kv.length] = "Token";
        all[kv.length + 1] = token == null ? "" : token;
        JSONObject answer = post(backend, path, all);
        if (answer.getInt("Code") != 200) {
            throw new AssertionError(path + ": " + answer);
        }
        return answer.opt("Data");
    }

    private static JSONObject post(Backend backend, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(backend.url() + path).post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
