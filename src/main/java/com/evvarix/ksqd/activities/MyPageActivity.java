/*
 * Shows the account page: a login button or a masked phone number, plus rows that open invitation,
 * feedback, service explanation and about screens, clear image caches, or call customer service.
 * Login state is read again from the userinfo shared preferences on every resume, and is also
 * taken from the result of the login screen started with request code 1015. Both paths write the
 * shared photostr field and toggle the same three views, so the login button is never visible at
 * the same time as the number and its arrow.
 */
package com.evvarix.ksqd.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvarix.ksqd.MyApplication;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.evvarix.ksqd.view.ConfirmDialog;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的
 */

@SuppressWarnings("deprecation")
public class MyPageActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent;
    private Button login;
    private Intent mIntent;
    private RelativeLayout mybtn_clear, mybtn_invitation, mybtn_feedback,
            mybtn_explain, about_layout, customerphoto_btn;
    /**
     * Both image loaders come from the application object and are emptied together by the clear
     * row.
     */
    private ImageLoader mImageLoader;
    private ImageLoader mImageLoader1;
    private MyPageActivity activity;
    private TextView my_userphoto;
    private ImageView user_arrow;
    /**
     * Last phone number shown; overwritten both by the login result and by each resume.
     */
    private String photostr;
    private TextView serviceNum;
    private boolean loginsuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage);
        initView();
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        // With the status bar translucent, the top layout is padded by the bar's inset height so
        // its content starts below the bar instead of under it.
        SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
        LinearLayout locationLayout = (LinearLayout) findViewById(R.id.location_layout);
        locationLayout.setPadding(0, config.getPixelInsetTop(false), 0, 0);

        // Assigned after initView, but the click handlers that use it only run after onCreate
        // returns.
        activity = this;
    }

    private void initView() {
        mImageLoader = MyApplication.mImageLoader;
        mImageLoader1 = MyApplication.mImageLoader1;
        login = (Button) findViewById(R.id.login_btn);
        login.setOnClickListener(this);
        mybtn_invitation = (RelativeLayout) findViewById(R.id.mybtn_invitation);
        mybtn_invitation.setOnClickListener(this);
        mybtn_feedback = (RelativeLayout) findViewById(R.id.mybtn_feedback);
        mybtn_feedback.setOnClickListener(this);
        mybtn_explain = (RelativeLayout) findViewById(R.id.mybtn_explain);
        mybtn_explain.setOnClickListener(this);
        about_layout = (RelativeLayout) findViewById(R.id.about_layout);
        about_layout.setOnClickListener(this);
        customerphoto_btn = (RelativeLayout) findViewById(R.id.customerphoto_btn);
        customerphoto_btn.setOnClickListener(this);
        my_userphoto = (TextView) findViewById(R.id.my_userphoto);
        serviceNum = (TextView) findViewById(R.id.my_customerphoto);
        serviceNum.setText("客服电话：" + URLConstant.SERVICE_NUM);
        my_userphoto.setOnClickListener(this);
        user_arrow = (ImageView) findViewById(R.id.user_arrow);
        user_arrow.setOnClickListener(this);
        mybtn_clear = (RelativeLayout) findViewById(R.id.mybtn_clear);
        mybtn_clear.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so a login or logout done on another screen shows up when
        // this page comes back to the front.
        islogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning here also avoids reading extras from a result that may carry no data.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Matches the request code used by the login button, so only results from the login
            // screen are read here.
            case 1015:
                Bundle loginBundle = data.getExtras();
                photostr = loginBundle.getString("photostr");
                loginsuccess = loginBundle.getBoolean("loginsuccess");
                if (loginsuccess) {
                    login.setVisibility(View.GONE);
                    my_userphoto.setVisibility(View.VISIBLE);
                    user_arrow.setVisibility(View.VISIBLE);
                    String newphotostr = photostr;
                    // 隐藏号码中间四位
                    newphotostr = newphotostr.substring(0, 3) + "****" + newphotostr.substring(7);
                    my_userphoto.setText(newphotostr);
                } else {
                    login.setVisibility(View.VISIBLE);
                    my_userphoto.setVisibility(View.GONE);
                    user_arrow.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void islogin() {
        // Read before the check; the number is only used when the check reports a logged-in user.
        photostr = SharedPreTools.readShare("userinfo", "userphotonum");
        if (isLogin()) {
            String newphotostr = photostr;
            // 隐藏号码中间四位
            newphotostr = newphotostr.substring(0, 3) + "****" + newphotostr.substring(7);
            login.setVisibility(View.GONE);
            my_userphoto.setVisibility(View.VISIBLE);
            user_arrow.setVisibility(View.VISIBLE);
            my_userphoto.setText(newphotostr);
        } else {
            login.setVisibility(View.VISIBLE);
            my_userphoto.setVisibility(View.GONE);
            user_arrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                mIntent = new Intent();
                mIntent.setClass(MyPageActivity.this, LoginActivity.class);
                startActivityForResult(mIntent, 1015);
                break;
            case R.id.my_userphoto:
                // The number and the arrow next to it open the same screen.
                KsqdUtil.startActivity(activity, ExitActivity.class, false);
                break;
            case R.id.user_arrow:
                KsqdUtil.startActivity(activity, ExitActivity.class, false);
                break;
            case R.id.mybtn_invitation:
                intent = new Intent();
                // Invitation and feedback share one activity, told apart by InfoTag 1 or 2.
                intent.putExtra("InfoTag", 1);
                intent.setClass(activity, MyPageItemActivity.class);
                startActivity(intent);
                break;
            case R.id.mybtn_explain:
                KsqdUtil.startActivity(activity, MyPageServiceActivity.class,
                        false);
                break;
            case R.id.mybtn_feedback:
                intent = new Intent();
                intent.putExtra("InfoTag", 2);
                intent.setClass(activity, MyPageItemActivity.class);
                startActivity(intent);
                break;
            case R.id.mybtn_clear:
                // Clears memory and disk caches of both loaders, so images load again afterwards.
                mImageLoader.clearMemoryCache();
                mImageLoader.clearDiskCache();
                mImageLoader1.clearMemoryCache();
                mImageLoader1.clearDiskCache();
                KsqdUtil.toast(activity, "您已清除缓存!");
                break;
            case R.id.about_layout:
                KsqdUtil.startActivity(activity, AboutActivity.class, false);
                break;
            case R.id.customerphoto_btn:
                // The dialog shows the service number and offers call or cancel.
                final ConfirmDialog callDialog = new ConfirmDialog(activity,
                        URLConstant.SERVICE_NUM);
                callDialog.setPositiveBtn("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                        // 直接在程序中拨打电话
                        Intent myIntentDial = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + URLConstant.SERVICE_NUM));
                        startActivity(myIntentDial);
                    }
                });
                // Cancel only closes the dialog; no call is made.
                callDialog.setNegativeBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                });
                callDialog.show();
                break;

            default:
                break;
        }
    }
}
