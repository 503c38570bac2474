/*
 * Holds work-order totals from JSON: the overall sum, the completed and untreated counts, and an
 * integer TimeSelect value. No check ties the counts together, so completed plus untreated need
 * not equal the sum. For example, a sum of 10 with 6 completed and 3 untreated leaves 1 order in
 * neither group. Unlike the list and detail models, this class is not Serializable.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WorkOrderStatisticsModel {
    /**
     * 工单总数
     */
    @JsonProperty("WorkOrderSum")
    private int workOrderSum;
    /**
     * 完成工单数
     */
    @JsonProperty("CompletedWorkOrder")
    private int completedWorkOrder;
    /**
     * 未处理工单数
     */
    @JsonProperty("UntreatedWorkOrder")
    private int untreatedWorkOrder;
    /**
     * 时间选择
     */
    @JsonProperty("TimeSelect")
    private int timeSelect;

    public int getWorkOrderSum() {
        return workOrderSum;
    }

    public void setWorkOrderSum(int workOrderSum) {
        this.workOrderSum = workOrderSum;
    }

    public int getCompletedWorkOrder() {
        return completedWorkOrder;
    }

    public void setCompletedWorkOrder(int completedWorkOrder) {
        this.completedWorkOrder = completedWorkOrder;
    }

    public int getUntreatedWorkOrder() {
        return untreatedWorkOrder;
    }

    public void setUntreatedWorkOrder(int untreatedWorkOrder) {
        this.untreatedWorkOrder = untreatedWorkOrder;
    }

    public int getTimeSelect() {
        return timeSelect;
    }

    public void setTimeSelect(int timeSelect) {
        this.timeSelect = timeSelect;
    }
}
