/*
 * Request body for one page of a product's comments. The page number is sent as a string, and
 * openid may stay unset.
 */
package com.evvarix.ksqd.beans;

/**
 * 商品评价列表请求参数
 */
public class CommentBean {
    //商品编号
    private String sn;
    //页码
    private String page;
    //用户openid
    private String openid;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
