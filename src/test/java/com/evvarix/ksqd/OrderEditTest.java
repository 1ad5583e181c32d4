/*
 * Tests the order form that ExperiencePackageActivity opens. It covers the prefilled price and
 * city, choosing an area through OrderCityActivity, and picking a date from today up to two years
 * ahead. It also covers local validation and submission to the stub. pick opens the app's
 * DatePickerDialog and sets a day without confirming; confirm presses the positive button and then
 * idles the looper, because the click's effect arrives through a Handler. today and the two ymd
 * forms build and compare dates by year, zero-based month and day, so the time of day never
 * affects the checks.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.evvarix.ksqd.activities.OrderCityActivity;
import com.evvarix.ksqd.activities.OrderEditActivity;
import com.evvarix.ksqd.activities.OrderPayActivity;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.SharedPreTools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

/** 工作 7: 订单填写 (如 ExperiencePackageActivity 所开) */
public class OrderEditTest extends KsqdTestSupport {
    @Before
    public void logIn() throws Exception {
        login(SEED_TEL);
        SharedPreTools.writeShare("homecity", "usercity", "北京"); // 首页选过的城市
    }

    // 与 ExperiencePackageActivity 购买时相同的 extras
    private static OrderEditActivity open(String sn, float price, String limit) {
        // price is passed as a float and time_limit as display text. The form shows time_limit
        // unchanged and later hands the price on as its float string, for example 99f becomes
        // "99.0".
        Intent i = new Intent().putExtra("sn", sn).putExtra("price", price).putExtra("time_limit", limit)
                .putExtra("goodThumb", URLConstant.BASE_IMAGE_URL + "p3.png").putExtra("goodName", "深层清洁护理");
        return start(OrderEditActivity.class, i.setClassName("com.evvarix.ksqd", OrderEditActivity.class.getName()));
    }

