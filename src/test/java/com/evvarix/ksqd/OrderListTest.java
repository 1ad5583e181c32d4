/*
 * Drives the order list screen through Robolectric against the test server: the login gate, state
 * labels, paging with the list footer, pull-to-refresh, the empty view, the network error view,
 * and a token made stale by a second login. Tests either reach OrderActivity as the "orders" tab
 * of MainActivity through ordersTab, or start it alone. Because requests finish asynchronously,
 * each test then polls with waitUntil until the adapter holds the expected rows. addOrder and
 * session post forms straight to the server, with the stored login fields appended, so a test can
 * add orders on top of the five the seed account starts with.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvarix.ksqd.activities.HomeActivity;
import com.evvarix.ksqd.activities.LoginActivity;
import com.evvarix.ksqd.activities.MainActivity;
import com.evvarix.ksqd.activities.OrderActivity;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.SharedPreTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 工作 9: 订单列表 (要登录, 状态标签, 分页, 下拉刷新, 空列表去逛逛, 网络错误重试, 50005 重新登录) */
public class OrderListTest extends KsqdTestSupport {

    @Test
    public void needsLoginThenListsOrdersWithStateLabels() throws Exception {
        // setup() takes MainActivity through create, start and resume before anything is logged
        // in, so the orders tab first shows its not-logged-in overlay.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OrderActivity orders = ordersTab(main.get());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.rl_order_unlogin).getVisibility());
        // Intents already queued by MainActivity's startup are discarded, so the nextStarted call
        // below sees only the intent fired by the login button.
        drainStarted(orders);
        orders.findViewById(R.id.tt_login_now).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(orders).getComponent().getClassName());
        // 登录后回到主页面
        login(SEED_TEL);
        // The test relies on this pause/resume cycle to make the already-created tab notice the
        // new login and request its list.
        main.pause().resume();
        ListView list = orders.findViewById(R.id.lv_order_list);
        waitUntil(() -> rows(list) == 5);
        // The seed account has exactly five orders, and each one shows a different state label,
        // read in list order.
        assertEquals(Arrays.asList("待支付", "已支付", "待评价", "已使用", "已失效"), labels(list));
    }

    @Test
    public void loadsNextPagesAndPullRefreshReloads() throws Exception {
        login(SEED_TEL);
        // 再下 17 个单 (每个随即取消), 共 22 个, 每页 20 个
        for (int i = 0; i < 17; i++) {
            // Each new order is cancelled at once, giving 5 + 17 = 22 orders; at 20 per page, page
            // 1 is full, page 2 holds 2 and page 3 is empty.
            post(URLConstant.ORDERS_CANCLE, session("order_sn", addOrder()));
        }
        OrderActivity orders = start(OrderActivity.class, null);
        ListView list = orders.findViewById(R.id.lv_order_list);
        TextView footer = orders.findViewById(R.id.xlistview_footer_hint_textview);
        waitUntil(() -> rows(list) == 20);
        assertEquals("查看更多", footer.getText().toString());
        orders.findViewById(R.id.xlistview_footer_content).performClick();
        waitUntil(() -> rows(list) == 22);
        // lastForm returns the most recent form posted to the list URL, so its "page" value shows
        // which page the footer click requested.
        assertEquals("2", server().lastForm(URLConstant.ORDERS_LIST).get("page"));
        orders.findViewById(R.id.xlistview_footer_content).performClick();
        waitUntil(() -> "已经全部加载完毕".equals(footer.getText().toString()));
        // The third request returns no rows, and only then does the footer switch to its
        // all-loaded text.
        assertEquals("3", server().lastForm(URLConstant.ORDERS_LIST).get("page"));

        // 一分钟后新下一个单, 下拉刷新: 列表换成新的第一页
        server().advance(60);
        addOrder();
        long t = SystemClock.uptimeMillis();
        // A synthetic drag: down at y=10, two moves to y=200 and y=400, then release at 400,
        // spread over 150 ms, pulls the list header well down before letting go.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        // The refresh replaces the 22 loaded rows with a fresh first page of 20, headed by the new
        // unpaid order.
        waitUntil(() -> rows(list) == 20 && "待支付".equals(labels(list).get(0)));
        // The refresh request sends no "page" field at all, so the lookup gives null rather than
        // "1".
        assertNull(server().lastForm(URLConstant.ORDERS_LIST).get("page"));
    }

    @Test
    public void emptyListGoesShopping() throws Exception {
        // 先看过别人的订单, 再换一个没有订单的帐号
        login(SEED_TEL);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        OrderActivity orders = ordersTab(main);
        // The first account fills the list with five rows, which stay in the ListView behind the
        // empty view after the switch.
        waitUntil(() -> rows(orders.findViewById(R.id.lv_order_list)) == 5);
        login("13700137000");
        // The second number has no orders, so the reload after pause/resume ends with the empty
        // view shown.
        controller.pause().resume();
        View empty = orders.findViewById(R.id.rl_order_empty);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // 点空白处: 不透到下面旧的订单行
        drainStarted(orders);
        View root = orders.findViewById(R.id.rl_root);
        long t = SystemClock.uptimeMillis();
        // The tap lands 10 pixels below the top of the empty view and is sent from the root, so it
        // reaches whatever lies under that point; no activity may start from it.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, empty.getTop() + 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, empty.getTop() + 10, 0));
        idleFor(1000);
        assertNull(nextStarted(orders));
        // The shop button must switch MainActivity to its news tab, whose hosted activity is
        // HomeActivity.
        orders.findViewById(R.id.tt_buy_now).performClick();
        assertTrue(main.findViewById(R.id.bottom_news).isSelected());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
    }

    @Test
    public void networkErrorShowsRetryView() throws Exception {
        login(SEED_TEL);
        String server = URLConstant.BASE_URL;
        // Port 0 binds a free port, and try-with-resources closes the socket at once, so the base
        // URL points at a local port with nothing listening and every request fails.
        try (ServerSocket s = new ServerSocket(0)) {
            URLConstant.BASE_URL = "http://127.0.0.1:" + s.getLocalPort();
        }
        // 服务器连不上
        OrderActivity orders = start(OrderActivity.class, null);
        View error = orders.findViewById(R.id.rl_network_error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("请求失败,请检查网络!", ShadowToast.getTextOfLatestToast());
        // The real address is restored before the retry click, so the second request can succeed
        // and hide the error view.
        URLConstant.BASE_URL = server;
        error.performClick();
        ListView list = orders.findViewById(R.id.lv_order_list);
        waitUntil(() -> rows(list) == 5);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void loginElsewhereOpensReloginDialogAndLogOutShowsLoginView() throws Exception {
        login(SEED_TEL);
        // 同一帐号在另一台设备上登录, 这里保存的 token 失效
        server().advance(61);
        String time = post(URLConstant.VERIFY_CODE_URL, "tel", SEED_TEL).getJSONObject("data").getString("time");
        // Logging in with the same phone but uuid "other" issues a new token on the server, while
        // the token saved on this device is left unchanged.
        post(URLConstant.LOGIN_URL, "tel", SEED_TEL, "uuid", "other", "time", time, "vcode", server().lastCode(SEED_TEL));
        OrderActivity orders = start(OrderActivity.class, null);
        // The relogin dialog opens asynchronously after the list request, so the test polls for
        // the latest shown dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.confirm_dialog_content)).getText().toString()
                .contains("另一台设备上登录"));
        // 不显示服务器的 errmsg
        assertNull(ShadowToast.getTextOfLatestToast());
        Button logout = dialog.findViewById(R.id.confirm_dialog_cancel);
        assertEquals("退出账号", logout.getText().toString());
        logout.performClick();
        assertFalse(dialog.isShowing());
        // Choosing log out clears the saved token to an empty string and puts the not-logged-in
        // overlay back.
        assertEquals("", SharedPreTools.readShare("userinfo", "tokencode"));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.rl_order_unlogin).getVisibility());
    }

    private static OrderActivity ordersTab(MainActivity main) {
        // A click on the shopping tab makes MainActivity create the child activity under the id
        // "orders".
        main.findViewById(R.id.bottom_shopping).performClick();
        OrderActivity orders = (OrderActivity) main.getLocalActivityManager().getActivity("orders");
        // Robolectric 的 getParent() 不返回 LocalActivityManager 给的父页面, 照 Android 补上
        shadowOf(orders).setParent(main);
        return orders;
    }

    /** 丢掉之前打开的页面 (首页会开选城市页) */
    private static void drainStarted(OrderActivity from) {
        // nextStarted takes one queued intent per call and returns null once none remain, so the
        // empty loop body just drains the queue.
        while (nextStarted(from) != null) {
        }
    }

    /** 订单行数 (不算下拉头和底部) */
    private static int rows(ListView list) {
        // Before the first load there is no adapter, counted as zero rows; otherwise header and
        // footer are subtracted, so 22 adapter items mean 20 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        // Positions start at 1 because position 0 is the pull-down header; getView with a null
        // convert view builds a fresh row for each position.
        for (int i = 1; i <= rows(list); i++) {
            View row = list.getAdapter().getView(i, null, list);
            labels.add(((TextView) row.findViewById(R.id.tt_order_oper)).getText().toString());
        }
        return labels;
    }

    /** 直接下一个 K003 的单, 返回订单号 */
    private static String addOrder() throws Exception {
        // order_time is the current time in whole epoch seconds; the order number is read from
        // data.order_sn so callers can cancel that order.
        return post(URLConstant.ORDERS_ADD, session("sn", "K003", "name", "王五", "tel", SEED_TEL, "area", "北京",
                "order_time", "" + System.currentTimeMillis() / 1000)).getJSONObject("data").getString("order_sn");
    }

    /** 表单加上保存的登录信息 */
    private static String[] session(String... form) {
        // The caller's key-value pairs come first, then four session pairs read from shared
        // preferences, with the saved login time turned from a long into text.
        List<String> all = new ArrayList<>(Arrays.asList(form));
        all.addAll(Arrays.asList("uuid", SharedPreTools.readShare("deviceId", "uuId"),
                "openid", SharedPreTools.readShare("userinfo", "openid"),
                "token", SharedPreTools.readShare("userinfo", "tokencode"),
                "time_stamp", "" + SharedPreTools.readlongShare("userinfo", "time")));
        return all.toArray(new String[0]);
    }
}
