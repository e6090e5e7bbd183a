package com.lormevik.miaocai.model;

/**
 * Server reply to registering a third-party account (thirdPartyReg).
 */
public class BeanThirdRegister {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
