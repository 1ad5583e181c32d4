/*
 * Request body for product details: the product number, plus openid when a user is logged in.
 */
package com.evvarix.ksqd.beans;

/**
 * 商品详情请求参数
 */
public class GoodsBean {
    //商品编号
    private String sn;
    //用户openid（登录后才有）
    private String openid;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
