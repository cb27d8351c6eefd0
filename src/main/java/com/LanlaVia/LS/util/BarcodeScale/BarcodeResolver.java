package com.LanlaVia.LS.util.BarcodeScale;

import com.LanlaVia.LS.entity.response.BarcodeStyleEntity;
import com.example.mylibrary.utils.StringUtil;

/**
 * 条码标识位解析. A style is the barcode layout starting with its flag digits, e.g. "22" or
 * "21PPPPPJJJJJC": departmentnum is the leading run of digits (the flag) and length the length of
 * the whole style. Two barcodes may share one style (BarcodeStyleLinkMap counts the links); a
 * different style with the same flag and length could not be told apart when scanned.
 */
public class BarcodeResolver {

    /**
     * 判断标识位是否可用: false when it is empty or another barcode uses the same flag and length
     * with a different style.
     */
    public static boolean ResolveBarStyle(String barcodestyle) {
        if (StringUtil.isEmpty(barcodestyle)) {
            return false;
        }
        BarcodeStyleEntity entity = Resolvestyle(barcodestyle, barcodestyle);
        return BarcodeStyleLinkMap.INSTANCE.hasBarcodeStyle(barcodestyle)
                || !BarcodeStyleLinkMap.INSTANCE.HasSimilarStyle(entity.getLength(), entity.getDepartmentnum());
    }

    /**
     * 由标识位生成条码规则 (range code, creation time and link count are set by addBarcodestyle).
     */
    public static BarcodeStyleEntity Resolvestyle(String name, String barcodestyle) {
        int flagEnd = 0;
        while (flagEnd < barcodestyle.length() && Character.isDigit(barcodestyle.charAt(flagEnd))) {
            flagEnd++;
        }
        BarcodeStyleEntity entity = new BarcodeStyleEntity();
        entity.setName(name);
        entity.setStyle(barcodestyle);
        entity.setDepartmentnum(barcodestyle.substring(0, flagEnd));
        entity.setLength(String.valueOf(barcodestyle.length()));
        return entity;
    }
}
