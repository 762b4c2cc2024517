package com.zalratra.yellibbaselibrary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between Date and the MySQL DATETIME text "yyyy-MM-dd HH:mm:ss".
 */
public class YELMySQL {
    public static final String SQL_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns null when the text is not a valid DATETIME.
     */
    public static Date sqlDateTimeToDate(String pDateTime) {
        SimpleDateFormat lFormat = new SimpleDateFormat(SQL_DATETIME_FORMAT, Locale.US);
        try {
            return lFormat.parse(pDateTime);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String DateToSQLDateTime(Date pDate) {
        SimpleDateFormat lFormat = new SimpleDateFormat(SQL_DATETIME_FORMAT, Locale.US);
        return lFormat.format(pDate);
    }
}
