// 替身：代替 ShareSDK 的 QZoneWebShareAdapter（QQ空间网页分享页的界面适配器），与授权页适配器同样给出标题栏。
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class QZoneWebShareAdapter extends AuthorizeAdapter {
    public QZoneWebShareAdapter() {
        super("分享到QQ空间");
    }
}
