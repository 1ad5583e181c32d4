/*
 * Request body for one page of products in a city. The page number is sent as a string.
 */
package com.evvarix.ksqd.beans;

/**
 * 商品列表请求参数
 */
public class GoodsListBean {
    //所在城市
    private String area;
    //页码
    private String page;

    public void setArea(String area) {
        this.area = area;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
