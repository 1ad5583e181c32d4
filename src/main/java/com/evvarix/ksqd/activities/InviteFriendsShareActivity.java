/*
 * Lets the user edit a prefilled message and share it, with a link and a picture, to one of three
 * targets chosen by the shareType extra: Sina Weibo through a OnekeyShare dialog, or WeChat
 * friends and WeChat Moments through ShareSDK platforms. onCreate reads the intent extras into
 * fields, initView fills the edit box, preview image and title, and the right title button reads
 * the edited text and starts the share that matches shareType. Share results are posted as
 * Messages on shareHandler, where arg1 (0 failure, 1 success, 2 cancel) picks the toast in
 * handleMessage and, for success or cancel, closes the screen.
 */
package com.evvarix.ksqd.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvarix.ksqd.R;
import com.evvarix.ksqd.view.ToastView;

import java.util.HashMap;

public class InviteFriendsShareActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback, TextWatcher {
	/**
	 * Built in onCreate with this activity as its Callback, so results posted from the share
	 * listeners are handled in handleMessage on the thread that created it, the main thread.
	 */
	private Handler shareHandler;
	private EditText shareText;
	private ImageView shareImg;
	private String shareContent;
	private String shareTitle;
	//文章的详情url
	private String shareUrl;
	//分享类型
	private int shareType;
	private String picUrl;
	/**
	 * Only used as the local image path for the Sina share.
	 */
	private String programPath;
	private final int MAXLENGTH = 120;// 文字最大长度
	// 标题栏
	private Button navLeftButton;
	private TextView navTextView;

	private Button navrightButton;

	private String programDetailUrl = "https://www.baidu.com/";

	private String tempToShare;
	private long  activityId;
	private boolean isNeedAddChance;

	/**
	 * Set once in initView; when false, the two WeChat branches of onClick do nothing and show no
	 * message.
	 */
	private boolean weixinInstalled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		Intent intent = getIntent();
		shareTitle = intent.getStringExtra("title");
		// Plain string concatenation, so a missing extra becomes the text null; with title A and
		// content B the box starts with "A B".
		shareContent = shareTitle + " " + intent.getStringExtra("content");

        shareUrl = intent.getStringExtra("linkUrl");
		picUrl = intent.getStringExtra("picUrl");
		shareType = intent.getIntExtra("shareType", 100);
		activityId = intent.getLongExtra("activityId",0);
		//是否需要增加机会
		isNeedAddChance = getIntent().getBooleanExtra("isNeedAddChance", false);

		shareHandler = new Handler(this);
		initView();
		initListener();
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		navLeftButton = (Button) findViewById(R.id.navigation_left_button);

		navrightButton = (Button) findViewById(R.id.navigation_right_button);

		shareText = (EditText) findViewById(R.id.sharetext_edittext);
		shareImg = (ImageView) findViewById(R.id.shareimg_toshare);
		navTextView = (TextView) findViewById(R.id.navigation_title_textView);

		// 检查是否安装了微信
		try {
			PackageManager packageManager = getPackageManager();
			// getApplicationInfo throws NameNotFoundException when the package is absent, and that
			// exception is the only way the check reports false.
			packageManager.getApplicationInfo("com.tencent.mm", PackageManager.GET_SHARED_LIBRARY_FILES);
			weixinInstalled = true;
		}catch (PackageManager.NameNotFoundException e) {
			weixinInstalled = false;
			e.printStackTrace();
		}

		/*
		 * 指定标语信息和本地的图片
		 */
		shareText.setText(shareContent);

		// 将光标移至文字末尾
		shareText.setSelection(shareContent.length());

		imageLoader.displayImage(picUrl, shareImg);
		// programPath is set only when the disc cache holds a file for picUrl; otherwise it keeps
		// its null default.
		if(picUrl != null && imageLoader.getDiscCache().get(picUrl) != null){
			programPath = imageLoader.getDiscCache().get(picUrl).getAbsolutePath();
		}

