/*
 * Lets the user pick a city and returns it to the caller through setResult with code 30 and the
 * "citystr" extra. On creation, two jobs start together: the Baidu location client looks up the
 * current city, and an HTTP POST fetches the list of open cities. Both results reach the UI as
 * messages to the handler. Message 1205 groups and sorts the list, QUERY_CITY_FINISH binds it to
 * the pinned-header list, and 1405 shows the located city. The isLoc flag decides whether a
 * location callback reaches the handler, and typing in the search box filters the shown list.
 */
package com.evvarix.ksqd.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.adapters.OrderCityListAdapter;
import com.evvarix.ksqd.beans.CityBeans;
import com.evvarix.ksqd.beans.CityListBeans;
import com.evvarix.ksqd.beans.CityModel;
import com.evvarix.ksqd.beans.OrderCityBean;
import com.evvarix.ksqd.constants.GetMychannel;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.utils.MySectionIndexer;
import com.evvarix.ksqd.view.BladeView;
import com.evvarix.ksqd.view.PinnedHeaderListView;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 选择城市
 */

public class OrderCityActivity extends BaseActivity implements TextWatcher{
	private ImageView city_update;
	private ProgressBar loading_progress,cityloading_progress;
	private Button reg_dianbut;
	private RelativeLayout loadingView,ll_no_search_view;
	private DrawerLayout drawer_layout;
	private PinnedHeaderListView listview_province;
	private TextView tt_reload_agin,liinfo;
	private EditText et_search_box;
	private BladeView mLetterListView;
	/**
	 * Starts empty, so the first counts array has length zero until addCitygroup fills it with the
	 * sorted distinct group names.
	 */
	private String[] sections = new String[0];
	private String[] sectionsc;
	/**
	 * The sorted group names joined into one string. indexOf gives the section index when each
	 * group is one character, e.g. groups B, S, X give "BSX" and indexOf("S") is 1.
	 */
	private String ALL_CHARACTER;
	private MySectionIndexer mIndexer;
	/**
	 * Number of cities in each section, in the same order as sections; the indexer uses it to turn
	 * a section into a list position.
	 */
	private int[] counts;
	private OrderCityListAdapter mAdapter;
	/**
	 * Sorted copy that the adapter shows and that the search and location tap scan; cityItemList
	 * is the buffer that each server response refills.
	 */
	private List<CityListBeans> mCityList = new ArrayList<CityListBeans>();
	private List<CityListBeans> cityItemList = new ArrayList<CityListBeans>();
	private CityBeans cs;

	protected static final int QUERY_CITY_FINISH = 12;
	/**
	 * Result code sent back with the chosen city.
	 */
	private int resultCode = 30;
	private RelativeLayout  rl_network_error;

	private FrameLayout lii;
	private LocationClient mLocationClient;
	private String locationInfo;
	/**
	 * While true, location callbacks are forwarded to the handler; a successful fix sets it false
	 * so later periodic fixes do not change the shown city.
	 */
	private boolean isLoc = true;
	OrderCityBean orderCityBean = new OrderCityBean();
	private Intent mIntent = new Intent();

	public BDLocationListener myListener = new MyLocationListener();

