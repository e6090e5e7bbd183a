package com.lormevik.miaocai.model;

/**
 * Server reply with the newest app version and its download links (about/app).
 */
public class BeanUpdataVer {

    private String code;
    private String appVersionForAndroid;
    private String downLoadUrl;
    private String otherUrl;

    public String getCode() {
        return code;
    }

    public String getAppVersionForAndroid() {
        return appVersionForAndroid;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getOtherUrl() {
        return otherUrl;
    }
}
