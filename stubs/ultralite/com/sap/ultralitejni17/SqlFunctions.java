/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17): the UltraLite SQL functions that H2 lacks,
 * registered in each H2 database as UL_* aliases (SqlDialect rewrites the calls to them).
 */
package com.sap.ultralitejni17;

import org.h2.tools.SimpleResultSet;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Types;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.UUID;

public class SqlFunctions {
    private static final String CLASS = SqlFunctions.class.getName();

    static final String[] ALIASES = {
            "CREATE ALIAS IF NOT EXISTS UL_DATE FOR '" + CLASS + ".date'",
            "CREATE ALIAS IF NOT EXISTS UL_DATETIME FOR '" + CLASS + ".datetime'",
            "CREATE ALIAS IF NOT EXISTS UL_DATEFORMAT FOR '" + CLASS + ".dateformat'",
            "CREATE ALIAS IF NOT EXISTS UL_NEWID FOR '" + CLASS + ".newid'",
            "CREATE ALIAS IF NOT EXISTS UL_UTC_TIMESTAMP FOR '" + CLASS + ".utcTimestamp'",
            "CREATE ALIAS IF NOT EXISTS SA_SPLIT_LIST FOR '" + CLASS + ".saSplitList'",
    };

    /** DATE(expr): the date part of a timestamp, a date or their text form. */
    public static Date date(String value) {
        if (value == null || value.trim().length() < 10) {
            return null;
        }
        // Only text starting yyyy-MM-dd is read; other layouts UltraLite's DATE accepts make
        // Date.valueOf throw.
        return Date.valueOf(value.trim().substring(0, 10));
    }

    /** DATETIME(expr): a timestamp from its text form ("yyyy-MM-dd[ HH:mm[:ss[.SSS]]]"). */
    public static Timestamp datetime(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim().replace('T', ' ');
        if (v.length() == 10) {
            v += " 00:00:00";
        } else if (v.length() == 16) {
            v += ":00";
        }
        return Timestamp.valueOf(v);
    }

    /**
     * DATEFORMAT(expr, format) with UltraLite's symbols: yyyy, mm (month, or minutes right after
     * hh), dd, hh, nn (minutes), ss, sss (milliseconds); the case of a symbol does not matter.
     */
    public static String dateformat(String value, String format) {
        Timestamp ts = datetime(value);
        if (ts == null) {
            return null;
        }
        return new SimpleDateFormat(javaPattern(format)).format(ts);
    }

    static String javaPattern(String format) {
        StringBuilder out = new StringBuilder();
        // Lowering drops the case UltraLite uses to capitalise month and day names.
        String f = format.toLowerCase();
        boolean afterHour = false;
        for (int i = 0; i < f.length(); ) {
            char c = f.charAt(i);
            int n = 1;
            while (i + n < f.length() && f.charAt(i + n) == c) {
                n++;
            }
            String run = f.substring(i, i + n);
            switch (c) {
                case 'y': out.append(run); break;
                case 'd': out.append(run); break;
                // A run like dddd stays a day of the month padded to four digits, not UltraLite's
                // weekday name.
                case 'h': out.append(run.toUpperCase()); afterHour = true; break;
                case 'n': out.append("mm"); break;
                case 'm': out.append(afterHour ? "mm" : "MM"); break;
                case 's': out.append(n >= 3 ? "SSS" : "ss"); break;
                default:
                    if (Character.isLetter(c)) {
                        out.append('\'').append(run).append('\'');
                    } else {
                        out.append(run);
                    }
            }
            if (c != 'h' && c != ':' && Character.isLetter(c)) {
                afterHour = false;
            }
            i += n;
        }
        return out.toString();
    }

    /** NEWID(): a new UUID in its text form. */
    public static String newid() {
        // Text, not UltraLite's 16-byte UNIQUEIDENTIFIER.
        return UUID.randomUUID().toString();
    }

    /** sa_split_list(list): one row a comma-separated value, with its line number. */
    public static ResultSet saSplitList(String list) {
        // UltraLite's sa_split_list also takes delimiter and maximum-length arguments; here only
        // commas split.
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("LINE_NUM", Types.INTEGER, 10, 0);
        rs.addColumn("ROW_VALUE", Types.VARCHAR, 4096, 0);
        if (list != null) {
            String[] values = list.split(",", -1);
            for (int i = 0; i < values.length; i++) {
                rs.addRow(i + 1, values[i]);
            }
        }
        return rs;
    }

    /** CURRENT UTC TIMESTAMP. */
    public static Timestamp utcTimestamp() {
        return Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC));
    }
}
