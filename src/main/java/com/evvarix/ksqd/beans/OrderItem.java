/*
 * Read-only record of one order as it appears in an OrderListResponse page. Every field, including
 * times, price and state, is kept as a String. It implements Serializable, so a whole item can go
 * into an Intent extra or a Bundle.
 */
package com.evvarix.ksqd.beans;

import java.io.Serializable;

/**
 * 订单条目
 */
public class OrderItem implements Serializable {
    //订单号
    private String order_sn;
    //商品名称
    private String goods;
    //商品编号
    private String goods_sn;
    //预约编码
    private String appoint_code;
    //下单时间（秒）
    private String sub_time;
    //预约时间（秒）
    private String order_time;
    //订单状态，0待支付 1已支付 2待评价 3已使用 4已失效
    private String state;
    //商品缩略图
    private String thumb;
    //姓名
    private String name;
    //手机号
    private String tel;
    //服务区域
    private String area;
    //备注
    private String remarts;
    //价格说明
    private String time_limit;
    //价格
    private String price;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getGoods() {
        return goods;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public String getAppoint_code() {
        return appoint_code;
    }

    /**
     * Seconds as text: parse it and multiply by 1000 before using it with millisecond-based Java
     * date APIs, so "60" becomes 60000 ms.
     */
    public String getSub_time() {
        return sub_time;
    }

    public String getOrder_time() {
        return order_time;
    }

    /**
     * A String, so state codes such as "1" must be compared with equals rather than ==.
     */
    public String getState() {
        return state;
    }

    public String getThumb() {
        return thumb;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getArea() {
        return area;
    }

    public String getRemarts() {
        return remarts;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public String getPrice() {
        return price;
    }
}
