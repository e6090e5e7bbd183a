package com.lormevik.miaocai.model;

/**
 * Server reply to registering a third-party account (thirdPartyReg).
 */
public class BeanThirdRegister {

    private String code;

    public String getCode() {
        return code;
    }
}
