/*
 * Plain data holder for a voice-tip response: top-level Name, Ret and SessionID values plus a
 * nested VoiceTipType that wraps a list of entries, each pairing a VoiceText string with an int
 * VoiceEnum. The types hold no logic beyond getters and setters, so the caller that fills them
 * decides what every value means.
 */
package com.galsalor.zhihuianfang.DevSDK.XM.bean;

import java.util.List;

public class XMVoiceTipResponseBean {

    private String Name;
    private int Ret;
    private String SessionID;
    private XMVoiceTipTypeBean VoiceTipType;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getRet() {
        return Ret;
    }

    public void setRet(int Ret) {
        this.Ret = Ret;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String SessionID) {
        this.SessionID = SessionID;
    }

    public XMVoiceTipTypeBean getVoiceTipType() {
        return VoiceTipType;
    }

    public void setVoiceTipType(XMVoiceTipTypeBean VoiceTipType) {
        this.VoiceTipType = VoiceTipType;
    }

    public static class XMVoiceTipTypeBean {
        /**
         * Unlike the other fields this list is package-private, and it stays null until
         * setVoiceTip is called, so readers of getVoiceTip must handle null.
         */
        List<XMVoiceTipBean> VoiceTip;

        public List<XMVoiceTipBean> getVoiceTip() {
            return VoiceTip;
        }

        public void setVoiceTip(List<XMVoiceTipBean> voiceTip) {
            VoiceTip = voiceTip;
        }

        public static class XMVoiceTipBean {

            private String VoiceText;
            private int VoiceEnum;

            public String getVoiceText() {
                return VoiceText;
            }

            public void setVoiceText(String VoiceText) {
                this.VoiceText = VoiceText;
            }

            public int getVoiceEnum() {
                return VoiceEnum;
            }

            public void setVoiceEnum(int VoiceEnum) {
                this.VoiceEnum = VoiceEnum;
            }
        }
    }
}
