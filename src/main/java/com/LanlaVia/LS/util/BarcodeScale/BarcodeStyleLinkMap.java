/*
 * Keeps an in-memory list of barcode style rules for one range code. init builds that code from
 * the user's server code, shop code and device id, then fills the list from the database rows
 * carrying it. addBarcodestyle and DeleteBarStyle treat linkcount, a decimal string, as a
 * reference count: adding a known style increments it, deleting decrements it, and reaching zero
 * removes both the row and the list entry. Each change is written through saveOrUpdate or delete.
 * init must run before any other call, because the list stays null until LoadBarcodeStyles assigns
 * it.
 */
package com.LanlaVia.LS.util.BarcodeScale;

import com.LanlaVia.LS.entity.response.BarcodeStyleEntity;
import com.LanlaVia.LS.entity.response.UserEntity;
import com.LanlaVia.LS.jsBridge.DeviceProvider;
import com.LanlaVia.LS.util.DBUtils;
import com.example.mylibrary.utils.DateUtil;
import com.example.mylibrary.utils.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public enum  BarcodeStyleLinkMap {
    INSTANCE;
    private String rangecode;//作用范围码，在INIT中初始化

    /**
     * Holds this range code's rules; the lookups below scan it in order and take the first entry
     * whose style matches.
     */
    private List<BarcodeStyleEntity> barcodeStyleList;
    private final String TAG = "BarcodeStyleLinkMap";
    /**
     * 初始化作用范围码并加载条码规则
     *
     * @param user
     */
    public void init(UserEntity user) {
        // With server code S1, shop code P2 and device id D3 this gives default_S1_P2_D3.
        rangecode = "default" + "_" + user.getServercode() + "_" + user.getShopcode() + "_" + DeviceProvider.getInstance().getDeviceId();
        // Loading comes after the assignment because the query filters rows by rangecode.
        LoadBarcodeStyles();
    }

    /**
     * 添加条码规则（重复则计数器+1）
     *
     * @param barcodestyle
     */
    public void addBarcodestyle(BarcodeStyleEntity barcodestyle) {
        try {
            BarcodeStyleEntity barcodestyleEntity = null;
            DbManager db = DBUtils.getInstance().creatDBManger();
            // The match is on style among this range code's rules (the list mirrors their rows), so
            // the same style under another range code is treated as new and DeleteBarStyle sees the count.
            barcodestyleEntity = getBarcodeStyle(barcodestyle.getStyle());
            if (barcodestyleEntity != null) {
                int linkcount = 0;
                // A count that is not a decimal integer throws NumberFormatException, which the
                // DbException handler below does not catch.
                linkcount = Integer.parseInt(barcodestyleEntity.getLinkcount());
                ++linkcount;
                // A stored count of "2" becomes "3".
                barcodestyleEntity.setLinkcount(linkcount + "");
            } else {
                // The caller's own object is stamped and kept in the list, so later count changes
                // show on it.
                barcodestyleEntity = barcodestyle;
                barcodestyleEntity.setRangecode(rangecode);
                barcodestyleEntity.setCreatetime(DateUtil.getTime(System.currentTimeMillis()));
                barcodestyleEntity.setLinkcount("1");
                //新增一条条码规则
                barcodeStyleList.add(barcodestyleEntity);
            }
            db.saveOrUpdate(barcodestyleEntity);//如果存在，则修改，否则，新增
        } catch (DbException e) {
           L.e(TAG, e.getMessage());
        }
    }

    BarcodeStyleLinkMap() {

    }

    /**
     * 获取条码规则列表
     *
     * @return
     */
    public List<BarcodeStyleEntity> getBarcodeStyleList() {
        return barcodeStyleList;
    }

    public BarcodeStyleEntity getBarcodeStyle(String style) {
        BarcodeStyleEntity barcodeStyleEntity = null;
        for (BarcodeStyleEntity item : barcodeStyleList) {
            if (item.getStyle().equals(style)) {
                barcodeStyleEntity = item;
                break;
            }
        }
        return barcodeStyleEntity;
    }

    public boolean hasBarcodeStyle(String style) {
        boolean hasBarcodeStyle = false;
        for (BarcodeStyleEntity item : barcodeStyleList) {
            if (item.getStyle().equals(style)) {
                hasBarcodeStyle = true;
                break;
            }
        }
        return hasBarcodeStyle;
    }

    /**
     * Matches on department number and length only, whatever the style; the parameters come length
     * first, then department number.
     */
    public boolean HasSimilarStyle(String length, String depnum) {
        boolean hasSimilarStyle = false;
        for (BarcodeStyleEntity item : barcodeStyleList) {
            if ((item.getDepartmentnum().equals(depnum)) && (item.getLength().equals(length))) {
                hasSimilarStyle = true;
                break;
            }
        }
        return hasSimilarStyle;
    }

    public boolean HasSameStyleDevice(String barcode, String guid) {
        return false;
    }


    private void LoadBarcodeStyles() {
        try {
            DbManager db = DBUtils.getInstance().creatDBManger();
            // A null result from findAll and any exception both leave an empty list, so after init
            // the lookups never meet a null list.
            barcodeStyleList = db.selector(BarcodeStyleEntity.class).where("rangecode", "=", rangecode).findAll();
            if (barcodeStyleList == null) {
                barcodeStyleList = new ArrayList();
            }
        } catch (Exception e) {
            barcodeStyleList = new ArrayList();
            L.e(TAG, "LoadBarcodeStyles err：" + e);

        }

    }

    /**
     * 移除条码规则
     *
     * @param barcodeStyle
     */
    public void DeleteBarStyle(String barcodeStyle) {
        BarcodeStyleEntity barcodeStyleEntity = null;
        for (BarcodeStyleEntity item : barcodeStyleList) {
            if (item.getStyle().equals(barcodeStyle)) {
                barcodeStyleEntity = item;
                break;
            }
        }
        if (barcodeStyleEntity != null) {
            int linkcount = Integer.parseInt(barcodeStyleEntity.getLinkcount());
            try {
                DbManager db = DBUtils.getInstance().creatDBManger();
                // A count of 2 is saved as 1; a count of 1 drops to 0, so the row is deleted and
                // the entry leaves the list; a count of 0 or below changes nothing.
                if (linkcount > 0)//如果还有设备在关联，则-1，否则 直接删除该条码规则
                {
                    linkcount--;
                    if (linkcount > 0) {
                        barcodeStyleEntity.setLinkcount(linkcount + "");
                        db.saveOrUpdate(barcodeStyleEntity);
                    } else {
                        db.delete(barcodeStyleEntity);
                        barcodeStyleList.remove(barcodeStyleEntity);


                    }
                }
            } catch (DbException e) {
                L.e(TAG, e.getMessage());

            }
        }
    }

    public String getRangecode() {
        return rangecode;
    }

    /**
     * Only the field changes; the list is not reloaded, and styles added afterwards are stored
     * under the new code.
     */
    public void setRangecode(String rangecode) {
        this.rangecode = rangecode;
    }
}
