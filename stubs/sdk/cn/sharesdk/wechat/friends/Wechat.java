// 替身：代替 ShareSDK 的微信好友平台 Wechat。网页分享要链接和标题或文字。
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public String getName() {
        return NAME;
    }

    protected String checkShareParams(Platform.ShareParams sp) {
        return checkWebpage(sp);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
