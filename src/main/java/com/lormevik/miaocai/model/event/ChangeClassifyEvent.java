package com.lormevik.miaocai.model.event;

/**
 * EventBus event: a category was chosen; carries its first and second classify names.
 */
public class ChangeClassifyEvent {

    private String firstClassify;
    private String secondClassify;

    public String getFirstClassify() {
        return firstClassify;
    }

    public void setFirstClassify(String firstClassify) {
        this.firstClassify = firstClassify;
    }

    public String getSecondClassify() {
        return secondClassify;
    }

    public void setSecondClassify(String secondClassify) {
        this.secondClassify = secondClassify;
    }
}
