/*
 * Uploads a local file to Alibaba Cloud OSS using temporary STS credentials. uploadFiles first
 * requests a token from the server with the logged-in user's access code. On success it parses the
 * credentials on a pool thread and builds an object key from the remote path, the shop and branch
 * codes, a timestamp and a random five-digit number, then starts an asynchronous put. Progress and
 * the final outcome go to the caller's Listener; result(false) is reported for a failed token
 * request, a JSONException while reading the reply, or a failed put. The endpoint and bucket are
 * fixed by the private constructor of the shared instance.
 */
package com.LanlaVia.LS.util;

import android.text.TextUtils;
import android.util.Log;

import com.LanlaVia.LS.config.ServerConstants;
import com.LanlaVia.LS.entity.response.UserEntity;
import com.LanlaVia.LS.jsBridge.DeviceProvider;
import com.LanlaVia.LS.manager.LoginUserManager;
import com.LanlaVia.LS.net.HttpCallbackCustom;
import com.LanlaVia.LS.net.HttpHelperCustom;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.mylibrary.application.ApplicationHelper;
import com.example.mylibrary.thread.ThreadPoolExeManager;
import com.example.mylibrary.utils.GsonUtil;
import com.example.mylibrary.utils.L;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云OSS文件上传工具类
 * 
 */

public class OSSFileUpload {
    private String TAG = getClass().getSimpleName();
    /**
     * Lazily created singleton. Every caller shares the endpoint and bucket below; credentials and
     * key are local to each upload, so uploads that overlap do not overwrite each other's.
     */
    private static OSSFileUpload ossFileUpload;
    private String endpoint ;
    private String bucketName ;

    private OSSFileUpload() {
        // The endpoint can be overridden with the ls.oss.endpoint system property; otherwise the
        // default is used.
        endpoint = System.getProperty("ls.oss.endpoint", "https://oss-cn-shanghai.aliyuncs.com");
        bucketName = "example-bucket-01";
    }

    public static OSSFileUpload getInstance() {
        if (ossFileUpload == null) {
            synchronized (OSSFileUpload.class) {
                if (ossFileUpload == null) {
                    ossFileUpload = new OSSFileUpload();
                }
            }
        }
        return ossFileUpload;
    }

