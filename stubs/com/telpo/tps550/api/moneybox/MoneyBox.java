// Stand-in for the Telpo mainboard SDK's com.telpo.tps550.api.moneybox.MoneyBox (not the vendor's code).
// No drawer here: open/close are recorded in MoneyBox.calls; open answers 0 (success; -3 would be low battery).
package com.telpo.tps550.api.moneybox;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MoneyBox {

    /** Recorded calls: "open", "close". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static int open() {
        calls.add("open");
        return 0;
    }

    public static void close() {
        calls.add("close");
    }
}
