/*
 * Connects a web front end running in an X5WebView to native Android features, including the local
 * database, bill and data providers, the sound pool, dialogs and activities. Page script calls the
 * @JavascriptInterface methods and gets results back in one of two ways: as a returned string, or
 * later through a javascript: URL that calls a named page function. Asynchronous work done by
 * KtCenter and BasicDataProvider reports back through the Handler, whose message codes send a JSON
 * payload to the main view, to the second-screen view, or into a named function call on the main
 * view. Several methods query the xUtils database for the logged-in user's shop and branch and
 * serialize the rows with GsonUtil. Methods that post to mWebView need the two-argument
 * constructor, and second-screen methods do nothing until setSecondScreenWebView has supplied a
 * view.
 */
package com.LanlaVia.LS.jsBridge;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.LanlaVia.LS.R;
import com.LanlaVia.LS.activity.InternetActivity;
import com.LanlaVia.LS.activity.MainActivity;
import com.LanlaVia.LS.activity.UpgradeActivity;
import com.LanlaVia.LS.config.GlobleConfig;
import com.LanlaVia.LS.config.MyEventBusEnum;
import com.LanlaVia.LS.config.ResponseCode;
import com.LanlaVia.LS.entity.bean.ParsingEntity;
import com.LanlaVia.LS.entity.bean.ResponseEntity;
import com.LanlaVia.LS.entity.response.AssistantsEntity;
import com.LanlaVia.LS.entity.response.CashierEntity;
import com.LanlaVia.LS.entity.response.CategoryEntity;
import com.LanlaVia.LS.entity.response.CommodityInfoVM;
import com.LanlaVia.LS.entity.response.LinkEntity;
import com.LanlaVia.LS.entity.response.MemberEntity;
import com.LanlaVia.LS.entity.response.OperationLogEntity;
import com.LanlaVia.LS.entity.response.PayDetailEntity;
import com.LanlaVia.LS.entity.response.ProcessCommodityEntity;
import com.LanlaVia.LS.entity.response.SKUEntity;
import com.LanlaVia.LS.entity.response.SPUEntity;
import com.LanlaVia.LS.entity.response.SupplierEntity;
import com.LanlaVia.LS.entity.response.UpdateCommodityParamsEntity;
import com.LanlaVia.LS.entity.response.UpdateEntity;
import com.LanlaVia.LS.entity.response.UserEntity;
import com.LanlaVia.LS.kotlincode.KtCenter;
import com.LanlaVia.LS.manager.LoginUserManager;
import com.LanlaVia.LS.util.DBUtils;
import com.LanlaVia.LS.util.SunMiCashBox;
import com.LanlaVia.LS.util.X5WebView;
import com.LanlaVia.LS.util.parse.JsonParse;
import com.example.mylibrary.thread.ThreadPoolExeManager;
import com.example.mylibrary.utils.AlertDialogFactory;
import com.example.mylibrary.utils.DialogChoiceCallback;
import com.example.mylibrary.utils.DialogSureCallback;
import com.example.mylibrary.utils.FileUtil;
import com.example.mylibrary.utils.GsonUtil;
import com.example.mylibrary.utils.L;
import com.example.mylibrary.utils.SpUtil;
import com.example.mylibrary.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

/**
 * Holds the main and optional second-screen views, a sound pool for one alert sample, and flags
 * that the host sets and script can read.
 */
public class JSBridge<T> {
    private String TAG = getClass().getSimpleName();

    private Context mContext;
    private SoundPool mSoundPool;
    /**
     * Set to true by the load listener, whatever status it reports; play() does nothing until
     * then.
     */
    private boolean ready = false;
    /**
     * Sample id returned by SoundPool.load, or -1 before the constructor has loaded it.
     */
    private int loadRes = -1;
    /**
     * Written from outside this class; getCapsLockStatus reports it to script as "1" or "0".
     */
    public boolean capslock;
    public boolean isKeyWordFlag = true;
    /**
     * desc and forceUpdate are filled in by showUpDialogView from the chosen upgrade section, just
     * before it builds the dialog.
     */
    private String desc;
    private boolean forceUpdate;
    private X5WebView mWebView;

    /**
     * Stays null until setSecondScreenWebView is called; every second-screen call checks it and is
     * skipped while it is null.
     */
    private X5WebView secondScreenWebView;

    /**
     * Leaves the context, both views and the sound pool null, so only members that touch none of
     * them can be used on an instance built this way.
     */
    public JSBridge() {
    }

