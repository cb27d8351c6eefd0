/*
 * Answers the page's commodity queries from the local SQLite tables, scoped to the logged-in
 * user's shop and branch. Synchronous methods return a JSON string directly. The async ones run on
 * the shared thread pool and post their result through send(), which wraps it in Handler message
 * 1997 naming the page callback. Most queries build extra AND clauses and their values in
 * filter(), let goods() prepend the shop and branch values that GOODS_SQL's first two placeholders
 * expect, and use rows() to turn each cursor row into a map from column name to string.
 */
package com.LanlaVia.LS.jsBridge;

import android.database.Cursor;
import android.os.Handler;

import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.entity.bean.ResponseEntity;
import com.LanlaVia.LS.entity.response.BarcodeStyleEntity;
import com.LanlaVia.LS.entity.response.SKUEntity;
import com.LanlaVia.LS.entity.response.UserEntity;
import com.LanlaVia.LS.manager.LoginUserManager;
import com.LanlaVia.LS.util.BarcodeScale.BarcodeStyleLinkMap;
import com.LanlaVia.LS.util.DBUtils;
import com.LanlaVia.LS.util.OSSFileUpload;
import com.example.mylibrary.thread.ThreadPoolExeManager;
import com.example.mylibrary.utils.FileUtil;
import com.example.mylibrary.utils.GsonUtil;
import com.example.mylibrary.utils.L;
import com.example.mylibrary.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Description: 商品基础数据 单例；异步结果经 Handler(1997) 调用页面 <方法名>CallBack
 */
public class BasicDataProvider {
    private static final String TAG = "BasicDataProvider";
    private static final BasicDataProvider instance = new BasicDataProvider();
    private Handler handler;

    /** 当前门店、分店的在售（commoditystatus=0）上架（updownstatus=1）SKU，关联 SPU */
    private static final String GOODS_SQL = "SELECT s.skucode,s.spucode,s.uid,s.plu,s.barcode,s.extbarcodes,s.commodityname,"
            + "s.mnemonic,s.pricing,s.commodityclassify,s.saleprice,s.memberpricelv1,s.memberpricelv2,s.memberpricelv3,"
            + "s.memberpricelv4,s.memberpricelv5,s.memberpricelv6,s.speccode01,s.specvalue01,s.speccode02,s.specvalue02,"
            + "s.speccode03,s.specvalue03,s.category1code,s.category2code,s.category3code,s.category4code,s.shopcode,"
            + "s.branchcode,p.unitname,p.unitcode,p.speclevel,p.categoryname,p.brandname,p.validtime,p.discountflag,p.commoditytype"
            + " FROM SKUEntity AS s LEFT JOIN SPUEntity AS p ON p.spucode=s.spucode AND p.shopcode=s.shopcode"
            + " AND p.branchcode=s.branchcode AND p.commoditystatus='0' AND p.updownstatus='1'"
            + " WHERE s.shopcode=? AND s.branchcode=? AND s.commoditystatus='0' AND s.updownstatus='1'";

    /**
     * Each call replaces the shared handler, so async results go to whichever handler is set when
     * send() runs, not the one set when the work started.
     */
    public static BasicDataProvider getInstance(Handler handler) {
        instance.handler = handler;
        return instance;
    }

    public void logout() {
        LoginUserManager.getInstance().logout();
        L.i(TAG, "用户已登出");
    }

