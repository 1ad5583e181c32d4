/*
 * Drives the splash screen and the app's startup under Robolectric, against the server that
 * KsqdTestSupport provides. It checks the state left in the userinfo and serviceinfo shared
 * preferences. The two splash tests log in, start FirstActivity, poll until the stored token
 * changes or empties, and then idle two seconds before checking that MainActivity was launched.
 * The third test swaps in an application that writes a saved address before the normal onCreate.
 * It records the URLConstant values at that point and then checks what the setting reply stores.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.evvarix.ksqd.activities.FirstActivity;
import com.evvarix.ksqd.activities.MainActivity;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.SharedPreTools;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** 工作 1: 启动页刷新保存的登录 token, 然后打开 MainActivity */
public class StartTest extends KsqdTestSupport {
    @Test
    public void splashRefreshesStoredTokenThenOpensMain() throws Exception {
        login(SEED_TEL);
        // Kept so the wait below can tell the refreshed token apart from the one that login
        // stored.
        String old = SharedPreTools.readShare("userinfo", "tokencode");
        FirstActivity first = start(FirstActivity.class, null);
        waitUntil(() -> !old.equals(SharedPreTools.readShare("userinfo", "tokencode")));
        assertNotEquals("", SharedPreTools.readShare("userinfo", "tokencode"));
        // Advances two seconds so that a launch the splash schedules within that time is recorded
        // before nextStarted reads it.
        idleFor(2000);
        assertEquals(MainActivity.class.getName(), nextStarted(first).getComponent().getClassName());
    }

    @Test
    public void failedRefreshClearsLogin() throws Exception {
        login(SEED_TEL);
        server().advance(8 * 24 * 3600); // token 已过期: 续期答 50005
        FirstActivity first = start(FirstActivity.class, null);
        waitUntil(() -> "".equals(SharedPreTools.readShare("userinfo", "tokencode")));
        assertEquals("", SharedPreTools.readShare("userinfo", "openid"));
        idleFor(2000);
        assertEquals(MainActivity.class.getName(), nextStarted(first).getComponent().getClassName());
    }

    /** 上次运行保存过地址的进程: 先放好保存值, 再照常启动 */
    public static class SavedAddressApp extends KsqdTestApplication {
        static String seen;

        @Override
        public void onCreate() {
            // Written before super.onCreate so that startup already finds a previous run's values,
            // and commit writes them synchronously rather than later as apply would.
            getSharedPreferences("serviceinfo", MODE_PRIVATE).edit().putString("domain", "http://saved.example")
                    .putString("picdir", "/pics/").putString("phone", "400-123-4567").commit();
            super.onCreate();
            seen = URLConstant.BASE_URL + " " + URLConstant.BASE_IMAGE_URL + " " + URLConstant.SERVICE_NUM;
        }
    }

    @Test
    @Config(application = SavedAddressApp.class)
    public void savedAddressUsedUntilSettingAnswers() {
        assertEquals("http://saved.example http://saved.example/pics/ 400-123-4567", SavedAddressApp.seen);
        // @Before 已等到设置接口的回答: 新地址生效, 并保存给下次启动
        assertEquals(baseUrl() + "/Public/uploads/", URLConstant.BASE_IMAGE_URL);
        assertEquals(baseUrl(), SharedPreTools.readShare("serviceinfo", "domain"));
        assertEquals("/Public/uploads/", SharedPreTools.readShare("serviceinfo", "picdir"));
        assertEquals("400-800-6000", SharedPreTools.readShare("serviceinfo", "phone"));
    }
}
