/*
 * Builds a SELECT statement by appending clauses to one StringBuilder in the order the methods are
 * called. build returns the text so far. Only where and and quote their value; tables, columns,
 * join conditions, OR terms and sqlOther text are appended verbatim.
 */
package com.LanlaVia.LS.util;

/**
 * 链式拼接 SELECT 语句：select/from/leftJoin/on/where/and/andOr/sqlOther/groupBy/orderBy/build
 * and/where 的值按 SQL 字符串常量内联（单引号转义）
 */
public class SqlBuilder {
    /**
     * The builder does not track which clauses were added, so the caller must call the methods in
     * SQL order, e.g. where before and.
     */
    private final StringBuilder sql = new StringBuilder();

    public static SqlBuilder creat() {
        return new SqlBuilder();
    }

    public SqlBuilder select(String... columns) {
        sql.append("SELECT ").append(String.join(", ", columns));
        return this;
    }

    public SqlBuilder from(String table) {
        sql.append(" FROM ").append(table);
        return this;
    }

    public SqlBuilder leftJoin(String table) {
        sql.append(" LEFT JOIN ").append(table);
        return this;
    }

    public SqlBuilder on(String condition) {
        sql.append(" ON ").append(condition);
        return this;
    }

    public SqlBuilder where(String column, String op, String value) {
        return condition(" WHERE ", column, op, value);
    }

    public SqlBuilder and(String column, String op, String value) {
        return condition(" AND ", column, op, value);
    }

    private SqlBuilder condition(String keyword, String column, String op, String value) {
        // A null value becomes the bare word NULL. Otherwise single quotes are doubled and the
        // value is quoted, e.g. it's becomes 'it''s'.
        sql.append(keyword).append(column).append(' ').append(op).append(' ')
                .append(value == null ? "NULL" : "'" + value.replace("'", "''") + "'");
        return this;
    }

    /** AND (a OR b OR ...) */
    public SqlBuilder andOr(String... conditions) {
        // Terms are joined as given, e.g. andOr("a=1","b=2") appends AND (a=1 OR b=2).
        sql.append(" AND (").append(String.join(" OR ", conditions)).append(')');
        return this;
    }

    public SqlBuilder sqlOther(String raw) {
        sql.append(' ').append(raw);
        return this;
    }

    public SqlBuilder groupBy(String column) {
        sql.append(" GROUP BY ").append(column);
        return this;
    }

    public SqlBuilder orderBy(String column, boolean desc) {
        sql.append(" ORDER BY ").append(column).append(desc ? " DESC" : " ASC");
        return this;
    }

    public String build() {
        return sql.toString();
    }
}
