package com.lormevik.miaocai.model;

import java.util.List;

/**
 * Server reply with all of the user's tallies (findTallyList).
 */
public class HistoricalBill {

    private String code;
    private List<TallyInfo> tallyList;
    private List<Object> monthList;

    public String getCode() {
        return code;
    }

    public List<TallyInfo> getTallyList() {
        return tallyList;
    }

    public List<Object> getMonthList() {
        return monthList;
    }
}
