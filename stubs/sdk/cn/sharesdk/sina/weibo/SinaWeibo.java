// 替身：代替 ShareSDK 的新浪微博平台 SinaWeibo。分享要文字；没有授权时先打开授权页。
package cn.sharesdk.sina.weibo;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDKUIShell;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public String getName() {
        return NAME;
    }

    protected String sharePage() {
        return isAuthValid() ? null : ShareSDKUIShell.AUTHORIZE;
    }

    protected String checkShareParams(Platform.ShareParams sp) {
        return TextUtils.isEmpty(sp.text) ? "缺少文字" : null;
    }
}
