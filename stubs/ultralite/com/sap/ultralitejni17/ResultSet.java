/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17): the rows of a query, with UltraLite's
 * conversions: a NULL reads as null text, 0, or an empty byte array; timestamps read as
 * "yyyy-MM-dd HH:mm:ss.SSS". Columns are numbered from 1.
 */
package com.sap.ultralitejni17;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

/**
 * Wraps an H2 JDBC result set and reads each value from it, unlike UltraLite, which reads from its
 * own engine. Each SQLException is rethrown as ULjException through SqlDialect.error.
 */
public class ResultSet {
    private final java.sql.ResultSet jdbc;

    ResultSet(java.sql.ResultSet jdbc) {
        this.jdbc = jdbc;
    }

    private interface Read<T> {
        T read() throws SQLException;
    }

    private <T> T read(Read<T> read) throws ULjException {
        try {
            return read.read();
        } catch (SQLException e) {
            throw SqlDialect.error(e);
        }
    }

    public boolean next() throws ULjException {
        return read(jdbc::next);
    }

    public boolean first() throws ULjException {
        return read(jdbc::first);
    }

    public int getInt(int index) throws ULjException {
        return read(() -> jdbc.getInt(index));
    }

    public long getLong(int index) throws ULjException {
        return read(() -> jdbc.getLong(index));
    }

    public float getFloat(int index) throws ULjException {
        return read(() -> jdbc.getFloat(index));
    }

    public double getDouble(int index) throws ULjException {
        return read(() -> jdbc.getDouble(index));
    }

    public boolean getBoolean(int index) throws ULjException {
        return read(() -> jdbc.getBoolean(index));
    }

    public String getString(String columnLabel) throws ULjException {
        return getString(read(() -> jdbc.findColumn(columnLabel)));
    }

    public String getString(int index) throws ULjException {
        return read(() -> text(index));
    }

    private String text(int index) throws SQLException {
        switch (jdbc.getMetaData().getColumnType(index)) {
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                Timestamp ts = jdbc.getTimestamp(index);
                return ts == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(ts);
            case Types.BLOB:
            case Types.VARBINARY:
            case Types.BINARY:
                byte[] b = jdbc.getBytes(index);
                return b == null ? null : new String(b, StandardCharsets.UTF_8);
            default:
                return jdbc.getString(index);
        }
    }

    public byte[] getBytes(int index) throws ULjException {
        return read(() -> {
            int type = jdbc.getMetaData().getColumnType(index);
            byte[] b;
            if (type == Types.BLOB || type == Types.VARBINARY || type == Types.BINARY) {
                b = jdbc.getBytes(index);
            } else {
                String s = text(index);
                b = s == null ? null : s.getBytes(StandardCharsets.UTF_8);
            }
            return b == null ? new byte[0] : b;
        });
    }

    public void close() throws ULjException {
        read(() -> {
            jdbc.close();
            return null;
        });
    }
}
