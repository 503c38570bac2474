/*
 * Data holder for one order, used by both the list and detail requests; Gson matches JSON keys to
 * field names, so absent number keys stay 0 and absent strings or lists stay null, while
 * OrderDetail and DeviceList nest the item and device models.
 */
package com.galsalor.zhihuianfang.ui.mine.order.Model;

import java.util.List;

public class PNDZNewTerminalOrderListModel {
    public String CreateTime;
    public List<PNDZNewTerminalOrderListDetailItemModel> OrderDetail;
    public int OrderState;
    public double OrderPrice;
    public String OrderNumber;
    public double Price;
    public List<PNDZOrderListDeviceModel> DeviceList;
    public int Type;
    public String PayWay;
    public String PayTime;
    public String PayTradeNo;
    public int PayType;
    public List<String> TerminalList;

}
