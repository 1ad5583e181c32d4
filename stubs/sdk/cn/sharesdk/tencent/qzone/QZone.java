// 替身：代替 ShareSDK 的 QQ空间平台 QZone。分享要标题和标题链接；没有 QQ 客户端，经网页分享页分享。
package cn.sharesdk.tencent.qzone;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDKUIShell;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public String getName() {
        return NAME;
    }

    protected String sharePage() {
        return ShareSDKUIShell.QZONE_WEB_SHARE;
    }

    protected String checkShareParams(Platform.ShareParams sp) {
        if (TextUtils.isEmpty(sp.title) || TextUtils.isEmpty(sp.titleUrl)) {
            return "缺少标题或标题链接";
        }
        return null;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
