package com.galsalor.zhihuianfang;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Inflates every layout of src/main/res/layout (taken from R.layout) with the app theme, so a layout
 * that names a wrong class, a bad attribute or a wrong nesting fails, and checks that each view with an
 * id is found under that id as the class the layout gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * View classes that layouts name but that are not on the class path of this build yet, with the
     * reason. A layout naming one of them is left out (and listed in the output) while the class is
     * missing; once the class joins, its layouts are inflated again and its line can go.
     */
    private static final String[][] NOT_YET = {
            {"fragment", "a <fragment> needs its FragmentActivity: it is inflated when its screen starts"},
    };

    @Test
    public void everyLayoutInflatesWithItsViews() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        Map<String, String> notYet = new HashMap<>();
        for (String[] row : NOT_YET) {
            notYet.put(row[0], row[1]);
        }
        List<String> failures = new ArrayList<>();
        Map<String, String> leftOut = new TreeMap<>();
        int inflated = 0;
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            if (!new File("src/main/res/layout/" + name + ".xml").exists()) {
                continue; // a library's layout
            }
            int layout = field.getInt(null);
            Map<Integer, Class<?>> ids = new LinkedHashMap<>();
            boolean merge = false;
            String missing = null;
            try (XmlResourceParser parser = context.getResources().getLayout(layout)) {
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if (parser.getName().equals("merge")) {
                        merge = true;
                        continue;
                    }
                    Class<?> type = viewClass(parser.getName());
                    if (type == null) {
                        if (notYet.containsKey(parser.getName())) {
                            missing = parser.getName();
                            continue;
                        }
                        failures.add(name + ": no class " + parser.getName());
                        continue;
                    }
                    int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
                    if (id != 0) {
                        ids.put(id, type);
                    }
                }
            }
            if (missing != null) {
                leftOut.put(name, missing + " (" + notYet.get(missing) + ")");
                continue;
            }
            try {
                FrameLayout parent = new FrameLayout(context);
                View root = inflater.inflate(layout, parent, merge);
                for (Map.Entry<Integer, Class<?>> id : ids.entrySet()) {
                    View view = root.findViewById(id.getKey());
                    if (view == null || !id.getValue().isInstance(view)) {
                        failures.add(name + ": " + context.getResources().getResourceEntryName(id.getKey())
                                + " is " + view + ", not a " + id.getValue().getName());
                    }
                }
                inflated++;
            } catch (RuntimeException | LinkageError e) {
                failures.add(name + ": " + e);
            }
        }
        for (Map.Entry<String, String> e : leftOut.entrySet()) {
            System.out.println("LayoutsTest left out " + e.getKey() + ": " + e.getValue());
        }
        System.out.println("LayoutsTest inflated " + inflated + " layouts, left out " + leftOut.size());
        assertTrue(String.join("\n", failures), failures.isEmpty());
        assertTrue("no layout inflated", inflated > 0);
    }

    /** The class an inflater makes for a tag, or null when it is not on the class path. */
    private static Class<?> viewClass(String tag) {
        String[] names = tag.contains(".") ? new String[] {tag}
                : new String[] {"android.widget." + tag, "android.view." + tag, "android.webkit." + tag};
        for (String n : names) {
            try {
                return Class.forName(n);
            } catch (ClassNotFoundException | LinkageError e) {
                // try the next prefix
            }
        }
        return null;
    }
}
