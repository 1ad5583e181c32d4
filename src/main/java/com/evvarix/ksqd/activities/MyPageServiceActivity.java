/*
 * Shows a fixed service-description screen. It sets the title, hides the title's right button,
 * makes the back area finish the activity and fills the body from a string resource. The status
 * bar is tinted with the app colour, and made translucent only on API 19 and above.
 */
package com.evvarix.ksqd.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvarix.ksqd.R;
import com.evvarix.ksqd.view.SystemBarTintManager;

/**
 * 服务说明界面
 */
public class MyPageServiceActivity extends BaseActivity {
	private Button reg_dianbut;
	private TextView service_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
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
		TextView line_title_back = (TextView) findViewById(R.id.title_name);
		line_title_back.setText("服务说明");
		reg_dianbut = (Button) findViewById(R.id.title_btn2);
		reg_dianbut.setVisibility(View.GONE);
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
		backBtn.setOnClickListener(getOnBackClickListener());
		service_str= (TextView) findViewById(R.id.service_str);
		service_str.setText(R.string.service_str);
	}



	/**
	 * Attached only to the title's back area, and simply finishes this activity.
	 */
	protected OnClickListener getOnBackClickListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
	}
	
}
