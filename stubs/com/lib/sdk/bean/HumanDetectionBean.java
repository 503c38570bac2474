// Stand-in for the Xiongmai FunSDK bean of the "Detect.HumanDetection" config; the vendor SDK is not
// served.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import com.lib.sdk.bean.smartanalyze.Points;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HumanDetectionBean {
    private boolean Enable;
    private boolean ShowTrack;
    /** 0 low, 1 middle, 2 high. */
    private int Sensitivity;
    private ArrayList<PedRule> PedRule;

    @JSONField(name = "Enable")
    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    @JSONField(name = "ShowTrack")
    public boolean isShowTrack() {
        return ShowTrack;
    }

    public void setShowTrack(boolean showTrack) {
        ShowTrack = showTrack;
    }

    @JSONField(name = "Sensitivity")
    public int getSensitivity() {
        return Sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        Sensitivity = sensitivity;
    }

    @JSONField(name = "PedRule")
    public ArrayList<PedRule> getPedRules() {
        return PedRule;
    }

    @JSONField(name = "PedRule")
    public void setPedRules(List<PedRule> pedRules) {
        PedRule = pedRules == null ? null : new ArrayList<>(pedRules);
    }

    /** One detection rule: a line (RuleType 0) or a region (RuleType 1). */
    public static class PedRule implements Serializable {
        private boolean Enable;
        private int RuleType;
        private RuleLine RuleLine;
        private RuleRegion RuleRegion;

        @JSONField(name = "Enable")
        public boolean isEnable() {
            return Enable;
        }

        public void setEnable(boolean enable) {
            Enable = enable;
        }

        @JSONField(name = "RuleType")
        public int getRuleType() {
            return RuleType;
        }

        public void setRuleType(int ruleType) {
            RuleType = ruleType;
        }

        @JSONField(name = "RuleLine")
        public RuleLine getRuleLine() {
            return RuleLine;
        }

        public void setRuleLine(RuleLine ruleLine) {
            RuleLine = ruleLine;
        }

        @JSONField(name = "RuleRegion")
        public RuleRegion getRuleRegion() {
            return RuleRegion;
        }

        public void setRuleRegion(RuleRegion ruleRegion) {
            RuleRegion = ruleRegion;
        }

        public static class RuleLine implements Serializable {
            private int AlarmDirect;
            private Pts Pts;

            @JSONField(name = "AlarmDirect")
            public int getAlarmDirect() {
                return AlarmDirect;
            }

            public void setAlarmDirect(int alarmDirect) {
                AlarmDirect = alarmDirect;
            }

            @JSONField(name = "Pts")
            public Pts getPts() {
                return Pts;
            }

            public void setPts(Pts pts) {
                Pts = pts;
            }

            public static class Pts implements Serializable {
                private int StartX;
                private int StartY;
                private int StopX;
                private int StopY;

                @JSONField(name = "StartX")
                public int getStartX() {
                    return StartX;
                }

                public void setStartX(int startX) {
                    StartX = startX;
                }

                @JSONField(name = "StartY")
                public int getStartY() {
                    return StartY;
                }

                public void setStartY(int startY) {
                    StartY = startY;
                }

                @JSONField(name = "StopX")
                public int getStopX() {
                    return StopX;
                }

                public void setStopX(int stopX) {
                    StopX = stopX;
                }

                @JSONField(name = "StopY")
                public int getStopY() {
                    return StopY;
                }

                public void setStopY(int stopY) {
                    StopY = stopY;
                }
            }
        }

        public static class RuleRegion implements Serializable {
            private int AlarmDirect;
            private int PtsNum;
            private List<Points> Pts = new ArrayList<>();

            @JSONField(name = "AlarmDirect")
            public int getAlarmDirect() {
                return AlarmDirect;
            }

            public void setAlarmDirect(int alarmDirect) {
                AlarmDirect = alarmDirect;
            }

            @JSONField(name = "PtsNum")
            public int getPtsNum() {
                return PtsNum;
            }

            public void setPtsNum(int ptsNum) {
                PtsNum = ptsNum;
            }

            /** The region's vertices, in order. */
            @JSONField(name = "Pts")
            public List<Points> getPointsList() {
                return Pts;
            }

            @JSONField(name = "Pts")
            public void setPtsByPoints(List<Points> points) {
                Pts = points == null ? new ArrayList<>() : new ArrayList<>(points);
            }
        }
    }
}
