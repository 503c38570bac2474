/*
 * Carries an SMS notification setting bound by Jackson from capitalised JSON keys: up to three
 * phone numbers, three int on/off flags and a list of time slots. Both this class and the nested
 * SettingTime implement Serializable. SettingTime keeps each weekday as an int flag. Its helpers
 * turn those seven ints into display labels, or into a seven-slot boolean array and back. Its show
 * getters cut a full timestamp down to HH:mm for display. In both array helpers, index 0 is Monday
 * and index 6 is Sunday.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmsTelSettingDetail implements Serializable {
    @JsonProperty("SettingId")
    private String settingId;
    @JsonProperty("FirstPhone")
    private String firstPhone;
    @JsonProperty("SecondPhone")
    private String secondPhone;
    @JsonProperty("ThirdPhone")
    private String thirdPhone;
    @JsonProperty("IsAlarm")
    private int isAlarm;
    @JsonProperty("IsSystem")
    private int isSystem;
    @JsonProperty("IsOperation")
    private int isOperation;
    /**
     * The JSON key SettingTime binds to this list. It stays null when the key is missing, so
     * callers of getSettingTimeList must check for null before iterating.
     */
    @JsonProperty("SettingTime")
    private List<SettingTime> settingTimeList;

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getFirstPhone() {
        return firstPhone;
    }

    public void setFirstPhone(String firstPhone) {
        this.firstPhone = firstPhone;
    }

    public String getSecondPhone() {
        return secondPhone;
    }

    public void setSecondPhone(String secondPhone) {
        this.secondPhone = secondPhone;
    }

    public String getThirdPhone() {
        return thirdPhone;
    }

    public void setThirdPhone(String thirdPhone) {
        this.thirdPhone = thirdPhone;
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

    public int getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
    }

    public int getIsOperation() {
        return isOperation;
    }

    public void setIsOperation(int isOperation) {
        this.isOperation = isOperation;
    }

    public List<SettingTime> getSettingTimeList() {
        return settingTimeList;
    }

    public void setSettingTimeList(List<SettingTime> settingTimeList) {
        this.settingTimeList = settingTimeList;
    }

    //时段设置内容
    public static class SettingTime implements Serializable {
        /**
         * The annotation fixes the JSON key as Id, whatever the spelling of the field ID or its
         * accessors getID and setID.
         */
        @JsonProperty("Id")
        private String ID;
        @JsonProperty("IsSet")
        private int isSet;
        @JsonProperty("StartTime")
        private String startTime;
        @JsonProperty("EndTime")
        private String endTime;
        @JsonProperty("IsMonday")
        private int isMonday;
        @JsonProperty("IsTuesday")
        private int isTuesday;
        @JsonProperty("IsWednesday")
        private int isWednesday;
        @JsonProperty("IsThursday")
        private int isThursday;
        @JsonProperty("IsFriday")
        private int isFriday;
        @JsonProperty("IsSaturday")
        private int isSaturday;
        @JsonProperty("IsSunday")
        private int isSunday;
        /**
         * Nothing ever assigns these three fields. Their getters compute fresh values from
         * startTime, endTime and the day flags on each call.
         */
        private String showStartTime;
        private String showEndTime;
        private List<String> weekDayList;

        /**
         * Only the length is checked. When startTime has the 19-character shape yyyy-MM-dd
         * HH:mm:ss, characters 11 to 15 are returned, so a value ending in 08:30:00 gives 08:30.
         * Any other length is returned unchanged. startTime must not be null, because length() is
         * called on it.
         */
        public String getShowStartTime() {
            if (getStartTime().length() == "2001-01-01 00:00:00".length()) {
                return getStartTime().substring(11, 16);
            }
            return getStartTime();
        }

        /**
         * Does the same trimming as getShowStartTime, applied to endTime. Any 19-character string
         * is cut to positions 11 to 16, whatever its content.
         */
        public String getShowEndTime() {
            if (getEndTime().length() == "2001-01-01 00:00:00".length()) {
                return getEndTime().substring(11, 16);
            }
            return getEndTime();
        }

        /**
         * Builds a new list on each call, in Monday-to-Sunday order, with one Chinese short day
         * label for each flag that equals exactly 1. Any other value, such as 2 or -1, counts as
         * off. For example, with only isMonday and isFriday set to 1 the result is [周一, 周五].
         */
        public List<String> getWeekDayList() {
            List<String> list = new ArrayList<>();
            if (getIsMonday() == 1) {
                list.add("周一");
            }
            if (getIsTuesday() == 1) {
                list.add("周二");
            }
            if (getIsWednesday() == 1) {
                list.add("周三");
            }
            if (getIsThursday() == 1) {
                list.add("周四");
            }
            if (getIsFriday() == 1) {
                list.add("周五");
            }
            if (getIsSaturday() == 1) {
                list.add("周六");
            }
            if (getIsSunday() == 1) {
                list.add("周日");
            }
            return list;
        }

        /**
         * Overwrites all seven day flags with 1 or 0, from weekDays[0] for Monday to weekDays[6]
         * for Sunday. The array must hold at least seven entries, or
         * ArrayIndexOutOfBoundsException is thrown. Entries beyond index 6 are ignored.
         */
        public void setWeekDayBooleanList(boolean weekDays[]) {
            isMonday = weekDays[0] ? 1 : 0;
            isTuesday = weekDays[1] ? 1 : 0;
            isWednesday = weekDays[2] ? 1 : 0;
            isThursday = weekDays[3] ? 1 : 0;
            isFriday = weekDays[4] ? 1 : 0;
            isSaturday = weekDays[5] ? 1 : 0;
            isSunday = weekDays[6] ? 1 : 0;
        }

        /**
         * Works as the inverse of setWeekDayBooleanList and returns a fresh seven-element array.
         * An entry is true only when that day's flag is exactly 1, so a round trip through both
         * methods turns any other flag value into 0.
         */
        public boolean[] getWeekDayBooleanList() {
            boolean[] weekDays = new boolean[7];
            if (getIsMonday() == 1) {
                weekDays[0] = true;
            } else {
                weekDays[0] = false;
            }
            if (getIsTuesday() == 1) {
                weekDays[1] = true;
            } else {
                weekDays[1] = false;
            }
            if (getIsWednesday() == 1) {
                weekDays[2] = true;
            } else {
                weekDays[2] = false;
            }
            if (getIsThursday() == 1) {
                weekDays[3] = true;
            } else {
                weekDays[3] = false;
            }
            if (getIsFriday() == 1) {
                weekDays[4] = true;
            } else {
                weekDays[4] = false;
            }
            if (getIsSaturday() == 1) {
                weekDays[5] = true;
            } else {
                weekDays[5] = false;
            }
            if (getIsSunday() == 1) {
                weekDays[6] = true;
            } else {
                weekDays[6] = false;
            }
            return weekDays;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public int getIsSet() {
            return isSet;
        }

        public void setIsSet(int isSet) {
            this.isSet = isSet;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getIsMonday() {
            return isMonday;
        }

        public void setIsMonday(int isMonday) {
            this.isMonday = isMonday;
        }

        public int getIsTuesday() {
            return isTuesday;
        }

        public void setIsTuesday(int isTuesday) {
            this.isTuesday = isTuesday;
        }

        public int getIsWednesday() {
            return isWednesday;
        }

        public void setIsWednesday(int isWednesday) {
            this.isWednesday = isWednesday;
        }

        public int getIsThursday() {
            return isThursday;
        }

        public void setIsThursday(int isThursday) {
            this.isThursday = isThursday;
        }

        public int getIsFriday() {
            return isFriday;
        }

        public void setIsFriday(int isFriday) {
            this.isFriday = isFriday;
        }

        public int getIsSaturday() {
            return isSaturday;
        }

        public void setIsSaturday(int isSaturday) {
            this.isSaturday = isSaturday;
        }

        public int getIsSunday() {
            return isSunday;
        }

        public void setIsSunday(int isSunday) {
            this.isSunday = isSunday;
        }
    }
}
