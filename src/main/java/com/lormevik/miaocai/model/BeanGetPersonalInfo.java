/*
 * Holds the parsed getUserInfo reply: code gives the outcome and user holds the profile strings.
 * All fields have getters only, and no code here sets them. Callers should read user only after
 * checking code.
 */
package com.lormevik.miaocai.model;

/**
 * Server reply with the user's profile (getUserInfo); "3" means no profile yet.
 */
public class BeanGetPersonalInfo {

    private String code;
    private UserBean user;

    public String getCode() {
        return code;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * The profile fields.
     */
    public static class UserBean {

        private String uName;
        private String uGender;
        private String uBirthday;
        private String uAdd;
        private String uIncome;

        public String getUName() {
            return uName;
        }

        public String getUGender() {
            return uGender;
        }

        public String getUBirthday() {
            return uBirthday;
        }

        public String getUAdd() {
            return uAdd;
        }

        public String getUIncome() {
            return uIncome;
        }
    }
}
