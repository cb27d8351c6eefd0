package com.LanlaVia.LS.util.BarcodeScale;

import com.LanlaVia.LS.device.DeviceInstance;
import com.LanlaVia.LS.entity.response.PluMessageEntity;
import com.LanlaVia.LS.entity.response.SyncScaleVM;
import com.LanlaVia.LS.listener.BarcodeScaleSyncListener;
import com.example.mylibrary.utils.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 条码秤PLU传输（八个品牌驱动共用）: one TCP connection to the device's ip and port, UTF-8 lines.
 * POS -> scale: "CLEAN\n" when the job's clean is 1, then one line per PLU:
 * "PLU\t<plu>\t<commodityName>\t<price>\t<type>\t<barcode>\t<indate>\t<tare>\t<commodityCode>\n"
 * (null is sent as "", tabs and line breaks inside a value become spaces).
 * scale -> POS: "OK\n" for every line. Any other answer, a closed connection or 5 s of silence fails the job.
 */
public class BarcodeScaleTransfer {
    private static final String TAG = "BarcodeScaleTransfer";
    private static final int TIMEOUT = 5000;

    /** A BarcodeScaleSyncListener that also implements this hears of every acknowledged PLU. */
    public interface Progress {
        void progress(int done, int total);
    }

    static void send(SyncScaleVM syncScaleVM, BarcodeScaleSyncListener listener) {
        DeviceInstance device = syncScaleVM.getDevice();
        boolean ok;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(device.getIp(), Integer.parseInt(device.getPort())), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            List<PluMessageEntity> plus = syncScaleVM.getPluMessageEntityList();
            ok = syncScaleVM.getClean() != 1 || command(out, in, "CLEAN");
            for (int i = 0; ok && i < plus.size(); i++) {
                PluMessageEntity p = plus.get(i);
                ok = command(out, in, "PLU\t" + field(p.getPlu()) + "\t" + field(p.getCommodityName()) + "\t" + field(p.getPrice())
                        + "\t" + field(p.getType()) + "\t" + field(p.getBarcode()) + "\t" + field(p.getIndate())
                        + "\t" + field(p.getTare()) + "\t" + field(p.getCommodityCode()));
                if (ok && listener instanceof Progress) {
                    ((Progress) listener).progress(i + 1, plus.size());
                }
            }
        } catch (Exception e) {
            L.e(TAG, "条码秤同步异常(" + device.getIp() + ":" + device.getPort() + ")：" + e);
            ok = false;
        }
        L.i(TAG, "条码秤同步" + (ok ? "成功" : "失败") + "：" + device.getBrand() + " " + device.getIp() + ":" + device.getPort());
        listener.success(ok);
    }

    private static boolean command(Writer out, BufferedReader in, String line) throws IOException {
        out.write(line + "\n");
        out.flush();
        return "OK".equals(in.readLine());
    }

    private static String field(String value) {
        return value == null ? "" : value.replaceAll("[\t\r\n]", " ");
    }
}
