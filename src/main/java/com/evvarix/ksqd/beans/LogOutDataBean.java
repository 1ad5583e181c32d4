/*
 * Read-only holder for the logout reply, wrapping its data object.
 */
package com.evvarix.ksqd.beans;

/**
 * 退出登录返回JsonBean
 */
public class LogOutDataBean {
    //退出结果
    private LogOutBeans data;

    public LogOutBeans getData() {
        return data;
    }
}
