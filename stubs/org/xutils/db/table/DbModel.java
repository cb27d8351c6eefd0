// Stand-in for xUtils3's org.xutils.db.table.DbModel (not served by any registry): one result row as text.
package org.xutils.db.table;

import java.util.HashMap;

public class DbModel {
    private final HashMap<String, String> dataMap = new HashMap<>();

    public String getString(String column) {
        return dataMap.get(column);
    }

    public int getInt(String column) {
        return Integer.parseInt(dataMap.get(column));
    }

    public long getLong(String column) {
        return Long.parseLong(dataMap.get(column));
    }

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }
}
