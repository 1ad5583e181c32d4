/*
 * Lets the user pick a city and returns it to the caller as the "citystr" extra with result code
 * 1013. A POST to the city URL fills cityItemList, and the handler's CITYGROUP1 message then runs
 * addCitygroup. addCitygroup derives the sorted distinct groups, the per-group counts and the
 * sorted mCityList, then posts QUERY_CITY_FINISH to build the indexed pinned-header list once and
 * refresh it later. Meanwhile a Baidu LocationClient reports the current city, which the handler
 * shows only while isLoc is true; tapping it returns that city if mCityList holds it. Typing in
 * the search box filters the list through the adapter.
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
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.adapters.CityListAdapter;
import com.evvarix.ksqd.beans.CityBeans;
import com.evvarix.ksqd.beans.CityListBeans;
import com.evvarix.ksqd.beans.CityModel;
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
 * @Description 选择城市界面
 */
public class SelectCityActivity extends BaseActivity implements TextWatcher{
	/**
	 * sections and sectionsc both hold the distinct groups in sorted order; sectionsc feeds the
	 * letter bar.
	 */
	private String[] sections = new String[0], sectionsc;
	/**
	 * Number of cities in each group, aligned by index with sections; built in addCitygroup and
	 * handed with sections to MySectionIndexer.
	 */
	private int[] counts;
	private MySectionIndexer mIndexer; //设置索引

	private CityListAdapter mAdapter;// 城市列表数据适配器

	private ImageView city_update;// 更新定位
	private RelativeLayout loadingView, ll_no_search_view;
	private RelativeLayout rl_network_error;// 网络错误
	private ProgressBar loading_progress, cityloading_progress;// 进度条
	private TextView liinfo, tt_reload_agin;
	private Button reg_dianbut;
	private PinnedHeaderListView listview_province;
	private FrameLayout lii;
	private DrawerLayout drawer_layout;
	private EditText et_search_box;

	/**
	 * Sorted copy of the last loaded cityItemList; the adapter, the located-city lookup and the
	 * search filter all read this same list object.
	 */
	private List<CityListBeans> mCityList = new ArrayList<CityListBeans>();//城市列表数据集合
	/**
	 * Raw server list filled in onSuccess; addCitygroup sorts it in place by group before copying
	 * it into mCityList.
	 */
	private List<CityListBeans> cityItemList = new ArrayList<CityListBeans>();//城市列表数据集合
	private CityBeans cs;
	private BladeView mLetterListView;// 右侧字母导航
	private SelectCityActivity activity;
	private LocationClient mLocationClient;
	/**
	 * Concatenation of the sorted group strings, e.g. groups "B" and "S" give "BS"; indexOf on it
	 * turns a group into its section index, which lines up with sections while each group is one
	 * character.
	 */
	private String ALL_CHARACTER;
	
