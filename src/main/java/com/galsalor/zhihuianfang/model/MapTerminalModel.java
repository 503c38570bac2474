package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of XdafTerminalService.sortTerminalDetail (app/terminal/sortterminaldetail). No screen reads its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapTerminalModel {
}
