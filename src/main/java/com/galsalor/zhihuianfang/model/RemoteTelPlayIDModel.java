package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of XdafDeviceSettingService.telPlaySet (app/remote/telplayset). No screen reads its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoteTelPlayIDModel {
}
