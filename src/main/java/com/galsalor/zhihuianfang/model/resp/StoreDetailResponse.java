package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of terminal/terminalinfo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreDetailResponse {
}
