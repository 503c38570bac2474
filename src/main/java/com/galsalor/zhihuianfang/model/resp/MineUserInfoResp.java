package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Data of app/user/myinfo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MineUserInfoResp {
}
