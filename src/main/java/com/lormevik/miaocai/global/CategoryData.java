package com.lormevik.miaocai.global;

/**
 * The fixed category names the statistics start from: expense categories are first-level
 * names, income categories are the second-level names under "收入". The expense list ends with
 * the category menu's "常用" and "收入", which carry no expense; the analyses drop them after sorting.
 */
public class CategoryData {

    public static String[] expenseCategories = {"购物消费", "餐饮", "交通费", "休闲娱乐", "居家生活",
            "健康医疗", "文化教育", "投资理财", "其它支出", "常用", "收入"};

    public static String[] incomeCategories = {"工资", "奖金", "补贴", "中奖", "礼金人情", "理财收入", "其它"};
}
