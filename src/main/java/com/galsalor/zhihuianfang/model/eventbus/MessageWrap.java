/*
 * Carries one event-bus message: an int id in what plus an optional payload. Each constructor sets
 * what and at most one of message or data, leaving the other payload null.
 */
package com.galsalor.zhihuianfang.model.eventbus;

public class MessageWrap {

  //微信登录事件
  public static final int MESSAGE_WEIXIN_LOGIN = 0x1000;
  public static final int MESSAGE_DEVICE_DELETE = 0x1001;

  //消息id
  public int what;
  //消息内容
  public String message;
  //数据
  public Object data;

  public MessageWrap(int what) {
    super();
    this.what = what;
  }

  public MessageWrap(int what, String message) {
    super();
    this.what = what;
    this.message = message;
  }

  /**
   * A String argument binds to the String constructor instead of this one, so data stays null for
   * text payloads.
   */
  public MessageWrap(int what, Object data) {
    super();
    this.what = what;
    this.data = data;
  }

}
