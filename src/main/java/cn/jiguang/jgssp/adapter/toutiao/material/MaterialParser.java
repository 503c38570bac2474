/*
 * Builds a flat material map (title, describe, images, video, landingPageUrl, promotedApp,
 * promotedDeveloperInfo, deeplink, bidPrice) from ad SDK objects by reading their private fields
 * and no-arg methods through reflection. Each public getter calls buildMaterialMap, which uses
 * parseMaterialItems to follow scene-specific object paths into a MaterialItem and
 * parseMaterialItem to turn that item into a map. The results are merged so that the first value
 * for each key is kept, and the getter then overlays a bid price taken from the ad's media extra
 * info. Candidates for each key are tried in a fixed order, and JSON sources only fill keys that
 * are still absent. A null ad, an empty result or any Throwable during parsing yields null.
 */
package cn.jiguang.jgssp.adapter.toutiao.material;

import android.text.TextUtils;

import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for Toutiao (Pangle) material information.
 * Reads the SDK's internal objects via reflection; failures yield a null material map.
 */
public class MaterialParser {

    /**
     * A positive bid price from the media extra info overwrites any bidPrice already in the parsed
     * map. A null map, a missing price or a non-positive price leaves the material unchanged.
     */
    public static Map<String, Object> getSplashMaterial(CSJSplashAd ad) {
        return withBidPrice(buildMaterialMap("splash", ad),
                getBidPriceFromMap(ad == null ? null : ad.getMediaExtraInfo()));
    }

    public static Map<String, Object> getNativeExpressMaterial(TTNativeExpressAd ad) {
        return withBidPrice(buildMaterialMap("native_express", ad),
                getBidPriceFromMap(ad == null ? null : ad.getMediaExtraInfo()));
    }

    /**
     * Uses the same ad type as getNativeExpressMaterial, but the "banner" scene makes
     * parseMaterialItems follow a different field path.
     */
    public static Map<String, Object> getBannerMaterial(TTNativeExpressAd ad) {
        return withBidPrice(buildMaterialMap("banner", ad),
                getBidPriceFromMap(ad == null ? null : ad.getMediaExtraInfo()));
    }

    public static Map<String, Object> getInterstitialMaterial(TTFullScreenVideoAd ad) {
        return withBidPrice(buildMaterialMap("interstitial", ad),
                getBidPriceFromMap(ad == null ? null : ad.getMediaExtraInfo()));
    }

    public static Map<String, Object> getRewardMaterial(TTRewardVideoAd ad) {
        return withBidPrice(buildMaterialMap("reward", ad),
                getBidPriceFromMap(ad == null ? null : ad.getMediaExtraInfo()));
    }

    /**
     * Returns null rather than an empty map when nothing is found, so callers and withBidPrice
     * handle "no material" the same way. Any Throwable from reflection, casting or JSON is logged
     * and also becomes null.
     */
    private static Map<String, Object> buildMaterialMap(String type, Object adObject) {
        if (adObject == null) {
            return null;
        }

        Map<String, Object> map = null;

        try {
            map = new HashMap<>();
            List<MaterialItem> materialItems = parseMaterialItems(type, adObject);
            if (materialItems != null) {
                // Each branch of parseMaterialItems adds exactly one item, and mergeMaterial keeps
                // the first value for each key.
                for (int i = 0; i < materialItems.size(); i++) {
                    MaterialItem item = materialItems.get(i);
                    Map<String, Object> materialMap = parseMaterialItem(item);
                    mergeMaterial(map, materialMap);
                }
            }
            if (map.isEmpty()) {
                map = null;
            }

            if (map == null || map.isEmpty()) {
                ADJgLogUtil.d("toutiao rm empty material, scene=" + type);
            } else {
                ADJgLogUtil.d("toutiao rm material parsed, scene=" + type + ", material=" + map);
            }
        } catch (Throwable e) {
            ADJgLogUtil.e("toutiao rm parse " + type + " material failed: " + e.getMessage());
            return null;
        }
        return map;
    }

