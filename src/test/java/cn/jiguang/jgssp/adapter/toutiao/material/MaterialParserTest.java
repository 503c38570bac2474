/*
 * Checks how getRewardMaterial reads a Pangle reward video into the same material map keys.
 * RewardAd nests records (yb, then ne) that hold a cover JSON (nf.s), a video URL (fl.yb.sb), app
 * details as JSON (xt), a price map (au), an invoke link (qa.ne) and an image list reached through
 * yp(). The map from getMediaExtraInfo() supplies a second price. The tests pin image order and
 * filtering, trimming of the landing URL, which price wins, and a null result whenever the records
 * are missing or hold an unreadable value.
 */
package cn.jiguang.jgssp.adapter.toutiao.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialParserTest {

    /** A Pangle reward video as the SDK hands it over, with the internal records the parser walks. */
    static class RewardAd implements TTRewardVideoAd {
        final AdInfo yb = new AdInfo();
        final Map<String, Object> mediaExtraInfo = new HashMap<>();

        @Override
        public Map<String, Object> getMediaExtraInfo() {
            return mediaExtraInfo;
        }
    }

    static class AdInfo {
        final Material ne = new Material();
    }

    static class Material {
        final Cover nf = new Cover();
        final Video fl = new Video();
        /**
         * Typed as Object so a test can put a non-string value here (42) or null, and see how each
         * is treated.
         */
        Object xt = "{\"app_name\":\"推广应用\",\"developer_name\":\"开发者\"}";
        Map<String, Object> au = new HashMap<>();
        final Invoke qa = new Invoke();
        final List<Image> images = new ArrayList<>();

        List<Image> yp() {
            return images;
        }

        String u() {
            return " https://land.example/page ";
        }
    }

    static class Invoke {
        String ne = "app://open";
    }

    static class Cover {
        /**
         * The cover image array repeats a1.jpg, which the image list also holds, so the test can
         * check that the duplicate is removed.
         */
        String s = "{\"title\":\"视频标题\",\"description\":\"视频描述\",\"image\":["
                + "{\"url\":\"https://img.example/c1.jpg\"},{\"url\":\"https://img.example/a1.jpg\"},"
                + "{\"url\":\"https://img.example/c2.jpg\"},{\"url\":\"https://img.example/c3.jpg\"}]}";
    }

    static class Video {
        final VideoInfo yb = new VideoInfo();
    }

    static class VideoInfo {
        String sb = "https://video.example/v.mp4";
    }

    static class Image {
        final String url;

        Image(String url) {
            this.url = url;
        }

        String ta() {
            return url;
        }
    }

    @Test
    public void rewardMaterialReadsTextImagesVideoLinksAppAndPrice() {
        RewardAd ad = new RewardAd();
        for (int i = 1; i <= 5; i++) {
            ad.yb.ne.images.add(new Image("https://img.example/a" + i + ".jpg"));
        }
        ad.yb.ne.images.add(new Image("not a url"));
        ad.yb.ne.au.put("price", 20);
        ad.mediaExtraInfo.put("price", 35);

        Map<String, Object> material = MaterialParser.getRewardMaterial(ad);

        assertEquals("视频标题", material.get("title"));
        assertEquals("视频描述", material.get("describe"));
        assertEquals(Arrays.asList(
                "https://img.example/a1.jpg", "https://img.example/a2.jpg", "https://img.example/a3.jpg",
                "https://img.example/a4.jpg", "https://img.example/a5.jpg", "https://img.example/c1.jpg",
                "https://img.example/c2.jpg", "https://img.example/c3.jpg"), material.get("images"));
        assertEquals("https://video.example/v.mp4", material.get("video"));
        assertEquals("https://land.example/page", material.get("landingPageUrl"));
        assertEquals("推广应用", material.get("promotedApp"));
        assertEquals("开发者", material.get("promotedDeveloperInfo"));
        assertEquals("app://open", material.get("deeplink"));
        assertEquals(35, material.get("bidPrice"));
    }

    @Test
    public void materialPriceStandsWhenTheAdCarriesNone() {
        RewardAd ad = new RewardAd();
        ad.yb.ne.au.put("price", 20);
        // A media-extra price of 0 counts as no price, so the material's 20 is reported.
        ad.mediaExtraInfo.put("price", 0);

        assertEquals(20, MaterialParser.getRewardMaterial(ad).get("bidPrice"));
    }

    @Test
    public void unreadableAdsGiveNoMaterial() {
        RewardAd badExtra = new RewardAd();
        // A non-string, non-null app JSON makes the whole result null rather than a map without
        // app fields.
        badExtra.yb.ne.xt = 42;
        assertNull(MaterialParser.getRewardMaterial(badExtra));

        // An ad with none of the nested records yields null even though it has a price of 99.
        TTRewardVideoAd bare = new TTRewardVideoAd() {
            @Override
            public Map<String, Object> getMediaExtraInfo() {
                Map<String, Object> extra = new HashMap<>();
                extra.put("price", 99);
                return extra;
            }
        };
        assertNull(MaterialParser.getRewardMaterial(bare));
        assertNull(MaterialParser.getRewardMaterial(null));
    }

    @Test
    public void materialWithoutTextStillKeepsItsImages() {
        RewardAd ad = new RewardAd();
        ad.yb.ne.nf.s = "{\"image\":[{\"url\":\"https://img.example/c1.jpg\"}]}";
        ad.yb.ne.xt = null;
        ad.yb.ne.fl.yb.sb = null;

        Map<String, Object> material = MaterialParser.getRewardMaterial(ad);

        assertEquals(Arrays.asList("https://img.example/c1.jpg"), material.get("images"));
        assertFalse(material.containsKey("title"));
        assertFalse(material.containsKey("bidPrice"));
    }
}
