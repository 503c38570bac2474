/*
 * Stores and reads `int`, `long`, `float`, `boolean` and `String` values in a private
 * `SharedPreferences` file in two ways. The static methods open the named file on every call. The
 * instance methods use the one file cached by `init`, which must run first or they hit a null
 * `preferences`. Both paths choose the typed accessor from the runtime class of the value or
 * default. Writes go through `apply`, which updates memory at once and persists in the background.
 */
package com.galsalor.zhihuianfang.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsalor.zhihuianfang.Tool.PNDLogger;

public class SharedPreferenceUtil {
    private String fileName;
    private SharedPreferences preferences;

    /**
     * A null value or context is logged and dropped without writing. Any other class, such as
     * `Double`, throws `IllegalArgumentException` before `apply`, so nothing is stored.
     */
    public static void savePreference(Context context, String fileName, String key, Object value) {

        if (value == null) {
            PNDLogger.logCustomMessage("value is null");
            return;
        }
        if (context == null) {
            PNDLogger.logCustomMessage("context is null");
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else {
            throw new IllegalArgumentException("不能存储这种类型");
        }
        editor.apply();
    }

    /**
     * The default's class decides the type read, so a null default throws
     * `IllegalArgumentException`. A key stored as `Integer` but read with a `Long` default makes
     * `SharedPreferences` throw `ClassCastException`.
     */
    public static Object getPreference(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof String) {
            return preferences.getString(key, String.valueOf(defaultValue));
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
    }

    /**
     * 初始化SharedPreferences实例，并记录耗时
     *
     * @param context 上下文
     * @param fileName 文件名
     */
    public void init(Context context, String fileName) {
        long firstTime = System.currentTimeMillis();
        this.fileName = fileName;
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        PNDLogger.logCustomMessage("StrictMode SharedPreferenceUtil init time: " + (System.currentTimeMillis() - firstTime) + " ms");
    }

    /**
     * The context is only null-checked here; the write goes to the file cached by `init`, whatever
     * context is passed.
     */
    public void savePreference(Context context, String key, Object value) {

        if (value == null) {
            PNDLogger.logCustomMessage("value is null");
            return;
        }
        if (context == null) {
            PNDLogger.logCustomMessage("context is null");
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else {
            throw new IllegalArgumentException("不能存储这种类型");
        }
        editor.apply();
    }

    /**
     * Reads from the file cached by `init`, with the same type rules as the static reader: the
     * default's class picks the accessor, and a null default throws.
     */
    public Object getPreference(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof String) {
            return preferences.getString(key, String.valueOf(defaultValue));
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
    }
}
