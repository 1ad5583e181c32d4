/*
 * Shows one order handed in through the launching intent and offers the actions its state allows.
 * onCreate finds the views, wires click handling, then initData reads the OrderItem and fills the
 * screen, using the numeric state to choose which of the cancel, main action and delete buttons
 * appear. onClick opens another screen, shows a phone dialog, or opens a confirm dialog whose
 * positive button posts a cancel or delete request. Both requests carry credentials read from
 * shared preferences, show the loading view while pending, and on success set a flag and close the
 * screen. myOrder and the shared dialog field are the state these handlers read.
 */
package com.evvarix.ksqd.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvarix.ksqd.MyApplication;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.beans.BaseResponse;
import com.evvarix.ksqd.beans.CancleOrderRequst;
import com.evvarix.ksqd.beans.DelOrderRequst;
import com.evvarix.ksqd.beans.OrderItem;
import com.evvarix.ksqd.constants.ConstantsSys;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.evvarix.ksqd.view.ConfirmDialog;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * View references are filled once by initview; initListener and initData dereference them, so
     * initview must run first.
     */
    private TextView cancleOrder, gotoPay, productName, productPrice, treatPerson, treatArea, treatTime, bakeInfo, orderNumNote, orderNum;
    private ImageView productImg;
    private View productInfo, delOrder, loadingView;
    /**
     * Kept so the anonymous callbacks below can pass the activity without the OuterClass.this
     * form.
     */
    private OrderDetailActivity activity;
    /**
     * Assigned once in initData and read by every click and dialog handler; clicks cannot arrive
     * before onCreate returns, so initListener running before initData is harmless.
     */
    private OrderItem myOrder;
    private DisplayImageOptions options;
    /**
     * Shared by showDelDialog and showCancleDialog, so while either dialog is showing, neither
     * method builds a second one.
     */
    private ConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        MyApplication.getInstance().addpageinfoActivity(this);
        MyApplication.getInstance().addEvaluateinfoActivity(this);
        activity = this;
        // Order matters: initListener and initData both use fields that initview assigns, and
        // calling them first would throw NullPointerException.
        initview();
        initListener();
        initData();
        // Translucent status is only requested on API 19 and above; the tint manager then colours
        // the status bar area with green_main.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.green_main);
    }

    private void initview() {
        ((TextView) findViewById(R.id.title_name)).setText("\u8ba2\u5355\u8be6\u60c5");
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_btn1_lay);
        // The title bar's first button closes this screen through the listener built below.
        backBtn.setOnClickListener(getOnBackClickListener());
        cancleOrder = (TextView) findViewById(R.id.tv_cancle_order);
        gotoPay = (TextView) findViewById(R.id.tv_goto_pay);
        treatPerson = (TextView) findViewById(R.id.tv_treat_person);
        treatArea = (TextView) findViewById(R.id.tv_treat_area);
        treatTime = (TextView) findViewById(R.id.tv_treat_time);
        bakeInfo = (TextView) findViewById(R.id.tv_bake_info);
        orderNumNote = (TextView) findViewById(R.id.tv_order_num_note);
        orderNum = (TextView) findViewById(R.id.tv_order_num);
        productName = (TextView) findViewById(R.id.tv_product_name);
        productPrice = (TextView) findViewById(R.id.tv_product_price);
        productImg = (ImageView) findViewById(R.id.img_product);
        productInfo = findViewById(R.id.tv_product_info_detail);
        // The title bar's second button acts as the delete control; initData decides whether it is
        // visible.
        delOrder = findViewById(R.id.title_btn2);
        loadingView = findViewById(R.id.loading);

    }

    /**
     * Returns a new listener that simply finishes this activity, so the back button leaves no
     * state behind.
     */
    protected OnClickListener getOnBackClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                OrderDetailActivity.this.finish();
            }

        };
    }

    private void initListener() {
        cancleOrder.setOnClickListener(this);
        gotoPay.setOnClickListener(this);
        productInfo.setOnClickListener(this);
        delOrder.setOnClickListener(this);
    }

    private void initData() {
        // Images are cached in memory and on disk, and the same placeholder drawable is shown for
        // an empty URI, a failed load and while loading.
        options = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().showImageForEmptyUri(R.drawable.qudou_bg130x110)
                .showImageOnFail(R.drawable.qudou_bg130x110)
                .showStubImage(R.drawable.qudou_bg130x110).build();
        // Precondition: the intent must carry a Bundle extra named "order" holding the OrderItem
        // under the key "order"; this screen packs the same way when it forwards the order to the
        // pay and evaluate screens.
        myOrder = (OrderItem) getIntent().getBundleExtra("order").get("order");
        treatPerson.setText(myOrder.getName() + "   " + myOrder.getTel());
        treatArea.setText(myOrder.getArea());
        // order_time is a string of epoch seconds, so it is parsed as a long and scaled to
        // milliseconds; for example "86400" becomes 86400000 ms, one day after the epoch, then
        // formatted in the device's default time zone. A non-numeric value throws
        // NumberFormatException.
        Date date = new Date(Long.parseLong(myOrder.getOrder_time()) * 1000L); // seconds to milliseconds
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(date);
        treatTime.setText(dateString);
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the fixed
        // placeholder text instead of the remarks.
        if (TextUtils.isEmpty(myOrder.getRemarts())) {
            bakeInfo.setText("\u672a\u586b\u5199");
        } else {
            bakeInfo.setText(myOrder.getRemarts());
        }

        productName.setText(myOrder.getGoods());
        productPrice.setText(myOrder.getTime_limit());
        // The thumbnail path from the order is appended to the shared image base URL.
        imageLoader.displayImage(URLConstant.BASE_IMAGE_URL
                + myOrder.getThumb(), productImg, options);
        System.out.println("--->" + Integer.parseInt(myOrder.getState()));
        // The order state decides the code text and which action buttons are shown
        switch (Integer.parseInt(myOrder.getState())) {
            // State 0: code in default colour, cancel and the main action button visible, delete
            // hidden.
            case 0:
                orderNum.setText(myOrder.getAppoint_code());
                cancleOrder.setVisibility(View.VISIBLE);
                gotoPay.setVisibility(View.VISIBLE);
                delOrder.setVisibility(View.GONE);
                break;
            // State 1: code gets a fixed suffix and both code views turn green; cancel and delete
            // are hidden, and the main button is relabelled because onClick turns it into a
            // call-support dialog for this state.
            case 1:
                orderNum.setText(myOrder.getAppoint_code() + "(\u5c31\u8bca\u524d\u51fa\u793a)");
                orderNum.setTextColor(getResources().getColor(R.color.green_main));
                orderNumNote.setTextColor(getResources().getColor(R.color.green_main));
                cancleOrder.setVisibility(View.GONE);
                gotoPay.setVisibility(View.VISIBLE);
                delOrder.setVisibility(View.GONE);
                gotoPay.setText("\u8054\u7cfb\u5ba2\u670d");
                break;
            // State 2: same green code as state 1, but delete is shown and the main button is
            // relabelled; onClick opens the evaluation screen for it.
            case 2:
                orderNum.setText(myOrder.getAppoint_code() + "(\u5c31\u8bca\u524d\u51fa\u793a)");
                orderNum.setTextColor(getResources().getColor(R.color.green_main));
                orderNumNote.setTextColor(getResources().getColor(R.color.green_main));
                cancleOrder.setVisibility(View.GONE);
                gotoPay.setVisibility(View.VISIBLE);
                delOrder.setVisibility(View.VISIBLE);
                gotoPay.setText("\u53bb\u70b9\u8bc4");
                break;
            // State 3: suffix added but colour left at default; only delete remains.
            case 3:
                orderNum.setText(myOrder.getAppoint_code() + "(\u5c31\u8bca\u524d\u51fa\u793a)");
                cancleOrder.setVisibility(View.GONE);
                gotoPay.setVisibility(View.GONE);
                delOrder.setVisibility(View.VISIBLE);
                break;
            // State 4: plain code and only delete. Any state outside 0 to 4 matches no case,
            // leaving the buttons as the layout defines them.
            case 4:
                orderNum.setText(myOrder.getAppoint_code());
                cancleOrder.setVisibility(View.GONE);
                gotoPay.setVisibility(View.GONE);
                delOrder.setVisibility(View.VISIBLE);
                break;

        }

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches on the view id of whichever registered control was tapped.
        switch (view.getId()) {
            case R.id.tv_product_info_detail:
                Intent intentToProduct = new Intent();
                intentToProduct.setClass(this, ExperiencePackageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodtitle", myOrder.getGoods());
                bundle.putString("combosn", myOrder.getGoods_sn());
                // The order price string is parsed to a float and sent with the title and goods_sn
                // in a "data" bundle; a non-numeric price throws NumberFormatException.
                bundle.putFloat("comboprice", Float.parseFloat(myOrder.getPrice()));
                intentToProduct.putExtra("data", bundle);
                startActivity(intentToProduct);
                break;
            case R.id.tv_cancle_order:
                showCancleDialog();
                break;
            case R.id.tv_goto_pay:
                // The state is read again so the button's action matches the label initData gave
                // it; states 3 and 4 hide this button, so only 0 to 2 are handled.
                switch (Integer.parseInt(myOrder.getState())) {
                    case 0:
                        intent = new Intent();
                        intent.setClass(this, OrderPayActivity.class);
                        Bundle bundleOrder = new Bundle();
                        bundleOrder.putSerializable("order", myOrder);
                        intent.putExtra("order", bundleOrder);
                        startActivity(intent);
                        break;
                    case 1:
                        // The dialog message is the service number itself; the positive button
                        // dials it and the negative button only dismisses.
                        final ConfirmDialog callDialog = new ConfirmDialog(activity, URLConstant.SERVICE_NUM);
                        callDialog.setPositiveBtn("\u547c\u53eb", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callDialog.dismiss();
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer, which on Android needs the CALL_PHONE permission.
                                Intent myIntentDial = new Intent(Intent.ACTION_CALL, Uri
                                        .parse("tel:" + URLConstant.SERVICE_NUM));
                                startActivity(myIntentDial);
                            }
                        });
                        callDialog.setNegativeBtn("\u53d6\u6d88", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callDialog.dismiss();
                            }
                        });
                        callDialog.show();
                        break;
                    case 2:
                        intent = new Intent();
                        Bundle bundlepj = new Bundle();
                        bundlepj.putSerializable("order", myOrder);
                        intent.putExtra("order", bundlepj);
                        intent.setClass(this, OrderEvaluateActivity.class);
                        startActivity(intent);
                        break;
                }
                break;
            case R.id.title_btn2:
                showDelDialog();
                break;
        }
    }

    /***
     * Cancels the order on the server.
     *
     * @param orderSn
     */
    private void cancleOrder(String orderSn) {
        // Builds the request from stored values: uuid from the "deviceId" store, openid, token and
        // timestamp from "userinfo"; the stored long timestamp is turned into a string by
        // concatenating with "".
        CancleOrderRequst requst = new CancleOrderRequst();
        requst.setUuid(SharedPreTools.readShare("deviceId", "uuId"));
        requst.setOpenid(SharedPreTools.readShare("userinfo", "openid"));
        requst.setToken(SharedPreTools
                .readShare("userinfo", "tokencode"));
        requst.setTime_stamp(SharedPreTools.readlongShare(
                "userinfo", "time") + "");
        requst.setOrder_sn(orderSn);
        // The loading view is shown before posting and hidden in onFailure and in the finally
        // block of onSuccess, so it clears on every outcome, including a parse exception.
        loadingView.setVisibility(View.VISIBLE);
        MyHttpUtils.sendPost(URLConstant.ORDERS_CANCLE, requst,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        KsqdUtil.toast(activity, "\u8bf7\u6c42\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc!");
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtil.i("\u83b7\u53d6\u6570\u636e", arg0.result);
                        try {
                            BaseResponse cancleResponse = new Gson()
                                    .fromJson(arg0.result,
                                            BaseResponse.class);
                            // On success a boolean flag is written to the "user" store, a toast is
                            // shown and the screen finishes, returning to whatever launched it.
                            if (cancleResponse.isSuccess()) {
                                SharedPreTools.writeBooleanShare("user", "newordercreated", true);
                                KsqdUtil.toast(OrderDetailActivity.this, "\u8ba2\u5355\u5df2\u53d6\u6d88");
                                finish();
                            } else {
                                // A state equal to ConstantsSys.goToLoginRes is treated as a
                                // session problem and routed to toastLogin; any other failure
                                // shows the server's errmsg.
                                if (cancleResponse.getState() == ConstantsSys.goToLoginRes) {
                                    activity.toastLogin();
                                } else {
                                    LogUtil.e("\u6570\u636e\u89e3\u6790\u5931\u8d25", "\u8fd4\u56de\u6570\u636e\u6709\u8bef");
                                    KsqdUtil.toast(activity, cancleResponse.getErrmsg());
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged; the user sees no toast, but the
                            // finally block still hides the loading view.
                            LogUtil.e("\u6570\u636e\u89e3\u6790\u5931\u8d25", e.getMessage() + e.getCause());
                        } finally {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public void showDelDialog() {
        // A new dialog is built only when none exists or the previous one has closed, so repeated
        // taps while it is open do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ConfirmDialog(this, "\u786e\u8ba4\u5220\u9664\u5417?");
            dialog.setPositiveBtn("\u786e\u8ba4", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed before the request starts; the order number comes
                    // from the order loaded in initData.
                    delOrder(myOrder.getOrder_sn());
                }
            });
            dialog.setNegativeBtn("\u53d6\u6d88", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so back and outside touches are ignored and the user must choose one
            // of the two buttons.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public void showCancleDialog() {
        // Same guard as showDelDialog; because both methods share the dialog field, an open delete
        // dialog also blocks this one.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ConfirmDialog(this, "\u786e\u8ba4\u53d6\u6d88\u8ba2\u5355\u5417?");
            dialog.setPositiveBtn("\u786e\u8ba4", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Confirming closes the dialog and starts the cancel request for the current
                    // order's order_sn.
                    cancleOrder(myOrder.getOrder_sn());
                }
            });
            dialog.setNegativeBtn("\u53d6\u6d88", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /***
     * Deletes the order on the server.
     *
     * @param orderSn
     */
    private void delOrder(String orderSn) {
        // Mirrors cancleOrder field for field, differing only in the request type and the
        // ORDERS_DEL endpoint, so changes to the credential fields must be made in both.
        DelOrderRequst requst = new DelOrderRequst();
        requst.setUuid(SharedPreTools.readShare("deviceId", "uuId"));
        requst.setOpenid(SharedPreTools.readShare("userinfo", "openid"));
        requst.setToken(SharedPreTools
                .readShare("userinfo", "tokencode"));
        requst.setTime_stamp(SharedPreTools.readlongShare(
                "userinfo", "time") + "");
        requst.setOrder_sn(orderSn);
        // As in cancleOrder, the loading view is cleared in both callbacks so a failed or
        // malformed response cannot leave it on screen.
        loadingView.setVisibility(View.VISIBLE);
        MyHttpUtils.sendPost(URLConstant.ORDERS_DEL, requst,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        KsqdUtil.toast(activity, "\u8bf7\u6c42\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc!");
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtil.i("\u83b7\u53d6\u6570\u636e", arg0.result);
                        try {
                            BaseResponse delResponse = new Gson()
                                    .fromJson(arg0.result,
                                            BaseResponse.class);
                            // Success writes the same flag as cancellation, shows a toast and
                            // closes the screen.
                            if (delResponse.isSuccess()) {
                                SharedPreTools.writeBooleanShare("user", "newordercreated", true);
                                KsqdUtil.toast(OrderDetailActivity.this, "\u8ba2\u5355\u5df2\u5220\u9664");
                                finish();
                            } else {
                                // The login state check and errmsg fallback follow the same rules
                                // as in cancleOrder.
                                if (delResponse.getState() == ConstantsSys.goToLoginRes) {
                                    activity.toastLogin();
                                } else {
                                    LogUtil.e("\u6570\u636e\u89e3\u6790\u5931\u8d25", "\u8fd4\u56de\u6570\u636e\u6709\u8bef");
                                    KsqdUtil.toast(activity, delResponse.getErrmsg());
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e("\u6570\u636e\u89e3\u6790\u5931\u8d25", e.getMessage() + e.getCause());
                        } finally {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
