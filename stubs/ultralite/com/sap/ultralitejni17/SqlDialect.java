/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17): rewrites the UltraLite SQL the app sends
 * into H2 SQL, and maps H2 errors to UltraLite-style exceptions. String literals are left as they
 * are; only the SQL around them is rewritten.
 */
package com.sap.ultralitejni17;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SqlDialect {
    private static final Map<String, String> cache = new ConcurrentHashMap<>();

    private static final Pattern GLUED_NUMBER = Pattern.compile("(?<![\\w.])(\\d+)(?=[A-Za-z_])");
    private static final Pattern TOP = Pattern.compile(
            "(?i)\\bSELECT(\\s+DISTINCT)?\\s+TOP\\s+(\\d+)(?:\\s+START\\s+AT\\s+(\\d+))?\\s*");
    private static final Pattern DELETE_WITHOUT_FROM = Pattern.compile("(?i)^\\s*DELETE\\s+(?!FROM\\b)");
    /**
     * BIT becomes TINYINT, so such a column here holds values besides UltraLite's 0 and 1.
     */
    private static final String[][] REPLACEMENTS = {
            {"(?i)\\bCURRENT\\s+UTC\\s+TIMESTAMP\\b", "UL_UTC_TIMESTAMP()"},
            {"(?i)\\bCURRENT\\s+TIMESTAMP\\b", "LOCALTIMESTAMP"},
            {"(?i)\\bCURRENT\\s+DATE\\b", "CURRENT_DATE"},
            {"(?i)\\bCURRENT\\s+TIME\\b", "LOCALTIME"},
            {"(?i)\\bNOW\\s*\\(\\s*\\)", "LOCALTIMESTAMP"},
            {"(?i)\\bNEWID\\s*\\(\\s*\\)", "UL_NEWID()"},
            {"(?i)\\bDATETIME\\s*\\(", "UL_DATETIME("},
            {"(?i)\\bDATEFORMAT\\s*\\(", "UL_DATEFORMAT("},
            {"(?i)(?<![\\w.])DATE\\s*\\(", "UL_DATE("},
            {"(?i)\\bAS\\s+DECIMAL\\b(?!\\s*\\()", "AS DECIMAL(30,6)"},
            // A comma join read left to right, so a later ON may name its first table.
            {"(?i)\\bFROM\\s+(\\w+)\\s*,\\s*(\\w+)(?=\\s+(?:LEFT|RIGHT|INNER|FULL|JOIN)\\b)", "FROM $1 CROSS JOIN $2"},
            {"(?i)\\bLONG\\s+VARCHAR\\b", "VARCHAR"},
            {"(?i)\\bLONG\\s+BINARY\\b", "BLOB"},
            {"(?i)\\bBIT\\b", "TINYINT"},
            {"(?i)^(ALTER\\s+TABLE\\s+\\w+\\s+ALTER)\\s+(?!COLUMN\\b)", "$1 COLUMN "},
    };

    static String translate(String sql) {
        String cached = cache.get(sql);
        if (cached != null) {
            return cached;
        }
        // Set the string literals aside so that nothing inside them is rewritten.
        List<String> literals = new ArrayList<>();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                int j = i + 1;
                while (j < sql.length()) {
                    if (sql.charAt(j) == '\'') {
                        if (j + 1 < sql.length() && sql.charAt(j + 1) == '\'') {
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    j++;
                }
                literals.add(sql.substring(i, Math.min(j + 1, sql.length())));
                code.append('\uE000').append(literals.size() - 1).append('\uE001');
                i = j;
            } else {
                code.append(c);
            }
        }
        String s = code.toString().trim();
        while (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        s = GLUED_NUMBER.matcher(s).replaceAll("$1 ");
        for (String[] r : REPLACEMENTS) {
            s = s.replaceAll(r[0], r[1]);
        }
        s = DELETE_WITHOUT_FROM.matcher(s).replaceFirst("DELETE FROM ");
        s = moveTop(s);
        s = inlineAliases(s);
        StringBuilder out = new StringBuilder();
        Matcher m = Pattern.compile("\uE000(\\d+)\uE001").matcher(s);
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(literals.get(Integer.parseInt(m.group(1)))));
        }
        m.appendTail(out);
        String result = out.toString();
        cache.put(sql, result);
        return result;
    }

    /** SELECT TOP n START AT m ... becomes SELECT ... OFFSET m-1 ROWS FETCH NEXT n ROWS ONLY. */
    private static String moveTop(String s) {
        Matcher m = TOP.matcher(s);
        while (m.find()) {
            int n = Integer.parseInt(m.group(2));
            int start = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
            int end = scopeEnd(s, m.end());
            String head = "SELECT" + (m.group(1) == null ? "" : " DISTINCT") + " ";
            String tail = " OFFSET " + Math.max(0, start - 1) + " ROWS FETCH NEXT " + n + " ROWS ONLY";
            s = s.substring(0, m.start()) + head + s.substring(m.end(), end) + tail + s.substring(end);
            m = TOP.matcher(s);
        }
        return s;
    }

    private static final Pattern SELECT = Pattern.compile("(?i)\\bSELECT\\b");
    private static final Pattern ALIASED = Pattern.compile("(?is)^(.+)\\s+AS\\s+(\\w+)$");

    /**
     * UltraLite lets a select-list item name an alias given earlier in the same list, as in
     * SELECT radians(x) AS lat1, sin(lat1); H2 does not, so such names get the aliased expression.
     */
    private static String inlineAliases(String s) {
        Matcher select = SELECT.matcher(s);
        int from = 0;
        while (select.find(from)) {
            int start = select.end();
            int end = listEnd(s, start);
            from = start;
            if (end < 0) {
                continue;
            }
            List<String> items = new ArrayList<>();
            int depth = 0;
            int itemStart = start;
            for (int i = start; i < end; i++) {
                char c = s.charAt(i);
                if (c == '(') depth++;
                else if (c == ')') depth--;
                else if (c == ',' && depth == 0) {
                    items.add(s.substring(itemStart, i));
                    itemStart = i + 1;
                }
            }
            items.add(s.substring(itemStart, end));
            boolean changed = false;
            for (int i = 0; i < items.size(); i++) {
                Matcher alias = ALIASED.matcher(items.get(i).trim());
                if (!alias.matches()) {
                    continue;
                }
                Pattern use = Pattern.compile("(?i)(?<![\\w.])" + alias.group(2) + "(?![\\w(])");
                String expression = Matcher.quoteReplacement("(" + alias.group(1) + ")");
                for (int j = i + 1; j < items.size(); j++) {
                    Matcher later = ALIASED.matcher(items.get(j).trim());
                    String body = later.matches() ? later.group(1) : items.get(j);
                    String replaced = use.matcher(body).replaceAll(expression);
                    if (!replaced.equals(body)) {
                        items.set(j, later.matches() ? " " + replaced + " AS " + later.group(2) : replaced);
                        changed = true;
                    }
                }
            }
            if (changed) {
                String list = String.join(",", items);
                s = s.substring(0, start) + list + s.substring(end);
            }
        }
        return s;
    }

    /** Where the select list that starts at from ends: at its FROM, or -1 when it has none. */
    private static int listEnd(String s, int from) {
        int depth = 0;
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                if (depth == 0) {
                    return -1;
                }
                depth--;
            } else if (depth == 0 && s.regionMatches(true, i, "FROM", 0, 4) && !wordAt(s, i - 1) && !wordAt(s, i + 4)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean wordAt(String s, int i) {
        return i >= 0 && i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_');
    }

    /** Where the query that starts at from ends: at its closing parenthesis or the end. */
    private static int scopeEnd(String s, int from) {
        int depth = 0;
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                if (depth == 0) {
                    return i;
                }
                depth--;
            }
        }
        return s.length();
    }

    private static final Pattern INSERT_WITHOUT_COLUMNS = Pattern.compile("(?i)^\\s*INSERT\\s+INTO\\s+(\\w+)\\s+VALUES\\s*\\(");

    /**
     * An INSERT without a column list fills the table's first columns in order; the columns after
     * the last value take their defaults, so it gets the list of the columns it fills.
     */
    static String positionalInsert(java.sql.Connection jdbc, String sql) throws SQLException {
        Matcher m = INSERT_WITHOUT_COLUMNS.matcher(sql);
        if (!m.find()) {
            return sql;
        }
        int values = 1;
        int depth = 0;
        boolean quoted = false;
        for (int i = m.end(); i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                if (depth-- == 0) {
                    break;
                }
            } else if (!quoted && c == ',' && depth == 0) {
                values++;
            }
        }
        List<String> columns = new ArrayList<>();
        try (java.sql.ResultSet rs = jdbc.getMetaData().getColumns(null, null, m.group(1).toUpperCase(), null)) {
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME"));
            }
        }
        if (columns.isEmpty() || values >= columns.size()) {
            return sql;
        }
        return sql.substring(0, m.start(1)) + m.group(1) + "(" + String.join(",", columns.subList(0, values)) + ") VALUES ("
                + sql.substring(m.end());
    }

    static ULjException error(SQLException e) {
        // The code is H2's error code negated, not UltraLite's SQLCODE, so a duplicate key gives
        // -23505 rather than UltraLite's number.
        return new ULjException(e.getErrorCode() == 0 ? -1 : -e.getErrorCode(), e.getMessage(), e);
    }
}
