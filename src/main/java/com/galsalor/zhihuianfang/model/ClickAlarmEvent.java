package com.galsalor.zhihuianfang.model;

import java.io.Serializable;

/**
 * 点击警铃事件
 *
 */
public class ClickAlarmEvent implements Serializable {
}
