package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of XdafTerminalService.queryTerminal (app/terminal/queryterminal). No screen reads its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchTerminalListModel {
}
