/*
 * Runs the home list inside MainActivity against the test server: the stored city picks the
 * packages, the footer loads further pages, a pull-down reloads page 1 and a failed request shows
 * a retry view. Rows are read from the visible list children, and page and city are checked in the
 * last form posted to GOODS_URL. BASE_URL is pointed at a closed port to force failures and set
 * back afterwards.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvarix.ksqd.activities.ExperiencePackageActivity;
import com.evvarix.ksqd.activities.HomeActivity;
import com.evvarix.ksqd.activities.MainActivity;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.DensityUtil;
import com.evvarix.ksqd.utils.SharedPreTools;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 工作 3: 首页列出所存城市的套餐, 下拉刷新, 下一页, 网络错误重试, 点行打开套餐 */
public class HomeListTest extends KsqdTestSupport {
    private HomeActivity home;
    private ListView list;

    // 像 FirstActivity 那样打开 MainActivity, 首页是它的子页面
    private void openHome(String city) {
        // Written before MainActivity starts so the home page reads this city when it is created.
        SharedPreTools.writeShare("homecity", "usercity", city);
        MainActivity main = start(MainActivity.class, null);
        // The home page is the embedded activity registered as suibian.
        home = (HomeActivity) main.getLocalActivityManager().getActivity("suibian");
        list = home.findViewById(R.id.mListView);
    }

    // 列表里显示的套餐特点 (每行第一项)
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children with list_texttype count; any others are skipped.
            TextView t = list.getChildAt(i).findViewById(R.id.list_texttype);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private void waitRows(String... rows) {
        waitUntil(() -> rows().equals(Arrays.asList(rows)));
    }

    private void touch(int action, float y) {
        // Every event is at x = 100; only y and the action change.
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    @Test
    @Config(qualifiers = "h1200dp") // 高屏: 三行都在屏上
    public void listsCityPackagesPagesRefreshesAndOpensRow() {
        openHome("北京");
        waitRows("医师面诊", "淡化痘印");
        assertEquals("北京", ((TextView) home.findViewById(R.id.homecity_text)).getText().toString());
        // 行高按 296:142 随屏宽 (减去两边 14dp)
        int width = home.getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(28);
        assertEquals((int) (width * 142 / 296f), list.getChildAt(2).findViewById(R.id.bg_img).getLayoutParams().height);
        // 底部 "查看更多": 第 2 页接在后面
        list.setSelection(list.getCount() - 1);
        idleFor(100);
        home.findViewById(R.id.xlistview_footer_content).performClick();
        waitRows("医师面诊", "淡化痘印", "深层清洁");
        assertEquals("2", server().lastForm(URLConstant.GOODS_URL).get("page"));
        // 第 3 页是空的: 页码不变, 再点仍取第 3 页
        TextView hint = home.findViewById(R.id.xlistview_footer_hint_textview);
        // Run twice: an empty page 3 puts the hint back to its normal text, and the next click
        // asks for page 3 again.
        for (int i = 0; i < 2; i++) {
            home.findViewById(R.id.xlistview_footer_content).performClick();
            waitUntil(() -> hint.getText().toString().equals("查看更多"));
            assertEquals("3", server().lastForm(URLConstant.GOODS_URL).get("page"));
        }
        assertEquals(3, rows().size());
        // 下拉松手: 从第 1 页重新列出
        list.setSelection(0);
        idleFor(100);
        // A drag from y=10 to y=400 with the list at the top, released at 400, triggers the
        // refresh.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        waitRows("医师面诊", "淡化痘印");
        assertEquals("1", server().lastForm(URLConstant.GOODS_URL).get("page"));
        // 点第一行打开套餐, 带 sn, 名称, 价格
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent next = nextStarted(home);
        assertEquals(ExperiencePackageActivity.class.getName(), next.getComponent().getClassName());
        Bundle data = next.getBundleExtra("data");
        assertEquals("K001", data.getString("combosn"));
        assertEquals("祛痘体验套餐", data.getString("goodtitle"));
        assertEquals(199f, data.getFloat("comboprice"), 0);
    }

    @Test
    public void networkErrorViewRetries() {
        String address = URLConstant.BASE_URL;
        // Port 1 on the local host has no service, so every request fails until BASE_URL is
        // restored.
        URLConstant.BASE_URL = "http://127.0.0.1:1"; // 没有服务的端口: 请求失败
        openHome("上海");
        waitUntil(() -> home.findViewById(R.id.rl_network_error).getVisibility() == View.VISIBLE);
        assertEquals("请求失败,请检查网络!", ShadowToast.getTextOfLatestToast());
        URLConstant.BASE_URL = address;
        home.findViewById(R.id.tt_reload_agin).performClick();
        waitRows("医师面诊", "淡化痘印");
        assertEquals(View.GONE, home.findViewById(R.id.loadingView).getVisibility());
        // The retry repeats the request with the stored city.
        assertEquals("上海", server().lastForm(URLConstant.GOODS_URL).get("area"));
        // 下一页请求失败: 底部恢复 "查看更多", 可以再点
        URLConstant.BASE_URL = "http://127.0.0.1:1";
        list.setSelection(list.getCount() - 1);
        idleFor(100);
        // Toast count before the click; waiting for it to rise detects the failure toast whatever
        // its text.
        int toasts = ShadowToast.shownToastCount();
        home.findViewById(R.id.xlistview_footer_content).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("查看更多", ((TextView) home.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
        URLConstant.BASE_URL = address;
        home.findViewById(R.id.xlistview_footer_content).performClick();
        // Page 2 is asked for again, so the failed request did not advance the page number.
        waitUntil(() -> "2".equals(server().lastForm(URLConstant.GOODS_URL).get("page")));
    }

    @Test
    public void emptyCityListStopsLoading() {
        openHome("拉萨"); // 没有开通的城市: 第一页是空的
        // An empty first page must still hide the loading view.
        waitUntil(() -> home.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        assertEquals("拉萨", server().lastForm(URLConstant.GOODS_URL).get("area"));
    }
}
