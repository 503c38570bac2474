/*
 * A Serializable address: province, city and district each as a numeric code plus a name, a detail
 * line, and longitude and latitude.
 */
package com.galsalor.zhihuianfang.ui.addDevice;

import java.io.Serializable;

public class AddDeviceAddressModel implements Serializable {
    public int provinceCode;
    public String province;
    public int cityCode;
    public String city;
    public int districtCode;
    public String district;
    public String detailAddress;
    public double longitude;//经度
    public double latitude;//纬度
}
