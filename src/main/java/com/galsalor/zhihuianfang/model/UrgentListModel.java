package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of XdafDeviceSettingService.urgentList (app/remote/urgentlis). No screen reads its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UrgentListModel {
}
