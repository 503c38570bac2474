package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One notice of the insurance message list. MessageType picks the screen a tap opens (1 insurance,
 * 3 work order, 4 and 5 share manager, 7 cloud storage, 8 device traffic); Id is the order,
 * work order or item it is about, empty when it names none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsuranceMessageListModel {
    @JsonProperty("Id")
    private String id;
    @JsonProperty("MessageType")
    private int messageType;
    @JsonProperty("TerminalId")
    private int terminalId;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("Content")
    private String content;
    @JsonProperty("CreateTime")
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
