/*
 * Request body for checking a product's purchase limit: the four login fields plus the product
 * number sn, filled through setters only.
 */
package com.evvarix.ksqd.beans;

/**
 * 商品限购查询请求参数
 */
public class GoodBuyLimitRequst {
    //用户openid
    private String openid;
    //登录token
    private String token;
    //设备唯一码
    private String uuid;
    //token时间戳
    private String time_stamp;
    //商品编号
    private String sn;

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

    public void setSn(String sn) {
        this.sn = sn;
    }
}
