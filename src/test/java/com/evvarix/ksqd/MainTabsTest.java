/*
 * Tests MainActivity as a host of child activities. Each bottom tab makes the
 * LocalActivityManager's current activity the only view in the linear1 container and marks only
 * that tab as selected. openMain resets MyApplication.isPay and stores a chosen city, as
 * FirstActivity would. It keeps the controller so tests can pause and resume the activity around
 * mypageinfoexit.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.evvarix.ksqd.activities.ExperiencePackageActivity;
import com.evvarix.ksqd.activities.HomeActivity;
import com.evvarix.ksqd.activities.MainActivity;
import com.evvarix.ksqd.activities.MyPageActivity;
import com.evvarix.ksqd.activities.OrderActivity;
import com.evvarix.ksqd.utils.SharedPreTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 工作 2: MainActivity 的首页 / 订单 / 我的 三个选项卡, 支付成功后回来显示订单 */
public class MainTabsTest extends KsqdTestSupport {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    // 像 FirstActivity 那样打开 MainActivity (已选过城市)
    private void openMain() {
        MyApplication.isPay = false;
        SharedPreTools.writeShare("homecity", "usercity", "北京");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Robolectric 的 getParent 只返回 setParent 设的值; 在 Android 上子页面的 getParent 就是 MainActivity
        shadowOf(main.getLocalActivityManager().getCurrentActivity()).setParent(main);
    }

    // 上方容器里显示的是哪个子页面; 同时只有当前选项卡是选中状态
    private Class<?> shown(int tab) {
        for (int id : new int[]{R.id.bottom_news, R.id.bottom_shopping, R.id.bottom_mine}) {
            // Every tab is checked each time, so a tab left selected from an earlier switch also
            // fails the test.
            assertEquals(id == tab, main.findViewById(id).isSelected());
        }
        ViewGroup box = main.findViewById(R.id.linear1);
        assertEquals(1, box.getChildCount());
        Activity child = main.getLocalActivityManager().getCurrentActivity();
        // The container must hold exactly the current child's decor view, which shows that the
        // switch replaced the page instead of adding another.
        assertEquals(child.getWindow().getDecorView(), box.getChildAt(0));
        return child.getClass();
    }

    @Test
    public void tabsSwitchChildPages() {
        openMain();
        assertEquals(HomeActivity.class, shown(R.id.bottom_news));
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        main.findViewById(R.id.bottom_shopping).performClick();
        assertEquals(OrderActivity.class, shown(R.id.bottom_shopping));
        main.findViewById(R.id.bottom_mine).performClick();
        assertEquals(MyPageActivity.class, shown(R.id.bottom_mine));
        main.findViewById(R.id.bottom_news).performClick();
        assertEquals(HomeActivity.class, shown(R.id.bottom_news));
        // 首页子页面还是原来那个
        assertEquals(home, main.getLocalActivityManager().getCurrentActivity());
    }

    @Test
    public void paymentShowsOrdersTabOnReturn() {
        openMain();
        // 没有订单页面要关时 (没有支付) 回来仍是首页
        controller.pause();
        MyApplication.getInstance().mypageinfoexit();
        controller.resume();
        assertEquals(HomeActivity.class, shown(R.id.bottom_news));
        // 套餐页 (订单页面组) 开着时支付成功: 它被关掉, 回到主页面时显示订单
        Bundle data = new Bundle();
        data.putString("combosn", "K001");
        // Starting ExperiencePackageActivity with a combosn in its data bundle puts an order-group
        // page on the stack for mypageinfoexit to finish.
        ExperiencePackageActivity pkg = start(ExperiencePackageActivity.class, new Intent().putExtra("data", data));
        controller.pause();
        MyApplication.getInstance().mypageinfoexit();
        assertTrue(pkg.isFinishing());
        controller.resume();
        assertEquals(OrderActivity.class, shown(R.id.bottom_shopping));
        // isPay is false again once the orders tab is shown, so the switch happens once per
        // payment.
        assertFalse(MyApplication.isPay);
    }
}
