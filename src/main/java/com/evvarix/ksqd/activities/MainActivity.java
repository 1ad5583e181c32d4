/*
 * Hosts three bottom tabs in one screen: each tab starts a child activity through the local
 * activity manager and shows that child's decor view as the only content of the container. Every
 * switch path sets the tab selection and replaces the container content together, so exactly one
 * tab looks selected at a time. The public goto methods let other code switch to the home or order
 * tab the same way a click does.
 */
package com.evvarix.ksqd.activities;

import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvarix.ksqd.R;
import com.evvarix.ksqd.view.SystemBarTintManager;
import com.umeng.update.UmengUpdateAgent;

/**
 * 主页面
 *
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup {

    private MainActivity activity = this;

    private LinearLayout news;
    private LinearLayout shopping;
    private LinearLayout mine;
    /**
     * Container whose single child is the decor view of the current tab's activity; it is emptied
     * before each new view is added.
     */
    private RelativeLayout relative;
    /**
     * Static, so it outlives the instance: true in a fresh process and after onDestroy, false
     * from onCreate until onDestroy.
     */
    public static boolean isDestroy = true;

    SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes before the
        // layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViews();
        setListener();
        // Opens on the home tab, with the same steps as gotoMainPage and the news click listener.
        news.setSelected(true);
        shopping.setSelected(false);
        mine.setSelected(false);
        relative.removeAllViews();
        Intent i = new Intent(MainActivity.this, HomeActivity.class);
        // The id "suibian" keys the home child inside the local activity manager; the same id is
        // used in all three places that show home.
        View v = getLocalActivityManager().startActivity("suibian", i)
                .getDecorView();
        relative.addView(v);

        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it and keep an
        // opaque status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        // The tint manager paints the statusbar_bg color behind the status bar.
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);

        UmengUpdateAgent.update(this);

        // Set last, so the flag turns false only once the screen and its home tab are fully set
        // up.
        isDestroy = false;

    }

    /**
     * Sets or clears only the translucent status bit and leaves every other window flag unchanged.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            // Clearing uses AND with the inverted mask, so only that one bit is turned off.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void findViews() {
        relative = (RelativeLayout) findViewById(R.id.linear1);

        news = (LinearLayout) findViewById(R.id.bottom_news);
        shopping = (LinearLayout) findViewById(R.id.bottom_shopping);

        mine = (LinearLayout) findViewById(R.id.bottom_mine);
    }

    public void setListener() {
        news.setOnClickListener(clickListener_news);
        shopping.setOnClickListener(clickListener_shopping);
        mine.setOnClickListener(clickListener_mine);
    }

    /**
     * Each tab listener repeats the same order: update selection, clear the container, start the
     * child under its id, then add its view.
     */
    private View.OnClickListener clickListener_news = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 消息
            news.setSelected(true);
            shopping.setSelected(false);
            mine.setSelected(false);
            relative.removeAllViews();
            Intent i = new Intent(MainActivity.this, HomeActivity.class);
            View v1 = getLocalActivityManager().startActivity("suibian", i)
                    .getDecorView();
            relative.addView(v1);
        }
    };
    private View.OnClickListener clickListener_shopping = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 订单
            news.setSelected(false);
            shopping.setSelected(true);
            mine.setSelected(false);
            relative.removeAllViews();
            Intent i = new Intent(MainActivity.this, OrderActivity.class);
            View v1 = getLocalActivityManager().startActivity("orders", i)
                    .getDecorView();
            relative.addView(v1);
        }
    };
    private View.OnClickListener clickListener_mine = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 我的
            news.setSelected(false);
            shopping.setSelected(false);
            mine.setSelected(true);
            relative.removeAllViews();
            Intent i = new Intent(MainActivity.this, MyPageActivity.class);
            View v1 = getLocalActivityManager().startActivity("infolayoutmain", i)
                    .getDecorView();
            relative.addView(v1);
        }
    };

    /**
     * Finishing is replaced by sending the whole task to the background, so back or finish keeps
     * this activity alive with its current tab, and isDestroy stays false.
     */
    @Override
    public void finish() {
        moveTaskToBack(true);
    }

    public void gotoMainPage() {
        news.setSelected(true);
        shopping.setSelected(false);
        mine.setSelected(false);
        relative.removeAllViews();
        Intent i = new Intent(MainActivity.this, HomeActivity.class);
        View v1 = getLocalActivityManager().startActivity("suibian", i)
                .getDecorView();
        relative.addView(v1);
    }

    /**
     * Same steps as the shopping tab click, using the "orders" id.
     */
    public void gotoOrderPage() {
        news.setSelected(false);
        shopping.setSelected(true);
        mine.setSelected(false);
        relative.removeAllViews();
        Intent i = new Intent(MainActivity.this, OrderActivity.class);
        View v1 = getLocalActivityManager().startActivity("orders", i)
                .getDecorView();
        relative.addView(v1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset here so the static flag shows that no live instance remains.
        isDestroy = true;
    }
}
