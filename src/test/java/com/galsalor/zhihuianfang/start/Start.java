package com.galsalor.zhihuianfang.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.Backend;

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
        System.setProperty("zhihuianfang.server", backend.url()); // common.Configs.SERVER_PROPERTY
        Result result = new JUnitCore().run(Session.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The session, inside Robolectric's sandbox; not a test (surefire skips nested classes). */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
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
        private View foreground;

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

        private void command(String line) throws Exception {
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
                case "back":
                    List<View> ws = windows();
                    View root = ws.isEmpty() ? stack.get(stack.size() - 1).activity.getWindow().getDecorView() : ws.get(ws.size() - 1);
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "show":
                    show();
                    break;
                case "shot":
                    shot(w.length > 1 ? line.substring(line.indexOf(w[1])) : "screen.png");
                    break;
                default:
                    if (!line.isEmpty()) {
                        System.out.println("commands: tap <view-id>[#n] or <text>, type <view-id> <text>, back, show, shot <file.png>, quit");
                    }
            }
        }

        // ---- running the app: the main looper in real time, the activities it starts and finishes ----

        /** Runs until the app is quiet: no change of activity and no HTTP call under way for a moment. */
        private void settle() throws InterruptedException {
            long begin = System.nanoTime();
            long busy = begin;
            while (System.nanoTime() - busy < 300_000_000L && System.nanoTime() - begin < 20_000_000_000L) {
                if (pump() || networkBusy()) {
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
            } catch (Throwable t) {
                report(t);
            }
            return follow();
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
                for (int i = 0; i < stack.size(); ) {
                    if (stack.get(i).activity.isFinishing()) {
                        finish(i);
                        changed = true;
                    } else {
                        i++;
                    }
                }
            } catch (Throwable t) {
                report(t);
            }
            Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
            if (top != announced && top != null) {
                System.out.println("screen: " + top.getClass().getName());
            }
            announced = top;
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
                toastUntil = System.nanoTime() + (shown.get(toasts).getDuration() == Toast.LENGTH_LONG ? 3500 : 2000) * 1_000_000L;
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
            if (cn == null) {
                System.out.println("(leaves the app: " + intent + ")");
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
                e.controller = Robolectric.buildActivity(type, intent);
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
                shadowOf(e.caller).receiveResult(e.intent, s.getResultCode(), s.getResultIntent());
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

        /** On screen: shown, and inside the window or inside a list or scroll view the user can scroll to it. */
        private static boolean onScreen(View v) {
            if (!v.isShown()) {
                return false;
            }
            if (v.getGlobalVisibleRect(new Rect())) {
                return true;
            }
            for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
                if (((View) p).canScrollVertically(1) || ((View) p).canScrollVertically(-1)) {
                    return true;
                }
            }
            return false;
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

        /** A view by the id show prints, else (a dialog's action has none) by the text it shows. */
        private View find(String id) {
            Set<View> on = new HashSet<>();
            View v = views(on).get(id);
            for (View t : on) {
                if (v == null && t instanceof TextView && id.equals(((TextView) t).getText().toString())) {
                    v = t;
                }
            }
            if (v == null) {
                System.out.println("no view " + id + " on screen");
            }
            return v;
        }

        /** A tap reaches the view, or the first clickable view or list row around it. */
        private void tap(String id) {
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
                    } else {
                        c.performClick();
                    }
                    return;
                }
            }
            if (v != null) {
                System.out.println(id + " takes no tap");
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
