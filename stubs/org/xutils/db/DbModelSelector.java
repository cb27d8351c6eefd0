// Stand-in for xUtils3's org.xutils.db.DbModelSelector (not served by any registry): grouped rows as DbModel.
package org.xutils.db;

import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

import java.util.List;

public class DbModelSelector {
    private final Selector<?> selector;
    private final String groupBy;

    DbModelSelector(Selector<?> selector, String groupBy) {
        this.selector = selector;
        this.groupBy = groupBy;
    }

    public List<DbModel> findAll() throws DbException {
        return selector.db.queryModels(selector.sql("*", groupBy, selector.limit), selector.args());
    }
}
