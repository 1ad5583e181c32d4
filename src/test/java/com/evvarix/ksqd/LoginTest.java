/*
 * Tests the SMS-code login screen against the stub. Requesting a code starts a countdown on the
 * button, and a correct code finishes the screen with a result and stores the session. Input that
 * fails the local checks never reaches the server. requestCode fills the phone field first and
 * then waits for the countdown label, because the code exists on the stub only after that request
 * has returned.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvarix.ksqd.activities.LoginActivity;
import com.evvarix.ksqd.activities.ServiceActivity;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.SharedPreTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 工作 6: 短信验证码登录 */
public class LoginTest extends KsqdTestSupport {
    private static final String TEL = "13912345678";

    private LoginActivity open() {
        return start(LoginActivity.class, null);
    }

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // 点"获取验证码", 等倒计时开始
    private static Button requestCode(LoginActivity a) {
        Button code = a.findViewById(R.id.button_code);
        type(a, R.id.user_photo, TEL);
        code.performClick();
        // The countdown label appears only after the stub's reply is handled, so once this wait
        // ends lastCode(TEL) is available.
        waitUntil(() -> code.getText().toString().startsWith("重新发送（"));
        return code;
    }

    private static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeCountdownThenLoginStoresSession() {
        LoginActivity a = open();
        Button code = requestCode(a);
        assertFalse(code.isClickable());
        assertEquals(TEL, server().lastForm(URLConstant.VERIFY_CODE_URL).get("tel"));
        // Main-looper time is advanced by hand. Fifteen seconds in, the label shows 45, so it
        // counts down from 60 one second at a time. Another 46 seconds makes 61 in total, past the
        // end, and the button becomes clickable again.
        idleFor(15000);
        assertEquals("重新发送（45）", code.getText().toString());
        idleFor(46000);
        assertEquals("重新发送", code.getText().toString());
        assertTrue(code.isClickable());

        type(a, R.id.user_code, server().lastCode(TEL));
        a.findViewById(R.id.login_btn).performClick();
        waitUntil(a::isFinishing);
        // 1015 is the result code LoginActivity sets on success, and it is checked together with
        // the loginsuccess extra.
        assertEquals(1015, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("loginsuccess", false));
        assertEquals(TEL, SharedPreTools.readShare("userinfo", "userphotonum"));
        assertFalse(SharedPreTools.readShare("userinfo", "tokencode").isEmpty());
        assertFalse(SharedPreTools.readShare("userinfo", "openid").isEmpty());
        // 登录带上发码时服务器给的 time 与设备号
        assertEquals(SharedPreTools.readShare("deviceId", "uuId"), server().lastForm(URLConstant.LOGIN_URL).get("uuid"));
        assertTrue(SharedPreTools.readlongShare("userinfo", "time") > 0);
    }

    @Test
    public void phoneChecksBeforeAnyRequest() {
        LoginActivity a = open();
        a.findViewById(R.id.button_code).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.user_photo, "16912345678");
        a.findViewById(R.id.button_code).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("手机号和验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.user_code, "123456");
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // Half a second of looper time lets any posted request run before the test asserts that
        // nothing reached the stub.
        idleFor(500);
        assertNull(server().lastForm(URLConstant.VERIFY_CODE_URL));
        assertNull(server().lastForm(URLConstant.LOGIN_URL));
    }

    @Test
    public void wrongThenExpiredCodeKeepScreenAndLogin() throws Exception {
        LoginActivity a = open();
        requestCode(a);
        String right = server().lastCode(TEL);
        // Picks a code that is sure to differ from the issued one, whatever the stub generated.
        type(a, R.id.user_code, right.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.login_btn).performClick();
        waitToast("验证码错误,请检查验证码输入是否正确!");
        // 登录按钮 2 秒内的再次点击被丢弃 (真实时钟)
        Thread.sleep(2100);
        // Moving the stub's clock forward 301 seconds makes the previously correct code count as
        // expired.
        server().advance(301);
        type(a, R.id.user_code, right);
        a.findViewById(R.id.login_btn).performClick();
        waitToast("验证码过期,请重新获取验证码!");
        // After a failed login the screen stays open and no token is stored.
        assertFalse(a.isFinishing());
        assertEquals("", SharedPreTools.readShare("userinfo", "tokencode"));
    }

    @Test
    public void codeAskedTooOftenLeavesButtonFree() throws Exception {
        // Asking for a code directly first makes the app's own request come too soon after it, so
        // the stub refuses. The button must keep its label and stay clickable, because no
        // countdown starts.
        post(URLConstant.VERIFY_CODE_URL, "tel", TEL);
        LoginActivity a = open();
        Button code = a.findViewById(R.id.button_code);
        String label = code.getText().toString();
        type(a, R.id.user_photo, TEL);
        code.performClick();
        waitToast("验证码获取过于频繁,请稍后重试!");
        assertEquals(label, code.getText().toString());
        assertTrue(code.isClickable());
    }

    @Test
    public void agreementAndServiceCall() {
        LoginActivity a = open();
        a.findViewById(R.id.user_protocol).performClick();
        assertEquals(ServiceActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        TextView phone = a.findViewById(R.id.user_protocol_photo);
        assertEquals("400-800-6000", phone.getText().toString());
        phone.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-800-6000", ((TextView) dialog.findViewById(R.id.confirm_dialog_content)).getText().toString());
        dialog.findViewById(R.id.confirm_dialog_confirm).performClick();
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-6000", call.getDataString());
        assertFalse(dialog.isShowing());
    }
}
