/*
 * Subclasses supply the transport through printByteData, isConnected and closeDevice. Each print
 * path builds one text and passes it to printText, which wraps it in the command bytes and sends
 * it in a single call.
 */
package com.LanlaVia.LS.device;

import com.LanlaVia.LS.entity.response.TemplateBqPlusEntity;
import com.example.mylibrary.utils.DateUtil;
import com.example.mylibrary.utils.L;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * 打印机基类：把小票模板、标签内容、测试页排成 ESC/POS 数据（ESC @ 初始化，GB2312 文本，走纸后 GS V 切纸），
 * 由各连接方式（串口、USB、蓝牙、网络）的子类发送
 */
public abstract class BasePrinter {
    protected static final byte[] ESC_INIT = {0x1B, 0x40};
    /**
     * ESC d 4 feeds four lines, then GS V 1 cuts the paper.
     */
    protected static final byte[] FEED_CUT = {0x1B, 0x64, 0x04, 0x1D, 0x56, 0x01};
    protected String TAG = getClass().getSimpleName();
    protected Charset charset = Charset.forName("GB2312");

    public abstract void printByteData(byte[] data);

    public abstract boolean isConnected();

    public abstract void closeDevice();

    /**
     * 每行字符数：58mm 纸 32 个，80mm 纸 48 个
     */
    protected int lineChars() {
        return 32;
    }

    /**
     * 打印小票模板（模板即待打印的文本）
     */
    public void print(String template, String guid) {
        L.i(TAG, "打印小票 guid:" + guid);
        printText(template);
    }

    /**
     * 打印标签：品名、规格、条码、单价、重量、金额各一行，空字段不打印
     */
    public void print(TemplateBqPlusEntity entity, String guid) {
        L.i(TAG, "打印标签 guid:" + guid);
        // Entries come in label/value pairs at even and odd indexes. A price of 12.5 with unit kg
        // becomes 单价:12.5/kg, and with no unit it becomes 单价:12.5.
        String[] lines = {"品名:", entity.getCommodityname(), "规格:", entity.getSpec(), "条码:", entity.getBarcode(),
                "单价:", entity.getSaleprice() == null ? null : entity.getSaleprice() + (entity.getUnitname() == null ? "" : "/" + entity.getUnitname()),
                "重量:", entity.getWeight(), "金额:", entity.getAmount()};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i += 2) {
            if (lines[i + 1] != null) {
                sb.append(lines[i]).append(lines[i + 1]).append('\n');
            }
        }
        printText(sb.toString());
    }

    public void printTest(String guid) {
        // The ruler matches the paper width: 32 dashes by default, or 48 when a subclass reports
        // an 80mm page.
        String line = "-".repeat(lineChars());
        printText("打印测试\n" + line + "\n设备:" + guid + "\n时间:"
                + DateUtil.getTime(System.currentTimeMillis()) + "\n" + line + "\n");
    }

    protected void printText(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ESC_INIT);
        out.writeBytes(text.getBytes(charset));
        // The text is ended with a newline so the last line is printed before the feed and cut.
        if (!text.endsWith("\n")) {
            out.write('\n');
        }
        out.writeBytes(FEED_CUT);
        printByteData(out.toByteArray());
    }
}
