/*
 * Checks UniviewSDKManager's singleton when the cloud login fails as unreachable. A failed login
 * gives user 0, and every later device call must then report no handle or a failure value instead
 * of throwing.
 */
package com.galsalor.zhihuianfang.DevSDK.Uniview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sdk.NetDEVSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UniviewSDKManagerTest {

    /** An unreachable cloud: the login gives no user, the device no handle, and nothing plays or is found. */
    @Test
    public void anUnreachableCloudLeavesTheDeviceWithoutHandles() {
        UniviewSDKManager sdk = UniviewSDKManager.getInstance();
        // 0 is the value returned for a failed login, and getLastError() shows the reason.
        assertEquals(0, sdk.loginCloud("user", "pwd", "bill"));
        assertEquals(NetDEVSDK.NETDEV_E_UNREACHABLE, sdk.getLastError());

        UniviewAccount account = new UniviewAccount();
        UniviewDevice device = new UniviewDevice();
        device.deviceInfo.szDevSerialNum = "210235";
        account.addDevice(device);
        // No exception is expected; the device's login handle stays 0.
        sdk.loginDevice(device);
        assertEquals(0, device.getLoginHandle());

        sdk.startRealPlay(device, 1, 1);
        assertEquals(0, device.getVideoHandle(1));
        // The two calls use different failure values: stopping play gives 0 while opening sound
        // gives -1, and the playback search gives null.
        assertEquals(0, sdk.stopRealPlay(device, 1));
        assertEquals(-1, sdk.openSound(device, 1));
        assertNull(sdk.searchPlaybackIndexFile(device, 1, new Date()));
    }
}
