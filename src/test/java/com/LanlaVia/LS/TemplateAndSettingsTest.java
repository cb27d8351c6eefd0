/*
 * Drives print templates, local settings and device configs through the JSBridge calls of
 * BridgeTestBase, logging in before each scenario. The add, guid and list helpers wrap
 * addOrEditPrintModel and getPrintModelList, and value reads configvalue by configcode from any
 * list of such pairs, which serves both the settings list and the uploaded configlist. The
 * template tests check that enabling one template turns another of its type off, the per-type
 * caps, and the hold a YBZBQ barcode style keeps. The last two tests log in against a
 * StandInServer, whose recorded forms show what the app uploaded.
 */
package com.LanlaVia.LS;

import static org.junit.Assert.assertEquals;

import com.LanlaVia.LS.config.ServerConstants;
import com.LanlaVia.LS.host.StandInServer;
import com.LanlaVia.LS.jsBridge.DeviceProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

public class TemplateAndSettingsTest extends BridgeTestBase {

    /**
     * Builds the JSON by string concatenation, so type, status and style must not contain a quote
     * or backslash; content is always an empty JSON object sent as a string.
     */
    private JSONObject add(String type, String status, String style) throws Exception {
        return invoke("addOrEditPrintModel", "{\"modeltype\":\"" + type + "\",\"status\":\"" + status
                + "\",\"barcodestyle\":\"" + style + "\",\"content\":\"{}\"}");
    }

    private String guid(JSONObject result) throws Exception {
        return result.getJSONObject("data").getString("guid");
    }

    /**
     * Returns data.list of the answer; params filters by modeltype, comma-separated for several
     * types as in "SPBQ,BJQ", and optionally by status.
     */
    private JSONArray list(String params) throws Exception {
        return invoke("getPrintModelList", params).getJSONObject("data").getJSONArray("list");
    }

    @Test
    public void templatesKeepOneEnabledPerTypeAndShop() throws Exception {
        login("S1", "B1");
        String a = guid(add("SPBQ", "1", ""));
        String b = guid(add("SPBQ", "1", ""));
        add("BJQ", "1", "");
        // Three templates were added enabled but only two stay so, because enabling b turned a
        // off, leaving one SPBQ and one BJQ.
        JSONArray on = list("{\"modeltype\":\"SPBQ,BJQ\",\"status\":\"1\"}");
        assertEquals(2, on.length());
        assertEquals(b, list("{\"modeltype\":\"SPBQ\",\"status\":\"1\"}").getJSONObject(0).getString("guid"));

        // initPrintModel enables a and answers data "1"; the next line shows that b was turned off
        // again.
        assertEquals("1", invoke("initPrintModel", "{\"guid\":\"" + a + "\"}").getString("data"));
        assertEquals("0", invoke("getPrintModelByGuid", "{\"guid\":\"" + b + "\"}").getJSONObject("data").getString("status"));
        // Editing b by its guid enables and renames it; the SPBQ list then holds b first and a,
        // now off, second.
        invoke("addOrEditPrintModel", "{\"guid\":\"" + b + "\",\"modeltype\":\"SPBQ\",\"status\":\"1\",\"modelname\":\"B\"}");
        JSONArray all = list("{\"modeltype\":\"SPBQ\"}");
        assertEquals(2, all.length());
        assertEquals("B", all.getJSONObject(0).getString("modelname"));
        assertEquals("0", all.getJSONObject(1).getString("status"));

        assertEquals("删除成功", invoke("delPrintModel", "{\"guid\":\"" + a + "\"}").getString("data"));
        assertEquals("模板未找到", invoke("getPrintModelByGuid", "{\"guid\":\"" + a + "\"}").getString("msg"));
        assertEquals("guid字段未传", invoke("initPrintModel", "{}").getString("msg"));
        assertEquals("guid字段未传", invoke("delPrintModel", "{}").getString("msg"));
    }

    @Test
    public void templateCapsAreTwentyForLabelsAndThreeForOthers() throws Exception {
        login("S1", "B1");
        // Twenty DDBQ templates are accepted and the twenty-first gets the cap message; XP allows
        // three.
        for (int i = 0; i < 20; i++) {
            assertEquals("1", add("DDBQ", "0", "").getString("status"));
        }
        assertEquals("模板数量已达上限", add("DDBQ", "0", "").getString("msg"));
        for (int i = 0; i < 3; i++) {
            assertEquals("1", add("XP", "0", "").getString("status"));
        }
        assertEquals("模板数量已达上限", add("XP", "0", "").getString("msg"));
        // Under S2 the XP count starts over, so the cap is counted per login value rather than
        // across all templates.
        login("S2", "B1");
        assertEquals("1", add("XP", "0", "").getString("status"));
    }

