/*
 * Tests the "mine" page both hosted inside MainActivity and started on its own. The login entry
 * turns into a masked phone number once a session exists. The buttons clear the image loader's
 * disk cache, offer the service call dialog, and open the explanation and about pages.
 * drainStarted empties Robolectric's queue of started intents before a click, so nextStarted
 * returns the page that click opened and not one queued earlier.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvarix.ksqd.activities.AboutActivity;
import com.evvarix.ksqd.activities.ExitActivity;
import com.evvarix.ksqd.activities.LoginActivity;
import com.evvarix.ksqd.activities.MainActivity;
import com.evvarix.ksqd.activities.MyPageActivity;
import com.evvarix.ksqd.activities.MyPageServiceActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** 工作 12: 我的 (登录入口 / 打码的手机号 -> 帐户, 清缓存, 客服电话, 服务说明, 关于) */
public class MyPageTest extends KsqdTestSupport {

    @Test
    public void loginEntryThenMaskedPhoneOpensAccount() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.bottom_mine).performClick();
        // The child page is looked up by its LocalActivityManager id after the tab click has
        // created it.
        MyPageActivity mine = (MyPageActivity) main.get().getLocalActivityManager().getActivity("infolayoutmain");
        TextView phone = mine.findViewById(R.id.my_userphoto);
        drainStarted(mine);
        mine.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        // 登录后回到主页面
        login(SEED_TEL);
        // Pausing and resuming the host makes the page read the session that login just saved.
        main.pause().resume();
        assertEquals(View.GONE, mine.findViewById(R.id.login_btn).getVisibility());
        assertEquals(View.VISIBLE, phone.getVisibility());
        // The middle four digits of SEED_TEL are replaced by asterisks.
        assertEquals("138****8000", phone.getText().toString());
        drainStarted(mine);
        phone.performClick();
        assertEquals(ExitActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
    }

    @Test
    public void clearsImageCacheCallsServiceAndOpensExplanationAndAbout() throws Exception {
        MyPageActivity mine = start(MyPageActivity.class, null);
        // A one-byte file in the disk cache directory lets the test check that clearing actually
        // removed files, not only that it showed the toast.
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached");
        Files.write(cached.toPath(), new byte[]{1});
        mine.findViewById(R.id.mybtn_clear).performClick();
        assertEquals("您已清除缓存!", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        // 客服电话是服务器设置里的
        assertEquals("客服电话：400-800-6000", ((TextView) mine.findViewById(R.id.my_customerphoto)).getText().toString());
        mine.findViewById(R.id.customerphoto_btn).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("400-800-6000", ((TextView) call.findViewById(R.id.confirm_dialog_content)).getText().toString());
        call.findViewById(R.id.confirm_dialog_confirm).performClick();
        Intent dial = nextStarted(mine);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-800-6000", dial.getDataString());

        mine.findViewById(R.id.mybtn_explain).performClick();
        assertEquals(MyPageServiceActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        mine.findViewById(R.id.about_layout).performClick();
        Intent about = nextStarted(mine);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about page is started with the very intent the click produced.
        assertEquals("版本号 V1.0",
                ((TextView) start(AboutActivity.class, about).findViewById(R.id.about_version)).getText().toString());
    }

    /** 丢掉之前打开的页面 (首页启动时会开选城市页) */
    private static void drainStarted(MyPageActivity from) {
        // Each nextStarted call removes one intent, so this empty loop runs until the queue is
        // empty.
        while (nextStarted(from) != null) {
        }
    }
}
