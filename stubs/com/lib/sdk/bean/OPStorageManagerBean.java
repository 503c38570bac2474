// Stand-in for the Xiongmai FunSDK bean of the "OPStorageManager" command; the vendor SDK is not served.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPStorageManagerBean {
    private String Action;
    private String Type;
    private int SerialNo;
    private int PartNo;

    @JSONField(name = "Action")
    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    @JSONField(name = "Type")
    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    @JSONField(name = "SerialNo")
    public int getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(int serialNo) {
        SerialNo = serialNo;
    }

    @JSONField(name = "PartNo")
    public int getPartNo() {
        return PartNo;
    }

    public void setPartNo(int partNo) {
        PartNo = partNo;
    }
}
