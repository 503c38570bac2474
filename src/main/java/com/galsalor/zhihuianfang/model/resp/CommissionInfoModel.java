/*
 * Carries a payee's contact and account details and their commission figures (balance, today's
 * income, withdrawn and unpaid amounts), read from capitalised JSON keys by Jackson. Values are
 * stored as sent, with no arithmetic between them.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CommissionInfoModel {
    @JsonProperty("Payee")
    private String payee;
    @JsonProperty("Phone")
    private String phone;
    @JsonProperty("AlipayNumber")
    private String alipayNumber;
    /**
     * All four amounts are primitive doubles, so a key missing from the JSON leaves 0.0, and an
     * absent amount cannot be told apart from a real zero.
     */
    @JsonProperty("Balance")
    private double balance;
    @JsonProperty("TodayInCome")
    private double todayInCome;
    @JsonProperty("WithdrawMoney")
    private double withdrawMoney;
    @JsonProperty("NoPay")
    private double noPay;

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAlipayNumber() {
        return alipayNumber;
    }

    public void setAlipayNumber(String alipayNumber) {
        this.alipayNumber = alipayNumber;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getTodayInCome() {
        return todayInCome;
    }

    public void setTodayInCome(double todayInCome) {
        this.todayInCome = todayInCome;
    }

    public double getWithdrawMoney() {
        return withdrawMoney;
    }

    public void setWithdrawMoney(double withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }

    public double getNoPay() {
        return noPay;
    }

    public void setNoPay(double noPay) {
        this.noPay = noPay;
    }
}
