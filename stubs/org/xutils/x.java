// Stand-in for xUtils3 (org.xutils.x), which no package registry serves: only the DB entry point is kept.
package org.xutils;

import org.xutils.db.DbManagerImpl;

public final class x {
    private x() {
    }

    public static DbManager getDb(DbManager.DaoConfig cfg) {
        return DbManagerImpl.getInstance(cfg);
    }
}
