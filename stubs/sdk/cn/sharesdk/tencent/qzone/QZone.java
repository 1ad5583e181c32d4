// 替身：代替 ShareSDK 的 QQ空间平台 QZone。分享要标题和标题链接。
package cn.sharesdk.tencent.qzone;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public String getName() {
        return NAME;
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
