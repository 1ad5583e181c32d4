/*
 * Receives WeChat payment results: each incoming intent goes to the SDK, which calls onResp, and
 * the activity closes once a result is handled or the SDK rejects the intent.
 */
package com.evvarix.ksqd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvarix.ksqd.activities.OrderPayActivity;
import com.evvarix.ksqd.pay.Constants;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页面（微信按 包名.wxapi.WXPayEntryActivity 启动，无界面）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate and reused by onNewIntent, so it exists before any result arrives.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		// 不是微信发来的结果，直接关闭
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so later getIntent calls see this result rather than the intent that started the
		// activity.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are reported; any other response type just closes the page.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {// 支付成功
				OrderPayActivity.paySucceed(this);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				KsqdUtil.toast(this, "支付已取消");
			} else {
				KsqdUtil.toast(this, "支付失败");
			}
		}
		// 未支付时回到仍在的支付页面
		finish();
	}
}
