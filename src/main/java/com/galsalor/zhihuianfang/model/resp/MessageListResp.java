/*
 * Turns a reply whose top level is a bare JSON array into a response holding a list of Message
 * objects. Jackson is sent to the nested deserializer by @JsonDeserialize, so the annotations on
 * the fields take no part in reading. The code is fixed to 1 instead of being read from the input.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.galsalor.zhihuianfang.model.Message;
import com.galsalor.zhihuianfang.model.base.BaseResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 响应返回报文 - 消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = MessageListResp.MessageListRespJsonDeserializer.class)
public class MessageListResp extends BaseResponse {

    @JsonIgnore
    private List<Message> data;

    public List<Message> getData() {
        return data;
    }

    public void setData(List<Message> data) {
        this.data = data;
    }

    public static class MessageListRespJsonDeserializer extends JsonDeserializer<MessageListResp> {

        @Override
        public MessageListResp deserialize(JsonParser jp, DeserializationContext ctxt)
                throws IOException, JsonProcessingException {

            MessageListResp messageListResp = new MessageListResp();
            // The array carries no code field, so every object built here reports code 1 whatever
            // the content is.
            messageListResp.setCode(1);
            //下面开始解析预定义的字段
            JsonNode arrayNode = jp.getCodec().readTree(jp);
            // When the top level is not an array, for example an object or JSON null, data stays
            // null; an empty array [] gives an empty list.
            if (arrayNode != null && arrayNode.isArray()) {
                Iterator<JsonNode> elements = ((ArrayNode) arrayNode).elements();
                List<Message> messages = new ArrayList<>();
                // Elements are converted by a new ObjectMapper with default settings, so the
                // configuration of the mapper that called this deserializer does not apply to
                // Message.
                ObjectMapper objectMapper = new ObjectMapper();
                while (elements.hasNext()) {
                    JsonNode jsonNode = elements.next();
                    // Elements that are not objects are skipped silently: [{...}, 5, null, {...}]
                    // yields two messages.
                    if (jsonNode != null && jsonNode.isObject()) {
                        Message message = objectMapper.treeToValue(jsonNode, Message.class);
                        if (message != null) {
                            messages.add(message);
                        }
                    }
                }
                messageListResp.setData(messages);
            }
            return messageListResp;
        }
    }
}
