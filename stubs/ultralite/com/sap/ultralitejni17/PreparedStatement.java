/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17): a prepared statement on the H2 file.
 * A null String binds NULL; byte[] binds UTF-8 text unless the parameter is a binary column.
 */
package com.sap.ultralitejni17;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Wraps an H2 JDBC statement prepared from the translated SQL, unlike UltraLite, which prepares on
 * its own engine. Its results are scrollable and read-only, so ResultSet.first can go back to the
 * first row. Each SQLException is rethrown as ULjException through SqlDialect.error.
 */
public class PreparedStatement {
    private final java.sql.PreparedStatement jdbc;

    PreparedStatement(Connection connection, String sql) throws ULjException {
        try {
            jdbc = connection.jdbc.prepareStatement(SqlDialect.positionalInsert(connection.jdbc, SqlDialect.translate(sql)),
                    java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
        } catch (SQLException e) {
            throw SqlDialect.error(e);
        }
    }

    private interface Binding {
        void bind() throws SQLException;
    }

    private void bind(Binding binding) throws ULjException {
        try {
            binding.bind();
        } catch (SQLException e) {
            throw SqlDialect.error(e);
        }
    }

    public void set(int index, String value) throws ULjException {
        bind(() -> jdbc.setString(index, value));
    }

    public void set(int index, int value) throws ULjException {
        bind(() -> jdbc.setInt(index, value));
    }

    public void set(int index, long value) throws ULjException {
        bind(() -> jdbc.setLong(index, value));
    }

    public void set(int index, double value) throws ULjException {
        bind(() -> jdbc.setDouble(index, value));
    }

    public void set(int index, float value) throws ULjException {
        bind(() -> jdbc.setFloat(index, value));
    }

    public void set(int index, boolean value) throws ULjException {
        bind(() -> jdbc.setBoolean(index, value));
    }

    public void set(int index, byte[] value) throws ULjException {
        bind(() -> {
            if (value == null) {
                jdbc.setNull(index, Types.VARCHAR);
            } else if (isBinary(index)) {
                jdbc.setBytes(index, value);
            } else {
                jdbc.setString(index, new String(value, StandardCharsets.UTF_8));
            }
        });
    }

    public void setNull(int index) throws ULjException {
        bind(() -> jdbc.setNull(index, Types.NULL));
    }

    /** A stream whose bytes are bound to the parameter when it is closed. */
    public OutputStream getBlobOutputStream(int index) {
        return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                try {
                    jdbc.setBytes(index, toByteArray());
                } catch (SQLException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    private boolean isBinary(int index) throws SQLException {
        int type = jdbc.getParameterMetaData().getParameterType(index);
        return type == Types.BLOB || type == Types.VARBINARY || type == Types.BINARY || type == Types.LONGVARBINARY;
    }

    public boolean execute() throws ULjException {
        try {
            return jdbc.execute();
        } catch (SQLException e) {
            throw SqlDialect.error(e);
        }
    }

    public ResultSet executeQuery() throws ULjException {
        try {
            return new ResultSet(jdbc.executeQuery());
        } catch (SQLException e) {
            throw SqlDialect.error(e);
        }
    }

    public void close() throws ULjException {
        try {
            jdbc.close();
        } catch (SQLException e) {
            throw SqlDialect.error(e);
        }
    }
}