	private OrderCityActivity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
		activity = this;
		initview();

		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);
	}

	/**
	 * 初始化视图
	 */
	private void initview() {
		((TextView) findViewById(R.id.title_name)).setText("切换城市");

		rl_network_error = (RelativeLayout) findViewById(R.id.rl_network_error);
		loading_progress = (ProgressBar) findViewById(R.id.loading_progress);
		cityloading_progress = (ProgressBar) findViewById(R.id.cityloading_progress);
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
		backBtn.setOnClickListener(getOnBackClickListener());
		reg_dianbut = (Button) findViewById(R.id.title_btn2);
		reg_dianbut.setVisibility(View.GONE);
		loadingView = (RelativeLayout) findViewById(R.id.loadingView);
		tt_reload_agin = (TextView) findViewById(R.id.tt_reload_agin);
		tt_reload_agin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initCitylist();
			}
		});

		// Both the reload text and the loading view send the city list request again.
		loadingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initCitylist();
			}
		});
		drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer_layout.setVisibility(View.GONE);
		ll_no_search_view = (RelativeLayout) findViewById(R.id.ll_no_search_view);

		listview_province = (PinnedHeaderListView) findViewById(R.id.listview_province);
		mLetterListView = (BladeView) findViewById(R.id.listview_index_letters);
		mLetterListView
				.setOnItemClickListener(new BladeView.OnItemClickListener() {
					@Override
					public void onItemClick(String s) {
						if (s != null) {
							// Maps the tapped letter to its section through ALL_CHARACTER, then
							// asks the indexer for the first row of that section; -1 means no row,
							// so the list does not move.
							int section = ALL_CHARACTER.indexOf(s);
							int position = mIndexer
									.getPositionForSection(section); // 通过指定某列的值返回position
							if (position != -1) {
								listview_province.setSelection(position);
							}
						}
					}
				});

		lii = (FrameLayout) findViewById(R.id.lii);
		lii.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The failure text or an empty label means there is no city to return.
				if(liinfo.getText().equals("定位失败") || liinfo.getText().equals("")){
					return;
				}
				if (mCityList != null) {
					// Returns the first list entry whose area equals the located name exactly,
					// which is why the listener strips the "市" suffix.
					for (int i=0;i< mCityList.size();i++) {
						if(liinfo.getText().equals(mCityList.get(i).getArea())){
							mIntent.putExtra("citystr", mCityList.get(i).getArea());
							setResult(resultCode, mIntent);
							finish();
							return;
						}
					}
					// 定位城市不在已开通城市列表中
					if (mCityList.size() > 0) {
						KsqdUtil.toast(activity, "该城市未开通,请选择城市");
					}
					return;
				}
				
			}
		});
		// The row listener above reads liinfo only when clicked, so assigning it here after the
		// listener is set still works.
		liinfo = (TextView) findViewById(R.id.liinfo);
		city_update = (ImageView) findViewById(R.id.city_update);
		city_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The progress shows until the next fix, which reaches the UI because isLoc is
				// true again.
				isLoc = true;
				// Restarts the client, which may have been stopped after a failed fix.
				mLocationClient.start();
				
				cityloading_progress.setVisibility(View.VISIBLE);
				liinfo.setVisibility(View.GONE);

			}
		});

		// The options and listener are set before start so the first fix already uses them.
		mLocationClient = new LocationClient(activity); // 创建定位主类

		setLocationOption();

		mLocationClient.registerLocationListener(myListener);

		cityloading_progress.setVisibility(View.VISIBLE);
		mLocationClient.start();

		// The city list loads at the same time as location; the location tap checks mCityList when
		// clicked, so it works only once the list has arrived.
		initCitylist();// 加载城市列表
		et_search_box = (EditText) findViewById(R.id.et_search_box);

		et_search_box.addTextChangedListener(this);

	}
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
       // Stops the periodic location requests when the screen goes away.
       mLocationClient.stop();
    }

	protected View.OnClickListener getOnBackClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		// With a scan span the client keeps reporting every 5 s; isLoc filters these repeats.
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms

		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); //// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
	}

	// 百度定位监听器
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null city (no address in the result) becomes the "定位失败" path in the handler.
			locationInfo = location.getCity();
			if (locationInfo != null) {
				// Keeps the text before the first "市", so a city like "XX市" becomes "XX". This
				// lets it match the area names in mCityList.
				String[] city = locationInfo.split("市");
				locationInfo = city[0];
			}
			if (isLoc) {
				handler.sendEmptyMessage(1405);
			}
		}

	}

	/**
	 * 处理城市按首字母分组
	 */
	private void addCitygroup() {
		// 先存入set中去重
		Set<String> set = new TreeSet<String>();
		// The TreeSet drops duplicate groups and keeps them sorted, e.g. cities in groups S, B, S
		// give {B, S} and the string "BS".
		StringBuilder result = new StringBuilder();
		if (cityItemList != null && cityItemList.size() != 0) {
			for (int i = 0; i < cityItemList.size(); i++) {
				set.add(cityItemList.get(i).getGroup());
			}

			String[] groupArray = set.toArray(new String[0]);

			for(int i = 0; i < groupArray.length; i++){
				result.append(groupArray[i]);
			}

			sectionsc = groupArray;
			// sections holds the sorted distinct groups, the same order as ALL_CHARACTER.
			sections = groupArray;
			ALL_CHARACTER = result.toString();
		}
		mLetterListView.setB(sectionsc);
		// ---------------------存放城市的集合按首字母排序---------------------------
		if (cityItemList != null) {
			// 按首字母排序
			Collections.sort(cityItemList, new MyComparator());
			mCityList.clear();
			mCityList.addAll(cityItemList);
			counts = new int[this.sections.length];
			for (CityListBeans city : cityItemList) {
				// 首字母
				String firstCharacter = city.getGroup();

				// Example: groups B, B, S give sections [B, S] and counts [2, 1].
				int index = ALL_CHARACTER.indexOf(firstCharacter);

				counts[index]++;
			}
			// Building the adapter happens in the handler, after sections and counts are ready.
			handler.sendEmptyMessage(QUERY_CITY_FINISH);
		}
	}

	/**
	 * 获取城市列表
	 */
	private void initCitylist() {
		loading_progress.setVisibility(View.VISIBLE);
		// 获取网络城市数据
		orderCityBean.setSn(getIntent().getStringExtra("sn"));	
		MyHttpUtils.sendPost(URLConstant.CITY_URL, orderCityBean,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						KsqdUtil.toast(activity, "请求失败,请检查网络!");
						loading_progress.setVisibility(View.GONE);
						rl_network_error.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("获取数据", responseInfo.result);
						// 获取信息
						try {
							Gson gson = new Gson();
							CityModel mCityModelBean = gson.fromJson(
									responseInfo.result,
									CityModel.class);
							// Any state other than success shows the error view, like a network
							// failure.
							if (mCityModelBean.getState()==GetMychannel.SUCCEED) {
								List<CityListBeans> data = mCityModelBean.getData();
								cityItemList.clear();
								for (CityListBeans city : data) {
									cityItemList.add(city);
								}
								// Grouping is done on the handler instead of here in the callback.
								handler.sendEmptyMessage(1205);
								loading_progress.setVisibility(View.GONE);
								loadingView.setVisibility(View.GONE);

							} else {
								LogUtil.e("数据解析失败", "返回数据有误");
								KsqdUtil.toast(activity, "请求数据失败");
								loading_progress.setVisibility(View.GONE);
								rl_network_error.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							LogUtil.e("数据解析失败",
									e.getMessage() + e.getCause());
							loading_progress.setVisibility(View.GONE);
							rl_network_error.setVisibility(View.VISIBLE);
						}

					}
				});

	}

	/**
	 * Handler:跟新UI
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 加载城市列表并显示
			case QUERY_CITY_FINISH:
				// The adapter and indexer are built only on the first load; a later reload only
				// notifies, and the indexer keeps its first sections and counts.
				if (mAdapter == null) {
					loading_progress.setVisibility(View.GONE);
					drawer_layout.setVisibility(View.VISIBLE);
					mIndexer = new MySectionIndexer(sections, counts);
					mAdapter = new OrderCityListAdapter(mCityList, mIndexer,
							getApplicationContext(), activity);
					listview_province.setAdapter(mAdapter);
					listview_province.setOnScrollListener(mAdapter);

					// The header view pinned at the top of the list while scrolling.
					listview_province.setPinnedHeaderView(LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.list_group_item, listview_province, false));
				} else {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 1205:// 数据获取成功 添加到界面
				addCitygroup();
				break;
			// 定位结果
			case 1405:
				liinfo.setVisibility(View.VISIBLE);
				// A found city turns isLoc off, so later fixes are ignored until the refresh icon
				// turns it on again.
				if (locationInfo != null) {
					liinfo.setText(locationInfo);
					cityloading_progress.setVisibility(View.GONE);

					isLoc = false;
				} else {
					liinfo.setText("定位失败");
					cityloading_progress.setVisibility(View.GONE);
					// On failure isLoc stays true and the client stops; the refresh icon starts it
					// again.
					isLoc = true;
					mLocationClient.stop();
				}

				break;
			default:
				break;
			}
		}
	};

	public class MyComparator implements Comparator<CityListBeans> {
		@Override
		public int compare(CityListBeans c1, CityListBeans c2) {
			// Uses String order, the same as the TreeSet, so list rows and sections line up.
			return c1.getGroup().compareTo(c2.getGroup());
		}
	}


	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		List<CityListBeans> filterDateList = new ArrayList<CityListBeans>();
		// Searching starts at two trimmed characters; a single character leaves the list as it is.
		if (et_search_box.getText().toString().trim().length() >= 2) {
		
			// Shows only the first city whose area contains the text and hides the letter bar; the
			// no-result view stays visible until a city matches.
			for (int i = 0; i < mCityList.size(); i++) {
				if (mCityList.get(i).getArea().contains(s)) {
					mLetterListView.setVisibility(View.GONE);
					filterDateList.clear();
					filterDateList.add(mCityList.get(i));
					mAdapter.updateListView(filterDateList);
					ll_no_search_view.setVisibility(View.GONE);
					return;
				} else {
					ll_no_search_view.setVisibility(View.VISIBLE);
				}
			}

		} else if (et_search_box.getText().toString().trim().length() == 0) {
			mLetterListView.setVisibility(View.VISIBLE);
			ll_no_search_view.setVisibility(View.GONE);
			filterDateList.clear();
			filterDateList.addAll(mCityList);
			// Restores the full list after the box is cleared, but only when cities have loaded,
			// since mAdapter exists only after the first load.
			if (filterDateList.size() > 0) {
				mAdapter.updateListView(filterDateList);
			}

		} else if (et_search_box.getText().toString().trim().length() == 1) {
		}
	
		}


}
