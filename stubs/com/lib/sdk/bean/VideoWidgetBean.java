// Stand-in for the Xiongmai FunSDK bean of the "AVEnc.VideoWidget" config; the vendor SDK is not served.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoWidgetBean {
    private ChannelTitle ChannelTitle;

    @JSONField(name = "ChannelTitle")
    public ChannelTitle getChannelTitle() {
        return ChannelTitle;
    }

    public void setChannelTitle(ChannelTitle channelTitle) {
        ChannelTitle = channelTitle;
    }

    public static class ChannelTitle {
        private String Name;

        @JSONField(name = "Name")
        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }
}
