/*
 * Named string constants, most equal to their field name, plus Chinese display labels for the four
 * print-label types.
 */
package com.LanlaVia.LS.config;

public class SPCode {


    public static final String autolaunch = "autolaunch";//开启自动启动
    public static final String readCard = "readCard";//刷卡是否打开
    public static final String readCard2 = "readCard2";//刷卡是否打开

    /**
     * The key text is ORDERNO_FLAG, not the field name, so code must use the constant rather than
     * retyping the name.
     */
    public static final String ordernoFlag = "ORDERNO_FLAG";//打印的标准， true 就是大的，false 就是小的
    public static final String ordernoFlagNum = "ORDERNO_FLAG_NUM";//打印数字的小票
    public static final String printtype_SPBQ = "printtype_SPBQ";//商品标签
    public static final String printtype_BJQ = "printtype_BJQ";//价格签
    public static final String printtype_YBZBQ = "printtype_YBZBQ";//预包装标签

    public static final String printtype_DDBQ = "printtype_DDBQ";//订单标签

    /**
     * Display labels paired one-to-one, in the same order, with the four printtype_ keys above.
     */
    public static final String printtypec_SPBQ = "商品标签";//商品标签
    public static final String printtypec_BJQ = "标价签";//价格签
    public static final String printtypec_YBZBQ = "预包装标签";//预包装标签
    public static final String printtypec_DDBQ = "订单标签";//订单标签

    public static final String xiaopiaomoban = "xiaopiaomoban";//小票模板

    //******************* 商品  ***********************

    public static final String categoryTree = "categoryTree";//商品分类
    public static final String barcodeStyle = "barcodeStyle";//商品码类型（1代表称重，2代表非称重）

    public static final String barcodeScaleConfig = "barcodeScaleConfig";//电子秤配置（3位编码，5位重量）

    //***************************  秤  ***********************************

    public static final String scale = "scale";//秤
    public static final String shopcode = "shopcode";//店铺号

    public static final String temporaryData = "temporaryData";//临时数据

    //***********************************   打印机    ***************************************
    public static final String GprintConfig = "GprintConfig";//Gprint配置
    public static final String BJQprintConfig = "BJQprintConfig";//标签机配置
    public static final String PrinterModel = "PrinterModel";//标签打印机 型号

    /**
     * The string carries a 105 suffix the field name lacks, so the stored value is found only
     * through this constant.
     */
    public static final String isClearCommodityInfo = "clearCommodityInfo105";//升级后是否已经清空商品数据

}
