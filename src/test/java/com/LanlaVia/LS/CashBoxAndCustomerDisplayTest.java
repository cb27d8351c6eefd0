/*
 * Tests cash boxes and customer displays that are set up through the bridge's invoke keys. Serial
 * devices sit on a socat pseudo-terminal pair: the app writes to one end, and a daemon thread
 * copies the other end into a byte buffer whose hex tail await checks. Mainboard brands are
 * checked through the call lists recorded by MoneyBox, CashDrawer and Lztek, and the SM brand
 * through a bound IWoyouService stub. After each test, stop destroys the socat processes it
 * started.
 */
package com.LanlaVia.LS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.lztek.toolkit.Lztek;
import com.minipos.device.CashDrawer;
import com.telpo.tps550.api.moneybox.MoneyBox;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class CashBoxAndCustomerDisplayTest extends BridgeTestBase {
    /**
     * Each pty call adds one socat process, and stop destroys them so no pair outlives its test.
     */
    private final List<Process> socats = new ArrayList<>();

    @After
    public void stop() {
        socats.forEach(Process::destroy);
    }

    /** A socat pty pair: returns the app's end; what reaches the other end collects in got. */
    private String pty(ByteArrayOutputStream got) throws Exception {
        File dir = Files.createTempDirectory("i6").toFile();
        socats.add(new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir + "/A", "pty,raw,echo=0,link=" + dir + "/B").start());
        // socat creates the links asynchronously, so this waits up to 100 × 50 ms = 5 s for B,
        // then goes on even if it never appears.
        for (int i = 0; i < 100 && !new File(dir, "B").exists(); i++) {
            Thread.sleep(50);
        }
        // transferTo blocks until the pty closes, so the copy runs on a daemon thread that can't
        // keep the JVM alive; an IOException, as when socat is destroyed, just ends it.
        Thread t = new Thread(() -> {
            try (InputStream in = new FileInputStream(new File(dir, "B"))) {
                in.transferTo(got);
            } catch (IOException ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        return dir + "/A";
    }

    /** Waits until what arrived ends with the hex bytes, then clears it. */
    private void await(ByteArrayOutputStream got, String hex) {
        // Up to 400 rounds of idle(20), so at least 8 s, with the main looper running between
        // checks so the app's writes can happen.
        for (int i = 0; i < 400; i++, idle(20)) {
            // ByteArrayOutputStream's write, toByteArray and reset synchronize on the stream, so
            // holding its lock keeps the copy thread from appending between the read and the
            // reset.
            synchronized (got) {
                StringBuilder s = new StringBuilder();
                for (byte b : got.toByteArray()) {
                    s.append(String.format("%02X", b));
                }
                // Only the tail has to match, so earlier bytes are ignored; the reset means the
                // next await sees only newer output.
                if (s.toString().endsWith(hex)) {
                    got.reset();
                    return;
                }
            }
        }
        throw new AssertionError("never arrived: " + hex);
    }

    private JSONObject call(String key, String params) throws Exception {
        // Single quotes let the test JSON be written without escapes; every one becomes a double
        // quote, so values can't contain one.
        return invoke(key, params.replace('\'', '"'));
    }

    private String msg(String key, String params) throws Exception {
        return call(key, params).optString("msg");
    }

    private String cashbox(String brand) throws Exception {
        return msg("addCashbox", "{'guid':'C1','devicetype':'6','cashboxtype':'0','brand':'" + brand + "'}");
    }

    @Test
    public void cashBoxOnSerialPrinterOpensThroughItAlsoAfterRestart() throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        String port = pty(got);
        // cashboxtype 1 links the box to printer P1 through cashboxlinkguid, and order is the hex
        // sent to open it.
        String box = "{'devicetype':'6','cashboxtype':'1','cashboxlinkguid':'P1','ordertype':'0','order':'1B70001E1E'}";
        // With no box, openBox fails; linking to P1 before it exists fails too.
        assertEquals("未找到钱箱", msg("openBox", "{}"));
        assertEquals("钱箱接入设备不存在或未保存", msg("addCashbox", box));
        assertEquals("1", call("addOrEditPrinter", "{'guid':'P1','devicetype':'1','linktype':'0','port':'" + port
                + "','baudrate':'9600','printnumber':'1'}").getString("status"));
        // Adding the box sends the order once through the printer's port, as the await shows;
        // adding the same box again is refused.
        assertEquals("钱箱接入成功", msg("addCashbox", box));
        await(got, "1B70001E1E");
        assertEquals("钱箱接入失败，钱箱已经添加", msg("addCashbox", box));

        // After restart the printer and box are set up again from stored data, and openBox sends
        // the order through the same port again.
        restart();
        JSONObject r = call("openBox", "{}");
        assertEquals("打开成功", r.getString("data"));
        await(got, "1B70001E1E");
    }

    @Test
    public void cashBoxFailures() throws Exception {
        // P9's port doesn't exist, so its printer is not connected and a box linked to it fails;
        // type 3, type 9, null params and brand XX each give their own failure.
        call("addOrEditPrinter", "{'guid':'P9','devicetype':'1','linktype':'0','port':'/nonexistent/tty','baudrate':'9600'}");
        assertEquals("钱箱接入的打印机未连接", msg("addCashbox", "{'devicetype':'6','cashboxtype':'1','cashboxlinkguid':'P9','ordertype':'0','order':'1B70'}"));
        assertEquals("android设备暂无此类型", msg("addCashbox", "{'devicetype':'6','cashboxtype':'3'}"));
        assertEquals("非法类型", msg("addCashbox", "{'devicetype':'6','cashboxtype':'9'}"));
        assertEquals("添加钱箱失败", msg("addCashbox", "null"));
        assertEquals("添加钱箱失败", cashbox("XX"));
    }

    @Test
    public void mainboardBrandsOpenThroughTheirBoards() throws Exception {
        // The recorded call lists are cleared first, so each list holds only this test's calls.
        MoneyBox.calls.clear();
        CashDrawer.calls.clear();
        Lztek.calls.clear();
        assertEquals("钱箱接入成功", cashbox("TELPO"));
        assertEquals("TELPO开钱箱", msg("openBox", "{}"));
        // A box is opened once when added and once by openBox, so each board records its sequence
        // twice: TELPO open then close, BY kickOutPin2 100, G360 enable 245, then set it to 1 and
        // back to 0.
        assertEquals(List.of("open", "close", "open", "close"), MoneyBox.calls);
        assertEquals("钱箱接入成功", cashbox("BY"));
        assertEquals("宝盈开钱箱正常", msg("openBox", "{}"));
        assertEquals(List.of("kickOutPin2 100", "kickOutPin2 100"), CashDrawer.calls);
        assertEquals("钱箱接入成功", cashbox("W22"));
        assertEquals("W22钱箱开", msg("openBox", "{}"));
        assertEquals("钱箱接入成功", cashbox("G360"));
        assertEquals("钱箱使能成功", msg("openBox", "{}"));
        assertEquals(List.of("gpioEnable 245", "setGpioValue 245 1", "setGpioValue 245 0",
                "gpioEnable 245", "setGpioValue 245 1", "setGpioValue 245 0"), Lztek.calls);

        // 商米：没有商米服务时失败，绑定到服务后经服务开钱箱
        assertEquals("商米开钱箱异常", cashbox("SM"));
        // An array, so the anonymous stub can change the count.
        int[] opened = {0};
        Intent intent = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        // The binding is registered first and restart follows, so the new activity binds to this
        // stub; opened reaches 2, once for the add and once for openBox.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("woyou.aidlservice.jiuiv5", "Service"), new IWoyouService.Stub() {
                    @Override
                    public void openDrawer() {
                        opened[0]++;
                    }
                });
        restart();
        assertEquals("钱箱接入成功", cashbox("SM"));
        assertEquals("商米开钱箱正常", msg("openBox", "{}"));
        assertEquals(2, opened[0]);
    }

    @Test
    public void customerDisplayGetsTheAmountsAsHex() throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        String port = pty(got);
        // Adding a display writes 1B40 first, which each await below consumes before the amounts.
        assertEquals("设置成功", msg("addCustomerShow", "{'guid':'D1','devicetype':'5','brand':'P_102','port':'" + port + "','baudrate':'2400'}"));
        await(got, "1B40");
        // For P_102 the text is not sent as characters; the expected tails fix its encoding for
        // 12.5 with type 1 and 1234.56 with type 3.
        assertEquals("成功", msg("customerShow", "{'type':'1','text':'12.5','guid':'D1'}"));
        await(got, "1B4111" + "0A0A0A01020500");
        assertEquals("成功", msg("customerShow", "{'type':'3','text':'1234.56','guid':'D1'}"));
        await(got, "1B4112" + "0A010203040506");

        assertEquals("设置成功", msg("addCustomerShow", "{'guid':'D2','devicetype':'5','brand':'G360','port':'" + port + "','baudrate':'2400'}"));
        await(got, "1B40");
        msg("customerShow", "{'type':'2','text':'12.5','guid':'D2'}");
        // G360 sends a prefix chosen by type, then 1B5141, then the text's ASCII bytes ("31322E35"
        // is "12.5"), then 0D; type 0 sends only 0C.
        await(got, "1B7334" + "1B5141" + "31322E35" + "0D");
        msg("customerShow", "{'type':'4','text':'1234.56','guid':'D2'}");
        await(got, "1B7333" + "1B5141" + "313233342E3536" + "0D");
        msg("customerShow", "{'type':'0','guid':'D2'}");
        await(got, "0C");
        // With no brand the default type-1 prefix is 1B7331, and the rest of the frame has the
        // same form as G360's.
        assertEquals("设置成功", msg("addCustomerShow", "{'guid':'D4','devicetype':'5','port':'" + port + "','baudrate':'2400'}"));
        await(got, "1B40");
        assertEquals("成功", msg("customerShow", "{'type':'1','text':'12.5','guid':'D4'}")); // no brand: the default commands
        await(got, "1B7331" + "1B5141" + "31322E35" + "0D");

        // An unknown guid fails, null params are rejected as empty, and a port that can't be
        // opened makes the setup fail.
        assertEquals("失败", msg("customerShow", "{'type':'1','text':'1','guid':'none'}"));
        assertEquals("参数不能为空", msg("addCustomerShow", "null"));
        assertEquals("设置失败", msg("addCustomerShow", "{'guid':'D3','devicetype':'5','port':'/nonexistent/tty','baudrate':'2400'}"));
    }
}
