// Stand-in for xUtils3's DbManager implementation (xUtils3 is not served by any registry).
// Works over android.database.sqlite: tables come from the @Table/@Column entity classes, created on first use;
// the schema version is PRAGMA user_version and a change calls the DaoConfig's upgrade listener.
package org.xutils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DbManagerImpl implements DbManager {
    private static final Map<String, DbManagerImpl> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<>();

    private final String path;
    private final SQLiteDatabase database;
    private final Set<String> created = ConcurrentHashMap.newKeySet();

    public static synchronized DbManagerImpl getInstance(DaoConfig cfg) {
        File file = new File(cfg.getDbDir(), cfg.getDbName());
        DbManagerImpl db = INSTANCES.get(file.getAbsolutePath());
        if (db == null) {
            db = new DbManagerImpl(file, cfg);
            INSTANCES.put(db.path, db);
        }
        return db;
    }

    private DbManagerImpl(File file, DaoConfig cfg) {
        file.getParentFile().mkdirs();
        path = file.getAbsolutePath();
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        int oldVersion = database.getVersion();
        if (oldVersion != cfg.getDbVersion()) {
            if (oldVersion != 0 && cfg.getDbUpgradeListener() != null) {
                try {
                    cfg.getDbUpgradeListener().onUpgrade(this, oldVersion, cfg.getDbVersion());
                } catch (DbException e) {
                    throw new RuntimeException(e);
                }
            }
            database.setVersion(cfg.getDbVersion());
        }
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) {
        return new Selector<>(this, entityType);
    }

    @Override
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        // This goes through Selector.findAll, so a table that does not exist yet is created and an
        // empty list comes back, where xUtils3 gives null.
        return selector(entityType).findAll();
    }

    @Override
    public void save(Object entity) throws DbException {
        write(entity, false);
    }

    @Override
    public void saveOrUpdate(Object entity) throws DbException {
        write(entity, true);
    }

    @Override
    public int update(Class<?> entityType, WhereBuilder where, KeyValue... nameValuePairs) throws DbException {
        ContentValues values = new ContentValues();
        for (KeyValue kv : nameValuePairs) {
            put(values, kv.key, kv.value);
        }
        try {
            return database.update(table(entityType), values, whereSql(where), whereArgs(where));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void delete(Object entity) throws DbException {
        List<?> list = entity instanceof List ? (List<?>) entity : Collections.singletonList(entity);
        for (Object item : list) {
            Field id = info(item.getClass()).id;
            delete(item.getClass(), WhereBuilder.b(id.getAnnotation(Column.class).name(), "=", get(id, item)));
        }
    }

    @Override
    public int delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            return database.delete(table(entityType), whereSql(where), whereArgs(where));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void dropTable(Class<?> entityType) throws DbException {
        String name = info(entityType).name;
        execNonQuery("DROP TABLE IF EXISTS " + name);
        created.remove(name);
    }

    @Override
    public Cursor execQuery(String sql) throws DbException {
        Cursor cursor = rawQuery(sql, null);
        try {
            cursor.getCount(); // runs the statement here, so that its failure (e.g. a dropped table) is a DbException
        } catch (RuntimeException e) {
            cursor.close();
            throw new DbException(e);
        }
        return cursor;
    }

    private void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public void addColumn(Class<?> entityType, String column) throws DbException {
        TableInfo info = info(entityType);
        for (Field f : info.fields) {
            if (f.getAnnotation(Column.class).name().equals(column)) {
                execNonQuery("ALTER TABLE " + table(entityType) + " ADD COLUMN \"" + column + "\" " + sqlType(f.getType()));
                return;
            }
        }
        throw new DbException("no column " + column + " in " + info.name);
    }

    /** The table name of an entity class, creating the table first when this manager has not yet. */
    String table(Class<?> entityType) throws DbException {
        TableInfo info = info(entityType);
        if (!created.contains(info.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + info.name + " (");
            for (int i = 0; i < info.fields.size(); i++) {
                Field f = info.fields.get(i);
                Column c = f.getAnnotation(Column.class);
                sql.append(i == 0 ? "" : ", ").append('"').append(c.name()).append("\" ").append(sqlType(f.getType()));
                if (f == info.id) {
                    sql.append(" PRIMARY KEY").append(info.autoGen ? " AUTOINCREMENT" : "");
                }
            }
            execNonQuery(sql.append(')').toString());
            created.add(info.name);
        }
        return info.name;
    }

    <T> List<T> queryEntities(Class<T> entityType, String sql, String[] args) throws DbException {
        TableInfo info = info(entityType);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = rawQuery(sql, args)) {
            Constructor<T> ctor = entityType.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = ctor.newInstance();
                for (Field f : info.fields) {
                    int i = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(entity, read(cursor, i, f.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return list;
    }

    List<DbModel> queryModels(String sql, String[] args) throws DbException {
        List<DbModel> list = new ArrayList<>();
        try (Cursor cursor = rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.getDataMap().put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(model);
            }
        }
        return list;
    }

    private Cursor rawQuery(String sql, String[] args) throws DbException {
        try {
            return database.rawQuery(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * Inserts one entity or a list of them in one transaction. An auto-generated id is left to SQLite and the new
     * rowid written back; with replace, a row whose id is set (non-zero) is inserted or replaced by that id.
     */
    private void write(Object entity, boolean replace) throws DbException {
        List<?> list = entity instanceof List ? (List<?>) entity : Collections.singletonList(entity);
        if (list.isEmpty()) {
            return;
        }
        String table = table(list.get(0).getClass());
        database.beginTransaction();
        try {
            for (Object item : list) {
                TableInfo info = info(item.getClass());
                Object id = get(info.id, item);
                boolean newRow = info.autoGen && (!replace || id == null || ((Number) id).longValue() == 0);
                ContentValues values = new ContentValues();
                for (Field f : info.fields) {
                    if (!(newRow && f == info.id)) {
                        put(values, f.getAnnotation(Column.class).name(), get(f, item));
                    }
                }
                long rowId = replace && !newRow
                        ? database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
                        : database.insertOrThrow(table, null, values);
                if (rowId == -1) {
                    throw new DbException("insert into " + table + " failed");
                }
                if (newRow) {
                    info.id.set(item, info.id.getType() == int.class || info.id.getType() == Integer.class
                            ? (Object) (int) rowId : (Object) rowId);
                }
            }
            database.setTransactionSuccessful();
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            database.endTransaction();
        }
    }

    private static TableInfo info(Class<?> type) {
        return TABLES.computeIfAbsent(type, TableInfo::new);
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void put(ContentValues values, String column, Object v) {
        column = "\"" + column + "\"";
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Boolean) {
            values.put(column, (Boolean) v ? 1 : 0);
        } else if (v instanceof Double || v instanceof Float) {
            values.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(column, ((Number) v).longValue());
        } else {
            values.put(column, v.toString());
        }
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
        if (type == double.class || type == Double.class) return c.getDouble(i);
        if (type == float.class || type == Float.class) return c.getFloat(i);
        return c.getString(i);
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        return "TEXT";
    }

    private static String whereSql(WhereBuilder where) {
        return where == null || where.toString().isEmpty() ? null : where.toString();
    }

    private static String[] whereArgs(WhereBuilder where) {
        return where == null ? null : where.getArgs();
    }

    /** The persisted (@Column) fields of an entity class, its superclasses included, and its id. */
    private static final class TableInfo {
        final String name;
        final List<Field> fields = new ArrayList<>();
        Field id;
        boolean autoGen;

        TableInfo(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getSimpleName();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Column col = f.getAnnotation(Column.class);
                    if (col != null) {
                        f.setAccessible(true);
                        fields.add(f);
                        if (col.isId()) {
                            id = f;
                            Class<?> t = f.getType();
                            autoGen = col.autoGen() && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
                        }
                    }
                }
            }
        }
    }
}
