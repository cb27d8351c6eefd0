/*
 * Checks operation logs, the log-and-database upload, the device id, and the host facts the bridge
 * reports. A StandInServer is started once for the class with a temporary directory as its
 * storage. Two system properties point the app's server and storage endpoint at it, and both are
 * cleared afterwards. The upload test reads the stored zip back from that directory, unpacks it
 * and opens the database inside. Host values come from Robolectric shadows set in each test, and
 * some tests restart the app to show a value is kept or read at start.
 */
package com.LanlaVia.LS;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;

import com.LanlaVia.LS.entity.response.SaleBillEntity;
import com.LanlaVia.LS.entity.response.UuidEntity;
import com.LanlaVia.LS.host.StandInServer;
import com.LanlaVia.LS.util.DBUtils;
import com.example.mylibrary.utils.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OperationLogAndUploadTest extends BridgeTestBase {
    private static StandInServer server;
    private static File store;

    @BeforeClass
    public static void startServer() throws Exception {
        store = Files.createTempDirectory("oss").toFile();
        // Port 0 lets the server take any free port, which getPort then reports.
        server = StandInServer.start(0, null, store);
        System.setProperty("ls.server", "http://127.0.0.1:" + server.getPort() + "/mt/pos");
        System.setProperty("ls.oss.endpoint", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("ls.server");
        System.clearProperty("ls.oss.endpoint");
    }

    @Test
    public void operationLogsAreListedUntilMarkedUploaded() throws Exception {
        // With no logs awaiting upload, the call answers an empty string rather than an empty
        // array.
        assertEquals("", bridge.getOperationLogs());
        bridge.saveOperationLogs("{\"type\":\"login\",\"content\":\"登录\",\"username\":\"u1\"}");
        bridge.saveOperationLogs("{\"type\":\"sale\",\"content\":\"销售\",\"username\":\"u1\"}");
        JSONArray open = new JSONArray(bridge.getOperationLogs());
        assertEquals(2, open.length());
        assertEquals(0, open.getJSONObject(0).getInt("isUpload"));
        // Marking only the first log as uploaded leaves the second one listed.
        bridge.updataOperationLogs("[" + open.getJSONObject(0) + "]");
        JSONArray left = new JSONArray(bridge.getOperationLogs());
        assertEquals(1, left.length());
        assertEquals("销售", left.getJSONObject(0).getString("content"));
        bridge.updataOperationLogs(left.toString());
        assertEquals("", bridge.getOperationLogs());
    }

    @Test
    public void uploadSendsTheLogLinesAndTheDatabaseAsOneZip() throws Exception {
        login("S1", "B1");
        String marker = "标记" + System.nanoTime();
        bridge.saveOperationLogs("{\"type\":\"t\",\"content\":\"" + marker + "\"}");
        // The marker may reach the log files under the app's log folder after the call returns, so
        // this polls up to 200 times at 20 ms, about 4 s.
        for (int i = 0; i < 200 && !logs(new File(FileUtil.getFileRootdir() + "log")).contains(marker); i++) {
            idle(20);
        }
        bridge.uploadUserLogsAndDB();
        // The callback's argument ends with "')", which is removed before parsing; code 200 marks
        // success.
        assertEquals(200, new JSONObject(awaitLoad("javascript:uploadUserLogsAndDBCallBack('").replace("')", "")).getInt("code"));

        // Exactly one zip in the store's log folder must match shop S1, branch B1, then 14 digits
        // and 5 digits.
        File[] zips = new File(store, "example-bucket-01/log").listFiles((d, n) -> n.matches("S1_B1_\\d{14}_\\d{5}\\.zip"));
        assertEquals(1, zips.length);
        File out = Files.createTempDirectory("unzip").toFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zips[0]))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Entry names may hold folders such as log/ and db/, so parent folders are made
                // before each copy. Files.copy reads the zip stream only to the end of the current
                // entry.
                new File(out, e.getName()).getParentFile().mkdirs();
                Files.copy(zip, new File(out, e.getName()).toPath());
            }
        }
        assertTrue(logs(new File(out, "log")).contains(marker));
        // The LS.db inside the zip must hold the saved log, with its content in the first row
        // equal to the marker.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(out + "/db/LS.db", null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT content FROM OperationLogEntity", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(marker, c.getString(0));
        }
        // ZL.db only needs to be present and non-empty.
        assertTrue(new File(out, "db/ZL.db").length() > 0);
    }

    @Test
    public void aFailedTokenRequestReportsFailureAndUploadsNothing() throws Exception {
        // An empty access code makes the token request fail, so the callback reports code 401 and
        // no S2_ file appears anywhere in storage.
        invoke("login", "{\"shopcode\":\"S2\",\"branchcode\":\"B2\",\"access_code\":\"\"}");
        bridge.uploadUserLogsAndDB();
        assertEquals("{\"code\":401,\"msg\":\"上传失败\",\"errorCode\":0}')", awaitLoad("javascript:uploadUserLogsAndDBCallBack('"));
        assertTrue(Files.walk(store.toPath()).noneMatch(f -> f.getFileName().toString().startsWith("S2_")));
    }

    @Test
    public void deviceIdIsTheMd5OfTheStoredUuidAndSurvivesARestart() throws Exception {
        String id = syncInvoke("getBaseData", "{}").getJSONObject("data").getString("deviceid");
        String uuid = DBUtils.getInstance().creatZLDBManger().findAll(UuidEntity.class).get(0).getUuid();
        // %032x restores the leading zeros that BigInteger drops, giving the 32-digit hex MD5 of
        // the first stored uuid in UTF-8.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(uuid.getBytes(UTF_8)))), id);
        restart();
        // After the restart, the same stored uuid yields the same id.
        assertEquals(id, syncInvoke("getBaseData", "{}").getJSONObject("data").getString("deviceid"));
    }

    @Test
    public void deviceInformationIsWhatTheHostReports() throws Exception {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.5.23"));
        shadowOf(wifiManager).setConnectionInfo(wifi);
        assertEquals("192.168.5.23", invoke("getIPAddress", "{}").getJSONObject("data").getString("info"));

        // The reported address, with colons removed, must be 12 characters long. It must also
        // match the Wi-Fi MAC or some interface's hardware address written as 12 uppercase hex
        // digits.
        String macs = wifi.getMacAddress().replace(":", "");
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            macs += ni.getHardwareAddress() == null ? "" : "," + String.format("%012X", new BigInteger(1, ni.getHardwareAddress()));
        }
        String mac = bridge.getMacAddress().replace(":", "");
        assertTrue(mac.length() == 12 && macs.contains(mac));

        // getDBSize must equal the summed length of every file in the app's db folder.
        long size = 0;
        for (File f : new File(activity.getFilesDir(), "db").listFiles()) {
            size += f.length();
        }
        assertEquals(size, bridge.getDBSize());

        // With 4096-byte blocks, 262144 blocks make 1024 MB of storage. The 256 MB remaining
        // matches the 65536 available blocks, not the 131072 free ones.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 65536);
        // One bill is marked uploaded and one is not, so the not-uploaded count is 1.
        for (String isupload : new String[]{"0", "1"}) {
            SaleBillEntity bill = new SaleBillEntity();
            bill.setIsupload(isupload);
            DBUtils.getInstance().creatDBManger().save(bill);
        }
        JSONObject point = new JSONObject(bridge.getErrorBuryPoint());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // devicename is Build.MODEL and resolution is width*height in pixels; both are checked
        // together as one string.
        assertEquals(Build.MODEL + dm.widthPixels + "*" + dm.heightPixels, point.getString("devicename") + point.getString("resolution"));
        assertEquals("1", point.getString("notuploadedordernum"));
        assertEquals("1024MB", point.getString("storagespace"));
        assertEquals("256MB", point.getString("remainstoragespace"));
    }

    @Test
    public void secondDisplayInfoFollowsTheDisplayPresentAtStart() throws Exception {
        assertEquals("未发现可用副屏", invoke("getSecondDisplayInfo", "{}").getString("msg"));
        // Adds an external display of 480 by 320 dp. It is seen only after the restart, because
        // the info follows the displays present at start.
        int displayId = ShadowDisplayManager.addDisplay("w480dp-h320dp", Display.TYPE_EXTERNAL);
        restart();
        JSONObject info = invoke("getSecondDisplayInfo", "{}").getJSONObject("data");
        assertEquals(480, info.getInt("width"));
        assertEquals(320, info.getInt("height"));
        // At 160 dpi, dp equal pixels, so the diagonal is sqrt(480² + 320²) = sqrt(332800) pixels.
        // Since 332800 / 160² = 13, that gives sqrt(13) ≈ 3.606 inches.
        assertEquals(160, info.getInt("dpi"));
        assertEquals(Math.sqrt(13), info.getDouble("inchs"), 1e-3);

        // Removing the display and restarting brings back the no-second-screen message.
        ShadowDisplayManager.removeDisplay(displayId);
        restart();
        assertEquals("未发现可用副屏", invoke("getSecondDisplayInfo", "{}").getString("msg"));
    }

    /**
     * Joins every file in dir as UTF-8 text; a missing dir yields an empty string.
     */
    private static String logs(File dir) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (File f : dir.exists() ? dir.listFiles() : new File[0]) {
            sb.append(new String(Files.readAllBytes(f.toPath()), UTF_8));
        }
        return sb.toString();
    }
}
