package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvarix.ksqd.activities.LoginActivity;
import com.evvarix.ksqd.activities.OrderEvaluateActivity;
import com.evvarix.ksqd.adapters.CustomAuthUIAdapter;
import com.evvarix.ksqd.adapters.CustomAuthUIAdapterQQ;
import com.evvarix.ksqd.beans.OrderItem;
import com.evvarix.ksqd.pay.AppRegister;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/** 工作 16: 托管的部件 (AppRegister, 分享授权页标题栏, 重新登录对话框) */
public class HostedPiecesTest extends KsqdTestSupport {

    @Test
    public void appRegisterRegistersWithWechatOnItsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        assertTrue(shadowOf(app).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
        app.sendBroadcast(refresh);
        idleFor(100);
        // 这里没有微信客户端: 微信 SDK 试着注册, 因签名检查不过而失败
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("register app failed")));
    }

    @Test
    public void authorizePagesGetTheAppTitleBar() {
        for (AuthorizeAdapter adapter : new AuthorizeAdapter[]{new CustomAuthUIAdapter(), new CustomAuthUIAdapterQQ()}) {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            adapter.setActivity(page);
            adapter.onCreate();
            TitleLayout bar = adapter.getTitleLayout();
            assertEquals(page.getResources().getColor(R.color.dark_gray), ((ColorDrawable) bar.getBackground()).getColor());
            assertEquals((int) page.getResources().getDimension(R.dimen.navigation_height), bar.getLayoutParams().height);
            assertEquals(View.GONE, bar.getChildAt(1).getVisibility());
            assertEquals(R.drawable.icon_navigation_btn_left,
                    shadowOf(bar.getBtnBack().getDrawable()).getCreatedFromResId());
            assertEquals(Gravity.CENTER, bar.getTvTitle().getGravity());
            bar.getBtnBack().performClick();
            assertTrue(page.isFinishing());
        }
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
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button relogin = dialog.findViewById(R.id.confirm_dialog_confirm);
        assertEquals("立即登录", relogin.getText().toString());
        relogin.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), nextStarted(evaluate).getComponent().getClassName());
        assertEquals("expired", SharedPreTools.readShare("userinfo", "tokencode"));
    }
}
