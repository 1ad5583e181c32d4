/*
 * Home screen: a pull-to-refresh list of combo packages for the user's city, headed by an ad image
 * pager with dot indicators. onCreate tints the status bar, then runs initLoader, initView and
 * initData in that order. initData posts page 1 through the shared request bean mgoodList and
 * replaces the list, while initAddData asks for mpage + 1 and passes the new items to the adapter.
 * Both report back through mHandler, which hides the spinners and ends the refresh or load-more
 * state. The city comes from SelectCityActivity (request 1013) and is stored under
 * "homecity"/"usercity"; picking a city reloads page 1.
 */
package com.evvarix.ksqd.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvarix.ksqd.MyApplication;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.adapters.HomeAdapter;
import com.evvarix.ksqd.adapters.HomeViewPager;
import com.evvarix.ksqd.beans.ComboListBean;
import com.evvarix.ksqd.beans.ComboListItemBean;
import com.evvarix.ksqd.beans.GoodsListBean;
import com.evvarix.ksqd.beans.HomeListBean;
import com.evvarix.ksqd.beans.NewComboListItemBean;
import com.evvarix.ksqd.constants.GetMychannel;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.utils.NetworkTool;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.evvarix.ksqd.view.MyDot;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.evvarix.ksqd.order.xlistview.IXListViewLoadMore;
import com.evvarix.ksqd.order.xlistview.IXListViewRefreshListener;
import com.evvarix.ksqd.view.xlistview.IXlistViewShowListener;
import com.evvarix.ksqd.order.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：广告栏 + 套餐列表
 */
