// Stand-in for xUtils3's org.xutils.db.table.DbModel (not served by any registry): one result row as text.
package org.xutils.db.table;

import java.util.HashMap;

public class DbModel {
    private final HashMap<String, String> dataMap = new HashMap<>();

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }
}
