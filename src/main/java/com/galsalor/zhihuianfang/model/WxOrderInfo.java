/*
 * Holds the parameters that launch a WeChat payment, read from JSON and passed between Android
 * components as a Parcelable. Jackson builds it with the no-argument constructor and fills the
 * public fields by their capitalised keys, skipping unknown keys. writeToParcel and the Parcel
 * constructor move the same seven strings in one fixed order, and CREATOR rebuilds instances from
 * a Parcel.
 */
package com.galsalor.zhihuianfang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 微信调起支付所需的参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WxOrderInfo implements Parcelable {
    @JsonProperty("AppID")
    public String appId;	//绑定支付的APPID
    @JsonProperty("MchID")
    public String partnerId;  //商户号
    @JsonProperty("Sign")
    public String sign;
    @JsonProperty("NonceStr")
    public String nonceStr;
    @JsonProperty("Package")
    public String wxpackage;
    @JsonProperty("PrepayID")
    public String prePayId;
    @JsonProperty("TimeStamp")
    public String timestamp;

    /**
     * Reads the strings in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so swapping two reads, for example prePayId and wxpackage, would silently put the
     * prepay id into the package field.
     */
    protected WxOrderInfo(Parcel in) {
        appId = in.readString();
        partnerId = in.readString();
        prePayId = in.readString();
        wxpackage = in.readString();
        nonceStr = in.readString();
        timestamp = in.readString();
        sign = in.readString();
    }

    /**
     * Jackson needs this empty constructor to create the object before it sets fields.
     */
    public WxOrderInfo() {
    }

    /**
     * Android looks up this static CREATOR field when unparcelling; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<WxOrderInfo> CREATOR = new Creator<WxOrderInfo>() {
        @Override
        public WxOrderInfo createFromParcel(Parcel in) {
            return new WxOrderInfo(in);
        }

        @Override
        public WxOrderInfo[] newArray(int size) {
            return new WxOrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(partnerId);
        dest.writeString(prePayId);
        dest.writeString(wxpackage);
        dest.writeString(nonceStr);
        dest.writeString(timestamp);
        dest.writeString(sign);
    }
}
