/*
 * Maps the integer work-order type codes 0 to 3 onto enum constants and onto their Chinese display
 * labels. A static map, built once from values(), backs the Integer lookup. descriptionOf chains
 * that lookup with a switch, so an unknown code yields null at each step rather than an exception.
 */
package com.galsalor.zhihuianfang.ui.workOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * 工单类型 0-安装，1-售后，2-巡逻，3-出警
 */
public enum  EWorkOrderType {
    WorkOrderType_Install(0),
    WorkOrderType_AfterSales(1),
    WorkOrderType_Patrol(2),
    WorkOrderType_Police(3);

    private Integer mValue;

    EWorkOrderType(int value) {
        this.mValue = value;
    }

    public Integer getValue() { return mValue; }

    private static final Map<Integer, EWorkOrderType> quickLookupMap = new HashMap<>();

    static {
        for (EWorkOrderType type : EWorkOrderType.values()) {
            quickLookupMap.put(type.getValue(), type);
        }
    }

    /**
     * Overloads the generated valueOf(String) with an Integer lookup. A code with no constant, or
     * null, returns null, so callers must check before switching on the result.
     */
    public static EWorkOrderType valueOf(Integer value) {
        if (quickLookupMap.containsKey(value)) {
            return quickLookupMap.get(value);
        }
        return null;
    }

    public static String descriptionOf(Integer value) {
        EWorkOrderType type = EWorkOrderType.valueOf(value);
        return descriptionOf(type);
    }

    public static String descriptionOf(EWorkOrderType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case WorkOrderType_Install:
                return "安装";
            case WorkOrderType_AfterSales:
                return "售后";
            case WorkOrderType_Patrol:
                return "巡逻";
            case WorkOrderType_Police:
                return "出警";
            default:
                break;
        }
        return null;
    }
}
