/*
 * Drives DevSetupStoragePresenter against an AnsweringConfigManager put into it, idling
 * Robolectric's main looper after each call so the device's answers reach the presenter before the
 * checks. The presenter's view appends every tip and format result to two lists, and disk() builds
 * the StorageInfo answers from hex strings. Every test calls getStorageInfo first, because the
 * format tests expect writes for the partitions that read found.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lib.FunSDK;
import com.lib.sdk.bean.StorageInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevSetupStoragePresenterTest {
    /**
     * Holds onUpdateView tips in arrival order; a null entry is what a successful read reports, as
     * the second test expects.
     */
    private final List<String> tips = new ArrayList<>();
    private final List<Boolean> formatResults = new ArrayList<>();

    /**
     * Builds a presenter whose view writes into tips and formatResults, bound to devId before a
     * config manager is put in.
     */
    private DevSetupStoragePresenter presenter(String devId) {
        DevSetupStoragePresenter presenter = new DevSetupStoragePresenter(new DevSetupStorageContract.IDevSetupStorageView() {
            @Override
            public void onUpdateView(String tip) {
                tips.add(tip);
            }

            @Override
            public void onFormatResult(boolean isSuccess) {
                formatResults.add(isSuccess);
            }
        });
        presenter.setDevId(devId);
        return presenter;
    }

    /**
     * Reads the strings as total and remain pairs, one pair per partition in order. For example,
     * disk("0x400","0x100","0x40","0x10") is a disk whose partition 0 has 0x400 total and 0x100
     * free and whose partition 1 has 0x40 total and 0x10 free.
     */
    private static StorageInfoBean disk(String... totalsAndRemains) {
        StorageInfoBean disk = new StorageInfoBean();
        disk.Partition = new ArrayList<>();
        for (int i = 0; i < totalsAndRemains.length; i += 2) {
            StorageInfoBean.Partition p = new StorageInfoBean.Partition();
            p.TotalSpace = totalsAndRemains[i];
            p.RemainSpace = totalsAndRemains[i + 1];
            disk.Partition.add(p);
        }
        return disk;
    }

    @Test
    public void aDeviceThatDoesNotAnswerShowsTheErrorOfTheRead() throws Exception {
        DevSetupStoragePresenter presenter = presenter("xm-offline");
        new AnsweringConfigManager("xm-offline").into(presenter);
        presenter.getStorageInfo();
        // Answers are delivered through the main looper, so nothing is reported until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // With no StorageInfo answer the read fails with EE_DEV_UNREACHABLE, and that id is
        // appended to the failure tip. storage stays null, so a failed read leaves nothing for a
        // later format.
        assertEquals(Arrays.asList("数据获取失败：" + FunSDK.EE_DEV_UNREACHABLE), tips);
        assertNull(presenter.storage);
    }

    @Test
    public void hexSizesAddUpPerPartitionKindOverAllDisks() throws Exception {
        DevSetupStoragePresenter presenter = presenter("xm-1");
        new AnsweringConfigManager("xm-1").into(presenter).answers.put("StorageInfo", Arrays.asList(
                disk("0x400", "0x100", "0x40", "0x10", "0x1000", "0x1000"),
                disk("0x200", "0x0")));
        presenter.getStorageInfo();
        shadowOf(Looper.getMainLooper()).idle();

        // Worked through: video total is 0x400 + 0x200 = 0x600 and video free is 0x100 + 0x0 =
        // 0x100. Pictures come only from the first disk, 0x40 total and 0x10 free. The overall
        // totals add both kinds, giving 0x640 and 0x110.
        assertEquals(Arrays.asList((String) null), tips);
        // Partition 0 of every disk is video, partition 1 is pictures, a third one is not counted.
        assertEquals(0x600, presenter.storage.videoTotalStorage, 0);
        assertEquals(0x100, presenter.storage.videoFreeStorage, 0);
        assertEquals(0x40, presenter.storage.imgTotalStorage, 0);
        assertEquals(0x10, presenter.storage.imgFreeStorage, 0);
        assertEquals(0x640, presenter.storage.totalStorage, 0);
        assertEquals(0x110, presenter.storage.freeStorage, 0);
    }

    @Test
    public void formattingClearsEveryPartitionInTurnAndOneFailureFailsTheWhole() throws Exception {
        DevSetupStoragePresenter presenter = presenter("xm-2");
        AnsweringConfigManager device = new AnsweringConfigManager("xm-2").into(presenter);
        device.answers.put("StorageInfo", Arrays.asList(disk("0x10", "0x1", "0x10", "0x1"), disk("0x10", "0x1", "0x10", "0x1")));
        presenter.getStorageInfo();
        shadowOf(Looper.getMainLooper()).idle();

        presenter.formatStorage();
        shadowOf(Looper.getMainLooper()).idle();

        // Two disks with two partitions each give four Clear writes, one per partition, sent one
        // after another.
        assertEquals(Arrays.asList("OPStorageManager", "OPStorageManager", "OPStorageManager", "OPStorageManager"), device.writtenNames);
        // The device answered none of them; the view hears once, at the end.
        assertEquals(Arrays.asList(false), formatResults);
        // The first write clears partition 0 of disk 0 and the last clears partition 1 of disk 1.
        // So PartNo follows the partition index and SerialNo follows the disk index.
        assertTrue(device.writtenJson.get(0), device.writtenJson.get(0).contains("\"Action\":\"Clear\",\"PartNo\":0,\"SerialNo\":0"));
        assertTrue(device.writtenJson.get(3), device.writtenJson.get(3).contains("\"PartNo\":1,\"SerialNo\":1"));
    }

    @Test
    public void aSecondFormatWhileTheLastClearAwaitsItsAnswerSendsNothing() throws Exception {
        DevSetupStoragePresenter presenter = presenter("xm-3");
        AnsweringConfigManager device = new AnsweringConfigManager("xm-3").into(presenter);
        device.answers.put("StorageInfo", Arrays.asList(disk("0x10", "0x1")));
        presenter.getStorageInfo();
        shadowOf(Looper.getMainLooper()).idle();

        presenter.formatStorage();
        presenter.formatStorage(); // tapped again before the device answered
        shadowOf(Looper.getMainLooper()).idle();

        // Only one write goes out and the view hears a single false. The second formatStorage is
        // ignored while the first clear is pending, not queued behind it.
        assertEquals(Arrays.asList("OPStorageManager"), device.writtenNames);
        assertEquals(Arrays.asList(false), formatResults);
    }
}
