package com.lormevik.miaocai.model;

/**
 * Server reply to binding a third-party account (doBindThird).
 */
public class BeanThirdBind {

    private String code;

    public String getCode() {
        return code;
    }
}
