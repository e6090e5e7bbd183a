package com.lormevik.miaocai.model;

/**
 * The total of one category for the statistics charts, with the category's chart colour.
 */
public class ClassifyStatistics {

    private String classifyName;
    private float sum;
    private int color;

    public ClassifyStatistics(String classifyName, float sum, int color) {
        this.classifyName = classifyName;
        this.sum = sum;
        this.color = color;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public float getSum() {
        return sum;
    }

    public void setSum(float sum) {
        this.sum = sum;
    }

    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        // Shown inside YearPieData's log line.
        return classifyName + "=" + sum;
    }
}
