/*
 * Robolectric shadow that answers false whenever an SDK 35 ActivityGroup launch asks whether an
 * intent is an SDK sandbox activity, so child screens launch normally.
 */
package com.evvarix.ksqd;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** SDK 35 在 ActivityGroup 启动子页面时会查询沙箱权限, Robolectric 中没有它: 一律不是沙箱页面 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
        return false;
    }
}
