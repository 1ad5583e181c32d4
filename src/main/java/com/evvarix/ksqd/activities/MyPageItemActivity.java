/*
 * Serves two screens picked by the int extra "InfoTag": 1 shows the invite-friends share panel and
 * 2 shows a feedback form. onCreate builds the views, records whether the WeChat and QQ packages
 * are installed, then asks the server for share text that replaces the default share fields. Share
 * clicks either call a ShareSDK platform directly (WeChat, Moments, QZone) or hand the fields to
 * InviteFriendsShareActivity. ShareSDK results are turned into Messages for shareHandler, which
 * shows a toast. Feedback posts the trimmed text behind a loading dialog and closes the screen
 * when the server reports success.
 */
package com.evvarix.ksqd.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.beans.GoodBuyLimitRequst;
import com.evvarix.ksqd.beans.ShareInfoResponse;
import com.evvarix.ksqd.beans.SuggestBean;
import com.evvarix.ksqd.beans.SuggestModel;
import com.evvarix.ksqd.constants.ConstantsSys;
import com.evvarix.ksqd.constants.GetMychannel;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.evvarix.ksqd.view.ToastView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

/**
 * 邀请好友及建议反馈
 */
public class MyPageItemActivity extends BaseActivity implements OnClickListener{
    private Intent intent;
    private EditText setedit_feedback;
    private Button reg_dianbut;
    /**
     * Same object as this. The anonymous HTTP callbacks use it for toasts and for toastLogin.
     */
    private MyPageItemActivity activity;
    private LinearLayout invitefriends_layout,setpsnlayout;
    private AlertDialog loadingDialog;
    /**
     * Assigned only near the end of onCreate, after initView has attached the listeners. Click
     * handlers, share callbacks and shareHandler read it, so they rely on onCreate having
     * finished.
     */
    private Activity context;
    private View shareToWxMoment, shareToWX, shareToSina, shareToQZone;//分享到朋友圈，分享到微信好友，分享到微博，分享到QQ空间
    /**
     * Together with the three fields below, this holds the default share data. A successful
     * getShareInfo reply overwrites all four, so a share started before that reply arrives uses
     * these defaults.
     */
    private String picUrl = URLConstant.BASE_IMAGE_URL+"icon/logo_120.png";//分享的图片链接
    private String linkUrl = "http://m.youfufang.example/";//分享的URL
    private String title = "快速祛痘，还原皮肤原始能量！";//分享的标题
    private String content = "优肤坊更多优惠的套餐，皆收录在此，选择您所选，还原皮肤原始能量！";//分享的内容
    /**
     * Set once in onCreate. Installing or removing WeChat while this screen is open does not
     * change it.
     */
    private boolean weixinInstalled;//微信是否安装
    private boolean isQQInstalled;//QQ是否安装
    //反馈对象
    SuggestBean mSuggestBean = new SuggestBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypageitem);
        activity=this;
        initView();
        // The translucent status bar is applied only on API 19 and above, while the tint manager
        // is set up on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent. That is
            // how each flag here ends up false.
            getPackageManager().getApplicationInfo("com.tencent.mm", PackageManager.GET_SHARED_LIBRARY_FILES);
            weixinInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            weixinInstalled = false;
            e.printStackTrace();
        }
        try {
            getPackageManager().getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_SHARED_LIBRARY_FILES);
            isQQInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isQQInstalled = false;
            e.printStackTrace();
        }
        // Must be set before any click or network callback can run. Those callbacks only arrive
        // after onCreate returns, so assigning it here is early enough.
        context = this;
        //获取分享内容
        this.getShareInfo();
    }

    private void initView() {
        intent = getIntent();
        // With no extra the value is -1, so neither branch runs. Both layouts stay visible, the
        // title text is not set and the back button has no listener.
        int tagId = intent.getIntExtra("InfoTag", -1);
        invitefriends_layout= (LinearLayout) findViewById(R.id.invitefriends_layout);
        setpsnlayout= (LinearLayout) findViewById(R.id.setpsnlayout);
        // Invite mode hides the title's right button and the feedback layout. Feedback mode
        // instead turns that button into the submit button and hides the invite layout.
        if (tagId==1){//邀请好友
            TextView line_title_back = (TextView) findViewById(R.id.title_name);
            line_title_back.setText("邀请好友");
            LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
            backBtn.setOnClickListener(getOnBackClickListener());
            reg_dianbut = (Button) findViewById(R.id.title_btn2);
            reg_dianbut.setVisibility(View.GONE);
            setpsnlayout.setVisibility(View.GONE);

        }else if (tagId==2){//建议、投诉
            TextView line_title_back = (TextView) findViewById(R.id.title_name);
            line_title_back.setText("建议、投诉");
            LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
            backBtn.setOnClickListener(getOnBackClickListener());
            setedit_feedback= (EditText) findViewById(R.id.setedit_feedback);
            reg_dianbut = (Button) findViewById(R.id.title_btn2);
            reg_dianbut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the lower bound is checked here, on trimmed text. For example, "  abc
                    // " trims to 3 characters and shows the hint, while "hello" (5) is posted.
                    if (setedit_feedback.getText().toString().trim().length()<5){
                        KsqdUtil.toast(context,"请输入5-100个字的反馈意见,谢谢!");
                    }else{
                        PostSug();
                    }

                }
            });
            invitefriends_layout.setVisibility(View.GONE);
        }
        // The share views are wired in every mode, including when their enclosing invite layout is
        // hidden.
        shareToWxMoment = findViewById(R.id.rl_wx_moment);
        shareToWxMoment.setOnClickListener(this);
        shareToWX = findViewById(R.id.rl_img_wx);
        shareToWX.setOnClickListener(this);
        shareToSina = findViewById(R.id.rl_img_sina);
        shareToSina.setOnClickListener(this);
        shareToQZone = findViewById(R.id.rl_img_qqzone);
        shareToQZone.setOnClickListener(this);
    }

    /**
     * 请求网络上传建议
     */
    private void PostSug() {
        // The dialog is shown before the request starts. Each callback path (network failure,
        // rejected state, parse error, success) dismisses it, so the form is usable again unless
        // the screen finishes.
        showDialogTools();
        // The trimmed text is stored on the single mSuggestBean field, which is reused for every
        // submit.
        mSuggestBean.setText(setedit_feedback.getText().toString().trim());
        MyHttpUtils.sendPost(URLConstant.SUGGEST_URL, mSuggestBean,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        KsqdUtil.toast(activity,"请求失败,请检查网络!");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resp) {
                        LogUtil.i("获取数据", resp.result);
                        //发送成功,状态10000
                        SuggestModel mSuggestModel;
                        try {
                            mSuggestModel = new Gson().fromJson(resp.result, SuggestModel.class);
                            // Only a state equal to GetMychannel.SUCCEED counts as accepted. Any
                            // other state keeps the screen open so the user can resubmit.
                            if(mSuggestModel.getState()==GetMychannel.SUCCEED){
                                loadingDialog.dismiss();
                                KsqdUtil.toast(context, "谢谢您的反馈!");
                                MyPageItemActivity.this.finish();
                            }else {
                                Toast.makeText(activity, "提交失败,请重新提交", Toast.LENGTH_SHORT).show();
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            // A malformed reply is only logged. The user sees the dialog close
                            // without a message.
                            loadingDialog.dismiss();
                            LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
                        }
                    }
                });

    }



    /**
     * Both the invite and feedback titles use this listener, which just closes the screen.
     */
    protected OnClickListener getOnBackClickListener() {
        return new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };
    }
    /**
     * Reads the share fields at click time, so the values are the server's if getShareInfo has
     * already returned and the defaults otherwise. The share is sent as a web page with a title,
     * text, link and image.
     */
    private Platform.ShareParams getWechatShareParams() {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.shareType = Platform.SHARE_WEBPAGE;
        sp.title = this.title;
        sp.text = this.content;
        sp.url = this.linkUrl;
        sp.imageUrl = picUrl;
        return sp;
    }

    /**
     * Same construction as getWechatShareParams, but typed for the Moments platform.
     */
    private Platform.ShareParams getWechatMomentsShareParams() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.shareType = Platform.SHARE_WEBPAGE;
        sp.title = title;
        sp.text = content;
        sp.url = linkUrl;
        sp.imageUrl = picUrl;
        return sp;
    }

    @Override
    public void onClick(View v) {
        // getShareInfo can replace title with whatever the server sent, including null or "".
        // TextUtils.isEmpty treats both as empty, and then every share option is ignored.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        Platform plat;
        switch (v.getId()) {
            // Sequence: check the WeChat install flag, initialise ShareSDK, build the params, get
            // the platform and attach a new listener. If that throws, the platform lookup is
            // retried, and a null platform shows a "not supported" toast instead of sharing.
            case R.id.rl_wx_moment:
                if (!weixinInstalled) {
                    ToastView.makeTextToast(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                ShareSDK.initSDK(context);
                Platform.ShareParams sp = null;
                try {
                    sp = getWechatMomentsShareParams();
                    plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
                    plat.setPlatformActionListener(new MyPlatformActionListener()); // 设置分享事件回调
                } catch (Exception e) {
                    e.printStackTrace();
                    plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
                    if (plat == null) {
                        ToastView.makeTextToast(context, "暂不支持", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        plat.setPlatformActionListener(new MyPlatformActionListener()); // 设置分享事件回调
                    }
                }
                // 执行图文分享
                plat.share(sp);
                break;
            case R.id.rl_img_wx:
                if (!weixinInstalled) {
                    ToastView.makeTextToast(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                ShareSDK.initSDK(context);
                Platform.ShareParams wp = null;
                try {
                    wp = getWechatShareParams();
                    plat = ShareSDK.getPlatform(context, Wechat.NAME);
                    plat.setPlatformActionListener(new MyPlatformActionListener()); // 设置分享事件回调
                } catch (Exception e) {
                    e.printStackTrace();
                    plat = ShareSDK.getPlatform(context, Wechat.NAME);
                    if (plat == null) {
                        ToastView.makeTextToast(context, "暂不支持", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        plat.setPlatformActionListener(new MyPlatformActionListener()); // 设置分享事件回调
                    }
                }
                // 执行图文分享
                plat.share(wp);
                break;
            // No ShareSDK call is made here. The current share fields are passed as extras with
            // shareType 0 to InviteFriendsShareActivity, which does the sharing.
            case R.id.rl_img_sina:
                Intent intent = new Intent(context, InviteFriendsShareActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("linkUrl", linkUrl);
                intent.putExtra("picUrl", picUrl);
                intent.putExtra("shareType", 0);
                context.startActivity(intent);
                break;
            // Unlike the two WeChat cases, this branch checks no install flag and does not catch
            // exceptions. It sets the link as the title URL and shares through the QZone platform
            // with a new listener.
            case R.id.rl_img_qqzone:
                ShareSDK.initSDK(context);
                QZone.ShareParams qq = new QZone.ShareParams();
                qq.setTitle(title);
                qq.setTitleUrl(linkUrl);
                qq.setText(content);
                qq.setImageUrl(picUrl);
                Platform qqs = ShareSDK.getPlatform(this, QZone.NAME);
                qqs.setPlatformActionListener(new MyPlatformActionListener()); // 设置分享事件回调
                // 执行图文分享
                qqs.SSOSetting(false);
                qqs.share(qq);
                break;
        }
    }

    /**
     * 显示网络加载框
     */
    private void showDialogTools() {
        // A new dialog replaces the reference on each call. Its content view and layout are
        // set after show(), once the dialog window has been created.
        loadingDialog = new AlertDialog.Builder(this).create();
        loadingDialog.show();
        // AlertDialog can set this flag on its window, which keeps the input method away. Clearing
        // it allows keyboard input into the loading layout's window.
        loadingDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = loadingDialog.getWindow();
        window.setContentView(R.layout.item_newsinfobind);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * 获取分享内容
     */
    private void getShareInfo() {
        // Sent with a freshly built request object. The reply is handled asynchronously, so the
        // share fields may still hold the defaults when the user first clicks.
        GoodBuyLimitRequst requst = new GoodBuyLimitRequst();
        MyHttpUtils.sendPost(URLConstant.SHARE_INFO_GET, requst, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the defaults stay in place and the user is not told.
                error.printStackTrace();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                LogUtil.i("payOrderPre+获取数据", resp.result);
                try {
                    ShareInfoResponse response = new Gson().fromJson(resp.result, ShareInfoResponse.class);
                    // On success all four share fields are replaced together. The image path from
                    // the server is prefixed with BASE_IMAGE_URL, e.g. a thumb "a.png" becomes
                    // BASE_IMAGE_URL + "a.png".
                    if (response.isSuccess()) {
                        picUrl = URLConstant.BASE_IMAGE_URL + response.getData().getThumb_2();
                        linkUrl = response.getData().getLink();
                        title = response.getData().getTitle();
                        content = response.getData().getIntr();
                    } else {
                        // A "needs login" state is passed to activity.toastLogin. Any other
                        // failure state is only logged.
                        if (response.getState() == ConstantsSys.goToLoginRes) {//需要登录
                            activity.toastLogin();
                        } else {//返回数据有误
                            LogUtil.e("数据解析失败", "返回数据有误");
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
                }
            }
        });

    }
    /**
     * ShareSDK第三方分享监听
     */
    class MyPlatformActionListener implements PlatformActionListener {
        /**
         * Each callback forwards its result to shareHandler as a Message. arg1 holds the result
         * code (1 complete, 2 cancel, 0 error), arg2 the action and obj the platform. Only arg1 is
         * read by the handler.
         */
        @Override
        public void onCancel(Platform plat, int action) {
            Message msg = shareHandler.obtainMessage();
            msg.arg1 = 2;
            msg.arg2 = action;
            msg.obj = plat;
            shareHandler.sendMessage(msg);
        }

        @Override
        @SuppressWarnings("static-access")
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> res) {
            Message msg = shareHandler.obtainMessage();
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = plat;
            shareHandler.sendMessage(msg);
        }

        @Override
        public void onError(Platform plat, int action, Throwable t) {
            // Before reporting the failure, this re-initialises ShareSDK and removes the
            // platform's stored account. Exceptions from that cleanup are swallowed so the failure
            // message is always posted.
            t.printStackTrace();
            try {
                ShareSDK.initSDK(context);
                plat.removeAccount();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = shareHandler.obtainMessage();
            msg.arg1 = 0;
            msg.arg2 = action;
            msg.obj = plat;
            shareHandler.sendMessage(msg);
        }
    }

    /**
     * 处理分享后提示信息
     */
    private Handler shareHandler = new Handler() {
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            // Created by a field initializer with the no-argument Handler constructor, so it is
            // bound to the thread that builds the activity. The toasts therefore appear on that
            // thread whatever thread the ShareSDK callback ran on. Unknown arg1 values are
            // ignored.
            switch (msg.arg1) {
                case 1: // 成功
                    ToastView.makeTextToast(context, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    ToastView.makeTextToast(context, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    ToastView.makeTextToast(context, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
