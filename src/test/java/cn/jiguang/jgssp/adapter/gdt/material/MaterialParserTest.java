/*
 * Checks how MaterialParser turns GDT ads into a map of material keys (title, describe, images,
 * landingPageUrl, video, deeplink, promotedApp, promotedDeveloperInfo, bidPrice). parseNativeAd
 * reads an AdData whose getters return whatever fields the test sets. parseNativeExpress reads an
 * ExpressView that offers two sources: getBoundData() and the JSON held in f.b.M. The tests pin
 * how images are cleaned and capped, which source wins when both have a value, and that a null
 * result comes back when there is no usable text or image, or when a getter throws.
 */
package cn.jiguang.jgssp.adapter.gdt.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialParserTest {

    /** A self-rendered ad as the GDT SDK hands it over. */
    private static class AdData implements NativeUnifiedADData {
        String title;
        String desc;
        String imgUrl;
        /**
         * Starts as an empty list rather than null, so tests that only set imgUrl still hand the
         * parser an image list.
         */
        List<String> imgList = new ArrayList<>();
        NativeUnifiedADAppMiitInfo appMiitInfo;
        /**
         * A mutable map that tests fill with the keys the parser looks up: app_name, material and
         * video.
         */
        Map<String, Object> extraInfo = new HashMap<>();
        /**
         * Left at 0 unless a test sets it; the priceOnly case shows that a price on its own never
         * makes material.
         */
        int ecpm;

        @Override public String getTitle() { return title; }
        @Override public String getDesc() { return desc; }
        @Override public String getImgUrl() { return imgUrl; }
        @Override public List<String> getImgList() { return imgList; }
        @Override public NativeUnifiedADAppMiitInfo getAppMiitInfo() { return appMiitInfo; }
        @Override public Map<String, Object> getExtraInfo() { return extraInfo; }
        @Override public int getECPM() { return ecpm; }
    }

    @Test
    public void nativeAdMaterialCollectsTextDistinctImagesLandingPageVideoAppAndPrice() {
        AdData data = new AdData();
        data.title = "标题";
        data.desc = "描述";
        data.imgList.addAll(Arrays.asList(
                "https://img.example/1.jpg",
                "https://img.example/1.jpg",
                "ftp://img.example/2.jpg",
                "https:\\/\\/img.example\\/3.png"));
        data.extraInfo.put("app_name", "推广应用");
        data.extraInfo.put("material", "{\"rl\":\"https:\\/\\/land.example\\/page\"}");
        data.extraInfo.put("video", "https://video.example/a.mp4");
        // assertEquals(150, ...) boxes to Integer, so the parser must store bidPrice as an
        // Integer; a Long would fail the comparison.
        data.ecpm = 150;

        Map<String, Object> material = MaterialParser.parseNativeAd(data);

        assertEquals("标题", material.get("title"));
        assertEquals("描述", material.get("describe"));
        assertEquals(Arrays.asList("https://img.example/1.jpg", "https://img.example/3.png"), material.get("images"));
        assertEquals("https://land.example/page", material.get("landingPageUrl"));
        assertEquals("https://video.example/a.mp4", material.get("video"));
        assertEquals("推广应用", material.get("promotedApp"));
        assertEquals(150, material.get("bidPrice"));
    }

    @Test
    public void nativeAdImagesAreCappedAtEightAndTheSingleImageIsOnlyAFallback() {
        AdData many = new AdData();
        for (int i = 1; i <= 10; i++) {
            many.imgList.add("https://img.example/" + i + ".jpg");
        }
        List<?> images = (List<?>) MaterialParser.parseNativeAd(many).get("images");
        assertEquals(8, images.size());
        assertEquals("https://img.example/8.jpg", images.get(7));

        AdData single = new AdData();
        // imgList stays empty, so the single imgUrl is used as the only image.
        single.imgUrl = "https://img.example/only.webp";
        single.extraInfo.put("video", "https://video.example/page.html");
        Map<String, Object> material = MaterialParser.parseNativeAd(single);
        assertEquals(Arrays.asList("https://img.example/only.webp"), material.get("images"));
        assertFalse(material.containsKey("video"));
    }

    @Test
    public void nativeAdWithOnlyAPriceOrAFailingGetterGivesNoMaterial() {
        AdData priceOnly = new AdData();
        priceOnly.ecpm = 300;
        assertNull(MaterialParser.parseNativeAd(priceOnly));

        // A getter that throws must make the whole result null, even though desc alone would
        // otherwise be usable material.
        AdData broken = new AdData() {
            @Override
            public String getTitle() {
                throw new IllegalStateException("ad released");
            }
        };
        broken.desc = "描述";
        assertNull(MaterialParser.parseNativeAd(broken));
        assertNull(MaterialParser.parseNativeAd(null));
    }

    /** The data bound to a template view, read through its getters. */
    public static class BoundData {
        public String getTitle() { return "绑定标题"; }
        public List<String> getImgList() { return Arrays.asList("https://img.example/bound.jpg"); }
    }

    /** The template view's internal records: the ad data and, inside it, the material JSON. */
    public static class ExpressData {
        /**
         * The chain ExpressView.f, then ExpressData.b, then ItemData.M is where this test puts the
         * template's material JSON.
         */
        final ItemData b = new ItemData();
    }

    public static class ItemData {
        String M = "{\"txt\":\"JSON标题\",\"desc\":\"JSON描述\",\"img\":\"https://img.example/json.png\","
                + "\"screenshot_url_list\":[\"https://img.example/s1.png\",\"\",\"https://img.example/bound.jpg\"],"
                + "\"landing_page_url\":\"https://land.example/x\",\"customized_invoke_url\":\"app://open\","
                + "\"app_name\":\"应用\",\"author_name\":\"开发者\"}";
    }

    public static class ExpressView extends NativeExpressADView {
        final ExpressData f = new ExpressData();
        final int price;

        /**
         * super(context) needs an Android Context, which the test supplies from
         * RuntimeEnvironment.
         */
        ExpressView(Context context, int price) {
            super(context);
            this.price = price;
        }

        /**
         * Builds a new BoundData on each call; it supplies a title and one image but no
         * description.
         */
        public Object getBoundData() {
            return new BoundData();
        }

        @Override
        public int getECPM() {
            return price;
        }
    }

    @Test
    public void templateMaterialTakesEarlierSourcesFirstAndUnitesTheirImages() {
        Context context = RuntimeEnvironment.getApplication();

        // The title comes from the bound data rather than the JSON "txt", while describe falls
        // back to the JSON "desc" because BoundData has nothing for it.
        Map<String, Object> material = MaterialParser.parseNativeExpress(new ExpressView(context, 88));

        assertEquals("绑定标题", material.get("title"));
        assertEquals("JSON描述", material.get("describe"));
        assertEquals("https://land.example/x", material.get("landingPageUrl"));
        assertEquals("app://open", material.get("deeplink"));
        assertEquals("应用", material.get("promotedApp"));
        assertEquals("开发者", material.get("promotedDeveloperInfo"));
        assertEquals(Arrays.asList("https://img.example/bound.jpg", "https://img.example/json.png",
                "https://img.example/s1.png"), material.get("images"));
        assertEquals(88, material.get("bidPrice"));
    }

    @Test
    public void templateWithNothingReadableGivesNoMaterialWhateverItsPrice() {
        // A template with no bound data and no material records must give null even with a price
        // of 500.
        NativeExpressADView bare = new NativeExpressADView(RuntimeEnvironment.getApplication()) {
            @Override
            public int getECPM() {
                return 500;
            }
        };
        assertNull(MaterialParser.parseNativeExpress(bare));
    }
}
