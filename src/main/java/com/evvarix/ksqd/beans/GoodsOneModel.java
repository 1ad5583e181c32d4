/*
 * Read-only holder for one product's detail fields, filled from outside and exposed only through
 * getters. Text fields stay raw: pic is a comma-separated list, about_us and intr hold HTML, and
 * comment_num is a string, not a number.
 */
package com.evvarix.ksqd.beans;

import java.util.List;

/**
 * 商品详情
 */
public class GoodsOneModel {
    //描述
    private String description;
    //轮播图片，逗号分隔
    private String pic;
    //关于我们（html）
    private String about_us;
    //服务介绍（html）
    private String intr;
    //价格说明
    private String time_limit;
    //缩略图
    private String thumb;
    //评价数量
    private String comment_num;
    //平台保障项
    private List<SecurityIdItem> security_id;

    public String getDescription() {
        return description;
    }

    public String getPic() {
        return pic;
    }

    public String getAbout_us() {
        return about_us;
    }

    public String getIntr() {
        return intr;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * A string, so a caller must parse it before doing any arithmetic on it.
     */
    public String getComment_num() {
        return comment_num;
    }

    /**
     * The list may be null when the reply leaves it out, so callers must check it before looping.
     */
    public List<SecurityIdItem> getSecurity_id() {
        return security_id;
    }
}
