/*
 * One scale-sync job: the target device, the PLU entries to send, and whether to clear the scale
 * first.
 */
package com.LanlaVia.LS.entity.response;

import com.LanlaVia.LS.device.DeviceInstance;
import java.util.List;

/**
 * 一台条码秤的同步任务
 */
public class SyncScaleVM {
    private String guid;
    private int clean;//1 先清除秤内商品
    private List<PluMessageEntity> pluMessageEntityList;
    private DeviceInstance device;

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public int getClean() { return clean; }
    public void setClean(int clean) { this.clean = clean; }
    public List<PluMessageEntity> getPluMessageEntityList() { return pluMessageEntityList; }
    /**
     * The list is stored as passed, with no copy, so the caller and this object share it; it may
     * stay null until set.
     */
    public void setPluMessageEntityList(List<PluMessageEntity> pluMessageEntityList) { this.pluMessageEntityList = pluMessageEntityList; }
    public DeviceInstance getDevice() { return device; }
    public void setDevice(DeviceInstance device) { this.device = device; }
}
