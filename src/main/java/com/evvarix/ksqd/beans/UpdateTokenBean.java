/*
 * Write-only token refresh request that carries openid, token, uuid and time_stamp as Strings; the
 * matching response type, UpTokenDateBean, reuses LoginResultBean for its data.
 */
package com.evvarix.ksqd.beans;

/**
 * 更新token请求参数
 */
public class UpdateTokenBean {
    //用户openid
    private String openid;
    //登录token
    private String token;
    //设备唯一码
    private String uuid;
    //token时间戳
    private String time_stamp;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }
}
