/*
 * One entry of an order's DeviceList, filled by Gson by field name.
 */
package com.galsalor.zhihuianfang.ui.mine.order.Model;

public class PNDZOrderListDeviceModel {
    public String DeviceNo;
    public String MealName;
}
