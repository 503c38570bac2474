/*
 * Serializes ad material maps or lists into timestamped JSON entries and appends them to a JSON
 * array file in the app's files directory, gated by isDebugEnabled. Each dump method builds the
 * base entry with buildDebugEntry, adds an "empty" flag and the "material" payload, then passes it
 * to appendToResultFile. appendToResultFile holds a static lock while it reads the existing array,
 * appends the entry and rewrites the whole file. Exceptions at any stage are logged and swallowed,
 * so a failed dump does not reach the caller.
 */
package cn.jiguang.jgssp.adapter.toutiao.material;

import android.content.Context;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.util.ADJgLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Appends Toutiao material maps to a JSON debug result file when debugging is enabled.
 */
public class MaterialDebugDumper {

    /**
     * Serializes the read, append and rewrite cycle so that concurrent dumps in this process
     * cannot each read the old array and overwrite the other's entry.
     */
    private static final Object writeLock = new Object();

    /**
     * Returns a constant false, so both dump methods return before building an entry or touching
     * the file.
     */
    public static boolean isDebugEnabled() {
        return false;
    }

    public static void dumpMaterialMap(String channel, String scene, Map<String, Object> materialMap) {
        try {
            if (!isDebugEnabled()) {
                return;
            }
            JSONObject obj = buildDebugEntry(channel, scene);
            // A null map and an empty map both give empty=true; for null, "material" is set to
            // JSONObject.NULL so the key still appears in the entry.
            obj.put("empty", materialMap == null || materialMap.isEmpty());
            if (materialMap == null) {
                obj.put("material", JSONObject.NULL);
            } else {
                obj.put("material", new JSONObject(materialMap));
            }
            // The context comes from the SDK singleton; if it is null, getDebugDir returns null
            // and nothing is written.
            appendToResultFile(ADJgSdk.getInstance().getContext(), obj);
        } catch (Exception e) {
            ADJgLogUtil.e("ADSuyiMaterialDebug dump failed: " + e.getMessage());
        }
    }

    public static void dumpMaterialList(String channel, String scene, List<Map<String, Object>> materialList) {
        try {
            if (!isDebugEnabled()) {
                return;
            }
            JSONArray arr = new JSONArray();
            // A null list gives an empty array and empty=true, while null elements are kept as
            // JSON nulls, so a list holding one null gives empty=false.
            if (materialList != null) {
                for (Map<String, Object> material : materialList) {
                    if (material == null) {
                        arr.put(JSONObject.NULL);
                    } else {
                        arr.put(new JSONObject(material));
                    }
                }
            }
            JSONObject obj = buildDebugEntry(channel, scene);
            obj.put("empty", arr.length() == 0);
            obj.put("material", arr);
            appendToResultFile(ADJgSdk.getInstance().getContext(), obj);
        } catch (Exception e) {
            ADJgLogUtil.e("ADSuyiMaterialDebug dump list failed: " + e.getMessage());
        }
    }

    private static JSONObject buildDebugEntry(String channel, String scene) throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("time", System.currentTimeMillis());
        obj.put("channel", channel);
        obj.put("scene", scene);
        return obj;
    }

    /**
     * The file is rewritten as a whole rather than appended to, so it always holds one JSON array;
     * each write costs time proportional to the number of entries already stored.
     */
    private static void appendToResultFile(Context context, JSONObject entry) throws Exception {
        OutputStreamWriter writer = null;
        synchronized (writeLock) {
            try {
                File dir = getDebugDir(context);
                if (dir == null) {
                    return;
                }
                // If the directory is missing and cannot be created, the entry is silently
                // dropped.
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                File file = new File(dir, "material_debug_result.json");
                JSONArray arr = readResultArray(file);
                arr.put(entry);

                // Opening with append=false truncates the file before the full array, including
                // the new entry, is written.
                FileOutputStream fos = new FileOutputStream(file, false);
                writer = new OutputStreamWriter(fos, "UTF-8");
                writer.write(arr.toString(2));
                writer.flush();
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }

    /**
     * Lines are joined without separators before parsing. Any read or parse failure returns an
     * empty array, so an unreadable file is replaced on the next write by an array holding only
     * the new entry.
     */
    private static JSONArray readResultArray(File file) {
        BufferedReader reader = null;
        try {
            if (file == null || !file.exists()) {
                return new JSONArray();
            }
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            if (builder.length() == 0) {
                return new JSONArray();
            }
            return new JSONArray(builder.toString());
        } catch (Exception e) {
            ADJgLogUtil.e("ADSuyiMaterialDebug read result failed: " + e.getMessage());
            return new JSONArray();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Prefers the external app files directory and falls back to internal storage when it is
     * unavailable; the result is a fixed subdirectory beneath whichever one is found.
     */
    private static File getDebugDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir == null ? null : new File(dir, "adsuyi");
    }
}
