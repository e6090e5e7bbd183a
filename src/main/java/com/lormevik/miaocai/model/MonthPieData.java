package com.lormevik.miaocai.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-category totals of one month for the pie chart, with the month's income and pay sums.
 * The category lists are kept as ArrayLists (a copy of the list passed in).
 */
public class MonthPieData {

    private String date;
    private float monthPaySum;
    private float monthIncomeSum;
    private ArrayList<ClassifyStatistics> payClassifySums;
    private ArrayList<ClassifyStatistics> incomeClassifySums;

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

    public ArrayList<ClassifyStatistics> getPayClassifySums() {
        return payClassifySums;
    }

    public void setPayClassifySums(List<ClassifyStatistics> payClassifySums) {
        this.payClassifySums = new ArrayList<>(payClassifySums);
    }

    public ArrayList<ClassifyStatistics> getIncomeClassifySums() {
        return incomeClassifySums;
    }

    public void setIncomeClassifySums(List<ClassifyStatistics> incomeClassifySums) {
        this.incomeClassifySums = new ArrayList<>(incomeClassifySums);
    }
}
