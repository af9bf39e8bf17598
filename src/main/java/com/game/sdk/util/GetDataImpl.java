/*
 * Sends the SDK's HTTP requests and returns the raw response body as an InputStream, or null on a
 * non-200 status or any caught failure. All callers share one lazily created instance and static
 * session state. Three cookie values are captured from the responses of specific endpoints and
 * replayed as request headers on later calls. So order matters: the init request must succeed
 * before later calls can carry PHPSESSID, the verify fetch must come before the check-verify call,
 * and the common-info call must come before rewrite-path calls can carry jsessionId.
 */
package com.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetDataImpl {
    private static final String TAG = "GetDataImpl";
    /**
     * Context passed to NetworkImpl.getHttpClient; the first getInstance call sets it, and a later
     * call replaces it only while it is null.
     */
    private static Context context;
    private static GetDataImpl instance;

    /**
     * Value of the HUOSHUID cookie returned by the init endpoint; cleared before each init request
     * and sent as "HUOSHUID=..." on later requests.
     */
    public static String PHPSESSID = null;
    /**
     * HUOSHUID cookie captured by fetchStream from the verify URL and replayed only for the
     * check-verify request.
     */
    private static String huoshuId = null;
    /**
     * JSESSIONID captured from the common-info response and sent on requests whose URL contains
     * the rewrite path.
     */
    private static String jsessionId = null;
    /**
     * Reset to null at the start of every doRequest and set only when that call times out, so a
     * caller that got null back can read it right afterwards to tell a timeout from other
     * failures.
     */
    public static Exception mException = null;

    private GetDataImpl(Context context) {
        GetDataImpl.context = context;
    }

    /**
     * GETs the URL and returns the entity stream on status 200, else null; any IOException,
     * including the one thrown for an empty cookie, is logged and turns into null. The caller owns
     * the stream and must close it.
     */
    private InputStream fetchStream(String url) {

        InputStream content = null;
        try {
            HttpClient httpclient = NetworkImpl.getHttpClient(context);
            HttpGet httpget = new HttpGet(url);
            HttpResponse response = httpclient.execute(httpget);
            // Examine the response status
            if (response.getStatusLine().getStatusCode() == 200) {
                // 检查cookie
                if ("https://sdk.gameportal.example/index.php/Web/Register/verify".equals(url)) {
                    // Reading the cookie store needs NetworkImpl to return a DefaultHttpClient; if
                    // no HUOSHUID cookie is present, huoshuId keeps its previous value.
                    List<Cookie> cookies = ((DefaultHttpClient) httpclient).getCookieStore().getCookies();
                    for (int i = 0; i < cookies.size(); i++) {
                        Cookie cookie = cookies.get(i);
                        if ("HUOSHUID".equals(cookie.getName())) {
                            huoshuId = cookie.getValue();
                            if (TextUtils.isEmpty(huoshuId)) {
                                // An empty cookie aborts the fetch: the catch below logs it and
                                // the method returns null instead of the body.
                                throw new IOException("can not chat with service");
                            }
                            break;
                        }
                    }

                }
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    content = entity.getContent();
                }
            }
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
        }
        return content;
    }

    /**
     * Drains the stream in 1 KB chunks into memory and decodes it with the platform default
     * charset; returns null if reading fails. The input stream is left open.
     */
    private String readStream(InputStream content) {
        String src = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int len = 0;
        try {
            while ((len = content.read(bytes)) != -1) {
                output.write(bytes, 0, len);
            }
            byte[] res = output.toByteArray();
            src = new String(res);
        } catch (ClientProtocolException e) {
            Logger.msg("网络连接异常");
            Log.e("catch", "err: ", e);
        } catch (IOException e) {
            Logger.msg("网络连接异常");
            Log.e("catch", "err: ", e);
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                Logger.msg("网络连接异常");
                Log.e("catch", "err: ", e);
            }
        }
        return src;
    }

    /**
     * Returns the one shared instance, creating it on first use; the context given here is stored
     * only if none is held yet, so the first caller's context stays in use.
     */
    public static GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl(context);
        }
        if (GetDataImpl.context == null) {
            GetDataImpl.context = context;
        }
        return instance;
    }

    /**
     * POSTs the bytes Encrypt.computeData builds from jsonData and the two flags, and returns the
     * body stream on status 200. Returns null when no client is available, on a non-200 status or
     * on any caught exception; a timeout also sets mException.
     */
    public InputStream doRequest(String interfaceName, String jsonData,
                                 boolean hasTransferCode, boolean isBase64Encryption) {
        InputStream content = null;
        try {
            mException = null;
            HttpClient httpclient = NetworkImpl.getHttpClient(context);
            if (httpclient == null) {
                return null;
            }

            HttpPost httpPost = new HttpPost(interfaceName);
            // The init request starts a new session, so the old PHPSESSID is dropped and no cookie
            // header is sent; every other request carries the stored value once one exists.
            if ("https://sdk.platform.example/sdk/init.php".equals(interfaceName)) {
                PHPSESSID = null;
            } else {
                if (PHPSESSID != null) {
                    httpPost.setHeader("Cookie", "HUOSHUID=" + PHPSESSID);
                }
            }
            httpPost.setHeader("content-type", "text/html");


            // A null jsonData sends the POST with no body.
            if (jsonData != null) {
                byte[] data = Encrypt.computeData(jsonData,
                        hasTransferCode, isBase64Encryption);
                ByteArrayEntity bae = new ByteArrayEntity(data);
                httpPost.setEntity(bae);
            }
            HttpResponse response = httpclient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                // 检查cookie
                if ("https://sdk.platform.example/sdk/init.php".equals(interfaceName)) {
                    List<Cookie> cookies = ((DefaultHttpClient) httpclient).getCookieStore().getCookies();
                    for (int i = 0; i < cookies.size(); i++) {
                        Cookie cookie = cookies.get(i);
                        if ("HUOSHUID".equals(cookie.getName())) {
                            PHPSESSID = cookie.getValue();
                            if (TextUtils.isEmpty(PHPSESSID)) {
                                throw new IOException("can not chat with service");
                            }
                            break;
                        }
                    }

                }
                // The stream reads straight from the response; the caller must consume it and
                // close it.
                content = response.getEntity().getContent();
            }
        } catch (SocketTimeoutException e) {
            Log.e("catch", "err: ", e);
            mException = e;
        } catch (ClientProtocolException e) {
            Logger.msg("网络连接异常");
            Log.e("catch", "err: ", e);
        } catch (IllegalStateException e) {
            Logger.msg("getContent 调用多次");
            Log.e("catch", "err: ", e);
        } catch (IOException e) {
            Logger.msg("网络连接异常");
            Log.e("catch", "err: ", e);
        } catch (AssertionError e) {
            Logger.msg("No NameTypeIndex match for SHORT_STANDARD");
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Logger.msg("网络连接异常");
            Log.e("catch", "err: ", e);
        }
        return content;
    }

    /**
     * POSTs either a multipart avatar upload or a UTF-8 form of nameValues, chooses the session
     * cookie by URL, and returns the body stream on status 200 or null on failure. Unlike
     * doRequest, it leaves mException untouched.
     */
    public InputStream doRequestNoCode(String interfaceName, List nameValues, String photoPath) {
        InputStream content = null;
        try {
            HttpClient httpclient = NetworkImpl.getHttpClient(context);
            if (httpclient == null) {
                return null;
            }

            HttpPost httpPost = new HttpPost(interfaceName);
            // Four cookie cases by URL. The common-info call clears jsessionId to start fresh.
            // Check-verify sends the huoshuId from fetchStream. URLs containing the rewrite path
            // send PHPSESSID under the header name "Cookie1" and jsessionId as "Cookie", each only
            // when set. Any other URL sends PHPSESSID as it stands.
            if ("https://sdk.gamesdk.example/rewrite/api/app/common_info".equals(interfaceName)) {
                jsessionId = null;
            } else if ("https://sdk.gamesdk.example/index.php/Web/Api/checkVerify".equals(interfaceName)) {
                httpPost.setHeader("Cookie", "HUOSHUID=" + huoshuId);
            } else if (interfaceName.indexOf("https://sdk.gamesdk.example/rewrite/") != -1) {
                if (PHPSESSID != null) {
                    httpPost.setHeader("Cookie1", "HUOSHUID=" + PHPSESSID);
                }
                if (jsessionId != null) {
                    httpPost.setHeader("Cookie", "JSESSIONID=" + jsessionId);
                }
            } else {
                httpPost.setHeader("Cookie", "HUOSHUID=" + PHPSESSID);
            }
            // A usable photoPath switches the body to multipart with the file as part "avatar";
            // nameValues are then not sent.
            if (ToolsUtil.isNotNull(photoPath)) {
                MultipartEntity multiEntity = new MultipartEntity();
                org.apache.http.entity.mime.content.FileBody img = new org.apache.http.entity.mime.content.FileBody(new File(photoPath));
                multiEntity.addPart("avatar", img);

                httpPost.setEntity(multiEntity);
            } else {
                httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
                try {
                    // A null list still yields an empty form body.
                    if (nameValues == null) {
                        nameValues = new ArrayList();
                    }
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValues, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            HttpResponse response = httpclient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                // 检查cookie
                if ("https://sdk.gamesdk.example/rewrite/api/app/common_info".equals(interfaceName)) {
                    // After the common-info call, the JSESSIONID cookie becomes jsessionId. An
                    // empty value throws and the call returns null; a missing cookie leaves
                    // jsessionId null.
                    List<Cookie> cookies = ((DefaultHttpClient) httpclient).getCookieStore().getCookies();
                    for (int i = 0; i < cookies.size(); i++) {
                        Cookie cookie = cookies.get(i);
                        if ("JSESSIONID".equals(cookie.getName())) {
                            jsessionId = cookie.getValue();
                            if (TextUtils.isEmpty(jsessionId)) {
                                throw new IOException("can not chat with service");
                            }
                            break;
                        }
                    }
                }
                content = response.getEntity().getContent();
            }
        } catch (ClientProtocolException e) {
            Logger.msg("网络连接异常");
            Log.e("catch", "err: ", e);
        } catch (IllegalStateException e) {
            Logger.msg("getContent 调用多次");
            Log.e("catch", "err: ", e);
        } catch (IOException e) {
            Logger.msg("网络连接异常");
            Log.e("catch", "err: ", e);
        } catch (AssertionError e) {
            Logger.msg("No NameTypeIndex match for SHORT_STANDARD");
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Logger.msg("网络连接异常");
            Log.e("catch", "err: ", e);
        }
        return content;
    }

    /**
     * Plain GET for image data; for the verify URL it also captures huoshuId, which the later
     * check-verify request depends on.
     */
    public InputStream getImgFromNet(String url) {
        return fetchStream(url);
    }

    /**
     * Manual round trip: POSTs a fixed string without transfer code or Base64 to a fixed local
     * address, then reads the reply, decodes it and logs it.
     */
    public void test() {
        String jsonString = "ssss//!~@ssssssss12312淡定";
        String url = "http://192.168.0.159/web/test7.php";
        InputStream instr = doRequest(url, jsonString, false, false);
        String ins = readStream(instr);
        Encrypt.decode(ins);
        Logger.msg("service test:" + ins);
    }
}
