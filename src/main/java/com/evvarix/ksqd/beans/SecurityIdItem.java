/*
 * Read-only pair of a guarantee text and its icon address, exposed through two getters.
 */
package com.evvarix.ksqd.beans;

/**
 * 平台保障项
 */
public class SecurityIdItem {
    //保障说明
    private String security;
    //图标地址
    private String icon;

    public String getSecurity() {
        return security;
    }

    public String getIcon() {
        return icon;
    }
}
