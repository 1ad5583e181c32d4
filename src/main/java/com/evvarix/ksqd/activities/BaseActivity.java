/*
 * Common base for the app's screens: it hides the title bar, pins the font scale to defaults and
 * reports resume and pause to MobclickAgent for top-level activities only. Back presses are routed
 * to a parent activity when one hosts the screen. It also offers keyboard helpers, a login check
 * on the stored token and a reusable dialog telling the user the account was signed in elsewhere.
 */
package com.evvarix.ksqd.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.evvarix.ksqd.view.ConfirmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public class BaseActivity extends FragmentActivity {
    /**
     * Holds the same singleton that MyApplication.initImageLoader configures, since
     * ImageLoader.getInstance returns one shared instance.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    public ConfirmDialog oldloginDialog;

    protected void onCreate(Bundle savedInstanceState) {
        // Has to run before the content view is set, so subclasses call super.onCreate before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Resources getResources() {
        // 禁止应用字体大小跟随系统字体大小调节
        Resources res = super.getResources();
        // A fresh Configuration after setToDefaults has fontScale 1.0, so text sizes ignore the
        // system font setting; this runs on every getResources call.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    protected void onRestart() {
        super.onRestart();


    }


    protected void onResume() {
        super.onResume();
        // Activities embedded in a parent skip reporting, so each visible screen is counted once,
        // by the outermost activity.
        if (getParent() == null) {
            MobclickAgent.onResume(this); // 统计时长
        }

    }

    protected void onPause() {
        super.onPause();
        if (getParent() == null) {
            MobclickAgent.onPause(this); // 统计时长
        }
    }

    /**
     * 返回
     *
     * @param view
     */
    public void doBack(View view) {
        onBackPressed();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public void onBackPressed() {

        // A child activity hands the back press to its host; any exception from the host is
        // printed and swallowed.
        if (getParent() != null) {
            try {
                getParent().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onBackPressed();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void goToOrdersPage() {



    }


    //判断是否登录
    public boolean isLogin() {
        // An empty stored token means logged out; the clearShare("userinfo") call in toastLogin
        // makes this return false afterwards.
        if (SharedPreTools.readShare("userinfo", "tokencode").equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit, and AND with its complement clears only
            // that bit, leaving the other window flags unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void toastLogin() {
        // The dialog and its buttons are built once per activity and reused; the isShowing check
        // keeps repeated calls from showing it twice.
        if (oldloginDialog == null){
            oldloginDialog = new ConfirmDialog(this,"您的帐号已在另一台设备上登录，如非本人操作，您的密码可能已经泄露，请立即登录修改!");
            oldloginDialog.setPositiveBtn("立即登录", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    KsqdUtil.startActivity(BaseActivity.this, LoginActivity.class,false);
                    oldloginDialog.dismiss();
                }
            });
            oldloginDialog.setNegativeBtn("退出账号", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Signing out here only clears the local user info; the current screen stays
                    // open.
                    SharedPreTools.clearShare("userinfo");
                    oldloginDialog.dismiss();
                }
            });
        }
        if (!oldloginDialog.isShowing()) oldloginDialog.show();
    }
}
