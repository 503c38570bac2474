/*
 * Round-trips a bitmap through ImageUtils on a temporary folder under Robolectric. A picture saved
 * under a name lands as that name plus .jpg and reads back by the same name. A name that was never
 * saved reads as null, and a null bitmap makes the save throw.
 */
package com.galsalor.zhihuianfang.Tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSnapshotSavedUnderACameraNameReadsBackByThatName() throws IOException {
        Application context = RuntimeEnvironment.getApplication();
        String dir = new File(folder.getRoot(), "ZoomAlertSnapshot").getPath();
        // Reading before anything is saved gives null; at this point the folder has not been
        // created yet.
        assertNull(ImageUtils.getBitmap(context, dir, "192.168.1.20"));

        ImageUtils.saveImage(context, dir, "192.168.1.20", Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        assertTrue(new File(dir, "192.168.1.20.jpg").isFile());
        Bitmap read = ImageUtils.getBitmap(context, dir, "192.168.1.20");
        assertNotNull(read);
        // The width survives the JPEG round trip; pixel content is not compared.
        assertEquals(64, read.getWidth());
        assertNull(ImageUtils.getBitmap(context, dir, "192.168.1.21"));
    }

    @Test
    public void aCaptureThatGaveNoPictureIsAFailedSave() {
        try {
            ImageUtils.saveImageWithFullDirectory(RuntimeEnvironment.getApplication(), folder.getRoot().getPath(), "a.JPEG", null);
            fail();
        } catch (IOException expected) {
            // The failed save leaves no file behind in the folder.
            assertEquals(0, folder.getRoot().list().length);
        }
    }
}
