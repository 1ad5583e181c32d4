/*
 * Checks the account page: the phone number shown masked, logout posting the current token and
 * clearing the stored one, and a logout with an expired token closing its dialog with an error
 * toast.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.evvarix.ksqd.activities.ExitActivity;
import com.evvarix.ksqd.activities.MyPageActivity;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.SharedPreTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 工作 13: 我的帐户 (打码的手机号, 退出登录清掉登录信息) */
public class ExitTest extends KsqdTestSupport {

    @Test
    public void showsMaskedPhoneAndLogoutClearsLogin() throws Exception {
        login(SEED_TEL);
        MyPageActivity mine = start(MyPageActivity.class, null);
        mine.findViewById(R.id.my_userphoto).performClick();
        // The exit page is built from the intent the account page started when its photo was
        // clicked.
        ExitActivity exit = start(ExitActivity.class, nextStarted(mine));
        assertEquals("138****8000", ((TextView) exit.findViewById(R.id.exit_phono)).getText().toString());
        String openid = SharedPreTools.readShare("userinfo", "openid");
        String token = SharedPreTools.readShare("userinfo", "tokencode");
        exit.findViewById(R.id.userexit_btn).performClick();
        waitUntil(exit::isFinishing);
        // After logout the stored token reads back as an empty string.
        assertEquals("", SharedPreTools.readShare("userinfo", "tokencode"));
        assertEquals(token, server().lastForm(URLConstant.LOGOUT_URL).get("token"));
        // 服务器上的会话也结束了
        assertEquals(50005, post(URLConstant.ORDERS_LIST, "openid", openid, "token", token).getInt("state"));
    }

    @Test
    public void expiredLoginLogoutClosesDialogWithMessage() throws Exception {
        login(SEED_TEL);
        server().advance(8 * 24 * 3600); // token 已过期: 退出答 50005, 没有 data
        ExitActivity exit = start(ExitActivity.class, null);
        exit.findViewById(R.id.userexit_btn).performClick();
        // Grabbed right after the click, before it can close, so the wait can watch this dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil(() -> !dialog.isShowing());
        // Although the server did answer, the message blames the network.
        assertEquals("退出账号失败,请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
