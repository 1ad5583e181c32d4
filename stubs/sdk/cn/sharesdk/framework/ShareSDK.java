// 替身：代替 ShareSDK 的入口类 ShareSDK。本替身不连各分享平台，按平台名给出本地的平台对象。
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    // 本替身无需 appkey 等初始化
    public static void initSDK(Context context) {
    }

    // 不认识的平台名返回 null
    public static Platform getPlatform(Context context, String name) {
        Platform platform = null;
        if (Wechat.NAME.equals(name)) {
            platform = new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            platform = new WechatMoments();
        } else if (QZone.NAME.equals(name)) {
            platform = new QZone();
        } else if (SinaWeibo.NAME.equals(name)) {
            platform = new SinaWeibo();
        }
        if (platform != null) {
            platform.context = context;
        }
        return platform;
    }

    // 本替身的授权页不是网页，没有要清除的 cookie
    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
