package com.lanretec.salesanddistribution.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and text conversions with SimpleDateFormat patterns.
 */
public class DateUtils {

    public static String convertDateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static Date convertStringToDate(String value, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(value);
    }

    /**
     * Reads value with fromPattern and writes the same date again with toPattern, for example
     * "01/04/2024" from "dd/MM/yyyy" to "dd-MM-yyyy" gives "01-04-2024".
     */
    public static String convertStringToDate(String value, String fromPattern, String toPattern) throws ParseException {
        return convertDateToString(convertStringToDate(value, fromPattern), toPattern);
    }
}