		// Sets the title for the chosen target; any other shareType keeps the layout's own title.
		switch (shareType) {
			case TO_SINA:
				navTextView.setText("分享到新浪微博");
				break;
			case TO_WEIXIN:
				navTextView.setText("分享到微信好友");
				break;
			case TO_WEIXIN_CHAT:
				navTextView.setText("分享到微信朋友圈");
				break;

		}

	}
	/*
	 * 初始化监听
	 */
	private void initListener() {
		navLeftButton.setOnClickListener(this);
		navrightButton.setOnClickListener(this);
		shareText.addTextChangedListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.navigation_left_button:
			hideKeyboard();
			finish();
			break;
		case R.id.navigation_right_button:
			// 分享编辑框里的文字
			tempToShare = shareText.getText().toString();
			// The edited text is kept in tempToShare because the activity-level onComplete reuses
			// it to reopen the Sina share.
			switch (shareType) {
				case TO_SINA:
					// The posted text is built inside shareOnSina from the edit box and shareUrl.
					shareOnSina(tempToShare);
					break;
				case TO_WEIXIN:
					if(weixinInstalled){
						try {
							// The SDK is initialised before the platform is fetched; any Throwable
							// from init or share is only printed, so a failure here shows no
							// toast.
							ShareSDK.initSDK(this);
							Platform.ShareParams sp = getWechatShareParams(tempToShare);
							Platform plat = ShareSDK.getPlatform(this, Wechat.NAME);
							plat.setPlatformActionListener(this);
							hideKeyboard();
							// 执行分享
							plat.share(sp);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					break;
				case TO_WEIXIN_CHAT:
					if(weixinInstalled){
						try {
							ShareSDK.initSDK(this);
							Platform.ShareParams sp = getWechatMomentsShareParams(tempToShare);
							Platform plat = ShareSDK.getPlatform(this, WechatMoments.NAME);
							plat.setPlatformActionListener(this);
							hideKeyboard();
							// 执行分享
							plat.share(sp);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					break;

			}
			break;
		default:
			break;
		}
	}

	/**
	 * private final int fields with constant initialisers are compile-time constants, which is
	 * what lets them serve as the case labels above.
	 */
	private final int TO_SINA = 0;
	private final int TO_WEIXIN = 1;
	private final int TO_WEIXIN_CHAT = 2;

	/**
	 * 新浪微博分享
	 *
	 */
	private void shareOnSina(String shareText) {
		// Builds a silent OnekeyShare bound to SinaWeibo, so the post goes straight to that
		// platform; its callback posts messages with what 0 rather than the activity's what 2,
		// though handleMessage reads only arg1.
		try {
			// The posted text joins the edited text, shareUrl and a fixed suffix, with no
			// separator between the first two.
			OnekeyShare oks = new OnekeyShare();
			// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间
			// 使用
			oks.setTitle("点点吉林分享");
			// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
			oks.setTitleUrl(programDetailUrl);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(shareText+shareUrl+" (分享来自@点点吉林客户端)");

			// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
			oks.setImagePath(programPath);
			oks.setSilent(true);
			oks.setPlatform(SinaWeibo.NAME);

			oks.setCallback(new PlatformActionListener() {
				@Override
				public void onError(Platform plat, int action, Throwable throwable) {
					// The account is removed after both error and success, so no authorization is
					// kept between shares.
					try {
						plat.removeAccount();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = shareHandler.obtainMessage();
					msg.what = 0;
					msg.arg1 = 0;
					msg.arg2 = action;
					msg.obj = plat;
					shareHandler.sendMessage(msg);

					throwable.printStackTrace();
				}

				@Override
				public void onComplete(Platform plat, int action, HashMap<String, Object> result) {
					try {
						plat.removeAccount();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Also tells the SDK to drop cookies on the next authorization.
					ShareSDK.removeCookieOnAuthorize(true);
					Message msg = shareHandler.obtainMessage();
					msg.what = 0;
					msg.arg1 = 1;
					msg.arg2 = action;
					msg.obj = plat;
					shareHandler.sendMessage(msg);
				}

				@Override
				public void onCancel(Platform plat, int action) {
					Message msg = shareHandler.obtainMessage();
					msg.what = 0;
					msg.arg1 = 2;
					msg.arg2 = action;
					msg.obj = plat;
					shareHandler.sendMessage(msg);

				}
			});
			// 启动分享GUI
			oks.show(this);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * Moments carries the edited text as the title, while getWechatShareParams below puts it in
	 * text; both share shareUrl as a web page with picUrl as the image.
	 */
	private Platform.ShareParams getWechatMomentsShareParams(String shareTxt) {
		WechatMoments.ShareParams sp;
		sp = new WechatMoments.ShareParams();
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.title = shareTxt;
		sp.url = shareUrl;
		sp.imageUrl = picUrl;
		return sp;
	}

	private Platform.ShareParams getWechatShareParams(String shareTxt) {
		Wechat.ShareParams sp;
		sp = new Wechat.ShareParams();
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.text = shareTxt;
		sp.url = shareUrl;
		sp.imageUrl = picUrl;
		return sp;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Activity-level listener used by the WeChat platforms; arg1 2 makes handleMessage show the
	 * cancel toast and close.
	 */
	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = shareHandler.obtainMessage();
		msg.what = 2;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		shareHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> result) {
		ShareSDK.initSDK(this);
		// A completed SinaWeibo action posts no message here; it opens the Sina share again with
		// tempToShare and then removes the account, so the Sina result is reported only by the
		// OnekeyShare callback.
		if(SinaWeibo.NAME.equals(plat.getName())) {
			shareOnSina(tempToShare);

			try {
				plat.removeAccount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Message msg = shareHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			shareHandler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable throwable) {
		try {
			// initSDK runs again before removeAccount; any exception is printed and the failure
			// message is still posted.
			ShareSDK.initSDK(this);
			plat.removeAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = shareHandler.obtainMessage();
		msg.what = 2;
		msg.arg1 = 0;
		msg.arg2 = action;
		msg.obj = plat;
		shareHandler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only arg1 is read, so what 0 and what 2 messages are handled alike; failure leaves the
		// screen open, while success and cancel finish it before the toast.
		switch (msg.arg1) {
			case 0:
				// 分享失败
				ToastView.makeTextToast(InviteFriendsShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// 分享成功
				finish();
				ToastView.makeTextToast(InviteFriendsShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

				break;
			case 2:
				// 分享取消
				finish();
				ToastView.makeTextToast(InviteFriendsShareActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit re-enables the share button; nothing in this class disables it.
		navrightButton.setEnabled(true);
	}
}
