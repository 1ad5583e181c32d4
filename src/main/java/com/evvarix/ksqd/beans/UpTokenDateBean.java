/*
 * Token refresh response; unlike LoginResult its state is a String, so it must be checked with
 * equals.
 */
package com.evvarix.ksqd.beans;

/**
 * 更新token返回JsonBean
 */
public class UpTokenDateBean {
    //状态码，"10000"成功
    private String state;
    //新的token信息
    private LoginResultBean data;

    public String getState() {
        return state;
    }

    public LoginResultBean getData() {
        return data;
    }
}
