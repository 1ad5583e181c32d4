// 替身：代替 xUtils 2 的 ResponseInfo（成功时交给回调的结果，result 为响应体字符串）。
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
