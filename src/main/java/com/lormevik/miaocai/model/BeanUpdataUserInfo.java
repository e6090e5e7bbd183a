package com.lormevik.miaocai.model;

/**
 * Server reply to saving the edited profile (updateUserInfo).
 */
public class BeanUpdataUserInfo {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
