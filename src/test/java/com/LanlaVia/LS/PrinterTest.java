package com.LanlaVia.LS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.*;

import com.LanlaVia.LS.device.DeviceManager;
import com.LanlaVia.LS.entity.response.DeviceConfigEntity;
import com.LanlaVia.LS.util.DBUtils;
import com.LanlaVia.LS.util.USBPrinter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.*;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;

public class PrinterTest extends BridgeTestBase {
    private static final String CUT = "\u001bd\u0004\u001dV\u0001";
    private final List<AutoCloseable> open = new ArrayList<>();

    @After
    public void stop() throws Exception {
        for (AutoCloseable c : open) {
            c.close();
        }
    }

    /** The printer's side of a link: collects what arrives. */
    private ByteArrayOutputStream sink(Callable<InputStream> in) {
        var got = new ByteArrayOutputStream();
        Thread t = new Thread(() -> {
            try (InputStream is = in.call()) {
                is.transferTo(got);//ByteArrayOutputStream 的写入对自身加锁
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        return got;
    }

    /** Waits for whole jobs holding part, returns and clears what arrived. */
    private String await(ByteArrayOutputStream got, String part) {
        for (int i = 0; i < 400; i++, idle(20)) {
            synchronized (got) {
                String s = new String(got.toByteArray(), Charset.forName("GB2312"));
                if (s.contains(part) && (s.endsWith(CUT) || s.endsWith(part))) {
                    got.reset();
                    return s;
                }
            }
        }
        throw new AssertionError("never arrived: " + part);
    }

    /** One print job as BasePrinter frames it: ESC @, the text, feed and cut. */
    private static String job(String text) {
        return "\u001b@" + text + CUT;
    }

    private ByteArrayOutputStream listen(ServerSocket server) {
        open.add(server);
        return sink(() -> server.accept().getInputStream());
    }

    private JSONObject call(String key, String params) throws Exception {
        return invoke(key, params.replace('\'', '"'));
    }

    private String add(String json) throws Exception {
        JSONObject r = call("addOrEditPrinter", json);
        assertEquals(r.toString(), "1", r.getString("status"));
        return r.getJSONObject("data").getString("guid");
    }

    @Test
    public void ticketsAndLabelsReachSerialAndNetworkPrinters() throws Exception {
        var dir = Files.createTempDirectory("i5").toFile();
        var socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir + "/A", "pty,raw,echo=0,link=" + dir + "/B").start();
        open.add(socat::destroy);
        for (int i = 0; i < 100 && !new File(dir, "B").exists(); i++) {
            Thread.sleep(50);
        }
        var serial = sink(() -> new FileInputStream(new File(dir, "B")));
        var server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        var net = listen(server);

        String p1 = add("{'devicetype':'1','devicename':'串口','linktype':'0','port':'" + dir + "/A','baudrate':'9600','printnumber':'2'}");
        assertTrue(await(serial, "设备:" + p1).startsWith("\u001b@打印测试\n"));
        add("{'guid':'P2','devicetype':'2','linktype':'3','ip':'127.0.0.1','port':'" + server.getLocalPort() + "','printnumber':'1'}");
        assertTrue(await(net, "设备:P2").startsWith("\u001b@\u001b@打印测试\n"));

        assertEquals("1", call("printTicket", "{'list':[{'guid':'" + p1 + "','template':'小票A\\n合计:2.50'},{'guid':'P2','template':'小票B'}]}").getString("status"));
        String two = job("小票A\n合计:2.50\n") + job("小票A\n合计:2.50\n");
        assertEquals(two, await(serial, two));
        assertEquals(job("小票B\n"), await(net, "小票B"));

        assertEquals("1", call("printBq", "{'list':[{'guid':'" + p1 + "','commodityname':'苹果','barcode':'2001','saleprice':'5.00','unitname':'kg'},"
                + "{'guid':'P2','commodityname':'梨','weight':'0.500','amount':'2.50'}]}").getString("status"));
        assertEquals(job("品名:苹果\n条码:2001\n单价:5.00/kg\n"), await(serial, "苹果"));
        assertEquals(job("品名:梨\n重量:0.500\n金额:2.50\n"), await(net, "梨"));

        assertEquals("共1台设备打印失败！", call("printTicket", "{'list':[{'guid':'P2','template':'x'},{'guid':'none','template':'x'}]}").getString("msg"));
        assertEquals("共1台设备打印失败！", call("printBq", "{'list':[{'guid':'none','commodityname':'x'}]}").getString("msg"));
        assertEquals("list字段未传", call("printTicket", "{'list':[]}").getString("msg"));
        assertEquals("list字段未传", call("printBq", "{'list':[]}").getString("msg"));
    }

    @Test
    public void portsThatDoNotOpenAnswerFailed() throws Exception {
        JSONObject r = call("addOrEditPrinter", "{'devicetype':'1','linktype':'0','port':'/nonexistent/tty','baudrate':'9600'}");
        assertEquals("0该端口不可用", r.getString("status") + r.getString("msg"));
        var closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();//无人监听的端口
        r = call("addOrEditPrinter", "{'devicetype':'1','linktype':'3','ip':'127.0.0.1','port':'" + closed.getLocalPort() + "'}");
        assertTrue(r.toString(), (r.getString("status") + r.getString("msg")).startsWith("0打印机连接失败"));
        assertTrue(DeviceManager.getInstance().getDeviceMap().isEmpty());
    }

    @Test
    public void usbAndBluetoothPrintersAreListedAndPrint() throws Exception {
        var intf = new UsbInterface(0, 0, "p", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        intf.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x02, 2, 64, 0)});//批量 IN、OUT
        var conf = new UsbConfiguration(1, "c", 0, 0);
        conf.setInterfaces(new UsbInterface[]{intf});
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(new UsbDevice.Builder("/dev/bus/usb/001/002",
                1, 2, 0, 0, 0, "W", "POS58", "1", new UsbConfiguration[]{conf}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default()), true);
        var item = call("getUsbPrinter", "{'type':'1'}").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("/dev/bus/usb/001/002 POS58 usb_bq", item.getString("port") + " " + item.getString("name") + " " + item.getString("type"));
        String guid = add("{'devicetype':'1','linktype':'1','port':'/dev/bus/usb/001/002','printnumber':'1'}");
        Field f = USBPrinter.class.getDeclaredField("connection");
        f.setAccessible(true);
        UsbDeviceConnection conn = (UsbDeviceConnection) f.get(DeviceManager.getInstance().getDevice(guid).getPrinter());
        assertTrue(await(sink(() -> shadowOf(conn).getOutgoingDataStream()), "设备:" + guid).startsWith("\u001b@打印测试"));

        var bd = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(bd).setName("BT-58");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(bd));
        assertEquals("[\"BT-58\"]", call("getBluetoothDevices", "{}").getJSONObject("data").getJSONArray("list").toString());
        guid = add("{'devicetype':'1','linktype':'2','port':'BT-58','printnumber':'1'}");
        InputStream out = shadowOf(bd.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        assertTrue(await(sink(() -> out), "设备:" + guid).startsWith("\u001b@打印测试"));
    }

    @Test
    public void downloadedNetworkPrintersConnectAtNextStart() throws Exception {
        String up = "127.0." + (1 + (int) (Math.random() * 120)) + "." + (1 + (int) (Math.random() * 250));
        String down = "127.0." + (130 + (int) (Math.random() * 120)) + ".1";
        var net = listen(new ServerSocket(9100, 1, InetAddress.getByName(up)));
        serve("{\"printconfigs\":[{\"ip\":\"" + up + "\"},{\"ip\":\"" + down + "\"}]}");
        var db = DBUtils.getInstance().creatDBManger();
        restart();
        assertEquals("\u001b@", await(net, "\u001b@"));
        String want = up + "=1 " + down + "=0 ", got = "";
        for (int i = 0; i < 200 && !want.equals(got); i++, idle(20)) {
            got = "";
            for (DeviceConfigEntity e : db.findAll(DeviceConfigEntity.class)) {
                got += e.getIp() + "=" + e.getStatus() + " ";
            }
        }
        assertEquals(want, got);
    }
}
