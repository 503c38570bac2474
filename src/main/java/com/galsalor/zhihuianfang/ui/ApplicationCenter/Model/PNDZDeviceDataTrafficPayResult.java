/*
 * Result of a card purchase: order number, creation time text and order id, parsed by Gson from
 * the cardbuy and Buy replies in PNDApplicationCenterRequest.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Model;

public class PNDZDeviceDataTrafficPayResult {
    private String OrderNumber;
    private String CreatTime;
    private Integer OrderID;

    public PNDZDeviceDataTrafficPayResult()
    {

    }
    /**
     * JSON keys come from the field names, so the reply must use OrderID even though this
     * parameter is spelled OrderId.
     */
    public PNDZDeviceDataTrafficPayResult(String OrderNumber,String CreatTime,Integer OrderId)
    {
        this.OrderNumber=OrderNumber;
        this.CreatTime=CreatTime;
        this.OrderID=OrderId;
    }
    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getCreatTime() {
        return CreatTime;
    }




    public void setCreatTime(String creatTime) {
        CreatTime = creatTime;
    }

    public Integer getOrderID() {
        return OrderID;
    }

    public void setOrderID(Integer orderID) {
        OrderID = orderID;
    }
}
