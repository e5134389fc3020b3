/*
 * Static helpers that convert between epoch milliseconds, Date and text through a SimpleDateFormat
 * built on each call, using the default locale and time zone. They also split millisecond counts
 * into units with plain arithmetic and build relative Chinese "time ago" labels from the current
 * clock.
 */
package com.game.sdk.reconstract.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {
    public  static String dateToString(Date date, String pattern){
        SimpleDateFormat formater = new SimpleDateFormat(pattern);
        return formater.format(date);
    }

    /**
     * Because it goes through longToDate, the value is first cut to the pattern's precision and
     * then formatted again, so the text matches a direct format of the same instant.
     */
    public static String longToString(long date, String pattern) throws ParseException {
        Date targetDate = longToDate(date,pattern);
        return dateToString(targetDate,pattern);
    }

    public static String longToString(long date) throws ParseException {
        return longToString(date,"yyyy-MM-dd HH:mm:ss" );
    }
    public static String longToStringNoSeconds(long date) throws ParseException {
        return longToString(date,"yyyy-MM-dd HH:mm" );
    }

    public static Date stringToDate(String dateStr, String pattern) throws ParseException {
        SimpleDateFormat formater = new SimpleDateFormat(pattern);
        return formater.parse(dateStr);
    }

    /**
     * Formatting and then parsing drops every field the pattern lacks; for example, with
     * "yyyy-MM-dd HH:mm" the seconds and milliseconds become zero.
     */
    public static Date longToDate(long date,String pattern) throws ParseException {
        Date d = new Date(date);
        String targetDateString = dateToString(d,pattern);
        d = stringToDate(targetDateString,pattern);
        return d;
    }

    /**
     * get hours from unix_time
     */
    public static long getHoursFromLong(long unixMillis) {
        // Pure arithmetic on the epoch, so the result is the UTC hour, not the local one; for
        // example, 3,600,000 ms gives 1. Negative input gives a negative result.
        return (((unixMillis / (1000*60*60)) % 24));
    }

    /**
     * get minutes from unix_time
     */
    public static long getMinutesFromLong(long unixMillis) {
        return (((unixMillis / (1000*60)) % 60));
    }

    /**
     * get seconds from unix_time
     */
    public static long getSecondsFromLong(long unixMillis) {
        return ((unixMillis / 1000) % 60);
    }

    public static String formatDuring(long millis){
        // For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
        long days = millis / (1000 * 60 * 60 * 24);
        long hours = (millis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (millis % (1000 * 60)) / 1000;
        return  days + " days " + hours + " hours " + minutes + " minutes " + seconds + " seconds ";
    }

    public static String getTimeBeforeString(long day_time_millis) {

        String time = "";

        long elapsed = System.currentTimeMillis() - day_time_millis;

        // A timestamp in the future makes elapsed negative, so it also falls here and shows "刚刚".
        if (elapsed <= 60 * 1000L) {
            time = "刚刚";
        }
        else if (elapsed > 60 * 1000L && elapsed <= 60 * 60 * 1000L) {
            // Integer division rounds down; for example, 90 seconds ago shows "1分钟前".
            time = (elapsed / (60 * 1000L)) + "分钟前";
        }
        else if (elapsed > 60 * 60 * 1000L && elapsed <= 24 * 60 * 60 * 1000L) {
            time = (elapsed / (60 * 60 * 1000L)) + "小时前";
        }
        else if (elapsed > 24 * 60 * 60 * 1000L) {
            time = (elapsed / (24 *  60 * 60 * 1000L)) + "天前";
        }
        return time;
    }

}
