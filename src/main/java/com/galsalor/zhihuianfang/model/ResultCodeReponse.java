package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

/**
 * Answer of calls that return no data: the envelope {"Code":200,"Msg":"..."} of NetResponse.
 * Code 200 means success.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultCodeReponse extends NetResponse<Object> {
}
