/*
 * Order list response: the BaseResponse fields plus an OrderData holding the page as a String, an
 * int total and the orders of that page.
 */
package com.evvarix.ksqd.beans;

import java.util.List;

/**
 * 订单列表返回JsonBean
 */
public class OrderListResponse extends BaseResponse {
    //分页数据
    private OrderData data;

    public OrderData getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an enclosing response; total counts all orders,
     * while result holds only the orders of this page.
     */
    public static class OrderData {
        //当前页码
        private String page;
        //订单总数
        private int total;
        //本页订单
        private List<OrderItem> result;

        public String getPage() {
            return page;
        }

        public int getTotal() {
            return total;
        }

        public List<OrderItem> getResult() {
            return result;
        }
    }
}
