/*
 * Holds the figures one home screen shows: overall expenditure and income, today's expenditure and
 * income, the budget with what remains of it, and a list of Tally records. It only stores what
 * callers set and computes nothing itself.
 */
package com.lormevik.miaocai.model;

import com.lormevik.miaocai.dao.Tally;

import java.util.List;

public class HomePage {

    /**
     * The money totals are kept as strings ready for display, while budget and remainBudget stay
     * floats. No code here keeps remainBudget consistent with budget or with the totals.
     */
    private String expenditure;
    private float budget;
    private float remainBudget;
    private String income;
    private String todayExpenditure;
    private String todayIncome;
    private List<Tally> tallyList;


    public String getExpenditure() {
        return expenditure;
    }

    public void setExpenditure(String expenditure) {
        this.expenditure = expenditure;
    }

    public float getBudget() {
        return budget;
    }

    public void setBudget(float budget) {
        this.budget = budget;
    }

    public float getRemainBudget() {
        return remainBudget;
    }

    public void setRemainBudget(float remainBudget) {
        this.remainBudget = remainBudget;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getTodayExpenditure() {
        return todayExpenditure;
    }

    public void setTodayExpenditure(String todayExpenditure) {
        this.todayExpenditure = todayExpenditure;
    }

    public String getTodayIncome() {
        return todayIncome;
    }

    public void setTodayIncome(String todayIncome) {
        this.todayIncome = todayIncome;
    }

    public List<Tally> getTallyList() {
        return tallyList;
    }

    public void setTallyList(List<Tally> tallyList) {
        this.tallyList = tallyList;
    }
}
