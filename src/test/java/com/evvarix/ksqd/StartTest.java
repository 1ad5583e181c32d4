package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.evvarix.ksqd.activities.FirstActivity;
import com.evvarix.ksqd.activities.MainActivity;
import com.evvarix.ksqd.utils.SharedPreTools;

import org.junit.Test;

/** 工作 1: 启动页刷新保存的登录 token, 然后打开 MainActivity */
public class StartTest extends KsqdTestSupport {
    @Test
    public void splashRefreshesStoredTokenThenOpensMain() throws Exception {
        login(SEED_TEL);
        String old = SharedPreTools.readShare("userinfo", "tokencode");
        FirstActivity first = start(FirstActivity.class, null);
        waitUntil(() -> !old.equals(SharedPreTools.readShare("userinfo", "tokencode")));
        assertNotEquals("", SharedPreTools.readShare("userinfo", "tokencode"));
        idleFor(2000);
        assertEquals(MainActivity.class.getName(), nextStarted(first).getComponent().getClassName());
    }
}
