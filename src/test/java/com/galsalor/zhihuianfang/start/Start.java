package com.galsalor.zhihuianfang.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.WindowCallbackWrapper;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import com.galsalor.zhihuianfang.EventChannelManager;
import com.galsalor.zhihuianfang.MethodChannelPlugin;
import com.galsalor.zhihuianfang.TestApp;
import com.galsalor.zhihuianfang.common.Configs;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;
import org.json.JSONObject;

/**
 * The start: runs the app under Robolectric as Android would, with the backend stand-in. It starts
 * the backend, points the app at it (system property zhihuianfang.server), lets Robolectric create the
 * Application of the manifest, launches the manifest's MAIN/LAUNCHER activity and follows every
 * activity the app starts or finishes. The main looper runs in real time; the user's actions come as
 * lines on standard input: tap, type, back, show, shot, quit (README, "The start").
 */
public class Start {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false"); // as surefire's argLine
        Backend backend = Backend.start();
        System.out.println("backend: " + backend.url());
        System.setProperty(Configs.SERVER_PROPERTY, backend.url());
        Result result = new JUnitCore().run(Session.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The intent as another activity gets it: a copy through a Parcel, as the system hands it over (the same one if it cannot be parceled). */
    public static Intent parceled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } catch (RuntimeException e) {
            return intent;
        } finally {
            p.recycle();
        }
    }

    /**
     * The file behind a file: Uri or a FileProvider's content: Uri, where another app writes what the app asked for
     * (Robolectric's file descriptors need java.io opened to it, so the provider's file is written directly).
     */
    public static File fileOf(Context context, Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        android.content.ContentProvider p;
        try (android.content.ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri)) {
            p = client.getLocalContentProvider();
        }
        for (Class<?> c = p.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                for (Method m : field.getType().getDeclaredMethods()) {
                    if (m.getName().equals("getFileForUri")) {
                        field.setAccessible(true);
                        m.setAccessible(true);
                        return (File) m.invoke(field.get(p), uri);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no file behind " + uri);
    }

    /**
     * A finger on the link (ClickableSpan) whose words are these inside the text view: down and up on the middle of
     * the words, through the window as the screen hands them on, so the view's own movement method runs the link.
     * False when the text holds no such link.
     */
    public static boolean tapLink(TextView view, String words) {
        CharSequence text = view.getText();
        if (!(text instanceof android.text.Spanned) || view.getLayout() == null) {
            return false;
        }
        android.text.Spanned spanned = (android.text.Spanned) text;
        for (android.text.style.ClickableSpan link : spanned.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
            int start = spanned.getSpanStart(link), end = spanned.getSpanEnd(link);
            if (!words.contentEquals(text.subSequence(start, end))) {
                continue;
            }
            android.text.Layout layout = view.getLayout();
            int mid = (start + end) / 2, line = layout.getLineForOffset(mid); // the middle letter, between its edges
            float left = layout.getPrimaryHorizontal(mid);
            float right = layout.getLineForOffset(mid + 1) == line ? layout.getPrimaryHorizontal(mid + 1) : layout.getLineRight(line);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getTotalPaddingLeft() - view.getScrollX() + (left + right) / 2;
            float y = at[1] + view.getTotalPaddingTop() - view.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
            finger(view.getRootView(), x, y);
            return true;
        }
        return false;
    }

    /**
     * A finger put down and lifted on the view at a point given as fractions of its width and height (0.5, 0.5 its
     * middle), through the window as the screen hands it on: for a view that takes the finger itself, not a click.
     * The window is drawn first, as the phone has shown it before a finger reaches it.
     */
    public static void touch(View view, float x, float y) {
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        finger(root, at[0] + x * view.getWidth(), at[1] + y * view.getHeight());
    }

    /** Down and up at this point of the window. */
    private static void finger(View root, float x, float y) {
        long t0 = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The page's script calls the method of the object the WebView holds under that interface name (one string
     * argument, or none), as WebView does: on its JavaBridge thread, whatever the object's class's access. False
     * when the page has no such interface or method.
     */
    public static boolean javascript(WebView view, String name, String method, String argument) throws Throwable {
        Object target = shadowOf(view).getJavascriptInterface(name);
        for (Method m : target == null ? new Method[0] : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true); // WebView calls an interface of a class that is not public too
                Object[] args = m.getParameterCount() == 0 ? new Object[0] : new Object[]{argument};
                Throwable[] thrown = new Throwable[1];
                Thread bridge = new Thread(() -> {
                    try {
                        m.invoke(target, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        thrown[0] = e.getCause();
                    } catch (Throwable e) {
                        thrown[0] = e;
                    }
                }, "JavaBridge");
                bridge.start();
                bridge.join();
                if (thrown[0] != null) {
                    throw thrown[0];
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The window manager's part for the activity's requested orientation: a landscape request turns the phone's
     * screen to landscape (720x1280 becomes 1280x720), any other back to portrait (the phone held upright), and the
     * activity gets the configuration change, in onConfigurationChanged where its manifest entry handles it
     * (configChanges), else recreated. Returns the activity as it now shows.
     */
    public static Activity orient(Activity activity) {
        int asked = activity.getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        if (land == (RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            return activity;
        }
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        ActivityController<? extends Activity> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        return controller.get();
    }

    /** Android's activity manager for navigateUpTo: the start takes the parent's intent up (Robolectric has no task to go up in). */
    @Implements(value = ActivityClient.class, isInAndroidSdk = false)
    public static class UpNavigation {
        public static Intent up;

        @Implementation
        protected boolean navigateUpTo(IBinder token, Intent destIntent, String resolvedType, int resultCode, Intent resultData) {
            up = destIntent;
            return true;
        }
    }

    /** The session, inside Robolectric's sandbox; not a test (surefire skips nested classes). */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Start.UpNavigation.class)
    public static class Session {

        /** An activity on the back stack. */
        static final class Entry {
            ActivityController<? extends Activity> controller;
            Activity activity;
            Intent intent;
            int requestCode;
            Activity caller;
            boolean translucent;
            int state = RESUMED;
        }

        static final int RESUMED = 0;
        static final int PAUSED = 1;
        static final int STOPPED = 2;

        private final List<Entry> stack = new ArrayList<>();
        private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
        private Context app;
        private long clock;
        private int toasts;
        private long toastUntil;
        private Activity announced;
        private Activity focused;
        private View foreground;
        /** The system's part: the permission prompt shown, the outside intent awaiting a result, the services, pushes, pages. */
        private Intent asked;
        private Activity askedBy;
        private boolean prompted;
        private boolean overlayAsked;
        private Intent outside;
        private Activity outsideCaller;
        private final Map<String, Service> services = new HashMap<>();
        private final Set<Notification> notified = new HashSet<>();
        private android.service.notification.StatusBarNotification lastNotification;
        /** The notifications JPush's SDK posted, with its service and message, for onNotifyMessageOpened. */
        private final Map<Notification, Object[]> jpushPosted = new HashMap<>();
        private int pushes;
        private final Map<WebView, String> scripts = new HashMap<>();

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                    for (String line; (line = in.readLine()) != null; ) {
                        input.put(line);
                    }
                    input.put("quit");
                } catch (Exception ignored) {
                }
            }, "start-stdin");
            reader.setDaemon(true);
            reader.start();

            clock = System.nanoTime();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                System.out.println("the manifest names no MAIN/LAUNCHER activity");
                return;
            }
            System.out.println("application: " + app.getClass().getName());
            start(launch, -1);
            follow();
            settle();
            boolean prompt = System.console() != null;
            while (!stack.isEmpty()) {
                if (prompt) {
                    System.out.print("> ");
                    System.out.flush();
                }
                String line;
                while ((line = input.poll(30, TimeUnit.MILLISECONDS)) == null) {
                    pump(); // the app keeps running while the user reads the screen
                }
                line = line.trim();
                if (line.equals("quit")) {
                    return;
                }
                try {
                    command(line);
                } catch (Throwable t) {
                    report(t);
                }
                settle();
            }
            System.out.println("the app has no activity left");
        }

        private void command(String line) throws Throwable {
            String[] w = line.split("\\s+", 3);
            switch (w[0]) {
                case "tap":
                    tap(w.length > 1 ? w[1] : "");
                    break;
                case "type":
                    View v = find(w.length > 1 ? w[1] : "");
                    if (v instanceof EditText) {
                        String text = w.length > 2 ? w[2] : "";
                        v.requestFocus();
                        ((EditText) v).setText(text);
                        ((EditText) v).setSelection(((EditText) v).length());
                    } else if (v != null) {
                        System.out.println(w[1] + " is no text field (" + v.getClass().getSimpleName() + ")");
                    }
                    break;
                case "action":
                    action(w.length > 1 ? w[1] : "");
                    break;
                case "back":
                    List<View> ws = windows();
                    View root = ws.isEmpty() ? stack.get(stack.size() - 1).activity.getWindow().getDecorView() : ws.get(ws.size() - 1);
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "show":
                    show();
                    break;
                case "allow":
                case "deny":
                    answerPermission(w[0].equals("allow"));
                    break;
                case "result":
                    result(line.substring(6).trim());
                    break;
                case "page":
                    page(w.length > 1 ? w[1] : "", w.length > 2 ? w[2] : "");
                    break;
                case "push":
                    push(line.substring(4).trim());
                    break;
                case "notification":
                    openNotification();
                    break;
                case "pick":
                    pick(w.length > 1 ? w[1] : "", w.length > 2 ? w[2] : "");
                    break;
                case "swipe":
                    swipe(w.length > 1 ? w[1] : "", w.length > 2 ? w[2] : "");
                    break;
                case "hold":
                    hold(w.length > 1 ? w[1] : "");
                    break;
                case "touch":
                    touch(line.split("\\s+"));
                    break;
                case "dart":
                    dart(w.length > 1 ? w[1] : "", w.length > 2 ? w[2] : "{}");
                    break;
                case "shot":
                    shot(w.length > 1 ? line.substring(line.indexOf(w[1])) : "screen.png");
                    break;
                default:
                    if (!line.isEmpty()) {
                        System.out.println("commands: tap <view-id>[#n] or <text>, type <view-id> or <hint> <text>, action <view-id>, back, show, shot <file.png>,"
                                + " allow, deny, result <file>, page <interface>.<method> <argument>, push <json>, notification,"
                                + " pick <view-id> <item>, swipe <view-id> <down|up|left|right>, hold <view-id>, touch <view-id> <x> <y>, dart <method> <json>, quit");
                    }
            }
        }

        // ---- running the app: the main looper in real time, the activities it starts and finishes ----

        /** Runs until the app is quiet: no change of activity and no HTTP call under way for a moment. */
        private void settle() throws InterruptedException {
            long begin = System.nanoTime();
            long busy = begin;
            while (System.nanoTime() - busy < 300_000_000L && System.nanoTime() - begin < 20_000_000_000L) {
                if (pump() || networkBusy() || System.nanoTime() - begin < 2_000_000_000L && layoutPending()) {
                    busy = System.nanoTime();
                }
                Thread.sleep(20);
            }
        }

        /** One round: runs the main looper on to the real time passed, follows the activities. */
        private boolean pump() {
            long ms = (System.nanoTime() - clock) / 1_000_000L;
            clock += ms * 1_000_000L;
            try {
                shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
                boolean moving = false;
                for (View w : windows()) {
                    moving |= frame(w);
                }
                return follow() | moving;
            } catch (Throwable t) {
                report(t);
            }
            return follow();
        }

        /** A frame as Android draws it: each shown view's running scroll (a pager turning to a tab's page) moves on. */
        private static boolean frame(View v) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            int x = v.getScrollX();
            int y = v.getScrollY();
            v.computeScroll();
            boolean moved = x != v.getScrollX() || y != v.getScrollY();
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                moved |= frame(((ViewGroup) v).getChildAt(i));
            }
            return moved;
        }

        /** A shown window not laid out yet (a page switched in by a bottom tab, a list filled). */
        private boolean layoutPending() {
            for (View w : windows()) {
                if (w.isLayoutRequested()) {
                    return true;
                }
            }
            return false;
        }

        /** A thread inside an HTTP call (OkHttp) or inside the backend stand-in. */
        private static boolean networkBusy() {
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                Thread.State s = e.getKey().getState();
                if (s != Thread.State.RUNNABLE && s != Thread.State.BLOCKED) {
                    continue;
                }
                for (StackTraceElement f : e.getValue()) {
                    if (f.getClassName().startsWith("okhttp3.") || f.getClassName().startsWith("backend.")) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** Takes up the activities started and finished since the last round; reports what the user sees change. */
        private boolean follow() {
            boolean changed = false;
            try {
                ShadowActivity.IntentForResult next;
                Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
                while ((next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null) {
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, in the other list
                    start(next.intent, next.requestCode);
                    changed = true;
                }
                changed |= services();
                if (UpNavigation.up != null) {
                    Intent up = UpNavigation.up;
                    UpNavigation.up = null;
                    navigateUp(up);
                    changed = true;
                }
                for (int i = 0; i < stack.size(); ) {
                    if (stack.get(i).activity.isFinishing()) {
                        finish(i);
                        changed = true;
                    } else {
                        i++;
                    }
                }
                int before = app.getResources().getConfiguration().orientation;
                if (top() != null && top().state == RESUMED && !top().translucent) { // the top full screen's requested orientation
                    top().activity = orient(top().activity);
                }
                if (before != app.getResources().getConfiguration().orientation) {
                    android.util.DisplayMetrics d = app.getResources().getDisplayMetrics();
                    System.out.println("display: " + (before == Configuration.ORIENTATION_LANDSCAPE ? "portrait" : "landscape")
                            + " (" + d.widthPixels + "x" + d.heightPixels + ")");
                    changed = true;
                }
                if (top() == null || top().activity != focused) { // the window manager's focus: the top activity's window, not one it covers
                    for (Entry e : stack) {
                        if (e.activity == focused) {
                            e.controller.windowFocusChanged(false);
                        }
                    }
                    focused = top() == null ? null : top().activity;
                    if (focused != null) {
                        top().controller.windowFocusChanged(true);
                    }
                }
            } catch (Throwable t) {
                report(t);
            }
            Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
            if (changed || top != announced) { // the task the activity manager lists: its base and top activity
                List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
                if (top != null) {
                    android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
                    task.baseActivity = stack.get(0).activity.getComponentName();
                    task.topActivity = top.getComponentName();
                    task.numActivities = stack.size();
                    tasks.add(task);
                }
                shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
            }
            if (top != announced && top != null) {
                System.out.println("screen: " + top.getClass().getName());
            }
            announced = top;
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
                toastUntil = System.nanoTime() + (shown.get(toasts).getDuration() == Toast.LENGTH_LONG ? 3500 : 2000) * 1_000_000L;
            }
            if (asked != null && !prompted) {
                prompted = true;
                System.out.println("permission: " + String.join(" ", asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (allow or deny)");
            }
            if (top != null) {
                notifications();
                scripts();
                locate();
            }
            if (top != null) {
                List<View> ws = windows();
                View fg = ws.isEmpty() ? null : ws.get(ws.size() - 1);
                if (fg != foreground && fg != null && fg != top.getWindow().peekDecorView()) {
                    System.out.println("window: " + windowName(fg));
                }
                foreground = fg;
            }
            return changed;
        }

        /** Starts an activity as Android does, honouring the launch flags and launch modes the app uses. */
        private void start(Intent intent, int requestCode) {
            ComponentName cn = intent.getComponent();
            if (cn == null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
                cn = ri == null || !app.getPackageName().equals(ri.activityInfo.packageName) ? null
                        : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
            if (cn == null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                prompt(intent); // the system's permission prompt
                return;
            }
            if (cn == null && android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
                overlayAsked = true; // the system's settings page for drawing over other apps
                System.out.println("permission: draw over other apps (allow or deny)");
                return;
            }
            if (cn == null) { // another app's screen: the gallery, the camera, a browser...
                Object output = intent.getExtras() == null ? null : intent.getExtras().get(MediaStore.EXTRA_OUTPUT);
                System.out.println("intent: " + intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData())
                        + (intent.getType() == null ? "" : " " + intent.getType()) + (output == null ? "" : " output " + output)
                        + (requestCode >= 0 ? " (answer with result <file>)" : ""));
                if (requestCode >= 0 && top() != null) {
                    outside = intent;
                    outsideCaller = top().activity;
                }
                return;
            }
            int mode = ActivityInfo.LAUNCH_MULTIPLE;
            try {
                mode = app.getPackageManager().getActivityInfo(cn, 0).launchMode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            Entry caller = top();
            int flags = intent.getFlags();
            boolean clearTask = (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
            boolean reuse = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || mode == ActivityInfo.LAUNCH_SINGLE_TASK;
            int existing = -1;
            for (int i = 0; i < stack.size() && !clearTask; i++) {
                if (stack.get(i).activity.getClass().getName().equals(cn.getClassName())) {
                    existing = i;
                }
            }
            if (existing >= 0 && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
                if (caller != null) {
                    pause(caller);
                }
                while (stack.size() > existing + (reuse ? 1 : 0)) {
                    destroy(stack.remove(stack.size() - 1));
                }
            }
            Entry top = top();
            if (top != null && reuse && top.activity.getClass().getName().equals(cn.getClassName())) {
                if (top.state == STOPPED) {
                    top.controller.restart();
                    top.state = PAUSED;
                }
                pause(top);
                top.controller.newIntent(intent);
                resume(top);
                return;
            }
            Entry e = new Entry();
            e.intent = intent;
            e.requestCode = requestCode;
            e.caller = caller == null ? null : caller.activity;
            if (top != null) {
                pause(top);
            }
            try {
                Class<? extends Activity> type = Class.forName(cn.getClassName(), false, getClass().getClassLoader()).asSubclass(Activity.class);
                e.controller = Robolectric.buildActivity(type, parceled(intent));
                e.activity = e.controller.get();
                shadowOf(e.activity).setIsTaskRoot(stack.isEmpty() || clearTask);
                e.controller.setup();
            } catch (Throwable t) {
                System.out.println(cn.getClassName() + " crashed on start:");
                report(t);
                if (top != null) {
                    resume(top);
                }
                return;
            }
            TypedArray a = e.activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
            e.translucent = a.getBoolean(0, false) || a.getBoolean(1, false);
            a.recycle();
            if (clearTask) {
                while (!stack.isEmpty()) {
                    destroy(stack.remove(stack.size() - 1));
                }
            } else if (!e.translucent) {
                stack.forEach(Session::stop); // covered: no longer visible
            }
            stack.add(e);
        }

        /** A finished activity goes; when it was on top, the one below comes back and gets its result. */
        private void finish(int i) {
            Entry e = stack.remove(i);
            pause(e);
            Entry below = i == stack.size() ? top() : null;
            if (below != null && below.state == STOPPED) {
                below.controller.restart();
                below.state = PAUSED;
            }
            if (e.requestCode >= 0 && e.caller != null && !e.caller.isDestroyed()) {
                ShadowActivity s = shadowOf(e.activity);
                shadowOf(e.caller).receiveResult(e.intent, s.getResultCode(), s.getResultIntent() == null ? null : parceled(s.getResultIntent()));
            }
            if (below != null) {
                resume(below);
            }
            destroy(e);
        }

        private Entry top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        private static void pause(Entry e) {
            if (e.state == RESUMED) {
                e.controller.pause();
                e.state = PAUSED;
            }
        }

        private static void stop(Entry e) {
            pause(e);
            if (e.state == PAUSED) {
                e.controller.stop();
                e.state = STOPPED;
            }
        }

        private static void resume(Entry e) {
            if (e.state == STOPPED) {
                e.controller.restart();
            }
            if (e.state != RESUMED) {
                e.controller.resume().topActivityResumed(true);
                e.state = RESUMED;
            }
        }

        private static void destroy(Entry e) {
            stop(e);
            e.controller.destroy();
        }

        // ---- the system's and the other apps' part ----

        /** The system's prompt for the permissions an activity asks for; none when it holds them all (the system answers at once). */
        private void prompt(Intent request) {
            asked = request;
            askedBy = top().activity;
            prompted = false;
            for (String name : request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
                if (app.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                    return; // follow() shows it
                }
            }
            answerPermission(true);
        }

        /**
         * The user's answer to the system's permission prompt, as the system delivers it: a result of the prompt's
         * request, which the activity's own dispatch hands to whoever asked (the activity, or a fragment through it).
         */
        private void answerPermission(boolean allow) {
            if (overlayAsked) {
                overlayAsked = false;
                org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(allow);
                return;
            }
            if (asked == null || askedBy == null) {
                System.out.println("no permission is asked for");
                return;
            }
            String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            if (allow) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            Intent request = asked;
            Activity a = askedBy;
            asked = null;
            askedBy = null;
            if (!a.isDestroyed()) {
                shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            }
        }

        /** The gallery's or camera's answer to the last outside intent started for a result: this file. */
        private void result(String file) throws Exception {
            if (outside == null || outsideCaller.isDestroyed()) {
                System.out.println("no outside screen waits for a result");
                return;
            }
            File f = new File(file).getAbsoluteFile();
            if (!f.isFile()) {
                System.out.println("no file " + f);
                return;
            }
            Intent asked = outside;
            outside = null;
            Intent data = new Intent();
            Object output = asked.getExtras() == null ? null : asked.getExtras().get(MediaStore.EXTRA_OUTPUT);
            if (output instanceof Uri) { // the camera writes its picture where the app said
                try (InputStream in = new FileInputStream(f); OutputStream out = new FileOutputStream(fileOf(app, (Uri) output))) {
                    in.transferTo(out);
                }
                data.setData((Uri) output);
            } else { // the gallery answers the picked file
                data.setData(Uri.fromFile(f));
            }
            shadowOf(outsideCaller).receiveResult(asked, Activity.RESULT_OK, data);
        }

        /** Services the app started or stopped since the last round: created, started, destroyed as Android does. */
        private boolean services() throws Exception {
            boolean changed = false;
            Intent si;
            while ((si = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = si.getComponent() == null ? null : si.getComponent().getClassName();
                if (name == null || !name.startsWith(app.getPackageName())) {
                    continue;
                }
                Service s = services.get(name);
                if (s == null) {
                    s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), si).create().get();
                    services.put(name, s);
                }
                s.onStartCommand(si, 0, services.size());
                changed = true;
            }
            for (Map.Entry<String, Service> e : new ArrayList<>(services.entrySet())) {
                if (shadowOf(e.getValue()).isStoppedBySelf() || shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
                    services.remove(e.getKey());
                    e.getValue().onDestroy();
                    changed = true;
                }
            }
            return changed;
        }

        /** A push as JPush's SDK delivers it to the manifest's JPush service: a notification when it has "alert", else a custom message. */
        private void push(String json) throws Exception {
            JSONObject p = new JSONObject(json);
            JPushMessageService service = null;
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
            for (ServiceInfo si : pi.services) {
                Class<?> c = Class.forName(si.name);
                if (JPushMessageService.class.isAssignableFrom(c)) {
                    service = Robolectric.buildService(c.asSubclass(JPushMessageService.class)).create().get();
                }
            }
            if (service == null) {
                System.out.println("the manifest has no JPush service");
                return;
            }
            JSONObject extras = p.optJSONObject("extras");
            String id = String.valueOf(System.currentTimeMillis());
            if (p.has("alert")) {
                NotificationMessage m = new NotificationMessage();
                m.msgId = id;
                m.notificationId = ++pushes;
                m.notificationTitle = p.optString("title", "");
                m.notificationContent = p.getString("alert");
                m.notificationExtras = extras == null ? "{}" : extras.toString();
                m.inAppExtras = m.notificationExtras;
                // the SDK posts it in the tray under its notificationId (the app may cancel it), then tells the app
                Notification n = new Notification.Builder(app, "jpush").setContentTitle(m.notificationTitle)
                        .setContentText(m.notificationContent).setSmallIcon(app.getApplicationInfo().icon).setAutoCancel(true).build();
                jpushPosted.put(n, new Object[]{service, m});
                ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(m.notificationId, n);
                notifications();
                service.onNotifyMessageArrived(app, m);
            } else {
                CustomMessage m = new CustomMessage();
                m.messageId = id;
                m.title = p.optString("title", null);
                m.message = p.optString("message", null);
                m.extra = extras == null ? null : extras.toString();
                service.onMessage(app, m);
            }
        }

        /** The phone's location service answers each new listener with where the phone is. */
        private void locate() {
            android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            for (android.location.LocationListener l : shadowOf(lm).getLocationUpdateListeners()) {
                if (located.add(l)) {
                    l.onLocationChanged(TestApp.here());
                }
            }
        }

        private final Set<Object> located = new HashSet<>();

        /** Notifications posted (or posted anew under the same id) since the last round. */
        private void notifications() {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (android.service.notification.StatusBarNotification s : nm.getActiveNotifications()) {
                Notification n = s.getNotification();
                if (notified.add(n)) {
                    lastNotification = s;
                    System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " "
                            + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
        }

        /**
         * Taps the last notification while it is in the tray, as the system does: an auto-cancel one goes, then its
         * content intent is sent, or for one JPush posted, the SDK calls the app's onNotifyMessageOpened.
         */
        private void openNotification() throws Exception {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            android.service.notification.StatusBarNotification s = lastNotification;
            boolean shown = false;
            for (android.service.notification.StatusBarNotification a : nm.getActiveNotifications()) {
                shown |= s != null && a.getNotification() == s.getNotification();
            }
            if (!shown) {
                System.out.println(s == null ? "no notification to tap" : "the last notification is gone (the app cancelled it)");
                return;
            }
            Notification n = s.getNotification();
            System.out.println("tapped: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                nm.cancel(s.getTag(), s.getId());
            }
            Object[] jp = jpushPosted.get(n);
            if (jp != null) {
                ((JPushMessageService) jp[0]).onNotifyMessageOpened(app, (NotificationMessage) jp[1]);
            } else if (n.contentIntent != null) {
                n.contentIntent.send();
            }
        }

        /** The JavaScript the app sent each shown web page since the last round. */
        private void scripts() {
            for (View w : windows()) {
                for (WebView wv : webViews(w, new ArrayList<>())) {
                    ShadowWebView sw = shadowOf(wv);
                    String js = sw.getLastEvaluatedJavascript();
                    String url = sw.getLastLoadedUrl();
                    String sent = js != null ? js : url != null && url.startsWith("javascript:") ? url : null;
                    if (sent != null && !sent.equals(scripts.get(wv))) {
                        System.out.println("js: " + sent.replaceFirst("^javascript:", ""));
                    }
                    scripts.put(wv, sent);
                }
            }
        }

        private static List<WebView> webViews(View v, List<WebView> out) {
            if (v instanceof WebView) {
                out.add((WebView) v);
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    webViews(((ViewGroup) v).getChildAt(i), out);
                }
            }
            return out;
        }

        /** The shown page calls a method of the object the app registered under that interface name, as WebView does. */
        private void page(String call, String argument) throws Throwable {
            int dot = call.indexOf('.');
            WebView page = null;
            for (View w : windows()) {
                for (WebView wv : webViews(w, new ArrayList<>())) {
                    if (dot > 0 && wv.isShown() && shadowOf(wv).getJavascriptInterface(call.substring(0, dot)) != null) {
                        page = wv;
                    }
                }
            }
            if (page == null) {
                System.out.println("no shown page has the interface " + (dot > 0 ? call.substring(0, dot) : call));
            } else if (!javascript(page, call.substring(0, dot), call.substring(dot + 1), argument)) {
                System.out.println(shadowOf(page).getJavascriptInterface(call.substring(0, dot)).getClass().getSimpleName()
                        + " has no JavaScript method " + call.substring(dot + 1));
            }
        }

        /** A call from the shown Flutter page's Dart side (no Dart runs here) on the app's method channel; its answer and what the app's event channel sends are printed. */
        private void dart(String method, String json) throws Exception {
            Activity a = top() == null ? null : top().activity;
            if (!(a instanceof FlutterBoostActivity)) {
                System.out.println("no Flutter page is shown");
                return;
            }
            DartExecutor dart = ((FlutterBoostActivity) a).getFlutterEngine().getDartExecutor();
            dart.listen(EventChannelManager.EventChannelName, null, new EventChannel.EventSink() {
                public void success(Object event) { System.out.println("dart event: " + event); }
                public void error(String code, String message, Object details) { System.out.println("dart event error: " + code + " " + message); }
                public void endOfStream() { }
            });
            JSONObject o = new JSONObject(json);
            Map<String, Object> args = new HashMap<>();
            for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                String key = k.next();
                args.put(key, o.isNull(key) ? null : o.get(key));
            }
            dart.callMethod(MethodChannelPlugin.MethodChannelName, new MethodCall(method, args), new MethodChannel.Result() {
                public void success(Object result) { System.out.println("dart: " + method + " -> " + result); }
                public void error(String code, String message, Object details) { System.out.println("dart: " + method + " error " + code + " " + message); }
                public void notImplemented() { System.out.println("dart: " + method + " not implemented"); }
            });
        }

        /** navigateUpTo as Android does it: back to the parent on the stack (the screens above it finish), else the parent anew. */
        private void navigateUp(Intent up) {
            int parent = -1;
            for (int i = 0; i < stack.size() - 1; i++) {
                if (stack.get(i).activity.getClass().getName().equals(up.getComponent().getClassName())) {
                    parent = i;
                }
            }
            if (parent < 0) {
                top().activity.finish();
                start(up, -1);
                return;
            }
            for (int i = stack.size() - 1; i > parent; i--) {
                stack.get(i).activity.finish();
            }
        }

        /** Turns a wheel, picker or NumberPicker to the item with this text, or to this index. */
        private void pick(String id, String item) throws Exception {
            View v = find(id);
            if (v == null) {
                return;
            }
            if (!(v instanceof NumberPicker)) {
                System.out.println(id + " is no wheel (" + v.getClass().getSimpleName() + ")");
                return;
            }
            NumberPicker np = (NumberPicker) v;
            List<String> items = new ArrayList<>();
            for (int i = np.getMinValue(); i <= np.getMaxValue(); i++) {
                items.add(np.getDisplayedValues() != null ? np.getDisplayedValues()[i - np.getMinValue()] : String.valueOf(i));
            }
            int index = items.indexOf(item);
            if (index < 0 && item.matches("\\d+")) {
                index = Integer.parseInt(item);
            }
            if (index < 0 || index >= items.size()) {
                System.out.println(id + " has no item " + item + " (items: " + items + ")");
                return;
            }
            int old = np.getValue(); // as a fling ends on the item: the value, then the picker's listener
            np.setValue(np.getMinValue() + index);
            Object l = ReflectionHelpers.getField(np, "mOnValueChangeListener");
            if (l != null && old != np.getValue()) {
                ((NumberPicker.OnValueChangeListener) l).onValueChange(np, old, np.getValue());
            }
            System.out.println(id + ": " + items.get(index));
        }

        /** Drags a finger across the view: down pulls from its top to its bottom (pull to refresh). */
        private void swipe(String id, String way) {
            View v = find(id);
            if (v == null) {
                return;
            }
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f, dx = 0, dy = 0;
            switch (way) {
                case "down": dy = v.getHeight() * 0.8f; cy = v.getHeight() * 0.1f; break;
                case "up": dy = -v.getHeight() * 0.8f; cy = v.getHeight() * 0.9f; break;
                case "left": dx = -v.getWidth() * 0.8f; cx = v.getWidth() * 0.9f; break;
                case "right": dx = v.getWidth() * 0.8f; cx = v.getWidth() * 0.1f; break;
                default:
                    System.out.println("swipe " + id + " down, up, left or right");
                    return;
            }
            View root = v.getRootView();
            float x = at[0] + cx, y = at[1] + cy;
            long t0 = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
                shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            }
            root.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
            System.out.println("swipe: " + id + " " + way);
        }

        /** A finger down and up on the view at x, y: fractions of its width and height (its middle when not given). */
        private void touch(String[] w) {
            View v = find(w.length > 1 ? w[1] : "");
            if (v == null) {
                return;
            }
            float x = w.length > 2 ? Float.parseFloat(w[2]) : 0.5f, y = w.length > 3 ? Float.parseFloat(w[3]) : 0.5f;
            Start.touch(v, x, y);
            System.out.println("touch: " + w[1] + " " + x + " " + y);
        }

        /** A long press: a finger held on the middle of the view for a second. */
        private void hold(String id) {
            View v = find(id);
            if (v == null) {
                return;
            }
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
            long t0 = SystemClock.uptimeMillis();
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            System.out.println("hold: " + id);
        }

        // ---- what the user sees: the windows of the top activity (and those below a translucent one) ----

        private List<View> windows() {
            List<Activity> visible = new ArrayList<>();
            for (int i = stack.size() - 1; i >= 0; i--) {
                visible.add(0, stack.get(i).activity);
                if (!stack.get(i).translucent) {
                    break;
                }
            }
            List<View> out = new ArrayList<>();
            for (Activity a : visible) {
                View decor = a.getWindow().peekDecorView();
                if (decor != null) {
                    out.add(decor);
                }
            }
            WindowManagerGlobal g = WindowManagerGlobal.getInstance();
            for (String name : g.getViewRootNames()) {
                View root = g.getRootView(name);
                if (root == null || !root.isShown() || out.contains(root)) {
                    continue;
                }
                Activity owner = owner(root.getContext());
                if (owner == null || visible.contains(owner)) {
                    out.add(root);
                }
            }
            return out;
        }

        private Activity owner(Context c) {
            for (Entry e : stack) {
                if (e.activity.getWindow().peekDecorView() != null && e.activity.getWindow().peekDecorView().getContext() == c) {
                    return e.activity;
                }
            }
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) {
                    return (Activity) c;
                }
                c = ((ContextWrapper) c).getBaseContext();
            }
            return null;
        }

        /** The activity, dialog or popup window that a window's root view belongs to. */
        private String windowName(View root) {
            Object owner = root;
            Activity a = owner(root.getContext());
            if (a != null && a.getWindow().peekDecorView() == root) {
                owner = a;
            } else {
                try {
                    owner = ((android.view.Window) ReflectionHelpers.getField(root, "mWindow")).getCallback();
                    while (owner instanceof WindowCallbackWrapper) {
                        owner = ((WindowCallbackWrapper) owner).getWrapped();
                    }
                } catch (RuntimeException notDecor) {
                    try {
                        owner = ReflectionHelpers.getField(root, "this$0");
                    } catch (RuntimeException notPopup) {
                        // another kind of window: its root view's class
                    }
                }
            }
            String name = owner.getClass().getName();
            return name.substring(name.lastIndexOf('.') + 1);
        }

        /**
         * On screen as a person sees it: shown, and at each level inside the parent's visible area (a pager's current
         * page, not its neighbours), except above or below in a parent the user can scroll up and down to it.
         */
        private static boolean onScreen(View v) {
            if (!v.isShown()) {
                return false;
            }
            RectF r = new RectF(0, 0, v.getWidth(), v.getHeight());
            for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
                View p = (View) c.getParent();
                r.offset(c.getX() - p.getScrollX(), c.getY() - p.getScrollY());
                boolean scrolls = p.canScrollVertically(1) || p.canScrollVertically(-1);
                if (!r.intersect(0, scrolls ? r.top : 0, p.getWidth(), scrolls ? r.bottom : p.getHeight()) || r.isEmpty()) {
                    return false;
                }
                if (scrolls && (r.bottom <= 0 || r.top >= p.getHeight())) {
                    r.set(r.left, 0, r.right, p.getHeight()); // scrolled to: within the list's area
                }
            }
            return true;
        }

        private static String idName(View v) {
            if (v.getId() == View.NO_ID) {
                return null;
            }
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** Every view on screen, foreground window first, each with its id as show prints it (name or name#n). */
        private Map<String, View> views(Set<View> on) {
            Map<String, View> ids = new HashMap<>();
            List<View> ws = windows();
            for (int i = ws.size() - 1; i >= 0; i--) {
                collect(ws.get(i), on, ids);
            }
            return ids;
        }

        private void collect(View v, Set<View> on, Map<String, View> ids) {
            if (!v.isShown()) {
                return;
            }
            String name = idName(v);
            if (onScreen(v)) {
                on.add(v);
                String key = name;
                for (int n = 2; name != null && ids.containsKey(key); n++) {
                    key = name + "#" + n;
                }
                if (name != null) {
                    ids.put(key, v);
                }
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i), on, ids);
                }
            }
        }

        /** A view by the id show prints, else (a dialog's action, a field the code makes, have none) by the text or hint it shows. */
        private View find(String id) {
            Set<View> on = new java.util.LinkedHashSet<>(); // the top window first, so a text tap hits the dialog over the screen
            View v = views(on).get(id);
            for (View t : on) {
                if (v == null && t instanceof TextView && id.equals(((TextView) t).getText().toString())) {
                    v = t;
                }
            }
            for (View t : on) {
                if (v == null && t instanceof EditText && id.equals(String.valueOf(((EditText) t).getHint()))) {
                    v = t;
                }
            }
            if (v == null) { // shown but of no size (a layout that gives it none): still reachable by its id
                List<View> ws = windows();
                for (int i = ws.size() - 1; i >= 0 && v == null; i--) {
                    v = shownById(ws.get(i), id);
                }
                if (v != null) {
                    System.out.println("(" + id + " has no size on screen)");
                }
            }
            if (v == null) {
                System.out.println("no view " + id + " on screen");
            }
            return v;
        }

        private static View shownById(View v, String id) {
            if (!v.isShown() || (v.getWidth() > 0 && v.getHeight() > 0 && !onScreen(v))) {
                return null;
            }
            if (id.equals(idName(v))) {
                return v;
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownById(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
            return null;
        }

        /** The keyboard's action key on the field, as the keyboard shows it for the field (search, done, send, go, next). */
        private void action(String id) {
            View v = find(id);
            if (!(v instanceof EditText)) {
                System.out.println(v == null ? "" : id + " is no text field (" + v.getClass().getSimpleName() + ")");
                return;
            }
            v.requestFocus();
            android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
            v.onCreateInputConnection(info); // what the field tells the keyboard
            if ((info.imeOptions & android.view.inputmethod.EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                System.out.println(id + " has no action key (Enter starts a new line)");
                return;
            }
            int code = info.actionLabel != null ? info.actionId : info.imeOptions & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
            String[] names = {"enter", "none", "go", "search", "send", "next", "done", "previous"};
            System.out.println("action: " + id + " " + (code >= 0 && code < names.length ? names[code] : String.valueOf(code)));
            ((EditText) v).onEditorAction(code);
        }

        /**
         * A tap reaches the view, or the first clickable view or list row around it; else the link with these words in a
         * shown text. The top window takes the finger first (a modal dialog over a screen with the same words): its views,
         * then its links, before the windows under it.
         */
        private void tap(String id) {
            Set<View> on = new java.util.LinkedHashSet<>();
            View byId = views(on).get(id);
            List<View> ws = windows();
            for (int i = ws.size() - 1; i >= 0; i--) {
                View w = ws.get(i);
                boolean named = byId != null && byId.getRootView() == w;
                for (View t : on) {
                    named |= t.getRootView() == w && t instanceof TextView && id.contentEquals(((TextView) t).getText());
                }
                if (named) {
                    break;
                }
                for (View t : on) {
                    if (t.getRootView() == w && t instanceof TextView && tapLink((TextView) t, id)) {
                        return;
                    }
                }
            }
            View v = find(id);
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) c.getParent();
                    int pos = list.getPositionForView(c);
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                    return;
                }
                if (c.isClickable() || c.hasOnClickListeners()) {
                    if (!c.isEnabled()) {
                        System.out.println(id + " is disabled");
                    } else { // pressed while its click runs, as under a finger
                        c.setPressed(true);
                        c.performClick();
                        c.setPressed(false);
                    }
                    return;
                }
            }
            if (v != null) {
                System.out.println(id + " takes no tap (a finger on a point of it: touch " + id + " <x> <y>)");
            }
        }

        private void show() {
            Set<View> on = new HashSet<>();
            Map<String, View> ids = views(on);
            Map<View, String> names = new HashMap<>();
            ids.forEach((k, v) -> names.put(v, k));
            List<View> ws = windows();
            System.out.println("screen: " + stack.get(stack.size() - 1).activity.getClass().getName());
            for (int i = ws.size() - 1; i >= 0; i--) {
                View root = ws.get(i);
                System.out.println("[" + windowName(root) + "]");
                View content = root.findViewById(android.R.id.content);
                print(content == null ? root : content, content == null ? 1 : 0, on, names);
            }
            if (toasts > 0 && System.nanoTime() < toastUntil) {
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
        }

        private void print(View v, int depth, Set<View> on, Map<View, String> names) {
            String text = null;
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                text = t.getText().length() > 0 || t.getHint() == null ? quote(t.getText()) : "hint " + quote(t.getHint());
                if (v instanceof CompoundButton) {
                    text += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
                }
            } else if (v instanceof ImageView && v.getContentDescription() != null) {
                text = "desc " + quote(v.getContentDescription());
            }
            boolean shown = depth > 0 && on.contains(v) && (names.containsKey(v) || (text != null && !text.equals("\"\"")));
            if (shown) {
                System.out.println("  ".repeat(depth) + (names.containsKey(v) ? names.get(v) : "-") + " "
                        + v.getClass().getSimpleName() + (text == null ? "" : " " + text) + (v.isEnabled() ? "" : " (disabled)"));
            }
            if (v instanceof ViewGroup && v.isShown()) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    print(((ViewGroup) v).getChildAt(i), shown || depth == 0 ? depth + 1 : depth, on, names);
                }
            }
        }

        /** Prints an exception the app threw, down to where the start called in. */
        private static void report(Throwable t) {
            for (Throwable c = t; c != null; c = c.getCause()) {
                StackTraceElement[] st = c.getStackTrace();
                int n = 0;
                while (n < st.length && !st[n].getClassName().startsWith(Start.class.getName())) {
                    n++;
                }
                c.setStackTrace(Arrays.copyOf(st, n == 0 ? st.length : n));
            }
            t.printStackTrace(System.out);
        }

        private static String quote(CharSequence s) {
            String t = String.valueOf(s).replace("\n", "\\n");
            return "\"" + (t.length() > 80 ? t.substring(0, 77) + "..." : t) + "\"";
        }

        /** A NATIVE-graphics picture of the screen: the activity's window and those shown over it. */
        private void shot(String file) throws Exception {
            List<View> ws = windows();
            View base = ws.get(0);
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Rect screen = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            Rect at = new Rect();
            for (View w : ws) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                if (w != base && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                // where the window manager puts the window: its gravity and offsets on the screen
                if (w != base) {
                    Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), screen, lp.x, lp.y, at);
                }
                canvas.save();
                canvas.translate(at.left, at.top);
                w.jumpDrawablesToCurrentState(); // the state a running transition ends in
                w.draw(canvas);
                canvas.restore();
            }
            File f = new File(file).getAbsoluteFile();
            f.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("shot: " + f + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
        }
    }
}
