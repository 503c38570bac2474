package com.galsalor.zhihuianfang.model.resp;

import com.galsalor.zhihuianfang.model.ServiceInfo;

import java.util.List;

/**
 * Answer of terminal/terminalservice: the service packages a terminal can buy.
 */
public class ServiceListResponse extends NetResponse<List<ServiceInfo>> {
}
