// Stand-in for the Lztek mainboard SDK's com.lztek.toolkit.Lztek (not the vendor's code).
// No GPIO here: the calls are recorded in Lztek.calls and answer success.
package com.lztek.toolkit;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Lztek {

    /** Recorded calls, e.g. "gpioEnable 245", "setGpioValue 245 1". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static Lztek create(Context context) {
        return new Lztek();
    }

    public boolean gpioEnable(int gpio) {
        calls.add("gpioEnable " + gpio);
        return true;
    }

    public void setGpioValue(int gpio, int value) {
        calls.add("setGpioValue " + gpio + " " + value);
    }
}
