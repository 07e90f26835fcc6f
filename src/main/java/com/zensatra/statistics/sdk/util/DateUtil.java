/*
 * Converts a Date to whole-second Unix time by truncating milliseconds: a time of 1500 ms gives 1.
 */
package com.zensatra.statistics.sdk.util;

import java.util.Date;

public class DateUtil {

    /**
     * @return the date as Unix time in whole seconds
     */
    public static int dateToStamp(Date date) {
        return (int) (date.getTime() / 1000);
    }
}
