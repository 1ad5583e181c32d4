/*
 * Read-only holder for the package list reply: a state code and one page of data.
 */
package com.evvarix.ksqd.beans;

/**
 * 首页体验包列表返回JsonBean
 */
public class ComboListBean {
    //状态码，10000成功
    private int state;
    //分页数据
    private NewComboListItemBean data;

    public int getState() {
        return state;
    }

    public NewComboListItemBean getData() {
        return data;
    }
}
