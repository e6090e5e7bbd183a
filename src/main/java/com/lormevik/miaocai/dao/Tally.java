/*
 * Plain data holder for one row of the TALLY table. TallyDao reads and writes each field by
 * column, and every field is an object type so that a SQL NULL stays null instead of becoming 0 or
 * false.
 */
package com.lormevik.miaocai.dao;

/**
 * 记账表
 * <p>
 */

/** Entity mapped to table TALLY. */
public class Tally {

    /**
     * Null until the entity is inserted; TallyDao then sets it to the new row id, and update,
     * delete and refresh find the row by it.
     */
    private Long id;// 编号
    /** ID_用户ID */
    private Integer loginId;
    /** ID_自定义id */
    private Integer tallyId;
    /** AP_支付金额 */
    private Float amountPaid;
    /** FCN_分类一名称 */
    private String firstClassifyName;
    /** SCN_分类二名称 */
    private String secondClassifyName;
    /** R_备注 */
    private String remarks;
    /** ATN_阿里交易号 */
    private String aliTranNum;
    /**
     * Stored unchanged in the TALLY_ADD text column.
     */
    private String tallyAdd;
    /** SOS_支出来源 */
    private String sourcesOfSpending;
    /** T_时间 */
    private String tallyTime;
    /**
     * Stored in the CACHE_TYPE INTEGER column.
     */
    private Integer cacheType;
    /**
     * Stored in IS_CACHE as 1 or 0. Any nonzero stored value reads back as true, and null stays
     * NULL.
     */
    private Boolean isCache;

    /**
     * Gives an empty entity whose fields are then filled through the setters.
     */
    public Tally() {
    }

    /**
     * Sets only the key. Every other field stays null, so inserting this object would store NULL
     * in all other columns.
     */
    public Tally(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the table's column order, which TallyDao.readEntity depends on when it
     * calls this constructor by position. Reordering them would put cursor values into the wrong
     * fields.
     */
    public Tally(Long id, Integer loginId, Integer tallyId, Float amountPaid, String firstClassifyName, String secondClassifyName, String remarks, String aliTranNum, String tallyAdd, String sourcesOfSpending, String tallyTime, Integer cacheType, Boolean isCache) {
        this.id = id;
        this.loginId = loginId;
        this.tallyId = tallyId;
        this.amountPaid = amountPaid;
        this.firstClassifyName = firstClassifyName;
        this.secondClassifyName = secondClassifyName;
        this.remarks = remarks;
        this.aliTranNum = aliTranNum;
        this.tallyAdd = tallyAdd;
        this.sourcesOfSpending = sourcesOfSpending;
        this.tallyTime = tallyTime;
        this.cacheType = cacheType;
        this.isCache = isCache;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLoginId() {
        return loginId;
    }

    public void setLoginId(Integer loginId) {
        this.loginId = loginId;
    }

    public Integer getTallyId() {
        return tallyId;
    }

    public void setTallyId(Integer tallyId) {
        this.tallyId = tallyId;
    }

    public Float getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(Float amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getFirstClassifyName() {
        return firstClassifyName;
    }

    public void setFirstClassifyName(String firstClassifyName) {
        this.firstClassifyName = firstClassifyName;
    }

    public String getSecondClassifyName() {
        return secondClassifyName;
    }

    public void setSecondClassifyName(String secondClassifyName) {
        this.secondClassifyName = secondClassifyName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAliTranNum() {
        return aliTranNum;
    }

    public void setAliTranNum(String aliTranNum) {
        this.aliTranNum = aliTranNum;
    }

    public String getTallyAdd() {
        return tallyAdd;
    }

    public void setTallyAdd(String tallyAdd) {
        this.tallyAdd = tallyAdd;
    }

    public String getSourcesOfSpending() {
        return sourcesOfSpending;
    }

    public void setSourcesOfSpending(String sourcesOfSpending) {
        this.sourcesOfSpending = sourcesOfSpending;
    }

    public String getTallyTime() {
        return tallyTime;
    }

    public void setTallyTime(String tallyTime) {
        this.tallyTime = tallyTime;
    }

    public Integer getCacheType() {
        return cacheType;
    }

    public void setCacheType(Integer cacheType) {
        this.cacheType = cacheType;
    }

    /**
     * Returns null when the IS_CACHE column held NULL, so unboxing the result straight into a
     * boolean would throw.
     */
    public Boolean getIsCache() {
        return isCache;
    }

    public void setIsCache(Boolean isCache) {
        this.isCache = isCache;
    }

    @Override
    public String toString() {
        // String fields are quoted and numbers are not, so a null remarks prints as remarks='null'
        // while a null loginId prints as loginId=null.
        return "Tally{" +
                "id=" + id +
                ", loginId=" + loginId +
                ", tallyId=" + tallyId +
                ", amountPaid=" + amountPaid +
                ", firstClassifyName='" + firstClassifyName + '\'' +
                ", secondClassifyName='" + secondClassifyName + '\'' +
                ", remarks='" + remarks + '\'' +
                ", aliTranNum='" + aliTranNum + '\'' +
                ", tallyAdd='" + tallyAdd + '\'' +
                ", sourcesOfSpending='" + sourcesOfSpending + '\'' +
                ", tallyTime='" + tallyTime + '\'' +
                ", cacheType=" + cacheType +
                ", isCache=" + isCache +
                '}';
    }
}
