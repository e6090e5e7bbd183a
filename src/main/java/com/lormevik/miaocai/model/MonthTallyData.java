/*
 * Carries one month's bill analysis as a plain holder: the month's pay and income totals, the
 * per-day totals and the Tally entries behind them. Callers fill every field through setters, and
 * nothing is checked or derived.
 */
package com.lormevik.miaocai.model;

import com.lormevik.miaocai.dao.Tally;

import java.util.ArrayList;

/**
 * 月度账单分析的一些实体
 */

public class MonthTallyData {
    private String date;//日期
    /**
     * The month totals are not computed from the per-day lists, so a caller that changes a day sum
     * must also set monthPaySum or monthIncomeSum to keep them matching.
     */
    private float monthPaySum;//当月支出总和
    private float monthIncomeSum;//当月收入总和
    /**
     * Setters keep the caller's list itself rather than a copy, so later changes to that list also
     * show through the getters.
     */
    private ArrayList<Float> dayPaySums;//当月每天支出总和集合（按照日期逐天排列）
    private ArrayList<Float> dayIncomeSums;//当月每天收入总和集合（按照日期逐天排列）
    private ArrayList<Tally> dayPayTallies;//当月每天支出入账集合
    private ArrayList<Tally> dayIncomeTallies;//当月每天收入入账集合

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getMonthPaySum() {
        return monthPaySum;
    }

    public void setMonthPaySum(float monthPaySum) {
        this.monthPaySum = monthPaySum;
    }

    public float getMonthIncomeSum() {
        return monthIncomeSum;
    }

    public void setMonthIncomeSum(float monthIncomeSum) {
        this.monthIncomeSum = monthIncomeSum;
    }

    public ArrayList<Float> getDayPaySums() {
        return dayPaySums;
    }

    public void setDayPaySums(ArrayList<Float> dayPaySums) {
        this.dayPaySums = dayPaySums;
    }

    public ArrayList<Float> getDayIncomeSums() {
        return dayIncomeSums;
    }

    public void setDayIncomeSums(ArrayList<Float> dayIncomeSums) {
        this.dayIncomeSums = dayIncomeSums;
    }

    public ArrayList<Tally> getDayPayTallies() {
        return dayPayTallies;
    }

    public void setDayPayTallies(ArrayList<Tally> dayPayTallies) {
        this.dayPayTallies = dayPayTallies;
    }

    public ArrayList<Tally> getDayIncomeTallies() {
        return dayIncomeTallies;
    }

    public void setDayIncomeTallies(ArrayList<Tally> dayIncomeTallies) {
        this.dayIncomeTallies = dayIncomeTallies;
    }

    /**
     * Prints every field, and prints the lists through their own toString, so each Tally appears
     * in whatever form its class gives.
     */
    @Override
    public String toString() {
        return "MonthTallyData{" +
                "date='" + date + '\'' +
                ", monthPaySum=" + monthPaySum +
                ", monthIncomeSum=" + monthIncomeSum +
                ", dayPaySums=" + dayPaySums +
                ", dayIncomeSums=" + dayIncomeSums +
                ", dayPayTallies=" + dayPayTallies +
                ", dayIncomeTallies=" + dayIncomeTallies +
                '}';
    }
}
