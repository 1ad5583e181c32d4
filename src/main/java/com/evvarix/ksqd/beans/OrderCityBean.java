/*
 * Request that carries only a goods sn, set through its single setter.
 */
package com.evvarix.ksqd.beans;

/**
 * 商品开通区域请求参数
 */
public class OrderCityBean {
    //商品编号
    private String sn;

    public void setSn(String sn) {
        this.sn = sn;
    }
}
