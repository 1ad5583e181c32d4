/*
 * Shows one package's detail page and lets a logged-in user go on to order it. The sn, price and
 * title come from the launching intent's "data" bundle. initData posts the sn, plus the openid
 * when logged in, to the goods-item endpoint and fills the description, price label, guarantee
 * icons, image pager and three tab fragments from the reply. It also sends a buy-limit check whose
 * reply sets canBuy. The buy button needs both canBuy and a loaded goodDetail. Each fragment
 * reports scrolling through one shared StickyScrollCallBack that moves the sticky tab bar.
 */
package com.evvarix.ksqd.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvarix.ksqd.MyApplication;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.adapters.ImgAdapter;
import com.evvarix.ksqd.adapters.ViewPagerFragmentAdapter;
import com.evvarix.ksqd.beans.BaseResponse;
import com.evvarix.ksqd.beans.GoodBuyLimitRequst;
import com.evvarix.ksqd.beans.GoodsBean;
import com.evvarix.ksqd.beans.GoodsOneBean;
import com.evvarix.ksqd.beans.GoodsOneModel;
import com.evvarix.ksqd.constants.ConstantsSys;
import com.evvarix.ksqd.constants.GetMychannel;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.fragments.ServiceEvaluationFragment;
import com.evvarix.ksqd.fragments.ServiceIntroductionFragment;
import com.evvarix.ksqd.fragments.ServiceIntroductionFragments;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.utils.NetworkTool;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.evvarix.ksqd.view.MyDot;
import com.evvarix.ksqd.view.NoScrollViewPager;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.evvarix.ksqd.view.autoviewpager.AutoScrollViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ExperiencePackageActivity extends BaseActivity {
	private ImageView eight_hours_image;
	private ImageView top_expert_image;
	private ImageView platform_guarantee_image;
	private TextView eight_hours_text;
	private TextView top_expert_text;
	private TextView platform_guarantee_text;
	private NoScrollViewPager mViewpager;
	private ImageView home_try_agin;
	private TextView current_data;
	private Button btn;
	private TextView serviceIntroduction;
	private TextView aboutUs;
	private TextView serviceEvaluation;
	private TextView tempTextView;
	// 体验包描述
	private TextView experience_tv;
	// 服务简介
	private ServiceIntroductionFragment mIntroductionFragment;
	// 关于我们
	private ServiceIntroductionFragments mIntroductionFragments;
	// 服务评价
	private ServiceEvaluationFragment mEvaluationFragment;
	private LinearLayout back;
	// 体验包图片适配器
	private ImgAdapter mImgAdapter;
	// 体验包图片实例
	private AutoScrollViewPager imgViewPager;
	private ProgressBar proBar;
	private TextView titleName;
	private String aboutstr;
	private String intrstr;
	private TextView original_price;
	private TextView currentPrice;
	private TextView buyNow;
	private LinearLayout stickyView;
	private LinearLayout prefixLayout;
	GoodsBean goodsbean = new GoodsBean();
	// 图片加载器
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsnoImage;
	private MyDot myDot;
	private String[] images;
	private Dialog dialog;
	/**
	 * Starts false and only turns true when the buy-limit reply reports success, so a failed,
	 * refused or unparsable check leaves the buy button doing nothing.
	 */
	private boolean canBuy;
	private RelativeLayout loadingView;
	/**
	 * Same object as this, kept so the anonymous listeners and HTTP callbacks can pass the
	 * activity to toasts and helpers.
	 */
	private ExperiencePackageActivity activity;

	/**套餐sn号，由跳转界面传值*/
	private String combosn;
	/**套餐价格，由跳转界面传值*/
	private float comboprice;
	private String goodtitle;
	/**
	 * Static, so the last instance to run initView sets them for all. STICKY_HEIGHT2 is the whole
	 * sticky bar's measured height and STICKY_HEIGHT1 its first child's, the cap used in
	 * stickyHeight.
	 */
	public static int STICKY_HEIGHT1, STICKY_HEIGHT2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 这里写的是获取布局文件。
		setContentView(R.layout.activity_experience_package);
		// 加入创建好的Activity页面
		MyApplication.getInstance().addpageinfoActivity(this);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 打开 SystemBarTintManager 状态栏着色
		tintManager.setStatusBarTintEnabled(true);
		// 设置 SystemBarTintManager 的颜色
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);
		// The bundle is optional; without it the defaults are a null sn, price 0 and an empty
		// title.
		Bundle data = this.getIntent().getBundleExtra("data");
		combosn = data!=null?data.getString("combosn"):null;
		comboprice = data!=null?data.getFloat("comboprice", 0):0;
		goodtitle = data!=null?data.getString("goodtitle", ""):"";
		activity = this;
		RelativeLayout topImage_Lay = (RelativeLayout) findViewById(R.id.topImage_Lay);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topImage_Lay
				.getLayoutParams();
		// The height keeps the 320:193 ratio to the width. For example, a width of 1080 gives 651.
		lp.height = (int) (getWindowManager().getDefaultDisplay().getWidth() / 320f * 193);
		// Must run before the network check below, whose else branch uses loadingView,
		// home_try_agin and proBar found here, and after goodtitle is read, since it sets the
		// title text.
		initTopView();
		// 初始化组件
		initView();
		// With no network the request is skipped and the loading view stays up showing the retry
		// icon instead of the spinner.
		if (NetworkTool.checkNetState(activity)) {
			initData();
		} else {
			KsqdUtil.toast(activity, "请检查网络!");
			loadingView.setVisibility(View.VISIBLE);
			home_try_agin.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

	}
	/**
	 * Finds the title bar and loading views. A tap anywhere on the loading view works as a retry.
	 */
	private  void initTopView() {
		titleName = (TextView) findViewById(R.id.title_name);
		back = (LinearLayout) findViewById(R.id.title_btn1_lay);
		loadingView = (RelativeLayout) findViewById(R.id.loadingView);
		home_try_agin = (ImageView) findViewById(R.id.home_try_agin);
		proBar = (ProgressBar) findViewById(R.id.loading);
		btn = (Button) findViewById(R.id.title_btn2);
		btn.setVisibility(View.GONE);
		titleName.setText(goodtitle);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The retry swaps the icon for the spinner, then checks the network again; if it is still
		// down, the icon comes back and initData is not called.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				home_try_agin.setVisibility(View.GONE);
				proBar.setVisibility(View.VISIBLE);
				if (NetworkTool.checkNetState(activity)) {
					initData();
				} else {
					KsqdUtil.toast(activity, "请检查网络!");
					loadingView.setVisibility(View.VISIBLE);
					home_try_agin.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.GONE);
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * 初始化组件
	 */
	private void initView() {
		// The three tab labels get indices 0, 1 and 2, which must match the order the fragments
		// are added in initFragment. Tab 0 starts selected with the underline drawable.
		serviceIntroduction = (TextView) findViewById(R.id.service_introduction);
		aboutUs = (TextView) findViewById(R.id.about_us);
		serviceEvaluation = (TextView) findViewById(R.id.service_evaluation);
		// 给服务简介设置监听器
		serviceIntroduction.setOnClickListener(new myOnClickListener(0));
		aboutUs.setOnClickListener(new myOnClickListener(1));
		serviceEvaluation.setOnClickListener(new myOnClickListener(2));
		serviceIntroduction.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
				R.drawable.bluexian);
		aboutUs.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		serviceEvaluation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		serviceIntroduction.setSelected(true);
		aboutUs.setSelected(false);
		serviceEvaluation.setSelected(false);
		// Tracks the selected label so the click handler can clear its underline and selected
		// state before marking the new one.
		tempTextView = serviceIntroduction;
		// 体验包描述
		experience_tv = (TextView) findViewById(R.id.experience_tv);

		original_price = (TextView) findViewById(R.id.original_price);
		original_price.setVisibility(View.GONE);
		currentPrice = (TextView) findViewById(R.id.current_price);
		buyNow = (TextView) findViewById(R.id.buy_now);

		// Not logged in opens LoginActivity. If logged in, nothing happens until the detail reply
		// has set goodDetail and the buy-limit reply has set canBuy.
		buyNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					if (goodDetail != null) {
						if (canBuy) {
							// 打开订单编辑界面
							Intent intent = new Intent();
							intent.setClass(ExperiencePackageActivity.this,
									OrderEditActivity.class);
							// The order page gets the sn and price from the intent, the time limit
							// and thumbnail from the loaded detail, and the title.
							intent.putExtra("sn", combosn);
							intent.putExtra("price", comboprice);
							intent.putExtra("time_limit",
									goodDetail.getTime_limit());
							intent.putExtra("goodThumb", URLConstant.BASE_IMAGE_URL
									+ goodDetail.getThumb());
							System.out.println(URLConstant.BASE_URL
									+ goodDetail.getThumb());
							intent.putExtra("goodName", goodtitle);
							startActivity(intent);
						}
					}
				} else {
					KsqdUtil.startActivity(activity, LoginActivity.class, false);
				}
			}
		});
		platform_guarantee_image = (ImageView) findViewById(R.id.platform_guarantee_image);
		top_expert_image = (ImageView) findViewById(R.id.top_expert_image);
		eight_hours_image = (ImageView) findViewById(R.id.eight_hours_image);
		platform_guarantee_text = (TextView) findViewById(R.id.platform_guarantee_text);
		top_expert_text = (TextView) findViewById(R.id.top_expert_text);
		eight_hours_text = (TextView) findViewById(R.id.eight_hours_text);
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.qd_bg640)
				.showImageForEmptyUri(R.drawable.qd_bg640)
				.showImageOnFail(R.drawable.qd_bg640).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		optionsnoImage = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.qd_bg640)
				.showImageOnFail(R.drawable.qd_bg640).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mViewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
		stickyView = (LinearLayout) findViewById(R.id.sticky_view);
		prefixLayout = (LinearLayout) findViewById(R.id.prefix_layout);
		// A spec of 0 is an UNSPECIFIED measure, so this yields the bar's natural heights before
		// any layout pass has run.
		stickyView.measure(0, 0);
		STICKY_HEIGHT2 = stickyView.getMeasuredHeight();
		STICKY_HEIGHT1 = stickyView.getChildAt(0).getMeasuredHeight();
		// Created here, before initFragment gives it to the fragments. initFragment only runs
		// after the detail reply arrives, so the fragments never get a null listener.
		scrollListener = new StickyScrollCallBack() {
			@Override
			public void onScrollChanged(int scrollY) {
				processStickyTranslateY(scrollY);
			}
			@Override
			public int getCurrentViewpagerItem() {
				return mViewpager.getCurrentItem();
			}
		};
	}
	/**
	 * 打开体验包的viewpager
	 * @param pics 以逗号分隔的图片地址
	 */
	private void initImgViewPager(String pics) {
		// Splits on commas. A value without commas gives one image. A null pic throws inside
		// onSuccess and is caught there. A string of only commas splits to an empty array, and 100
		// % 0 below then throws ArithmeticException, also caught in onSuccess.
		images = pics.split("\\,");
		imgViewPager = (AutoScrollViewPager) findViewById(R.id.image_viewpager);
		// Auto-scroll is started before the interval is set to 3000 ms.
		imgViewPager.startAutoScroll();
		imgViewPager.setInterval(3000);
		myDot = (MyDot) findViewById(R.id.dot);
		mImgAdapter = new ImgAdapter(ExperiencePackageActivity.this,
				imageLoader, options, images);
		imgViewPager.setAdapter(mImgAdapter);
		// The pager starts at page 100, and onPageSelected maps each page to a dot by modulo. With
		// 3 images, page 101 selects dot 2, and the first page 100 shows dot 1.
		imgViewPager.setCurrentItem(100);
		myDot.setDotNumber(images.length);
		myDot.setCheckedDot(100 % images.length);
		imgViewPager.setOnPageChangeListener(imageOnPageChangeListener);
		// Asks the parent not to intercept touches so swipes stay in the image pager. Returning
		// false still lets the pager handle the event itself.
		imgViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}
	public ViewPager.OnPageChangeListener imageOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// The modulo keeps the dot index inside the image count, however far the pager has
			// scrolled from its start page.
			myDot.setCheckedDot(position % images.length);
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	/**
	 * 初始化viewpager
	 */
	private void initFragment() {
		// Fragments are added as 0 introduction, 1 about us, 2 evaluation, matching the tab
		// indices. intrstr and aboutstr must already be set, which initgoodsone does before
		// calling this.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		mIntroductionFragment = new ServiceIntroductionFragment();
		mIntroductionFragment.setHttpsr(intrstr);
		
		mIntroductionFragment.setScrollCallBack(scrollListener);
		
		fragments.add(mIntroductionFragment);

		mIntroductionFragments = new ServiceIntroductionFragments();
		mIntroductionFragments.setHttpsr(aboutstr);
		mIntroductionFragments.setScrollCallBack(scrollListener);
		fragments.add(mIntroductionFragments);

		mEvaluationFragment = new ServiceEvaluationFragment(combosn);
		mEvaluationFragment.setScrollCallBack(scrollListener);
		fragments.add(mEvaluationFragment);

		ViewPagerFragmentAdapter mPagerAdapter = new ViewPagerFragmentAdapter(
				getSupportFragmentManager(), fragments);

		// A limit of 3 is at least two, so all three pages stay alive. stickyHeight can then call
		// invalidScroll and setStickyH on any of them.
		mViewpager.setOffscreenPageLimit(3);
		mViewpager.setAdapter(mPagerAdapter);
		// The loading view only goes away once the fragments are attached, which is the last step
		// of a successful load.
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 请求拼接的http
	 */
	private void initData() {
		// goodsbean is a field reused across retries. Once an openid has been set, it stays on
		// later requests even if the user is no longer logged in.
		goodsbean.setSn(combosn);
		// 判断用户是否登录
		if (isLogin()) {
			// 导入用户的openid
			goodsbean.setOpenid(SharedPreTools.readShare("userinfo", "openid"));
		}
		// 访问网络导入数据
		MyHttpUtils.sendPost(URLConstant.GOODSITEM_URL, goodsbean,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingView.setVisibility(View.VISIBLE);
						home_try_agin.setVisibility(View.VISIBLE);
						proBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("获取数据", responseInfo.result);
						try {
							// 解析data
							GoodsOneBean mGoodsOneBean = new Gson().fromJson(
									responseInfo.result, GoodsOneBean.class);
							// Only this state fills the page. Any other state just shows a toast
							// and leaves the loading view as it was.
							if (mGoodsOneBean.getState() == GetMychannel.SUCCEED) {
								GoodsOneModel data = mGoodsOneBean.getData();
								// initgoodsone runs inside this try, so any exception while
								// filling the views shows the retry icon.
								initgoodsone(data);
							} else {
								LogUtil.e("数据解析失败", "返回数据有误");
								Toast.makeText(activity, "请求数据失败", Toast.LENGTH_LONG)
										.show();
							}
						} catch (Exception e) {
							LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
							loadingView.setVisibility(View.VISIBLE);
							home_try_agin.setVisibility(View.VISIBLE);
							proBar.setVisibility(View.GONE);
						}
					}
				});
		// Sent right away without waiting for the detail reply, so the two replies can arrive in
		// either order. That is why the buy button checks both goodDetail and canBuy.
		payOrderPre();
	}
	/**
	 * Null until initgoodsone stores a parsed detail; the buy button ignores clicks while it is
	 * null.
	 */
	private GoodsOneModel goodDetail;
	/**
	 * 初始化视图
	 */
	private void initgoodsone(GoodsOneModel data) {
		// Stored first, so the buy button can read the time limit and thumbnail later.
		goodDetail = data;
		// 体验包描述的文字
		experience_tv.setText(data.getDescription());
		// 体验包的图片
		initImgViewPager(data.getPic());
		aboutstr = data.getAbout_us();
		intrstr = data.getIntr();
		// The price label shows the reply's time_limit. The comboprice from the intent is only
		// passed on to the order page.
		currentPrice.setText(data.getTime_limit());
		// The label text is followed by the count in brackets; a comment_num of 12 appends "(12)".
		serviceEvaluation.setText(getResources().getText(
				R.string.service_evaluation)
				+ "(" + data.getComment_num() + ")");
		// security_id needs at least three entries, used in this fixed order. With fewer, the
		// exception is caught in onSuccess, initFragment is never reached and the loading view
		// shows the retry icon.
		platform_guarantee_text.setText(data.getSecurity_id().get(0).getSecurity());
		top_expert_text.setText(data.getSecurity_id().get(1).getSecurity());
		eight_hours_text.setText(data.getSecurity_id().get(2).getSecurity());
		mImageLoader.displayImage(
				URLConstant.BASE_IMAGE_URL
						+ data.getSecurity_id().get(0).getIcon(),
				platform_guarantee_image, optionsnoImage);
		mImageLoader.displayImage(
				URLConstant.BASE_IMAGE_URL
						+ data.getSecurity_id().get(1).getIcon(),
				top_expert_image, optionsnoImage);
		mImageLoader.displayImage(
				URLConstant.BASE_IMAGE_URL
						+ data.getSecurity_id().get(2).getIcon(),
				eight_hours_image, optionsnoImage);
		initFragment();
	}
	/**
	 * 更新评价数量
	 * */
	public void setCommentNum(int num) {
		serviceEvaluation.setText(getResources().getText(
				R.string.service_evaluation)
				+ "(" + num + ")");
	}
	/**
	 * 实现viewpager 三界面滚动logo同动的问题
	 * 
	 * */
	private void stickyHeight(int tempindex) {
		// First stops any scrolling in progress in all three fragments. Then it copies the sticky
		// height of the page being left (downSelect) into the target page, capped at
		// STICKY_HEIGHT1. For example, leaving page 0 at height 80 with STICKY_HEIGHT1 60 for page
		// 2 sets the evaluation fragment to 60. Tapping the current tab sets nothing.
		mEvaluationFragment.invalidScroll();
		mIntroductionFragment.invalidScroll();
		mIntroductionFragments.invalidScroll();
		if (downSelect == 0) {
			int tempH1 = mIntroductionFragment.getStickyHeight();
			if (tempH1 >= STICKY_HEIGHT1) {
				tempH1 = STICKY_HEIGHT1;
			}
			if (tempindex == 1) {
				mIntroductionFragments.setStickyH(tempH1);
			} else if (tempindex == 2) {
				mEvaluationFragment.setStickyH(tempH1);
			}
		} else if (downSelect == 1) {
			int tempH2 = mIntroductionFragments.getStickyHeight();
			if (tempH2 >= STICKY_HEIGHT1) {
				tempH2 = STICKY_HEIGHT1;
			}
			if (tempindex == 0) {
				mIntroductionFragment.setStickyH(tempH2);
			} else if (tempindex == 2) {
				mEvaluationFragment.setStickyH(tempH2);
			}
		} else if (downSelect == 2) {
			int tempH3 = mEvaluationFragment.getStickyHeight();
			if (tempH3 >= STICKY_HEIGHT1) {
				tempH3 = STICKY_HEIGHT1;
			}
			if (tempindex == 0) {
				mIntroductionFragment.setStickyH(tempH3);
			} else if (tempindex == 1) {
				mIntroductionFragments.setStickyH(tempH3);
			}
		}
	}
	/**
	 * Each instance remembers the tab index it switches to.
	 */
	public class myOnClickListener implements View.OnClickListener {
		private int index = 0;
		public myOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			tempTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tempTextView.setSelected(false);
			tempTextView = (TextView) v;
			tempTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.bluexian);
			tempTextView.setSelected(true);
			// Read before setCurrentItem, so downSelect is the page being left, which stickyHeight
			// needs to copy its sticky height.
			downSelect = mViewpager.getCurrentItem();
			stickyHeight(index);
			mViewpager.setCurrentItem(index);
		}
	}
	/**
	 * Index of the page shown when a tab was last tapped; it starts at 0, the introduction page.
	 */
	private int downSelect = 0;
	private StickyScrollCallBack scrollListener;

	/**
	 * Last translation applied, so repeated scroll reports with the same value do no work.
	 */
	private int lastProcessStickyTranslateY = 0;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The lint suppression covers setTranslationY, which needs API level 11.
	 */
	@SuppressLint("NewApi")
	private void processStickyTranslateY(int translateY) {
		// Integer.MIN_VALUE is skipped as a no-value report, as is any value equal to the last one
		// applied.
		if (translateY == Integer.MIN_VALUE
				|| translateY == lastProcessStickyTranslateY) {
			return;
		}
		lastProcessStickyTranslateY = translateY;
		stickyView.setTranslationY(translateY);
	}

	/**
	 * Fragments report their scroll offset through onScrollChanged, which moves the sticky bar.
	 * getCurrentViewpagerItem tells them which page is visible.
	 */
	public interface StickyScrollCallBack {
		void onScrollChanged(int translateY);

		int getCurrentViewpagerItem();
	}

	public interface ViewPagerStateListener {
		void onPageScrollStateChanged(int index);
	}
	
	/**套餐预购买检查*/
	private void payOrderPre() {
		// Built from stored device and user values whether or not the user is logged in. The
		// stored long time is turned into a string by concatenating it with "".
		GoodBuyLimitRequst requst = new GoodBuyLimitRequst();
		requst.setUuid(SharedPreTools.readShare("deviceId", "uuId"));
		requst.setOpenid(SharedPreTools.readShare("userinfo", "openid"));
		requst.setToken(SharedPreTools.readShare("userinfo", "tokencode"));
		requst.setTime_stamp(SharedPreTools.readlongShare("userinfo", "time")
				+ "");
		requst.setSn(combosn);
		MyHttpUtils.sendPost(URLConstant.PRODUCT_BUY_LIMIT, requst,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a toast; canBuy keeps its current value.
						error.printStackTrace();
						KsqdUtil.toast(activity, "请求失败,请检查网络!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("payOrderPre+获取数据", responseInfo.result);
						try {
							BaseResponse response = new Gson().fromJson(
									responseInfo.result, BaseResponse.class);
							// Success allows buying. State 50014 greys out the button and labels
							// it as already bought. The login-required state defers to toastLogin.
							// Any other state shows the server's errmsg.
							if (response.isSuccess()) {
								canBuy = true;
							} else {
								// 50014: 已购买该套餐
								if (response.getState() == 50014) {
									canBuy = false;
									buyNow.setText("已购买");
									buyNow.setBackgroundColor(Color.LTGRAY);
								}  else if (response.getState() == ConstantsSys.goToLoginRes) {
									// 需要重新登录
									activity.toastLogin();
								} else {
									LogUtil.e("数据解析失败", "返回数据有误");
									Toast.makeText(activity,
											response.getErrmsg(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							// A reply that fails to parse leaves canBuy unchanged and only shows a
							// toast.
							LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
							KsqdUtil.toast(activity, "请求数据失败");
						}

					}
				});
	}
}
