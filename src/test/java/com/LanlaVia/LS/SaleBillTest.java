/*
 * Stores three sale bills through the bridge and checks how they are listed by state, ticket code,
 * time range and page. It also checks that bills can be paid, deleted, marked uploaded and
 * uploaded. The app's server property points at a port that was free at class start. Nothing
 * listens there unless a test starts a StandInServer on it, so the upload each save tries leaves
 * the bills cached. Each bridge call answers through a page callback, which reply waits for and
 * parses, and cached reads the not-uploaded count from the bury-point info.
 */
package com.LanlaVia.LS;

import static org.junit.Assert.assertEquals;

import com.LanlaVia.LS.config.ServerConstants;
import com.LanlaVia.LS.host.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

/** Sale bills (BillProvider) through the bridge; the stand-in server starts only where a test needs it. */
public class SaleBillTest extends BridgeTestBase {
    private static int port;
    private StandInServer server;

    @BeforeClass
    public static void pointServerHere() throws Exception {
        // Binding port 0 and closing the socket finds a port that was free at that moment; only
        // the upload test later listens on it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("ls.server", "http://127.0.0.1:" + port + "/mt/pos");
    }

    @AfterClass
    public static void clearServer() {
        System.clearProperty("ls.server");
    }

    @After
    public void stopServer() {
        // Stops any server a test started, so uploads in the next test again find no listener.
        if (server != null) {
            server.stop();
        }
    }

    /** Stores b1 (state 1, paid), b2 (state 2, unpaid), b3 (state 1, unpaid), in that order; each save tries an upload. */
    private void threeBills() throws Exception {
        login("S1", "B1");
        String[][] bills = {{"b1", "T001", "1", "1"}, {"b2", "T002", "2", "0"}, {"b3", "T003", "1", "0"}};
        for (String[] b : bills) {
            bridge.getTotalInfo("{\"billid\":\"" + b[0] + "\",\"ticketcode\":\"" + b[1] + "\",\"state\":\"" + b[2] + "\",\"paystatus\":\"" + b[3] + "\"}");
            // Waits for the upload callback each save triggers before storing the next bill.
            awaitLoad("javascript:uploadCachedSaleBillCallBack('");
        }
    }

    private JSONObject reply(String method) throws Exception {
        String js = awaitLoad("javascript:" + method + "CallBack('");
        // The argument ends with "')", and those two characters are cut before parsing.
        return new JSONObject(js.substring(0, js.length() - 2));
    }