    /**
     * Initializes the cash-box helper with the context, creates the sound pool and starts loading
     * the alert sample. Loading is asynchronous, so ready only becomes true later, inside the
     * listener.
     */
    public JSBridge(Context context, X5WebView mWebView) {
        mContext = context;
        this.mWebView = mWebView;
        SunMiCashBox.getInstance().init(context);

        // A pool with one stream plays at most one sound at a time, on the alarm stream.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                ready = true;
            }
        });
        // The id comes back right away, but play() still waits for ready before using it.
        loadRes = mSoundPool.load(context, R.raw.a1, 1);
    }

    /**
     * Wraps value in asyncCallBack(JSON.stringify(...)), so value must already be a JavaScript
     * literal such as JSON object text. For example, {"a":1} becomes
     * javascript:asyncCallBack(JSON.stringify({"a":1})). A bare unquoted word would be read as a
     * variable name instead.
     */
    public void jsCallBack(String value) {
        final String js = String.format("javascript:asyncCallBack(JSON.stringify(%s))", value);
        if (mWebView != null) {
            // loadUrl has to run on the view's own thread, so the script is posted to the view
            // instead of being loaded directly; nothing happens when no main view was given.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(js);
                    L.d(js);
                }
            });
        }
    }

    /**
     * Built with the constructing thread's looper, so handleMessage runs on that thread. Providers
     * put a JSON string in msg.obj and pick the destination with msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1998 sends the payload to the main view's asyncCallBack.
                case 1998:
                    jsCallBack(msg.obj.toString());
                    break;
                // 1999 sends the payload to the second screen's callback, 1997 turns it into a
                // named function call on the main view, and any other code is ignored.
                case 1999:
                    jsSecondScreenWebViewCallBack(msg.obj.toString());
                    break;
                case 1997:
                    secondToFirstAction(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Expects an object with method and param keys, and optString turns a missing key into an
     * empty string. The param text is placed between single quotes exactly as given, so the caller
     * must supply text that stays valid inside a single-quoted script string. For example,
     * {"method":"refresh","param":"42"} loads javascript:refresh('42').
     */
    public void secondToFirstAction(final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String method = jsonObject.optString("method");
            final String param = jsonObject.optString("param");
            if (mWebView != null) {
                L.i(TAG, "message4second:\tmethod:" + method + "\tparams:" + param);
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:" + method + "('" + param + "')");

                    }
                });
            }
        } catch (JSONException e) {
            // JSON that does not parse is only logged, and no script is run.
            e.printStackTrace();
        }
    }

    /**
     * Uses the same wrapping as jsCallBack but calls secondScreenCallBack on the second-screen
     * view, and does nothing until that view has been set.
     */
    public void jsSecondScreenWebViewCallBack(String value) {
        final String js = String.format("javascript:secondScreenCallBack(JSON.stringify(%s))", value);
        if (secondScreenWebView != null) {
            secondScreenWebView.post(new Runnable() {
                @Override
                public void run() {
                    secondScreenWebView.loadUrl(js);
                }
            });
        }
    }

    /**
     * Passes the raw request text, the handler and the main view's context to KtCenter. Results
     * come back later through the handler's message codes, not as a return value. A main view is
     * required.
     */
    @JavascriptInterface
    public void invoke(String value) {
        KtCenter.MainFun(value, handler, mWebView.getContext());
    }

    @JavascriptInterface
    public String syncInvoke(String value) {
        // Synchronous entry point. The request is parsed into a ParsingEntity, the method name in
        // its key picks the branch, and only the result part is returned as JSON.
        ParsingEntity parsingEntity = ParsingEntity.parsing(value);
        ResponseEntity responseEntity = new ResponseEntity();
        /** 借用 ParsingEntity 承载返回结果，key 为方法名称 */
        if (parsingEntity != null && !StringUtil.isEmpty(parsingEntity.getKey())) {
            // A null parse serializes as JSON null. A blank key skips the dispatch, and whatever
            // result the parsed entity already held is returned.
            L.i(TAG, "同步方法：" + parsingEntity.getKey());
            switch (parsingEntity.getKey()) {
                case "getEnv":
                case "getEnv2":
                    // getEnv and getEnv2 make the same provider call with the request params.
                    responseEntity = UserProvider.getInstance().getEnv(parsingEntity.getParams());
                    break;
                // goto and open leave responseEntity as newly constructed, so their status depends
                // on its default code. Their params must be a JSON object with a url field,
                // otherwise the map lookup or toString throws.
                case "goto":
                    Map map = (Map) JsonParse.parse(parsingEntity.getParams());
                    String url = map.get("url").toString();
                    loadUrl(url);
                    break;
                case "open":
                    open(((Map) JsonParse.parse(parsingEntity.getParams())).get("url").toString());
                    break;
                case "getBaseData":
                    responseEntity = UserProvider.getInstance().getBaseData(mContext);
                    break;
                default:
                    // An unknown method name gives a failure whose message names the key.
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg(String.format("同步方法中未找到 <b>%s</b> 方法", parsingEntity.getKey()));
                    break;
            }

            // A success carries YES_STATUS with the data and message; anything else carries
            // NO_STATUS with the message and error code, and no data.
            if (responseEntity.getCode() == ResponseCode.SUCCESS) {
                parsingEntity.setResult(new ParsingEntity.ResultBean(ResponseCode.YES_STATUS, responseEntity.getData(), responseEntity.getMsg()));
            } else {
                parsingEntity.setResult(new ParsingEntity.ResultBean(ResponseCode.NO_STATUS, null, responseEntity.getMsg(), responseEntity.getErrorCode()));
            }
            parsingEntity.setParams(null);
        }
        // Only the result is serialized, so the key and the cleared params never reach the page.
        String json = GsonUtil.creatSipmleGson().toJson(parsingEntity == null ? null : parsingEntity.getResult());
        L.d(TAG, "syncInvoke：" + json);
        return json;
    }

    /**
     * A full URL is loaded as given and announced on EventBus as webviewLoad. Anything else is
     * treated as a path and appended to the index base after every "/login" is removed from the
     * base. For example, a base ending /app/login with path /#/sale gives a base ending
     * /app/#/sale.
     */
    private void loadUrl(String url) {
        String path;
        // Matches a run of letters, then "://", with no whitespace anywhere after it.
        boolean matches = Pattern.matches("[a-zA-z]+://[^\\s]*", url);
        if (matches) {
            //直接请求
            path = url;
            //将webview中地址变更通知外层
            EventBus.getDefault().post(MyEventBusEnum.webviewLoad);
        } else {
            //拼装后请求
            path = GlobleConfig.H5_main_index.replaceAll("/login", "") + url;
        }
        L.i(TAG, "loadUrl:\turl:" + path);
        final String finalPath = path;
        // The target is first printed to the page console, then the view navigates to it; both
        // steps are posted because a bridge call does not run on the view's thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(String.format("javascript:console.log('%s')", finalPath));
                mWebView.loadUrl(finalPath);
            }
        });
    }

    /**
     * Passes the URL to InternetActivity as the url extra and starts it from the stored context.
     */
    private void open(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Intent intent = new Intent(mContext, InternetActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Replaces the global index base for the rest of the process, then reloads the main view at
     * the base plus "/login". The returned text is a status message for a person to read, not
     * data.
     */
    @JavascriptInterface
    public String setLocalUrl(final String url) {
        /**将底座请求地址地址修改为本地地址*/
        GlobleConfig.H5_main_index = url;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url + "/login");
            }
        });
        return "接口调用成功！\n" +
                "重置苏州连接为：" + url + "\n" +
                "正在加载苏州登录页面：" + url + "/login\n" +
                "该地址有效期为当前生命周期，重启软件后需要重新设置";
    }

    @JavascriptInterface
    public void testWebViewUrl(String url, boolean flag) {
        if (mWebView != null) {
            File file = new File(FileUtil.getFileRootdir() + "h5");
            String filepath = "file://" + file.getPath();
            final String targetUrl = flag ? url : filepath + url;
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.clearCache(true);
                    mWebView.loadUrl(targetUrl);
                }
            });
        }
    }

    /**
     * Works like testWebViewUrl but targets the second-screen view and does not clear its cache;
     * it is skipped while that view is unset.
     */
    @JavascriptInterface
    public void testFpWebViewUrl(String url, boolean flag) {
        if (secondScreenWebView != null) {
            File file = new File(FileUtil.getFileRootdir() + "h5");
            String filepath = "file://" + file.getPath();
            final String targetUrl = flag ? url : filepath + url;
            secondScreenWebView.post(new Runnable() {
                @Override
                public void run() {
                    secondScreenWebView.loadUrl(targetUrl);
                }
            });
        }
    }

    /**
     * Second-screen callbacks, actions and test loads only take effect after this has been called
     * with a view.
     */
    public void setSecondScreenWebView(X5WebView secondScreenWebView) {
        this.secondScreenWebView = secondScreenWebView;
    }

    @JavascriptInterface
    public String getSN() {
        return DeviceInfoProvider.getInstance().getSN();
    }

    /**
     * Uses the main view's context, so it needs a main view.
     */
    @JavascriptInterface
    public String getMacAddress() {
        return DeviceProvider.getInstance().getMacAddress(mWebView.getContext());
    }

    @JavascriptInterface
    public void logout() {
        // Each BasicDataProvider call passes in this bridge's handler, so messages the provider
        // sends with the codes above reach this bridge's views.
        BasicDataProvider.getInstance(handler).logout();
    }

    @JavascriptInterface
    public String updateOneSKU(String sku) {
        // Methods that return a String hand the provider's result straight back to the script
        // unchanged.
        return BasicDataProvider.getInstance(handler).updateOneSKU(sku);
    }

    @JavascriptInterface
    public String getAllCommodity(String params) {
        return BasicDataProvider.getInstance(handler).getAllCommodity(params);
    }

    @JavascriptInterface
    public String commodityGroupFuzzySel(String params) {
        return BasicDataProvider.getInstance(handler).commodityGroupFuzzySel(params);
    }

    @JavascriptInterface
    public String searchCommodity(String params) {
        return BasicDataProvider.getInstance(handler).searchCommodity(params);
    }

    @JavascriptInterface
    public void showInputKeyWord() {
        // toggleSoftInputFromWindow flips the keyboard state for the view's window, so calling
        // this while the keyboard is open closes it.
        L.i(TAG, "showInputKeyword....");
        //强制打开键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(mWebView.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @JavascriptInterface
    public void searchWeightCommodityByParams(String json) {
        BasicDataProvider.getInstance(handler).searchWeightCommodityByParams(json);
    }

    @JavascriptInterface
    public String getCommodityByCategoryCode(String params) {
        return BasicDataProvider.getInstance(handler).getCommodityByCategoryCode(params);
    }

    @JavascriptInterface
    public String getCommodityByBarcodePro(String barcode) {
        return BasicDataProvider.getInstance(handler).getCommodityByBarcodePro(barcode);
    }

    @JavascriptInterface
    public String getCommodityBySKUCode(String skucode) {
        return BasicDataProvider.getInstance(handler).getCommodityBySKUCode(skucode);
    }

    @JavascriptInterface
    public String getBarcodesBySKUCode(String skucode) {
        return BasicDataProvider.getInstance(handler).getBarcodesBySKUCode(skucode);
    }

    @JavascriptInterface
    public void getSPUListSelectAll(String params) {
        BasicDataProvider.getInstance(handler).getSPUListSelectAll(params);
    }

    @JavascriptInterface
    public void getSKUListSelectAll(String params) {
        BasicDataProvider.getInstance(handler).getSKUListSelectAll(params);
    }

    /**
     * 获取元素商品
     */
    @JavascriptInterface
    public String getElementSku(String skucode) {
        // For the logged-in user, returns the products linked to the given code as main SKU. Each
        // LinkEntity row with that mainskucode is joined to its SKU (classify 8, status 0, on
        // shelf) and its SPU. Every column of each result row becomes a map entry keyed by column
        // name, read as a string. Not being logged in, finding no match, or a DbException all give
        // [].
        L.e("getElementSku:  " + skucode);
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        List<Map<String, String>> skuList = new ArrayList<>();
        if (LoginUserManager.getInstance().isLogin()) {
            UserEntity userEntity = LoginUserManager.getInstance().getUserEntity();
            // 转义双引号，防止拼接 SQL 时被注入
            String safeSkucode = skucode == null ? null : skucode.replace("\"", "\"\"");
            try {
                // The LEFT JOINs keep a link row even when no SKU or SPU matches, leaving those
                // columns null. GROUP BY s.skucode then leaves one row per SKU code, and all
                // unmatched links collapse into a single row whose skucode is null.
                String sql = "SELECT l.num,\n" +
                        "s.spucode,\n" +
                        "s.skucode,\n" +
                        "p.commodityname,\n" +
                        "p.speclevel,\n" +
                        "p.categoryname,\n" +
                        "p.brandname,\n" +
                        "p.branchname,\n" +
                        "s.saleprice,\n" +
                        "s.memberpricelv1,\n" +
                        "s.memberpricelv2,\n" +
                        "s.memberpricelv3,\n" +
                        "s.memberpricelv4,\n" +
                        "s.memberpricelv5,\n" +
                        "s.memberpricelv6,\n" +
                        "s.barcode,\n" +
                        "s.extbarcodes,\n" +
                        "p.unitname,\n" +
                        "s.pricing,\n" +
                        "s.uid,\n" +
                        "s.speccode01,\n" +
                        "s.specvalue01,\n" +
                        "s.speccode02,\n" +
                        "s.specvalue02,\n" +
                        "s.speccode03,\n" +
                        "s.specvalue03,\n" +
                        "p.shopcode,\n" +
                        "p.branchcode,\n" +
                        "p.suppliercode,\n" +
                        "p.suppliername,\n" +
                        "p.businessmodel,\n" +
                        "p.businessmodelname,\n" +
                        "p.commissionrate,\n" +
                        "p.buyspec,\n" +
                        "p.unitcode,\n" +
                        "p.unitname,\n" +
                        "p.buyprice,\n" +
                        "p.createuser,\n" +
                        "p.createtime,\n" +
                        "p.category1code,\n" +
                        "p.category2code,\n" +
                        "p.category3code,\n" +
                        "p.category4code,\n" +
                        "p.category1name,\n" +
                        "p.category2name,\n" +
                        "p.category3name,\n" +
                        "p.category4name, \n" +
                        "p.required, \n" +
                        "p.originplace, \n" +
                        "p.discountflag \n FROM\n" +
                        "LinkEntity AS l\n" +
                        "LEFT JOIN SKUEntity AS s ON l.lessskucode=s.skucode \n" +
                        "AND s.shopcode = \"" + userEntity.getShopcode() + "\" \n" +
                        "AND s.branchcode = \"" + userEntity.getBranchcode() + "\" \n" +
                        "AND s.commoditystatus = 0 \n" +
                        "AND s.updownstatus = 1 \n" +
                        "AND s.commodityclassify = 8\n" +
                        "LEFT JOIN SPUEntity AS  p ON s.spucode=p.spucode \n" +
                        "AND p.shopcode = \"" + userEntity.getShopcode() + "\" \n" +
                        "AND p.branchcode = \"" + userEntity.getBranchcode() + "\" \n" +
                        "AND p.commoditystatus = 0 \n" +
                        "AND p.updownstatus = 1 \n" +
                        "WHERE\n" +
                        "l.shopcode = \"" + userEntity.getShopcode() + "\" \n" +
                        "AND l.mainskucode = \"" + safeSkucode + "\"\n" +
                        "GROUP BY s.skucode \n";
                L.d("sql:" + sql);
                Cursor cursor = dbManager.execQuery(sql);
                // p.unitname is selected twice; both columns hold the same value, so the later put
                // only overwrites it with itself. HashMap does not keep the column order.
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        map.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    skuList.add(map);
                }
                cursor.close();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Serialized as a JSON array of objects whose values are strings or null.
        return GsonUtil.creatSipmleGson().toJson(skuList);
    }

    /**
     * 获取主商品
     */
    @JavascriptInterface
    public String getMainSku(String skucode) {
        // Does the reverse lookup: it finds link rows whose lessspucode equals the given code and
        // joins their mainspucode to SKU skucode with classify 6. The row mapping, the login check
        // and the [] fallback are the same as in getElementSku. The column list adds brandcode and
        // drops originplace.
        L.e("getMainSku:  " + skucode);
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        List<Map<String, String>> skuList = new ArrayList<>();
        if (LoginUserManager.getInstance().isLogin()) {
            UserEntity userEntity = LoginUserManager.getInstance().getUserEntity();
            // 转义双引号，防止拼接 SQL 时被注入
            String safeSkucode = skucode == null ? null : skucode.replace("\"", "\"\"");
            try {
                // The SPU join also requires commoditytype 6. Because it is a LEFT JOIN, an SPU
                // that fails this test leaves null SPU columns in the row instead of removing the
                // row.
                String sql = "SELECT l.num,\n" +
                        "s.spucode,\n" +
                        "s.skucode,\n" +
                        "p.commodityname,\n" +
                        "p.speclevel,\n" +
                        "p.categoryname,\n" +
                        "p.brandname,\n" +
                        "p.brandcode,\n" +
                        "p.branchname,\n" +
                        "s.saleprice,\n" +
                        "s.memberpricelv1,\n" +
                        "s.memberpricelv2,\n" +
                        "s.memberpricelv3,\n" +
                        "s.memberpricelv4,\n" +
                        "s.memberpricelv5,\n" +
                        "s.memberpricelv6,\n" +
                        "s.barcode,\n" +
                        "s.extbarcodes,\n" +
                        "p.unitname,\n" +
                        "s.pricing,\n" +
                        "s.uid,\n" +
                        "s.speccode01,\n" +
                        "s.specvalue01,\n" +
                        "s.speccode02,\n" +
                        "s.specvalue02,\n" +
                        "s.speccode03,\n" +
                        "s.specvalue03,\n" +
                        "p.shopcode,\n" +
                        "p.branchcode,\n" +
                        "p.suppliercode,\n" +
                        "p.suppliername,\n" +
                        "p.businessmodel,\n" +
                        "p.businessmodelname,\n" +
                        "p.commissionrate,\n" +
                        "p.buyspec,\n" +
                        "p.unitcode,\n" +
                        "p.unitname,\n" +
                        "p.buyprice,\n" +
                        "p.discountflag,\n" +
                        "p.createuser,\n" +
                        "p.createtime,\n" +
                        "p.category1code,\n" +
                        "p.category2code,\n" +
                        "p.category3code,\n" +
                        "p.category4code,\n" +
                        "p.category1name,\n" +
                        "p.category2name,\n" +
                        "p.category3name,\n" +
                        "p.category4name, \n" +
                        "p.required \n FROM\n" +
                        "LinkEntity AS l\n" +
                        "LEFT JOIN SKUEntity AS s ON l.mainspucode=s.skucode \n" +
                        "AND s.shopcode = \"" + userEntity.getShopcode() + "\" \n" +
                        "AND s.branchcode = \"" + userEntity.getBranchcode() + "\" \n" +
                        "AND s.commoditystatus = 0 \n" +
                        "AND s.updownstatus = 1 \n" +
                        "AND s.commodityclassify = 6\n" +
                        "LEFT JOIN SPUEntity AS  p ON s.spucode=p.spucode \n" +
                        "AND p.shopcode = \"" + userEntity.getShopcode() + "\" \n" +
                        "AND p.branchcode = \"" + userEntity.getBranchcode() + "\" \n" +
                        "AND p.commoditystatus = 0 \n" +
                        "AND p.updownstatus = 1 \n" +
                        "AND p.commoditytype = 6\n" +
                        "WHERE\n" +
                        "l.shopcode = \"" + userEntity.getShopcode() + "\" \n" +
                        "AND l.lessspucode = \"" + safeSkucode + "\"\n" +
                        "GROUP BY s.skucode \n";
                L.d("sql:" + sql);
                Cursor cursor = dbManager.execQuery(sql);
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        map.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    skuList.add(map);
                }
                cursor.close();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return GsonUtil.creatSipmleGson().toJson(skuList);
    }


    @JavascriptInterface
    public void putProcessCommodity(String commodity) {
        // Each call saves one new entity holding the string exactly as received; database errors
        // are only logged.
        L.i(TAG, "putProcessCommodity\t" + commodity);
        DbManager dbManager = null;
        try {
            dbManager = DBUtils.getInstance().creatDBManger();
            ProcessCommodityEntity processCommodityEntity = new ProcessCommodityEntity();
            processCommodityEntity.setProcessCommodity(commodity);
            dbManager.save(processCommodityEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public String getProcessCommodity() {
        // If the query throws, the initial empty list is returned, which serializes as [].
        L.i(TAG, "getProcessCommodity");
        List<ProcessCommodityEntity> processCommodityEntityList = new ArrayList<>();
        DbManager dbManager = null;
        try {
            dbManager = DBUtils.getInstance().creatDBManger();
            processCommodityEntityList = dbManager.selector(ProcessCommodityEntity.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return GsonUtil.creatSipmleGson().toJson(processCommodityEntityList);
    }

    @JavascriptInterface
    public void delProcessCommodity() {
        // Drops the whole table instead of deleting rows, which removes every saved entry at once.
        L.i(TAG, "delProcessCommodity");
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        try {
            dbManager.dropTable(ProcessCommodityEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 商品更新调用接口
     *
     * @param params 传递json格式数据
     */
    @JavascriptInterface
    public void updateCommodity(final String params) {
        // Work runs on the shared thread pool, so the script returns at once and gets the outcome
        // later through updateCommodityCallBack. The user is read on the calling thread before the
        // task starts. A non-empty memberprice sets all six member price levels, and a non-empty
        // saleprice sets the sale price, on the SPU and on every SKU with that spucode in the
        // user's shop and branch. If neither field is set, nothing is written and success is
        // reported.
        L.i(TAG, "updateCommodity:" + params);
        final ResponseEntity responseEntity = new ResponseEntity();
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        final UserEntity userEntity = LoginUserManager.getInstance().getUserEntity();
        ThreadPoolExeManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (userEntity != null) {
                    try {
                        UpdateCommodityParamsEntity paramsEntity = GsonUtil.creatSipmleGson().fromJson(params, UpdateCommodityParamsEntity.class);
                        boolean successful = true;
                        int spuMemberPriceCount, skuMemberPriceCount, spuSalePriceCount, skuSalePriceCount;
                        // Both the SPU and the SKU updates run before the row counts are checked,
                        // so one can be written even when the other touches no rows.
                        if (!StringUtil.isEmpty(paramsEntity.getMemberprice())) {
                            spuMemberPriceCount = dbManager.update(SPUEntity.class, WhereBuilder.b("shopcode", "=", userEntity.getShopcode())
                                    .and("branchcode", "=", userEntity.getBranchcode()).and("spucode", "=", paramsEntity.getSpucode()), new KeyValue("memberpricelv1", paramsEntity.getMemberprice())
                                    , new KeyValue("memberpricelv2", paramsEntity.getMemberprice())
                                    , new KeyValue("memberpricelv3", paramsEntity.getMemberprice())
                                    , new KeyValue("memberpricelv4", paramsEntity.getMemberprice())
                                    , new KeyValue("memberpricelv5", paramsEntity.getMemberprice())
                                    , new KeyValue("memberpricelv6", paramsEntity.getMemberprice()));

                            skuMemberPriceCount = dbManager.update(SKUEntity.class, WhereBuilder.b("shopcode", "=", userEntity.getShopcode())
                                    .and("branchcode", "=", userEntity.getBranchcode()).and("spucode", "=", paramsEntity.getSpucode()), new KeyValue("memberpricelv1", paramsEntity.getMemberprice())
                                    , new KeyValue("memberpricelv2", paramsEntity.getMemberprice())
                                    , new KeyValue("memberpricelv3", paramsEntity.getMemberprice())
                                    , new KeyValue("memberpricelv4", paramsEntity.getMemberprice())
                                    , new KeyValue("memberpricelv5", paramsEntity.getMemberprice())
                                    , new KeyValue("memberpricelv6", paramsEntity.getMemberprice()));

                            // For example, one SPU row updated and zero SKU rows gives a not-found
                            // failure, yet the SPU change stays written, since no transaction
                            // wraps these updates.
                            if (spuMemberPriceCount < 1 || skuMemberPriceCount < 1) {
                                successful = false;
                            }
                        }
                        if (!StringUtil.isEmpty(paramsEntity.getSaleprice())) {
                            spuSalePriceCount = dbManager.update(SPUEntity.class, WhereBuilder.b("shopcode", "=", userEntity.getShopcode())
                                    .and("branchcode", "=", userEntity.getBranchcode()).and("spucode", "=", paramsEntity.getSpucode()), new KeyValue("saleprice", paramsEntity.getSaleprice()));
                            skuSalePriceCount = dbManager.update(SKUEntity.class, WhereBuilder.b("shopcode", "=", userEntity.getShopcode())
                                    .and("branchcode", "=", userEntity.getBranchcode()).and("spucode", "=", paramsEntity.getSpucode()), new KeyValue("saleprice", paramsEntity.getSaleprice()));
                            if (spuSalePriceCount < 1 || skuSalePriceCount < 1) {
                                successful = false;
                            }
                        }
                        if (successful) {
                            responseEntity.setCode(ResponseCode.SUCCESS);
                            responseEntity.setMsg("更新成功");
                        } else {
                            responseEntity.setCode(ResponseCode.Failed);
                            responseEntity.setMsg("未找到指定商品");
                        }
                    } catch (Exception e) {
                        // Any exception, including bad JSON or params that parse to null, becomes
                        // a failure carrying the exception's message.
                        e.printStackTrace();
                        responseEntity.setCode(ResponseCode.Failed);
                        responseEntity.setMsg(e.getMessage());
                    }
                } else {
                    responseEntity.setCode(ResponseCode.Failed);
                    responseEntity.setMsg("用户未登录");
                }
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The response JSON is placed inside single quotes without escaping, so
                        // the page receives it as a string and has to parse it itself.
                        mWebView.loadUrl("javascript:updateCommodityCallBack('" + GsonUtil.creatSipmleGson().toJson(responseEntity) + "')");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void dropCommodity() {
        // Drops the local category, member, cashier, assistant, supplier, SKU, SPU, link, payment
        // detail, user and commodity-info tables. Each table has its own try, so one failure does
        // not stop the rest; the only exception is the link table, whose failure skips the payment
        // detail table that shares its try.
        L.i(TAG, "dropCommodity");
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        try {
            dbManager.dropTable(CategoryEntity.class);
            L.i(TAG, "del:CategoryEntity");
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            dbManager.dropTable(MemberEntity.class);
            L.i(TAG, "del:MemberEntity");
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            dbManager.dropTable(CashierEntity.class);
            L.i(TAG, "del:CashierEntity");
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            dbManager.dropTable(AssistantsEntity.class);
            L.i(TAG, "del:AssistantsEntity");
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            dbManager.dropTable(SupplierEntity.class);
            L.i(TAG, "del:SupplierEntity");
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            dbManager.dropTable(SKUEntity.class);
            L.i(TAG, "del:SKUEntity");
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            dbManager.dropTable(SPUEntity.class);
            L.i(TAG, "del:SPUEntity");
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            dbManager.dropTable(LinkEntity.class);
            dbManager.dropTable(PayDetailEntity.class);
            L.i(TAG, "del:LinkEntity,PayDetailEntity");
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            dbManager.dropTable(UserEntity.class);
            L.i(TAG, "del:UserEntity");
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            dbManager.dropTable(CommodityInfoVM.class);
            L.i(TAG, "del:CommodityInfoVM");
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Success is sent to dropCommodityCallBack no matter which drops failed.
        final ResponseEntity responseEntity = new ResponseEntity();
        responseEntity.setCode(ResponseCode.SUCCESS);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:dropCommodityCallBack('" + GsonUtil.creatSipmleGson().toJson(responseEntity) + "')");
            }
        });
    }


    @JavascriptInterface
    public String getPayPriority() {
        // Groups payment details by paycode and returns the distinct codes as a JSON array, in the
        // order the grouped query yields them. A null result gives [], and a DbException gives the
        // empty string.
        L.i(TAG, "getPayPriority");
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        String payList = "";
        try {
            List<DbModel> payCodeGroups = dbManager.selector(PayDetailEntity.class).groupBy("paycode").findAll();
            List<String> payCodeList = new ArrayList<>();
            if (payCodeGroups != null) {
                for (DbModel dbModel : payCodeGroups) {
                    String paycode = dbModel.getDataMap().get("paycode");
                    payCodeList.add(paycode);
                }
            }
            payList = GsonUtil.creatSipmleGson().toJson(payCodeList);
        } catch (DbException e) {
            e.printStackTrace();
        }
        L.i(TAG, "获取自定义支付的优先级:\t" + payList);

        return payList;
    }

    @JavascriptInterface
    public String getLastRequestTime() {
        String lastRequestTime = UserProvider.getInstance().getLastRequestTime();
        L.i(TAG, "getLastRequestTime:" + lastRequestTime);
        return lastRequestTime;
    }

    /**
     * postDelayed with a zero delay moves the work onto the view's thread, like post. The saved
     * shopcode preference, or an empty string if none was saved, goes to getLastUserNameCallBack
     * inside single quotes.
     */
    @JavascriptInterface
    public void getLastUserName() {
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String lastUserName = SpUtil.getString(mContext, "shopcode", "");
                L.i(TAG, "最后一个登录账号：" + lastUserName);
                mWebView.loadUrl("javascript:getLastUserNameCallBack('" + lastUserName + "')");
            }
        }, 0);
    }

    @JavascriptInterface
    public void getTotalInfo(String totalInfo) {
        L.i(TAG, "getTotalInfo():" + totalInfo);
        // BillProvider gets the main view instead of the handler, and each call below passes its
        // arguments through unchanged.
        BillProvider.getInstance(mWebView).getTotalInfo(totalInfo);
    }


    /**
     * 上传未上传的所有销单
     */
    @JavascriptInterface
    public void uploadCachedSaleBill() {
        BillProvider.getInstance(mWebView).uploadCachedSaleBill();
    }

    @JavascriptInterface
    public void queryUnpaidBill(String billID) {
        BillProvider.getInstance(mWebView).queryUnpaidBill(billID);
    }


    @JavascriptInterface
    public void updatePayStatus(String billID) {
        BillProvider.getInstance(mWebView).updatePayStatus(billID);
    }


    @JavascriptInterface
    public void getAllSaleBill(String state, String target) {
        BillProvider.getInstance(mWebView).getAllSaleBill(state, target);
    }


    @JavascriptInterface
    public void getAllSaleBillByParams(String params) {
        BillProvider.getInstance(mWebView).getAllSaleBillByParams(params);
    }


    @JavascriptInterface
    public void getSelectTimeSaleBill(String params) {
        BillProvider.getInstance(mWebView).getSelectTimeSaleBill(params);
    }

    /**
     * 分页获取对应时间段销单
     */
    @JavascriptInterface
    public void getSelectTimeSaleBillByPagination(String start, String end, int pageindex, int pagesize) {
        BillProvider.getInstance(mWebView).getSelectTimeSaleBillByPagination(start, end, pageindex, pagesize);
    }


    @JavascriptInterface
    public void updateSaleBill(String billIds) {
        BillProvider.getInstance(mWebView).updateSaleBill(billIds);
    }

    @JavascriptInterface
    public void deleteHangUpSaleBill(String ticketCode) {
        BillProvider.getInstance(mWebView).deleteHangUpSaleBill(ticketCode);
    }

    @JavascriptInterface
    public void secondScreenAction(final String method, final String param) {
        // Calls the named function on the second-screen view, passing param as a JSON-quoted
        // string so that quotes and line breaks in it survive. For example, method show with param
        // a'b gives javascript:show("a'b"). The task is posted through the main view, so a main
        // view is needed as well.
        if (secondScreenWebView != null) {

            L.i(TAG, "secondScreenAction:\tmethod:" + method + "\tparams:" + param);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    secondScreenWebView.loadUrl("javascript:" + method + "(" + JSONObject.quote(param) + ")");
                }
            });
        }
    }

    @JavascriptInterface
    public void secondScreenCallhomeScreen(final String method, final String param) {
        // Same quoting as secondScreenAction, but the call goes the other way, into the main view.
        if (mWebView != null) {
            L.i(TAG, "secondScreenCallhomeScreen:\tmethod:" + method + "\tparams:" + param);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + method + "(" + JSONObject.quote(param) + ")");
                }
            });
        }
    }

    @JavascriptInterface
    public long getDBSize() {
        // Returns the size that FileUtil reports for the db folder under the private file root;
        // any exception is logged and the result is 0.
        long size = 0;
        try {
            size = FileUtil.getFileSize(new File(FileUtil.getPrivateFileRootdir() + "db"));
        } catch (Exception e) {
            L.e(TAG, "读取数据库文件大小异常:" + e.getMessage());
        }
        return size;
    }

    @JavascriptInterface
    public void saveOperationLogs(String operation) {
        // Parses one log entry and saves it or updates the existing row by its key; errors in
        // parsing or in the database are only logged.
        L.i(TAG, "saveOperationLogs:\t" + operation);
        try {
            OperationLogEntity operationLogEntity = GsonUtil.creatSipmleGson().fromJson(operation, OperationLogEntity.class);
            DbManager dbManager = DBUtils.getInstance().creatDBManger();
            dbManager.saveOrUpdate(operationLogEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getOperationLogs() {
        // Returns only entries with isUpload 0, as a JSON array. When there are none, or the query
        // fails, it returns the empty string, so the page has to handle both shapes.
        DbManager dbManager = DBUtils.getInstance().creatDBManger();
        String result = "";
        try {
            List<OperationLogEntity> operationLogEntityList = dbManager.selector(OperationLogEntity.class).where("isUpload", "=", 0).findAll();
            if (operationLogEntityList != null && operationLogEntityList.size() > 0) {
                result = GsonUtil.creatSipmleGson().toJson(operationLogEntityList);
            } else {
                L.i(TAG, "暂无未上传日志信息");
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public void updataOperationLogs(String operationString) {
        // Takes the entries previously returned by getOperationLogs, sets isUpload to 1 on each
        // and saves it back, which leaves them out of the next getOperationLogs. A failed save
        // only skips that one entry, but JSON that does not parse throws out of this method.
        if (!StringUtil.isEmpty(operationString)) {
            // For a Collection type, Gson builds an ArrayList, which is what allows the assignment
            // below.
            Type type = new TypeToken<Collection<OperationLogEntity>>() {
            }.getType();
            ArrayList<OperationLogEntity> operationLogEntityArrayList = GsonUtil.creatSipmleGson().fromJson(operationString, type);
            for (OperationLogEntity operationLogEntity : operationLogEntityArrayList) {
                operationLogEntity.setIsUpload(1);
                try {
                    DbManager dbManager = DBUtils.getInstance().creatDBManger();
                    dbManager.saveOrUpdate(operationLogEntity);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @JavascriptInterface
    public String getErrorBuryPoint() {
        // Collects the device model, the screen resolution, the count of cached unsent orders, and
        // the total and free storage.
        String devicename = DeviceInfoProvider.getInstance().getSystemModel();//设备名称
        String resolution = DeviceInfoProvider.getInstance().getDeviceResolution(mContext);//分辨率
        String notuploadedordernum = DeviceInfoProvider.getInstance().getCachedNumber();//未上传订单数量
        String storagespace = DeviceInfoProvider.getInstance().getTotalStorage();//存储空间
        String remainstoragespace = DeviceInfoProvider.getInstance().getRemainStorage();//剩余存储空间
        Map<String, String> map = new HashMap<>();
        map.put("devicename", devicename);
        map.put("resolution", resolution);
        map.put("notuploadedordernum", notuploadedordernum);
        map.put("storagespace", storagespace);
        map.put("remainstoragespace", remainstoragespace);
        //设置json时把Null字段正常输出
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(map);
    }


    private void showUpDialogView(final UpdateEntity updateEntity, final int type) {

        // Type 0 reads the full upgrade section, 1 the hot upgrade and 2 the H5 hot upgrade. Any
        // other type keeps desc and forceUpdate from the previous call.
        switch (type) {
            case 0:
                desc = updateEntity.getUpgrade().getDesc();
                forceUpdate = updateEntity.getUpgrade().getForceUpdate();
                break;
            case 1:
                desc = updateEntity.getUpgrade().getHotUpgrade().getHotDesc();
                forceUpdate = updateEntity.getUpgrade().getHotUpgrade().getHotForceUpdate();
                break;
            case 2:
                desc = updateEntity.getUpgrade().getHotUpgrade().getHfiveHotUpgrade().getHfiveDesc();
                forceUpdate = updateEntity.getUpgrade().getHotUpgrade().getHfiveHotUpgrade().getHfiveForceUpdate();
                break;
        }
        // A non-forced update offers cancel, which opens MainActivity, or confirm. A forced update
        // offers only confirm. Confirm opens UpgradeActivity with the type and the whole entity as
        // extras.
        if (!forceUpdate) {
            AlertDialogFactory.creatAlertDialog(mContext, "版本更新", desc, new DialogChoiceCallback() {
                Intent intent;

                @Override
                public void onCancelBtn() {
                    intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                }

                @Override
                public void onSureBtn() {
                    intent = new Intent(mContext, UpgradeActivity.class);
                    intent.putExtra("updateType", type);
                    intent.putExtra("UpdateEntity", updateEntity);
                    mContext.startActivity(intent);
                }
            });
        } else {
            AlertDialogFactory.creatAlertDialog(mContext, "版本更新", desc, new DialogSureCallback() {
                @Override
                public void sure() {
                    Intent intent = new Intent(mContext, UpgradeActivity.class);
                    intent.putExtra("updateType", type);
                    intent.putExtra("UpdateEntity", updateEntity);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * 上传用户日志和数据库
     */
    @JavascriptInterface
    public void uploadUserLogsAndDB() {
        // Starts the provider's upload of user logs and the database.
        BasicDataProvider.getInstance(handler).uploadUserLogsAndDB();
    }


    /**
     * 通知监听扫码，启用扫码工具
     */
    @JavascriptInterface
    public void getAnalyzeQRcode() {
        // Only posts the event; whatever subscribes to analyzeQRcode starts the scanner.
        EventBus.getDefault().post(MyEventBusEnum.analyzeQRcode);
    }


    public void play() {
        // Plays the sample once at full volume on both channels, at normal rate with no looping,
        // and does nothing before the load listener has fired.
        if (ready && loadRes != -1) {
            mSoundPool.play(loadRes, 1, 1, 0, 0, 1);
        }
    }

    @JavascriptInterface
    public String getCapsLockStatus() {
        L.i(TAG, "getCapsLockStatus:" + (capslock ? "lock" : "no lock"));
        // Maps the capslock field to "1" when set and "0" otherwise.
        return capslock ? "1" : "0";
    }

    @JavascriptInterface
    public void saveLogger(String log) {
        // Writes the page's text to the native info log under the tag shown.
        L.i("H5：\t", log);
    }

    @JavascriptInterface
    public void changeKeyWord(String flag) {
        L.i(TAG, "changeKeyWord:" + flag);
        // Only "1" posts openSoftKeyBoard; any other value, null included, posts
        // closeSoftKeyBoard.
        if ("1".equals(flag)) {
            EventBus.getDefault().post(MyEventBusEnum.openSoftKeyBoard);
        } else {
            EventBus.getDefault().post(MyEventBusEnum.closeSoftKeyBoard);
        }
    }

    @JavascriptInterface
    public String getCommodityBySKUCodes(String skulist) {
        // Passes the SKU list text to the provider and returns its result unchanged.
        return BasicDataProvider.getInstance(handler).getCommodityBySKUCodes(skulist);
    }
}
