/*
 * Tests SelectCityActivity: the eight open cities grouped by initial letter, the letter bar, the
 * search filter, the located city from the BDLocation listener, and the result handed back to
 * HomeActivity. openCities starts the screen and waits for rows to be laid out. shown collects
 * only visible texts with a given id from laid-out rows, which is how the tests see that only the
 * first row of each group shows its letter.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvarix.ksqd.activities.HomeActivity;
import com.evvarix.ksqd.activities.MainActivity;
import com.evvarix.ksqd.activities.SelectCityActivity;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.baidu.location.BDLocation;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 工作 4: 选择城市: 按字母分组, 字母条, 搜索, 选中后存下并回首页重新加载 */
public class SelectCityTest extends KsqdTestSupport {
    private SelectCityActivity city;
    private ListView list;

    private void openCities(Intent intent) {
        city = start(SelectCityActivity.class, intent);
        list = city.findViewById(R.id.listview_province);
        waitUntil(() -> list.getChildCount() > 0);
    }

    // 屏幕上的行里可见的 id 文字
    private List<String> shown(int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t.getVisibility() == View.VISIBLE) out.add(t.getText().toString());
        }
        return out;
    }

    @Test
    @Config(qualifiers = "h1000dp") // 高屏: 八个城市都在屏上
    public void firstStartPicksCityAndHomeReloads() {
        MainActivity main = start(MainActivity.class, null);
        // The home tab is hosted under the id "suibian"; on first start, with no saved city, it
        // opens the city picker.
        HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("suibian");
        Intent pick = nextStarted(home);
        assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());
        openCities(pick);
        // 每组第一行带组名
        assertEquals(Arrays.asList("B", "C", "G", "H", "S", "T"), shown(R.id.group_title));
        assertEquals(Arrays.asList("北京", "成都", "重庆", "广州", "杭州", "上海", "深圳", "天津"), shown(R.id.city_name));
        // Child 5 is 上海 in the order asserted above, and clicking it sets result code 1013.
        list.getChildAt(5).findViewById(R.id.city_name).performClick();
        assertEquals(1013, shadowOf(city).getResultCode());
        // Robolectric does not deliver the result by itself, so receiveResult hands it to the home
        // screen, which saves the city and reloads goods with it as "area".
        shadowOf(home).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("上海", SharedPreTools.readShare("homecity", "usercity"));
        assertEquals("上海", ((TextView) home.findViewById(R.id.homecity_text)).getText().toString());
        waitUntil(() -> "上海".equals(server().lastForm(URLConstant.GOODS_URL).get("area")));
    }

    @Test
    public void letterBarJumpsToGroupAndSearchNeedsTwoCharacters() {
        openCities(null);
        View bar = city.findViewById(R.id.listview_index_letters);
        // 字母条 B C G H S T 六格, 按第 3 格 G: C 组有两个城市, 跳到第 4 行 广州
        float y = bar.getHeight() * 2.5f / 6;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, y, 0));
        idleFor(100);
        assertEquals(3, list.getFirstVisiblePosition());
        assertEquals("广州", shown(R.id.city_name).get(0));
        // 搜索: 一个字不过滤, 两个字起只列出匹配的城市, 没有时显示 "没有找到", 清空后全部恢复
        EditText search = city.findViewById(R.id.et_search_box);
        search.setText("上");
        // One character leaves the full list of eight cities.
        assertEquals(8, list.getCount());
        search.setText("上海");
        idleFor(100);
        assertEquals(Arrays.asList("上海"), shown(R.id.city_name));
        // While a filter is active, the letter bar is hidden.
        assertEquals(View.GONE, bar.getVisibility());
        search.setText("拉萨");
        assertEquals(View.VISIBLE, city.findViewById(R.id.ll_no_search_view).getVisibility());
        search.setText("");
        idleFor(100);
        assertEquals(8, list.getCount());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void locatedCityIsChosenOnlyWhenOpen() {
        openCities(null);
        TextView located = city.findViewById(R.id.liinfo);
        // 替身设备上没有位置: 先显示定位失败, 点它没有反应
        waitUntil(() -> "定位失败".equals(located.getText().toString()));
        city.findViewById(R.id.lii).performClick();
        // With no location the located row ignores clicks, and the screen stays open.
        assertEquals(false, city.isFinishing());
        // 定位服务报来 "上海市": 去掉 "市" 显示, 点它就选中
        city.myListener.onReceiveLocation(new BDLocation("上海市"));
        idleFor(10);
        assertEquals("上海", located.getText().toString());
        city.findViewById(R.id.lii).performClick();
        assertEquals(1013, shadowOf(city).getResultCode());
        assertEquals("上海", shadowOf(city).getResultIntent().getStringExtra("citystr"));
        // 未开通的城市不能选
        openCities(null);
        waitUntil(() -> "定位失败".equals(((TextView) city.findViewById(R.id.liinfo)).getText().toString()));
        city.myListener.onReceiveLocation(new BDLocation("拉萨市"));
        idleFor(10);
        city.findViewById(R.id.lii).performClick();
        // 拉萨 is not one of the open cities, so the click only shows a toast and the screen stays
        // open.
        assertEquals("该城市未开通,请选择城市", ShadowToast.getTextOfLatestToast());
        assertEquals(false, city.isFinishing());
    }
}