    /**
     * getFieldValue and getNestedField return null at the first missing link, so an unexpected
     * object layout produces an item with null parts instead of throwing. An unrecognised type
     * returns an empty list, which buildMaterialMap turns into null.
     */
    private static List<MaterialItem> parseMaterialItems(String type, Object adObject) {
        List<MaterialItem> list = new ArrayList<>();

        Object taValue = getFieldValue(adObject, "ta");
        Object nestedR = getFieldValue(adObject, "r");
        if (nestedR != null) {
            nestedR = getFieldValue(nestedR, "r");
        }

        if ("native_express".equals(type)) {
            Object adInfo = getFieldValue(adObject, "yb");
            // The container is read from a direct field if one exists, otherwise from a nested
            // path. The same creative object is passed as both creativeData and extraData.
            Object container = firstNonNull(getFieldValue(adInfo, "v"), getNestedField(adInfo, "ji", "yb", "v"));
            Object materialData = firstNonNull(getFieldValue(adInfo, "tn"));
            Object videoData = getNestedField(materialData, "fl", "yb");
            Object creativeData = firstNonNull(getNestedField(container, "ji", "hu"));
            list.add(new MaterialItem(adObject, adInfo, materialData, videoData, creativeData, creativeData, null));

        } else if ("banner".equals(type)) {
            Object adInfo = getFieldValue(adObject, "yb");
            Object container = getNestedField(adInfo, "kv", "ne", "v", "ne");
            Object materialData = firstNonNull(getFieldValue(adInfo, "tn"));
            Object videoData = getNestedField(materialData, "fl", "yb");
            Object creativeData = firstNonNull(
                    getNestedField(container, "zb", "yb"),
                    getNestedField(container, "ji", "v")
            );
            // As in the native express branch, extraData is the same object as creativeData, so
            // getHyJsonObject and the creative title lookup both read it.
            Object extraData = creativeData;
            list.add(new MaterialItem(adObject, adInfo, materialData, videoData, creativeData, extraData, null));

        } else if ("interstitial".equals(type)) {
            Object adInfo = getFieldValue(adObject, "yb");
            Object materialData = getFieldValue(adInfo, "ne");
            Object videoData = getNestedField(materialData, "fl", "yb");
            list.add(new MaterialItem(adObject, adInfo, materialData, videoData, null, null, null));

        } else if ("reward".equals(type)) {
            Object adInfo = getFieldValue(adObject, "yb");
            Object materialData = getFieldValue(adInfo, "ne");
            Object videoData = getNestedField(materialData, "fl", "yb");
            list.add(new MaterialItem(adObject, adInfo, materialData, videoData, null, null, null));

        } else if ("splash".equals(type)) {
            Object adInfo = getFieldValue(adObject, "yb");
            // Only this branch sets splashData, so data_creativeObj in parseMaterialItem is
            // non-null only for splash ads.
            Object materialData = getNestedField(adInfo, "kp", "yb", "s", "yb");
            Object splashData = getNestedField(adInfo, "qg", "v", "z", "hu", "tn");
            Object videoData = getNestedField(materialData, "fl", "yb");
            list.add(new MaterialItem(adObject, adInfo, materialData, videoData, null, null, splashData));
        }

        return list;
    }

