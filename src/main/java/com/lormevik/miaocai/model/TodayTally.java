package com.lormevik.miaocai.model;

/**
 * Today's totals from the server (findTodayTally). The reply's "tallyList" is an object keyed by
 * date that MainDetailFragment reads by hand, so it is not a field here.
 */
public class TodayTally {

    private float income;
    private float expenditure;

    public float getIncome() {
        return income;
    }

    public float getExpenditure() {
        return expenditure;
    }
}
