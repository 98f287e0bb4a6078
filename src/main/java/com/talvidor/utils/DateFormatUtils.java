/*
 * Parses and formats the database's date-time text through one private parse and format pair, then
 * compares or shifts the results. parse accepts a T separator and a bare date, which it reads as
 * midnight. Each call makes its own SimpleDateFormat, since that class is not thread-safe. Methods
 * that cannot read a date either log and return false or null, or pass the ParseException on to
 * the caller.
 */
package com.talvidor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date arithmetic on the "yyyy-MM-dd HH:mm:ss" texts the database holds.
 */
public class DateFormatUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String value) throws ParseException {
        if (value == null) {
            // Null becomes a ParseException, so callers handle it the same way as unreadable text.
            throw new ParseException("no date", 0);
        }
        // A T between date and time is read as a space. A ten-character value is taken as a date
        // alone and completed to midnight.
        String v = value.trim().replace('T', ' ');
        if (v.length() == 10) {
            v += " 00:00:00";
        }
        return new SimpleDateFormat(DATE_TIME, Locale.US).parse(v);
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(date);
    }

    /** True while the token expiry from T_USERS.AUTH_EXPIRY lies in the future. */
    public static boolean getFormattedDateFromAPIDateBase(String expiry) {
        try {
            // An unreadable or null expiry counts as expired.
            return parse(expiry).after(new Date());
        } catch (ParseException e) {
            Logger.printException(e);
            return false;
        }
    }

    /** The date-time plus the hours, or null when it cannot be read. */
    public static String addHourToDateTime(String dateTime, int hours) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse(dateTime));
            // Adding through the calendar rolls hours over into the next day or month; negative
            // hours move back.
            calendar.add(Calendar.HOUR_OF_DAY, hours);
            return format(calendar.getTime());
        } catch (ParseException e) {
            Logger.printException(e);
            return null;
        }
    }

    /** The milliseconds from earlier to later. */
    public static long subtractTwoDateTimeStamps(String later, String earlier) throws ParseException {
        // Positive when later is after earlier and negative otherwise. For two texts one hour
        // apart the result is 3,600,000.
        return parse(later).getTime() - parse(earlier).getTime();
    }

    /** The date-time moved on by the milliseconds. */
    public static String addTwoDateTimeStamps(String dateTime, long millis) throws ParseException {
        // A negative millis moves the date-time back.
        return format(new Date(parse(dateTime).getTime() + millis));
    }

    /** True when the first date-time is before the second; false when either cannot be read. */
    public static boolean isFirstDateBeforeSecondDate(String first, String second) {
        try {
            return parse(first).before(parse(second));
        } catch (ParseException e) {
            Logger.printException(e);
            return false;
        }
    }
}
