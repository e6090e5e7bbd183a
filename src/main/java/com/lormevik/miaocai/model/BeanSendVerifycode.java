package com.lormevik.miaocai.model;

/**
 * Server reply to asking for an SMS verification code (askSMS).
 */
public class BeanSendVerifycode {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
