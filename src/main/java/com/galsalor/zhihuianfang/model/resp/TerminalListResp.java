package com.galsalor.zhihuianfang.model.resp;

import com.galsalor.zhihuianfang.model.Terminal;

import java.util.List;

/**
 * Answer of terminal/getdeviceinfo (and api/Appdevice/getstoredeviceinfo): the devices of a terminal.
 */
public class TerminalListResp extends NetResponse<List<Terminal>> {
}
