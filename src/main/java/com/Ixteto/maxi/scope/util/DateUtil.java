package com.Ixteto.maxi.scope.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for reports and file names.
 */
public class DateUtil {

    /**
     * "yyyy-MM-dd HH:mm:ss", shown in reports.
     */
    public static String getDateTime(Date date) {
        // Locale.US keeps Western digits on any device language. A new formatter each call avoids
        // sharing one SimpleDateFormat across threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * "yyyyMMddHHmmss", used in file names.
     */
    public static String getDateTimeString(Date date) {
        // Sorts in time order as text and holds only digits, so it fits file names.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }

    /**
     * The four-digit year.
     */
    public static String getYearText(Date date) {
        return new SimpleDateFormat("yyyy", Locale.US).format(date);
    }
}
