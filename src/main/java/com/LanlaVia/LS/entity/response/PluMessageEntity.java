/*
 * Carries one commodity as sent to a barcode scale, with price, shelf life, type and tare kept as
 * strings. equals and hashCode compare only plu, so a HashSet or HashMap keeps one entry per PLU.
 * count and names exist to record how many commodities, and which names, shared that PLU.
 */
package com.LanlaVia.LS.entity.response;

import java.util.Objects;

/**
 * 同步到条码秤的商品，按 plu 判断相同
 */
public class PluMessageEntity {
    private String plu;
    private String uid;
    private String commodityName;
    private String commodityCode;
    private String barcode;
    private String price;
    private String indate;//保质期（天）
    private String type;//0 计重 1 计数
    private String tare;
    private String shopCode;
    private String shopName;
    /**
     * Set by the caller; nothing in this class updates it when equal entries collapse.
     */
    private int count;//相同 PLU 的商品数
    private String names;//相同 PLU 的商品名称

    public String getPlu() { return plu; }
    public void setPlu(String plu) { this.plu = plu; }
    public void setUid(String uid) { this.uid = uid; }
    public String getCommodityName() { return commodityName; }
    public void setCommodityName(String commodityName) { this.commodityName = commodityName; }
    public String getCommodityCode() { return commodityCode; }
    public void setCommodityCode(String commodityCode) { this.commodityCode = commodityCode; }
    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getIndate() { return indate; }
    public void setIndate(String indate) { this.indate = indate; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTare() { return tare; }
    public void setTare(String tare) { this.tare = tare; }
    public void setShopCode(String shopCode) { this.shopCode = shopCode; }
    public void setShopName(String shopName) { this.shopName = shopName; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getNames() { return names; }
    public void setNames(String names) { this.names = names; }

    @Override
    public boolean equals(Object o) {
        // Two entities with null plu are equal, and instanceof lets a subclass instance equal this
        // one; hashCode below hashes the same single field so the two stay consistent.
        return o instanceof PluMessageEntity && Objects.equals(plu, ((PluMessageEntity) o).plu);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(plu);
    }
}
