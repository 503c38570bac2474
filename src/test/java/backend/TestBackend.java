package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in for the job tests: one server for the sandbox, the app pointed at it before
 * it starts; accounts registered and signed in as any client of the server does; the SMS code it
 * sent to a phone; and waiting on the main looper for its answers.
 */
public final class TestBackend {
    private static Backend backend;

    /** Starts the server once and points the app at it; call before the app starts (@BeforeClass). */
    public static synchronized void serve() throws IOException {
        if (backend == null) {
            backend = Backend.start();
        }
        System.setProperty("zhihuianfang.server", backend.url()); // common.Configs.SERVER_PROPERTY
    }

    /** The code the server last sent to the phone, null if none is pending. */
    public static String code(String phone) {
        synchronized (backend.store) {
            return backend.store.codes.get(phone);
        }
    }

    /** Registers a terminal user with the SMS code the server sends. */
    public static void account(String phone, String password) throws IOException {
        account(phone, password, "app/user/registuser");
    }

    /** Registers an account through this register path (app/user/registuser, app/user/registdistributor). */
    public static void account(String phone, String password, String register) throws IOException {
        post("app/user/sendverifycode", "Phone=" + phone);
        post(register, "Phone=" + phone + "&PassWord=" + password + "&VerifyCode=" + code(phone) + "&CompanyName=" + phone);
    }

    /** The token the server gives for this account and password, null if it refuses them. */
    public static String login(String phone, String password) throws IOException {
        Matcher m = Pattern.compile("\"Token\":\"([^\"]+)\"").matcher(post("app/app/newlogin", "UserName=" + phone + "&PassWord=" + password));
        return m.find() ? m.group(1) : null;
    }

    /** Whether the server still holds a session for this token. */
    public static boolean signedIn(String token) {
        synchronized (backend.store) {
            return backend.store.userByToken(token) != null;
        }
    }

    private static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper, with short real pauses for the server's answers, until done holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", i < 500);
            Thread.sleep(20); // real time: Robolectric's clock stands still
        }
    }

    /** The first view under root that shows this text (a dialog's title, message or action, which have no id). */
    public static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no view shows " + text, !found.isEmpty());
        return found.get(0);
    }
}
