/*
 * Request body for logging in with a code: phone number, device uuid, the time returned with the
 * code, and the code itself.
 */
package com.evvarix.ksqd.beans;

/**
 * 登录请求参数
 */
public class LoginBean {
    //手机号
    private String tel;
    //设备唯一码
    private String uuid;
    //获取验证码时服务器返回的时间
    private String time;
    //验证码
    private String vcode;

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
