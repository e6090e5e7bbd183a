package com.lormevik.miaocai.model;

import java.util.List;

/**
 * Server reply with the tallies newer than a given id (findNewestTallyList).
 */
public class NewTallyList {

    private List<TallyInfo> tallyList;

    public List<TallyInfo> getTallyList() {
        return tallyList;
    }
}
