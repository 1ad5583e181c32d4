/*
 * Test application that, unless the ksqd.server system property supplies an address, restarts an
 * in-process BackendServer on every onCreate and points URLConstant.URL_SET at it before
 * MyApplication starts; KsqdTestSupport reaches the same stub through the static server field.
 */
package com.evvarix.ksqd;

import com.evvarix.ksqd.constants.URLConstant;
import com.facebook.soloader.SoLoader;

import stubserver.BackendServer;

/** 测试用 Application: 启动进程内的后台替身, 把设置地址指向它, Robolectric 中 Fresco 不加载 so */
public class KsqdTestApplication extends MyApplication {
    public static BackendServer server;

    @Override
    public void onCreate() {
        // 设置 ksqd.server 时用外部启动的后台替身 (README 的启动命令), 否则在进程内启动一个
        String set = System.getProperty("ksqd.server");
        if (set == null) {
            // 每个测试一个新的后台 (种子数据重新读入), 端口不变
            int port = server == null ? 0 : server.port();
            if (server != null) {
                server.stop();
            }
            try {
                server = BackendServer.start(port);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            set = "http://127.0.0.1:" + server.port() + "/ksqd/";
        }
        URLConstant.URL_SET = set;
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
