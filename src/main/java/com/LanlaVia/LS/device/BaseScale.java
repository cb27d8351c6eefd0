/*
 * Turns raw weight readings into a WeightOSEntity holding net weight, tare and stability.
 * Subclasses read the scale and call procesData, and the tare and zero setters hold the software
 * offsets it subtracts. reset clears all of that state and replaces both result objects.
 */
package com.LanlaVia.LS.device;

import com.LanlaVia.LS.entity.response.WeightOSEntity;
import com.LanlaVia.LS.util.StringConvert;

import java.nio.charset.StandardCharsets;

/**
 * 电子秤基类：保存当前重量、软件去皮/置零状态，并把原始重量换算成 WeightOSEntity
 */
public abstract class BaseScale {
    protected String weightValue = "0";//当前原始重量（整数字符串）
    protected boolean isTareStatus = false;//皮重状态位
    protected int setTareValue = 0;//设置的皮重值（原始重量）
    protected boolean isZeroStatus = false;//零点状态位
    protected int setZeroValue = 0;//设置的零点值（原始重量）
    /**
     * The same object is filled and returned by every procesData call, so a caller holding it sees
     * later readings.
     */
    protected WeightOSEntity os = new WeightOSEntity();//本次称重结果
    protected WeightOSEntity cacheOs = new WeightOSEntity();//上次变化的重量及时间，用于判断稳定

    public abstract void open(String port);

    public abstract void close();

    public abstract void setScaleTare();

    public abstract void setScalezero();

    /**
     * 打开串口前复位：清除去皮、置零状态和缓存的称重结果
     */
    protected void reset() {
        weightValue = "0";
        setTareStatus(false);
        setSetTareValue(0);
        setZeroStatus(false);
        setSetZeroValue(0);
        os = new WeightOSEntity();
        cacheOs = new WeightOSEntity();
    }

    /**
     * 处理原始重量：整数字符串（如 "01250"），或 01 02 ... 03 04 的十六进制帧（数据为 ASCII，如 " 1.250kg"）。
     * 净重 = 原始重量 - 零点 - 皮重；time 为读数开始不变的时刻，不变超过 500ms 视为稳定。无法解析时返回 null
     */
    protected WeightOSEntity procesData(String raw) {
        String value = raw.replace(" ", "");
        // In frame form, the 18 hex digits after the first six are turned into bytes, read as
        // ISO-8859-1 text, and stripped of units and spaces.
        if (value.startsWith("0102") && value.endsWith("0304") && value.length() >= 24) {
            value = new String(StringConvert.hexStringToBytes2(value.substring(6, 24)), StandardCharsets.ISO_8859_1)
                    .replace("kg", "").replace("g", "").replace(" ", "");
        }
        int gross;
        try {
            // Dots are dropped rather than parsed, so 1.250 becomes 1250; any non-numeric value
            // makes the method return null.
            gross = Integer.parseInt(value.replace(".", ""));
        } catch (NumberFormatException e) {
            return null;
        }
        int zero = isZeroStatus() ? getSetZeroValue() : 0;
        // Tare is stored as a gross value, so the zero offset is taken out of it. With zero 100,
        // tare 300 and raw 1500, tare becomes 200 and weight is 1500-100-200=1200.
        int tare = isTareStatus() ? getSetTareValue() - zero : 0;
        long now = System.currentTimeMillis();
        os.setWeight(String.valueOf(gross - zero - tare));
        os.setTare(String.valueOf(tare));
        os.setTareStatus(isTareStatus() ? "1" : "0");
        // The timestamp moves only when the net weight changes, so stable becomes 1 once the same
        // weight has held for over 500 ms.
        if (!os.getWeight().equals(cacheOs.getWeight())) {
            cacheOs.setWeight(os.getWeight());
            cacheOs.setTime(now);
        }
        os.setTime(cacheOs.getTime());
        os.setStable(now - cacheOs.getTime() > 500 ? "1" : "0");
        return os;
    }

    public boolean isTareStatus() {
        return isTareStatus;
    }

    public void setTareStatus(boolean tareStatus) {
        isTareStatus = tareStatus;
    }

    public boolean isZeroStatus() {
        return isZeroStatus;
    }

    public void setZeroStatus(boolean zeroStatus) {
        isZeroStatus = zeroStatus;
    }

    public int getSetTareValue() {
        return setTareValue;
    }

    public void setSetTareValue(int setTareValue) {
        this.setTareValue = setTareValue;
    }

    public int getSetZeroValue() {
        return setZeroValue;
    }

    public void setSetZeroValue(int setZeroValue) {
        this.setZeroValue = setZeroValue;
    }
}
