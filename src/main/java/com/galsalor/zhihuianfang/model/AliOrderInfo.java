/*
 * Carries order fields for an Alipay payment as public strings and moves them between Android
 * components as a `Parcelable`. `writeToParcel` and the `Parcel` constructor handle the same 13
 * fields in the same order. `CREATOR` is the entry point Android uses to rebuild an instance. The
 * class is marked deprecated.
 */
package com.galsalor.zhihuianfang.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付宝支付信息
 */
@Deprecated
public class AliOrderInfo implements Parcelable {

    /**
     * 接口名称 固定
     */
    public String service;
    /**
     * 合作者ID
     */
    public String partner;
    /**
     * 参数编码字符集
     */
    public String charset;
    /**
     * 签名方式
     */
    public String SignType;
    /**
     * 签名
     */
    public String sign;
    /**
     * 服务器异步通知页面路径
     */
    public String notifyUrl;
    /**
     * 商户网站唯一订单号
     */
    public String outTradeNo;
    /**
     * 商品名称
     */
    public String subject;
    /**
     * 支付类型
     */
    public String paymentType;
    /**
     * 收款支付宝用户ID
     */
    public String sellerId;
    /**
     * 交易金额
     */
    public String totalFee;
    /**
     * 商品详情
     */
    public String body;

    public String payParam;

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.service);
        dest.writeString(this.partner);
        dest.writeString(this.charset);
        dest.writeString(this.SignType);
        dest.writeString(this.sign);
        dest.writeString(this.notifyUrl);
        dest.writeString(this.outTradeNo);
        dest.writeString(this.subject);
        dest.writeString(this.paymentType);
        dest.writeString(this.sellerId);
        dest.writeString(this.totalFee);
        dest.writeString(this.body);
        dest.writeString(this.payParam);
    }

    public AliOrderInfo() {
    }

    /**
     * Reads the strings back in exactly the order `writeToParcel` wrote them, from `service`
     * through `payParam`.
     */
    protected AliOrderInfo(Parcel in) {
        this.service = in.readString();
        this.partner = in.readString();
        this.charset = in.readString();
        this.SignType = in.readString();
        this.sign = in.readString();
        this.notifyUrl = in.readString();
        this.outTradeNo = in.readString();
        this.subject = in.readString();
        this.paymentType = in.readString();
        this.sellerId = in.readString();
        this.totalFee = in.readString();
        this.body = in.readString();
        this.payParam = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel instances, so it must stay public,
     * static and named `CREATOR`.
     */
    public static final Creator<AliOrderInfo> CREATOR = new Creator<AliOrderInfo>() {
        @Override
        public AliOrderInfo createFromParcel(Parcel source) {
            return new AliOrderInfo(source);
        }

        @Override
        public AliOrderInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the `Parcelable` contract
            // expects.
            return new AliOrderInfo[size];
        }
    };
}
