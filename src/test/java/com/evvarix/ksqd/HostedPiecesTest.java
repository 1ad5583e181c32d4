/*
 * Checks pieces the app hooks into other SDKs: the AppRegister broadcast receiver, the title bar
 * restyled on ShareSDK's share and authorize pages, and the relogin dialog shown when the server
 * rejects the token. The share tests wait for the share text to load before clicking, and the
 * authorize path goes through InviteFriendsShareActivity, which must finish when the user backs
 * out. assertAppTitleBar inspects the bar by child position and returns it so callers can press
 * its back button.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvarix.ksqd.activities.InviteFriendsShareActivity;
import com.evvarix.ksqd.activities.LoginActivity;
import com.evvarix.ksqd.activities.MyPageActivity;
import com.evvarix.ksqd.activities.MyPageItemActivity;
import com.evvarix.ksqd.activities.OrderEvaluateActivity;
import com.evvarix.ksqd.beans.OrderItem;
import com.evvarix.ksqd.pay.AppRegister;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.framework.ShareSDKUIShell;
import cn.sharesdk.framework.TitleLayout;

/** 工作 16: 托管的部件 (AppRegister, 分享授权页标题栏, 重新登录对话框) */
public class HostedPiecesTest extends KsqdTestSupport {

    @Test
    public void appRegisterRegistersWithWechatOnItsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The first receiver matching WeChat's refresh action must be AppRegister.
        assertTrue(shadowOf(app).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
        app.sendBroadcast(refresh);
        // Idling lets the broadcast reach the receiver before the log is read.
        idleFor(100);
        // 这里没有微信客户端: 微信 SDK 试着注册, 因签名检查不过而失败
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("register app failed")));
    }

    @Test
    public void sharePagesGetTheAppTitleBarAndLeavingCancels() throws Exception {
        MyPageActivity mine = start(MyPageActivity.class, null);
        mine.findViewById(R.id.mybtn_invitation).performClick();
        MyPageItemActivity invite = start(MyPageItemActivity.class, nextStarted(mine));
        // title is read by reflection; it reaches the expected value once the share content has
        // arrived.
        waitUntil(() -> "快速祛痘".equals(ReflectionHelpers.getField(invite, "title")));

        // QQ空间的网页分享页: 标题栏的返回按钮
        invite.findViewById(R.id.rl_img_qqzone).performClick();
        ShareSDKUIShell qzone = start(ShareSDKUIShell.class, nextStarted(invite));
        // The back button on the web share page finishes it and reports a cancelled share.
        assertAppTitleBar(qzone).getBtnBack().performClick();
        assertTrue(qzone.isFinishing());
        waitUntil(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));

        // 微博的授权页: 返回键, 分享编辑页也关上
        invite.findViewById(R.id.rl_img_sina).performClick();
        InviteFriendsShareActivity editor = start(InviteFriendsShareActivity.class, nextStarted(invite));
        // Cleared so the final assertion sees only toasts from the Weibo path.
        ShadowToast.reset();
        // With Weibo not authorized, the right navigation button opens the authorize page.
        editor.findViewById(R.id.navigation_right_button).performClick();
        ShareSDKUIShell authorize = start(ShareSDKUIShell.class, nextStarted(editor));
        assertAppTitleBar(authorize);
        authorize.onBackPressed();
        // Backing out of authorization also finishes the editor that opened it.
        waitUntil(editor::isFinishing);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    /** 页面顶上是应用样式的标题栏 (CustomAuthUIAdapter / CustomAuthUIAdapterQQ 改过的) */
    private static TitleLayout assertAppTitleBar(ShareSDKUIShell page) {
        // The restyled bar must be the share page's first child.
        TitleLayout bar = (TitleLayout) sharePage(page).getChildAt(0);
        assertEquals(page.getResources().getColor(R.color.dark_gray), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals((int) page.getResources().getDimension(R.dimen.navigation_height), bar.getLayoutParams().height);
        // The bar's second child stays hidden.
        assertEquals(View.GONE, bar.getChildAt(1).getVisibility());
        // The back icon must come from the app's own drawable resource.
        assertEquals(R.drawable.icon_navigation_btn_left,
                shadowOf(bar.getBtnBack().getDrawable()).getCreatedFromResId());
        assertEquals(Gravity.CENTER, bar.getTvTitle().getGravity());
        return bar;
    }

    @Test
    public void reloginDialogOpensLoginAndKeepsStoredLogin() throws Exception {
        login(SEED_TEL);
        // 保存的 token 已失效, 提交评价时服务器答 50005
        SharedPreTools.writeShare("userinfo", "tokencode", "expired");
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", new Gson().fromJson(
                "{order_sn:'KS170000000003',goods:'祛痘套餐',state:'2'}", OrderItem.class));
        OrderEvaluateActivity evaluate = start(OrderEvaluateActivity.class, new Intent().putExtra("order", bundle));
        ((EditText) evaluate.findViewById(R.id.publish_content)).setText("很好");
        evaluate.findViewById(R.id.tv_subimit_evaluate).performClick();
        // Waits until the relogin dialog is both created and showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button relogin = dialog.findViewById(R.id.confirm_dialog_confirm);
        assertEquals("立即登录", relogin.getText().toString());
        relogin.performClick();
        // Pressing the button dismisses the dialog and starts LoginActivity.
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), nextStarted(evaluate).getComponent().getClassName());
        // The stale token is kept; the dialog does not clear the stored login data.
        assertEquals("expired", SharedPreTools.readShare("userinfo", "tokencode"));
    }
}
