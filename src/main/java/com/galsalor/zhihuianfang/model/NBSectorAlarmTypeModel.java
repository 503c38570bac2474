/*
 * Jackson-bound sector entry holding a SectorNumber and the list of alarm types for that sector.
 * Each type is an Id and a name held in the nested SectorAlarmTypeModel.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class NBSectorAlarmTypeModel implements Serializable {
    @JsonProperty("SectorNumber")
    private int sectorNumber;
    /**
     * Bound to the key SectorAlarmType even though the field is named for the list; it is null,
     * not empty, when the key is absent.
     */
    @JsonProperty("SectorAlarmType")
    private List<SectorAlarmTypeModel> sectorAlarmTypeModels;

    public int getSectorNumber() {
        return sectorNumber;
    }

    public void setSectorNumber(int sectorNumber) {
        this.sectorNumber = sectorNumber;
    }

    public List<SectorAlarmTypeModel> getSectorAlarmTypeModels() {
        return sectorAlarmTypeModels;
    }

    public void setSectorAlarmTypeModels(List<SectorAlarmTypeModel> sectorAlarmTypeModels) {
        this.sectorAlarmTypeModels = sectorAlarmTypeModels;
    }

    /**
     * One entry of that list; id is a primitive int and reads as 0 if Id is missing, and both
     * fields are set only through Jackson or the setters.
     */
    public static class SectorAlarmTypeModel implements Serializable {
        @JsonProperty("Id")
        private int id;
        @JsonProperty("SectorAlarmTypeName")
        private String sectorAlarmTypeName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSectorAlarmTypeName() {
            return sectorAlarmTypeName;
        }

        public void setSectorAlarmTypeName(String sectorAlarmTypeName) {
            this.sectorAlarmTypeName = sectorAlarmTypeName;
        }
    }
}