	/**
	 * Sent back with the citystr extra when the located city is tapped.
	 */
	private int resultCode=1013;
	private Intent mIntent = new Intent();
	public BDLocationListener myListener = new MyLocationListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
		activity = this;
		initview();
		// The translucent status bar is applied only from API 19, where the platform supports it;
		// the tint manager then colors the area behind it with statusbar_bg.
		if (Build.VERSION.SDK_INT >= 19)
		{
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);
	}

	/**
	 * 初始化界面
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
		loadingView=(RelativeLayout) findViewById(R.id.loadingView);
		tt_reload_agin=(TextView) findViewById(R.id.tt_reload_agin);
		tt_reload_agin.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initCitylist();
			}
		});
		loadingView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initCitylist();
			}
		});
		drawer_layout=(DrawerLayout) findViewById(R.id.drawer_layout);
		drawer_layout.setVisibility(View.GONE);
		ll_no_search_view=(RelativeLayout)findViewById(R.id.ll_no_search_view);
		listview_province = (PinnedHeaderListView) findViewById(R.id.listview_province);
		mLetterListView = (BladeView) findViewById(R.id.listview_index_letters);
		mLetterListView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				if (s != null) {
					// The letter bar hands back a group string; its index in ALL_CHARACTER serves
					// as the section number, and a -1 position from the indexer leaves the list
					// where it is.
					int section=ALL_CHARACTER.indexOf(s);
					int position=mIndexer.getPositionForSection(section);
					if (position != -1) {
						listview_province.setSelection(position);
					}
				}
			}
		});
		lii=(FrameLayout) findViewById(R.id.lii);
		lii.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or failed location text does nothing; otherwise the shown name must
				// equal an area in mCityList exactly, or a toast says the city is not open.
				if(liinfo.getText().equals("定位失败")||liinfo.getText().equals("")){
					return;
				}else{
					if(mCityList!=null){
						for (int i = 0; i < mCityList.size(); i++) {
							if(liinfo.getText().equals(mCityList.get(i).getArea())){
								mIntent.putExtra("citystr", mCityList.get(i).getArea());
								setResult(resultCode,mIntent);
								SelectCityActivity.this.finish();
								return;
							}
						}
						KsqdUtil.toast(activity, "该城市未开通,请选择城市");
					}
				}

			}
		});
		liinfo=(TextView)findViewById(R.id.liinfo);
		city_update=(ImageView)findViewById(R.id.city_update);
		city_update.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The progress shows until the result of this new request, which reaches the UI
				// because isLoc is true again.
				isLoc=true;
				mLocationClient.start();
				cityloading_progress.setVisibility(View.VISIBLE);
				liinfo.setVisibility(View.GONE);
			}
		});
		// The client must exist before setLocationOption writes to it, and the listener is
		// registered before start so the first fix is delivered.
		mLocationClient = new LocationClient(activity);
		setLocationOption();
		mLocationClient.registerLocationListener(myListener);
		cityloading_progress.setVisibility(View.VISIBLE);
		mLocationClient.start();

		// The city request runs alongside location; the two results meet only when the user taps
		// the located city.
		initCitylist();
		et_search_box=(EditText)this.findViewById(R.id.et_search_box);
		et_search_box.addTextChangedListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//释放定位
		mLocationClient.stop();
	}
	/**
	 * 返回按钮监听
	 * 
	 * @return
	 */
	protected View.OnClickListener getOnBackClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectCityActivity.this.finish();
			}
		};
	}

	/**
	 * @Description 设置定位参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//是否打开GPS
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位
		option.setCoorType("bd09ll");//设置百度地图经纬度坐标类型
		// While started, the client keeps reporting at this interval, but the handler ignores
		// these later fixes once isLoc turns false.
		option.setScanSpan(5000);//定位间隔时间
		// Address data is needed because onReceiveLocation reads getCity().
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
	}
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Splits on 市 and keeps the first part, e.g. "北京市" becomes "北京"; a null city stays
			// null so the handler shows 定位失败. This runs on every fix, but the UI is told only
			// while isLoc is true.
			locationInfo=location.getCity();
			if(locationInfo!=null){
				String city[]=locationInfo.split("市");
				locationInfo=city[0];
			}
			if(isLoc){
				handler.sendEmptyMessage(LOCATION_SUCCESS);
			}
			
			
		}

	}

	public class MyComparator implements Comparator<CityListBeans> {
		@Override
		public int compare(CityListBeans c1, CityListBeans c2) {
			// Compares by group string only; Collections.sort is stable, so cities keep their
			// server order within a group.
			return c1.getGroup().compareTo(c2.getGroup());
		}
	}

	/**
	 * Runs on the main thread through the CITYGROUP1 message. The TreeSet drops duplicate groups
	 * and sorts them, e.g. groups C, A, C give sections {A, C} and ALL_CHARACTER "AC".
	 */
	private void addCitygroup() {
		Set<String> set = new TreeSet<String>();
		StringBuilder result = new StringBuilder();
		// With an empty list, sections, sectionsc and ALL_CHARACTER keep their previous values,
		// which are empty or null on the first load.
		if ((cityItemList == null) || (cityItemList.size() == 0)) {
		} else {
			for (int i = 0; i < cityItemList.size(); i++) {
				set.add(cityItemList.get(i).getGroup());
			}
			String[] groupArray = set.toArray(new String[0]);
			for (int i = 0; i < groupArray.length; i++) {
				result.append(groupArray[i]);
			}
			sectionsc=groupArray;
			sections = groupArray;
			ALL_CHARACTER = result.toString();
		}
		mLetterListView.setB(sectionsc);
		if (cityItemList != null) {
			Collections.sort(cityItemList, new MyComparator());

			mCityList.clear();
			mCityList.addAll(cityItemList);
			// Example: groups A, A, C give counts {2, 1}, one entry per section in the same order.
			counts = new int[sections.length];
			for (CityListBeans city : cityItemList) {
				String firstCharacter = city.getGroup();
				int index=ALL_CHARACTER.indexOf(firstCharacter);
				counts[index]++;
			}
			// The list build is posted rather than run directly, so it happens on a later handler
			// turn, after mCityList holds the new data.
			handler.sendEmptyMessage(QUERY_CITY_FINISH);
		}
	}

	/**
	 * 处理定位成功结果
	 */
	private static final int LOCATION_SUCCESS = 1405;
	/**
	 * Last city name from the listener with 市 removed; null when the fix carried no city.
	 */
	private String locationInfo;
	/**
	 * Gates the UI update: true until a city is shown, and set true again by the refresh button or
	 * after a failed fix.
	 */
	private boolean isLoc=true; 
	protected static final int QUERY_CITY_FINISH = 12;
	protected static final int CITYGROUP1 = 1205;
	/**
	 * Created during construction on the main thread, so each case below runs on that thread and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOCATION_SUCCESS:
				liinfo.setVisibility(View.VISIBLE);
				if(locationInfo!=null){
					liinfo.setText(locationInfo);
					cityloading_progress.setVisibility(View.GONE);
					// Closing the gate keeps later periodic fixes from overwriting the shown city.
					isLoc=false;
				}else{
					liinfo.setText("定位失败");
					cityloading_progress.setVisibility(View.GONE);
					// On failure the client is stopped and the gate stays open, so the refresh
					// button's restart can show the next result.
					isLoc=true;
					mLocationClient.stop();
				}
				break;
			case QUERY_CITY_FINISH:
				// Only the first load builds the indexer and adapter; later loads just notify, so
				// the indexer keeps the sections and counts from that first load.
				if(mAdapter==null){
					loading_progress.setVisibility(View.GONE);
					drawer_layout.setVisibility(View.VISIBLE);
					mIndexer = new MySectionIndexer(sections, counts);
					mAdapter = new CityListAdapter(mCityList, mIndexer,getApplicationContext(),activity);
					listview_province.setAdapter(mAdapter);
					listview_province.setOnScrollListener(mAdapter);
					listview_province.setPinnedHeaderView(LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.list_group_item, listview_province, false));
				}else {
					if(mAdapter!=null){
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case CITYGROUP1:
				addCitygroup();
				break;
			}
		};
	};

	private void initCitylist() {
		// 1.发请求
		loading_progress.setVisibility(View.VISIBLE);
		// Posts an empty body; the retry text and the loading view both call this method again.
		MyHttpUtils.sendPost(URLConstant.CITY_URL, "", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				KsqdUtil.toast(activity, "请求失败,请检查网络!");
				loading_progress.setVisibility(View.GONE);
				rl_network_error.setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(ResponseInfo<String> respInfo) {
				LogUtil.i("获取数据", respInfo.result);
				CityModel mCityModelBean;
				try {
					mCityModelBean = new Gson().fromJson(respInfo.result,
							CityModel.class);
					// Only the SUCCEED state uses the data; cityItemList is cleared first, so a
					// reload replaces the list instead of appending to it.
					if (mCityModelBean.getState() == GetMychannel.SUCCEED) {
						List<CityListBeans> data = mCityModelBean.getData();
						cityItemList.clear();
						for (CityListBeans city : data) {
							cityItemList.add(city);
						}
						handler.sendEmptyMessage(CITYGROUP1);
						loading_progress.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
					} else {
						LogUtil.e("数据解析失败", "返回数据有误");
						Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT)
								.show();
						loading_progress.setVisibility(View.GONE);
						rl_network_error.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					// A parse failure shows the network error view, like a failed state.
					LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
					loading_progress.setVisibility(View.GONE);
					rl_network_error.setVisibility(View.VISIBLE);
				}

			}
		});
	}
	//实现接口
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

		// 根据输入框输入值的改变来过滤搜索
		List<CityListBeans> filterDateList =new ArrayList<CityListBeans>() ;
		// Search starts at two trimmed characters. The loop stops at the first area containing the
		// typed text and shows only that city; if none matches, the no-result view stays visible
		// and the list keeps its rows. One character changes nothing.
		if ((et_search_box.getText().toString().trim().length()) >= 2) {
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
		} else if ((et_search_box.getText().toString().trim()).length() == 0) {
			mLetterListView.setVisibility(View.VISIBLE);
			ll_no_search_view.setVisibility(View.GONE);
			filterDateList.clear();
			filterDateList.addAll(mCityList);
			// An empty mCityList skips the update, so the adapter keeps its current rows.
			if (filterDateList.size() > 0) {
				mAdapter.updateListView(filterDateList);
			}
		} else if ((et_search_box.getText().toString().trim()).length() == 1) {


		}	

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
