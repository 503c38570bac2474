/*
 * Holds one alarm type as an int Id, which stays 0 until set, paired with its descriptive
 * SectorAlarmTypeName text.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Model;

public class PNDZSectorAlarmTypeModel {
    int Id =0;//报警类型ID
    String SectorAlarmTypeName;//描述

    public String getSectorAlarmTypeName() {
        return SectorAlarmTypeName;
    }

    public void setSectorAlarmTypeName(String sectorAlarmTypeName) {
        SectorAlarmTypeName = sectorAlarmTypeName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