public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IXListViewRefreshListener, IXListViewLoadMore, IXlistViewShowListener {
    /**
     * Static, so this one dialog reference is shared by every instance of the activity; only
     * showDialogTools assigns it.
     */
    private static AlertDialog loadingDialog;
    private HomeActivity activity;
    private MyDot myDot;
    private ImageLoader mImageLoader;
    private ImageLoader mImageLoader1;
    private XListView mListView;
    private View mHeader;
    /**
     * Page number the server returned with the last non-empty result; initAddData asks for mpage +
     * 1. After an empty page it keeps its old value, so the next load-more asks for the same page
     * again.
     */
    private int mpage;
    //首页展示对象数据类型
    private int homelistType = 8;
    private TextView tt_reload_agin;

    //更新UI
    private static int DETAIL_INITMY = 19;// 获取列表数据
    private static int LOAD_SUC = 20;// 增加数据
    private ProgressBar loading;
    private RelativeLayout loadingView;
    private HomeAdapter mAdapter;
    private String oncreatecity;
    private Intent mIntent;
    private DisplayImageOptions options;
    private DisplayImageOptions optionsSimg;
    private ViewPager viewpager;
    private ViewGroup group;
    private HomeViewPager mViewPager;
    private String citystr;
    private TextView homecity_text;
    private ImageView[] tips;
    /**
     * Set true when the latest page had items and false when it came back empty.
     */
    private boolean imgdisplay;
    private RelativeLayout rl_network_error;
    private int positionTemp;
    /**
     * Switched by viewOnTouchListener: false while a finger is down or moving, true otherwise.
     */
    public boolean isContinue = true;
    /**
     * Data behind the header pager; each HomeViewPager built in initImgViewPager and onResume
     * receives this same list object.
     */
    private List<HomeListBean> adList = new ArrayList<HomeListBean>();
    //combo列表集合
    private List<ComboListItemBean> comboItemList = new ArrayList<ComboListItemBean>();
    //商品列表请求参数
    GoodsListBean mgoodList = new GoodsListBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
		// On API 19 and above the status bar becomes translucent and is tinted with statusbar_bg.
		// home_layout is then padded down by the status bar height so the content does not sit
		// under it.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);// 通知栏背景颜色
		SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
		RelativeLayout home_layout = (RelativeLayout) findViewById(R.id.home_layout);
		home_layout.setPadding(0, config.getPixelInsetTop(false), 0, 0);
        // The order matters: initView needs the loaders and display options from initLoader for
        // the header pager and HomeAdapter, and initData needs the loading views and list that
        // initView looks up.
        activity = this;
        initLoader();
        initView();
        initData();
    }

    private void initView() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("快速祛痘");
        homecity_text = (TextView) findViewById(R.id.homecity_text);
        // 选择城市按钮
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mIntent = new Intent();
                mIntent.setClass(HomeActivity.this,
                        SelectCityActivity.class);
                // Request code 1013 is the one onActivityResult handles to save the chosen city.
                startActivityForResult(mIntent, 1013);
            }
        });

        mListView = (XListView) findViewById(R.id.mListView);
        mListView.NotRefreshAtBegin();

        loading = (ProgressBar) findViewById(R.id.loading);
        loadingView = (RelativeLayout) findViewById(R.id.loadingView);
        // Tapping the loading view or the reload text reruns initData, so page 1 is fetched again
        // from scratch.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        tt_reload_agin = (TextView) findViewById(R.id.tt_reload_agin);
        tt_reload_agin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        rl_network_error = (RelativeLayout) findViewById(R.id.rl_network_error);

        initImgViewPager();
        mAdapter = new HomeAdapter(activity, mImageLoader, optionsSimg);
        // The ad pager header is added here, before initData sets the adapter on the list.
        mListView.addHeaderView(mHeader);

        mListView.allLoadMore();
        mListView.NotRefreshAtBegin();
        mListView.NotLoadMoreAtBegin();
        mListView.setOnItemClickListener(listviewOnItemClick);
        mListView.setPullRefreshEnable(this);
        mListView.setPullLoadEnable(this);

        // 未选择城市时先进入选择城市页
        oncreatecity = SharedPreTools.readShare("homecity", "usercity");
        // An empty stored city sends the user to the city picker at once. initData still runs from
        // onCreate and falls back to "北京" as the area.
        if (oncreatecity.equals("")) {
            mIntent = new Intent();
            mIntent.setClass(HomeActivity.this,
                    SelectCityActivity.class);
            startActivityForResult(mIntent, 1013);
        }
    }

    //顶部轮播图
    private void initImgViewPager() {
        // Inflated without attaching, since addHeaderView in initView attaches the header to the
        // list later.
        mHeader = LayoutInflater.from(HomeActivity.this).inflate(
                R.layout.viewpager, group, false);
        RelativeLayout ls = (RelativeLayout) mHeader.findViewById(R.id.circle_dot);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ls.getLayoutParams();
        // The height keeps the 296:140 ratio to the width. For example, a 1080 px width gives
        // 1080*140/296 = 510 px.
        lp.height = ((activity.getWindowManager().getDefaultDisplay().getWidth() * 140 / 296));
        viewpager = (ViewPager) mHeader.findViewById(R.id.pager);
        myDot = (MyDot) mHeader.findViewById(R.id.homedot);
        // The dot indicator starts hidden with zero dots; imageOnPageChangeListener moves its
        // checked dot as pages change.
        myDot.setVisibility(View.GONE);
        // 初始化图片列表数据
        mViewPager = new HomeViewPager(activity, adList, mImageLoader1, options);
        viewpager.setAdapter(mViewPager);
        // 设置dot
        myDot.setDotNumber(0);
        myDot.setCheckedDot(0);
        // 为viewpage设置滑动监听
        viewpager.setOnPageChangeListener(imageOnPageChangeListener);
        // 滑动轮播图时不让父控件拦截触摸事件
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // requestDisallowInterceptTouchEvent(true) keeps the enclosing list from taking a
                // horizontal swipe as a scroll. Returning false still lets the pager handle the
                // event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is handled, and the picker is then expected to
        // return extras holding "citystr".
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1013:
                    // The city is saved, shown and used for a page 1 reload only when it is
                    // non-empty; an empty string changes nothing.
                    citystr = data.getExtras().getString("citystr");
                    if (!citystr.equals("")) {
                        SharedPreTools.writeShare("homecity", "usercity", citystr);
                        homecity_text.setText(citystr);
                        initData();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sets a new adapter over adList, so the pager rebuilds its pages from the
        // list's current contents.
        mViewPager = new HomeViewPager(activity, adList, mImageLoader1, options);
        viewpager.setAdapter(mViewPager);
        oncreatecity = SharedPreTools.readShare("homecity", "usercity");
        // With no stored city, "北京" is shown and also written to preferences, so later loads and
        // resumes read it as the user's city.
        if (oncreatecity.equals("")) {
            homecity_text.setText("北京");
            SharedPreTools.writeShare("homecity", "usercity", "北京");
        } else {
            homecity_text.setText(oncreatecity);

        }
        /*支付成功后跳转到订单界面*/
        if(MyApplication.isPay){
            ((MainActivity) getParent()).gotoOrderPage();
            MyApplication.isPay = false;
        }

    }

    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The spinner and loading view are hidden once the first page came back, empty or
            // not.
            if (msg.what == DETAIL_INITMY) {
                loading.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                // 在你想要刷新结束处调用该方法，表示刷新结束
                mListView.stopRefresh();
            } else if (msg.what == LOAD_SUC) {
                // 数据处理
                mAdapter.notifyDataSetChanged();
                loading.setVisibility(View.GONE);
                // 在你想要加载更多结束处调用该方法，表示加载结束
                mListView.stopLoadMore();
            }

            super.handleMessage(msg);
        }
    };


    /**
     * combolist获取数据
     */
    private void initData() {
        // Always asks for page 1, using the stored city or "北京" when none is stored.
        loading.setVisibility(View.VISIBLE);
        if (SharedPreTools.readShare("homecity", "usercity").equals("")) {
            mgoodList.setArea("北京");
        } else {
            mgoodList.setArea(SharedPreTools.readShare("homecity", "usercity"));
        }
        mgoodList.setPage("1");
        MyHttpUtils.sendPost(URLConstant.GOODS_URL,
                mgoodList, new RequestCallBack<String>() {
                    public void onFailure(HttpException error, String msg) {
                        KsqdUtil.toast(activity, "请求失败,请检查网络!");
                        loading.setVisibility(View.GONE);
                        rl_network_error.setVisibility(View.VISIBLE);
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 返回json的数据
                        LogUtil.i("获取数据", responseInfo.result);
                        try {
                            Gson gson = new Gson();
                            ComboListBean mComboListBean = gson.fromJson(
                                    responseInfo.result, ComboListBean.class);
                            // 数据ok时的操作
                            if (mComboListBean.getState() == GetMychannel.SUCCEED) {
                                NewComboListItemBean data = mComboListBean.getData();
                                List<ComboListItemBean> result = data.getResult();
                                // 刷新情况下把上次加载数据清除
                                comboItemList.clear();
                                for (ComboListItemBean comboItem : result) {
                                    comboItemList.add(comboItem);
                                }
                                if (comboItemList.size() == 0) {
                                    imgdisplay = false;
                                } else {

                                    imgdisplay = true;
                                    mpage  = data.getPage();
                                }

                                mAdapter.setDates(comboItemList);
                                // The adapter is set again on every first-page load, which makes
                                // the list rebind to the new data.
                                mListView.setAdapter(mAdapter);

                                SharedPreTools.setRefreashTime(HomeActivity.this,
                                        homelistType);
                                // 获取数据成功
                                Message msg = new Message();
                                msg.what = DETAIL_INITMY;
                                // Hiding the spinners and ending the refresh go through mHandler
                                // instead of being done inline here.
                                mHandler.sendMessage(msg);

                            } else {
                                LogUtil.e("数据解析失败", "返回数据有误");
                                Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT)
                                        .show();
                                loading.setVisibility(View.GONE);
                                rl_network_error.setVisibility(View.VISIBLE);
                                // A rejected state shows a toast and the network error view, which
                                // carries the reload text.
                                return;
                            }
                        } catch (Exception e) {
                            // A parse error shows the network error view, like a failed state.
                            LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
                            loading.setVisibility(View.GONE);
                            rl_network_error.setVisibility(View.VISIBLE);
                            mListView.stopRefresh();
                        }

                    }
                });

    }

    /**
     * 加载更多调用
     */
    private void initAddData() {
        loading.setVisibility(View.VISIBLE);
        // Unlike initData there is no "北京" fallback here, because the stored city is used as it
        // is.
        mgoodList.setArea(SharedPreTools.readShare("homecity", "usercity"));
        // The next page after the last one received: for example, mpage 1 gives "2".
        mgoodList.setPage((mpage + 1) + "");
        MyHttpUtils.sendPost(URLConstant.GOODS_URL,
                mgoodList, new RequestCallBack<String>() {
                    public void onFailure(HttpException error, String msg) {
                        KsqdUtil.toast(activity, "请求失败,请检查网络!");
                        loading.setVisibility(View.GONE);
                        mListView.stopLoadMore();
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 返回json的数据
                        LogUtil.i("获取数据", responseInfo.result);
                        try {
                            Gson gson = new Gson();
                            ComboListBean mComboListBean = gson.fromJson(
                                    responseInfo.result, ComboListBean.class);
                            // 数据ok时的操作
                            if (mComboListBean.getState() == GetMychannel.SUCCEED) {
                                NewComboListItemBean data = mComboListBean.getData();
                                List<ComboListItemBean> result = data.getResult();
                                // 清除上一页数据，只保留本页新增数据
                                comboItemList.clear();
                                for (ComboListItemBean comboItem : result) {
                                    comboItemList.add(comboItem);
                                }
                                if (comboItemList.size() == 0) {
                                    imgdisplay = false;
                                } else {

                                    imgdisplay = true;
                                    mpage = data.getPage();
                                }

                                mAdapter.addDates(comboItemList);

                                // 获取数据成功
                                Message msg = new Message();
                                msg.what = LOAD_SUC;
                                mHandler.sendMessage(msg);

                            } else {
                                LogUtil.e("数据解析失败", "返回数据有误");
                                Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT)
                                        .show();
                                loading.setVisibility(View.GONE);
                                return;
                            }
                        } catch (Exception e) {
                            LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
                            loading.setVisibility(View.GONE);
                            mListView.stopLoadMore();
                        }
                    }
                });

    }

    private void initLoader() {
        // Both loaders are shared from MyApplication. The ad loader's memory and disk caches are
        // emptied each time the activity is created, so ad images are fetched again.
        mImageLoader = MyApplication.mImageLoader;
        mImageLoader1 = MyApplication.mImageLoader1;
        mImageLoader1.clearMemoryCache();
        mImageLoader1.clearDiskCache();
        /*imageLoader的显示可选项*/
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.qd_bg640) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.qd_bg640)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.qd_bg640) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中

                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();
        optionsSimg = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.qd_bg640) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.qd_bg640)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.qd_bg640) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();

    }

    /**
     * 动态设置viewpager广告位选中的点
     */
    public void updateView() {
        if (group != null) {
            group.removeAllViews();
        }
        // Dots are built only when there is more than one ad. For 3 ads, three 20x20 px views are
        // added; the first gets feature_point, which setImageBackground uses for the selected dot,
        // and the others get feature_point_cur.
        if (adList != null && adList.size() > 1) {
            tips = new ImageView[adList.size()];
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(activity);
                LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(20, 20);
                params_linear.setMargins(7, 10, 7, 10);
                imageView.setLayoutParams(params_linear);
                imageView.setPadding(5, 5, 5, 5);
                tips[i] = imageView;
                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.feature_point);
                } else {
                    tips[i].setBackgroundResource(R.drawable.feature_point_cur);
                }
                group.addView(imageView);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        // The pager position is folded onto the ad count: with 3 ads, position 7 selects dot 1.
        // With no ads, position % 1 is always 0.
        if (adList.size() > 0) {
            setImageBackground(position % adList.size());
        } else {
            setImageBackground(position % 1);
        }
    }

    public void onViewShow(int currentFirstItem, int currentVisibleItemCount) {
    }

    public void onLoadMore() {
        // Any pull-to-refresh is stopped first so both indicators are never active at once.
        // Without a network connection, load-more is ended right away with a toast.
        mListView.stopRefresh();
        // 检查网络状态
        if (NetworkTool.checkNetState(activity)) {
            // 获取数据
            initAddData();
        } else {
            KsqdUtil.toast(activity, "请检查网络!");
            mListView.stopLoadMore();
        }
    }

    /**
     * The mirror of onLoadMore: load-more is stopped, then page 1 is reloaded only when the
     * network check passes.
     */
    public void onRefresh() {
        mListView.stopLoadMore();
        // 检查网络状态
        if (NetworkTool.checkNetState(activity)) {
            // 获取数据
            initData();
        } else {
            mListView.stopRefresh();
            KsqdUtil.toast(activity, "请检查网络!");
        }
        // The time shown is the one saved by the last successful initData, read at once while the
        // new request is still running.
        mListView.setRefreshTime(SharedPreTools.getRefreashTime(this,
                homelistType));
    }

    private AdapterView.OnItemClickListener listviewOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts 2 to turn the list row into an adapter index: row 2 maps to combo 0. With
            // 5 combos, row 7 maps to index 5, equal to the size, and is ignored.
            positionTemp = position - 2;
            if (mAdapter.getComboList().size() != positionTemp) {
                ComboListItemBean comboListdata = mAdapter.getComboList().get(positionTemp);
                Intent intent = new Intent();
                Bundle data = new Bundle();
                // ExperiencePackageActivity receives the combo's sn, title and price inside a
                // Bundle stored under the single extra "data".
                data.putString("combosn", comboListdata.getSn());
                data.putString("goodtitle", comboListdata.getGoods());
                data.putFloat("comboprice", comboListdata.getPrice());
                intent.putExtra("data", data);
                intent.setClass(activity, ExperiencePackageActivity.class);
                startActivity(intent);
            }
        }
    };

    // 为viewpager设置滑动监听
    public ViewPager.OnPageChangeListener imageOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            // The checked dot follows the raw page index reported by the pager.
            myDot.setCheckedDot(position);// 切换dot
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    };
    private View.OnTouchListener viewOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN and MOVE set isContinue to false, while UP and every other action set it back
            // to true. Returning false lets the touch continue to other handlers.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    break;
                case MotionEvent.ACTION_UP:
                    isContinue = true;
                    break;

                default:
                    isContinue = true;
                    break;
            }
            return false;
        }
    };

    //自定义弹出dialog内容
    private void showDialogTools() {
        // The dialog is shown before its window is customised. Clearing FLAG_ALT_FOCUSABLE_IM lets
        // fields in the custom layout bring up the soft keyboard, and the layout replaces the
        // default dialog content at full width, centred.
        loadingDialog = new AlertDialog.Builder(this).create();
        loadingDialog.show();
        loadingDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = loadingDialog.getWindow();
        window.setContentView(R.layout.item_newsinfobind);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * change image states
     */
    private void setImageBackground(int selectItems) {
        // Gives index selectItems the feature_point drawable and every other dot
        // feature_point_cur. Nothing happens until updateView has built tips, and an index outside
        // the array leaves all dots unselected.
        if (tips != null) {
            for (int i = 0; i < tips.length; i++) {
                if (i == selectItems) {
                    tips[i].setBackgroundResource(R.drawable.feature_point);
                } else {
                    tips[i].setBackgroundResource(R.drawable.feature_point_cur);
                }
            }
        }
    }
}
