/*
 * Holds one opened service area as read from JSON: its full name, a short form, and the group it
 * is listed under. It has plain getters and setters with no checks.
 */
package com.evvarix.ksqd.beans;

/**
 * 全国开通区域JsonBean
 */
public class CityListBeans {
    //开通区域
    private String area;
    //开通区域简写
    private String abbreviate;
    //归属（分组）
    private String group;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAbbreviate() {
        return abbreviate;
    }

    public void setAbbreviate(String abbreviate) {
        this.abbreviate = abbreviate;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
