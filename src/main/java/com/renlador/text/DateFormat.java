package com.renlador.text;

import com.renlador.annotation.NotNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date format.
 */
public class DateFormat {

    // Constants
    public static final String PATTERN_DATE = "dd.MM.yyyy";
    public static final String PATTERN_TIME = "HH:mm:ss";
    /**
     * Composes to "dd.MM.yyyy HH:mm:ss", the pattern used by every overload that takes no pattern
     * argument.
     */
    public static final String PATTERN_DATE_TIME = (PATTERN_DATE + " " + PATTERN_TIME);

    // Variables -------------------------------------
    private static final DateFormat mInstance = new DateFormat();

    /**
     * SimpleDateFormat holds mutable state and is not thread-safe, so each thread gets its own
     * instance. The overrides only delegate to ThreadLocal.
     */
    private ThreadLocal<SimpleDateFormat> mDateFormat = new ThreadLocal<SimpleDateFormat>() {
        public SimpleDateFormat get() {
            return super.get();
        }

        // A new instance starts with the default locale's pattern and the default time zone;
        // format and parse always set both before using it.
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat();
        }

        public void remove() {
            super.remove();
        }

        public void set(SimpleDateFormat value) {
            super.set(value);
        }
    };

    /**
     * Formats a {@code Date} into a date/time string using default time zone and patter {@link DateFormat#PATTERN_DATE_TIME}.
     *
     * @param date A {@code Date} to be formatted into a date/time string.
     *
     * @return the formatted date/time string.
     */
    public static String format(@NotNull Date date) {
        // The default zone is read on every call, so a later TimeZone.setDefault affects later
        // calls.
        return DateFormat.format(date, TimeZone.getDefault(), PATTERN_DATE_TIME);
    }

    /**
     * Formats a {@code Date} into a date/time using default time zone and specified pattern.
     *
     * @param date    A {@code Date} to be formatted into a date/time string.
     * @param pattern A pattern string.
     *
     * @return the formatted date/time string.
     */
    public static String format(@NotNull Date date, @NotNull String pattern) {
        return DateFormat.format(date, TimeZone.getDefault(), pattern);
    }

    /**
     * Formats a {@code Date} into a date/time string using specified time zone and patter {@link DateFormat#PATTERN_DATE_TIME}.
     *
     * @param date A {@code Date} to be formatted into a date/time string.
     * @param zone A {@code TimeZone} to be formatted into a date/time string.
     *
     * @return the formatted date/time string.
     */
    public static String format(@NotNull Date date, @NotNull TimeZone zone) {
        return DateFormat.format(date, zone, PATTERN_DATE_TIME);
    }

    /**
     * Formats a {@code Date} into a date/time using specified time zone and pattern.
     *
     * @param date    A {@code Date} to be formatted into a date/time string.
     * @param zone    A {@code TimeZone} to be formatted into a date/time string.
     * @param pattern A pattern string.
     *
     * @return the formatted date/time string.
     */
    public static String format(@NotNull Date date, @NotNull TimeZone zone, @NotNull String pattern) {
        if (null == date)
            throw new NullPointerException("date is a null reference.");
        if (null == zone)
            throw new NullPointerException("zone is a null reference.");
        if (null == pattern)
            throw new NullPointerException("pattern is a null reference.");
        // The per-thread instance keeps the zone and pattern of the previous call on this thread,
        // so both are checked and reset on every call.
        SimpleDateFormat dateFormat = mInstance.mDateFormat.get();
        if (!dateFormat.getTimeZone().equals(zone))
            dateFormat.setTimeZone(zone);
        // applyPattern reparses the pattern, so it is skipped when the instance already holds it.
        if (!dateFormat.toPattern().equals(pattern))
            dateFormat.applyPattern(pattern);
        return dateFormat.format(date);
    }

    /**
     * Parses date/time using default time zone and patter {@link DateFormat#PATTERN_DATE_TIME}.
     *
     * @param source A date/time string.
     *
     * @return the parsed {@code Date}.
     * @throws ParseException if the beginning of the specified string cannot be parsed.
     */
    public static Date parse(@NotNull String source) throws ParseException {
        return DateFormat.parse(source, TimeZone.getDefault(), PATTERN_DATE_TIME);
    }

    /**
     * Parses date/time using default time zone and specified pattern.
     *
     * @param source  A date/time string.
     * @param pattern A pattern string.
     *
     * @return the parsed {@code Date}.
     * @throws ParseException if the beginning of the specified string cannot be parsed.
     */
    public static Date parse(@NotNull String source, @NotNull String pattern) throws ParseException {
        return DateFormat.parse(source, TimeZone.getDefault(), pattern);
    }

    /**
     * Parses date/time using specified time zone and patter {@link DateFormat#PATTERN_DATE_TIME}.
     *
     * @param source A date/time string.
     * @param zone   A {@code TimeZone} to be formatted into a date/time string.
     *
     * @return the parsed {@code Date}.
     * @throws ParseException if the beginning of the specified string cannot be parsed.
     */
    public static Date parse(@NotNull String source, @NotNull TimeZone zone) throws ParseException {
        return DateFormat.parse(source, zone, PATTERN_DATE_TIME);
    }

    /**
     * Parses date/time using specified time zone and pattern.
     *
     * @param source  A date/time string.
     * @param zone    A {@code TimeZone} to be formatted into a date/time string.
     * @param pattern A pattern string.
     *
     * @return the parsed {@code Date}.
     * @throws ParseException if the beginning of the specified string cannot be parsed.
     */
    public static Date parse(@NotNull String source, @NotNull TimeZone zone, @NotNull String pattern) throws ParseException {
        if (null == source)
            throw new NullPointerException("source is a null reference.");
        if (null == zone)
            throw new NullPointerException("zone is a null reference.");
        if (null == pattern)
            throw new NullPointerException("pattern is a null reference.");
        SimpleDateFormat dateFormat = mInstance.mDateFormat.get();
        if (!dateFormat.getTimeZone().equals(zone))
            dateFormat.setTimeZone(zone);
        if (!dateFormat.toPattern().equals(pattern))
            dateFormat.applyPattern(pattern);
        // SimpleDateFormat is lenient by default: text after a match is ignored and out-of-range
        // fields roll over, so a day of 32 moves into the next month.
        return dateFormat.parse(source);
    }
}
