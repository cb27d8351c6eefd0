package com.LanlaVia.LS;

import static org.junit.Assert.assertEquals;

import com.LanlaVia.LS.host.BarcodeScaleServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarcodeScaleTest extends BridgeTestBase {
    /**
     * Message expected when a barcode style is refused because it conflicts with one already
     * stored.
     */
    private static final String TAKEN = "此标识位已被其他条码占用，请更改！";
    private final List<BarcodeScaleServer> scales = new ArrayList<>();

    @After
    public void stopServers() throws Exception {
        // Closes every server started in the test, including one the test may already have closed.
        for (BarcodeScaleServer s : scales) {
            s.close();
        }
    }

    private int scalePort() throws Exception {
        // Port 0 lets the OS pick a free port. The server is kept in scales so stopServers closes
        // it and tests can read its records by index.
        scales.add(new BarcodeScaleServer(0));
        return scales.get(scales.size() - 1).getPort();
    }

    private static String q(String json) {
        // Lets test JSON be written with single quotes. Every ' becomes ", so values cannot
        // contain a single quote of their own.
        return json.replace('\'', '"');
    }

    private JSONObject call(String key, String params) throws Exception {
        return invoke(key, q(params));
    }

    private JSONObject save(String guid, String name, String brand, int port, String style) throws Exception {
        // Without a guid a new device is saved; with one, that guid is sent along. devicetype, ip
        // and barcodename are fixed for every scale.
        return call("saveBarCodeDevice", "{" + (guid == null ? "" : "'guid':'" + guid + "',") + "'devicetype':'4','ip':'127.0.0.1','port':'"
                + port + "','brand':'" + brand + "','devicename':'" + name + "','barcodestyle':'" + style + "','barcodename':'码'}");
    }

    private String guid(String name, String brand, int port) throws Exception {
        // Saves with style 22 and returns the guid from the reply's data.
        return save(null, name, brand, port, "22").getJSONObject("data").getString("guid");
    }

    /** The last reply of a sync, after its loading replies. */
    private JSONObject syncReply(String key, String params) throws Exception {
        // The result of this first newLoads call is discarded, so the loop only looks at loads
        // returned after the invoke.
        newLoads();
        bridge.invoke(q("{'key':'" + key + "','params':" + params + "}"));
        String prefix = "javascript:asyncCallBack(JSON.stringify(";
        // Polls for up to 15 seconds, pausing 30 ms between rounds, and fails if no final reply
        // arrives.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; idle(30)) {
            for (String url : newLoads()) {
                if (url.startsWith(prefix)) {
                    // The JSON sits between the prefix and the last two characters, which close
                    // the two parentheses opened in the prefix. Replies whose data holds a process
                    // field are progress updates and are skipped.
                    JSONObject r = new JSONObject(url.substring(prefix.length(), url.length() - 2)).getJSONObject("result");
                    if (r.optJSONObject("data") == null || !r.getJSONObject("data").has("process")) {
                        return r;
                    }
                }
            }
        }
        throw new AssertionError("no final reply of " + key);
    }

    @Test
    public void saveBarCodeDeviceSharesAStyleRefusesASimilarOneAndListsThem() throws Exception {
        login("S1", "B1");
        // Two scales of different brands may share the identical style 22PPPPPJJJJJ. The
        // same-length style 22WWWWWJJJJJ is refused with TAKEN, and the list then holds only the
        // two stored entries in save order.
        assertEquals("1", save(null, "秤A", "ACS_TM_dahua", 1001, "22PPPPPJJJJJ").getString("status"));
        assertEquals("1", save(null, "秤B", "ACS_TM_jijing", 1002, "22PPPPPJJJJJ").getString("status"));
        assertEquals(TAKEN, save(null, "秤C", "ACS_TM_sigang", 1003, "22WWWWWJJJJJ").getString("msg"));
        assertEquals(q("[{'name':'秤A','style':'22PPPPPJJJJJ'},{'name':'秤B','style':'22PPPPPJJJJJ'}]"),
                call("getLocalBarcodeStyle", "{}").getJSONObject("data").getJSONArray("list").toString());
    }

    @Test
    public void syncToBarcodeScaleSendsThePlusToEachBrandAndNamesTheFailedScale() throws Exception {
        login("S1", "B1");
        int closed;
        // Binding a ServerSocket and closing it again yields a port with no listener, so the third
        // scale's sync fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // 'none' is a guid no device has, so it is reported as failed along with 秤C.
        String ids = "'" + guid("秤A", "ACS_TM_dahua", scalePort()) + "','" + guid("秤B", "ACS_TM_jijing", scalePort())
                + "','" + guid("秤C", "ACS_TM_sigang", closed) + "','none'";
        JSONObject r = syncReply("syncToBarcodeScale", "{'guid':[" + ids + "],'clean':1,'checkplu':'1','pluMessageEntityList':"
                + "[{'plu':'101','commodityName':'苹果','price':'5.50','type':'0'}]}");
        assertEquals("同步成功：秤A、秤B；同步失败：秤C、none", r.getString("msg"));
        // Each PLU reaches a server as one line of eight tab-separated fields, and fields missing
        // from the entry stay empty.
        List<String> sent = Arrays.asList("101\t苹果\t5.50\t0\t\t\t\t");
        assertEquals(sent, scales.get(0).getRecords());
        assertEquals(sent, scales.get(1).getRecords());
    }

    @Test
    public void duplicateOrEmptyPlusAreRefused() throws Exception {
        login("S1", "B1");
        String p = "{'guid':[],'clean':0,'checkplu':'1','pluMessageEntityList':";
        // A repeated PLU gives errorCode 2002, and an empty one gives the message below. guid is
        // empty, so no scale is contacted.
        assertEquals(2002, call("syncToBarcodeScale", p + "[{'plu':'101'},{'plu':'101'}]}").getInt("errorCode"));
        assertEquals("同步的商品plu不能为空", call("syncToBarcodeScale", p + "[{'plu':'101'},{'plu':''}]}").getString("msg"));
    }

    @Test
    public void oneArgumentSyncMarksEachScaleOpenOrNot() throws Exception {
        login("S1", "B1");
        String up = guid("秤A", "ACS_TM_dahua", scalePort());
        String down = guid("秤C", "ACS_TM_sigang", scalePort());
        // The second server is closed before the sync, so that scale cannot be reached and must
        // end up with isopen 0.
        scales.get(1).close();
        // The array form answers with a started message. isopen is read right after the reply, so
        // the flags must already be set when the call returns; the record is then polled for up to
        // 5 seconds.
        assertEquals("条码秤同步已开始", call("syncToBarcodeScale", "[{'guid':'none','pluMessageEntityList':[]},{'guid':'" + up
                + "','pluMessageEntityList':[{'plu':'1'}]},{'guid':'" + down + "','pluMessageEntityList':[]}]").getString("msg"));
        assertEquals("1", call("getDeviceByGuid", "{'guid':'" + up + "'}").getJSONObject("data").getString("isopen"));
        assertEquals("0", call("getDeviceByGuid", "{'guid':'" + down + "'}").getJSONObject("data").getString("isopen"));
        for (long end = System.currentTimeMillis() + 5000; scales.get(0).getRecords().isEmpty() && System.currentTimeMillis() < end; ) {
            idle(30);
        }
        // A PLU with only its number set gives the number followed by seven empty fields.
        assertEquals(Arrays.asList("1\t\t\t\t\t\t\t"), scales.get(0).getRecords());
    }

    /** Logs in with the stand-in server serving two weighed goods, which the app's download stores. */
    private void loadGoods() throws Exception {
        // The spu and sku rows share the same shop, branch and status fields. pricing 1 and 2 show
        // up as 0 and 1 in the fourth field of the records.
        String row = "'shopcode':'S1','branchcode':'B1','commoditystatus':'0','updownstatus':'1','commodityclassify':'1'";
        serve(q("{'spu':[{'spucode':'P1','commodityname':'苹果','pricing':'1'," + row + "},{'spucode':'P2','commodityname':'面包','pricing':'2'," + row + "}],"
                + "'sku':[{'skucode':'K1','spucode':'P1','plu':'101','saleprice':'5.50','pricing':'1'," + row + "},"
                + "{'skucode':'K2','spucode':'P2','plu':'102','saleprice':'3.00','pricing':'2'," + row + "}]}"));
    }

    @Test
    public void selectAllWithoutKeywordTakesAllGoodsAndAnswers2001Or2002() throws Exception {
        loadGoods();
        // clean is sent as the string '1' here, while the other sync test sends the number 1.
        String p = "{'guid':['" + guid("秤A", "ACS_TM_RLSscale", scalePort()) + "'],'clean':'1','checkplu':'1'";
        assertEquals("同步成功：秤A", syncReply("syncToBarcodeScaleSelectAll", p + "}").getString("msg"));
        // Without a keyword both loaded SKUs are sent, 102 before 101. Their sixth and seventh
        // fields are 0, not empty.
        assertEquals(Arrays.asList("102\t面包\t3.00\t1\t\t0\t0\t", "101\t苹果\t5.50\t0\t\t0\t0\t"), scales.get(0).getRecords());
        // A keyword that matches no goods gives errorCode 2001.
        assertEquals(2001, call("syncToBarcodeScaleSelectAll", p + ",'keyword':'无此'}").getInt("errorCode"));
        // K3 reuses PLU 101, so the next select-all sync meets a duplicate PLU and is refused with
        // 2002.
        bridge.updateOneSKU(q("{'skucode':'K3','spucode':'P1','plu':'101','pricing':'1','commoditystatus':'0','updownstatus':'1','commodityclassify':'1'}"));
        assertEquals(2002, call("syncToBarcodeScaleSelectAll", p + "}").getInt("errorCode"));
    }
}
