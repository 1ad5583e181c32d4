/*
 * Read-only holder for the open-area reply: a state code and the list of CityListBeans that the
 * city adapters display.
 */
package com.evvarix.ksqd.beans;

import java.util.List;

/**
 * 开通区域返回JsonBean
 */
public class CityModel {
    //状态码，10000成功
    private int state;
    //开通区域列表
    private List<CityListBeans> data;

    public int getState() {
        return state;
    }

    public List<CityListBeans> getData() {
        return data;
    }
}
