/*
 * Shows one order's number, price and submit time and lets the user choose WeChat Pay or Alipay
 * from a single-choice list. On confirm it posts the order number, together with stored login
 * credentials, to the pre-pay URL for that method. A successful reply carries what the chosen SDK
 * needs. WeChat is started directly with a PayReq. Alipay runs PayTask on a worker thread and
 * returns its result string through mHandler, which calls paySucceed on status 9000. paySucceed is
 * public and static, so another screen can finish a payment the same way.
 */
package com.evvarix.ksqd.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.evvarix.ksqd.MyApplication;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.adapters.PayMethodListAdapter;
import com.evvarix.ksqd.beans.BaseResponse;
import com.evvarix.ksqd.beans.OrderItem;
import com.evvarix.ksqd.beans.PayMethodBean;
import com.evvarix.ksqd.beans.PayPreRequst;
import com.evvarix.ksqd.constants.ConstantsSys;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.pay.Constants;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付页面：选择微信或支付宝，向服务器取预订单后调起支付
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {
	private static final int SDK_PAY_FLAG = 1;// 支付宝支付结果
	/**
	 * Kept so the anonymous callbacks, the Handler and the worker thread all use this same
	 * activity instance.
	 */
	private OrderPayActivity activity;
	private TextView orderNum;
	private TextView orderPrice;
	private TextView orderTime;
	private TextView payBtn;
	private ListView payMethodList;
	private View loadingView;
	private PayMethodListAdapter mAdapter;
	private String orderSn;
	private String subTime;
	private String price;
	private IWXAPI wxApi;

	// 支付宝在子线程支付，结果回到主线程处理
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				// The status is picked out of the raw Alipay string by getResultStatus. A null or
				// unparsable result gives an empty status and falls through to the failure toast.
				String resultStatus = getResultStatus((String) msg.obj);
				if ("9000".equals(resultStatus)) {// 支付成功
					paySucceed(activity);
				} else if ("6001".equals(resultStatus)) {// 用户取消
					KsqdUtil.toast(activity, "支付已取消");
				} else {
					KsqdUtil.toast(activity, "支付失败");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		// Registers the screen so that the mypageinfoexit call in paySucceed can close it together
		// with the other order pages.
		MyApplication.getInstance().addpageinfoActivity(this);//跳转信息存储
		activity = this;
		// initview must run before initData, because initData writes into the TextViews and
		// ListView found here.
		initview();
		initData();

		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.green_main);//通知栏所需颜色
	}

	private void initview() {
		((TextView) findViewById(R.id.title_name)).setText("订单支付");
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderPayActivity.this.finish();
			}
		});
		findViewById(R.id.title_btn2).setVisibility(View.GONE);
		orderNum = (TextView) findViewById(R.id.tv_order_num);// 订单号
		orderPrice = (TextView) findViewById(R.id.tv_order_price);// 金额
		orderTime = (TextView) findViewById(R.id.tv_order_time);// 下单时间
		payMethodList = (ListView) findViewById(R.id.lv_pay_method);// 支付方式
		payBtn = (TextView) findViewById(R.id.tv_pay);// 确认支付
		loadingView = findViewById(R.id.loading);
		payBtn.setOnClickListener(this);
		payMethodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 单选：点中的选中，其余取消
				List<PayMethodBean> methods = mAdapter.getPayMethods();
				for (int i = 0; i < methods.size(); i++) {
					methods.get(i).setSelectd(i == position);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		// Order fields come either as three string extras (startFlag 1) or as an OrderItem stored
		// under "order" inside the "order" bundle extra.
		if (getIntent().getIntExtra("startFlag", 0) == 1) {// 从订单填写页面进入
			orderSn = getIntent().getStringExtra("orderSn");
			subTime = getIntent().getStringExtra("subTime");
			price = getIntent().getStringExtra("price");
		} else {// 从订单详情页面进入
			OrderItem order = (OrderItem) getIntent().getBundleExtra("order").get("order");
			orderSn = order.getOrder_sn();
			subTime = order.getSub_time();
			price = order.getPrice();
		}
		orderNum.setText(orderSn);
		// price must be a numeric string, for example "99.5" shows as "￥99.50". Anything
		// Float.parseFloat rejects throws during onCreate.
		orderPrice.setText("￥" + new DecimalFormat("0.00").format(Float.parseFloat(price)));
		// 下单时间为秒
		orderTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(subTime) * 1000L)));

		// 支付方式：默认微信
		mAdapter = new PayMethodListAdapter(this, "wxpay");
		List<PayMethodBean> methods = new ArrayList<PayMethodBean>();
		// The order of this list is the display order. WeChat starts selected, so a user who taps
		// pay right away uses WeChat.
		methods.add(newPayMethod("wxpay", true));
		methods.add(newPayMethod("aliPay", false));
		mAdapter.bindData(methods);
		payMethodList.setAdapter(mAdapter);
	}

	private static PayMethodBean newPayMethod(String name, boolean selectd) {
		PayMethodBean bean = new PayMethodBean();
		bean.setPayMethodName(name);
		bean.setSelectd(selectd);
		return bean;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay:// 确认支付
			// Stays empty if nothing is selected, and any value other than "wxpay" goes to Alipay.
			// If several entries were ever selected, the last one wins.
			String method = "";
			for (PayMethodBean bean : mAdapter.getPayMethods()) {
				if (bean.isSelectd()) {
					method = bean.getPayMethodName();
				}
			}
			if ("wxpay".equals(method)) {
				payPre(URLConstant.ORDERS_PAY_PRE_WX, true);
			} else {
				payPre(URLConstant.ORDERS_PAY_PRE, false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 向服务器取预订单，成功后调起微信或支付宝
	 */
	private void payPre(String url, final boolean isWx) {
		PayPreRequst requst = new PayPreRequst();
		// The credentials come from shared preferences under the "deviceId" and "userinfo" files.
		// The stored long "time" is sent as a decimal string.
		requst.setUuid(SharedPreTools.readShare("deviceId", "uuId"));
		requst.setOpenid(SharedPreTools.readShare("userinfo", "openid"));
		requst.setToken(SharedPreTools.readShare("userinfo", "tokencode"));
		requst.setTime_stamp(SharedPreTools.readlongShare("userinfo", "time") + "");
		requst.setOrder_sn(orderSn);
		// Shown before the request; both callbacks hide it again, on success through the finally
		// block.
		loadingView.setVisibility(View.VISIBLE);
		MyHttpUtils.sendPost(url, requst, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				KsqdUtil.toast(activity, "请求失败,请检查网络!");
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i("获取数据", responseInfo.result);
				try {
					// The reply is parsed twice. Gson reads the state and error fields into
					// BaseResponse, and org.json pulls the "data" object whose contents depend on
					// the payment method.
					BaseResponse response = new Gson().fromJson(responseInfo.result, BaseResponse.class);
					if (response.isSuccess()) {
						JSONObject data = new JSONObject(responseInfo.result).getJSONObject("data");
						if (isWx) {
							wxPay(data);
						} else {
							aliPay(data.getString("orderinfo"));
						}
					} else if (response.getState() == ConstantsSys.goToLoginRes) {
						activity.toastLogin();
					} else {
						KsqdUtil.toast(activity, response.getErrmsg());
					}
				} catch (Exception e) {
					LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
				} finally {
					loadingView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 支付宝：PayTask 会阻塞，放到子线程
	 */
	private void aliPay(final String orderInfo) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// PayTask blocks until the Alipay flow ends, so this thread waits while the main
				// thread stays responsive.
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo, true);
				// Posts the raw result string to mHandler, which handles it on the main thread.
				mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
			}
		}).start();
	}

	/**
	 * 微信：结果在 wxapi.WXPayEntryActivity 中返回
	 */
	private void wxPay(JSONObject data) throws JSONException {
		// The API object is created and registered once on first use, then reused for later
		// attempts from the same screen.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
			wxApi.registerApp(Constants.APP_ID);
		}
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		// Each PayReq field is copied from the server's pre-pay data under the key shown. The
		// appId comes from the local constant, not from the reply.
		req.partnerId = data.getString("partnerid");
		req.prepayId = data.getString("prepayid");
		req.packageValue = data.getString("package");
		req.nonceStr = data.getString("noncestr");
		req.timeStamp = data.getString("timestamp");
		req.sign = data.getString("sign");
		// A false return from sendReq means WeChat could not be started, and the user is asked to
		// check it is installed.
		if (!wxApi.sendReq(req)) {
			KsqdUtil.toast(activity, "无法调起微信支付,请确认已安装微信");
		}
	}

	// 支付宝结果形如 resultStatus={9000};memo={...};result={...}
	private static String getResultStatus(String result) {
		// Example: "resultStatus={9000};memo={};result={...}" is split on ";" into parts. The
		// first part starting with "resultStatus=" becomes "{9000}", and stripping the braces
		// leaves "9000". A missing status part returns an empty string.
		if (result == null) {
			return "";
		}
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus=")) {
				return part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
			}
		}
		return "";
	}

	/**
	 * 支付成功：关闭订单相关页面，首页据 isPay 切到订单页（WXPayEntryActivity 也调用）
	 */
	public static void paySucceed(Context context) {
		// Records the "newordercreated" flag under the "user" preferences as true, then calls
		// mypageinfoexit to close the registered pages.
		KsqdUtil.toast(context, "支付成功");
		SharedPreTools.writeBooleanShare("user", "newordercreated", true);
		MyApplication.getInstance().mypageinfoexit();
	}
}
