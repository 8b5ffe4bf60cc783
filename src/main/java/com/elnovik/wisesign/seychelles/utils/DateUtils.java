/*
 * Parses and formats date-time strings with fixed SimpleDateFormat patterns, each built per call.
 * Only convertUtcToLocal and parseUtcDateTime read input as UTC; the rest use the device zone.
 * Several parsers pick a 'T'-separated or space-separated pattern by looking for 'T'. Most parsers
 * swallow failures and return null or the original string.
 */
package com.elnovik.wisesign.seychelles.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils
{
    public static String formatDate(Date date)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Reads the input as UTC and prints it in the device zone to the minute: noon UTC prints as
     * 15:00 in a zone at UTC+3. On parse failure the input is returned as is.
     */
    public static String convertUtcToLocal(String utcDateTimeString)
    {
        if (TextUtils.isEmpty(utcDateTimeString))
            return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        sdf2.setTimeZone(TimeZone.getDefault());
        String formatedDateString;
        try
        {
            Date date = sdf.parse(utcDateTimeString);
            // Convert date to local timezone
            formatedDateString = sdf2.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            formatedDateString = utcDateTimeString;
        }
        return formatedDateString;
    }

    /**
     * Picks the input pattern by the presence of 'T' and outputs day/month/year. Any error falls
     * back to the input string.
     */
    public static String formatDisplayDate(String dateString)
    {
        if (TextUtils.isEmpty(dateString))
        {
            return "";
        }

        String formattedDate = "";

        SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        if (!dateString.contains("T"))
        {
            inSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        SimpleDateFormat outSdf = new SimpleDateFormat("dd/MM/yyyy");
        try
        {
            Date issueDate = inSdf.parse(dateString);
            formattedDate = outSdf.format(issueDate);
        }
        catch (Throwable tr)
        {
            tr.printStackTrace();
            formattedDate = dateString;
        }

        return formattedDate;
    }

    public static String currentDateTime()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Returns null for empty input or on failure. Otherwise it picks the pattern by the 'T'
     * separator and reads the time in the device zone.
     */
    @Nullable
    public static Date parseDateTime(String dateTimeString)
    {
        if (TextUtils.isEmpty(dateTimeString))
            return null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        if (!dateTimeString.contains("T"))
        {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        try
        {
            return dateFormat.parse(dateTimeString);
        }
        catch (Throwable tr)
        {
            tr.printStackTrace();
        }
        return null;
    }

    /**
     * Returns {year, month, day}, with the month zero-based as in Calendar, so any March date
     * gives 2 in slot 1. Slash-separated input is read month-first, anything else as yyyy-MM-dd,
     * and a parse failure returns null.
     */
    public static int[] parseDateParts(String dateString)
    {
        if (dateString == null || dateString.length() <= 0)
            return null;

        try
        {
            int[] yyyy_mm_dd = new int[3];
            SimpleDateFormat sdfYyyyMmDd;
            if (dateString.contains("/"))
                sdfYyyyMmDd = new SimpleDateFormat("MM/dd/yyyy");
            else
                sdfYyyyMmDd = new SimpleDateFormat("yyyy-MM-dd");

            Date date = sdfYyyyMmDd.parse(dateString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int yyyy = cal.get(Calendar.YEAR);
            int mm = cal.get(Calendar.MONTH);
            int dd = cal.get(Calendar.DAY_OF_MONTH);

            yyyy_mm_dd[0] = yyyy;
            yyyy_mm_dd[1] = mm;
            yyyy_mm_dd[2] = dd;
            return yyyy_mm_dd;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same format choice as parseDateParts and returns the Date at local midnight.
     */
    public static Date parseDate(String dateString)
    {
        if (dateString == null || dateString.length() <= 0)
            return null;

        try
        {
            SimpleDateFormat sdfYyyyMmDd;
            if (dateString.contains("/"))
                sdfYyyyMmDd = new SimpleDateFormat("MM/dd/yyyy");
            else
                sdfYyyyMmDd = new SimpleDateFormat("yyyy-MM-dd");

            Date date = sdfYyyyMmDd.parse(dateString);

            return date;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the other parsers, this one lets ParseException reach the caller, and the string is
     * read as UTC.
     */
    public static Date parseUtcDateTime(String dateTime) throws ParseException
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdf.parse(dateTime);
    }

    /**
     * Formats in the device's default zone; the output matches parseDateTime's space-separated
     * form, so the two round-trip.
     */
    public static String formatDateTime(Date date)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
