/*
 * Broadcast receiver that registers this app with the WeChat SDK under Constants.APP_ID each time
 * it receives a broadcast.
 */
package com.evvarix.ksqd.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {	
	@Override
	public void onReceive(Context context, Intent intent) {		
		// Created without an app id; the id is supplied by registerApp just below.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		msgApi.registerApp(Constants.APP_ID);
	}
}
