/*
 * Routes GET requests through one shared async HTTP client, which delivers results to the caller's
 * response handler. URLs pass through unchanged.
 */
package cn.com.quarelix.service;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * @描述：HttpUtil
 */

public class HttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();

    private static String buildUrl(String url) {
        return url;
    }
    
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(buildUrl(url), params, responseHandler);
    }
}
