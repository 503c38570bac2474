/*
 * Carries the code, message and message list under capitalised keys. Unlike NetResponse it has no
 * success helper, so callers compare the code themselves.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsalor.zhihuianfang.model.MessageInfo;

import java.util.List;

/**
 * Answer of app/message (and terminal/usealarm): one page of messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageInfosResponse {
    @JsonProperty("Code")
    private int code;
    @JsonProperty("Msg")
    private String msg;
    /**
     * Null when Data is absent or null in the answer.
     */
    @JsonProperty("Data")
    private List<MessageInfo> messageInfos;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<MessageInfo> getMessageInfos() {
        return messageInfos;
    }
}