    private static void type(OrderEditActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(OrderEditActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // 打开日期对话框并选 day (未确认)
    private static DatePickerDialog pick(OrderEditActivity a, Calendar day) {
        a.findViewById(R.id.tv_treat_time).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return d;
    }

    // 按对话框的确认按钮 (点击经 Handler 投递)
    private static void confirm(DatePickerDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleFor(0) runs the messages that are already due without moving the clock.
        idleFor(0);
    }

    private static Calendar today(int addYears, int addDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, addYears);
        c.add(Calendar.DAY_OF_MONTH, addDays);
        return c;
    }

    private static String ymd(DatePicker p) {
        return p.getYear() + "-" + p.getMonth() + "-" + p.getDayOfMonth();
    }

    private static String ymd(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void fillAreaDateAndSubmitOpensPay() throws Exception {
        OrderEditActivity a = open("K003", 99f, "99元/次");
        assertEquals("99元/次", text(a, R.id.tv_product_price));
        assertEquals("北京", text(a, R.id.tv_treat_area));
        type(a, R.id.tv_treat_person, "王五");
        type(a, R.id.tv_treat_tel, "15012345678");
        type(a, R.id.tv_bake_info, "周末");

        // 地区: 套餐开通的城市 (结果码 30)
        a.findViewById(R.id.ll_treat_area).performClick();
        Intent toCity = nextStarted(a);
        // The city page receives the package number so that it can list the cities opened for that
        // package.
        assertEquals("K003", toCity.getStringExtra("sn"));
        OrderCityActivity city = start(OrderCityActivity.class, toCity);
        ListView list = city.findViewById(R.id.listview_province);
        // The stub's city list for K003 has four entries, so waiting for that count ensures the
        // list request has completed.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // 点刷新定位显示这次的结果 (替身设备上没有位置), 不是上次定到的城市
        TextView located = city.findViewById(R.id.liinfo);
        waitUntil(() -> "定位失败".equals(located.getText().toString()));
        // A location from an earlier fix is delivered to the listener; the refresh must then show
        // its own failed result, not this one.
        city.myListener.onReceiveLocation(new BDLocation("上海市"));
        idleFor(10);
        city.findViewById(R.id.city_update).performClick();
        waitUntil(() -> "定位失败".equals(located.getText().toString()));
        assertEquals("广州", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.city_name)).getText());
        // Clicking the city name in a view built by the adapter acts like tapping that row, and
        // the city page finishes with result 30.
        list.getAdapter().getView(2, null, list).findViewById(R.id.city_name).performClick();
        assertEquals(30, shadowOf(city).getResultCode());
        // Robolectric does not pass results between activities, so the result intent is fed back
        // to the form by hand.
        shadowOf(a).receiveResult(toCity, 30, shadowOf(city).getResultIntent());
        assertEquals("广州", text(a, R.id.tv_treat_area));

        Calendar day = today(0, 3);
        confirm(pick(a, day));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime()), text(a, R.id.tv_treat_time));

        a.findViewById(R.id.tv_submit_order).performClick();
        Intent[] pay = new Intent[1];
        waitUntil(() -> (pay[0] = nextStarted(a)) != null);
        assertEquals(OrderPayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals(1, pay[0].getIntExtra("startFlag", 0));
        assertEquals("99.0", pay[0].getStringExtra("price"));
        Map<String, String> form = server().lastForm(URLConstant.ORDERS_ADD);
        // The orderSn handed to the pay page must match the newest order, which is the first item
        // in the stub's list for the credentials the submit used.
        assertEquals(pay[0].getStringExtra("orderSn"), post(URLConstant.ORDERS_LIST, "openid", form.get("openid"),
                "token", form.get("token")).getJSONObject("data").getJSONArray("result").getJSONObject(0).getString("order_sn"));
        // The submitted fields, including the remarts key exactly as the app sends it, must carry
        // the typed name, phone and remark, the chosen city and the package number.
        assertEquals("王五|15012345678|广州|周末|K003", form.get("name") + "|" + form.get("tel") + "|"
                + form.get("area") + "|" + form.get("remarts") + "|" + form.get("sn"));
        // Clearing hour, minute, second and millisecond gives local midnight of the chosen day;
        // its epoch milliseconds divided by 1000 give the seconds string the form sends as
        // order_time.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(String.valueOf(day.getTimeInMillis() / 1000), form.get("order_time"));
    }

    @Test
    public void datePickerKeepsTodayToTwoYears() {
        OrderEditActivity a = open("K003", 99f, "99元/次");
        // A request for yesterday is refused by the picker's minimum date, which leaves it on
        // today.
        DatePickerDialog d = pick(a, today(0, -1));
        DatePicker p = d.getDatePicker();
        Calendar now = today(0, 0);
        assertEquals(ymd(now), ymd(p));
        // 最后可选: 两年后的同月同日 (宽松日历, 与应用的 Date 相同)
        Calendar last = new GregorianCalendar(now.get(Calendar.YEAR) + 2, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        Calendar after = (Calendar) last.clone();
        after.add(Calendar.DAY_OF_MONTH, 1);
        // One day past that limit is also rejected, and the picker keeps today.
        p.updateDate(after.get(Calendar.YEAR), after.get(Calendar.MONTH), after.get(Calendar.DAY_OF_MONTH));
        assertEquals(ymd(now), ymd(p));
        p.updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DAY_OF_MONTH));
        assertEquals(ymd(last), ymd(p));
        confirm(d);
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(last.getTime()), text(a, R.id.tv_treat_time));
    }

    @Test
    public void checksNamePhoneDateThenServerRefusesBoughtPackage() {
        OrderEditActivity a = open("K002", 399f, "399元/3次");
        type(a, R.id.tv_treat_tel, "1234");
        // The checks run in the order name, phone, date. Each toast appears at once and the first
        // failing field wins, so the bad phone is not reported until a name has been typed.
        a.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请输入正确的就诊人姓名", ShadowToast.getTextOfLatestToast());
        // Whitespace alone counts as no name.
        type(a, R.id.tv_treat_person, "  ");
        a.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请输入正确的就诊人姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.tv_treat_person, "张三");
        a.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.tv_treat_tel, "13800138000");
        a.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请选择服务日期", ShadowToast.getTextOfLatestToast());
        // Half a second of looper time confirms that none of the failed submits sent an order.
        idleFor(500);
        assertNull(server().lastForm(URLConstant.ORDERS_ADD));

        // 已买过 K002 (订单已支付): 服务器 50014, 显示其 errmsg, 不进支付页
        confirm(pick(a, today(0, 1)));
        a.findViewById(R.id.tv_submit_order).performClick();
        waitUntil(() -> "您已购买该套餐".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(a));
    }
}
