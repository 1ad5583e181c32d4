/*
 * Holds one page of ComboListItemBean entries with its page number, exposed through getters only;
 * result stays null if it was never filled.
 */
package com.evvarix.ksqd.beans;

import java.util.List;

/**
 * 体验包列表分页数据
 */
public class NewComboListItemBean {
    //当前页码
    private int page;
    //体验包列表
    private List<ComboListItemBean> result;

    public int getPage() {
        return page;
    }

    public List<ComboListItemBean> getResult() {
        return result;
    }
}
