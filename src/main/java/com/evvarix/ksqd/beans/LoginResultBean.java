/*
 * Holds an openid, a token and its timestamp, read through getters only; LoginResult and
 * UpTokenDateBean both use it as their data. time_stamp is a long here, while the request beans
 * carry it as a String.
 */
package com.evvarix.ksqd.beans;

/**
 * 登录信息JsonBean（登录与更新token共用）
 */
public class LoginResultBean {
    //用户openid
    private String openid;
    //登录token
    private String token;
    //token时间戳
    private long time_stamp;

    public String getOpenid() {
        return openid;
    }

    public String getToken() {
        return token;
    }

    public long getTime_stamp() {
        return time_stamp;
    }
}
