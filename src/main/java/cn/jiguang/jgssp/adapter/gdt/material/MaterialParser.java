/*
 * Pulls ad creative material (title, description, landing page, deeplink, video, images, promoted
 * app and developer) out of the ad SDK's splash, banner, native express, interstitial, reward and
 * native ad objects, and returns it as a string-keyed map or null. The five scene entry points run
 * parseScene. It builds Candidate groups of internal objects reached by reflective field reads and
 * no-arg calls, turns each group into a map with candidateToMap, and merges the maps so that the
 * first candidate to supply a key keeps it. parseNativeAd uses the public getters first, then
 * falls back to an embedded material JSON string and the extra-info map. JSON-like text is
 * searched with regular expressions, not parsed, and image lists are deduplicated in insertion
 * order and capped at eight.
 */
package cn.jiguang.jgssp.adapter.gdt.material;

import android.text.TextUtils;

import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaterialParser {

    /**
     * Captures the inside of the first "screenshot_url_list" array, matched case-insensitively,
     * whose entries are all quoted strings; group 1 is then rescanned with quotedPattern. An array
     * holding numbers or objects does not match at all.
     */
    private static final Pattern screenshotPattern = Pattern.compile("\\\"screenshot_url_list\\\"\\s*:\\s*\\[((?:\\s*\\\"[^\\\"]*\\\"\\s*,?)*)\\]", Pattern.CASE_INSENSITIVE);
    /**
     * Matches every quoted string, so "" entries in the screenshot list are skipped by the URL check.
     */
    private static final Pattern quotedPattern = Pattern.compile("\\\"([^\\\"]*)\\\"");
    /**
     * Cap on every image list produced here; limitImages keeps the first eight in insertion order
     * and drops the rest.
     */
    private static final int MAX_IMAGE_COUNT = 8;

    /**
     * Same shape as the other four scene entry points: null for a null ad or when no candidate
     * yields any field, otherwise the merged map with bidPrice added only when getECPM() is above
     * zero.
     */
    public static Map<String, Object> parseSplash(SplashAD splashAD) {
        return attachBidPrice(parseScene("splash", splashAD), splashAD == null ? 0 : splashAD.getECPM());
    }

    public static Map<String, Object> parseBanner(UnifiedBannerView unifiedBannerView) {
        return attachBidPrice(parseScene("banner", unifiedBannerView), unifiedBannerView == null ? 0 : unifiedBannerView.getECPM());
    }

    public static Map<String, Object> parseNativeExpress(NativeExpressADView nativeExpressADView) {
        return attachBidPrice(parseScene("native_express", nativeExpressADView), nativeExpressADView == null ? 0 : nativeExpressADView.getECPM());
    }

    public static Map<String, Object> parseInterstitial(UnifiedInterstitialAD unifiedInterstitialAD) {
        return attachBidPrice(parseScene("interstitial", unifiedInterstitialAD), unifiedInterstitialAD == null ? 0 : unifiedInterstitialAD.getECPM());
    }

    public static Map<String, Object> parseReward(RewardVideoAD rewardVideoAD) {
        return attachBidPrice(parseScene("reward", rewardVideoAD), rewardVideoAD == null ? 0 : rewardVideoAD.getECPM());
    }

    /**
     * Fills each field from the public getters first, then from the embedded material JSON and
     * getExtraInfo(). Returns null on null input, on an empty result, or when anything throws,
     * because the whole body sits inside a Throwable catch.
     */
    public static Map<String, Object> parseNativeAd(NativeUnifiedADData data) {
        if (data == null) return null;
        try {
            Map<String, Object> material = new HashMap<>();
            Map<String, Object> extraInfoMap = data.getExtraInfo();
            // The extra-info map is flattened with Map.toString(), which gives key=value text
            // rather than JSON, so the regex lookups on it only match where a value itself holds
            // JSON text with that quoted key.
            String extraInfoJson = mapToJson(extraInfoMap);
            // This object feeds both the material JSON search and the R0 and g0 reads below; a
            // missing link anywhere in the chain yields null, and those reads then return null as
            // well.
            Object baseAd = readNestedField(data, "a", "B0", "a");
            String materialJson = findMaterialJson(baseAd);

            putIfNotEmpty(material, "title", normalizeUrl(data.getTitle()));
            putIfNotEmpty(material, "describe", normalizeUrl(data.getDesc()));
            // Landing page priority: baseAd's R0 field, then rl, landing_page_url and app_info_url
            // from the material JSON, then the same three keys from the extra-info text; the null
            // fills the baseUrl slot.
            String landingPageUrl = pickLandingPage(
                    toStringValue(readField(baseAd, "R0")),
                    null,
                    materialJson,
                    extractJsonField(extraInfoJson, "rl"),
                    extractJsonField(extraInfoJson, "landing_page_url"),
                    extractJsonField(extraInfoJson, "app_info_url"));
            putIfNotEmpty(material, "landingPageUrl", landingPageUrl);
            putIfNotEmpty(material, "deeplink", toStringValue(readField(baseAd, "g0")));

            // getImgUrl() is tried only when getImgList() gives no URL that passes isImageUrl.
            List<String> images = toImageList(data.getImgList());
            if (images.isEmpty()) {
                addUniqueUrl(images, normalizeUrl(data.getImgUrl()));
            }
            // JSON images go after the getter images, so getter URLs keep the first slots when the
            // cap of eight cuts the list.
            mergeImages(images, materialJson);
            if (!images.isEmpty()) {
                material.put("images", images);
            }
            if (!material.containsKey("landingPageUrl")) {
                landingPageUrl = pickLandingPage(
                        toStringValue(readField(baseAd, "R0")),
                        null,
                        materialJson,
                        extractJsonField(extraInfoJson, "rl"),
                        extractJsonField(extraInfoJson, "landing_page_url"),
                        extractJsonField(extraInfoJson, "app_info_url"));
                putIfNotEmpty(material, "landingPageUrl", landingPageUrl);
            }

            // Only the first non-empty source is validated. A non-video value in an earlier source
            // therefore hides a valid URL in a later one, and the video key is left out.
            String video = firstNonEmpty(
                    extractJsonField(materialJson, "video"),
                    extractJsonField(extraInfoJson, "video"),
                    getString(extraInfoMap, "video"));
            if (isVideoUrl(video)) {
                material.put("video", normalizeUrl(video));
            }
            // Reached only when neither the getters nor the material JSON produced an image, so
            // the extra-info text is searched as the last source.
            if (!material.containsKey("images")) {
                List<String> jsonImages = new ArrayList<>();
                mergeImages(jsonImages, materialJson);
                mergeImages(jsonImages, extraInfoJson);
                if (!jsonImages.isEmpty()) {
                    material.put("images", jsonImages);
                }
            }

            // Promoted app and developer come from getAppMiitInfo() when it has them; otherwise
            // from the raw extra-info entry, then the material JSON, then the extra-info text.
            NativeUnifiedADAppMiitInfo appMiitInfo = data.getAppMiitInfo();
            putIfNotEmpty(material, "promotedApp", appMiitInfo == null ? null : normalizeUrl(appMiitInfo.getAppName()));
            putIfNotEmpty(material, "promotedDeveloperInfo", appMiitInfo == null ? null : normalizeUrl(appMiitInfo.getAuthorName()));
            if (!material.containsKey("promotedApp")) {
                putIfNotEmpty(material, "promotedApp", firstNonEmpty(
                        getString(extraInfoMap, "app_name"),
                        extractJsonField(materialJson, "app_name"),
                        extractJsonField(extraInfoJson, "app_name")));
            }
            if (!material.containsKey("promotedDeveloperInfo")) {
                putIfNotEmpty(material, "promotedDeveloperInfo", firstNonEmpty(
                        getString(extraInfoMap, "author_name"),
                        extractJsonField(materialJson, "author_name"),
                        extractJsonField(extraInfoJson, "author_name")));
            }

            // The empty check runs before bidPrice is added, so a bid price on its own never makes
            // a native result non-null.
            if (material.isEmpty()) {
                ADJgLogUtil.d("gdt rm empty material, scene=native");
                return null;
            }
            putBidPrice(material, data.getECPM());
            ADJgLogUtil.d("gdt rm material parsed, scene=native, material=" + material);
            return material;
        } catch (Throwable e) {
            ADJgLogUtil.e("gdt rm parse native material failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Candidates are merged in list order, so for scalar keys the first candidate with a value
     * wins, while images from all candidates are combined. Any Throwable escaping the helpers is
     * logged and becomes null.
     */
    private static Map<String, Object> parseScene(String scene, Object ad) {
        if (ad == null) return null;
        try {
            Map<String, Object> material = new HashMap<>();
            List<Candidate> candidates = buildCandidates(scene, ad);
            addCandidates(material, candidates, ad);
            if (!material.isEmpty()) {
                ADJgLogUtil.d("gdt rm material parsed, scene=" + scene + ", material=" + material);
                return material;
            }
            ADJgLogUtil.d("gdt rm empty material, scene=" + scene);
            return null;
        } catch (Throwable e) {
            ADJgLogUtil.e("gdt rm parse " + scene + " material failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns its input so the entry points can chain it. A null map stays null, so a price is
     * never reported without material, and an eCPM of zero or below is treated as absent.
     */
    private static Map<String, Object> attachBidPrice(Map<String, Object> material, int ecpm) {
        if (material != null && ecpm > 0) {
            material.put("bidPrice", ecpm);
        }
        return material;
    }

    /**
     * In-place form of attachBidPrice, used by the native path after its own empty check.
     */
    private static void putBidPrice(Map<String, Object> material, int ecpm) {
        if (material != null && ecpm > 0) {
            material.put("bidPrice", ecpm);
        }
    }

    /**
     * A candidate whose parts are all null converts to an empty map, which mergeMaterial ignores.
     */
    private static void addCandidates(Map<String, Object> target, List<Candidate> candidates, Object fallbackData) {
        if (candidates == null) return;
        for (Candidate candidate : candidates) {
            mergeMaterial(target, candidateToMap(candidate));
        }
    }

    // Walks the SDK's internal (obfuscated) object graph by field name for each ad scene
    private static List<Candidate> buildCandidates(String scene, Object ad) {
        // Each scene lists its candidates from most to least preferred. A broken field chain gives
        // null parts rather than an exception, so a Candidate may carry only some of its six
        // roles.
        List<Candidate> candidates = new ArrayList<>();
        // Banner yields two candidates: one whose own E0 and A fields supply video and app, then
        // one built from the C field of the holder reached by the shorter chain prefix.
        if ("banner".equals(scene)) {
            Object bannerData = readNestedField(ad, "a", "a", "a", "a", "A", "f", "b");
            candidates.add(new Candidate(bannerData, null, null, readField(bannerData, "E0"), bannerData, readField(bannerData, "A")));
            Object adHolder = readNestedField(ad, "a", "a", "a", "a");
            Object adData = readField(adHolder, "C");
            Object info = readField(adData, "d");
            Object videoAdItem = readField(adData, "f");
            Object imgAdItem = readField(videoAdItem, "F");
            Object itemData = readField(videoAdItem, "b");
            Object appInfo = readField(itemData, "A");
            candidates.add(new Candidate(adData, info, adHolder, imgAdItem, itemData, appInfo));
            return candidates;
        }
        if ("native_express".equals(scene)) {
            // The first candidate uses the getBoundData() result in every role except app, which
            // comes from its getAppMiitInfo(); the second reads the view's own f and d fields.
            Object nativeData = invokeNoArgMethod(ad, "getBoundData");
            candidates.add(new Candidate(nativeData, nativeData, nativeData, nativeData, nativeData, invokeNoArgMethod(nativeData, "getAppMiitInfo")));
            Object expressData = readField(ad, "f");
            Object info = readField(ad, "d");
            Object imageSet = readField(expressData, "G");
            Object imgAdItem = readField(expressData, "F");
            Object itemData = readField(expressData, "b");
            Object appInfo = readField(itemData, "A");
            candidates.add(new Candidate(expressData, info, imageSet, imgAdItem, itemData, appInfo));
            return candidates;
        }
        if ("reward".equals(scene)) {
            Object rewardData = readNestedField(ad, "a", "a", "m");
            Object info = readField(rewardData, "A");
            Object video = readField(rewardData, "E0");
            candidates.add(new Candidate(rewardData, info, readField(rewardData, "K"), video, rewardData, null));
            // The second reward candidate puts the t object in the ad role for its getters, while
            // data again points at the m object used for the material JSON search.
            Object outcome = readNestedField(ad, "a", "a", "t");
            candidates.add(new Candidate(outcome, null, null, null, readNestedField(ad, "a", "a", "m"), null));
            return candidates;
        }
        // Three candidates; the last uses the same c.r object for both ad and data.
        if ("interstitial".equals(scene)) {
            Object interstitialData = readNestedField(ad, "a", "a", "b", "v");
            candidates.add(new Candidate(interstitialData, null, null, readField(interstitialData, "E0"), interstitialData, readField(interstitialData, "A")));
            Object adData = readNestedField(ad, "a", "a", "b", "A", "b");
            Object info = readField(adData, "i");
            Object imgAdItem = readNestedField(ad, "a", "a", "b", "A", "F");
            candidates.add(new Candidate(adData, info, readField(adData, "K"), imgAdItem, adData, readField(adData, "A")));
            candidates.add(new Candidate(readNestedField(ad, "a", "a", "c", "r"), null, null, null, readNestedField(ad, "a", "a", "c", "r"), null));
            return candidates;
        }
        // Splash falls through to the shared return; the r and t candidates share the same info
        // and images objects taken from the holder.
        if ("splash".equals(scene)) {
            Object splashHolder = readNestedField(ad, "a", "a", "a");
            Object primaryData = readField(splashHolder, "r");
            Object info = readField(splashHolder, "i");
            Object video = readField(primaryData, "E0");
            candidates.add(new Candidate(primaryData, info, readField(splashHolder, "e"), video, primaryData, readField(primaryData, "A")));
            Object secondaryData = readField(splashHolder, "t");
            candidates.add(new Candidate(secondaryData, info, readField(splashHolder, "e"), readField(secondaryData, "E0"), secondaryData, readField(secondaryData, "A")));
            candidates.add(new Candidate(readNestedField(ad, "a", "a", "a", "u"), null, null, null, readNestedField(ad, "a", "a", "a", "u"), null));
        }
        return candidates;
    }

    /**
     * Each field takes the first non-empty source in a fixed order: getters on info, ad and data,
     * then the material JSON found on data. Title and description fall back to the JSON keys txt
     * and desc; deeplink prefers customized_invoke_url over info.getDeepLink().
     */
    private static Map<String, Object> candidateToMap(Candidate candidate) {
        Map<String, Object> material = new HashMap<>();
        if (candidate == null) return material;
        String materialJson = findMaterialJson(candidate.data);

        String title = firstNonEmpty(
                toStringValue(invokeNoArgMethod(candidate.info, "getTitle")),
                toStringValue(invokeNoArgMethod(candidate.ad, "getTitle")),
                toStringValue(invokeNoArgMethod(candidate.data, "getTitle")),
                extractJsonField(materialJson, "txt"));
        putIfNotEmpty(material, "title", title);

        String deeplink = firstNonEmpty(
                extractJsonField(materialJson, "customized_invoke_url"),
                toStringValue(invokeNoArgMethod(candidate.info, "getDeepLink")));
        putIfNotEmpty(material, "deeplink", deeplink);

        String describe = firstNonEmpty(
                toStringValue(invokeNoArgMethod(candidate.info, "getDesc")),
                toStringValue(invokeNoArgMethod(candidate.ad, "getDesc")),
                toStringValue(invokeNoArgMethod(candidate.data, "getDesc")),
                extractJsonField(materialJson, "desc"));
        putIfNotEmpty(material, "describe", describe);

        // No extra URLs are passed, so only the two R0 fields and the material JSON keys rl,
        // landing_page_url and app_info_url are tried, in that order.
        String landingPageUrl = pickLandingPage(
                toStringValue(readField(candidate.data, "R0")),
                toStringValue(readField(candidate.ad, "R0")),
                materialJson);
        putIfNotEmpty(material, "landingPageUrl", landingPageUrl);

        // If the first non-empty value fails isVideoUrl, the video is dropped; later sources are
        // not retried.
        String video = firstNonEmpty(
                toStringValue(readField(candidate.video, "b")),
                toStringValue(invokeNoArgMethod(candidate.ad, "getVideoUrl")),
                extractJsonField(materialJson, "video"));
        if (isVideoUrl(video)) {
            material.put("video", normalizeUrl(video));
        }

        // Image preference: the list reached through images.s.a.c.a, then ad.getImgList(), then a
        // single ad.getImgUrl(); material JSON images are appended after whichever of these
        // produced results.
        List<String> images = toImageList(readField(readNestedField(candidate.images, "s", "a", "c"), "a"));
        if (images.isEmpty()) {
            images = toImageList(invokeNoArgMethod(candidate.ad, "getImgList"));
        }
        if (images.isEmpty()) {
            addUniqueUrl(images, toStringValue(invokeNoArgMethod(candidate.ad, "getImgUrl")));
        }
        mergeImages(images, materialJson);
        if (!images.isEmpty()) {
            material.put("images", images);
        }

        // The h field and the b field of j are read before the JSON keys, so an app object without
        // these getters can still supply the names.
        String app = firstNonEmpty(
                toStringValue(invokeNoArgMethod(candidate.app, "getAppName")),
                toStringValue(invokeNoArgMethod(candidate.app, "getName")),
                toStringValue(readField(candidate.app, "h")),
                extractJsonField(materialJson, "app_name"));
        putIfNotEmpty(material, "promotedApp", app);

        String developer = firstNonEmpty(
                toStringValue(invokeNoArgMethod(candidate.app, "getAuthorName")),
                toStringValue(invokeNoArgMethod(candidate.app, "getDeveloper")),
                toStringValue(readField(readField(candidate.app, "j"), "b")),
                extractJsonField(materialJson, "author_name"));
        putIfNotEmpty(material, "promotedDeveloperInfo", developer);
        return material;
    }

    /**
     * Scalar keys are first-come: a key already in target is never overwritten, and null values
     * are not copied. Images are joined old-then-new, deduplicated and capped at eight; for
     * example target [a, b] plus source [b, c] gives [a, b, c].
     */
    private static void mergeMaterial(Map<String, Object> target, Map<String, Object> source) {
        if (target == null || source == null || source.isEmpty()) return;
        copyIfAbsent(target, source, "title");
        copyIfAbsent(target, source, "describe");
        copyIfAbsent(target, source, "landingPageUrl");
        copyIfAbsent(target, source, "video");
        copyIfAbsent(target, source, "promotedApp");
        copyIfAbsent(target, source, "promotedDeveloperInfo");
        copyIfAbsent(target, source, "deeplink");

        List<String> mergedImages = new ArrayList<>();
        Object oldImages = target.get("images");
        if (oldImages instanceof List) {
            mergedImages.addAll((List<String>) oldImages);
        }
        Object newImages = source.get("images");
        if (newImages instanceof List) {
            mergedImages.addAll((List<String>) newImages);
        }
        if (!mergedImages.isEmpty()) {
            LinkedHashSet<String> unique = new LinkedHashSet<>(mergedImages);
            limitImages(unique);
            target.put("images", new ArrayList<>(unique));
        }
    }

    private static void copyIfAbsent(Map<String, Object> target, Map<String, Object> source, String key) {
        if (!target.containsKey(key) && source.get(key) != null) {
            target.put(key, source.get(key));
        }
    }

    /**
     * Stops at the first null link and returns null, so a missing step never throws; an empty
     * names array returns source unchanged.
     */
    private static Object readNestedField(Object source, String... names) {
        if (names == null) return null;
        Object current = source;
        for (String name : names) {
            current = readField(current, name);
            if (current == null) return null;
        }
        return current;
    }

    // Searches the class and up to five superclasses for the declared field
    private static Object readField(Object target, String fieldName) {
        // Any Throwable, whether a missing field or a refused access, moves the search to the
        // superclass. A field that exists but cannot be read is therefore passed over silently,
        // and a field holding null also yields null.
        if (target == null || TextUtils.isEmpty(fieldName)) return null;
        Class<?> clazz = target.getClass();
        int depth = 0;
        while (clazz != null && clazz != Object.class && depth < 6) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (Throwable ignored) {
                clazz = clazz.getSuperclass();
                depth++;
            }
        }
        return null;
    }

    /**
     * Same walk as readField, for declared no-argument methods. An exception thrown by the invoked
     * method itself is also caught and moves the search upward, so a same-named superclass method
     * may run next.
     */
    private static Object invokeNoArgMethod(Object target, String methodName) {
        if (target == null || TextUtils.isEmpty(methodName)) return null;
        Class<?> clazz = target.getClass();
        int depth = 0;
        while (clazz != null && clazz != Object.class && depth < 6) {
            try {
                Method method = clazz.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (Throwable ignored) {
                clazz = clazz.getSuperclass();
                depth++;
            }
        }
        return null;
    }

    /**
     * Returns the first field value, in this fixed name order, that passes isMaterialJson. If none
     * does, the object's own toString() text is tested as a last resort.
     */
    private static String findMaterialJson(Object data) {
        if (data == null) return null;
        String[] names = new String[]{"M", "N", "G0", "F0", "H0", "I0", "J0", "K0", "h", "g", "a", "t"};
        for (String name : names) {
            String value = toStringValue(readField(data, name));
            if (isMaterialJson(value)) {
                return value;
            }
        }
        String str = normalizeUrl(String.valueOf(data));
        return isMaterialJson(str) ? str : null;
    }

    /**
     * A substring test, not a parse: any text containing one of these quoted keys counts,
     * including a toString dump that happens to embed them.
     */
    private static boolean isMaterialJson(String value) {
        if (TextUtils.isEmpty(value)) return false;
        return value.contains("\"sdk_proto_type\"")
                || value.contains("\"landing_page_url\"")
                || value.contains("\"img\"")
                || value.contains("\"video\"");
    }

    /**
     * A non-Iterable value, such as a single URL or a JSON string, is treated as one item. Each
     * item adds itself if it is an image URL, plus any img, img2 and screenshot URLs found when
     * its text is read as material JSON.
     */
    private static List<String> toImageList(Object value) {
        LinkedHashSet<String> images = new LinkedHashSet<>();
        if (value instanceof Iterable) {
            for (Object image : (Iterable<Object>) value) {
                addImageObject(images, image);
            }
        } else {
            addImageObject(images, value);
        }
        limitImages(images);
        return new ArrayList<>(images);
    }

    private static void addImageObject(LinkedHashSet<String> images, Object value) {
        if (value == null) return;
        String url = normalizeUrl(String.valueOf(value));
        addUrlIfValid(images, url);
        addImagesFromJson(images, url);
    }

    /**
     * Rebuilds the caller's list in place, keeping its order and appending JSON images without
     * duplicates; the result is also capped at eight.
     */
    private static void mergeImages(List<String> images, String materialJson) {
        if (images == null) return;
        LinkedHashSet<String> unique = new LinkedHashSet<>(images);
        addImagesFromJson(unique, materialJson);
        images.clear();
        images.addAll(unique);
    }

    /**
     * List form of addUrlIfValid; an invalid URL leaves the list as it was, apart from duplicate
     * removal.
     */
    private static void addUniqueUrl(List<String> images, String url) {
        if (images == null) return;
        LinkedHashSet<String> unique = new LinkedHashSet<>(images);
        addUrlIfValid(unique, url);
        images.clear();
        images.addAll(unique);
    }

    /**
     * Additions go img, img2, then screenshot entries, so when the set is nearly full the
     * screenshots are the first to be left out.
     */
    private static void addImagesFromJson(LinkedHashSet<String> images, String materialJson) {
        if (images == null || TextUtils.isEmpty(materialJson)) return;
        addUrlIfValid(images, extractJsonField(materialJson, "img"));
        addUrlIfValid(images, extractJsonField(materialJson, "img2"));

        Matcher matcher = screenshotPattern.matcher(materialJson);
        if (matcher.find()) {
            Matcher urls = quotedPattern.matcher(normalizeUrl(matcher.group(1)));
            while (urls.find()) {
                addUrlIfValid(images, normalizeUrl(urls.group(1)));
                // Ends the scan once the set is full; any later match would only be trimmed away
                // again.
                if (images.size() >= MAX_IMAGE_COUNT) break;
            }
        }
        limitImages(images);
    }

    /**
     * Because limitImages keeps the first eight entries, a URL added to an already full set is
     * removed again at once.
     */
    private static void addUrlIfValid(LinkedHashSet<String> images, String url) {
        String normalized = normalizeUrl(url);
        if (isImageUrl(normalized)) {
            images.add(normalized);
            limitImages(images);
        }
    }

    /**
     * Keeps the first eight in iteration order, which for a LinkedHashSet is insertion order; ten
     * URLs u1 to u10 become u1 to u8.
     */
    private static void limitImages(LinkedHashSet<String> images) {
        if (images == null) return;
        if (images.size() <= MAX_IMAGE_COUNT) return;
        LinkedHashSet<String> limited = new LinkedHashSet<>();
        int count = 0;
        for (String image : images) {
            limited.add(image);
            count++;
            if (count >= MAX_IMAGE_COUNT) break;
        }
        images.clear();
        images.addAll(limited);
    }

    /**
     * Returns the first "key":"value" pair anywhere in the text, at any nesting depth, with \/
     * unescaped. Empty or non-string values do not match, and a value containing an escaped quote
     * is cut short at that quote. The key is quoted literally, so regex characters in it are safe.
     */
    private static String extractJsonField(String json, String key) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) return null;
        Pattern pattern = Pattern.compile("\\\"" + Pattern.quote(key) + "\\\"\\s*:\\s*\\\"([^\\\"]+)\\\"");
        Matcher matcher = pattern.matcher(json);
        if (matcher.find()) {
            return normalizeUrl(matcher.group(1));
        }
        return null;
    }

    /**
     * Reads the raw map entry, so it sees values that the toString-based text search cannot match.
     */
    private static String getString(Map<String, Object> map, String key) {
        if (map == null || TextUtils.isEmpty(key)) return null;
        Object value = map.get(key);
        return value == null ? null : normalizeUrl(String.valueOf(value));
    }

    /**
     * Produces Map.toString() text such as {a=1, b=2}, which the regex helpers search like JSON.
     */
    private static String mapToJson(Map<String, Object> map) {
        if (map == null) return null;
        return normalizeUrl(map.toString());
    }

    /**
     * Requires an http or https scheme, checked case-insensitively, then either a common image
     * extension or one of three listed host names. The extension test is a substring check, so
     * ".png" in a path or query also passes.
     */
    private static boolean isImageUrl(String value) {
        if (TextUtils.isEmpty(value)) return false;
        String lower = value.toLowerCase();
        if (!(lower.startsWith("http://") || lower.startsWith("https://"))) return false;
        return lower.contains(".jpg")
                || lower.contains(".jpeg")
                || lower.contains(".png")
                || lower.contains(".webp")
                || lower.contains(".gif")
                || lower.contains("adsmind.ugdtimg.com")
                || lower.contains("pgdt.ugdtimg.com")
                || lower.contains("pp.myapp.com");
    }

    /**
     * Same scheme rule as isImageUrl; a .mp4 or .m3u8 substring, or the listed path fragment,
     * qualifies.
     */
    private static boolean isVideoUrl(String value) {
        if (TextUtils.isEmpty(value)) return false;
        String lower = value.toLowerCase();
        if (!(lower.startsWith("http://") || lower.startsWith("https://"))) return false;
        return lower.contains(".mp4")
                || lower.contains(".m3u8")
                || lower.contains("/ads_svp_video");
    }

    /**
     * Any object becomes its String.valueOf text, with null for null or empty text, so field reads
     * can go straight into firstNonEmpty.
     */
    private static String toStringValue(Object value) {
        if (value == null) return null;
        String result = String.valueOf(value);
        return TextUtils.isEmpty(result) ? null : normalizeUrl(result);
    }

    private static String normalizeUrl(String value) {
        if (TextUtils.isEmpty(value)) return value;
        return value.replace("\\/", "/");
    }

    /**
     * Null and empty count as missing; whitespace-only strings are returned as they are.
     */
    private static String firstNonEmpty(String... values) {
        if (values == null) return null;
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return normalizeUrl(value);
            }
        }
        return null;
    }

    /**
     * Fixed order: dataUrl, baseUrl, then rl, landing_page_url and app_info_url from materialJson,
     * then extraUrls in argument order. The first non-empty value wins with no URL check, so any
     * non-empty text can be chosen.
     */
    private static String pickLandingPage(String dataUrl, String baseUrl, String materialJson, String... extraUrls) {
        List<String> values = new ArrayList<>();
        values.add(normalizeUrl(dataUrl));
        values.add(normalizeUrl(baseUrl));
        values.add(extractJsonField(materialJson, "rl"));
        values.add(extractJsonField(materialJson, "landing_page_url"));
        values.add(extractJsonField(materialJson, "app_info_url"));
        if (extraUrls != null) {
            for (String url : extraUrls) {
                values.add(normalizeUrl(url));
            }
        }
        return firstNonEmpty(values.toArray(new String[0]));
    }

    /**
     * A null or empty value is skipped and leaves any existing entry in place; a non-empty value
     * overwrites it.
     */
    private static void putIfNotEmpty(Map<String, Object> map, String key, String value) {
        if (map == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
        map.put(key, value);
    }

    /**
     * Holds the objects one candidate draws from, by role: ad and info are probed for getters,
     * data for the material JSON and R0, images for the nested image list, video for its b field,
     * and app for the app and developer names. Any role may be null.
     */
    private static final class Candidate {
        final Object ad;
        final Object info;
        final Object images;
        final Object video;
        final Object data;
        final Object app;

        Candidate(Object ad, Object info, Object images, Object video, Object data, Object app) {
            this.ad = ad;
            this.info = info;
            this.images = images;
            this.video = video;
            this.data = data;
            this.app = app;
        }
    }
}
