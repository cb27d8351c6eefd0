/*
 * Keeps sale bills posted by the web page in a local xUtils table and answers the page's bill
 * queries, each result going back through callBack as a script run in the stored web view.
 * getTotalInfo saves or replaces a bill by billid and then calls uploadCachedSaleBill, which sends
 * all not-yet-uploaded bills of the current shop and marks them uploaded when the server answers
 * success. The query methods build on between, which always restricts rows to the logged-in user's
 * shopcode, and render rows through rows. mWebView is shared state: whichever view was last passed
 * to getInstance receives every later callback, including ones from upload replies.
 */
package com.LanlaVia.LS.jsBridge;

import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.config.ServerConstants;
import com.LanlaVia.LS.entity.bean.ResponseEntity;
import com.LanlaVia.LS.entity.response.SaleBillEntity;
import com.LanlaVia.LS.entity.response.UserEntity;
import com.LanlaVia.LS.manager.LoginUserManager;
import com.LanlaVia.LS.net.HttpCallbackCustom;
import com.LanlaVia.LS.net.HttpHelperCustom;
import com.LanlaVia.LS.util.DBUtils;
import com.LanlaVia.LS.util.X5WebView;
import com.example.mylibrary.utils.GsonUtil;
import com.example.mylibrary.utils.L;
import com.example.mylibrary.utils.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Description: 销单 单例，结果以 javascript:<方法名>CallBack('<json>') 回传页面
 */
public class BillProvider {
    private static final String TAG = "BillProvider";
    private static final BillProvider instance = new BillProvider();
    private X5WebView mWebView;

    /**
     * Returns the one shared instance after pointing it at webView; there is no separate instance
     * per view.
     */
    public static BillProvider getInstance(X5WebView webView) {
        instance.mWebView = webView;
        return instance;
    }

    /**
     * Asks DBUtils for a DbManager on each call; every query and write here goes through it.
     */
    private DbManager db() {
        return DBUtils.getInstance().creatDBManger();
    }

    /**
     * 接收并缓存销单（销单合计信息），随后上传未上传销单
     */
    public void getTotalInfo(String totalInfo) {
        try {
            JSONObject object = new JSONObject(totalInfo);
            // With no logged-in user, getShopcode below throws and the catch reports a failed save
            // instead.
            UserEntity user = LoginUserManager.getInstance().getUserEntity();
            SaleBillEntity bill = new SaleBillEntity();
            bill.setBillid(object.optString("billid"));
            bill.setTicketcode(object.optString("ticketcode"));
            bill.setState(object.optString("state"));
            // A missing paystatus counts as unpaid "0", so such bills show up in queryUnpaidBill.
            bill.setPaystatus(object.optString("paystatus", "0"));
            bill.setShopcode(user.getShopcode());
            bill.setBranchcode(user.getBranchcode());
            // Each save resets the bill to not uploaded and stamps createtime with now, so a
            // re-sent bill is uploaded again and moves to its new time in time-range queries.
            bill.setIsupload("0");
            bill.setCreatetime(System.currentTimeMillis());
            bill.setContent(totalInfo);
            // Looks up an existing row by billid alone, in any shop; reusing its id makes
            // saveOrUpdate overwrite that row instead of inserting a second one for the same bill.
            SaleBillEntity old = db().selector(SaleBillEntity.class).where("billid", "=", bill.getBillid()).findFirst();
            if (old != null) {
                bill.setId(old.getId());
            }
            db().saveOrUpdate(bill);
            Map<String, String> map = new HashMap<>();
            map.put("billid", bill.getBillid());
            callBack("getTotalInfo", ResponseCode.SUCCESS, "销单已保存", map);
            // The page gets the save result first; the upload that follows answers separately
            // through uploadCachedSaleBillCallBack.
            uploadCachedSaleBill();
        } catch (Exception e) {
            L.e(TAG, "保存销单异常:" + e);
            callBack("getTotalInfo", ResponseCode.Failed, "销单保存失败:" + e.getMessage(), null);
        }
    }