    private static Map<String, Object> parseMaterialItem(MaterialItem item) {
        Map<String, Object> map = new HashMap<>();
        // An item without a source produces an empty map, which mergeMaterial ignores.
        if (item == null || item.source == null) {
            return map;
        }

        Object covert = getFieldValue(item.materialData, "nf");
        Object videoModel = getFieldValue(covert, "s");

        // videoModelObj is null unless the nested object is a JSONObject or its string form begins
        // with { or [ and parses as an object.
        JSONObject videoModelObj = toJsonObject(videoModel);
        String extraJsonStr = (String) getNestedField(item.materialData, "xt");
        JSONObject videoExteraObj = null;
        // If the string is malformed, only a stack trace is printed; videoExteraObj stays null and
        // its candidates are skipped.
        if (extraJsonStr != null) {
            try {
                videoExteraObj = new JSONObject(extraJsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // getHyJsonObject first tries extraData itself as JSON and only then calls hy() on it.
        JSONObject adPatternObj = getHyJsonObject(item.extraData);
        JSONObject data_creativeObj = getFirstCreative(getDataJsonObject(item.splashData));

        JSONObject appManageJson = getChildObject(data_creativeObj, "app_manage");
        // Takes the first JSON-looking text from creativeData or from the probed fields, to be
        // merged after the structured sources.
        String extralJsonStr = findFirstText(item);

        // The title is set before any fill* call, so these explicit candidates take priority over
        // the fallback title keys inside the JSON fills. The "xs" text is the last fallback for
        // both title and describe, so the two can end up identical.
        putIfNotEmpty(map, "title", firstNonEmptyText(
                getTextField(videoModelObj, "title"),
                getTextField(data_creativeObj, "app_name"),
                getTextField(data_creativeObj, "title"),
                getNestedText(adPatternObj, "creative", "title"),
                getNestedText(toJsonObject(item.creativeData), "creative", "title"),
                toTrimmedText(getFieldValue(item.materialData, "xs"))
        ));
        putIfNotEmpty(map, "describe", firstNonEmptyText(
                getTextField(videoModelObj, "description"),
                getTextField(data_creativeObj, "description"),
                getTextField(data_creativeObj, "desc"),
                getNestedText(toJsonObject(item.creativeData), "creative", "description"),
                toTrimmedText(getFieldValue(item.materialData, "xs"))
        ));

        // Image URLs are collected in this local list in priority order. The yp() list comes
        // first, then any "images" list the JSON fills stored in the map, then the video's c()
        // result; duplicates are dropped and the list is capped at 8.
        List<String> images = new ArrayList<>();
        addUrlsFromList(images, invokeNoArgMethod(item.materialData, "yp"));
        fillFromJsonObject(map, videoModelObj);
        fillCreativeFields(map, adPatternObj);
        fillFromJsonObject(map, data_creativeObj);
        mergeJsonString(map, extralJsonStr);
        // The value here is a List<String> from a fill method. On a String, "ta" resolves to no
        // method and gives null, so each URL is added through its own text.
        addImageUrls(images, map.get("images"));

        Object video = item.videoData;
        if (video != null) {
            addImageUrls(images, invokeNoArgMethod(video, "c"));
            putIfNotEmpty(map, "video", firstNonEmptyText(
                    toTrimmedText(getFieldValue(video, "sb")),
                    toTrimmedText(invokeNoArgMethod(video, "st"))
            ));
        }
        // Replaces any "images" entry written by the fill methods with the merged, deduplicated
        // list.
        if (!images.isEmpty()) {
            map.put("images", images);
        }

        // putIfNotEmpty does not check for an existing key, so a candidate found here overwrites
        // the landingPageUrl set earlier by fillFromJsonObject. The method results take precedence
        // over the JSON keys.
        putIfNotEmpty(map, "landingPageUrl", firstNonEmptyText(
                toTrimmedText(invokeNoArgMethod(item.materialData, "u")),
                toTrimmedText(invokeNoArgMethod(item.materialData, "v")),
                getTextField(videoModelObj, "target_url"),
                getTextField(data_creativeObj, "target_url"),
                getTextField(data_creativeObj, "landing_page_url"),
                getTextField(data_creativeObj, "web_url")
        ));
        putIfNotEmpty(map, "promotedApp", firstNonEmptyText(
                getTextField(videoExteraObj, "app_name"),
                getTextField(data_creativeObj, "app_name"),
                toTrimmedText(getFieldValue(item.materialData, "kn"))
        ));
        putIfNotEmpty(map, "promotedDeveloperInfo", firstNonEmptyText(
                getTextField(videoExteraObj, "developer_name"),
                getTextField(videoExteraObj, "author_name"),
                getTextField(appManageJson, "developer_name"),
                getTextField(appManageJson, "author_name")
        ));
        // No earlier step writes bidPrice, so this stores any positive price found in the "au"
        // map.
        Integer bidPrice = extractBidPrice(item.materialData);
        putBidPriceIfAbsent(map, bidPrice);
        putIfNotEmpty(map, "deeplink", firstNonEmptyText(
                toTrimmedText(getFieldValue(getFieldValue(item.materialData, "qa"), "ne"))
        ));

        return map;
    }

    /**
     * Any result of 0 or less counts as no price; for example, 0 becomes null and withBidPrice
     * leaves the map untouched.
     */
    private static Integer getBidPriceFromMap(Map<String, Object> mediaExtraInfo) {
        if (mediaExtraInfo == null) {
            return null;
        }
        int bidPrice = BidPriceReader.readBidPrice(mediaExtraInfo);
        return bidPrice > 0 ? bidPrice : null;
    }

    /**
     * Only a Map value is read; for any other type, or if the field is missing, the result is
     * null.
     */
    private static Integer extractBidPrice(Object materialData) {
        Object au = getFieldValue(materialData, "au");
        if (au instanceof Map) {
            int bidPrice = BidPriceReader.readBidPrice((Map) au);
            return bidPrice > 0 ? bidPrice : null;
        }
        return null;
    }

    private static void putBidPriceIfAbsent(Map<String, Object> target, Integer bidPrice) {
        if (target != null && !target.containsKey("bidPrice") && bidPrice != null && bidPrice > 0) {
            target.put("bidPrice", bidPrice);
        }
    }

    /**
     * Unlike putBidPriceIfAbsent, this overwrites an existing bidPrice.
     */
    private static Map<String, Object> withBidPrice(Map<String, Object> material, Integer bidPrice) {
        if (material != null && bidPrice != null && bidPrice > 0) {
            material.put("bidPrice", bidPrice);
        }
        return material;
    }

    /**
     * Reads the "creative" child object. The title is set only if none exists yet; the icon URL
     * goes first, followed by url/image_url entries from the "image" array objects. Images are
     * stored only when the target has none.
     */
    private static void fillCreativeFields(Map<String, Object> target, JSONObject source) {
        JSONObject creative = getChildObject(source, "creative");
        if (target == null || creative == null) {
            return;
        }

        if (!target.containsKey("title")) {
            putIfNotEmpty(target, "title", trimToNull(creative.optString("title")));
        }

        List<String> images = new ArrayList<>();
        addUrl(images, trimToNull(creative.optString("icon")));
        addImageUrlsFromArray(images, creative.optJSONArray("image"));
        if (!images.isEmpty() && !target.containsKey("images")) {
            target.put("images", images);
        }
    }

    /**
     * The value counts as JSON if it already is a JSONObject or its toString starts with { or [.
     * Otherwise hy() is called on it and the result is tried the same way.
     */
    private static JSONObject getHyJsonObject(Object objectWithHy) {
        JSONObject json = toJsonObject(objectWithHy);
        if (json != null) {
            return json;
        }

        Object hy = invokeNoArgMethod(objectWithHy, "hy");
        return toJsonObject(hy);
    }

    /**
     * Same fallback as getHyJsonObject, but through d(); a null input gives null.
     */
    private static JSONObject getDataJsonObject(Object objectWithData) {
        JSONObject json = toJsonObject(objectWithData);
        if (json != null) {
            return json;
        }

        Object data = invokeNoArgMethod(objectWithData, "d");
        return toJsonObject(data);
    }

    /**
     * Text that starts with [ passes getJsonText but fails to parse as an object, so this returns
     * null for arrays.
     */
    private static JSONObject toJsonObject(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }

        String jsonText = getJsonText(value);
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }
        try {
            return new JSONObject(jsonText);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Only the first element of "creatives" is used; a missing array, an empty array or a
     * non-object first element gives null.
     */
    private static JSONObject getFirstCreative(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONArray creatives = data.optJSONArray("creatives");
        return creatives == null ? null : creatives.optJSONObject(0);
    }

    private static JSONObject getChildObject(JSONObject parent, String key) {
        if (parent == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return parent.optJSONObject(key);
    }

    private static String getNestedText(JSONObject parent, String childKey, String propertyKey) {
        if (parent == null || TextUtils.isEmpty(childKey) || TextUtils.isEmpty(propertyKey)) {
            return null;
        }
        JSONObject child = parent.optJSONObject(childKey);
        return child == null ? null : trimToNull(child.optString(propertyKey));
    }

    private static String getTextField(JSONObject object, String key) {
        if (object == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return trimToNull(object.optString(key));
    }

    /**
     * Any object whose String.valueOf form starts with { or [ counts as JSON text. trimToNull
     * turns the literal "null" into null.
     */
    private static String getJsonText(Object value) {
        if (value == null) {
            return null;
        }
        String text = trimToNull(String.valueOf(value));
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (text.startsWith("{") || text.startsWith("[")) {
            return text;
        }
        return null;
    }

    /**
     * Fills only keys still absent from the target. fillCreativeFields runs before this object's
     * own images are stored, so images from the "creative" child win when both sets exist.
     */
    private static void fillFromJsonObject(Map<String, Object> target, JSONObject json) {
        if (target == null || json == null) {
            return;
        }

        if (!target.containsKey("landingPageUrl")) {
            putIfNotEmpty(target, "landingPageUrl", firstNonEmptyText(
                    trimToNull(json.optString("target_url")),
                    trimToNull(json.optString("landing_page_url")),
                    trimToNull(json.optString("web_url"))
            ));
        }
        if (!target.containsKey("title")) {
            putIfNotEmpty(target, "title", firstNonEmptyText(
                    trimToNull(json.optString("title")),
                    trimToNull(json.optString("app_name"))
            ));
        }
        if (!target.containsKey("describe")) {
            putIfNotEmpty(target, "describe", firstNonEmptyText(
                    trimToNull(json.optString("description")),
                    trimToNull(json.optString("desc"))
            ));
        }

        List<String> images = new ArrayList<>();
        addUrl(images, trimToNull(json.optString("img")));
        addUrl(images, trimToNull(json.optString("img2")));
        addUrlsFromArray(images, json.optJSONArray("screenshot_url_list"));
        addImageUrlsFromArray(images, json.optJSONArray("image"));
        addUrlsFromObject(images, json.optJSONObject("cover_image"));
        addUrlsFromObject(images, json.optJSONObject("icon"));
        fillCreativeFields(target, json);
        if (!images.isEmpty() && !target.containsKey("images")) {
            target.put("images", images);
        }
    }

    /**
     * Malformed text, or text holding a JSON array, throws in the constructor and is silently
     * ignored, leaving the target unchanged.
     */
    private static void mergeJsonString(Map<String, Object> target, String jsonText) {
        if (TextUtils.isEmpty(jsonText)) {
            return;
        }
        try {
            fillFromJsonObject(target, new JSONObject(jsonText));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Object entries contribute their url/image_url fields, and all other entries are added by
     * their string form. addUrl still filters non-http values.
     */
    private static void addUrlsFromArray(List<String> images, JSONArray array) {
        if (images == null || array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (value instanceof JSONObject) {
                addUrlsFromObject(images, (JSONObject) value);
            } else {
                addUrl(images, trimToNull(String.valueOf(value)));
            }
        }
    }

    /**
     * Only object entries are read; plain string entries in the array are skipped.
     */
    private static void addImageUrlsFromArray(List<String> images, JSONArray array) {
        if (images == null || array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject image = array.optJSONObject(i);
            if (image != null) {
                addUrlsFromObject(images, image);
            }
        }
    }

    private static void addUrlsFromObject(List<String> images, JSONObject object) {
        if (images == null || object == null) {
            return;
        }
        addUrl(images, trimToNull(object.optString("url")));
        addUrl(images, trimToNull(object.optString("image_url")));
    }

    private static void addImageUrls(List<String> images, Object value) {
        if (images == null || value == null) {
            return;
        }
        if (value instanceof JSONArray) {
            addUrlsFromArray(images, (JSONArray) value);
            return;
        }
        try {
            if (value instanceof String) {
                images.add((String) value);
                return;
            }
        } catch (Exception ignored) {
        }

        // Each element contributes the result of its ta() method and its own string form, both
        // filtered through addUrl.
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                addUrl(images, toTrimmedText(invokeNoArgMethod(item, "ta")));
                addUrl(images, toTrimmedText(item));
            }
        }
    }

    /**
     * Only List values are read, and each element contributes only the result of its ta() method.
     */
    private static void addUrlsFromList(List<String> images, Object value) {
        if (images == null || !(value instanceof List)) {
            return;
        }
        List<?> list = (List<?>) value;
        for (int i = 0; i < list.size(); i++) {
            addUrl(images, toTrimmedText(invokeNoArgMethod(list.get(i), "ta")));
        }
    }

    private static void addUrl(List<String> images, String url) {
        if (images == null || images.size() >= 8) {
            return;
        }
        String finalUrl = trimToNull(url);
        if (isHttpUrl(finalUrl) && !images.contains(finalUrl)) {
            images.add(finalUrl);
        }
    }

    private static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lowerCase = url.toLowerCase();
        return lowerCase.startsWith("http://") || lowerCase.startsWith("https://");
    }

    /**
     * creativeData is checked first. Otherwise each non-null source object is probed in turn,
     * trying every name in fieldNamesToProbe, and the first JSON-looking text found is returned.
     */
    private static String findFirstText(MaterialItem item) {
        if (item == null) {
            return null;
        }
        String jsonText = getJsonText(item.creativeData);
        if (!TextUtils.isEmpty(jsonText)) {
            return jsonText;
        }

        Object[] sourceEntries = new Object[]{item.materialData, item.adInfo, item.videoData, item.source};
        for (int i = 0; i < sourceEntries.length; i++) {
            Object object = sourceEntries[i];
            if (object == null) {
                continue;
            }
            for (int j = 0; j < fieldNamesToProbe.length; j++) {
                String found = getJsonText(getFieldValue(object, fieldNamesToProbe[j]));
                if (!TextUtils.isEmpty(found)) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Keys already in the target are kept, so the earliest item's values win; images are copied as
     * the same list object.
     */
    private static void mergeMaterial(Map<String, Object> target, Map<String, Object> source) {
        if (target == null || source == null || source.isEmpty()) {
            return;
        }
        copyIfAbsent(target, source, "title");
        copyIfAbsent(target, source, "describe");
        copyIfAbsent(target, source, "landingPageUrl");
        copyIfAbsent(target, source, "video");
        copyIfAbsent(target, source, "promotedApp");
        copyIfAbsent(target, source, "promotedDeveloperInfo");
        copyIfAbsent(target, source, "deeplink");
        copyIfAbsent(target, source, "bidPrice");
        if (!target.containsKey("images") && source.containsKey("images")) {
            target.put("images", source.get("images"));
        }
    }

    private static void copyIfAbsent(Map<String, Object> target, Map<String, Object> source, String key) {
        if (!target.containsKey(key) && source.containsKey(key)) {
            target.put(key, source.get(key));
        }
    }

    private static void putIfNotEmpty(Map<String, Object> map, String key, String value) {
        if (map != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    private static String toTrimmedText(Object value) {
        return value == null ? null : trimToNull(String.valueOf(value));
    }

    /**
     * The literal "null" in any case is treated as absent, because optString renders a JSON null
     * as "null" and String.valueOf renders a null reference the same way.
     */
    private static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.length() == 0 || "null".equalsIgnoreCase(trimmed)) {
            return null;
        }
        return trimmed;
    }

    /**
     * Returns the first candidate that is not empty. Callers mostly pass values that trimToNull
     * has already trimmed, and any later candidates are ignored.
     */
    private static String firstNonEmptyText(String... values) {
        if (values == null) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                return trimToNull(values[i]);
            }
        }
        return null;
    }

    private static Object firstNonNull(Object... values) {
        if (values == null) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                return values[i];
            }
        }
        return null;
    }

    /**
     * Searches from the runtime class up through its superclasses and returns the first declared
     * field with this name. A missing or unreadable field moves the search one level up, and a
     * field that is never found gives null, the same result as a field holding null.
     */
    private static Object getFieldValue(Object obj, String fieldName) {
        if (obj == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        Class<?> cls = obj.getClass();
        while (cls != null && cls != Object.class) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (Throwable ignored) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Like getFieldValue but for declared no-arg methods. An exception thrown by the method itself
     * also moves the search to the superclass and can end in null.
     */
    private static Object invokeNoArgMethod(Object obj, String methodName) {
        if (obj == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        Class<?> cls = obj.getClass();
        while (cls != null && cls != Object.class) {
            try {
                Method method = cls.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(obj);
            } catch (Throwable ignored) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    /**
     * A null path returns obj unchanged, and an empty path returns obj as well. The walk stops
     * with null at the first missing link, so deep paths never throw.
     */
    public static Object getNestedField(Object obj, String... path) {
        if (path == null) {
            return obj;
        }
        Object current = obj;
        for (int i = 0; i < path.length; i++) {
            current = getFieldValue(current, path[i]);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    /**
     * findFirstText tries these names in this order on each source object.
     */
    private static final String[] fieldNamesToProbe = new String[]{
            "M", "G0", "F0", "H0", "I0", "J0", "K0", "h", "g", "a", "t"
    };

    /**
     * Carries the objects that parseMaterialItems found for one scene. Any field except source may
     * be null, and every parse step accepts null input.
     */
    private static final class MaterialItem {
        final Object source;
        final Object adInfo;
        final Object materialData;
        final Object videoData;
        final Object creativeData;
        final Object extraData;
        final Object splashData;

        MaterialItem(Object source, Object adInfo, Object materialData, Object videoData, Object creativeData,
                     Object extraData, Object splashData) {
            this.source = source;
            this.adInfo = adInfo;
            this.materialData = materialData;
            this.videoData = videoData;
            this.creativeData = creativeData;
            this.extraData = extraData;
            this.splashData = splashData;
        }
    }
}
