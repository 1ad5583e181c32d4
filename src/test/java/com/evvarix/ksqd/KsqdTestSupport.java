/*
 * Base class for the Robolectric tests. It reaches the stub started by KsqdTestApplication and
 * holds each test until the app has fetched its base address. It also drives the main looper so
 * that callbacks posted by network worker threads get to run. login and post talk to the stub
 * directly over HTTP, bypassing the UI, and login stores the session under the same SharedPreTools
 * keys the app uses, so a test can begin already logged in.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.SharedPreTools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/** 测试公用: 等网络回调, 按 LoginActivity 的方式保存登录, 直接请求后台替身 */
@RunWith(RobolectricTestRunner.class)
public abstract class KsqdTestSupport {
    /** 后台替身里有 0-4 各状态订单的用户 */
    protected static final String SEED_TEL = "13800138000";

    protected static BackendServer server() {
        return KsqdTestApplication.server;
    }

    protected static String baseUrl() {
        return "http://127.0.0.1:" + server().port();
    }

    /** 启动时 MyApplication 向设置接口要服务器地址: 等它回来, 之后的请求才发到替身 */
    @Before
    public void waitForAddress() {
        // This is an exact string comparison, so BASE_URL must equal the stub's scheme, host and
        // port with no path; until then, requests from the app would not reach the stub.
        waitUntil(() -> baseUrl().equals(URLConstant.BASE_URL));
    }

    /** 让主线程处理消息 (网络回调由工作线程投递到主线程), 直到条件成立, 最多 10 秒 */
    protected static void waitUntil(BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep give the 10 second limit. The looper is idled before each
        // check so that a callback that has just arrived is applied first. The sleep gives worker
        // threads real time, since idle() does not wait for them.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("条件在 10 秒内没有成立");
    }

    /** 主线程的时钟往前走 ms 毫秒, 其间到期的延时消息都被处理 */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** 启动并显示 activity (可带 intent) */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** 从 from 启动的下一个页面的 Intent, 没有时为 null */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** 分享 SDK 页面 (ShareSDKUIShell) 的内容: 标题栏, 下面一个按钮 */
    protected static ViewGroup sharePage(Activity shell) {
        return (ViewGroup) ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** 像 LoginActivity 登录成功时那样登录 tel 并保存会话 */
    protected static void login(String tel) throws Exception {
        // Order matters: the verify-code reply supplies the time value the login form needs, and
        // lastCode gives the code the stub issued for this tel.
        JSONObject sms = post(URLConstant.VERIFY_CODE_URL, "tel", tel);
        String time = sms.getJSONObject("data").getString("time");
        JSONObject data = post(URLConstant.LOGIN_URL, "tel", tel, "uuid",
                SharedPreTools.readShare("deviceId", "uuId"), "time", time, "vcode", server().lastCode(tel))
                .getJSONObject("data");
        SharedPreTools.writeShare("userinfo", "openid", data.getString("openid"));
        SharedPreTools.writeShare("userinfo", "tokencode", data.getString("token"));
        // time_stamp is stored as a long, so it is read back with readlongShare.
        SharedPreTools.writelongShare("userinfo", "time", data.getLong("time_stamp"));
        SharedPreTools.writeShare("userinfo", "userphotonum", tel);
    }

    /** 直接向后台替身发表单 (键, 值, 键, 值 ...), 返回它的 JSON 回答 */
    protected static JSONObject post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // form holds alternating keys and values, and an odd length makes form[i + 1] throw; only
        // values are URL-encoded, keys are sent as they are.
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        // setDoOutput makes this a POST; a non-2xx reply makes getInputStream throw, so a failed
        // request surfaces as an exception instead of a JSON object.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
