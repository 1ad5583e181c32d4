// 替身：代替支付宝 SDK 的 PayTask（调起支付宝付款）。本替身不连支付宝，总是回答未付款（6001 用户取消）；
// 只有测试自己调用 setPaidForTest(true) 后才回答付款成功（9000）。
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    /**
     * The activity is ignored; Alipay's PayTask shows its payment screen from it.
     */
    public PayTask(Activity activity) {
    }

    // 只给测试用，应用里没有调用
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