    /**
     * 文件上传至阿里云
     *
     * @param uploadFilePath
     * @param remotePath
     * @param listener
     */
    public void uploadFiles(final String uploadFilePath, final String remotePath, final Listener listener) {
        // The token request carries only the user's access_code. The same UserEntity is read again
        // later to build the object key and the callback body.
        Map<String, String> map = new HashMap<>();
        final UserEntity userEntity = LoginUserManager.getInstance().getUserEntity();
        map.put("access_code", userEntity.getAccess_code());
        String url = ServerConstants.getInstance().getDistributeToken();
        // The HTTP reply arrives in onSuccess, which moves JSON parsing and upload setup onto a
        // pool thread.
        HttpHelperCustom.getInstance(ApplicationHelper.getInstance().getApplicationContext()).query_Map(url, map, new HttpCallbackCustom() {
            @Override
            public void onSuccess(final String result) {
                ThreadPoolExeManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // AccessKeyId, AccessKeySecret and SecurityToken are read with
                            // getString, which throws JSONException when one is missing, leading
                            // to result(false). The remaining fields use optString with defaults
                            // instead.
                            String accessKeyId = jsonObject.getString("AccessKeyId");
                            String accessKeySecret = jsonObject.getString("AccessKeySecret");
                            String securityToken = jsonObject.getString("SecurityToken");
                            String requestId = jsonObject.optString("RequestId", "请求Id");
                            final String osscallbackUrl = jsonObject.optString("OsscallbackUrl");
                            String expiration = jsonObject.optString("Expiration");

                            Date date = new Date();
                            // The pattern yields 14 digits in local time, from year down to
                            // second.
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                            String dateStr = format.format(date);
                            // Example: remotePath "logs/", shop "S1", branch "B2" and random
                            // number 12345 give logs/S1_B2_<14 digits>_12345.zip. remotePath is
                            // joined as given, so any separator must already be at its end.
                            final String objectkey = remotePath + userEntity.getShopcode() + "_" + userEntity.getBranchcode()
                                    + "_" + dateStr + "_" + getRandomNum(99999, 10000) + ".zip";

                            L.i(TAG, "本地地址：" + uploadFilePath + "\t上传地址：" + objectkey);
                            PutObjectRequest put = new PutObjectRequest(bucketName, objectkey, uploadFilePath);
                            ObjectMetadata metadata = new ObjectMetadata();
                            metadata.setContentType("application/octet-stream"); // 设置content-type
                            put.setMetadata(metadata);

                            // CRC64 checking is turned on for this put request.
                            put.setCRC64(OSSRequest.CRC64Config.YES);

                            // 设置上传回调参数
                            if (!TextUtils.isEmpty(osscallbackUrl)) {
                                put.setCallbackParam(new HashMap<String, String>() {
                                    {
                                        put("callbackUrl", osscallbackUrl);
                                        put("callbackBody", "shopcode=" + userEntity.getShopcode() + "&branchcode=" + userEntity.getBranchcode()
                                                + "&folderpath=http://files.example/" + objectkey + "&devicenumber=" + DeviceProvider.getInstance().getDeviceId());
                                    }
                                });
                            }

                            // Progress values are forwarded unchanged to the listener, on whatever
                            // thread the SDK reports them from.
                            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                                @Override
                                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                    listener.progress(currentSize, totalSize);
                                }
                            });

                            // A new client is built for each upload from that upload's own STS
                            // credentials, so shared state is limited to the endpoint and bucket.
                            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                            OSS oss = new OSSClient(ApplicationHelper.getInstance().getApplicationContext(), endpoint, credentialProvider);
                            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    Log.d("PutObject", "UploadSuccess");
                                    Log.d("ETag", result.getETag());
                                    Log.d("RequestId", result.getRequestId());
                                    String serverCallbackReturnJson = result.getServerCallbackReturnBody();
                                    Log.d("servercallback", String.valueOf(serverCallbackReturnJson));
                                    // Success is reported once the put completes; the server
                                    // callback reply is only logged.
                                    listener.result(true);
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                    // 请求异常
                                    listener.result(false);
                                    if (clientException != null) {
                                        // 本地异常如网络异常等
                                        clientException.printStackTrace();
                                    }
                                    if (serviceException != null) {
                                        // 服务异常
                                        Log.e("ErrorCode", serviceException.getErrorCode());
                                        Log.e("RequestId", serviceException.getRequestId());
                                        Log.e("HostId", serviceException.getHostId());
                                        Log.e("RawMessage", serviceException.getRawMessage());
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.result(false);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String ex) {
                // When the token request fails, false is reported and no upload is attempted.
                listener.result(false);
            }
        });
    }

    /**
     * Sends the map to the save-upload-files endpoint. The outcome is only logged, and on failure
     * the map is logged as JSON with null values kept.
     */
    private void uploadFileLog(Map<String, String> map) {
        String url = ServerConstants.getInstance().getSaveUploadfiles();
        HttpHelperCustom.getInstance(ApplicationHelper.getInstance().getApplicationContext()).query_Map(url, map, new HttpCallbackCustom() {
            @Override
            public void onSuccess(String result) {
                L.i(TAG, "保存文件上传路径成功");
            }

            @Override
            public void onFailed(String ex) {
                L.i(TAG, "保存文件上传路径失败,错误信息：\t" + ex + "\n\t:" + GsonUtil.creatserializeNullsGson().toJson(map));
            }
        });
    }

    /**
     * 返回随机范围内的随机数（整数）
     * <p>
     * 要求随机数范围值为 1～6
     * getRandomNum(6, 1)
     *
     * @param MAX 最大范围
     * @param MIN 最小范围
     * @return
     */
    public static int getRandomNum(int MAX, int MIN) {
        Random random = new Random();
        // nextInt(MAX - MIN + 1) gives 0 to MAX-MIN, so adding MIN gives MIN to MAX inclusive.
        // With 99999 and 10000 that is 10000 to 99999, always five digits. If MAX is below MIN,
        // the bound is not positive and nextInt throws.
        return random.nextInt(MAX - MIN + 1) + MIN;
    }

    /**
     * Callback contract for uploadFiles: progress may arrive several times during the put, and
     * result reports the final success or failure.
     */
    public interface Listener {
        void result(boolean success);

        void progress(long currentSize, long totalSize);
    }
}
