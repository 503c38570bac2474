/*
 * Finds, by scanning the app's Java sources with regular expressions, which view ids the code
 * taps, reads, fills or looks up, and groups them under every layout those sources name. Each such
 * layout from src/main/res/layout is then inflated into a FrameLayout, measured exactly at
 * 720x1280 and laid out. A recursive walk over its visible views records a failure for each used
 * view that has no size, or that lies outside the window with no scrolling ancestor. All failures
 * are printed and then asserted empty together.
 */
package com.galsalor.zhihuianfang;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Each layout of src/main/res/layout in a 720x1280 window (the start's size), measured and laid out:
 * every visible view that the code taps, types into or reads must have a size and lie in the window,
 * unless a scrolling parent brings it there.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsOnScreenTest {

    /**
     * Captures the variable and the id of an assignment such as `x = (Button)
     * v.findViewById(R.id.ok)`, so a later `x.setText(` can be tied back to its id.
     */
    private static final Pattern FIND = Pattern.compile(
            "(\\w+)\\s*=\\s*(?:\\([\\w.<>]+\\)\\s*)?(?:[\\w.]+\\.)?(?:findView|findViewById|getView)\\(\\s*R\\.id\\.(\\w+)\\s*\\)");
    /**
     * Group 1 is the id when the call sits directly on a findViewById result; otherwise group 2 is
     * a variable name that the FIND map resolves.
     */
    private static final Pattern USE = Pattern.compile(
            "(?:R\\.id\\.(\\w+)\\)\\)?|\\b(\\w+))\\s*\\.(setOn\\w*ClickListener|setOnCheckedChangeListener|getText|setText|addView)\\(");
    /**
     * Ids named in a switch case or passed straight to a click registration count as tapped even
     * when no variable holds the view.
     */
    private static final Pattern CASE = Pattern.compile(
            "(?:case |addOnClickListener\\(|addChildClickViewIds\\(|setOnClickListener\\()R\\.id\\.(\\w+)");

    @Test
    public void viewsTheCodeUsesAreOnScreen() throws Exception {
        Map<String, Set<String>> uses = usedIds();
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            Set<String> used = uses.get(name);
            // Layouts that no source names, and layouts that come from libraries rather than this
            // module, are skipped.
            if (used == null || !Files.exists(Paths.get("src/main/res/layout/" + name + ".xml"))) {
                continue;
            }
            FrameLayout window = new FrameLayout(context);
            try {
                // Inflating with the window as parent gives the root layout params from the
                // window; attaching is then done separately with addView.
                View root = inflater.inflate(field.getInt(null), window, false);
                window.addView(root);
                window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                window.layout(0, 0, 720, 1280);
            } catch (RuntimeException | LinkageError e) {
                continue; // LayoutsTest reports layouts that do not inflate
            }
            check(window, window, used, name, failures);
        }
        failures.forEach(System.out::println);
        assertTrue(failures.size() + " views off screen:\n" + String.join("\n", failures), failures.isEmpty());
    }

    private static void check(View v, FrameLayout window, Set<String> used, String layout, List<String> failures) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's package, are looked up; View.NO_ID (-1)
        // shifts to 0xff, so views without an id get null and are never matched.
        String id = (v.getId() >>> 24) != 0x7f ? null : v.getResources().getResourceEntryName(v.getId());
        boolean tapped = used.contains(id);
        if (id != null && (tapped || used.contains("?" + id) || v instanceof EditText && used.contains("=" + id))) {
            // The rectangle is at least 1x1, so a zero-size view still has a point that can be
            // tested against the window.
            Rect r = new Rect(0, 0, Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1)); // a text still to fill
            boolean scrolls = false;
            // Walks from the view up to the window, adding each ancestor's position less its
            // scroll. For example, a button with top 1400 under an unscrolled LinearLayout root
            // ends at y 1400, which misses 0..1280 and fails unless some ancestor scrolls.
            for (View c = v; c != window; c = (View) c.getParent()) {
                r.offset(c.getLeft() - c.getScrollX(), c.getTop() - c.getScrollY());
                View p = (View) c.getParent();
                scrolls |= p instanceof ScrollView || p instanceof NestedScrollView || p instanceof HorizontalScrollView
                        || p instanceof AbsListView || p instanceof RecyclerView || p instanceof ViewPager;
            }
            // a text the code fills has no width till then; a list has its rows from the code
            boolean filled = v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() == 0
                    && (!tapped || used.contains("+" + id))
                    || v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 0 && (v instanceof AbsListView
                    || v instanceof RecyclerView || used.contains("+" + id));
            // Size is checked first; a view that fails it is not also reported as outside the
            // window.
            if (!filled && (v.getWidth() <= 0 || v.getHeight() <= 0)) {
                failures.add(layout + ": " + id + " has no size");
            } else if (!scrolls && !Rect.intersects(r, new Rect(0, 0, 720, 1280))) {
                failures.add(layout + ": " + id + " is outside the window at " + r.toShortString());
            }
        }
        // An invisible view returns early, so its whole subtree is skipped.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(((ViewGroup) v).getChildAt(i), window, used, layout, failures);
            }
        }
    }

    /**
     * For each layout, the ids that the code naming it taps, "?id" those it reads, "+id" those it fills (text or
     * views), "=id" every id it
     * looks up (an EditText it types into).
     */
    private static Map<String, Set<String>> usedIds() throws IOException {
        // Keyed by layout name; each value holds bare tapped ids plus ids prefixed with "?", "+"
        // or "=".
        Map<String, Set<String>> uses = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
            files = s.filter(p -> p.toString().endsWith(".java")).collect(java.util.stream.Collectors.toList());
        }
        for (Path p : files) {
            String src = new String(Files.readAllBytes(p), java.nio.charset.StandardCharsets.UTF_8);
            Set<String> ids = new HashSet<>();
            Map<String, String> vars = new HashMap<>();
            Matcher m = FIND.matcher(src);
            while (m.find()) {
                // Within one file, the last assignment to a variable name wins.
                vars.put(m.group(1), m.group(2));
            }
            // Every R.id reference counts as a lookup; check uses this only for EditText views.
            m = Pattern.compile("R\\.id\\.(\\w+)").matcher(src);
            while (m.find()) {
                ids.add("=" + m.group(1));
            }
            m = USE.matcher(src);
            while (m.find()) {
                String id = m.group(1) != null ? m.group(1) : vars.get(m.group(2));
                if (id != null) {
                    String use = m.group(3);
                    // getText marks a read, setText and addView mark a fill, and listener setters
                    // keep the bare id as a tap.
                    ids.add(use.equals("getText") ? "?" + id : use.equals("setText") || use.equals("addView") ? "+" + id : id);
                }
            }
            m = CASE.matcher(src);
            while (m.find()) {
                ids.add(m.group(1));
            }
            m = Pattern.compile("R\\.layout\\.(\\w+)").matcher(src);
            while (m.find()) {
                // Every layout the file names receives all of that file's ids; a layout named in
                // several files receives the union of their ids.
                uses.computeIfAbsent(m.group(1), k -> new HashSet<>()).addAll(ids);
            }
        }
        return uses;
    }
}