    private static String ids(JSONArray rows) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            sb.append(i > 0 ? "," : "").append(rows.getJSONObject(i).getString("billid"));
        }
        return sb.toString();
    }

    private String cached() throws Exception {
        return new JSONObject(bridge.getErrorBuryPoint()).getString("notuploadedordernum");
    }

    @Test
    public void storedBillsComeBackByStateTicketTimeAndPage() throws Exception {
        threeBills();
        bridge.getAllSaleBill("1", "");
        JSONArray state1 = reply("getAllSaleBill").getJSONArray("data");
        // State 1 lists b3 before b1, newest first.
        assertEquals("b3,b1", ids(state1));
        bridge.getAllSaleBill("", "002");
        // "002" finds b2 from part of its ticket code, T002.
        assertEquals("b2", ids(reply("getAllSaleBill").getJSONArray("data")));
        bridge.getAllSaleBillByParams("{\"state\":\"1\",\"paystatus\":\"0\"}");
        assertEquals("b3", ids(reply("getAllSaleBillByParams").getJSONArray("data")));

        // In the newest-first list, index 1 is b1 and index 0 is b3.
        long t1 = state1.getJSONObject(1).getLong("createtime");
        long t3 = state1.getJSONObject(0).getLong("createtime");
        // Starting 1 ms after b1's time leaves b1 out, while ending at b3's own time keeps b3.
        bridge.getSelectTimeSaleBill("{\"starttime\":\"" + (t1 + 1) + "\",\"endtime\":\"" + t3 + "\"}");
        assertEquals("b3,b2", ids(reply("getSelectTimeSaleBill").getJSONArray("data")));
        bridge.getSelectTimeSaleBillByPagination(String.valueOf(t1), String.valueOf(t3), 1, 2);
        JSONObject page1 = reply("getSelectTimeSaleBillByPagination").getJSONObject("data");
        // Page 1 of size 2 over the full range reports total 3 and rows b3,b2; page 2 then holds
        // b1.
        assertEquals(3, page1.getInt("total"));
        assertEquals("b3,b2", ids(page1.getJSONArray("list")));
        bridge.getSelectTimeSaleBillByPagination(String.valueOf(t1), String.valueOf(t3), 2, 2);
        assertEquals("b1", ids(reply("getSelectTimeSaleBillByPagination").getJSONObject("data").getJSONArray("list")));
    }

    @Test
    public void payDeleteAndMarkBills() throws Exception {
        threeBills();
        bridge.queryUnpaidBill("");
        assertEquals("b3,b2", ids(reply("queryUnpaidBill").getJSONArray("data")));
        bridge.updatePayStatus("b3");
        assertEquals(200, reply("updatePayStatus").getInt("code"));
        bridge.queryUnpaidBill("");
        assertEquals("b2", ids(reply("queryUnpaidBill").getJSONArray("data")));

        // Deletes by ticket code, so T002 removes b2.
        bridge.deleteHangUpSaleBill("T002");
        assertEquals(200, reply("deleteHangUpSaleBill").getInt("code"));
        bridge.getAllSaleBill("", "");
        assertEquals("b3,b1", ids(reply("getAllSaleBill").getJSONArray("data")));

        // Both remaining bills are still cached, because no server was listening when they were
        // saved.
        assertEquals("2", cached());
        bridge.updateSaleBill("[\"b1\",\"b3\"]");
        // Answers with the number of bills marked, 2, after which none stay cached.
        assertEquals(2, reply("updateSaleBill").getInt("data"));
        assertEquals("0", cached());
    }

    @Test
    public void unknownBillIdsAnswerAsNotFoundOrEmpty() throws Exception {
        threeBills();
        bridge.updatePayStatus("nosuch");
        assertEquals(401, reply("updatePayStatus").getInt("code"));
        bridge.queryUnpaidBill("nosuch");
        assertEquals(0, reply("queryUnpaidBill").getJSONArray("data").length());
        bridge.deleteHangUpSaleBill("nosuch");
        assertEquals(401, reply("deleteHangUpSaleBill").getInt("code"));
        // A plain comma list instead of a JSON array still marks b1, and the unknown id is not
        // counted.
        bridge.updateSaleBill("b1,nosuch");
        assertEquals(1, reply("updateSaleBill").getInt("data"));
    }

    @Test
    public void uploadSendsCachedBillsAndAPaidBillGoesUpAgain() throws Exception {
        threeBills();
        assertEquals("3", cached());
        // Starts the server on the reserved port, so uploads now reach it.
        server = StandInServer.start(port, null, null);
        bridge.uploadCachedSaleBill();
        assertEquals(3, reply("uploadCachedSaleBill").getInt("data"));
        List<Map<String, String>> posts = server.received(ServerConstants.getInstance().getSaveSaleBills());
        // The last POST to the sale-bill path carries all three bills in store order.
        assertEquals("b1,b2,b3", ids(new JSONArray(posts.get(posts.size() - 1).get("salebills"))));
        assertEquals("0", cached());

        // Paying b3 makes it cached again, so the next upload sends only b3, with paystatus 1.
        bridge.updatePayStatus("b3");
        reply("updatePayStatus");
        assertEquals("1", cached());
        bridge.uploadCachedSaleBill();
        assertEquals(1, reply("uploadCachedSaleBill").getInt("data"));
        JSONArray sent = new JSONArray(posts.get(posts.size() - 1).get("salebills"));
        assertEquals("1", sent.getJSONObject(0).getString("paystatus"));
        assertEquals("0", cached());
    }
}
