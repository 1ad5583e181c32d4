package com.evvarix.ksqd.beans;

/**
 * 支付预订单请求（支付宝、微信共用）
 */
public class PayPreRequst {

    private String uuid;
    private String openid;
    private String token;
    private String time_stamp;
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
