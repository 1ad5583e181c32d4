/*
 * Sets up process-wide state when the application starts. It records itself as the static instance
 * and initialises ConstantsSys, two image loaders, a hashed device ID and Fresco. It then points
 * URLConstant at the server settings saved from the last run before asking the server for fresh
 * ones. Server settings flow from getAddressData's response into the URLConstant statics and into
 * the "serviceinfo" preferences that onCreate reads on the next start. It also keeps two lists of
 * open activities so the order-payment and evaluation flows can finish all their screens at once,
 * with isPay telling the order page to reload afterwards.
 */
package com.evvarix.ksqd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.beans.BaseResponse;
import com.evvarix.ksqd.constants.ConstantsSys;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.utils.Sha1Tool;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class MyApplication extends Application {
    /**
     * 唯一单例模式
     */
    private static MyApplication myApplication;
    //订单页面Finish
    public List<Activity> mypageinfoList = new LinkedList<Activity>();
    //获得唯一的设备号
    public static String deviceUid;
    /**
     * SHA-1 of deviceUid, computed in isUUId and saved under "deviceId"/"uuId"; it stays null if
     * the SHA-1 algorithm is unavailable.
     */
    public static String deviceId;
    //评价finish
    public List<Activity> myEvaluateList = new LinkedList<Activity>();
    /**
     * The global ImageLoader singleton, configured by initImageLoader.
     */
    public static ImageLoader mImageLoader;
    /**
     * A second, separate ImageLoader instance with its own disk cache directory, configured by
     * initImageLoader1.
     */
    public static ImageLoader mImageLoader1;

    /**
     * Set by mypageinfoexit once it finishes at least one activity; nothing in this class sets it
     * back to false.
     */
    public static boolean isPay = false;

    /**
     * Returns the instance stored by onCreate; a new MyApplication is built here only if onCreate
     * has not run yet.
     */
    public static synchronized MyApplication getInstance() { //对获取实例的方法进行同步
        if (myApplication == null) {
            myApplication = new MyApplication();
        }
        return myApplication;
    }


    /**
     * Unsynchronised accessor that returns null until onCreate has assigned the instance.
     */
    public static MyApplication getInstanse() {
        return myApplication;
    }


    public void onCreate() {
        super.onCreate();
        // Stored first so code reached from the init calls below can already get the instance.
        myApplication = this;
        ConstantsSys.InitValue(this);
        initImageLoader();
        initImageLoader1();
        isUUId();
        //fresco
        Fresco.initialize(this);
        // A domain saved by an earlier successful getAddressData replaces the URLConstant values
        // right away, so requests made before the fresh response arrives use the last known
        // server.
        if(!TextUtils.isEmpty(SharedPreTools.readShare("serviceinfo", "domain"))){
            URLConstant.BASE_URL = SharedPreTools.readShare("serviceinfo", "domain");
            URLConstant.BASE_IMAGE_URL = URLConstant.BASE_URL + SharedPreTools.readShare("serviceinfo", "picdir");
            URLConstant.SERVICE_NUM = SharedPreTools.readShare("serviceinfo", "phone");
        }
        // Runs asynchronously, and its callback later overwrites the values set just above.
        getAddressData();

    }

    //获得设备唯一的ID
    private void isUUId() {
        final TelephonyManager tm = (TelephonyManager) getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null result into the string "null", so hashCode below is
        // never called on null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The high 64 bits come from the ANDROID_ID hash. The low 64 bits are the device hash
        // shifted left 32 and OR-ed with the SIM serial hash, taken unsigned so it keeps the
        // device hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        deviceUid = deviceUuid.toString();
        try {
            // String.hashCode is deterministic, so the same device inputs give the same UUID and
            // the same hash on every launch.
            deviceId = Sha1Tool.getSHA(deviceUid);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // ExitActivity reads this key back as the uuid it sends with the logout request.
        SharedPreTools.writeShare("deviceId", "uuId", deviceId);
    }

    // 存入订单支付的Activity
    public void addpageinfoActivity(Activity activity) {
        mypageinfoList.add(activity);
    }

    // 订单支付清空
    public void mypageinfoexit() {
        try {
            // Walks from the last activity to the first, finishing and removing it each time so
            // the remaining indices stay valid; with three entries i runs 3, 2, 1. An empty list
            // skips the loop and leaves isPay unchanged.
            for (int i = mypageinfoList.size(); i > 0 && i <= mypageinfoList.size(); i--) {
                mypageinfoList.get(i - 1).finish();
                mypageinfoList.remove(i - 1);
                //标识回到订单页面进行一次刷新数据
                isPay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //存入评价的Activity
    public void addEvaluateinfoActivity(Activity activity) {
        myEvaluateList.add(activity);
    }

    // 了结评价页面
    public void evaluateExit() {
        try {
            // Same backwards finish-and-remove walk as mypageinfoexit, but isPay is left
            // unchanged.
            for (int i = myEvaluateList.size(); i > 0 && i <= myEvaluateList.size(); i--) {
                myEvaluateList.get(i - 1).finish();
                myEvaluateList.remove(i - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache");
        // The memory cache is capped at 2 MB (2 * 1024 * 1024 = 2,097,152 bytes) with
        // frequency-based eviction. LIFO loads the most recently queued image first, and disk
        // files are named by the MD5 of their URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
                .memoryCacheSize(2 * 1024 * 1024).discCacheFileCount(100).discCache(new UnlimitedDiscCache(cacheDir))// 自定义缓存路径
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Same settings as initImageLoader, in a loader of its own with the disk cache under
     * imageloader/Cache1.
     */
    private void initImageLoader1() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache1");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
                .memoryCacheSize(2 * 1024 * 1024).discCacheFileCount(100).discCache(new UnlimitedDiscCache(cacheDir))// 自定义缓存路径
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        mImageLoader1 = new ImageLoader() {
        };
        // mImageLoader1 is an anonymous subclass instance rather than ImageLoader.getInstance(),
        // so its configuration and caches stay apart from the singleton's.
        mImageLoader1.init(config);
    }



    /**
     * Uses one placeholder drawable while loading, for empty URIs and on failure. RGB_565 uses 2
     * bytes per pixel against 4 for ARGB_8888, so a 100x100 image takes 20,000 bytes instead of
     * 40,000.
     */
    public DisplayImageOptions initOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.qudou_bg130x110) // resource
                .showImageForEmptyUri(R.drawable.qudou_bg130x110) // resource
                .showImageOnFail(R.drawable.qudou_bg130x110) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true)// 图片在SD卡上的缓存
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)//设置为RGB565比起默认的ARGB_8888要节省大量的内存
                .build();
        return options;
    }

    /**
     * 获取服务器地址、图片目录和客服电话
     */
    public void getAddressData() {
        //获得服务器地址url
        String url = URLConstant.URL_SET;
        MyHttpUtils.sendGetWithBase(url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtil.i("arg1", arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The body is parsed twice: Gson reads only the success status, then org.json
                    // pulls the fields of the "data" object.
                    BaseResponse baseReponse = new Gson().fromJson(responseInfo.result,BaseResponse.class);
                    if (baseReponse.isSuccess()) {
                        JSONObject jsonObject = new JSONObject(responseInfo.result).getJSONObject("data");
                        // getString throws if a key is missing, and the catch then skips the
                        // remaining lines. Values assigned before that key keep their new value,
                        // but nothing is written to preferences.
                        URLConstant.BASE_URL = jsonObject.getString("domain");
                        URLConstant.BASE_IMAGE_URL = URLConstant.BASE_URL + jsonObject.getString("picdir");
                        URLConstant.SERVICE_NUM = jsonObject.getString("phone");
                        // Persisting the raw domain and picdir lets onCreate rebuild
                        // BASE_IMAGE_URL the same way on the next start.
                        SharedPreTools.writeShare("serviceinfo","domain",jsonObject.getString("domain"));
                        SharedPreTools.writeShare("serviceinfo","picdir",jsonObject.getString("picdir"));
                        SharedPreTools.writeShare("serviceinfo","phone",jsonObject.getString("phone"));
                        System.out.println("server base url" + URLConstant.BASE_URL);
                        System.out.println("server base url" + URLConstant.BASE_IMAGE_URL);
                        System.out.println("server base url" + URLConstant.SERVICE_NUM);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

        });
    }

}
