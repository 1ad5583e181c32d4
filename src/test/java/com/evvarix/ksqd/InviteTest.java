/*
 * Runs the invite screen against the test server: the share text and link come from the server,
 * the WeChat targets need only a click, QQ Zone goes through ShareSDK's web share page, and Weibo
 * goes through the share editor and the authorize page. Each share counts as done when a new
 * success toast appears. installWechat registers a fake WeChat package so the SDK takes the WeChat
 * path.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.evvarix.ksqd.activities.InviteFriendsShareActivity;
import com.evvarix.ksqd.activities.MyPageActivity;
import com.evvarix.ksqd.activities.MyPageItemActivity;
import com.evvarix.ksqd.constants.URLConstant;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDKUIShell;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 工作 14: 邀请好友 (分享内容来自 /Api/Share; 微信好友, 朋友圈, QQ空间经分享页; 微博经分享编辑页和授权页) */
public class InviteTest extends KsqdTestSupport {

    @Test
    public void sharesServerTextToWechatMomentsQZoneAndWeibo() throws Exception {
        // Must run before the screen starts sharing so WeChat is seen as installed.
        installWechat();
        MyPageActivity mine = start(MyPageActivity.class, null);
        mine.findViewById(R.id.mybtn_invitation).performClick();
        MyPageItemActivity invite = start(MyPageItemActivity.class, nextStarted(mine));
        assertEquals("邀请好友", ((TextView) invite.findViewById(R.id.title_name)).getText().toString());
        // 等分享内容到来
        waitUntil(() -> "快速祛痘".equals(ReflectionHelpers.getField(invite, "title")));

        // Each target must add a toast; comparing counts keeps an older success toast from
        // passing.
        for (int target : new int[]{R.id.rl_img_wx, R.id.rl_wx_moment, R.id.rl_img_qqzone}) {
            int toasts = ShadowToast.shownToastCount();
            invite.findViewById(target).performClick();
            if (target == R.id.rl_img_qqzone) {
                // 没有 QQ 客户端: 在分享 SDK 的网页分享页上点分享
                sharePage(start(ShareSDKUIShell.class, nextStarted(invite))).getChildAt(1).performClick();
            }
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }

        invite.findViewById(R.id.rl_img_sina).performClick();
        Intent weibo = nextStarted(invite);
        // Link and picture URL are passed on from the server's share data.
        assertEquals("http://app.example/share.html", weibo.getStringExtra("linkUrl"));
        assertEquals(URLConstant.BASE_IMAGE_URL + "icon/logo_120.png", weibo.getStringExtra("picUrl"));
        InviteFriendsShareActivity editor = start(InviteFriendsShareActivity.class, weibo);
        assertEquals("分享到新浪微博",
                ((TextView) editor.findViewById(R.id.navigation_title_textView)).getText().toString());
        // The default text is the title, a space, then the content.
        assertEquals("快速祛痘 专业医师上门祛痘，预约方便，价格透明，快来体验吧！",
                ((TextView) editor.findViewById(R.id.sharetext_edittext)).getText().toString());
        // 发出的是改过的文字和分享链接
        ((TextView) editor.findViewById(R.id.sharetext_edittext)).setText("一起来祛痘");
        editor.findViewById(R.id.navigation_right_button).performClick();
        // 微博没有授权: 在授权页上点授权
        ShareSDKUIShell shell = start(ShareSDKUIShell.class, nextStarted(editor));
        // params is read by reflection from the authorize page to see what will be posted.
        String sent = ((Platform.ShareParams) ReflectionHelpers.getField(shell, "params")).text;
        // The edited text is followed directly by the link, with nothing between.
        assertTrue(sent, sent.startsWith("一起来祛痘http://app.example/share.html"));
        // Clicking child 1 authorizes, after which the share is sent and the editor finishes.
        sharePage(shell).getChildAt(1).performClick();
        waitUntil(editor::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorSharesEditedTextToWechat() {
        installWechat();
        Intent intent = new Intent().putExtra("title", "快速祛痘").putExtra("content", "快来体验吧")
                .putExtra("linkUrl", "http://app.example/share.html").putExtra("shareType", 1);
        InviteFriendsShareActivity editor = start(InviteFriendsShareActivity.class, intent);
        assertEquals("分享到微信好友",
                ((TextView) editor.findViewById(R.id.navigation_title_textView)).getText().toString());
        ((TextView) editor.findViewById(R.id.sharetext_edittext)).setText("一起来祛痘");
        editor.findViewById(R.id.navigation_right_button).performClick();
        // With WeChat installed the editor finishes without any authorize page in between.
        waitUntil(editor::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    // 手机上装了微信
    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // Only package data is registered, no app code, so the SDK sees WeChat as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }
}
