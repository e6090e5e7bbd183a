/*
 * Holds one year's bill summary for callers to fill and read: the yearly pay and income totals,
 * per-month pay and income figures, and every Tally of the year grouped under HistoricalBillGroup
 * keys.
 */
package com.lormevik.miaocai.model;

import com.lormevik.miaocai.dao.Tally;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YearTallyData {
    private String date;
    /**
     * The year totals are stored apart from the monthly lists and are not derived from them here.
     * Getters and setters pass the same list and map references through.
     */
    private float yearPaySum;
    private float yearIncomeSum;
    private ArrayList<ArrayList<Float>> monthPayAndIncomeSums;//每个月的pay和income数据组合成的集合
    private Map<HistoricalBillGroup, List<Tally>> yearAllTallies;//该年度的所有入账数据，按月分组

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getYearPaySum() {
        return yearPaySum;
    }

    public void setYearPaySum(float yearPaySum) {
        this.yearPaySum = yearPaySum;
    }

    public float getYearIncomeSum() {
        return yearIncomeSum;
    }

    public void setYearIncomeSum(float yearIncomeSum) {
        this.yearIncomeSum = yearIncomeSum;
    }

    public ArrayList<ArrayList<Float>> getMonthPayAndIncomeSums() {
        return monthPayAndIncomeSums;
    }

    public void setMonthPayAndIncomeSums(ArrayList<ArrayList<Float>> monthPayAndIncomeSums) {
        this.monthPayAndIncomeSums = monthPayAndIncomeSums;
    }

    public Map<HistoricalBillGroup, List<Tally>> getYearAllTallies() {
        return yearAllTallies;
    }

    public void setYearAllTallies(Map<HistoricalBillGroup, List<Tally>> yearAllTallies) {
        this.yearAllTallies = yearAllTallies;
    }
}
