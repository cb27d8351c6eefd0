/*
 * Tests goods queries on data that a StandInServer on goods.json serves to the app, with one
 * server per class. Before each test a login as S1/B1 starts a download, and its end shows as
 * getLastRequestTime turning non-empty, so that value must start empty. Query results are compared
 * as sorted, comma-joined codes, so row order doesn't matter. Asynchronous bridge methods reply by
 * loading their CallBack with a quoted string, which reply extracts.
 */
package com.LanlaVia.LS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.LanlaVia.LS.config.ServerConstants;
import com.LanlaVia.LS.host.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Goods from the stand-in server: goods.json (shop S1/B1; K004 off-shelf, K009 of shop S2). */
public class CommodityTest extends BridgeTestBase {
    /**
     * Static, so the same server and its list of received requests last across all tests in the
     * class.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 picks a free port and getPort gives the real one; because ls.server is then
        // already set, BridgeTestBase's startApp keeps this URL.
        server = StandInServer.start(0, new File(CommodityTest.class.getResource("/goods.json").toURI()), null);
        System.setProperty("ls.server", "http://127.0.0.1:" + server.getPort() + "/mt/pos");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("ls.server");
    }

    @Before
    public void loginAndDownload() throws Exception {
        // An empty time proves no earlier download carried over, and the await below depends on it
        // becoming set.
        assertEquals("", bridge.getLastRequestTime());
        login("S1", "B1");
        await(() -> !bridge.getLastRequestTime().isEmpty());
    }

    private void await(BooleanSupplier done) {
        // Polls about every 50 ms for up to 8 s; the assert then fails if the condition never
        // held.
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Sorting makes the result independent of query order, e.g. skucodes T100 and K001 give
     * "K001,T100".
     */
    private static String codes(String json, String field) throws Exception {
        JSONArray a = new JSONArray(json);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i).getString(field));
        }
        Collections.sort(list);
        return String.join(",", list);
    }

    private String reply(String method) {
        // Dropping the last two characters removes the quote and parenthesis that close the call,
        // leaving the JSON text.
        String js = awaitLoad("javascript:" + method + "CallBack('");
        return js.substring(0, js.length() - 2);
    }

    private static String sku(String json) throws Exception {
        return codes(json, "skucode");
    }

    @Test
    public void downloadAfterLoginAndDropCommodity() throws Exception {
        // The request time uses the form yyyy-MM-dd HH:mm:ss.
        assertTrue(bridge.getLastRequestTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("K001,K002,T100,T101", sku(bridge.getAllCommodity("{}")));
        assertEquals("[\"CASH\",\"WX\"]", bridge.getPayPriority());
        // The last loadingsku request carries the login's access code, "AC" plus the shop code.
        var asked = server.received(ServerConstants.getInstance().getLoadingsku());
        assertEquals("ACS1", asked.get(asked.size() - 1).get("access_code"));

        // dropCommodity empties the goods and the pay priority alike, and replies through
        // dropCommodityCallBack with code 200.
        bridge.dropCommodity();
        assertTrue(awaitLoad("javascript:dropCommodityCallBack(").contains("\"code\":200"));
        assertEquals("[]", bridge.getAllCommodity("{}"));
        assertEquals("[]", bridge.getPayPriority());

        // Emptied tables are loaded in full again, not from the last request time
        login("S1", "B1");
        // The test waits on pay priority because the reload fills it again.
        await(() -> !bridge.getPayPriority().equals("[]"));
        assertEquals("", asked.get(asked.size() - 1).get("lastRequestTime"));
        assertEquals("K001,K002,T100,T101", sku(bridge.getAllCommodity("{}")));
    }

    @Test
    public void goodsQueriesOfTheShopOnShelf() throws Exception {
        // A keyword can match more than the name: "XJ" finds K002, while "PGG" finds nothing.
        assertEquals("K001,T101", sku(bridge.searchCommodity("{\"keyword\":\"苹果\"}")));
        assertEquals("K002", sku(bridge.searchCommodity("{\"keyword\":\"XJ\"}")));
        assertEquals("[]", bridge.searchCommodity("{\"keyword\":\"PGG\"}"));
        // commodityGroupFuzzySel matches a full barcode or a fragment of one.
        assertEquals("K001", sku(bridge.commodityGroupFuzzySel("{\"keyword\":\"6901000000028\"}")));
        assertEquals("K002", sku(bridge.commodityGroupFuzzySel("{\"keyword\":\"00012\"}")));
        assertEquals("K001", sku(bridge.getCommodityByCategoryCode("{\"categorycode\":\"C11\"}")));
        assertEquals("T100,T101", sku(bridge.getCommodityByCategoryCode("{\"categorycode\":\"C2\"}")));
        assertEquals("[]", bridge.getCommodityByCategoryCode("{\"categorycode\":\"C9\"}"));
        // Either of K001's two barcodes finds it; K009 of shop S2 gives an empty list, and K004 is
        // skipped in the list lookup.
        assertEquals("K001", sku(bridge.getCommodityByBarcodePro("6901000000011")));
        assertEquals("K001", sku(bridge.getCommodityByBarcodePro("6901000000028")));
        assertEquals("[]", bridge.getCommodityByBarcodePro("6901000000066"));
        assertEquals("K002", sku(bridge.getCommodityBySKUCode("K002")));
        assertEquals("[]", bridge.getCommodityBySKUCode("K009"));
        assertEquals("K001,K002", sku(bridge.getCommodityBySKUCodes("[\"K001\",\"K002\",\"K004\"]")));
        assertEquals("[\"6901000000011\",\"6901000000028\"]", bridge.getBarcodesBySKUCode("K001"));

        // These three reply asynchronously through their CallBack loads instead of returning a
        // value.
        bridge.searchWeightCommodityByParams("{\"keyword\":\"香\"}");
        assertEquals("K002", sku(reply("searchWeightCommodityByParams")));
        bridge.getSPUListSelectAll("{\"keyword\":\"苹果\"}");
        assertEquals("P001,T101", codes(reply("getSPUListSelectAll"), "spucode"));
        bridge.getSKUListSelectAll("{\"categorycode\":\"C12\"}");
        assertEquals("K002", sku(reply("getSKUListSelectAll")));
    }

    @Test
    public void weighedBarcodeDecodedByTheStylesOfTheBarcodeScales() throws Exception {
        // Two scales register barcode styles. As expected here, 22|00012|01360|5 gives K002 with
        // amount 13.60, and 21|00012|02000|5 under 21PPPPPWWWWWC gives weight 2.000.
        invoke("saveBarCodeDevice", "{\"ip\":\"127.0.0.1\",\"barcodestyle\":\"22\",\"barcodename\":\"金额\"}");
        invoke("saveBarCodeDevice", "{\"ip\":\"127.0.0.2\",\"barcodestyle\":\"21PPPPPWWWWWC\",\"barcodename\":\"重量\"}");
        JSONObject byAmount = new JSONArray(bridge.getCommodityByBarcodePro("2200012013605")).getJSONObject(0);
        assertEquals("K002", byAmount.getString("skucode"));
        assertEquals("13.60", byAmount.getString("barcodeamount"));
        JSONObject byWeight = new JSONArray(bridge.getCommodityByBarcodePro("2100012020005")).getJSONObject(0);
        assertEquals("K002", byWeight.getString("skucode"));
        assertEquals("2.000", byWeight.getString("barcodeweight"));
        assertEquals("[]", bridge.getCommodityByBarcodePro("2200011013605")); // PLU 11 is weighed only in shop S2
    }

    @Test
    public void comboElementAndMainGoods() throws Exception {
        // T100 is a combo holding T101 twice; getMainSku goes back from element to combo, and K001
        // has no elements.
        JSONObject element = new JSONArray(bridge.getElementSku("T100")).getJSONObject(0);
        assertEquals("T101", element.getString("skucode"));
        assertEquals("2", element.getString("num"));
        assertEquals("T100", sku(bridge.getMainSku("T101")));
        assertEquals("[]", bridge.getElementSku("K001"));

        // Dropping also empties the combo links, which return only after a new login downloads
        // again.
        bridge.dropCommodity();
        awaitLoad("javascript:dropCommodityCallBack(");
        assertEquals("[]", bridge.getElementSku("T100"));
        assertEquals("[]", bridge.getMainSku("T101"));
        login("S1", "B1");
        await(() -> !bridge.getElementSku("T100").equals("[]"));
        assertEquals("T100", sku(bridge.getMainSku("T101")));
    }

    @Test
    public void updatedPricesShowInTheNextQuery() throws Exception {
        // Updating by spucode P001 changes its SKU K001; memberprice is read back as
        // memberpricelv6. An unknown spucode gets a not-found reply.
        bridge.updateCommodity("{\"spucode\":\"P001\",\"saleprice\":\"5.50\",\"memberprice\":\"5.20\"}");
        assertTrue(awaitLoad("javascript:updateCommodityCallBack(").contains("更新成功"));
        JSONObject k001 = new JSONArray(bridge.getCommodityBySKUCode("K001")).getJSONObject(0);
        assertEquals("5.50", k001.getString("saleprice"));
        assertEquals("5.20", k001.getString("memberpricelv6"));
        bridge.updateCommodity("{\"spucode\":\"P404\",\"saleprice\":\"1\"}");
        assertTrue(awaitLoad("javascript:updateCommodityCallBack(").contains("未找到指定商品"));

        // updateOneSKU returns its result directly, and the new name shows in the next lookup.
        assertTrue(bridge.updateOneSKU("{\"skucode\":\"K002\",\"spucode\":\"P002\",\"commodityname\":\"小香蕉\","
                + "\"commoditystatus\":\"0\",\"updownstatus\":\"1\"}").contains("\"code\":200"));
        assertEquals("小香蕉", codes(bridge.getCommodityBySKUCode("K002"), "commodityname"));
        // After logout, updateCommodity replies through its callback with the not-logged-in
        // message.
        bridge.logout();
        bridge.updateCommodity("{\"spucode\":\"P001\",\"saleprice\":\"1\"}");
        assertTrue(awaitLoad("javascript:updateCommodityCallBack(").contains("用户未登录"));
    }

    @Test
    public void processCommodityKeptUntilDeleted() throws Exception {
        // Each entry is kept as the JSON text put in, read back under processCommodity, and
        // delProcessCommodity removes them all.
        bridge.putProcessCommodity("{\"skucode\":\"K001\"}");
        bridge.putProcessCommodity("{\"skucode\":\"K002\"}");
        assertEquals("{\"skucode\":\"K001\"},{\"skucode\":\"K002\"}", codes(bridge.getProcessCommodity(), "processCommodity"));
        bridge.delProcessCommodity();
        assertEquals("[]", bridge.getProcessCommodity());
    }
}
