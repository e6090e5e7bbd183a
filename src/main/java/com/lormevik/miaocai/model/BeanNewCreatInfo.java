package com.lormevik.miaocai.model;

/**
 * Server reply to creating the default profile (saveUserInfo).
 */
public class BeanNewCreatInfo {

    private String code;

    public String getCode() {
        return code;
    }
}
