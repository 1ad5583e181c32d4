// 替身：代替友盟自动更新 SDK 的 UmengUpdateAgent。本替身不连更新服务器，总是没有新版本，什么也不做。
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
