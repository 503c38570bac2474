/*
 * Contract for a configuration that builds its outgoing JSON and parses replies.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent;

public interface IConfigBase {
    /**
     * 获取发送消息体
     */
    String getSendMsg();

    /**
     * 解析接收到的消息体
     * @param msg
     */
    boolean onParse(String msg);
}
