package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One event of the old message list (Api.userEvtListData), read element by element by
 * MessageListResp with a default ObjectMapper. ignoreUnknown keeps that read from failing on the
 * event's keys; no screen reads its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message {
}
