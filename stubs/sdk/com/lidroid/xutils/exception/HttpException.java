// 替身：代替 xUtils 2 的 HttpException（请求失败：非 2xx 状态码或 I/O 错误）。
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
