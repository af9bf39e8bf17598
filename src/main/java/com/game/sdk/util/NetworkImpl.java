/*
 * Network helpers: a connectivity check, a new Apache HttpClient for each request, and a blocking
 * status probe for a URL. getHttpClient reads the shared YTAppService.timeoutSeconds on every
 * call, so a value set later by init applies to clients made after that.
 */
package com.game.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.game.sdk.YTAppService;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkImpl {
    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    public static boolean isNetWorkConneted(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A new client per request, so GetDataImpl reads the cookies of that request only. The
     * timeout is the one init sends (c), else 15 s.
     */
    public static HttpClient getHttpClient(Context context) {
        // Example: timeoutSeconds of 0 or less gives 15 × 1000 = 15000 ms, used for both connect
        // and read.
        int timeout = (YTAppService.timeoutSeconds > 0 ? YTAppService.timeoutSeconds : DEFAULT_TIMEOUT_SECONDS) * 1000;
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", TrustAllSSLSocketFactory.getDefault(), 443));
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }

    /**
     * Whether the page answers 200. Blocking: call it off the main thread.
     */
    public static boolean checkURL(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect timeout is set, at a fixed 15 s that ignores the init value.
            conn.setConnectTimeout(DEFAULT_TIMEOUT_SECONDS * 1000);
            int status = conn.getResponseCode();
            conn.disconnect();
            return status == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            // Any error, including a malformed URL, is read as unreachable.
            return false;
        }
    }
}
