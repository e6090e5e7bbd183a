package com.lormevik.miaocai.model;

/**
 * Server reply to sending feedback (sendEmail).
 */
public class BeanCommunication {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
