/*
 * Formats amounts with exactly two decimals. It switches to a 万 suffix (units of ten thousand)
 * above 100000 and to 亿 (hundred million) from 100000000 up. The formatNumAbs overloads drop the
 * sign, while formatNum puts a leading minus back. formatNumWithCN turns a suffixed string back
 * into a plain two-decimal number.
 */
package com.lormevik.miaocai.util;

import java.text.DecimalFormat;

public class NumberFormatUtils {

    public static String formatNumAbs(String num){
        // parseFloat throws NumberFormatException on non-numeric text and NullPointerException on
        // null.
        float fNum = Float.parseFloat(num);
        if (fNum < 0) {
            fNum = Math.abs(fNum);
        }
        // The "0.00" pattern always gives two fraction digits. It uses DecimalFormat's default
        // HALF_EVEN rounding and the default locale's symbols.
        DecimalFormat df = new DecimalFormat("0.00");
        // The lower bound is exclusive: 100000 prints "100000.00", 150000 prints "15.00万" and
        // 250000000 prints "2.50亿".
        if (fNum < 100000000 && fNum > 100000) {
            fNum /= 10000;
            return df.format(fNum) + "万";
        } else if (fNum >= 100000000) {
            fNum /= 100000000;
            return df.format(fNum) + "亿";
        } else {
            return df.format(fNum);
        }
    }

    /**
     * This is the float form of the string overload, with the same thresholds. A float holds only
     * about seven significant digits, so large amounts can lose their cents.
     */
    public static String formatNumAbs(float num){
        if (num < 0) {
            num = Math.abs(num);
        }
        DecimalFormat df = new DecimalFormat("0.00");
        if (num < 100000000 && num > 100000) {
            num /= 10000;
            return df.format(num) + "万";
        } else if (num >= 100000000) {
            num /= 100000000;
            return df.format(num) + "亿";
        } else {
            return df.format(num);
        }
    }

    public static String formatNum(float num) {
        // The sign is remembered so that it can be put back after scaling: -150000 gives
        // "-15.00万".
        boolean isMinus = false;
        if (num < 0) {
            num = Math.abs(num);
            isMinus = true;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        String sign;
        if (num < 100000000 && num > 100000) {
            num /= 10000;
            if (isMinus) {
                sign = "-";
            } else {
                sign = "";
            }
            return sign + df.format(num) + "万";
        } else if (num >= 100000000) {
            num /= 100000000;
            if (isMinus) {
                sign = "-";
            } else {
                sign = "";
            }
            return sign + df.format(num) + "亿";
        } else {
            if (isMinus) {
                sign = "-";
            } else {
                sign = "";
            }
            return sign + df.format(num);
        }
    }

    public static String formatNum(String num) {
        // This is the string form of formatNum. It parses first and then follows the same
        // branches.
        float fNum = Float.parseFloat(num);
        boolean isMinus = false;
        if (fNum < 0) {
            fNum = Math.abs(fNum);
            isMinus = true;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        String sign;
        if (fNum < 100000000 && fNum > 100000) {
            fNum /= 10000;
            if (isMinus) {
                sign = "-";
            } else {
                sign = "";
            }
            return sign + df.format(fNum) + "万";
        } else if (fNum >= 100000000) {
            fNum /= 100000000;
            if (isMinus) {
                sign = "-";
            } else {
                sign = "";
            }
            return sign + df.format(fNum) + "亿";
        } else {
            if (isMinus) {
                sign = "-";
            } else {
                sign = "";
            }
            return sign + df.format(fNum);
        }
    }

    /**
     * Dividing by a float literal keeps the fraction: 123456 becomes 12.3456, which prints as
     * "12.35万".
     */
    public static String formatNumAbs(long num){
        if (num < 0) {
            num = Math.abs(num);
        }
        DecimalFormat df = new DecimalFormat("0.00");
        if (num < 100000000 && num > 100000) {
            return df.format(num / 10000.0f) + "万";
        } else if (num >= 100000000) {
            return df.format(num / 100000000.0f) + "亿";
        } else {
            return df.format(num);
        }
    }

    /**
     * This is the int form, with the same branches and float division as the long overload.
     */
    public static String formatNumAbs(int num){
        if (num < 0) {
            num = Math.abs(num);
        }
        DecimalFormat df = new DecimalFormat("0.00");
        if (num < 100000000 && num > 100000) {
            return df.format(num / 10000.0f) + "万";
        } else if (num >= 100000000) {
            return df.format(num / 100000000.0f) + "亿";
        } else {
            return df.format(num);
        }
    }

    /**
     * Suffixed strings are scaled back: "1.50万" gives 1.5 * 10000, which prints as "15000.00".
     * Text without a suffix is only trimmed and reformatted.
     */
    public static String formatNumWithCN(String formattedNum) {
        float amount;
        if (formattedNum.endsWith("万")) {
            formattedNum = formattedNum.replace("万", "").trim();
            amount = Float.parseFloat(formattedNum) * 10000;
        } else if (formattedNum.endsWith("亿")) {
            formattedNum = formattedNum.replace("亿", "").trim();
            amount = Float.parseFloat(formattedNum) * 100000000;
        } else {
            amount = Float.parseFloat(formattedNum.trim());
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(amount);
    }

    /**
     * 保留两位小数
     */
    public static String hold2DecimalDigits(float num) {

        // For example, 3.14159 gives "3.14", and 2 gives "2.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(num);
    }

    /**
     * 数字转换为字符串，去掉 ","
     */
    public static String float2Str(float value) {
        // The default DecimalFormat keeps up to three fraction digits and groups thousands.
        // Dropping the commas turns "12,345.678" into "12345.678" in locales that group with
        // commas.
        return new DecimalFormat().format(value).replace(",", "");

    }


}
