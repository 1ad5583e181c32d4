/*
 * Request body holding only the phone number a verification code is sent to.
 */
package com.evvarix.ksqd.beans;

/**
 * 获取验证码请求参数
 */
public class GetVirifyCode {
    //手机号
    private String tel;

    public void setTel(String tel) {
        this.tel = tel;
    }
}
