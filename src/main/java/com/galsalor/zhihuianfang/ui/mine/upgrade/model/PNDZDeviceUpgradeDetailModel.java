/*
 * Plain data holder for an upgrade package's details for one device. It has six String fields,
 * each with a getter and a setter, and no validation or derived values, so every field stays null
 * until it is set.
 */
package com.galsalor.zhihuianfang.ui.mine.upgrade.model;

public class PNDZDeviceUpgradeDetailModel {
    // "DeviceNumber": "设备编号",
    // "PackageId": "安验包ID",
    // "HardwareVersion": "最新硬件版本",
    // "SoftwareVersion": "最新软件版本",
    // "PackageName": "安验包名称",
    // "PackageDetail": "升级说明"
    private String DeviceNumber;
    /**
     * Field names keep the exact capitalised spelling of the keys listed above, so renaming a
     * field here breaks the one-to-one match with those keys.
     */
    private String PackageId;
    private String HardwareVersion;
    private String SoftwareVersion;
    private String PackageName;
    private String PackageDetail;

    public String getDeviceNumber() {
        return DeviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        DeviceNumber = deviceNumber;
    }

    public String getPackageId() {
        return PackageId;
    }

    public void setPackageId(String packageId) {
        PackageId = packageId;
    }

    public String getHardwareVersion() {
        return HardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        HardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return SoftwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        SoftwareVersion = softwareVersion;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getPackageDetail() {
        return PackageDetail;
    }

    public void setPackageDetail(String packageDetail) {
        PackageDetail = packageDetail;
    }
}
