// Stand-in for xUtils3's org.xutils.db.Selector (not served by any registry): a mutable query on one entity table.
package org.xutils.db;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.List;

/**
 * Accumulates a WHERE clause, ORDER BY list, limit and offset in this object, then sql() joins
 * them into a SELECT on the entity's table; findAll, findFirst and DbModelSelector run it, count
 * builds a COUNT(*) with the same WHERE, each passing args() to DbManagerImpl.
 */
public class Selector<T> {
    final DbManagerImpl db;
    private final Class<T> entityType;
    private WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();
    int limit;
    private int offset;

    Selector(DbManagerImpl db, Class<T> entityType) {
        this.db = db;
        this.entityType = entityType;
    }

    public Selector<T> where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector<T> and(String column, String op, Object value) {
        where = where == null ? WhereBuilder.b(column, op, value) : where.and(column, op, value);
        return this;
    }

    public Selector<T> orderBy(String column, boolean desc) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ").append('"').append(column).append(desc ? "\" DESC" : "\"");
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public DbModelSelector groupBy(String column) {
        return new DbModelSelector(this, column);
    }

    public List<T> findAll() throws DbException {
        return db.queryEntities(entityType, sql("*", null, limit), args());
    }

    public T findFirst() throws DbException {
        List<T> list = db.queryEntities(entityType, sql("*", null, 1), args());
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() throws DbException {
        return Long.parseLong(db.queryModels("SELECT COUNT(*) AS c FROM " + db.table(entityType) + whereSql(), args())
                .get(0).getDataMap().get("c"));
    }

    String sql(String columns, String groupBy, int limit) throws DbException {
        String sql = "SELECT " + columns + " FROM " + db.table(entityType) + whereSql()
                + (groupBy == null ? "" : " GROUP BY \"" + groupBy + "\"") + orderBy;
        if (limit > 0 || offset > 0) {
            sql += " LIMIT " + (limit > 0 ? limit : -1) + " OFFSET " + offset;
        }
        return sql;
    }

    String[] args() {
        return where == null ? new String[0] : where.getArgs();
    }

    private String whereSql() {
        return where == null || where.toString().isEmpty() ? "" : " WHERE " + where;
    }
}
