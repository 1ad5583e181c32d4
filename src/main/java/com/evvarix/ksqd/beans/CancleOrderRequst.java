/*
 * Request body for cancelling an order: the four login fields and the order number. It has setters
 * only, so callers must fill every field before it is sent.
 */
package com.evvarix.ksqd.beans;

/**
 * 取消订单请求参数
 */
public class CancleOrderRequst {
    //用户openid
    private String openid;
    //登录token
    private String token;
    //设备唯一码
    private String uuid;
    //token时间戳
    private String time_stamp;
    //订单号
    private String order_sn;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
