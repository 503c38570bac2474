package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MyDistributionModel implements Serializable{
    @JsonProperty("Name")
    private String name;
    @JsonProperty("HeadImage")
    private String headImage;
    @JsonProperty("SumCommission")
    private Double sumCommission;
    @JsonProperty("InvitationCode")
    private Integer invitationCode;
    @JsonProperty("WaitWithdrawal")
    private Double waitWithdrawal;
    @JsonProperty("Withdrawaling")
    private Double withdrawaling;
    @JsonProperty("Withdrawal")
    private Double withdrawal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public Integer getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(Integer invitationCode) {
        this.invitationCode = invitationCode;
    }

    public Double getSumCommission() {
        return sumCommission;
    }

    public void setSumCommission(Double sumCommission) {
        this.sumCommission = sumCommission;
    }

    public Double getWaitWithdrawal() {
        return waitWithdrawal;
    }

    public void setWaitWithdrawal(Double waitWithdrawal) {
        this.waitWithdrawal = waitWithdrawal;
    }

    public Double getWithdrawaling() {
        return withdrawaling;
    }

    public void setWithdrawaling(Double withdrawaling) {
        this.withdrawaling = withdrawaling;
    }

    public Double getWithdrawal() {
        return withdrawal;
    }

    public void setWithdrawal(Double withdrawal) {
        this.withdrawal = withdrawal;
    }
}
