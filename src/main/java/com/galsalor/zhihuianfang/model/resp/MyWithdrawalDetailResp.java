/*
 * Holds the data for a withdrawal request form: the amount the user can withdraw, whether they are
 * verified, and the payee's stored id, name, account and phone, read by Jackson from capitalised
 * keys. Values are kept as sent.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Description: 提现申请 - 获取申请信息
 */
public class MyWithdrawalDetailResp implements Serializable{

    //当前用户可提现金额
    @JsonProperty("UserPrice")
    private Double userPrice;
    //是否认证
    @JsonProperty("Certification")
    private Boolean certification;
    //提现信息Id
    @JsonProperty("WithdrawInfoId")
    private Integer withdrawInfoId;
    //收款人姓名
    @JsonProperty("WithdrawName")
    private String withdrawName;
    //收款支付宝账号
    @JsonProperty("AlipayAccount")
    private String alipayAccount;
    //电话
    @JsonProperty("Phone")
    private String phone;

    /**
     * Boxed Double, null when UserPrice is missing; unboxing without a check throws
     * NullPointerException.
     */
    public Double getUserPrice() {
        return userPrice;
    }

    public void setUserPrice(Double userPrice) {
        this.userPrice = userPrice;
    }

    /**
     * Boxed Boolean with a get prefix; it returns null, not false, when Certification is absent,
     * so a direct if on it can throw.
     */
    public Boolean getCertification() {
        return certification;
    }

    public void setCertification(Boolean certification) {
        this.certification = certification;
    }

    public Integer getWithdrawInfoId() {
        return withdrawInfoId;
    }

    public void setWithdrawInfoId(Integer withdrawInfoId) {
        this.withdrawInfoId = withdrawInfoId;
    }

    public String getWithdrawName() {
        return withdrawName;
    }

    public void setWithdrawName(String withdrawName) {
        this.withdrawName = withdrawName;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
