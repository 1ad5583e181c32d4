/*
 * Tests OrderPayActivity opened with order extras, as the order form would open it, against the
 * test server and a PayTask whose answer is set with setPaidForTest. @Before logs in the seed
 * phone. @After clears both the PayTask flag and MyApplication.isPay, static state that would
 * otherwise carry into later tests. choose clicks a row of the pay method list; payAndWaitToast
 * taps pay and polls until the given toast appears.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evvarix.ksqd.activities.OrderEditActivity;
import com.evvarix.ksqd.activities.OrderPayActivity;
import com.evvarix.ksqd.beans.PayMethodBean;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.SharedPreTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 工作 8: 支付 (如 OrderEditActivity 提交后所开); 替身只在测试设置时答已付 */
public class OrderPayTest extends KsqdTestSupport {
    private static final String SN = "KS170000000001"; // 种子里待支付的 K001 订单

    @Before
    public void logIn() throws Exception {
        login(SEED_TEL);
    }

    @After
    public void unpay() {
        PayTask.setPaidForTest(false);
        MyApplication.isPay = false;
    }

    private static OrderPayActivity open() {
        Intent i = new Intent().setClassName("com.evvarix.ksqd", OrderPayActivity.class.getName())
                .putExtra("orderSn", SN).putExtra("subTime", "1700400000").putExtra("price", "199.0").putExtra("startFlag", 1);
        return start(OrderPayActivity.class, i);
    }

    private static void choose(OrderPayActivity a, int position) {
        ListView list = a.findViewById(R.id.lv_pay_method);
        shadowOf(list).performItemClick(position);
    }

    private static void payAndWaitToast(OrderPayActivity a, String toast) {
        a.findViewById(R.id.tv_pay).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aliPayPaidClosesOrderScreens() {
        // The edit screen is started first so the test can check that a successful payment also
        // finishes it.
        OrderEditActivity edit = start(OrderEditActivity.class,
                new Intent().setClassName("com.evvarix.ksqd", OrderEditActivity.class.getName()).putExtra("sn", "K001"));
        OrderPayActivity a = open();
        assertEquals(SN, ((TextView) a.findViewById(R.id.tv_order_num)).getText().toString());
        assertEquals("￥199.00", ((TextView) a.findViewById(R.id.tv_order_price)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1700400000000L)),
                ((TextView) a.findViewById(R.id.tv_order_time)).getText().toString());
        // Row 0 is WeChat, the default; selecting row 1 must clear row 0, so at most one method is
        // marked selected.
        choose(a, 1);
        ListView list = a.findViewById(R.id.lv_pay_method);
        assertFalse(((PayMethodBean) list.getAdapter().getItem(0)).isSelectd());
        assertTrue(((PayMethodBean) list.getAdapter().getItem(1)).isSelectd());

        PayTask.setPaidForTest(true);
        payAndWaitToast(a, "支付成功");
        // A paid answer must follow a prepay request to ORDERS_PAY_PRE carrying the order number,
        // then close both order screens and set the new-order flag.
        assertEquals(SN, server().lastForm(URLConstant.ORDERS_PAY_PRE).get("order_sn"));
        assertTrue(a.isFinishing());
        assertTrue(edit.isFinishing());
        assertTrue(MyApplication.isPay);
        assertTrue(SharedPreTools.readBooleanShare("user", "newordercreated"));
    }

    @Test
    public void unpaidAnswersKeepPayScreen() {
        OrderPayActivity a = open();
        // 默认微信: 取微信预订单, 本机没有微信
        payAndWaitToast(a, "无法调起微信支付,请确认已安装微信");
        assertEquals(SN, server().lastForm(URLConstant.ORDERS_PAY_PRE_WX).get("order_sn"));
        choose(a, 1);
        // With the paid flag left off, the Alipay path reports cancelled, and the pay screen stays
        // open with isPay false.
        payAndWaitToast(a, "支付已取消");
        assertEquals(SN, server().lastForm(URLConstant.ORDERS_PAY_PRE).get("order_sn"));
        assertFalse(a.isFinishing());
        assertFalse(MyApplication.isPay);
    }
}
