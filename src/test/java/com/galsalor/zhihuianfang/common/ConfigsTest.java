/*
 * Checks how Configs.setup derives every network base URL from the server system property, and how
 * it falls back to the BuildConfig addresses without it. It also checks that setup creates the
 * media folders. Configs keeps these values in statics, so clear() removes the property and reruns
 * setup after each test to restore the defaults.
 */
package com.galsalor.zhihuianfang.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galsalor.zhihuianfang.BuildConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigsTest {

    @After
    public void clear() {
        System.clearProperty(Configs.SERVER_PROPERTY);
        Configs.setup();
    }

    @Test
    public void serverPropertyPointsEveryBaseUrlAtThatServer() {
        System.setProperty(Configs.SERVER_PROPERTY, "http://127.0.0.1:18080/");
        Configs.setup();
        assertEquals("http://127.0.0.1:18080/", Configs.NetWork.BASE_URL);
        // APP_URL is the server address with app/ appended.
        assertEquals("http://127.0.0.1:18080/app/", Configs.NetWork.APP_URL);
        for (String url : new String[]{Configs.NetWork.GPS_URL, Configs.NetWork.H5_URL,
                Configs.NetWork.YSY_URL, Configs.NetWork.XM_URL}) {
            // The other URLs are only required to start at that server and to end with a slash;
            // their own path segments are not pinned.
            assertTrue(url, url.startsWith("http://127.0.0.1:18080/") && url.endsWith("/"));
        }
    }

    @Test
    public void withoutThePropertyTheBuildConfigAddressesAreUsed() {
        System.clearProperty(Configs.SERVER_PROPERTY);
        // Without the property, each URL is copied unchanged from the matching BuildConfig field.
        Configs.setup();
        assertEquals(BuildConfig.PND_BASE_URL, Configs.NetWork.BASE_URL);
        assertEquals(BuildConfig.PND_APP_URL, Configs.NetWork.APP_URL);
        assertEquals(BuildConfig.PND_GPS_URL, Configs.NetWork.GPS_URL);
        assertEquals(BuildConfig.PND_H5_URL, Configs.NetWork.H5_URL);
    }

    @Test
    public void setupCreatesTheMediaFolders() {
        // Running setup is all it takes: the three Configs.Path folders exist afterwards, with no
        // server property involved.
        Configs.setup();
        assertTrue(new File(Configs.Path.SnapShot).isDirectory());
        assertTrue(new File(Configs.Path.LocalVideo).isDirectory());
        assertTrue(new File(Configs.Path.downloadSDVideoPath).isDirectory());
    }
}
