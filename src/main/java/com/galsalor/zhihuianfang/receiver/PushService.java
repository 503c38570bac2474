/*
 * Subclasses the JPush library's common service without adding or overriding anything.
 */
package com.galsalor.zhihuianfang.receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