    /**
     * 上传未上传的所有销单，成功后标记为已上传
     */
    public void uploadCachedSaleBill() {
        try {
            // Empty bounds mean no time limit, so this picks all bills of the current shop still
            // marked isupload "0".
            final List<SaleBillEntity> bills = between("", "").and("isupload", "=", "0").findAll();
            if (bills.isEmpty()) {
                // Data 0 lets the page tell "nothing to send" apart from a failure, which carries
                // null.
                callBack("uploadCachedSaleBill", ResponseCode.SUCCESS, "暂无未上传销单", 0);
                return;
            }
            JsonArray array = new JsonArray();
            for (SaleBillEntity bill : bills) {
                // Stored content is the page's original JSON, parsed back into a tree so salebills
                // is a real JSON array rather than an array of strings; content that is not valid
                // JSON throws and ends the whole upload in the outer catch.
                array.add(JsonParser.parseString(bill.getContent()));
            }
            Map<String, String> map = new HashMap<>();
            map.put("access_code", LoginUserManager.getInstance().getUserEntity().getAccess_code());
            map.put("salebills", array.toString());
            // The request is asynchronous; bills is captured so the success handler marks exactly
            // the rows that were sent.
            HttpHelperCustom.getInstance(mWebView.getContext()).query_Map(ServerConstants.getInstance().getSaveSaleBills(), map, new HttpCallbackCustom() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JsonObject body = JsonParser.parseString(result).getAsJsonObject();
                        // A reply without a numeric code field throws and is reported by the inner
                        // catch, leaving every bill unuploaded.
                        if (body.get("code").getAsInt() != ResponseCode.SUCCESS) {
                            callBack("uploadCachedSaleBill", ResponseCode.Failed, "销单上传失败:" + body.get("msg"), null);
                            return;
                        }
                        for (SaleBillEntity bill : bills) {
                            // 上传期间又改过（如已支付）的销单保持未上传，下次再传
                            db().update(SaleBillEntity.class, WhereBuilder.b("id", "=", bill.getId())
                                    .and("content", "=", bill.getContent()), new KeyValue("isupload", "1"));
                        }
                        // The number reported is how many bills were sent, not how many rows the
                        // update changed.
                        callBack("uploadCachedSaleBill", ResponseCode.SUCCESS, "销单上传成功", bills.size());
                    } catch (Exception e) {
                        callBack("uploadCachedSaleBill", ResponseCode.Failed, e.getMessage(), null);
                    }
                }

                @Override
                public void onFailed(String ex) {
                    L.e(TAG, "销单上传失败:" + ex);
                    callBack("uploadCachedSaleBill", ResponseCode.Failed, "销单上传失败:" + ex, null);
                }
            });
        } catch (Exception e) {
            callBack("uploadCachedSaleBill", ResponseCode.Failed, e.getMessage(), null);
        }
    }

    /**
     * 未支付销单（billID 为空时查询全部未支付）
     */
    public void queryUnpaidBill(String billID) {
        try {
            // Unpaid means paystatus "0" in the current shop; results are sorted on createtime
            // with the descending flag set, newest first.
            Selector<SaleBillEntity> selector = between("", "").and("paystatus", "=", "0");
            if (!StringUtil.isEmpty(billID)) {
                selector = selector.and("billid", "=", billID);
            }
            callBack("queryUnpaidBill", ResponseCode.SUCCESS, null, rows(selector.orderBy("createtime", true).findAll()));
        } catch (Exception e) {
            callBack("queryUnpaidBill", ResponseCode.Failed, e.getMessage(), null);
        }
    }

    /**
     * Marks one bill paid, found by billid alone; an unknown billid gives a failed callback rather
     * than an exception.
     */
    public void updatePayStatus(String billID) {
        try {
            SaleBillEntity bill = db().selector(SaleBillEntity.class).where("billid", "=", billID).findFirst();
            if (bill == null) {
                callBack("updatePayStatus", ResponseCode.Failed, "未找到销单", null);
                return;
            }
            // 销单内容与表字段一起更新，并重新标记为未上传，下次上传时为已支付
            bill.setContent(new JSONObject(bill.getContent()).put("paystatus", "1").toString());
            bill.setPaystatus("1");
            // Because content changes here, an upload already in flight no longer matches this row
            // on content and leaves it at "0" for the next run.
            bill.setIsupload("0");
            db().saveOrUpdate(bill);
            callBack("updatePayStatus", ResponseCode.SUCCESS, "更新成功", null);
        } catch (Exception e) {
            callBack("updatePayStatus", ResponseCode.Failed, e.getMessage(), null);
        }
    }

    /**
     * 按状态查询销单，target 为小票号关键字
     */
    public void getAllSaleBill(String state, String target) {
        try {
            Selector<SaleBillEntity> selector = between("", "");
            if (!StringUtil.isEmpty(state)) {
                selector = selector.and("state", "=", state);
            }
            if (!StringUtil.isEmpty(target)) {
                // Ticket code is a substring match here, e.g. target "12" matches "A123";
                // getAllSaleBillByParams matches it exactly.
                selector = selector.and("ticketcode", "LIKE", "%" + target + "%");
            }
            callBack("getAllSaleBill", ResponseCode.SUCCESS, null, rows(selector.orderBy("createtime", true).findAll()));
        } catch (Exception e) {
            callBack("getAllSaleBill", ResponseCode.Failed, e.getMessage(), null);
        }
    }

    /**
     * params:{state, paystatus, isupload, ticketcode, starttime, endtime}
     */
    public void getAllSaleBillByParams(String params) {
        try {
            // Invalid params JSON throws in the JSONObject constructor and comes back as a failed
            // callback.
            callBack("getAllSaleBillByParams", ResponseCode.SUCCESS, null, rows(filter(new JSONObject(params)).orderBy("createtime", true).findAll()));
        } catch (Exception e) {
            callBack("getAllSaleBillByParams", ResponseCode.Failed, e.getMessage(), null);
        }
    }

    /**
     * params:{starttime, endtime}（毫秒或 yyyy-MM-dd HH:mm:ss）
     */
    public void getSelectTimeSaleBill(String params) {
        try {
            JSONObject object = new JSONObject(params);
            // A missing or empty starttime or endtime leaves that side of the range open.
            callBack("getSelectTimeSaleBill", ResponseCode.SUCCESS, null,
                    rows(between(object.optString("starttime"), object.optString("endtime")).orderBy("createtime", true).findAll()));
        } catch (Exception e) {
            callBack("getSelectTimeSaleBill", ResponseCode.Failed, e.getMessage(), null);
        }
    }

    /**
     * 分页获取对应时间段销单，pageindex 从 1 开始
     */
    public void getSelectTimeSaleBillByPagination(String start, String end, int pageindex, int pagesize) {
        try {
            Map<String, Object> map = new HashMap<>();
            // total counts all matching rows in a separate query so the page can work out the page
            // count, while list holds only the requested page.
            map.put("total", between(start, end).count());
            map.put("pageindex", pageindex);
            map.put("pagesize", pagesize);
            // Offset skips earlier pages: pageindex 3 with pagesize 20 skips 40 rows and returns
            // rows 41 to 60 of the sorted result.
            map.put("list", rows(between(start, end).orderBy("createtime", true).limit(pagesize).offset((pageindex - 1) * pagesize).findAll()));
            callBack("getSelectTimeSaleBillByPagination", ResponseCode.SUCCESS, null, map);
        } catch (Exception e) {
            callBack("getSelectTimeSaleBillByPagination", ResponseCode.Failed, e.getMessage(), null);
        }
    }

    /**
     * 将销单标记为已上传，billIds 为 JSON 数组或逗号分隔
     */
    public void updateSaleBill(String billIds) {
        try {
            // Input starting with "[" is read as a JSON string array, anything else is split on
            // commas, so ["A1","A2"] and A1,A2 give the same list; comma entries are not trimmed.
            List<String> ids = billIds.trim().startsWith("[")
                    ? Arrays.asList(GsonUtil.creatSipmleGson().fromJson(billIds, String[].class))
                    : Arrays.asList(billIds.split(","));
            // Matches billid with IN, not limited to the current shop; the number of changed rows
            // goes back as data.
            int count = db().update(SaleBillEntity.class, WhereBuilder.b("billid", "IN", ids), new KeyValue("isupload", "1"));
            callBack("updateSaleBill", ResponseCode.SUCCESS, null, count);
        } catch (Exception e) {
            callBack("updateSaleBill", ResponseCode.Failed, e.getMessage(), null);
        }
    }

    public void deleteHangUpSaleBill(String ticketCode) {
        try {
            // Deletes every row with this ticket code, in any shop and whatever its pay or upload
            // state; zero deletions is reported as failure.
            int count = db().delete(SaleBillEntity.class, WhereBuilder.b("ticketcode", "=", ticketCode));
            callBack("deleteHangUpSaleBill", count > 0 ? ResponseCode.SUCCESS : ResponseCode.Failed, count > 0 ? "删除成功" : "未找到挂单", null);
        } catch (Exception e) {
            callBack("deleteHangUpSaleBill", ResponseCode.Failed, e.getMessage(), null);
        }
    }

    /**
     * Adds an exact match for each of the five columns whose value in params is non-empty; absent
     * or empty keys put no limit on that column.
     */
    private Selector<SaleBillEntity> filter(JSONObject paramsObject) throws Exception {
        Selector<SaleBillEntity> selector = between(paramsObject.optString("starttime"), paramsObject.optString("endtime"));
        for (String col : new String[]{"state", "paystatus", "isupload", "ticketcode", "billid"}) {
            if (!StringUtil.isEmpty(paramsObject.optString(col))) {
                selector = selector.and(col, "=", paramsObject.optString(col));
            }
        }
        return selector;
    }

    /**
     * Base of every query here: rows of the logged-in user's shopcode, with createtime bounds that
     * are inclusive and skipped when empty.
     */
    private Selector<SaleBillEntity> between(String start, String end) throws Exception {
        Selector<SaleBillEntity> selector = db().selector(SaleBillEntity.class).where("shopcode", "=", LoginUserManager.getInstance().getUserEntity().getShopcode());
        if (!StringUtil.isEmpty(start)) {
            selector = selector.and("createtime", ">=", time(start));
        }
        if (!StringUtil.isEmpty(end)) {
            selector = selector.and("createtime", "<=", time(end));
        }
        return selector;
    }

    private long time(String s) throws Exception {
        // All-digit input is taken as epoch milliseconds, e.g. "1000" is 1000; anything else must
        // match yyyy-MM-dd HH:mm:ss in the device's default time zone, or ParseException reaches
        // the caller's catch.
        return s.matches("\\d+") ? Long.parseLong(s) : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
    }

    /**
     * 销单行：表字段 + content 解析为 JSON 对象
     */
    private JsonArray rows(List<SaleBillEntity> bills) {
        JsonArray array = new JsonArray();
        for (SaleBillEntity bill : bills) {
            JsonObject row = GsonUtil.creatSipmleGson().toJsonTree(bill).getAsJsonObject();
            // Replaces the serialized content string with its parsed tree, so the page reads
            // content as an object instead of an escaped JSON string.
            row.add("content", JsonParser.parseString(bill.getContent()));
            array.add(row);
        }
        return array;
    }

    /**
     * Reports to the page by running <method>CallBack('<json>') in the web view; data may be any
     * value Gson can serialize.
     */
    private void callBack(String method, int code, String msg, Object data) {
        ResponseEntity responseEntity = new ResponseEntity();
        responseEntity.setCode(code);
        responseEntity.setMsg(msg);
        responseEntity.setData(data);
        // 转义后放入单引号 JS 字符串，页面收到的仍是原 JSON
        final String js = "javascript:" + method + "CallBack('" + GsonUtil.creatSipmleGson().toJson(responseEntity)
                .replace("\\", "\\\\") + "')";
        L.d(TAG, js);
        // post runs loadUrl on the view's UI thread, so callBack may be called from network or
        // pool threads.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(js);
            }
        });
    }
}
