// Stand-in for xUtils3's org.xutils.ex.DbException (not served by any registry).
package org.xutils.ex;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
