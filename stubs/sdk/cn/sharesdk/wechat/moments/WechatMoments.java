// 替身：代替 ShareSDK 的微信朋友圈平台 WechatMoments。网页分享要链接和标题或文字。
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public String getName() {
        return NAME;
    }

    protected String checkShareParams(Platform.ShareParams sp) {
        return checkWebpage(sp);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
