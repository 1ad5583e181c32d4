/*
 * Shows the user agreement from the agreement_str string resource under a title bar; the back
 * button finishes the screen and the second title button is hidden.
 */
package com.evvarix.ksqd.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvarix.ksqd.R;
import com.evvarix.ksqd.view.SystemBarTintManager;

/**
 * @Description 用户协议
 */
public class ServiceActivity extends BaseActivity {
	private Button reg_dianbut;
	//用户协议数据
	private TextView service_str;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		initView();
		// From API 19 the status bar is made translucent, and the tint manager then colors it with
		// statusbar_bg.
		if (Build.VERSION.SDK_INT >= 19)
		{
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);
	}

	//初始化控件
	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("用户协议");
		reg_dianbut = (Button) findViewById(R.id.title_btn2);
		reg_dianbut.setVisibility(View.GONE);
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
		backBtn.setOnClickListener(getOnBackClickListener());
		service_str=(TextView)findViewById(R.id.service_str);
		service_str.setText(R.string.agreement_str);
	}
	/**
	 * 返回按钮监听
	 * 
	 * @return
	 */
	protected View.OnClickListener getOnBackClickListener() {
		// Closes the screen without setting a result.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServiceActivity.this.finish();
			}
		};
	}
}
