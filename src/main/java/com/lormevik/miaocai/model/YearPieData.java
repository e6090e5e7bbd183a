/*
 * Holds one year's chart input, set piece by piece through the setters and read back by the chart
 * code. toString prints everything, with each category in ClassifyStatistics' "name=sum" form.
 */
package com.lormevik.miaocai.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-category totals of one year for the pie chart, with the year's income and pay sums.
 * The category lists are kept as ArrayLists (a copy of the list passed in).
 */
public class YearPieData {

    private String date;
    private float yearPaySum;
    private float yearIncomeSum;
    /**
     * Null until its setter runs; the getter hands out the stored list itself, so a caller that
     * modifies it changes this object.
     */
    private ArrayList<ClassifyStatistics> payClassifySums;
    private ArrayList<ClassifyStatistics> incomeClassifySums;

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

    public ArrayList<ClassifyStatistics> getPayClassifySums() {
        return payClassifySums;
    }

    /**
     * Passing null throws NullPointerException from the ArrayList copy constructor.
     */
    public void setPayClassifySums(List<ClassifyStatistics> payClassifySums) {
        this.payClassifySums = new ArrayList<>(payClassifySums);
    }

    public ArrayList<ClassifyStatistics> getIncomeClassifySums() {
        return incomeClassifySums;
    }

    public void setIncomeClassifySums(List<ClassifyStatistics> incomeClassifySums) {
        this.incomeClassifySums = new ArrayList<>(incomeClassifySums);
    }

    @Override
    public String toString() {
        // Used for logging; the lists print as "[name=sum, name=sum]" through
        // ClassifyStatistics.toString, and an unset list prints as "null".
        return "YearPieData{" +
                "date='" + date + '\'' +
                ", yearPaySum=" + yearPaySum +
                ", yearIncomeSum=" + yearIncomeSum +
                ", payClassifySums=" + payClassifySums +
                ", incomeClassifySums=" + incomeClassifySums +
                '}';
    }
}
