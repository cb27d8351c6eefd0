/*
 * Hands out xUtils DbManager handles for LS.db and ZL.db, stored in the db folder under the
 * private file root with the shared LocalConstants.dbVersion. Each database's upgrade goes to its
 * own listener field: listener for LS.db and listener2 for ZL.db. With no listener set, the
 * upgrade callback does nothing. A listener must be set before a handle opens a database older
 * than dbVersion, or that upgrade step is not run.
 */
package com.LanlaVia.LS.util;

import com.LanlaVia.LS.config.LocalConstants;
import com.example.mylibrary.utils.FileUtil;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;

public class DBUtils {
    private static final DBUtils instance = new DBUtils();
    private DBUpdateListener listener;
    private DBUpdateListener listener2;
    private DBUpdateListener listener3;

    public static DBUtils getInstance() {
        return instance;
    }

    /** 主数据库 LS.db */
    public DbManager creatDBManger() {
        // A new config and upgrade listener are built on every call. The anonymous listener reads
        // the field only when the upgrade fires, so a setListener made before that still takes
        // effect.
        return x.getDb(config("LS.db").setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) throws DbException {
                if (listener != null) {
                    listener.onUpdate(db, oldVersion, newVersion);
                }
            }
        }));
    }

    /** ZL 数据库（设备UUID） */
    public DbManager creatZLDBManger() {
        return x.getDb(config("ZL.db").setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) throws DbException {
                if (listener2 != null) {
                    listener2.onUpdate(db, oldVersion, newVersion);
                }
            }
        }));
    }

    private DbManager.DaoConfig config(String name) {
        // The root and "db" are joined with no separator added, so the root is expected to end
        // with one.
        return new DbManager.DaoConfig().setDbDir(new File(FileUtil.getPrivateFileRootdir() + "db"))
                .setDbName(name).setDbVersion(LocalConstants.dbVersion);
    }

    public void setListener(DBUpdateListener listener) {
        this.listener = listener;
    }

    public void setListener2(DBUpdateListener listener2) {
        this.listener2 = listener2;
    }

    public void setListener3(DBUpdateListener listener3) {
        this.listener3 = listener3;
    }

    public interface DBUpdateListener {
        void onUpdate(DbManager db, int oldVersion, int newVersion);
    }
}
