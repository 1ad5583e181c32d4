/*
 * Tests OrderDetailActivity for the seed user's orders in each state, opening it with the same
 * Bundle-in-Intent shape the order list uses. order() fetches the current list from the stub and
 * picks the item by order_sn, so the screen sees exactly what the server holds. The same helper
 * later checks the server's state after a cancel or delete. Each test logs in first because the
 * list request needs the stored openid and token.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvarix.ksqd.activities.ExperiencePackageActivity;
import com.evvarix.ksqd.activities.OrderDetailActivity;
import com.evvarix.ksqd.activities.OrderEvaluateActivity;
import com.evvarix.ksqd.activities.OrderPayActivity;
import com.evvarix.ksqd.beans.OrderItem;
import com.evvarix.ksqd.beans.OrderListResponse;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 工作 10: 订单详情 (如 OrderActivity/OrderListAdapter 所开), 各状态的操作 */
public class OrderDetailTest extends KsqdTestSupport {
    @Before
    public void logIn() throws Exception {
        login(SEED_TEL);
    }

    // 订单列表里的订单 (没有时 null)
    private static OrderItem order(String sn) throws Exception {
        // The reply goes through post and Gson instead of the app, and is parsed into
        // OrderListResponse so that the item put in the Bundle is a real OrderItem.
        String list = post(URLConstant.ORDERS_LIST, "openid", SharedPreTools.readShare("userinfo", "openid"),
                "token", SharedPreTools.readShare("userinfo", "tokencode")).toString();
        for (OrderItem o : new Gson().fromJson(list, OrderListResponse.class).getData().getResult()) {
            if (o.getOrder_sn().equals(sn)) {
                return o;
            }
        }
        return null;
    }

    // 与列表相同: Bundle "order" 里放 OrderItem "order"
    private static OrderDetailActivity open(String sn) throws Exception {
        Bundle b = new Bundle();
        // If the order is absent, order() returns null and the screen receives a null order.
        b.putSerializable("order", order(sn));
        return start(OrderDetailActivity.class, new Intent()
                .setClassName("com.evvarix.ksqd", OrderDetailActivity.class.getName()).putExtra("order", b));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(OrderDetailActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static OrderItem orderOf(Intent i) {
        return (OrderItem) i.getBundleExtra("order").get("order");
    }

    // 确认对话框: 核对文字, 按确认
    private static void confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.confirm_dialog_content)).getText().toString());
        d.findViewById(R.id.confirm_dialog_confirm).performClick();
    }

    @Test
    public void unpaidOrderPaysOrCancelsAfterConfirm() throws Exception {
        OrderDetailActivity a = open("KS170000000001");
        assertEquals("张三   13800138000", text(a, R.id.tv_treat_person));
        assertEquals("北京", text(a, R.id.tv_treat_area));
        // The seed timestamp is formatted here as yyyy-MM-dd in the default time zone to match
        // what the screen shows.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1893456000000L)), text(a, R.id.tv_treat_time));
        assertEquals("未填写", text(a, R.id.tv_bake_info));
        assertEquals("60182735", text(a, R.id.tv_order_num));
        // An unpaid order shows the cancel and pay buttons, but not the title-bar delete button.
        assertTrue(shown(a, R.id.tv_cancle_order) && shown(a, R.id.tv_goto_pay) && !shown(a, R.id.title_btn2));

        // 去支付: 支付页从订单里取单号与价格
        a.findViewById(R.id.tv_goto_pay).performClick();
        // The pay intent is started by hand because Robolectric only records it; the pay page then
        // shows the order number and the price with two decimals.
        OrderPayActivity pay = start(OrderPayActivity.class, nextStarted(a));
        assertEquals("KS170000000001", text(pay, R.id.tv_order_num));
        assertEquals("￥199.00", text(pay, R.id.tv_order_price));

        a.findViewById(R.id.tv_cancle_order).performClick();
        confirm("确认取消订单吗?");
        // Cancelling finishes the screen only after the stub replies, and the server list then
        // reports the order with state 4.
        waitUntil(a::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("4", order("KS170000000001").getState());
    }

    @Test
    public void paidOrderCallsService() throws Exception {
        OrderDetailActivity a = open("KS170000000002");
        // For a paid order the number field carries a suffix, and the pay button is reused as a
        // contact-service button that opens the call dialog.
        assertEquals("60294816(就诊前出示)", text(a, R.id.tv_order_num));
        assertEquals("下午到", text(a, R.id.tv_bake_info));
        assertTrue(!shown(a, R.id.tv_cancle_order) && !shown(a, R.id.title_btn2));
        assertEquals("联系客服", text(a, R.id.tv_goto_pay));
        a.findViewById(R.id.tv_goto_pay).performClick();
        confirm("400-800-6000");
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-6000", call.getDataString());
    }

    @Test
    public void toEvaluateOrderOpensEvaluateAndPackage() throws Exception {
        OrderDetailActivity a = open("KS170000000003");
        assertEquals("去点评", text(a, R.id.tv_goto_pay));
        assertTrue(shown(a, R.id.title_btn2) && !shown(a, R.id.tv_cancle_order));
        a.findViewById(R.id.tv_goto_pay).performClick();
        Intent eva = nextStarted(a);
        assertEquals(OrderEvaluateActivity.class.getName(), eva.getComponent().getClassName());
        // orderOf unwraps the same Bundle-in-Intent shape, which shows that the evaluate page
        // receives the whole order item.
        assertEquals("KS170000000003", orderOf(eva).getOrder_sn());

        a.findViewById(R.id.tv_product_info_detail).performClick();
        Intent pkg = nextStarted(a);
        assertEquals(ExperiencePackageActivity.class.getName(), pkg.getComponent().getClassName());
        Bundle data = pkg.getBundleExtra("data");
        assertEquals("K003", data.getString("combosn"));
        assertEquals("深层清洁护理", data.getString("goodtitle"));
        // The package intent carries product fields taken from the order: the combo number, the
        // title, and the price as a float, which is compared with a small delta.
        assertEquals(99f, data.getFloat("comboprice"), 0.001);
    }

    @Test
    public void usedOrderDeletesOnlyAfterConfirm() throws Exception {
        OrderDetailActivity a = open("KS170000000004");
        assertTrue(!shown(a, R.id.tv_goto_pay) && !shown(a, R.id.tv_cancle_order));
        a.findViewById(R.id.title_btn2).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Cancelling the dialog must close it without sending anything; 500 ms of looper time lets
        // any posted request reach the stub before lastForm is checked.
        d.findViewById(R.id.confirm_dialog_cancel).performClick();
        assertFalse(d.isShowing());
        idleFor(500);
        assertNull(server().lastForm(URLConstant.ORDERS_DEL));

        a.findViewById(R.id.title_btn2).performClick();
        confirm("确认删除吗?");
        waitUntil(a::isFinishing);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        // After deletion the order is gone from the server list, so order() returns null.
        assertNull(order("KS170000000004"));
    }
}
