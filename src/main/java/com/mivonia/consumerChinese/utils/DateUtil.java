/*
 * Gives the current year as text, from the default locale's calendar and time zone, through one
 * eagerly created shared instance.
 */
package com.mivonia.consumerChinese.utils;

import java.util.Calendar;

/** Date helpers for the copyright lines. */
public class DateUtil {

    private static final DateUtil instance = new DateUtil();

    public static DateUtil getInstance() {
        return instance;
    }

    public String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }
}
