/*
 * Drives the scale and device-registry calls over a real serial link. Each test opens a socat pty
 * pair, registers a scale on end a, and plays the scale from end b by writing frames there and
 * reading back what the app sent. feed builds a frame in each brand's format, waits for the
 * getWeight callback and reduces it to weight/tare/tareStatus, while sent drains b and shows the
 * app's commands as hex. Every test calls pty first, because stopPty destroys the socat process
 * without checking. Registry tests restart the app to show that devices and their open flags
 * persist.
 */
package com.LanlaVia.LS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;

/** Device registry, port lists and electronic scales; the scale is the far end of a socat pty pair. */
public class DeviceRegistryAndScaleTest extends BridgeTestBase {
    /**
     * Both link names carry the JVM's pid, so parallel runs get separate pairs; b swaps the final
     * A for B, the only uppercase A in the name.
     */
    private final String a = "/dev/ttyI4x" + ProcessHandle.current().pid() + "A", b = a.replace("A", "B");
    private Process socat;

    private void pty() throws Exception {
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start();
        // Polls every 20 ms for up to 5 s until both links exist, and fails with a message if
        // socat never makes them.
        for (long end = System.currentTimeMillis() + 5000; !new File(a).exists() || !new File(b).exists(); Thread.sleep(20)) {
            assertTrue("socat made no pty pair", System.currentTimeMillis() < end);
        }
    }

    @After
    public void stopPty() throws Exception {
        socat.destroy();
        socat.waitFor();
    }

    private static String g(String guid) {
        return "{\"guid\":\"" + guid + "\"}";
    }

    /**
     * types is a comma list such as "3,5", or "All"; the registry test shows that an empty string
     * also lists every device.
     */
    private JSONArray list(String types) throws Exception {
        return invoke("getDeviceList", "{\"devicetype\":\"" + types + "\"}").getJSONObject("data").getJSONArray("list");
    }

    /**
     * Returns the new guid when status is "1" and the failure message otherwise, so the failure
     * cases compare this result with the message text.
     */
    private String addScale(String brand, String port) throws Exception {
        JSONObject r = invoke("addOrEditScale", "{\"devicetype\":\"3\",\"brand\":\"" + brand + "\",\"port\":\"" + port + "\",\"baudrate\":\"9600\"}");
        return "1".equals(r.getString("status")) ? r.getJSONObject("data").getString("guid") : r.getString("msg");
    }

