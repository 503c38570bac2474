package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of terminal/appyslist.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UniviewAccountResp {
}
