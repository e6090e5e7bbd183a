/*
 * Write-only upload record: callers fill it through the setters and nothing here reads the fields
 * back, so its only use is to be serialised. Every field except id is text, including the login id
 * and the amount.
 */
package com.lormevik.miaocai.model;

/**
 * One cached local tally as uploaded in the batch request (doTallyByList). Gson writes the
 * fields as they are: id 0 means a local add, type "0" add / "1" edit / "2" delete.
 */
public class TallyParameter {

    /**
     * Integer rather than int, so a record whose id is never set holds null, not 0; with Gson's
     * default settings a null field is left out of the JSON.
     */
    private Integer id;
    private String loginId;
    private String tallyTime;
    private String tallyAdd;
    private String imgUrl;
    /**
     * The amount as text; no number format is checked here, so the caller decides how it is
     * written.
     */
    private String amountPaid;
    private String firstClassifyName;
    private String secondClassifyName;
    private String remarks;
    private String sourcesOfSpending;
    /**
     * Values other than the three codes are not rejected here.
     */
    private String type;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setTallyTime(String tallyTime) {
        this.tallyTime = tallyTime;
    }

    public void setTallyAdd(String tallyAdd) {
        this.tallyAdd = tallyAdd;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setFirstClassifyName(String firstClassifyName) {
        this.firstClassifyName = firstClassifyName;
    }

    public void setSecondClassifyName(String secondClassifyName) {
        this.secondClassifyName = secondClassifyName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSourcesOfSpending(String sourcesOfSpending) {
        this.sourcesOfSpending = sourcesOfSpending;
    }

    public void setType(String type) {
        this.type = type;
    }
}
