/*
 * Holds one scale reading: weight, tare, tare state, stability, brand, and the time the reading
 * stopped changing. Every field is a String or a long, so clone gives an independent snapshot.
 */
package com.LanlaVia.LS.entity.response;

/**
 * 电子秤读数
 */
public class WeightOSEntity implements Cloneable {
    private String weight;
    private String tare;
    private String tareStatus;//0 未去皮 1 已去皮
    private String stable;//0 不稳定 1 稳定 2 无数据
    private String brand;
    private long time;//读数开始不变的时刻

    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
    public void setTare(String tare) { this.tare = tare; }
    public void setTareStatus(String tareStatus) { this.tareStatus = tareStatus; }
    public String getStable() { return stable; }
    public void setStable(String stable) { this.stable = stable; }
    public void setBrand(String brand) { this.brand = brand; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }

    @Override
    public WeightOSEntity clone() {
        try {
            return (WeightOSEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