    @Test
    public void barcodeStyleOfPrepackedLabelsIsHeldUntilItsLastTemplateGoes() throws Exception {
        login("S1", "B1");
        // a is enabled and b disabled, both with one style; a template with another style is
        // refused with the taken message while either exists, so a disabled template holds the
        // style too, and it is freed only when b, the last with it, is deleted.
        String a = guid(add("YBZBQ", "1", "22PPPPPJJJJJC"));
        String b = guid(add("YBZBQ", "0", "22PPPPPJJJJJC"));
        String taken = "此标识位已被其他条码占用，请更改！";
        assertEquals(taken, add("YBZBQ", "0", "22PPPPPWWWWWC").getString("msg"));
        invoke("delPrintModel", "{\"guid\":\"" + a + "\"}");
        assertEquals(taken, add("YBZBQ", "0", "22PPPPPWWWWWC").getString("msg"));
        invoke("delPrintModel", "{\"guid\":\"" + b + "\"}");
        assertEquals("1", add("YBZBQ", "0", "22PPPPPWWWWWC").getString("status"));
    }

    private String setting(String code) throws Exception {
        return value(invoke("getLocalSettings", "{}").getJSONObject("data").getJSONArray("list"), code);
    }

    /**
     * Returns the configvalue of the first entry whose configcode matches, or null when none does.
     */
    private static String value(JSONArray list, String code) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("configcode").equals(code)) {
                return list.getJSONObject(i).getString("configvalue");
            }
        }
        return null;
    }

    @Test
    public void changedSettingSurvivesRestartAndResetsByType() throws Exception {
        login("S1", "B1");
        // ticket_copies starts at "1" before any change.
        assertEquals("1", setting("ticket_copies"));
        invoke("updateLocalSetting", "{\"configcode\":\"ticket_copies\",\"configvalue\":\"3\"}");
        invoke("updateLocalSetting", "{\"configcode\":\"scan_sound\",\"configvalue\":\"0\"}");
        invoke("updateLocalSetting", "{\"configcode\":\"auto_launch\",\"configvalue\":\"0\"}");
        restart();
        // Both changed values are read back after restart().
        assertEquals("3", setting("ticket_copies"));
        assertEquals("0", setting("auto_launch"));
        login("S2", "B1");
        // Under S2 ticket_copies is "1" again, so settings are kept per login.
        assertEquals("1", setting("ticket_copies"));

        login("S1", "B1");
        // Reset with type "1" restores ticket_copies but leaves scan_sound at "0", so one type
        // covers only some settings.
        assertEquals("1", invoke("resetLocalSettings", "{\"type\":\"1\"}").getString("status"));
        assertEquals("1", setting("ticket_copies"));
        assertEquals("0", setting("scan_sound"));
    }

    private StandInServer server;

    /** Logs in with the stand-in server holding two device configurations of shop S1, which the app's download stores. */
    private void serveDeviceConfigs() throws Exception {
        // configvalue is JSON text inside a JSON string, hence the escaped quotes; getDeviceConfig
        // hands it back parsed into an array, while the upload sends the text unparsed.
        server = serve("{\"deviceconfigs\":["
                + "{\"devicetype\":\"scale\",\"configcode\":\"baud\",\"configvalue\":\"[{\\\"value\\\":\\\"9600\\\"}]\",\"shopcode\":\"S1\"},"
                + "{\"devicetype\":\"printer\",\"configcode\":\"width\",\"configvalue\":\"[{\\\"value\\\":\\\"58\\\"}]\",\"shopcode\":\"S1\"}]}");
    }

    @Test
    public void deviceConfigsDownloadedAtLoginListWithParsedValues() throws Exception {
        serveDeviceConfigs();
        JSONArray list = invoke("getDeviceConfig", "{}").getJSONObject("data").getJSONArray("list");
        assertEquals(2, list.length());
        assertEquals("baud", list.getJSONObject(0).getString("configcode"));
        assertEquals("9600", list.getJSONObject(0).getJSONArray("configvalue").getJSONObject(0).getString("value"));
        assertEquals("58", list.getJSONObject(1).getJSONArray("configvalue").getJSONObject(0).getString("value"));
    }

    @Test
    public void uploadConfigCenterPostsTheSettingsToTheServer() throws Exception {
        serveDeviceConfigs();
        setting("ticket_copies");
        invoke("updateLocalSetting", "{\"configcode\":\"ticket_copies\",\"configvalue\":\"2\"}");
        assertEquals("1", invoke("uploadConfigCenter", "{}").getString("status"));
        // received takes the full upload URL and looks it up by its path; exactly one POST is
        // expected.
        List<Map<String, String>> got = server.received(ServerConstants.getInstance().getConfigUpload());
        assertEquals(1, got.size());
        assertEquals("ACS1", got.get(0).get("access_code"));
        assertEquals(DeviceProvider.getInstance().getDeviceId(), got.get(0).get("deviceuniquecode"));
        JSONArray configs = new JSONArray(got.get(0).get("configlist"));
        // Seven entries in all, because local settings and downloaded device configs share one
        // configlist, as the ticket_copies and baud lookups show.
        assertEquals(7, configs.length());
        assertEquals("2", value(configs, "ticket_copies"));
        assertEquals("[{\"value\":\"9600\"}]", value(configs, "baud"));
    }
}
