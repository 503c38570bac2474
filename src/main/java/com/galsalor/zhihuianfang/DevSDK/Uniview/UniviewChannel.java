/*
 * Wraps one SDK login-info structure for a channel.
 */
package com.galsalor.zhihuianfang.DevSDK.Uniview;

import com.sdk.NETDEV_LOGIN_INFO_S;

public class UniviewChannel {
    NETDEV_LOGIN_INFO_S channelInfo;
}
