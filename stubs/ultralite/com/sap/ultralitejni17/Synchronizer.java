/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17): one synchronisation with the sync server
 * (the stand-in in stubs/server). It uploads every row of the tables in the order the parms give,
 * then writes the rows the server sends back over the local ones with the same primary key.
 * A refusal from the server becomes an exception whose message carries the server's code.
 */
package com.sap.ultralitejni17;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Synchronizer {
    /** UltraLite's codes for a failed synchronisation and a communication error. */
    static final int SYNC_FAILED = -857;
    static final int COMMUNICATION_ERROR = -85;

    private final Connection connection;
    private final SyncParms parms;

    Synchronizer(Connection connection, SyncParms parms) {
        this.connection = connection;
        this.parms = parms;
    }

    void run() throws ULjException {
        try {
            List<String> tables = new ArrayList<>();
            for (String t : parms.tableOrder.split(",")) {
                if (!t.trim().isEmpty()) {
                    tables.add(t.trim().toUpperCase());
                }
            }
            JSONObject request = new JSONObject();
            request.put("user", parms.userName);
            request.put("password", parms.password);
            request.put("script", parms.scriptVersion);
            JSONArray upload = new JSONArray();
            // Each run sends every row of each listed table, unlike UltraLite, which uploads only
            // the rows changed since the last successful synchronisation.
            for (String table : tables) {
                upload.put(upload(table));
            }
            request.put("tables", upload);
            connection.jdbc.commit();

            JSONObject response = post(request);
            if (response.has("error")) {
                throw new ULjException(SYNC_FAILED, "synchronization refused by the server: " + response.getInt("error")
                        + " " + response.optString("message"), null);
            }
            JSONArray download = response.getJSONArray("tables");
            for (int i = 0; i < download.length(); i++) {
                JSONObject t = download.getJSONObject(i);
                apply(t.getString("name"), t.getJSONArray("rows"));
            }
            connection.jdbc.commit();
        } catch (SQLException e) {
            rollback();
            throw SqlDialect.error(e);
        } catch (JSONException e) {
            rollback();
            throw new ULjException(SYNC_FAILED, "synchronization failed: " + e.getMessage(), e);
        }
    }

    private void rollback() {
        try {
            connection.jdbc.rollback();
        } catch (SQLException ignored) {
            // the connection is already unusable; the first error is the one reported
        }
    }

    private List<String> primaryKey(String table) throws SQLException {
        Map<Integer, String> key = new TreeMap<>();
        try (java.sql.ResultSet rs = connection.jdbc.getMetaData().getPrimaryKeys(null, null, table)) {
            while (rs.next()) {
                key.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME"));
            }
        }
        return new ArrayList<>(key.values());
    }

    /** Column name to JDBC type, in table order. */
    private Map<String, Integer> columns(String table) throws SQLException {
        Map<String, Integer> columns = new java.util.LinkedHashMap<>();
        try (java.sql.ResultSet rs = connection.jdbc.getMetaData().getColumns(null, null, table, null)) {
            while (rs.next()) {
                columns.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
            }
        }
        return columns;
    }

    private JSONObject upload(String table) throws SQLException, JSONException {
        Map<String, Integer> columns = columns(table);
        JSONObject t = new JSONObject();
        t.put("name", table);
        t.put("key", new JSONArray(primaryKey(table)));
        t.put("columns", new JSONArray(columns.keySet()));
        JSONArray rows = new JSONArray();
        if (!columns.isEmpty()) {
            try (java.sql.Statement s = connection.jdbc.createStatement();
                 java.sql.ResultSet rs = s.executeQuery("SELECT * FROM " + table)) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    JSONArray row = new JSONArray();
                    for (int i = 1; i <= n; i++) {
                        row.put(toJson(rs.getObject(i), rs.getMetaData().getColumnType(i), rs, i));
                    }
                    rows.put(row);
                }
            }
        }
        t.put("rows", rows);
        return t;
    }

    private static Object toJson(Object value, int type, java.sql.ResultSet rs, int i) throws SQLException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Timestamp) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format((Timestamp) value);
        }
        if (isBinary(type)) {
            return Base64.encodeToString(rs.getBytes(i), Base64.NO_WRAP);
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value;
        }
        return value.toString();
    }

    private static boolean isBinary(int type) {
        return type == Types.BLOB || type == Types.VARBINARY || type == Types.BINARY || type == Types.LONGVARBINARY;
    }

    private void apply(String table, JSONArray rows) throws SQLException, JSONException {
        Map<String, Integer> local = columns(table);
        List<String> key = primaryKey(table);
        if (local.isEmpty() || key.isEmpty()) {
            return;
        }
        for (int r = 0; r < rows.length(); r++) {
            JSONObject row = rows.getJSONObject(r);
            List<String> names = new ArrayList<>();
            for (java.util.Iterator<String> it = row.keys(); it.hasNext(); ) {
                String name = it.next();
                if (local.containsKey(name.toUpperCase())) {
                    names.add(name);
                }
            }
            String sql = "MERGE INTO " + table + " (" + String.join(",", names) + ") KEY (" + String.join(",", key)
                    + ") VALUES (" + String.join(",", Collections.nCopies(names.size(), "?")) + ")";
            try (java.sql.PreparedStatement ps = connection.jdbc.prepareStatement(sql)) {
                for (int i = 0; i < names.size(); i++) {
                    Object v = row.get(names.get(i));
                    if (v == JSONObject.NULL) {
                        ps.setNull(i + 1, Types.NULL);
                    } else if (isBinary(local.get(names.get(i).toUpperCase()))) {
                        ps.setBytes(i + 1, Base64.decode(v.toString(), Base64.NO_WRAP));
                    } else {
                        ps.setObject(i + 1, v);
                    }
                }
                ps.execute();
            }
        }
    }

    private JSONObject post(JSONObject request) throws ULjException {
        StreamHTTPParms stream = parms.getStreamParms();
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("http://" + stream.host + ":" + stream.port + "/sync").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setConnectTimeout(10000);
            http.setReadTimeout(60000);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = http.getResponseCode();
            InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            if (status != 200) {
                throw new ULjException(COMMUNICATION_ERROR, "sync server answered HTTP " + status, null);
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new ULjException(COMMUNICATION_ERROR, "communication error with the sync server at " + stream.host + ":"
                    + stream.port + ": " + e.getMessage(), e);
        }
    }
}
