package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of ManagerRestService.getMessageList (app/app/message). No screen reads its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TerminalMessageItem {
}
