/*
 * Converts ISO-8601 timestamps to the "yyyy-MM-dd HH:mm:ss" pattern and formats or parses dates
 * with shared patterns. On empty input both converters return "". On input without a 'T', or input
 * that fails to parse, they return it unchanged.
 */
package com.elnovik.wisesign.seychelles.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    public static String datePattern = "MMM dd yyyy";

    private static SimpleDateFormat localDateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
    private static SimpleDateFormat zonedDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.getDefault());

    public static String convertIsoToDateTime(String isoDateString) {
        if (TextUtils.isEmpty(isoDateString))
            return "";

        // Only strings containing 'T' are treated as ISO; others pass through untouched.
        if (isoDateString.contains("T")) {
            // XXX requires an offset such as Z or +02:00; input without one fails to parse and is
            // returned unchanged. The result is printed in the device's default time zone.
            SimpleDateFormat sdfUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
            SimpleDateFormat sdfLocal = new SimpleDateFormat(dateTimePattern, Locale.getDefault());
            try {
                // The fraction of a second is dropped: SimpleDateFormat reads its digits as milliseconds.
                Date date = sdfUtc.parse(isoDateString.replaceFirst("\\.\\d+", ""));
                return sdfLocal.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return isoDateString;
    }

    public static String convertIsoToPlainDateTime(String isoDateString) {
        if (TextUtils.isEmpty(isoDateString)) {
            return "";
        }

        if (isoDateString.contains("T")) {
            // With no offset in the pattern, the input is read as device-local time, so no zone
            // shift happens. Any trailing fraction or offset is ignored, since parse stops where
            // the pattern ends.
            SimpleDateFormat sdfUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat sdfLocal = new SimpleDateFormat(dateTimePattern);
            try {
                Date date = sdfUtc.parse(isoDateString);
                return sdfLocal.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return isoDateString;
    }

    /**
     * Month abbreviations are English regardless of device locale: a three-letter month, a
     * two-digit day and a four-digit year.
     */
    public static String currentDateString() {
        SimpleDateFormat dtSimpleDateFormat = new SimpleDateFormat(datePattern, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        return dtSimpleDateFormat.format(calendar.getTime());
    }

    /**
     * Returns null on any parse failure, including null input.
     */
    public static final Date parseDefaultDateTime(String s)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimePattern, Locale.getDefault());
        Date result;
        try
        {
            result = dateFormat.parse(s);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = null;
        }
        return result;
    }


}
