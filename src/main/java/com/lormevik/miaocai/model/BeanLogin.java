package com.lormevik.miaocai.model;

/**
 * Server reply to a login (doLogin): on "200" msg is the session token; QQ/WX/XL/phone are
 * non-empty for the bound accounts.
 */
public class BeanLogin {

    private String code;
    private String msg;
    private int loginId;
    private String QQ;
    private String WX;
    private String XL;
    private String phone;
    private float totalBudget;
    private float budget;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getLoginId() {
        return loginId;
    }

    public String getQQ() {
        return QQ;
    }

    public String getWX() {
        return WX;
    }

    public String getXL() {
        return XL;
    }

    public String getPhone() {
        return phone;
    }

    public float getTotalBudget() {
        return totalBudget;
    }

    public float getBudget() {
        return budget;
    }
}
