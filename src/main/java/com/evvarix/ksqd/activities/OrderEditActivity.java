/*
 * Order-entry screen that collects a contact name, phone number, area and service date for one
 * product passed in through the launching Intent. It posts them as a new order and, on success,
 * opens the payment screen with the returned order number. onCreate wires the views, listeners and
 * intent data before it builds the date dialog. The area comes back from OrderCityActivity through
 * onActivityResult. The date dialog writes a formatted string into serviceTime, and submitOrder
 * later parses that string back. Shared preferences supply the default city and the device and
 * login fields sent with each request.
 */
package com.evvarix.ksqd.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvarix.ksqd.MyApplication;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.beans.BaseResponse;
import com.evvarix.ksqd.beans.SubmitOrderRequst;
import com.evvarix.ksqd.constants.ConstantsSys;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.CustomDatePickerDialog;
import com.evvarix.ksqd.utils.DatePickHelper;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 订单填写页面
 */
public class OrderEditActivity extends BaseActivity implements View.OnClickListener {
	private EditText name;
	private EditText tel;
	private View areaLayout;
	private TextView area;
	private EditText remarts;
	private TextView serviceTime;
	private TextView submitOrder;
	private OrderEditActivity activity;
	private String sn;
	private ImageView productImg;
	private TextView productName;
	private TextView productPrice;
	private CustomDatePickerDialog datePicker;
	/**
	 * Request code used both to launch the city picker and to match its reply in onActivityResult.
	 */
	private final int  SELECTCITY_REQUST_CODE=30;
	/**
	 * Read from the "price" extra, 0 when absent; only forwarded to the payment screen as a
	 * string.
	 */
	private float goodPrice;
	private String priceUnit;
	private String goodTitle;
    private String goodUrl;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_edit);
		MyApplication.getInstance().addpageinfoActivity(this);//跳转信息存储
		activity = this;
		initview();
		initListener();
		initData();
		
		if(Build.VERSION.SDK_INT >= 19){
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.green_main);//通知栏所需颜色

		// Today's date as yyyy-MM-dd, split by DatePickHelper into year, month and day so the
		// dialog opens on today.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sdf.format(date);
		
		datePicker = new CustomDatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				 // The deprecated Date(int,int,int) constructor takes the year offset from 1900
				 // and a zero-based month, which matches DatePicker's monthOfYear.
				 Date goodDate = new Date(year - 1900, monthOfYear, dayOfMonth);
				    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
				    
					// The day after the pick, at local midnight, is compared with now. Picking
					// today gives tomorrow 00:00, which is after now, so it is accepted. Picking
					// yesterday gives today 00:00, which is before now, so it is rejected.
					Date startDate = new Date(year - 1900, monthOfYear, dayOfMonth+1);// 加一天后比较，使当天也可选
					if(startDate.before(new Date())){
						Toast.makeText(OrderEditActivity.this, "请选择正确的服务日期",  Toast.LENGTH_SHORT).show();
					}else {
						// This pattern must stay identical to the one submitOrder uses to parse
						// the text back.
						serviceTime.setText(format.format(goodDate));
					}
				
			}
		}, DatePickHelper.getYearOfBith(dateString), DatePickHelper.getMouthOfBith(dateString), DatePickHelper.getDayOfBith(dateString));
		
	}

	private void initview() {
		((TextView) findViewById(R.id.title_name)).setText("订单填写");
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
		backBtn.setOnClickListener(getOnBackClickListener());
		findViewById(R.id.title_btn2).setVisibility(View.GONE);
		name = (EditText) findViewById(R.id.tv_treat_person);// 就诊人
		tel = (EditText) findViewById(R.id.tv_treat_tel);// 电话
		areaLayout = findViewById(R.id.ll_treat_area);// 选择就诊地区
		area = (TextView) findViewById(R.id.tv_treat_area);
		remarts = (EditText) findViewById(R.id.tv_bake_info);
		serviceTime = (TextView) findViewById(R.id.tv_treat_time);// 服务时间
		submitOrder = (TextView) findViewById(R.id.tv_submit_order);// 提交订单
		// Defaults the area to the city stored in shared preferences until the picker returns one.
		area.setText(SharedPreTools.readShare("homecity", "usercity"));// 设置默认为本市
		// 商品信息
		productName = (TextView) findViewById(R.id.tv_product_name);
		productPrice = (TextView) findViewById(R.id.tv_product_price);
		productImg = (ImageView) findViewById(R.id.img_product);
	
		

	}

	protected View.OnClickListener getOnBackClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderEditActivity.this.finish();
			}
		};
	}

	private void initListener() {// 添加点击监听
		serviceTime.setOnClickListener(this);
		submitOrder.setOnClickListener(this);
		area.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
	}

	private void initData() {// 初始化数据
		// sn identifies the product and is sent both to the city picker and with the order.
		sn = getIntent().getStringExtra("sn");
		goodPrice = getIntent().getFloatExtra("price", 0f);
		priceUnit = getIntent().getStringExtra("time_limit");
		goodTitle = getIntent().getStringExtra("goodName");
		goodUrl = getIntent().getStringExtra("goodThumb");
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.showImageForEmptyUri(R.drawable.qudou_bg130x110)
		.showImageOnFail(R.drawable.qudou_bg130x110)
		.showStubImage(R.drawable.qudou_bg130x110).build();// 设置图片下载期间显示的图片
		productName.setText(goodTitle);// 商品名称
		// The price label shows the time_limit extra, not the numeric goodPrice.
		productPrice.setText(priceUnit);
		// The placeholder drawable is shown while loading, for an empty URL and on failure.
		imageLoader.displayImage(goodUrl, productImg, options);
		
	}



	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_treat_area:// 就诊地区
		case R.id.tv_treat_area:// 就诊地区
			Intent intent=new Intent();
			intent.setClass(activity, OrderCityActivity.class);
			intent.putExtra("sn", sn);
			// Launched for a result so the chosen area arrives in onActivityResult.
			activity.startActivityForResult(intent, SELECTCITY_REQUST_CODE);
			
			break;
		case R.id.tv_treat_time:// 服务时间
			datePicker.show();
			
			break;
		case R.id.tv_submit_order:// 提交订单
			// Checks run in order: a trimmed non-empty name, then a valid phone number, then a
			// chosen date. The first failing check shows a toast and stops, and the order is
			// submitted only when all three pass.
			if (!TextUtils.isEmpty(name.getText().toString().trim())
					&& name.getText().toString().trim().length() > 0) {
				if(!KsqdUtil.isPhoneNumber(tel.getText().toString().trim())){
					KsqdUtil.toast(activity, "请输入正确的手机号");
					break;
				}
				
				System.out.println("time--->" + serviceTime.getText().toString());
				// serviceTime only gets text after an accepted date, so empty means no valid date
				// was picked.
				if(TextUtils.isEmpty(serviceTime.getText().toString())){
					KsqdUtil.toast(activity, "请选择服务日期");
					break;
				}
					submitOrder();
			} else {
				KsqdUtil.toast(activity, "请输入正确的就诊人姓名");
			}

			break;

		default:
			break;
		}
	}
	
	private void submitOrder() {// 提交订单信息并跳转到订单支付页面
		final SubmitOrderRequst requst = new SubmitOrderRequst();
		// Device id, openid, token and stored time come from shared preferences, not from this
		// screen.
		requst.setUuid(SharedPreTools.readShare("deviceId", "uuId"));
		requst.setOpenid(SharedPreTools.readShare("userinfo", "openid"));
		requst.setToken(SharedPreTools.readShare("userinfo", "tokencode"));
		requst.setTime_stamp(""+SharedPreTools.readlongShare("userinfo", "time"));
		requst.setSn(sn);
		requst.setName(name.getText().toString().trim());
		requst.setTel(tel.getText().toString().trim());
		requst.setArea(area.getText().toString().trim());
		
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy年MM月dd日");
				String  time = serviceTime.getText().toString().trim();
				// Parses in the device time zone to local midnight epoch milliseconds, then
				// divides by 1000 to send seconds. If parsing fails, the exception is swallowed
				// and order_time is left unset.
				long timeLong = simpleDateFormat.parse(time).getTime();
				System.out.println(simpleDateFormat.parse(time));
				requst.setOrder_time(timeLong/1000+"");
			} catch (Exception e) {
			}
		requst.setRemarts(remarts.getText().toString().trim());

		// Asynchronous post; the callbacks below decide what the user sees.
		MyHttpUtils.sendPost(URLConstant.ORDERS_ADD, requst,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
						System.out.println(msg);
						KsqdUtil.toast(activity, "请求失败,请检查网络!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("获取数据", responseInfo.result);
						try {
							Gson gson = new Gson();
							BaseResponse response = gson.fromJson(
									responseInfo.result,
									BaseResponse.class);
							// On success the "newordercreated" flag is set, then order_sn and
							// sub_time are read from the data object of the raw JSON and passed to
							// OrderPayActivity with the price and startFlag 1.
							if (response.isSuccess()) {
								SharedPreTools.writeBooleanShare("user",
										"newordercreated", true);
								// 进入订单支付页面
								String orderSn = new JSONObject(
										responseInfo.result)
										.getJSONObject("data").getString(
												"order_sn");
								String subTime = new JSONObject(
										responseInfo.result)
										.getJSONObject("data").getString(
												"sub_time");
								Intent intent = new Intent();
								intent.setClass(OrderEditActivity.this,
										OrderPayActivity.class);
								intent.putExtra("orderSn", orderSn);
								intent.putExtra("subTime", subTime);
								intent.putExtra("price", ""+goodPrice);
								intent.putExtra("startFlag", 1);
								startActivity(intent);
							} else {
								// A state equal to ConstantsSys.goToLoginRes prompts login; any
								// other failure toasts the server's errmsg.
								if(response.getState()==ConstantsSys.goToLoginRes)
								{
									activity.toastLogin();
								}
								else {
									LogUtil.e("数据解析失败",
											"返回数据有误");
									KsqdUtil.toast(activity,
											response.getErrmsg());
								}
							
							}
						} catch (Exception e) {
							// Any parse error, including a missing data field, is only logged, and
							// the user gets no message.
							LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
						}
					}
				});

	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A null result intent leaves the area unchanged; otherwise the citystr extra replaces it
		// for the city request code.
		if(intent!=null)
		{
			String cityAreaName=intent.getStringExtra("citystr");
			switch (requestCode) {
			case SELECTCITY_REQUST_CODE://返回选择的区域
				area.setText(cityAreaName);
				break;

			default:
				break;
			}
		}
	
	}
	
	
}
