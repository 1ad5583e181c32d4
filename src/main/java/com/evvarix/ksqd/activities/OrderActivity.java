/*
 * Shows the signed-in user's order list, fetched page by page from the orders endpoint and parsed
 * with Gson. onResume either shows the login prompt or loads the first page through initData;
 * pull-to-refresh reloads it the same way, and pull-up calls loadMoreData for page curPages + 1.
 * Both network callbacks fill the shared orderList buffer, hand it to the adapter, then post a
 * message to mHandler, which updates the list and its header and footer states. If the server
 * reports the account has signed in elsewhere, a reusable dialog offers to log in again or sign
 * out.
 */
package com.evvarix.ksqd.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.adapters.OrderListAdapter;
import com.evvarix.ksqd.beans.OrderItem;
import com.evvarix.ksqd.beans.OrderListRequst;
import com.evvarix.ksqd.beans.OrderListResponse;
import com.evvarix.ksqd.constants.ConstantsSys;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.order.xlistview.IXListViewLoadMore;
import com.evvarix.ksqd.order.xlistview.IXListViewRefreshListener;
import com.evvarix.ksqd.order.xlistview.XListView;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.utils.NetworkTool;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.evvarix.ksqd.view.ConfirmDialog;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.evvarix.ksqd.view.xlistview.IXlistViewShowListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderActivity extends BaseActivity implements IXListViewRefreshListener, IXListViewLoadMore,
		IXlistViewShowListener {
	/**
	 * Message codes that tell mHandler whether a first-page reload or a load-more finished; they
	 * only need to differ.
	 */
	private static int REFRESH_SUC = 16;
	private static int LOAD_SUC = 17;
	private OrderActivity activity;
	private XListView mOrderListView;
	private View emptyView;
	private View buyNow;
	private View loading;
	private View loginLayout;
	private View loginButton;
	private View netWorkError;
	/**
	 * curPages holds the page number the server last returned, parsed from its string form;
	 * load-more asks for the page after it.
	 */
	private int curPages, totalPages;
	/**
	 * Scratch buffer that is cleared and refilled on every non-empty page, then bound (refresh) or
	 * appended (load more) to the adapter.
	 */
	private List<OrderItem> orderList = new ArrayList<>();
	private OrderListAdapter mAdapter;
	private int perPageItems = 20;
	/**
	 * Created with no Looper argument, so it is tied to the thread that builds the activity, the
	 * UI thread; posts from the network callbacks run there after the current callback returns.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_SUC) {
				loading.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				mOrderListView.stopRefresh();
				mOrderListView.reSetLoadMore();
				mOrderListView.decideIfCanUpLoad();
			} else if (msg.what == LOAD_SUC) {
				mAdapter.notifyDataSetChanged();
				mOrderListView.stopLoadMore();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		activity = this;
		initview();
		// The translucent status bar flag exists only from API 19 on.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);
		SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_root);
		// Pads the root by the status bar height so the title is not drawn under the translucent
		// bar.
		rl.setPadding(0, config.getPixelInsetTop(false), 0, 0);
	}

	private void initview() {
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("订单");
		mOrderListView = (XListView) findViewById(R.id.lv_order_list);
		mOrderListView.setHeaderDividersEnabled(true);
		mOrderListView.setFooterDividersEnabled(true);//底部线条
		 mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's row 0 is treated as a header, so adapter index is one less: tapping
				// the first order gives position 1 and index 0. Any position that maps outside the
				// adapter's list makes get() throw, which the catch below swallows.
				int index = position - 1;
				try {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The order travels as a Serializable inside a nested Bundle, both stored
					// under "order", so the detail screen must unwrap the Bundle first.
					bundle.putSerializable("order", mAdapter.getOrders().get(index));
					intent.putExtra("order", bundle);
					intent.setClass(activity, OrderDetailActivity.class);
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The first load is started from onResume instead.
		mOrderListView.NotRefreshAtBegin();
		// This activity receives the list's onRefresh and onLoadMore callbacks.
		mOrderListView.setPullRefreshEnable(this);
		mOrderListView.setPullLoadEnable(this);
		loading = findViewById(R.id.rl_loading);
		emptyView = findViewById(R.id.rl_order_empty);
		netWorkError = findViewById(R.id.rl_network_error);
		netWorkError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the first page with the full-screen spinner.
				initData(true);
			}
		});
		mAdapter = new OrderListAdapter(this, imageLoader);
		buyNow = findViewById(R.id.tt_buy_now);
		// Requires this activity to be hosted as a child of MainActivity; getParent() is cast to
		// it directly.
		buyNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) OrderActivity.this.getParent()).gotoMainPage();
			}
		});
		loginLayout = findViewById(R.id.rl_order_unlogin);
		loginButton = findViewById(R.id.tt_login_now);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KsqdUtil.startActivity(activity, LoginActivity.class, false);
			}
		});
	}

	/**
	 * Required by IXlistViewShowListener; nothing is done with the visible counts.
	 */
	@Override
	public void onViewShow(int showNum, int maxNum) {
	}

	/**
	 * Reloads from the first page. No page number is set, unlike loadMoreData. isShowProgress is
	 * true from onResume and the error retry, and false from pull-to-refresh, which has its own
	 * header indicator.
	 */
	private void initData(boolean isShowProgress) {
		OrderListRequst requst = new OrderListRequst();
		requst.setUuid(SharedPreTools.readShare("deviceId", "uuId"));
		requst.setOpenid(SharedPreTools.readShare("userinfo", "openid"));
		requst.setToken(SharedPreTools.readShare("userinfo", "tokencode"));
		// The stored long is sent as a decimal string.
		requst.setTime_stamp("" + SharedPreTools.readlongShare("userinfo", "time"));
		if (isShowProgress) {
			loading.setVisibility(View.VISIBLE);
		}
		MyHttpUtils.sendPost(URLConstant.ORDERS_LIST, requst, new RequestCallBack<String>() {
			public void onFailure(HttpException error, String msg) {
				KsqdUtil.toast(activity, "请求失败,请检查网络!");
				loading.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				netWorkError.setVisibility(View.VISIBLE);
				mOrderListView.stopRefresh();
			}

			public void onSuccess(ResponseInfo<String> arg0) {
				netWorkError.setVisibility(View.GONE);
				LogUtil.i("获取数据", arg0.result);
				try {
					Gson gson = new Gson();
					OrderListResponse myOrders = gson.fromJson(arg0.result, OrderListResponse.class);
					if (myOrders.isSuccess()) {
						List<OrderItem> data = myOrders.getData().getResult();
						// An empty first page shows the empty view and returns without rebinding;
						// the finally block still hides the spinner and stops the refresh header.
						if (data.size() == 0) {
							loading.setVisibility(View.GONE);
							netWorkError.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							return;
						}
						orderList.clear();
						// A non-numeric page string throws here and falls into the catch, which
						// shows the error view.
						curPages = Integer.parseInt(myOrders.getData().getPage());
						totalPages = myOrders.getData().getTotal() % perPageItems + 1;
						for (OrderItem order : data) {
							orderList.add(order);
						}
						mAdapter.bindData(orderList);
						System.out.println("or:"+ mAdapter.getOrders().size());
						mOrderListView.setAdapter(mAdapter);
						// Re-arms load-more, which an earlier end-of-data page may have disabled.
						mOrderListView.setPullLoadEnable(OrderActivity.this);
						Message msg = new Message();
						msg.what = REFRESH_SUC;

						loading.setVisibility(View.GONE);
						netWorkError.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
						mHandler.sendMessage(msg);
					} else {
						// The login-conflict state opens the sign-in dialog; any other failure
						// shows the server's error message.
						if (myOrders.getState() == ConstantsSys.goToLoginRes) {
							activity.toastLoginFake();
						}else {
							LogUtil.e("数据解析失败", "返回数据有误");
							KsqdUtil.toast(activity, myOrders.getErrmsg());
						}
					}
				} catch (Exception e) {
					LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
					loading.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					netWorkError.setVisibility(View.VISIBLE);
					return;
				} finally {
					loading.setVisibility(View.GONE);
					mOrderListView.stopRefresh();
				}
			}
		});

	}

	/**
	 * Asks for the page after the last one received: with curPages 2, page "3" is requested.
	 */
	private void loadMoreData() {
		OrderListRequst requst = new OrderListRequst();
		requst.setPage("" + (curPages + 1));
		requst.setUuid(SharedPreTools.readShare("deviceId", "uuId"));
		requst.setOpenid(SharedPreTools.readShare("userinfo", "openid"));
		requst.setToken(SharedPreTools.readShare("userinfo", "tokencode"));
		requst.setTime_stamp("" + SharedPreTools.readlongShare("userinfo", "time"));
		MyHttpUtils.sendPost(URLConstant.ORDERS_LIST, requst, new RequestCallBack<String>() {
			public void onFailure(HttpException error, String msg) {
				KsqdUtil.toast(activity, "请求失败,请检查网络!");
				loading.setVisibility(View.GONE);
				mOrderListView.stopLoadMore();
			}

			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.i("获取数据", arg0.result);
				try {
					Gson gson = new Gson();
					OrderListResponse myOrders = gson.fromJson(arg0.result, OrderListResponse.class);
					if (myOrders.isSuccess()) {
						List<OrderItem> data = myOrders.getData().getResult();
						// A non-empty page is appended; an empty one marks the end and turns off
						// load-more until the next successful refresh re-enables it.
						if (data.size() > 0) {
							orderList.clear();
							curPages = Integer.parseInt(myOrders.getData().getPage());
							totalPages = myOrders.getData().getTotal() % perPageItems + 1;
							for (OrderItem order : data) {
								orderList.add(order);
							}
							mAdapter.addData(orderList);
							Message msg = new Message();
							msg.what = LOAD_SUC;
							mHandler.sendMessage(msg);
						} else {
							// 加载完毕
							mOrderListView.allLoadMore();
							mOrderListView.disablePullLoadMore();
						}
					} else {
						if (myOrders.getState() == ConstantsSys.goToLoginRes) {
							activity.toastLoginFake();
						}else {
							LogUtil.e("数据解析失败", "返回数据有误");
							KsqdUtil.toast(activity, myOrders.getErrmsg());
						}
					}
				} catch (Exception e) {
					LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
					return;
				} finally {
					// Stops the footer on every path; on success mHandler calls stopLoadMore
					// again.
					mOrderListView.stopLoadMore();
				}
			}

		});
	}

	public void onRefresh() {
		// Ends any running load-more so only one request type is in progress.
		mOrderListView.stopLoadMore();
		if (NetworkTool.checkNetState(activity)) {
			initData(false);
		} else {
			mOrderListView.stopRefresh();
			KsqdUtil.toast(activity,"请检查网络");
		}
	}

	/**
	 * Without a connection the footer is put into its failed state instead of sending a request.
	 */
	public void onLoadMore() {
		mOrderListView.stopRefresh();
		if (NetworkTool.checkNetState(activity)) {
			loadMoreData();
		} else {
			KsqdUtil.toast(activity,"请检查网络");
			mOrderListView.failLoadMore();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns, for example after LoginActivity, so a new login or
		// sign-out is reflected and the list is refetched.
		if (isLogin()) {
			loginLayout.setVisibility(View.GONE);
			initData(true);
		} else {
			loading.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	public void toastLoginFake() {
		// The dialog field is built once and reused; the isShowing check keeps a second response
		// from showing it twice.
		if (oldloginDialog == null) {
			oldloginDialog = new ConfirmDialog(this,
					"您的帐号已在另一台设备上登录，如非本人操作，您的密码可能已经泄露，请立即登录修改!");
			oldloginDialog.setPositiveBtn("立即登录", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					KsqdUtil.startActivity(OrderActivity.this, LoginActivity.class, false);
					oldloginDialog.dismiss();
				}
			});
			oldloginDialog.setNegativeBtn("退出账号", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing "userinfo" removes the stored openid and token used by every
					// request above.
					SharedPreTools.clearShare("userinfo");
					oldloginDialog.dismiss();
					// 退出后回到未登录界面
					if (!isLogin()) {
						loading.setVisibility(View.GONE);
						loginLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		if (!oldloginDialog.isShowing()) {
			oldloginDialog.show();
		}
	}

}
