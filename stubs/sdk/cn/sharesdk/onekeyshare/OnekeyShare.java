// 替身：代替 ShareSDK 的一键分享 OnekeyShare。本替身没有编辑界面和平台列表，show 直接用设好的内容分享到指定平台。
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        params.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        params.titleUrl = titleUrl;
    }

    public void setText(String text) {
        params.text = text;
    }

    public void setImagePath(String imagePath) {
        params.imagePath = imagePath;
    }

    // 没有编辑界面，静默与否都直接分享
    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    // 没指定平台或平台不认识时什么也不做
    public void show(Context context) {
        // ShareSDK's OnekeyShare opens its platform list when no platform is set, where this stub
        // does nothing.
        Platform plat = ShareSDK.getPlatform(context, platform);
        if (plat != null) {
            plat.setPlatformActionListener(callback);
            plat.share(params);
        }
    }
}
