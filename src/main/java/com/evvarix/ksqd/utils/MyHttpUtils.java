/*
 * Sends GET and POST requests through the xUtils HttpUtils client and hands each response to the
 * caller's RequestCallBack. Most methods prefix the path with URLConstant.BASE_URL;
 * sendGetWithBase and sendPostWithBase use the URL exactly as given. POST bodies are built one of
 * two ways: from an object's String fields as form parameters, or as a Gson JSON string sent with
 * a JSON content type. Every method uses the shared static client except sendPostTime, which
 * builds its own. The cookie variants install the static cookieStore on that shared client, so
 * setCookieStore must run first; until it finds a saved value, cookieStore is null and that null
 * is what gets installed.
 */
package com.evvarix.ksqd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.evvarix.ksqd.constants.URLConstant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import org.apache.http.client.CookieStore;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class MyHttpUtils {
    /**
     * Shared by every method except sendPostTime, so settings applied through its config calls
     * stay on it for later requests.
     */
    public static HttpUtils utils = new HttpUtils();
    private static SharedPreferences mycookieSharedPreferences;
    /**
     * Replaced only by setCookieStore, and only when a saved value exists; each cookie variant
     * installs whatever this holds at the moment it is called.
     */
    public static CookieStore cookieStore = null;

    public static <T> void sendGet(String url, RequestCallBack<T> callBack) {
        // Plain concatenation with no separator added, so url must carry any slash the base lacks.
        String requestUrl = URLConstant.BASE_URL + url;
        Log.i("requestUrl_get", requestUrl);

        // Sets the cache expiry to 0 before each send, so the response is fetched rather than
        // taken from the client's cache.
        utils.configCurrentHttpCacheExpiry(0);

        utils.send(HttpRequest.HttpMethod.GET, requestUrl, callBack);
    }

    public static <T> void sendPost(String url, Object params, RequestCallBack<T> callBack) {
        String requestUrl = URLConstant.BASE_URL + url;
        LogUtil.i("requestUrl_post", requestUrl);

        utils.configCurrentHttpCacheExpiry(0);

        try {
            RequestParams requestParams = new RequestParams();

            // getDeclaredFields covers only fields declared on the params class itself, not
            // inherited ones. Only non-null String fields become body parameters, each named after
            // its Java field. For example, String phone = "123" and int age = 5 post just
            // phone=123.
            Field[] declaredFields = params.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                // Lets private fields be read.
                field.setAccessible(true);
                try {
                    Object object = field.get(params);
                    if (object != null && object instanceof String) {
                        String fieldName = field.getName();
                        String value = (String) object;
                        if (value != null) {
                            requestParams.addBodyParameter(fieldName, value);
                        }
                        System.out.println(fieldName + "------------->" + value);
                    }

                } catch (IllegalArgumentException e) {
                    // A field that cannot be read is skipped and the remaining fields are still
                    // posted.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            System.out.println("dddddddddddddddddddddd" + requestParams);
            utils.send(HttpRequest.HttpMethod.POST, requestUrl, requestParams, callBack);
        } catch (Exception e) {
            // Reached for example when params is null, since getClass throws; no request is sent
            // and callBack is never invoked.
            LogUtil.e("数据提交有误,不能解析", e.getMessage());
            e.printStackTrace();
        }
    }

    //Time设置时间的接口
    public static <T> void sendPostTime(String url, Object params, RequestCallBack<T> callBack) {
        // A fresh client per call, built with 2500, so this setting never touches the shared
        // utils; no cookie store is installed on it.
        HttpUtils mhttUtils = new HttpUtils(2500);
        String requestUrl = URLConstant.BASE_URL + url;
        LogUtil.i("requestUrl_post", requestUrl);
        mhttUtils.configCurrentHttpCacheExpiry(0);

        try {
            RequestParams requestParams = new RequestParams();

            // Same field-to-parameter rules as sendPost.
            Field[] declaredFields = params.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                field.setAccessible(true);
                try {
                    Object object = field.get(params);
                    if (object != null && object instanceof String) {
                        String fieldName = field.getName();
                        String value = (String) object;
                        if (value != null) {
                            requestParams.addBodyParameter(fieldName, value);
                        }
                        System.out.println(fieldName + "------------->" + value);
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            System.out.println("dddddddddddddddddddddd" + requestParams);
            mhttUtils.send(HttpRequest.HttpMethod.POST, requestUrl, requestParams, callBack);
        } catch (Exception e) {
            // As in sendPost, a failure here sends nothing and never calls callBack.
            LogUtil.e("数据提交有误,不能解析", e.getMessage());
            e.printStackTrace();
        }
    }

    public static <T> void sendGetWithBase(String url, RequestCallBack<T> callBack) {
        // Used unchanged, so url must be absolute.
        String requestUrl = url;
        Log.i("requestUrl_get", requestUrl);

        utils.configCurrentHttpCacheExpiry(0);

        utils.send(HttpRequest.HttpMethod.GET, requestUrl, callBack);
    }

    public static <T> void sendPostWithBase(String url, Object params, RequestCallBack<T> callBack) {
        String requestUrl = url;
        Gson gson = new Gson();
        // Gson serializes the whole object, so non-String fields are included, unlike the
        // form-field posts; null fields are left out by default.
        String requestData = gson.toJson(params);
        LogUtil.i("requestUrl_post", requestUrl);
        LogUtil.i("requestData_post", requestData);

        utils.configCurrentHttpCacheExpiry(0);

        try {
            RequestParams requestParams = new RequestParams();

            requestParams.addHeader("Content-Type", "application/json");
            // The JSON is encoded as UTF-8. StringEntity declares UnsupportedEncodingException,
            // which is the only failure caught here.
            requestParams.setBodyEntity(new StringEntity(requestData, "utf-8"));

            utils.send(HttpRequest.HttpMethod.POST, requestUrl, requestParams, callBack);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("数据提交有误,不能解析", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置cookie
     */
    public static void setCookieStore(Context context) {
        // Reads key "setCookie" from the private file "loginuserid"; a missing or empty value
        // leaves cookieStore exactly as it was.
        mycookieSharedPreferences = context.getSharedPreferences("loginuserid", context.MODE_PRIVATE);
        String setCookie = mycookieSharedPreferences.getString("setCookie", "");
        if (!setCookie.equals("")) {
            // Each non-empty read replaces the store with a new one holding only this cookie.
            cookieStore = new BasicCookieStore();
            // The saved value becomes the session cookie's value. Its domain is BASE_COOKIE_URL
            // and its path is "/", so it matches every path on that domain.
            BasicClientCookie newCookie = new BasicClientCookie("ASP.NET_SessionId", setCookie);
            newCookie.setVersion(0);
            newCookie.setDomain(URLConstant.BASE_COOKIE_URL);
            newCookie.setPath("/");
            cookieStore.addCookie(newCookie);
        }
    }

    public static <T> void sendGetCookie(String url, RequestCallBack<T> callBack) {
        String requestUrl = URLConstant.BASE_URL + url;
        Log.i("requestUrl_get", requestUrl);
        utils.configCurrentHttpCacheExpiry(0);
        // Installed on the shared client immediately before the send, so this request carries the
        // current store.
        utils.configCookieStore(cookieStore);
        utils.send(HttpRequest.HttpMethod.GET, requestUrl, callBack);
    }

    public static <T> void sendPostCookie(String url, Object params, RequestCallBack<T> callBack) {
        String requestUrl = URLConstant.BASE_URL + url;
        Gson gson = new Gson();
        String requestData = gson.toJson(params);
        LogUtil.i("requestUrl_post", requestUrl);
        LogUtil.i("requestData_post", requestData);
        utils.configCurrentHttpCacheExpiry(0);
        utils.configCookieStore(cookieStore);
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.addHeader("Content-Type", "application/json");
            requestParams.setBodyEntity(new StringEntity(requestData, "utf-8"));
            utils.send(HttpRequest.HttpMethod.POST, requestUrl, requestParams, callBack);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("数据提交有误,不能解析", e.getMessage());
            e.printStackTrace();
        }
    }

    public static <T> void sendGetCookieWithBase(String url, RequestCallBack<T> callBack) {
        // Builds the same BASE_URL-prefixed URL as sendGetCookie.
        String requestUrl = URLConstant.BASE_URL + url;
        Log.i("requestUrl_get", requestUrl);
        utils.configCurrentHttpCacheExpiry(0);
        utils.configCookieStore(cookieStore);

        utils.send(HttpRequest.HttpMethod.GET, requestUrl, callBack);
    }

    public static <T> void sendPostCookieWithBase(String url, Object params, RequestCallBack<T> callBack) {
        // Builds the same BASE_URL-prefixed URL and JSON body as sendPostCookie.
        String requestUrl = URLConstant.BASE_URL + url;
        Gson gson = new Gson();
        String requestData = gson.toJson(params);
        LogUtil.i("requestUrl_post", requestUrl);
        LogUtil.i("requestData_post", requestData);
        utils.configCurrentHttpCacheExpiry(0);
        utils.configCookieStore(cookieStore);
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.addHeader("Content-Type", "application/json");
            requestParams.setBodyEntity(new StringEntity(requestData, "utf-8"));
            utils.send(HttpRequest.HttpMethod.POST, requestUrl, requestParams, callBack);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("数据提交有误,不能解析", e.getMessage());
            e.printStackTrace();
        }
    }

}
