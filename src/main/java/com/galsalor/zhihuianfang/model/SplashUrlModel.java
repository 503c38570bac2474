package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of ManagerRestService.getSplashUrl (app/app/StartTime). No screen reads its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SplashUrlModel {
}
