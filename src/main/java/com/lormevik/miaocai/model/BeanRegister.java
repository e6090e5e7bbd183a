package com.lormevik.miaocai.model;

/**
 * Server reply to registering, resetting the password or binding a phone (doRegister, doBindPhone).
 */
public class BeanRegister {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
