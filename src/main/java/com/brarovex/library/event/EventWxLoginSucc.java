package com.brarovex.library.event;

/**
 * Carries the code of a WeChat authorisation that the user accepted.
 */
public class EventWxLoginSucc implements IBus.IEvent {
    private String code;

    public EventWxLoginSucc(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int getTag() {
        return 7;
    }
}