    /**
     * 更新一个 SKU（按 skucode 整行替换），返回 ResponseEntity JSON
     */
    public String updateOneSKU(String sku) {
        ResponseEntity responseEntity = new ResponseEntity();
        UserEntity user = LoginUserManager.getInstance().getUserEntity();
        try {
            JSONObject object = new JSONObject(sku);
            // Shop and branch are forced to the user's so the saved row is visible to goods(),
            // whose WHERE clause requires both to match.
            object.put("shopcode", user.getShopcode());
            object.put("branchcode", user.getBranchcode());
            DbManager db = DBUtils.getInstance().creatDBManger();
            // Deleting rows with this skucode in the user's shop and branch before saving turns
            // the save into a replacement, so repeated updates do not pile up duplicates; the new
            // row gets a freshly generated id.
            db.delete(SKUEntity.class, WhereBuilder.b("skucode", "=", object.optString("skucode"))
                    .and("shopcode", "=", user.getShopcode()).and("branchcode", "=", user.getBranchcode()));
            db.save(GsonUtil.creatSipmleGson().fromJson(object.toString(), SKUEntity.class));
            responseEntity.setCode(ResponseCode.SUCCESS);
            responseEntity.setMsg("更新成功");
        } catch (Exception e) {
            // Any failure, including malformed sku JSON or no logged-in user, ends here and
            // returns Failed with the exception message.
            L.e(TAG, "updateOneSKU 异常:" + e);
            responseEntity.setCode(ResponseCode.Failed);
            responseEntity.setMsg(e.getMessage());
        }
        return GsonUtil.creatSipmleGson().toJson(responseEntity);
    }

    /**
     * params:{pageindex（从1开始）, pagesize}，不传则返回全部
     */
    public String getAllCommodity(String params) {
        JSONObject paramsObject = json(params);
        int pagesize = paramsObject.optInt("pagesize");
        // An absent or non-positive pagesize means no paging. Example: pageindex 3 and pagesize 20
        // give LIMIT 20 OFFSET 40; a pageindex of 0 or below is clamped to 1, giving OFFSET 0.
        if (pagesize > 0) {
            // The LIMIT and OFFSET values follow the shop and branch values that goods() prepends,
            // matching placeholder order in the SQL.
            return toJson(goods(" ORDER BY s.skucode LIMIT ? OFFSET ?", String.valueOf(pagesize),
                    String.valueOf((Math.max(paramsObject.optInt("pageindex", 1), 1) - 1) * pagesize)));
        }
        return toJson(goods(" ORDER BY s.skucode"));
    }

    /**
     * 模糊查询，按 SPU 分组（每个商品组一条）。params:{keyword, categorycode}
     */
    public String commodityGroupFuzzySel(String params) {
        List<String> args = new ArrayList<>();
        // Java evaluates filter() inside the first argument before args.toArray runs, so the
        // values are in place. With no aggregate, SQLite returns one row per spucode, taking its
        // columns from one of that group's SKUs.
        return toJson(goods(filter(json(params), args) + " GROUP BY s.spucode", args.toArray(new String[0])));
    }

    /**
     * params:{keyword, categorycode}
     */
    public String searchCommodity(String params) {
        List<String> args = new ArrayList<>();
        return toJson(goods(filter(json(params), args), args.toArray(new String[0])));
    }

