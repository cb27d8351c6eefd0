// Stand-in for xUtils3's org.xutils.db.sqlite.WhereBuilder (not served by any registry).
// Builds a WHERE clause (quoted column names, '?' placeholders); the values are kept apart and bound as parameters.
package org.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append(" AND ", expr(column, op, value));
    }

    /** The bound values, in the order of the '?' in {@link #toString()}. */
    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return sql.toString();
    }

    private WhereBuilder append(String join, String expr) {
        if (sql.length() > 0) {
            sql.append(join);
        }
        sql.append(expr);
        return this;
    }

    private String expr(String column, String op, Object value) {
        op = op.trim().toUpperCase();
        column = "\"" + column + "\"";
        if (value == null && (op.equals("=") || op.equals("!=") || op.equals("<>"))) {
            return column + (op.equals("=") ? " IS NULL" : " IS NOT NULL");
        }
        if (op.equals("IN") || op.equals("NOT IN") || op.equals("BETWEEN")) {
            List<Object> values = new ArrayList<>();
            if (value instanceof Iterable) {
                ((Iterable<?>) value).forEach(values::add);
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            }
            values.forEach(v -> args.add(arg(v)));
            return column + (op.equals("BETWEEN") ? " BETWEEN ? AND ?"
                    : " " + op + " (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")");
        }
        args.add(arg(value));
        return column + " " + op + " ?";
    }

    /** Text form of a bound value; booleans are stored as 1/0. */
    private static String arg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
