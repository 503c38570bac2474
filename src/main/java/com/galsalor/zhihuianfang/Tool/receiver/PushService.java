/*
 * Subclasses the JPush common service without adding any behaviour.
 */
package com.galsalor.zhihuianfang.Tool.receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
