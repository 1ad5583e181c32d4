/*
 * Shows a full-screen splash screen, refreshes the stored login token if there is one, and then
 * always opens MainActivity. onCreate skips the splash entirely when MainActivity.isDestroy is
 * false. Otherwise inittoken reads the saved token: if it is empty, MainActivity opens after a
 * delay; if not, UpdateToken posts the saved credentials. The server reply then decides whether
 * the new token is stored or the "userinfo" preferences are cleared, and either way MainActivity
 * opens after a short delay.
 */
package com.evvarix.ksqd.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.beans.UpTokenDateBean;
import com.evvarix.ksqd.beans.UpdateTokenBean;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 启动页
 */
public class FirstActivity extends BaseActivity {
    /**
     * Request body for the token refresh; UpdateToken overwrites all four fields before each post.
     */
    UpdateTokenBean upToken = new UpdateTokenBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set before any content is attached, so the splash layout is drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // MainActivity.isDestroy is a static flag. When it is false the main screen is treated as
        // still alive, so the splash layout and token refresh are skipped and control goes
        // straight to MainActivity.
        if (!MainActivity.isDestroy) {
            KsqdUtil.startActivity(FirstActivity.this, MainActivity.class, true);
        } else{
            setContentView(R.layout.activity_first);
            inittoken();
        }
    }

    private void inittoken() {
        // 读取sp的token码
        String tokencode = SharedPreTools.readShare("userinfo", "tokencode");
        // An empty stored token means there is nobody to refresh for: the splash stays for 3000 ms
        // and then MainActivity opens without any network call.
        if (!tokencode.equals("")) {
            UpdateToken();
        } else {
            // A one-off Handler is used only as a timer: message 1 is sent to itself with a delay
            // and opens MainActivity when it arrives.
            new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        KsqdUtil.startActivity(FirstActivity.this, MainActivity.class, true);
                    }
                };
            }.sendEmptyMessageDelayed(1, 3000);
        }
    }

    /**
     * 更新token
     */
    private void UpdateToken() {
        System.out.println("upadating.....");
        // Every field comes from shared preferences: openid, token and time from "userinfo", and
        // the device uuid from "deviceId". The long time stamp becomes a string by concatenation
        // with "".
        upToken.setOpenid(SharedPreTools.readShare("userinfo", "openid"));
        upToken.setToken(SharedPreTools.readShare("userinfo", "tokencode"));
        upToken.setUuid(SharedPreTools.readShare("deviceId", "uuId"));
        upToken.setTime_stamp(SharedPreTools.readlongShare("userinfo", "time") + "");
        // Every outcome below (request failure, accepted state, rejected state, parse error) ends
        // by opening MainActivity 2000 ms later, so the splash always moves on whether or not the
        // refresh worked.
        MyHttpUtils.sendPostTime(URLConstant.UPDATETOKEN_URL,
                upToken, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request wipes the whole "userinfo" store, so the user is
                        // treated as signed out from then on.
                        SharedPreTools.clearShare("userinfo");
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    KsqdUtil.startActivity(FirstActivity.this, MainActivity.class, true);
                                }
                            }
                        }.sendEmptyMessageDelayed(1, 2000);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            UpTokenDateBean mUpTokenDateBean = gson
                                    .fromJson(responseInfo.result,
                                            UpTokenDateBean.class);
                            // Only state "10000" is accepted; the returned token and time stamp
                            // replace the stored ones, so the next launch sends the new pair.
                            if (mUpTokenDateBean.getState().equals("10000")) {
                                // 存储token到SP
                                SharedPreTools.writeShare("userinfo", "tokencode",
                                        mUpTokenDateBean.getData().getToken());
                                SharedPreTools.writelongShare("userinfo", "time",
                                        mUpTokenDateBean.getData().getTime_stamp());
                                new Handler() {
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        if (msg.what == 1) {
                                            KsqdUtil.startActivity(FirstActivity.this, MainActivity.class, true);
                                        }
                                    };
                                }.sendEmptyMessageDelayed(1, 2000);
                            } else {
                                // Any other state clears "userinfo" in the same way as a failed
                                // request.
                                SharedPreTools.clearShare("userinfo");
                                new Handler() {
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        if (msg.what == 1) {
                                            KsqdUtil.startActivity(FirstActivity.this, MainActivity.class, true);
                                        }
                                    };
                                }.sendEmptyMessageDelayed(1, 2000);
                            }

                        } catch (Exception e) {
                            // A parse error, or a reply without the expected fields, is only
                            // logged; unlike the other failure paths, it leaves the stored user
                            // data in place.
                            LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
                            new Handler() {
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (msg.what == 1) {
                                        KsqdUtil.startActivity(FirstActivity.this, MainActivity.class, true);
                                    }
                                };
                            }.sendEmptyMessageDelayed(1, 2000);
                        }
                    }
                });
    }

}
