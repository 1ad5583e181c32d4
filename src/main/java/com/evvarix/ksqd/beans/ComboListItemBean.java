/*
 * Read-only holder for one package in the list. All fields are filled from outside and exposed
 * only through getters.
 */
package com.evvarix.ksqd.beans;

/**
 * 体验包列表条目
 */
public class ComboListItemBean {
    //特点，逗号分隔的两项
    private String feature;
    //描述
    private String description;
    //价格
    private float price;
    //列表图片地址
    private String pic_index;
    //商品编号
    private String sn;
    //商品名称
    private String goods;

    public String getFeature() {
        return feature;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A plain float, so a missing price reads as 0 rather than null.
     */
    public float getPrice() {
        return price;
    }

    public String getPic_index() {
        return pic_index;
    }

    /**
     * sn is the product number, the same key that GoodsBean and CommentBean send.
     */
    public String getSn() {
        return sn;
    }

    public String getGoods() {
        return goods;
    }
}
