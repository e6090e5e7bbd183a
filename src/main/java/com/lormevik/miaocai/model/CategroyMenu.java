package com.lormevik.miaocai.model;

import java.util.List;

/**
 * The category menu from the server (initMenu): a flat list of first/second category pairs.
 */
public class CategroyMenu {

    private String code;
    private List<MenuListBean> menuList;

    public String getCode() {
        return code;
    }

    public List<MenuListBean> getMenuList() {
        return menuList;
    }

    /**
     * One menu entry.
     */
    public static class MenuListBean {

        private String firstClassifyName;
        private String secondClassifyName;

        public String getFirstClassifyName() {
            return firstClassifyName;
        }

        public String getSecondClassifyName() {
            return secondClassifyName;
        }
    }
}
