package com.galsalor.zhihuianfang.model;

import java.io.Serializable;

/**
 * 切换码流事件
 *
 */
public class ChangeQualityType implements Serializable {
}
