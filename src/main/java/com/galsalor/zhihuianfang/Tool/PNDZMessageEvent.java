package com.galsalor.zhihuianfang.Tool;

/**
 * EventBus message: a name the subscribers compare against, and an optional payload.
 */
public class PNDZMessageEvent {
    private final String message;
    private Object object;

    public PNDZMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
