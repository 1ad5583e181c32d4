/*
 * Shows one order's product and lets the user post a star rating, a comment and photos for it. The
 * grid binds mSelectImagePathList by reference; while fewer than four photos are chosen, its last
 * entry is ADD_ICON_TAG, which renders as the add tile. Tapping the tile opens a picker, and
 * tapping a photo opens a viewer. Both use request code 2, so onActivityResult rebuilds the list
 * from either result. Submitting copies the list without the tile, scales each photo into
 * tempImagePath and posts everything with stored credentials in one multipart request.
 */
package com.evvarix.ksqd.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.asm.photo.lib.multiimagepicker.MultiImagePickerActivity;
import com.asm.photo.lib.viewer.Image;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.evvarix.ksqd.MyApplication;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.beans.BaseResponse;
import com.evvarix.ksqd.beans.OrderItem;
import com.evvarix.ksqd.constants.ConstantsSys;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.ImageThumbnail;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.Methods;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.evvarix.ksqd.view.InnerGridView;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class OrderEvaluateActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Directory on external storage that receives the scaled copies built in submitEvaluate; it is
	 * resolved once, when the activity object is constructed.
	 */
	private final String tempImagePath = Environment
			.getExternalStorageDirectory() + "/ksqd/tempImage/";

	/**
	 * Sentinel kept as a real list entry. getView tests it with equals and viewImage with
	 * equalsIgnoreCase, so a path equal to it would also be treated as the tile.
	 */
	private static final String ADD_ICON_TAG = "add_icon";

	/**
	 * Same object as activity, but assigned only near the end of onCreate; initGridLayout and
	 * caculateImageSize read it, so they must run after that assignment.
	 */
	private BaseActivity mContext;
	

	private View submitEvaluate,loading;
	private EditText publishText;
	private RatingBar myRatingBar;

	private TextView productName,productPrice;
	private ImageView productImg;

	private OrderEvaluateActivity activity;
	InnerGridView mFeedImageArea;

	/**
	 * Shared by reference with the adapter. onActivityResult swaps in a new list and passes it on
	 * again.
	 */
	private ArrayList<String> mSelectImagePathList = new ArrayList<String>();
	private FeedPublishImageAdapter mAdapter;
	/**
	 * Written alongside each change to whether the list ends with the tile: true when the tile is
	 * appended, false when four or more photos fill the grid.
	 */
	private boolean isAddIconShow;
	private DisplayImageOptions options;

	/**
	 * Order taken from the launching intent; it supplies the name, thumbnail and time_limit shown
	 * on screen, and order_sn for the request.
	 */
	private OrderItem myOrder;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_evaluate);
		activity = this;
		// 增加到退出类中
		MyApplication.getInstance().addEvaluateinfoActivity(this);
		// initview must come first, because initListener and initData both use the views it looks
		// up.
		initview();
		initListener();
		initData();
		
		// Translucent status is requested only on API 19 and above; the tint manager then colors
		// the bar on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.green_main);
		
		// Set before initGridLayout, which inflates cells and converts dp with it; the grid
		// therefore opens with a single add tile.
		mContext = this;
		isAddIconShow = true;
		mSelectImagePathList.add(ADD_ICON_TAG);
		initGridLayout();
	}

	private void initview() {
		((TextView) findViewById(R.id.title_name)).setText("评价订单");
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
		backBtn.setOnClickListener(getOnBackClickListener());
		Button msgBtn = (Button) findViewById(R.id.title_btn2);
		msgBtn.setVisibility(View.GONE);
		
		mFeedImageArea = (InnerGridView) findViewById(R.id.publish_image_area);
		submitEvaluate = findViewById(R.id.tv_subimit_evaluate);
		loading = findViewById(R.id.loading);
		myRatingBar = (RatingBar) findViewById(R.id.rb_prduct_ratebar);
		publishText = (EditText) findViewById(R.id.publish_content);

		productName = (TextView) findViewById(R.id.tv_product_name);
		productPrice = (TextView) findViewById(R.id.tv_product_price);
		productImg = (ImageView) findViewById(R.id.img_product);
	}

	/**
	 * @descrition:获取点击监听
	 **/
	protected View.OnClickListener getOnBackClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	private void initListener() {
		submitEvaluate.setOnClickListener(this);
	}

	private void initData() {
		// Expects a Bundle extra named "order" that holds an OrderItem under the key "order".
		myOrder = (OrderItem) getIntent().getBundleExtra("order").get("order");
		// The same placeholder drawable is used for an empty URI, a failed load and the loading
		// state.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageForEmptyUri(R.drawable.qudou_bg130x110)
				.showImageOnFail(R.drawable.qudou_bg130x110)
				.showStubImage(R.drawable.qudou_bg130x110).build();
		
		productName.setText(myOrder.getGoods());
		// The price view is filled from getTime_limit, not from a price getter.
		productPrice.setText(myOrder.getTime_limit());
		imageLoader.displayImage(
				URLConstant.BASE_IMAGE_URL + myOrder.getThumb(),
				productImg, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_subimit_evaluate:
			
			// Accepts 1 to 80 characters inclusive; an empty comment or one of 81 characters shows
			// a toast and breaks out without submitting. Whitespace is counted like any other
			// character.
			if(publishText.getText().toString().length()<1 ||publishText.getText().toString().length()>80){
				KsqdUtil.toast(activity,"评价内容长度不符合要求");
				break;
			}
			submitEvaluate();
			
			break;
		default:
			break;
		}
	}

	/**
	 * Five columns with 15 dp per side and 10 dp gaps. If dip2px gave 90 px for the margins and
	 * 120 px for the four gaps on a 1080 px screen, each square cell is (1080-90-120)/5 = 174 px.
	 */
	void initGridLayout() {
		mAdapter = new FeedPublishImageAdapter(mContext);
		mFeedImageArea.setAdapter(mAdapter);
		int size = caculateImageSize(5, 15, 10);
		mAdapter.setItemSize(size, size);
		mAdapter.setDataAndNotify(mSelectImagePathList);
	}

	/**
	 * Launches the multi-image picker with camera entry enabled and at most four selections; its
	 * result returns under request code 2 to onActivityResult.
	 */
	void pickImage() {
		Intent intent = new Intent(mContext, MultiImagePickerActivity.class);
		intent.putExtra("show_camera",
				true);
		intent.putExtra(
				"max_select_count", 4);
		intent.putExtra("select_count_mode",
				1);

		// Removes the last entry, which is the add-icon tile while fewer than four images are
		// chosen, from a copy, so the picker is preselected with real paths only and the grid
		// keeps its tile if the picker is cancelled.
		if (mSelectImagePathList != null && mSelectImagePathList.size() > 0) {
			ArrayList<String> selected = new ArrayList<String>(mSelectImagePathList);
			selected.remove(selected.size() - 1);
			intent.putExtra("default_list",
					selected);
		}
		startActivityForResult(intent, 2);
	}

	/**
	 * Drops the tile before building the viewer list. Because the tile is always last, a real
	 * photo's adapter position is also its index in photos.
	 */
	void viewImage(List<String> imageUrlList, int position) {
		List<Image> photos = new ArrayList<Image>();
		for (int j = 0; j < imageUrlList.size(); j++) {
			if (!ADD_ICON_TAG.equalsIgnoreCase(imageUrlList.get(j))) {
				Image img = new Image();
				img.setLocalPath(imageUrlList.get(j));
				photos.add(img);
			}
		}

		Intent intent = new Intent(mContext, SinglePhotoFolder.class);
		intent.putExtra("photos", (Serializable) photos);
		intent.putExtra("position", position);
		startActivityForResult(intent, 2);
		if (mContext instanceof Activity) {
			mContext.overridePendingTransition(R.anim.photo_in, 0);
		}
	}

	/**
	 * Only request code 2 with RESULT_OK is handled; any other result leaves the grid unchanged.
	 * The picked list replaces the old one, so choosing two photos yields [a, b, ADD_ICON_TAG],
	 * while four yields no tile.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("   result   resoved  ....");
		if (requestCode == 2) {
			System.out.println("   result   resoved  ....          1111");
			if (resultCode == Activity.RESULT_OK) {
				System.out.println("   result   resoved  ....          2222");
				mSelectImagePathList = data
						.getStringArrayListExtra("select_result");
				System.out.println("   result   resoved  ....          2222" + mSelectImagePathList);
				if (mSelectImagePathList != null
						&& mSelectImagePathList.size() > 0) {

				}
				if (mSelectImagePathList != null
						&& mSelectImagePathList.size() >= 4) {
					isAddIconShow = false;
				} else {
					mSelectImagePathList.add(ADD_ICON_TAG);
					isAddIconShow = true;
				}

				mAdapter.setDataAndNotify(mSelectImagePathList);
			}
		}
	}

	/**
	 * Grid adapter holding the caller's list, not a copy; getItem returns the position itself, not
	 * the path.
	 */
	class FeedPublishImageAdapter extends BaseAdapter {
		private Context mContext;
		private int mItemWidth;
		private int mItemHeight;

		public FeedPublishImageAdapter(Context context) {
			mContext = context;
		}

		/**
		 * MATCH_PARENT and WRAP_CONTENT are swapped when stored. A positive size is kept, and zero
		 * or any other negative value leaves the field as it was (0 until first set).
		 */
		public void setItemSize(int width, int height) {
			if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
				mItemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				mItemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			} else if (width > 0) {
				mItemWidth = width;
			}

			if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
				mItemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				mItemHeight = ViewGroup.LayoutParams.MATCH_PARENT;
			} else if (height > 0) {
				mItemHeight = height;
			}
		}

		private ArrayList<String> mImageUrlList;

		@Override
		public int getCount() {
			return mImageUrlList == null ? 0 : mImageUrlList.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			SimpleDraweeView feedImageView;
			
			// Layout params are applied only when a cell is first inflated, so setItemSize has to
			// run before the grid first asks for views.
			if (view == null) {
				feedImageView = (SimpleDraweeView) (LayoutInflater.from(
						mContext).inflate(R.layout.item_simpledraweeview, null));
				feedImageView.setLayoutParams(new AbsListView.LayoutParams(
						mItemWidth, mItemHeight));
			} else {
				feedImageView = (SimpleDraweeView) view;
			}

			// Recycled cells can switch between tile and photo, so the image and click listener
			// are reset on every call.
			if (mImageUrlList.get(position).equals(ADD_ICON_TAG)) {
				feedImageView
						.setImageURI(Methods.getDrawableResourceUri(R.drawable.feed_publish_add_image));
				feedImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						pickImage();
					}
				});
			} else {

				// Decodes the local file resized to the cell size, with auto-rotation and
				// thumbnail previews, instead of loading full-resolution photos into small
				// squares.
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
						Methods.getLocalFileUri(mImageUrlList.get(position)))
						.setAutoRotateEnabled(true)
						.setLocalThumbnailPreviewsEnabled(true)
						.setResizeOptions(
								new ResizeOptions(mItemWidth, mItemHeight))
						.build();

				// Passing the old controller lets Fresco reuse it when a recycled cell is rebound.
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setImageRequest(request)
						.setOldController(feedImageView.getController())
						.build();
				
				feedImageView.setController(controller);
				feedImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						viewImage(mImageUrlList, position);
					}
				});
			}
			return feedImageView;
		}

		public void setDataAndNotify(ArrayList<String> urlList) {
			mImageUrlList = urlList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Depends on ConstantsSys.screenWidth already holding the screen width in pixels; integer
	 * division drops any leftover pixels.
	 */
	int caculateImageSize(int columnCount, int sidesMargin, int itemGap) {
		int sidesMarginByPx = Methods.dip2px(mContext, (sidesMargin * 2));
		int gapByPx = Methods.dip2px(mContext, (columnCount - 1) * itemGap);
		return (ConstantsSys.screenWidth - sidesMarginByPx - gapByPx)
				/ columnCount;
	}

	/*
	 * 提交评价
	 */
	private void submitEvaluate(){
		
		// The loading view stays visible until one of the request callbacks hides it.
		loading.setVisibility(View.VISIBLE);
		// 评价订单
		
		ArrayList<String> paths = new ArrayList<String>(mSelectImagePathList);
		// Takes the placeholder out of a copy of the list the grid shows, so only real paths are
		// uploaded and the grid keeps its tile. remove(Object) drops the first match.
		paths.remove(ADD_ICON_TAG);

		// The 60000 passed to HttpUtils is a 60-second timeout for this request.
		final HttpUtils HTTP_UTILS = new HttpUtils(60000);
		RequestParams params = new RequestParams();
		// Device id, openid, stored time and token come from shared preferences; the token value
		// is masked in the log output.
		params.addBodyParameter("uuid",SharedPreTools.readShare("deviceId", "uuId"));
		System.out.println("uuid----->" + SharedPreTools.readShare("deviceId", "uuId"));
		params.addBodyParameter("openid",SharedPreTools.readShare("userinfo", "openid"));
		System.out.println("openid----->" + SharedPreTools.readShare("userinfo", "openid"));
		params.addBodyParameter("time_stamp",SharedPreTools.readlongShare("userinfo", "time") + "");
		System.out.println("time_stamp----->" + SharedPreTools.readlongShare("userinfo", "time") + "");
		params.addBodyParameter("token",SharedPreTools.readShare("userinfo", "tokencode"));
		System.out.println("token----->" + "***");
		params.addBodyParameter("comment",publishText.getText()
						.toString());
		System.out.println("comment----->" + publishText.getText()
				.toString());

		params.addBodyParameter("order_sn", myOrder.getOrder_sn());
		System.out.println("order_sn---->" + myOrder.getOrder_sn());

		// The star value is truncated to an int, so a rating of 3.5 is sent as 3.
		params.addBodyParameter("rating", "" + (int) myRatingBar.getRating());
		System.out.println("rating---->" + (int) myRatingBar.getRating());

		for (int i = 0; i < paths.size(); i++) {
			// Each photo is scaled into a copy under tempImagePath, named from the current
			// millisecond and its index, and sent as photo[0], photo[1] and so on.
			String scaledPath = tempImagePath + "jldd"+ new Date().getTime() + "_" + i + ".jpg";
			// The File added next points at the scaled copy, not the original. The index in the
			// name keeps two copies made in the same millisecond distinct.
			ImageThumbnail.getimage(paths.get(i), scaledPath, tempImagePath);
			params.addBodyParameter("photo[" + i + "]", new File(scaledPath));
			System.out.println("photo[i]--length-->" + new File(scaledPath).length() + "");
			System.out.println("photo[i]--src-->" +  paths.get(i));
			System.out.println("photo[i]--scale-->" + scaledPath);
		}

		// The send is asynchronous; the callbacks below run after the network call completes and
		// both hide the loading view.
		HTTP_UTILS.send(HttpRequest.HttpMethod.POST, URLConstant.BASE_URL
				+ URLConstant.ORDERS_ADD_COMMENT, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException httpException, String arg1) {
				System.out.println("resultfail");
				httpException.printStackTrace();
				KsqdUtil.toast(activity, "网络不给力");
				loading.setVisibility(View.GONE);

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("resultsuccess");
				System.out.println("result" + responseInfo.result);
				try {

					BaseResponse response = new Gson().fromJson(
							responseInfo.result, BaseResponse.class);
					// On success it calls evaluateExit on the application, where this activity
					// registered itself in onCreate.
					if (response.isSuccess()) {

						// 评论成功，提示感谢评价
						KsqdUtil.toast(activity, "感谢评价");
						MyApplication.getInstance().evaluateExit();
					} else {
						// goToLoginRes prompts for login, 50022 reports a photo upload failure,
						// and any other state shows the server's errmsg.
						switch (response.getState()) {
						case ConstantsSys.goToLoginRes:
							activity.toastLogin();
							break;
						case 50022:
							KsqdUtil.toast(activity, "图片上传失败");
							break;
						default:
							LogUtil.e("数据解析失败", "返回数据有误");
							KsqdUtil.toast(activity, response.getErrmsg());
							break;
						}
					}
				} catch (Exception e) {
					KsqdUtil.toast(activity, "数据错误");
				} finally {
					loading.setVisibility(View.GONE);
				}
			}
		});
	
	}

}
