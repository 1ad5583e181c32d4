// 替身：代替 xUtils 2 的 HttpUtils（网络请求入口）。请求在工作线程里交给 Apache HttpClient 4.2 发出，
// 结果回到主线程的 RequestCallBack；2xx 以外的状态码和 I/O 错误都走 onFailure。
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
    // 默认超时 15 秒
    private final int timeout;
    // 同一个 HttpUtils 发出的请求共用这个 cookie 仓库
    private CookieStore cookieStore = new BasicCookieStore();

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int timeoutMs) {
        timeout = timeoutMs;
    }

    // 本替身不缓存任何响应，调用方也都传 0（不缓存）
    public HttpUtils configCurrentHttpCacheExpiry(long expiryMs) {
        return this;
    }

    // 传 null 时每次请求用一个新的空仓库
    public HttpUtils configCookieStore(CookieStore store) {
        cookieStore = store;
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, whereas xUtils 2's send returns an HttpHandler through which the caller can
     * cancel the request.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final CookieStore store = cookieStore;
        // Each request gets a new thread, unlike xUtils 2, which queues requests on a shared
        // thread pool.
        Thread worker = new Thread(new Runnable() {
            public void run() {
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
                HttpConnectionParams.setSoTimeout(httpParams, timeout);
                DefaultHttpClient client = new DefaultHttpClient(httpParams);
                if (store != null) {
                    client.setCookieStore(store);
                }
                try {
                    HttpRequestBase request;
                    if (method == HttpRequest.HttpMethod.GET) {
                        request = new HttpGet(url);
                    } else {
                        HttpPost post = new HttpPost(url);
                        if (params != null) {
                            post.setEntity(params.getEntity());
                        }
                        request = post;
                    }
                    if (params != null) {
                        request.setHeaders(params.getHeaders());
                    }
                    HttpResponse response = client.execute(request);
                    int code = response.getStatusLine().getStatusCode();
                    String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (code >= 200 && code < 300) {
                        deliver(callBack, body, null, null);
                    } else {
                        String reason = response.getStatusLine().getReasonPhrase();
                        deliver(callBack, null, new HttpException(code + " " + reason), reason);
                    }
                } catch (Exception e) {
                    deliver(callBack, null, new HttpException(e), e.getMessage());
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        }, "xutils-http");
        worker.setDaemon(true);
        worker.start();
    }

    // 回到主线程：error 为 null 时是成功，body 即结果
    @SuppressWarnings("unchecked")
    private static <T> void deliver(final RequestCallBack<T> callBack, final String body,
                                    final HttpException error, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Only onSuccess or onFailure is ever called; xUtils 2 also calls the callback's
                // onStart before sending.
                if (error == null) {
                    callBack.onSuccess(new ResponseInfo<T>((T) body));
                } else {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
