package com.lormevik.miaocai.model;

/**
 * Server reply to uploading the avatar (uploadIcon).
 */
public class BeanUpIcon {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
