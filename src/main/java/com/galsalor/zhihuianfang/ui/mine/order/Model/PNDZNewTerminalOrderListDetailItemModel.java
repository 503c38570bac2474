/*
 * Plain data holder for one entry of an order's detail list, filled by Gson by field name, so
 * boxed Integer fields stay null when their key is absent.
 */
package com.galsalor.zhihuianfang.ui.mine.order.Model;

public class PNDZNewTerminalOrderListDetailItemModel {
    public String MealLogoPath;
    public String BXCompany;
    public String BXType;
    public String ServerContent;
    public String TimeString;
    public String OrderTypeName;
    public double OrderPrice;
    public Integer Count;
    public Integer OrderType;
    public Integer Time;
}
