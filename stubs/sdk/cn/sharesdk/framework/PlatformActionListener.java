// 替身：代替 ShareSDK 的 PlatformActionListener（分享结果回调，本替身在主线程调用）。
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * ShareSDK itself calls these back on a worker thread.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
