/*
 * Holds a login response: an int state code plus a LoginResultBean carrying the openid, token and
 * token timestamp.
 */
package com.evvarix.ksqd.beans;

/**
 * 登录返回JsonBean
 */
public class LoginResult {
    //状态码，10000成功
    private int state;
    //登录信息
    private LoginResultBean data;

    public int getState() {
        return state;
    }

    public LoginResultBean getData() {
        return data;
    }
}
