/*
 * Write-only pre-order payment request that pairs the four session fields (uuid, openid, token,
 * time_stamp) with the order_sn of the order to pay. Every value is a String, including the
 * timestamp that LoginResultBean holds as a long.
 */
package com.evvarix.ksqd.beans;

/**
 * 支付预订单请求（支付宝、微信共用）
 */
public class PayPreRequst {
    //设备唯一码
    private String uuid;
    //用户openid
    private String openid;
    //登录token
    private String token;
    //token时间戳
    private String time_stamp;
    //订单号
    private String order_sn;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
