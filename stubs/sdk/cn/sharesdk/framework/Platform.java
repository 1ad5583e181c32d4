// 替身：代替 ShareSDK 的 Platform（一个分享平台）。share 时检查参数是否齐全，
// 在主线程回调 onComplete（齐全）或 onError（缺少平台要求的内容）。要页面的平台先打开 ShareSDKUIShell，
// 在那里按了按钮才检查和回调，离开页面回调 onCancel。
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    // 回调里的 action：授权、分享
    static final int ACTION_AUTHORIZING = 1;
    static final int ACTION_SHARE = 9;
    // 已授权的平台名
    private static final Set<String> authorized = new HashSet<String>();

    // ShareSDK.getPlatform 给的，用来打开页面
    Context context;
    private PlatformActionListener listener;

    public abstract String getName();

    // 返回缺少的内容说明，齐全时返回 null
    protected abstract String checkShareParams(ShareParams sp);

    // 分享前要打开的页面（ShareSDKUIShell 的页面名），不要页面时返回 null
    protected String sharePage() {
        return null;
    }

    protected boolean isAuthValid() {
        return authorized.contains(getName());
    }

    void authorize() {
        authorized.add(getName());
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    // 本替身不走客户端授权，SSO 开关不影响结果
    public void SSOSetting(boolean disabled) {
    }

    // 清除授权，下次分享再要授权
    public void removeAccount() {
        authorized.remove(getName());
    }

    public void share(ShareParams sp) {
        String page = sharePage();
        if (page == null) {
            finishShare(sp);
        } else {
            ShareSDKUIShell.open(context, this, sp, page);
        }
    }

    void finishShare(ShareParams sp) {
        final String missing = sp == null ? "没有分享参数" : checkShareParams(sp);
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        // Posted to the main looper, unlike ShareSDK itself, which calls PlatformActionListener
        // methods on a background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (missing == null) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException(getName() + ": " + missing));
                }
            }
        });
    }

    void cancel(final int action) {
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    l.onCancel(Platform.this, action);
                }
            });
        }
    }

    // 微信好友和朋友圈的网页分享：要链接和标题或文字
    protected static String checkWebpage(ShareParams sp) {
        if (sp.shareType != SHARE_WEBPAGE) {
            return "只支持网页分享";
        }
        if (TextUtils.isEmpty(sp.url)) {
            return "缺少链接";
        }
        if (TextUtils.isEmpty(sp.title) && TextUtils.isEmpty(sp.text)) {
            return "缺少标题和文字";
        }
        return null;
    }

    public static class ShareParams {
        public int shareType;
        public String title;
        public String titleUrl;
        public String text;
        public String url;
        public String imageUrl;
        public String imagePath;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
