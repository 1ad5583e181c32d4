/*
 * Shows the about screen: it sets the title text, hides the second title button, and makes the
 * first one close the screen. It then fills in the app name from the application label and the
 * version from the installed package info. On API 19 and later it makes the status bar translucent
 * and tints it with statusbar_bg.
 */
package com.evvarix.ksqd.activities;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvarix.ksqd.R;
import com.evvarix.ksqd.view.SystemBarTintManager;

/**
 * 关于我们界面：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);//通知栏所需颜色
	}

	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("关于我们");
		findViewById(R.id.title_btn2).setVisibility(View.GONE);
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 应用名称取自清单的 label
		((TextView) findViewById(R.id.about_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		TextView version = (TextView) findViewById(R.id.about_version);
		try {
			version.setText("版本号 V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, only a stack trace is printed and the version view
			// keeps its layout text.
			e.printStackTrace();
		}
	}
}
