/*
 * Read-only holder for the product detail reply: a state code and the GoodsOneModel it wraps.
 */
package com.evvarix.ksqd.beans;

/**
 * 商品详情返回JsonBean
 */
public class GoodsOneBean {
    //状态码，10000成功
    private int state;
    //商品详情
    private GoodsOneModel data;

    public int getState() {
        return state;
    }

    public GoodsOneModel getData() {
        return data;
    }
}
