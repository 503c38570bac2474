/*
 * Converts Java objects to and from JSON text through one shared, statically configured Jackson
 * ObjectMapper, returning null instead of throwing when input is null or conversion fails.
 */
package com.galsalor.zhihuianfang.common.util;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * json数据转换工具
 */
public final class JsonUtil {

    static final String TAG = "JsonUtil";
    /**
     * The static block below configures this mapper before any method can use it, so every
     * conversion shares the same settings; changes made through getObjectMapper affect all later
     * calls.
     */
    static ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());

    static {
        // Map entries whose value is null are left out of the output, and unknown JSON fields are
        // ignored on reading.
        objectMapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Objects with no serializable properties become {} instead of failing.
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }


    /**
     * java转成json字符串
     *
     * @param obj java对象
     * @return json字符串
     */
    public static String java2Json(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return objectMapper.writeValueAsString(obj);
        }
        catch (Exception e) {
            Log.e(TAG, "java map to json error", e);
            return null;
        }
    }

    /**
     * json字符串转成java对象
     *
     * @param json         json数据
     * @param valueTypeRef json数据结构定义
     * @param <T>          范型
     * @return java对象
     */
    public static <T> T json2Java(String json, TypeReference<?> valueTypeRef) {
        // The result is cast unchecked to whatever T the caller assigns; because valueTypeRef is
        // not tied to T, a mismatch surfaces as a ClassCastException at the caller's assignment,
        // not here.
        if (json == null || valueTypeRef == null) {
            return null;
        }
        try {
            return (T) objectMapper.readValue(json, valueTypeRef);
        }
        catch (Exception e) {
            Log.e(TAG, "json map to java error", e);
            return null;
        }
    }

    /**
     * 获取ObjectMapper实例
     *
     * @return ObjectMapper实例
     */
    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }
}