    /**
     * 称重商品（pricing 1 计重、2 计件）查询，结果回调 searchWeightCommodityByParamsCallBack
     */
    public void searchWeightCommodityByParams(final String json) {
        ThreadPoolExeManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> args = new ArrayList<>();
                // The pricing clause has no placeholders, so putting it in front of filter()'s
                // text leaves the args order unchanged.
                String cond = " AND s.pricing IN ('1','2')" + filter(json(json), args);
                send("searchWeightCommodityByParamsCallBack", goods(cond, args.toArray(new String[0])));
            }
        });
    }

    /**
     * params:{categorycode}，匹配任一级分类
     */
    public String getCommodityByCategoryCode(String params) {
        // Delegates wholesale, so a keyword in params also narrows the result, and the category
        // matches any of the four levels.
        return searchCommodity(params);
    }

    /**
     * 条码查询：先按主条码/附加条码，未找到时按条码规则解析称重条码（P 商品码即PLU、J 金额分、W/Z 重量克）
     */
    public String getCommodityByBarcodePro(String barcode) {
        // Exact match on the main barcode, or on one element of the comma-separated extbarcodes.
        // Wrapping both in commas makes %,222,% match 111,222 but not 1222.
        List<Map<String, String>> list = goods(" AND (s.barcode=? OR ','||s.extbarcodes||',' LIKE ?)", barcode, "%," + barcode + ",%");
        UserEntity user = LoginUserManager.getInstance().getUserEntity();
        // Weighed-barcode parsing is tried only when the plain lookup finds nothing and a user is
        // logged in.
        if (!list.isEmpty() || user == null) {
            return toJson(list);
        }
        // Styles are loaded from the user the first time they are needed.
        if (BarcodeStyleLinkMap.INSTANCE.getBarcodeStyleList() == null) {
            BarcodeStyleLinkMap.INSTANCE.init(user);
        }
        for (BarcodeStyleEntity style : BarcodeStyleLinkMap.INSTANCE.getBarcodeStyleList()) {
            String flag = style.getDepartmentnum();
            // 仅有标识位时按默认格式：标识位 + 5位商品码 + 5位金额 (+ 5位重量，18位码) + 校验位
            String pattern = style.getStyle().length() > flag.length() ? style.getStyle()
                    : flag + "PPPPPJJJJJ" + (barcode.length() == flag.length() + 16 ? "WWWWW" : "") + "C";
            // Example: flag 20 with a style holding only the flag gives pattern 20PPPPPJJJJJC for
            // a 13-digit barcode; an 18-digit barcode adds WWWWW. Styles whose pattern length or
            // prefix differs from the barcode are skipped.
            if (pattern.length() != barcode.length() || !barcode.startsWith(flag)) {
                continue;
            }
            // Each part starts as 0, so a pattern lacking that letter still yields a number
            // BigDecimal can parse, zero, rather than an empty string.
            StringBuilder code = new StringBuilder("0"), amount = new StringBuilder("0"), weight = new StringBuilder("0");
            // Positions before flag.length() are the flag itself; letters other than P, J, W and
            // Z, such as the check digit C, are ignored.
            for (int i = flag.length(); i < pattern.length(); i++) {
                char c = pattern.charAt(i);
                StringBuilder part = c == 'P' ? code : c == 'J' ? amount : c == 'W' || c == 'Z' ? weight : null;
                if (part != null) {
                    part.append(barcode.charAt(i));
                }
            }
            // Leading zeros are dropped so the code compares with the PLU as an integer: PLU
            // digits 00123 become 123 and match a plu stored as 123 or 00123.
            list = goods(" AND s.pricing IN ('1','2') AND CAST(s.plu AS INTEGER)=?", new BigDecimal(code.toString()).toPlainString());
            for (Map<String, String> row : list) {
                // Trace for 2000123012345 with pattern 20PPPPPJJJJJC: code 000123 becomes 123,
                // amount 001234 shifted two places becomes 12.34, and weight 0 shifted three
                // places becomes 0.000.
                row.put("barcodeamount", new BigDecimal(amount.toString()).movePointLeft(2).toPlainString());
                row.put("barcodeweight", new BigDecimal(weight.toString()).movePointLeft(3).toPlainString());
            }
            // The first style that yields rows wins; otherwise the last, empty, list is returned.
            if (!list.isEmpty()) {
                break;
            }
        }
        return toJson(list);
    }

    public String getCommodityBySKUCode(String skucode) {
        return toJson(goods(" AND s.skucode=?", skucode));
    }

    /**
     * 主条码与附加条码（逗号分隔）列表
     */
    public String getBarcodesBySKUCode(String skucode) {
        List<String> barcodes = new ArrayList<>();
        for (Map<String, String> row : goods(" AND s.skucode=?", skucode)) {
            // A NULL column concatenates as the text null, which the check below drops. Trimmed
            // codes are deduplicated in first-seen order, main barcode first.
            for (String code : (row.get("barcode") + "," + row.get("extbarcodes")).split(",")) {
                if (!StringUtil.isEmpty(code.trim()) && !"null".equals(code) && !barcodes.contains(code.trim())) {
                    barcodes.add(code.trim());
                }
            }
        }
        return toJson(barcodes);
    }

    /**
     * skulist: skucode 的 JSON 数组
     */
    public String getCommodityBySKUCodes(String skulist) {
        String[] codes = GsonUtil.creatSipmleGson().fromJson(skulist, String[].class);
        // An empty array returns [] without querying, which avoids an IN list with no
        // placeholders. Three codes give IN (?,?,?).
        if (codes.length == 0) {
            return toJson(Collections.emptyList());
        }
        return toJson(goods(" AND s.skucode IN (" + String.join(",", Collections.nCopies(codes.length, "?")) + ")", codes));
    }

    /**
     * 全选 SPU，params:{keyword, categorycode}，回调 getSPUListSelectAllCallBack
     */
    public void getSPUListSelectAll(final String params) {
        ThreadPoolExeManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserEntity user = LoginUserManager.getInstance().getUserEntity();
                List<Map<String, String>> list = new ArrayList<>();
                if (user != null) {
                    JSONObject paramsObject = json(params);
                    // Queries SPUEntity directly rather than through goods(), so its own
                    // placeholders start with shop and branch. The keyword value is bound twice,
                    // once for each of its two LIKEs.
                    List<String> args = new ArrayList<>(Arrays.asList(user.getShopcode(), user.getBranchcode()));
                    String sql = "SELECT * FROM SPUEntity WHERE shopcode=? AND branchcode=? AND commoditystatus='0' AND updownstatus='1'";
                    if (!StringUtil.isEmpty(paramsObject.optString("keyword"))) {
                        sql += " AND (commodityname LIKE ? OR spucode LIKE ?)";
                        args.add("%" + paramsObject.optString("keyword") + "%");
                        args.add("%" + paramsObject.optString("keyword") + "%");
                    }
                    if (!StringUtil.isEmpty(paramsObject.optString("categorycode"))) {
                        sql += " AND ? IN (categorycode,category1code,category2code,category3code,category4code)";
                        args.add(paramsObject.optString("categorycode"));
                    }
                    list = rows(sql, args.toArray(new String[0]));
                }
                // With no logged-in user, an empty list is still sent to the callback.
                send("getSPUListSelectAllCallBack", list);
            }
        });
    }

    /**
     * 全选 SKU，params:{keyword, categorycode}，回调 getSKUListSelectAllCallBack
     */
    public void getSKUListSelectAll(final String params) {
        ThreadPoolExeManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> args = new ArrayList<>();
                send("getSKUListSelectAllCallBack", goods(filter(json(params), args), args.toArray(new String[0])));
            }
        });
    }

    /**
     * 日志目录与数据库目录打包为 zip 上传 OSS，结果回调 uploadUserLogsAndDBCallBack
     */
    public void uploadUserLogsAndDB() {
        ThreadPoolExeManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ResponseEntity responseEntity = new ResponseEntity();
                String zipPath = FileUtil.getFileRootdir() + "LogsAndDB.zip";
                // Try-with-resources closes the zip, writing out the finished archive, before the
                // upload below starts.
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
                    zipDir(zip, new File(FileUtil.getFileRootdir() + "log"), "log/");
                    zipDir(zip, new File(FileUtil.getPrivateFileRootdir() + "db"), "db/");
                } catch (Exception e) {
                    L.e(TAG, "日志打包失败:" + e);
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("日志打包失败:" + e.getMessage());
                    send("uploadUserLogsAndDBCallBack", responseEntity);
                    return;
                }
                // The outcome is sent from the listener's result callback; progress is only
                // logged.
                OSSFileUpload.getInstance().uploadFiles(zipPath, "log/", new OSSFileUpload.Listener() {
                    @Override
                    public void result(boolean success) {
                        L.i(TAG, "上传用户日志和数据库:" + success);
                        responseEntity.setCode(success ? ResponseCode.SUCCESS : ResponseCode.Failed);
                        responseEntity.setMsg(success ? "上传成功" : "上传失败");
                        send("uploadUserLogsAndDBCallBack", responseEntity);
                    }

                    @Override
                    public void progress(long currentSize, long totalSize) {
                        L.d(TAG, "上传进度:" + currentSize + "/" + totalSize);
                    }
                });
            }
        });
    }

    private void zipDir(ZipOutputStream zip, File dir, String prefix) throws Exception {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, which leaves that
        // part out of the zip instead of failing.
        if (files == null) {
            return;
        }
        byte[] buf = new byte[8192];
        // Only files directly inside dir are added; subdirectories are skipped, not recursed into.
        for (File file : files) {
            if (file.isFile()) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        zip.write(buf, 0, n);
                    }
                }
                zip.closeEntry();
            }
        }
    }

    /**
     * keyword 模糊匹配名称/助记码/PLU/条码/编码，categorycode 匹配任一级分类；条件值加入 args
     */
    private String filter(JSONObject paramsObject, List<String> args) {
        String cond = "";
        String keyword = paramsObject.optString("keyword");
        if (!StringUtil.isEmpty(keyword)) {
            cond += " AND (s.commodityname LIKE ? OR s.mnemonic LIKE ? OR s.plu LIKE ? OR s.barcode LIKE ?"
                    + " OR s.extbarcodes LIKE ? OR s.skucode LIKE ? OR s.spucode LIKE ?)";
            // Seven values for the seven LIKE placeholders above; the count and order must stay in
            // step with the condition text.
            for (int i = 0; i < 7; i++) {
                args.add("%" + keyword + "%");
            }
        }
        if (!StringUtil.isEmpty(paramsObject.optString("categorycode"))) {
            // The value is bound once and compared against all four category levels.
            cond += " AND ? IN (s.category1code,s.category2code,s.category3code,s.category4code)";
            args.add(paramsObject.optString("categorycode"));
        }
        return cond;
    }

    /**
     * GOODS_SQL's left join keeps a SKU even when no active SPU matches, with the SPU columns such
     * as unitname and validtime then null.
     */
    private List<Map<String, String>> goods(String cond, String... args) {
        UserEntity user = LoginUserManager.getInstance().getUserEntity();
        // With no user there is no shop scope, so every goods query returns an empty list.
        if (user == null) {
            return new ArrayList<>();
        }
        // GOODS_SQL's shop and branch placeholders come first, so args must fill cond's
        // placeholders in the order they appear after those two.
        List<String> all = new ArrayList<>(Arrays.asList(user.getShopcode(), user.getBranchcode()));
        all.addAll(Arrays.asList(args));
        return rows(GOODS_SQL + cond, all.toArray(new String[0]));
    }

    private List<Map<String, String>> rows(String sql, String... args) {
        List<Map<String, String>> list = new ArrayList<>();
        // Every column is read as a string, keyed by its SELECT name, so s.plu becomes plu, and
        // SQL NULL becomes a null value. Any exception is logged and the rows read so far are
        // returned, so a failed query looks like a short or empty one.
        try (Cursor cursor = DBUtils.getInstance().creatDBManger().getDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    map.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(map);
            }
        } catch (Exception e) {
            L.e(TAG, "商品查询异常:" + e.getMessage());
        }
        return list;
    }

    private JSONObject json(String params) {
        try {
            // Null or empty params become {}. Malformed JSON also yields an empty object, so
            // filters add nothing and queries return all of the shop's rows.
            return new JSONObject(StringUtil.isEmpty(params) ? "{}" : params);
        } catch (Exception e) {
            L.e(TAG, "参数错误:" + params);
            return new JSONObject();
        }
    }

    private String toJson(Object o) {
        return GsonUtil.creatSipmleGson().toJson(o);
    }

    /**
     * Handler 1997：页面方法 method('<param>')
     */
    private void send(String method, Object data) {
        try {
            JSONObject object = new JSONObject();
            object.put("method", method);
            // Backslashes are doubled so the JSON's escapes survive the extra string-literal
            // parsing of the method('<param>') form the class comment describes.
            object.put("param", toJson(data).replace("\\", "\\\\"));
            // Message 1997 carries {method, param}; a null handler throws here and is only logged.
            handler.obtainMessage(1997, object.toString()).sendToTarget();
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        }
    }
}
