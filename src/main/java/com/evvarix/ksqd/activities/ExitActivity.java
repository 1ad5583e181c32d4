/*
 * Account screen that shows the stored phone number with its middle digits masked and logs the
 * user out on request. initview copies the openid, token, device uuid and login time from
 * preferences into a LogOutBean once. A tap posts that bean to the logout URL behind a loading
 * dialog. Only a response whose data.logout equals 1 clears "userinfo" and closes the screen;
 * every other outcome dismisses the dialog and shows a toast.
 */
package com.evvarix.ksqd.activities;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.beans.LogOutBean;
import com.evvarix.ksqd.beans.LogOutDataBean;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class ExitActivity extends BaseActivity {
	//我的账户--显示手机号、退出账号
	private TextView exit_phono;
	private Button reg_dianbut;
	private ExitActivity activity;

	/**
	 * Filled once in initview, so preference changes made after the screen opens are not sent.
	 */
	LogOutBean logoutbean = new LogOutBean();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);
		activity = this;
		initview();
		// Makes the status bar translucent on API 19 and above so the tint manager below can
		// colour it with statusbar_bg.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);
	}

	private RelativeLayout userexit_btn;
	private void initview() {
		TextView titleTv = (TextView) findViewById(R.id.title_name);
		titleTv.setText("我的账户");
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
		backBtn.setOnClickListener(getOnBackClickListener());
		reg_dianbut = (Button) findViewById(R.id.title_btn2);
		reg_dianbut.setVisibility(View.GONE);

		exit_phono = (TextView) findViewById(R.id.exit_phono);
		String str = SharedPreTools.readShare("userinfo", "userphotonum");
		// 隐藏手机号第4到7位
		if (str.length() >= 7) {
			// Keeps the first three characters and everything from index 7, so "13812345678"
			// becomes "138****5678". Exactly seven characters gives "123****", and shorter strings
			// are shown unchanged.
			str = str.substring(0, 3) + "****" + str.substring(7);
		}
		exit_phono.setText(str);

		userexit_btn = (RelativeLayout) findViewById(R.id.userexit_btn);
		//initLogoutData
		logoutbean.setOpenid(SharedPreTools.readShare("userinfo", "openid"));
		logoutbean.setToken(SharedPreTools.readShare("userinfo", "tokencode"));
		logoutbean.setUuid(SharedPreTools.readShare("deviceId", "uuId"));
		// The stored long is converted to its decimal string for the request.
		logoutbean.setTime_stamp(""+SharedPreTools.readlongShare("userinfo", "time"));
		userexit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				userlogout();
			}
		});
	}


	private AlertDialog loadingDialog;
	//提交退出登录请求
	private void userlogout() {
		// Shown before the request is sent, so each callback below has a dialog to dismiss.
		showDialogTools();
		MyHttpUtils.sendPost(URLConstant.LOGOUT_URL, logoutbean, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				KsqdUtil.toast(activity,"请求失败,请检查网络!");
				loadingDialog.dismiss();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					LogOutDataBean mLogOutDataBean = new Gson().fromJson(responseInfo.result, LogOutDataBean.class);
					// A missing data object throws here and takes the catch path, which shows the
					// same toast as a logout value other than 1.
					if (mLogOutDataBean.getData().getLogout()==1) {
						loadingDialog.dismiss();
						// Clearing "userinfo" empties tokencode, so BaseActivity.isLogin returns
						// false from now on.
						SharedPreTools.clearShare("userinfo");
						finish();
					} else {
						LogUtil.e("数据解析失败", "返回数据有误");
						Toast.makeText(activity, "退出账号失败,请检查网络", Toast.LENGTH_SHORT).show();
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
					LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
					Toast.makeText(activity, "退出账号失败,请检查网络", Toast.LENGTH_SHORT).show();
					loadingDialog.dismiss();
				}
			}
		});
	}
	private void showDialogTools() {
		// Each call builds a new dialog and stores it in the field, replacing the previous one.
		loadingDialog = new AlertDialog.Builder(this).create();
		loadingDialog.show();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets views in the dialog use the soft keyboard. The
		// layout is set after show so that it replaces the content AlertDialog builds.
		loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = loadingDialog.getWindow();
		window.setContentView(R.layout.item_newsinfobind);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * Finishes directly, so the title back button bypasses BaseActivity.onBackPressed and its
	 * forwarding to a parent.
	 */
	protected View.OnClickListener getOnBackClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

}
