package com.lormevik.miaocai.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date strings used by the tally code: "yyyy-MM-dd" for display, "yyyyMMdd" for queries and
 * "yyyyMMddHHmmss" for a tally's time.
 */
public class DateUtils {

    /**
     * The day of the date, such as "2017-06-11".
     */
    public static String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * The current time, such as "20170611203015"; the first 8 characters are the day.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * The day of the date, such as "20170611".
     */
    public static String getArgTime(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * Number of days in the month (1 = January) of the year.
     */
    public static int calculateDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Two digits, such as 1 -> "01" and 12 -> "12".
     */
    public static String fillZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * The current year, such as "2017".
     */
    public static String getYear() {
        return new SimpleDateFormat("yyyy").format(new Date());
    }

    /**
     * The current month, such as "06".
     */
    public static String getMonths() {
        return new SimpleDateFormat("MM").format(new Date());
    }

    /**
     * The current day of the month, such as "11".
     */
    public static String getDatas() {
        return new SimpleDateFormat("dd").format(new Date());
    }
}
