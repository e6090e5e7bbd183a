package com.lormevik.miaocai.model;

/**
 * A tally guessed by the server from free text (beforeTally), or the fallback one built by hand:
 * first and second category ("two"), amount and remark.
 */
public class ManualTally {

    private String code;
    private String first;
    private String two;
    private float paid;
    private String remark;

    public String getCode() {
        return code;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getTwo() {
        return two;
    }

    public void setTwo(String two) {
        this.two = two;
    }

    public float getPaid() {
        return paid;
    }

    public void setPaid(float paid) {
        this.paid = paid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
