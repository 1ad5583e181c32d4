/*
 * Signs a user in with a phone number and a verification code fetched from the server. Tapping the
 * code button checks the number, throttles repeats, posts it to VERIFY_CODE_URL, and on success
 * keeps the server's time value in requstTime and starts a 60 second countdown that locks the
 * button. Tapping login checks both fields and posts phone, device uuid, requstTime and code to
 * LOGIN_URL; on success it stores openid, token, timestamp and phone in the userinfo preferences,
 * returns the phone to the caller with setResult and finishes. Both requests show loadingDialog,
 * which each response path dismisses.
 */
package com.evvarix.ksqd.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvarix.ksqd.MyApplication;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.beans.BaseResponse;
import com.evvarix.ksqd.beans.GetVirifyCode;
import com.evvarix.ksqd.beans.LoginBean;
import com.evvarix.ksqd.beans.LoginResult;
import com.evvarix.ksqd.beans.LoginResultBean;
import com.evvarix.ksqd.constants.GetMychannel;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.evvarix.ksqd.view.ConfirmDialog;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Calendar;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Alias of this, set in onCreate after initView, used as the Context inside anonymous
     * callbacks.
     */
    private LoginActivity activity;
    private EditText user_photo, user_code;
    private TextView user_protocol;
    private TextView user_protocol_photo;
    private Button login_btn;
    private Button button_code;
    /**
     * Each showDialogTools call closes the previous dialog and replaces it. Every callback dismisses
     * whichever dialog was created most recently.
     */
    private AlertDialog loadingDialog;
    /**
     * photostr is reread from the phone box on each code or login click, so a login sends whatever
     * number is in the box then, not necessarily the one the code was sent to.
     */
    private String photostr, codestr, uuid;
    private Button reg_dianbut;
    private TimeCount time;
    /**
     * Set only from data.time of a successful code response and sent with the login; it stays null
     * until then.
     */
    private String requstTime;
    /**
     * Both request beans are reused across clicks, and each request overwrites their fields before
     * sending.
     */
    LoginBean loginBean = new LoginBean();
    GetVirifyCode getVirifyCode = new GetVirifyCode();
    private long loginClickTime = 0; // 记录上次点击的时间
    public static final int MIN_CLICK_DELAY_TIME = 2000;// 连续点击的间隔时间，使用毫秒作为单位
    private long codeClickTime = 0; // 记录上次点击的时间
    /**
     * Passed to setResult on a successful login together with the photostr and loginsuccess
     * extras.
     */
    private int resultCode = 1015;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addpageinfoActivity(this);
        setContentView(R.layout.activity_login);
        initView();
        activity = this;
        // Translucent status needs API 19 or later; the tint manager below then colours the status
        // bar area with statusbar_bg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        uuid = SharedPreTools.readShare("deviceId", "uuId");// 获取并上传设备唯一码
    }

    private void initView() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("登录");
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
        backBtn.setOnClickListener(getOnBackClickListener());
        reg_dianbut = (Button) findViewById(R.id.title_btn2);
        reg_dianbut.setVisibility(View.GONE);

        user_protocol_photo = (TextView) findViewById(R.id.user_protocol_photo);
        user_protocol_photo.setText(URLConstant.SERVICE_NUM);
        user_protocol_photo.setOnClickListener(this);
        user_protocol = (TextView) findViewById(R.id.user_protocol);
        user_protocol.setOnClickListener(this);
        button_code = (Button) findViewById(R.id.button_code);
        button_code.setOnClickListener(this);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);

        user_photo = (EditText) findViewById(R.id.user_photo);
        user_code = (EditText) findViewById(R.id.user_code);
        // 60 s in total with 1 s ticks; started only after a successful code request.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        // 页面关闭时停止倒计时
        time.cancel();
        super.onDestroy();
    }

    protected View.OnClickListener getOnBackClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };
    }
    private void showDialogTools() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new AlertDialog.Builder(this).create();
        loadingDialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM after show lets the input method work with the dialog;
        // the window's content is set after show so the custom layout replaces the default alert
        // layout.
        loadingDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = loadingDialog.getWindow();
        window.setContentView(R.layout.item_newsinfobind);
        // 设置窗口宽度为充满全屏，高度为包裹内容
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置窗口居中显示
        window.setGravity(Gravity.CENTER);
    }

    private void userlogin(String codenum) {
        // loginBean is filled from fields set earlier: photostr from this click and requstTime
        // from the last successful code response.
        showDialogTools();

        loginBean.setTel(photostr);
        loginBean.setUuid(uuid);
        loginBean.setTime(requstTime);
        loginBean.setVcode(codenum);
        MyHttpUtils.sendPost(URLConstant.LOGIN_URL, loginBean,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        KsqdUtil.toast(activity, "请求失败,请检查网络!");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            LoginResult mLoginResultBean = new Gson().fromJson(responseInfo.result,
                                    LoginResult.class);
                            // States are checked in the order SUCCEED, CODEOUT, CODETIMEOUT; any
                            // other state, or an exception while parsing, gives the generic
                            // failure toast, and every branch dismisses the dialog.
                            if (mLoginResultBean.getState() == GetMychannel.SUCCEED) {
                                SharedPreTools.writeBooleanShare("user",
                                        "newordercreated", true);
                                LoginResultBean data = mLoginResultBean.getData();
                                loadingDialog.dismiss();
                                // Session values from the response are stored under userinfo
                                // alongside the phone number that was used.
                                SharedPreTools.writeShare("userinfo", "openid", data.getOpenid());
                                SharedPreTools.writeShare("userinfo", "tokencode", data.getToken());
                                SharedPreTools.writelongShare("userinfo", "time", data.getTime_stamp());
                                SharedPreTools.writeShare("userinfo", "userphotonum", photostr);
                                Intent mIntent = new Intent();
                                mIntent.putExtra("photostr", photostr);
                                mIntent.putExtra("loginsuccess", true);
                                // The caller gets resultCode with the phone number and a
                                // loginsuccess flag set to true.
                                setResult(resultCode, mIntent);
                                finish();

                            } else if (mLoginResultBean.getState() == GetMychannel.CODEOUT) {

                                KsqdUtil.toast(activity,
                                        "验证码错误,请检查验证码输入是否正确!");
                                loadingDialog.dismiss();

                            } else if (mLoginResultBean.getState() == GetMychannel.CODETIMEOUT) {

                                KsqdUtil.toast(activity,
                                        "验证码过期,请重新获取验证码!");
                                loadingDialog.dismiss();

                            } else {
                                LogUtil.e("数据解析失败", "返回数据有误");
                                Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT)
                                        .show();
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
                            Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT)
                                    .show();
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void getVirifyCode(String photonum) {
        showDialogTools();
        getVirifyCode.setTel(photonum);
        MyHttpUtils.sendPost(URLConstant.VERIFY_CODE_URL, getVirifyCode,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        KsqdUtil.toast(activity, "请求失败,请检查网络!");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            BaseResponse baseResponse = new Gson().fromJson(responseInfo.result,
                                    BaseResponse.class);
                            // isSuccess comes from the Gson-parsed state; the time value is read
                            // from the raw JSON's data object, and if data is not a JSONObject the
                            // cast throws into the catch below.
                            if (baseResponse.isSuccess()) {
                                JSONObject obj = (JSONObject) new JSONObject(responseInfo.result)
                                        .get("data");
                                requstTime = obj.getString("time");
                                // The countdown starts only here, so a failed or rejected code
                                // request leaves the button clickable.
                                time.start();
                                loadingDialog.dismiss();
                            } else if (baseResponse.getState() == GetMychannel.CODENUMS) {

                                KsqdUtil.toast(activity,
                                        "验证码获取过于频繁,请稍后重试!");
                                loadingDialog.dismiss();
                            } else {
                                LogUtil.e("数据解析失败", "返回数据有误");
                                Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT)
                                        .show();
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
                            Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT)
                                    .show();
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button once the 60 s are over so a new code can be requested.
            button_code.setTextColor(0xff13ad67);
            button_code.setText("重新发送");
            button_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Keeps the button unclickable on every tick; millisUntilFinished / 1000 is integer
            // division, so 59400 ms shows 59.
            button_code.setClickable(false);
            button_code.setTextColor(0xffb4b5b5);
            button_code.setText("重新发送（" + millisUntilFinished / 1000 + "）");
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_code:

                photostr = user_photo.getText().toString().trim();
                // 手机号不能为空
                if (TextUtils.isEmpty(photostr)) {
                    KsqdUtil.toast(activity, "手机号不能为空");
                } else if (!KsqdUtil.isPhoneNumber(photostr)) {
                    KsqdUtil.toast(activity, activity.getString(R.string.login_activity_usernamepwd_nocorrectedformat));
                } else {
                    // Focus moves to the code box even when the request below is throttled.
                    user_code.requestFocus();

                    long currentTime1 = Calendar.getInstance().getTimeInMillis();
                    // codeClickTime starts at 0, so the first click always passes. Later clicks
                    // within 2000 ms are dropped silently.
                    if (currentTime1 - codeClickTime > MIN_CLICK_DELAY_TIME) {
                        codeClickTime = currentTime1;
                        getVirifyCode(photostr);
                    }
                }
                break;

            case R.id.login_btn:

                photostr = user_photo.getText().toString().trim();
                codestr = user_code.getText().toString().trim();
                if (TextUtils.isEmpty(photostr) || TextUtils.isEmpty(codestr)) {
                    KsqdUtil.toast(activity, activity.getString(R.string.login_activity_usernamepwd_null));
                } else if (!KsqdUtil.isPhoneNumber(photostr)) {
                    KsqdUtil.toast(activity, activity.getString(R.string.login_activity_usernamepwd_nocorrectedformat));
                } else {

                    // Uses its own loginClickTime, so the login and code throttles are
                    // independent: a login within 2000 ms of a code click still goes through.
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - loginClickTime > MIN_CLICK_DELAY_TIME) {
                        loginClickTime = currentTime;
                        userlogin(codestr);
                    }
                }
                break;
            case R.id.user_protocol:
                KsqdUtil.startActivity(activity, ServiceActivity.class, false);
                break;
            case R.id.user_protocol_photo:

                // The dialog shows the number from the label, which initView set to SERVICE_NUM.
                final ConfirmDialog callDialog = new ConfirmDialog(activity,
                        user_protocol_photo.getText().toString().trim());
                callDialog.setPositiveBtn("呼叫", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                        String photo = user_protocol_photo.getText().toString().trim();
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which needs the CALL_PHONE permission.
                        Intent myIntentDial = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + photo));
                        startActivity(myIntentDial);
                    }
                });
                callDialog.setNegativeBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                });
                callDialog.show();
                break;
        }

    }
}
