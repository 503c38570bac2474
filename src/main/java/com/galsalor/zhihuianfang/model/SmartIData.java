/*
 * Groups two SmartPoint lists, arrowList and extraList, with two int type codes into one value
 * built by the constructor. It has no JSON annotations. The constructor and setters store the
 * given list references as they are, so later changes to those lists show through here.
 */
package com.galsalor.zhihuianfang.model;

import java.util.List;

public class SmartIData {

    private List<SmartPoint> arrowList;
    private List<SmartPoint> extraList;
    private int dwType;
    private int type;

    public SmartIData(List<SmartPoint> arrowList, List<SmartPoint> extraList, int dwType, int type) {
        this.arrowList = arrowList;
        this.extraList = extraList;
        this.dwType = dwType;
        this.type = type;
    }

    public List<SmartPoint> getArrowList() {
        return arrowList;
    }

    public void setArrowList(List<SmartPoint> arrowList) {
        this.arrowList = arrowList;
    }

    public List<SmartPoint> getExtraList() {
        return extraList;
    }

    public void setExtraList(List<SmartPoint> extraList) {
        this.extraList = extraList;
    }

    public int getDwType() {
        return dwType;
    }

    public void setDwType(int dwType) {
        this.dwType = dwType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
