// Stand-in for the Xiongmai FunSDK helper com.lib.sdk.bean.HandleConfigData, which wraps and unwraps
// the device's config JSON ({"Name": name, name: data}); the vendor SDK is not served. Plain Java on
// fastjson.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class HandleConfigData<T> {
    private Object obj;

    /** The JSON a device expects for a config or command: {"Name": name, "SessionID": sessionId, name: data}. */
    public static String getSendData(String name, String sessionId, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("Name", name);
        map.put("SessionID", sessionId);
        map.put(name, data);
        return JSON.toJSONString(map);
    }

    /**
     * Reads the data of a device reply into cls (a list of cls when the data is an array); false when
     * the text holds no such data.
     */
    public boolean getDataObj(String json, Class<?> cls) {
        obj = null;
        if (json == null || json.trim().isEmpty()) {
            return false;
        }
        try {
            JSONObject root = JSON.parseObject(json);
            String name = root.getString("Name");
            Object data = name != null ? root.get(name) : null;
            if (data == null) {
                for (Map.Entry<String, Object> e : root.entrySet()) {
                    if (!"Name".equals(e.getKey()) && !"Ret".equals(e.getKey()) && !"SessionID".equals(e.getKey())) {
                        data = e.getValue();
                        break;
                    }
                }
            }
            if (data instanceof JSONArray) {
                obj = ((JSONArray) data).toJavaList(cls);
            } else if (data instanceof JSONObject) {
                obj = ((JSONObject) data).toJavaObject(cls);
            }
        } catch (RuntimeException e) {
            obj = null;
        }
        return obj != null;
    }

    public Object getObj() {
        return obj;
    }
}
