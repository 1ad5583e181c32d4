// 替身：代替 xUtils 2 的 HttpRequest，只留下调用方用到的请求方法枚举。
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
