// 替身：代替 xUtils 2 的 RequestCallBack（请求结果回调，在主线程调用）。
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Only the two abstract callbacks exist here, while the xUtils class also has overridable onStart,
 * onLoading and onCancelled hooks.
 */
public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    // msg 为状态行的原因短语或 I/O 错误信息
    public abstract void onFailure(HttpException error, String msg);
}
