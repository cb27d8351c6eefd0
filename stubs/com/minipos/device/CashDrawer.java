// Stand-in for the minipos (宝盈) mainboard SDK's com.minipos.device.CashDrawer (not the vendor's code).
// No drawer here: each kick is recorded in CashDrawer.calls.
package com.minipos.device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CashDrawer {

    /** Recorded calls, e.g. "kickOutPin2 100". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static CashDrawer newInstance() {
        return new CashDrawer();
    }

    public void kickOutPin2(int millis) {
        calls.add("kickOutPin2 " + millis);
    }
}
