package com.lormevik.miaocai.model;

/**
 * One month group of the bill lists: the month ("yyyyMM") with its income and pay totals.
 * Groups are equal when their months are equal, so a map holds one entry per month.
 */
public class HistoricalBillGroup {

    private String month;
    private float monthIncome;
    private float monthPay;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public float getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(float monthIncome) {
        this.monthIncome = monthIncome;
    }

    public float getMonthPay() {
        return monthPay;
    }

    public void setMonthPay(float monthPay) {
        this.monthPay = monthPay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HistoricalBillGroup)) return false;
        String other = ((HistoricalBillGroup) o).month;
        return month == null ? other == null : month.equals(other);
    }

    @Override
    public int hashCode() {
        return month == null ? 0 : month.hashCode();
    }
}