    /**
     * Integers go out as single bytes (their low eight bits), strings as bytes in the platform
     * charset, and anything else as a byte array; the whole frame is collected first and then
     * passed to a single write call.
     */
    private void write(Object... parts) throws Exception {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof Integer) f.write((Integer) p);
            else f.write(p instanceof String ? ((String) p).getBytes() : (byte[]) p);
        }
        try (FileOutputStream out = new FileOutputStream(b)) {
            out.write(f.toByteArray());
        }
    }

    /**
     * Formats grams as kilograms with three decimals: 1250 gives "1.250" and 384 gives "0.384".
     */
    private static String kg(int g) {
        return String.format("%d.%03d", g / 1000, g % 1000);
    }

    /** Writes one frame in brand's own format; returns weight/tare/tareStatus of the reading getWeight reports. */
    private String feed(String brand, int g, int tare, int state) throws Exception {
        // Zero-pads the seven-character kilogram text and reverses it: 1250 gives "  1.250", then
        // "001.250", then "052.100".
        String r7 = new StringBuilder(String.format("%7s", kg(g)).replace(' ', '0')).reverse().toString();
        switch (brand) {
            case "XS": case "ACS_A": write(String.format("%06d\n\r", g)); break;
            case "ACS_CAS": write(String.format("%7s\n\r", kg(g))); break;
            case "ACS_30": write("ST" + kg(g) + "\r\n"); break;
            case "ACS_A_YS": write("=" + r7.substring(0, 6) + " "); break;
            case "G360": write("=" + r7 + "=" + r7 + "="); break;
            case "BY": case "Aclas": write(1, 2, "S" + String.format("%7skg", kg(g)), 3, 4); break;
            // Weight and tare are each right-aligned in nine characters, followed by the state
            // byte and a zero byte, between the framing bytes 1, 2 and 3, 4.
            case "ZHIQI": write(1, 2, String.format("%9s%9s", kg(g), kg(tare)), state, 0, 3, 4); break;
            default: // AclasOS2X: 23 bytes, 31 with the tare; a frame ends where the next begins
                // Byte 0 is 0xAB and byte 13 is 4. The grams go big-endian into bytes 17 to 20,
                // and the tare goes as a short at 21, or at 23 in the longer frame.
                byte[] f = ByteBuffer.allocate(tare > 0 ? 31 : 23).put((byte) 0xAB).put(13, (byte) 4).putInt(17, g).putShort(tare > 0 ? 23 : 21, (short) tare).array();
                write(f, f);
        }
        // Waits for the next getWeight result. The JSON is cut from the first brace and loses its
        // last three characters, which close the script call.
        String js = awaitLoad("javascript:asyncCallBack(JSON.stringify({\"key\":\"getWeight\"");
        JSONObject r = new JSONObject(js.substring(js.indexOf('{'), js.length() - 3)).getJSONObject("data");
        return r.getString("weight") + "/" + r.getString("tare") + "/" + r.getString("tareStatus");
    }

    /** What the app wrote to the scale since the last call, as hex. */
    private String sent() throws Exception {
        // Gives the app 300 ms to write before available() is sampled, because only bytes already
        // buffered on b are read.
        idle(300);
        try (FileInputStream in = new FileInputStream(b)) {
            byte[] buf = new byte[in.available()];
            in.read(buf);
            // The bytes become one unsigned number in hex, so a leading zero digit is dropped and
            // an empty read gives "0".
            return new BigInteger(1, buf).toString(16);
        }
    }

    @Test
    public void registryListsTogglesAndDeletesDevicesAndKeepsThemAcrossRestart() throws Exception {
        pty();
        String scale = addScale("XS", a);
        String show = invoke("addCustomerShow", "{\"devicetype\":\"5\",\"port\":\"/dev/null\",\"baudrate\":\"2400\"}").getJSONObject("data").getString("guid");
        // The scale and the customer display, device types 3 and 5, are both listed.
        assertEquals(2, list("3,5").length());
        assertEquals(scale, invoke("syncDeviceList", "[{\"devicetype\":\"3\",\"isopen\":\"1\"}]").getJSONArray("data").getJSONObject(0).getString("guid"));
        // initDevices answers isopen "2" for the scale, and the restart below shows that this flag
        // is stored.
        assertEquals("2", invoke("initDevices", g(scale)).getJSONArray("data").getJSONObject(0).getString("isopen"));

        restart();
        assertEquals("2", invoke("getDeviceByGuid", g(scale)).getJSONObject("data").getString("isopen"));
        assertEquals("1", invoke("setScaleTare", g(scale)).getString("status")); // restored into DeviceManager
        // Calling initDevices again flips the flag, which the final restart reads back as isopen
        // "1".
        invoke("initDevices", g(scale));
        invoke("delDevice", g(show));
        for (String key : new String[]{"setScalezero", "setScaleTare", "closeWeighter"}) {
            assertEquals("未找到设备", invoke(key, g(show)).getString("msg")); // no longer registered
        }

        restart();
        JSONObject left = list("All").getJSONObject(0);
        assertEquals(scale + "1", left.getString("guid") + left.getString("isopen"));
        // An empty type filter also returns the one remaining device.
        assertEquals(1, list("").length());
    }

    @Test
    public void portListsShowThePseudoTerminal() throws Exception {
        pty();
        // Drops the leading "/dev/" so that only the link name is searched for in each port list.
        String name = a.substring(5);
        assertTrue(invoke("getPortName", "{}").getJSONObject("data").getJSONArray("list").toString().contains(name));
        assertTrue(invoke("getPort", "{}").getJSONArray("data").toString().contains(name));
        assertTrue(invoke("getDevicePortNum", "{}").getJSONArray("data").toString().contains(name));
    }

    @Test
    public void everyScaleBrandReadsItsFramesWithTareAndZero() throws Exception {
        pty();
        for (String brand : new String[]{"XS", "ACS_A", "ACS_CAS", "ACS_30", "ACS_A_YS", "G360", "BY", "Aclas", "ZHIQI", "AclasOS2X"}) {
            String guid = g(addScale(brand, a));
            // Asks for weight readings; each later reading arrives as a getWeight callback, which
            // feed waits for.
            bridge.invoke("{\"key\":\"getWeight\",\"params\":{}}");
            idle(300);
            // Line-based brands first get a bare line end, so the first real frame follows a
            // terminator.
            write(brand.equals("ACS_30") ? "\r\n" : brand.matches("XS|ACS_A|ACS_CAS") ? "\n\r" : "");
            // substring(0, 8) keeps only weight and tare, turning "1250.0/0/…" into "1250.0/0".
            assertEquals(brand, "1250.0/0", feed(brand, 1250, 0, 8).substring(0, 8));
            assertEquals(brand, "2000.0/0", feed(brand, 2000, 0, 8).substring(0, 8));
            // Drains what the app has written so far, so the next sent holds only the tare
            // command.
            sent();
            invoke("setScaleTare", guid);
            if (brand.matches("ZHIQI|AclasOS2X")) { // the scale tares and zeroes itself
                boolean z = brand.equals("ZHIQI");
                assertEquals(z ? "1b0201000007d0" : "ab00000000800400000000002f", sent());
                assertEquals(z ? "1000.0/2000.0/1" : "1000.0/2000/1", feed(brand, 1000, 2000, 0x28));
                invoke("setScalezero", guid);
                assertEquals(z ? "5a" : "ab00000000800300000000002e", sent());
            } else {
                // After taring at 2000 g, a 3000 g frame reads as 1000 net, with tare 2000 and
                // status 1.
                assertEquals(brand, "1000.0/2000/1", feed(brand, 3000, 0, 8));
                invoke("setScaleTare", guid);
                invoke("setScalezero", guid);
                // The second tare and then the zero leave 3000 g as the new zero, so a 3500 g
                // frame reads 500, with tare 0 and status 0.
                assertEquals(brand, "500.0/0/0", feed(brand, 3500, 0, 8));
            }
            assertEquals("1", invoke("closeWeighter", guid).getString("status"));
            assertEquals("删除设备成功", invoke("delDevice", guid).getString("msg"));
        }
    }

    @Test
    public void scalesTareBeforeTheFirstFrameAndReadOnAfterAnOddOne() throws Exception {
        pty();
        for (String brand : new String[]{"XS", "ACS_30", "BY", "ZHIQI", "AclasOS2X"}) {
            String guid = g(addScale(brand, a));
            bridge.invoke("{\"key\":\"getWeight\",\"params\":{}}");
            idle(300);
            // Taring must succeed before the scale has sent any frame.
            assertEquals(brand, "1", invoke("setScaleTare", guid).getString("status"));
            switch (brand) { // an empty line, a frame without the tare field, an idle status word
                case "XS": write("\n\r\n\r"); break;
                case "ACS_30": write("\r\n\r\n"); break;
                case "ZHIQI": write(1, 2, String.format("%9s", kg(500)), 0, 0, 3, 4); break;
                // BY gets no odd input at all; this frame holds only the 0xAB header byte and is
                // written twice.
                case "AclasOS2X": byte[] f = ByteBuffer.allocate(23).put((byte) 0xAB).array(); write(f, f);
            }
            idle(300);
            newLoads();
            // Whatever came before, a normal 384 g frame still reads as "384.0".
            assertEquals(brand, "384.0", feed(brand, 384, 0, 0).split("/")[0]);
            if (brand.equals("ZHIQI")) { // the next frame's first byte alone is no frame
                // Sends only byte 1, the first framing byte of a ZHIQI frame.
                write(1);
                idle(300);
                assertFalse(newLoads().toString().contains("getWeight"));
            }
            invoke("closeWeighter", guid);
            invoke("delDevice", guid);
        }
    }

    @Test
    public void closedScaleStopsReadingAndBadPortOrBrandFailsToConnect() throws Exception {
        pty();
        String guid = addScale("G360", a);
        bridge.invoke("{\"key\":\"getWeight\",\"params\":{}}");
        idle(300);
        // Reads normally before closing: 1250 g gives "1250.0/0/0".
        assertEquals("1250.0/0/0", feed("G360", 1250, 0, 0));
        invoke("closeWeighter", g(guid));
        // This is the same text feed would build for 1250 g, sent after the scale was closed.
        write("=052.100=052.100=");
        long end = System.currentTimeMillis() + 3000; // its receive thread ends
        // Loops every 50 ms while any live thread's class name contains WeightUtil6, and fails
        // after 3 s.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().contains("WeightUtil6"))) {
            assertTrue(System.currentTimeMillis() < end);
            idle(50);
        }
        idle(500);
        // After a further 500 ms, the late frame must have produced no getWeight load.
        assertFalse(newLoads().toString().contains("getWeight"));

        // A missing port, an unknown brand and an empty port all fail with the same connection
        // message.
        assertEquals("电子秤连接失败", addScale("XS", a + "gone"));
        assertEquals("电子秤连接失败", addScale("NOSUCH", b));
        assertEquals("电子秤连接失败", addScale("XS", ""));
    }
}
