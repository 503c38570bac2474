package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of a command sent to a terminal (arm, disarm, stay): the bare {"Code":200,"Msg":"..."}
 * of ResultCodeReponse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OperateResult extends ResultCodeReponse {
}
