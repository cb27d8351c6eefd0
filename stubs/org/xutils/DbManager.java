// Stand-in for xUtils3's org.xutils.DbManager (not served by any registry): the members the app calls.
package org.xutils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.io.File;
import java.util.List;

/**
 * Unlike xUtils3's DbManager, which extends Closeable, this interface declares no close(), so the
 * database it opens cannot be closed through it.
 */
public interface DbManager {

    <T> Selector<T> selector(Class<T> entityType) throws DbException;
    <T> List<T> findAll(Class<T> entityType) throws DbException;
    void save(Object entity) throws DbException;
    void saveOrUpdate(Object entity) throws DbException;
    int update(Class<?> entityType, WhereBuilder where, KeyValue... nameValuePairs) throws DbException;
    void delete(Object entity) throws DbException;
    int delete(Class<?> entityType, WhereBuilder where) throws DbException;
    void dropTable(Class<?> entityType) throws DbException;
    Cursor execQuery(String sql) throws DbException;
    SQLiteDatabase getDatabase();
    void addColumn(Class<?> entityType, String column) throws DbException;

    interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion) throws DbException;
    }

    class DaoConfig {
        private File dbDir;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setDbDir(File dbDir) {
            this.dbDir = dbDir;
            return this;
        }

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener listener) {
            this.dbUpgradeListener = listener;
            return this;
        }

        public File getDbDir() {
            return dbDir;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }
    }
}
