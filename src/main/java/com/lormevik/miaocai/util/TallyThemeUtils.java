/*
 * Maps a theme mode number to the drawable or colour that the tally screens use, with one method
 * per picture: local payment and income backgrounds, their detail versions, and Alipay in and out
 * detail backgrounds. Each drawable method has its own picture for modes 1, 2 and 3 and falls back
 * to the default picture for any other value. The two icon methods pass the category string to
 * CategoryIcons and have no mode 1 branch, so mode 1 gets the default icon set. The colour method
 * likewise treats mode 1 as the default.
 */
package com.lormevik.miaocai.util;

import android.graphics.Color;

import com.lormevik.miaocai.fire.R;

// 主题模式: 1 新年, 2 粉色, 3 黑色, 其他为默认
public class TallyThemeUtils {

    //获取本地支出图片
    public static int getLocalPayTallyBg(int themeMode){
        // For example, mode 2 returns the pink payment background, while 0 or 7 fall to the
        // default.
        int resId;
        switch (themeMode) {
            case 3:
                resId = R.drawable.localtally_pay_bg2x_black;
                break;

            case 2:
                resId = R.drawable.localtally_pay_bg2x_pink;
                break;

            case 1:
                resId = R.drawable.localtally_pay_bg2x_newyear;
                break;

            default:
                resId = R.drawable.localtally_pay_bg2x;
                break;
        }
        return resId;
    }

    //获取本地收入图片
    public static int getLocalIncomeTallyBg(int themeMode){
        // This works like the payment version, picking the income background for the same modes.
        int resId;
        switch (themeMode) {
            case 3:
                resId = R.drawable.localtally_income_bg2x_black;
                break;

            case 2:
                resId = R.drawable.localtally_income_bg2x_pink;
                break;

            case 1:
                resId = R.drawable.localtally_income_bg2x_newyear;
                break;

            default:
                resId = R.drawable.localtally_income_bg2x;
                break;
        }
        return resId;
    }

    //获取详情本地收入图片
    public static int getDetailLocalIncomeTallyBg(int themeMode){
        // Same mode table, for the income background on the detail screen.
        int resId;
        switch (themeMode) {
            case 3:
                resId = R.drawable.local_detail_income_bg2x_black;
                break;

            case 2:
                resId = R.drawable.local_detail_income_bg2x_pink;
                break;

            case 1:
                resId = R.drawable.local_detail_income_bg2x_newyear;
                break;

            default:
                resId = R.drawable.local_detail_income_bg2x;
                break;
        }
        return resId;
    }
    //获取详情本地支出图片
    public static int getDetailLocalPayTallyBg(int themeMode){
        // Same mode table, for the payment background on the detail screen.
        int resId;
        switch (themeMode) {
            case 3:
                resId = R.drawable.local_detail_pay_bg2x_black;
                break;

            case 2:
                resId = R.drawable.local_detail_pay_bg2x_pink;
                break;

            case 1:
                resId = R.drawable.local_detail_pay_bg2x_newyear;
                break;

            default:
                resId = R.drawable.local_detail_pay_bg2x;
                break;
        }
        return resId;
    }

    //获取支付宝支出图片
    public static int getDetailAliPayTallyBg(int themeMode){
        // Same mode table, for the Alipay payment picture on the detail screen.
        int resId;
        switch (themeMode) {
            case 3:
                resId = R.drawable.detail_alipay_out_black;
                break;

            case 2:
                resId = R.drawable.detail_alipay_out_pink;
                break;

            case 1:
                resId = R.drawable.detail_alipay_out_newyear;
                break;

            default:
                resId = R.drawable.detail_alipay_out;
                break;
        }
        return resId;
    }
    //获取支付宝收入图片
    public static int getDetailAliIncomeTallyBg(int themeMode){
        // Same mode table, for the Alipay income picture on the detail screen.
        int resId;
        switch (themeMode) {
            case 3:
                resId = R.drawable.detail_alipay_in_black;
                break;

            case 2:
                resId = R.drawable.detail_alipay_in_pink;
                break;

            case 1:
                resId = R.drawable.detail_alipay_in_newyear;
                break;

            default:
                resId = R.drawable.detail_alipay_in;
                break;
        }
        return resId;
    }

    //record主页字体图像
    public static int getWriteTopClassifyIcon(int themeMode,String typeStr){
        // The category string is passed to CategoryIcons unchanged. Only modes 3 and 2 pick other
        // icon sets.
        int resId;
        switch (themeMode) {
            case 3:
                resId = CategoryIcons.getBlackIconByStrForTop(typeStr);
                break;

            case 2:
                resId = CategoryIcons.getPinkIconByStrForTop(typeStr);
                break;

            default:
                resId = CategoryIcons.getIconByStrForTop(typeStr);
                break;
        }
        return resId;
    }

    //手动record字体图像
    public static int getWriteManualClassifyIcon(int themeMode,String typeStr){
        // This is the manual-entry counterpart of the top icon lookup, with the same mode
        // branches.
        int resId;
        switch (themeMode) {
            case 3:
                resId = CategoryIcons.getBlackIconIdByStrForManual(typeStr);
                break;

            case 2:
                resId = CategoryIcons.getPinkIconIdByStrForManual(typeStr);
                break;

            default:
                resId = CategoryIcons.getIconIdByStrForManual(typeStr);
                break;
        }
        return resId;
    }

    //统计界面的月份颜色
    public static int getStatisticsYearAndMonthColor(int themeMode){
        // Mode 3 and the default use fixed hex literals. Mode 2 reads the pink colour resource.
        int color;
        switch (themeMode) {
            case 3:
                color = Color.parseColor("#16A5AF");
                break;

            case 2:
                // This reads the colour from resources through UiUtils rather than from a literal.
                color = UiUtils.getColor(R.color.pink);
                break;

            default:
                color = Color.parseColor("#eb5a5a");
                break;
        }
        return color;
    }


}
