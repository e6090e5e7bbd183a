/*
 * Read-only record of one tally, filled from a server reply and exposed through getters only, so
 * nothing here changes it after parsing; the tally lists in HistoricalBill and NewTallyList hold
 * these.
 */
package com.lormevik.miaocai.model;

/**
 * One tally as the server sends it (element of the tally lists).
 */
public class TallyInfo {

    private int id;
    private int loginId;
    /**
     * Boxed, so this is null when the reply carries no amount; unboxing that null into a float
     * throws NullPointerException.
     */
    private Float amountPaid;
    private String firstClassifyName;
    private String secondClassifyName;
    private String remarks;
    private String tallyTime;
    private String aliTranNum;
    private String tallyAdd;
    private String sourcesOfSpending;

    public int getId() {
        return id;
    }

    public int getLoginId() {
        return loginId;
    }

    public Float getAmountPaid() {
        return amountPaid;
    }

    public String getFirstClassifyName() {
        return firstClassifyName;
    }

    public String getSecondClassifyName() {
        return secondClassifyName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTallyTime() {
        return tallyTime;
    }

    public String getAliTranNum() {
        return aliTranNum;
    }

    public String getTallyAdd() {
        return tallyAdd;
    }

    public String getSourcesOfSpending() {
        return sourcesOfSpending;
    }
}
