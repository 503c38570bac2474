package com.galsalor.zhihuianfang.ui.mine.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The local photos and videos that the live view saves (snapshots, recordings with their covers); browsed, deleted, counted. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaJobsTest {

    private static void save(String dir, String name) throws Exception {
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static LocalMediaListActivity open(LocalMediaListActivity.MediaType type) {
        LocalMediaListActivity.Input input = new LocalMediaListActivity.Input();
        input.mediaType = type;
        LocalMediaListActivity list = Robolectric.buildActivity(LocalMediaListActivity.class,
                new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void photosAreBrowsedAndDeletedAndVideosCountedAndPlayed() throws Exception {
        save(Configs.Path.SnapShot, "2026-12-16-08:00:00.JPEG");
        save(Configs.Path.SnapShot, "2026-12-16-09:00:00.JPEG");
        save(Configs.Path.LocalVideo, "2026-12-16-10:00:00.JPEG");
        save(Configs.Path.LocalVideo, "2026-12-16-10:00:00.mp4");
        save(Configs.Path.LocalVideo, "2026-12-16-11:00:00.mp4");

        LocalMediaListActivity photos = open(LocalMediaListActivity.MediaType.Photo);
        TextView total = photos.findViewById(R.id.tv_total);
        assertEquals("共2张", total.getText().toString());
        RecyclerView rows = photos.findViewById(R.id.recyclerView);
        rows.getChildAt(0).performClick();
        assertEquals(BroswerLocalPhotoActivity.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());

        photos.findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        assertEquals("共1张", total.getText().toString());
        assertFalse(new File(Configs.Path.SnapShot, "2026-12-16-09:00:00.JPEG").exists()); // newest first

        LocalMediaListActivity videos = open(LocalMediaListActivity.MediaType.Video);
        assertEquals("共2张", ((TextView) videos.findViewById(R.id.tv_total)).getText().toString());
        ((RecyclerView) videos.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(BrowserLocalVideoActivity.class.getName(), play.getComponent().getClassName());
    }
}
