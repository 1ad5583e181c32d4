/*
 * Common envelope for server replies, holding an error message and a numeric state. Subclasses
 * such as ShareInfoResponse add their own data payload.
 */
package com.evvarix.ksqd.beans;

/**
 * 基本的实体类
 *
 */
public class BaseResponse {

    /**
     * http请求结果正常返回
     */
    public static final int FLAG_SUCCESS = 10000;
    /**
     * http请求结果错误返回
     */
    public static final int FLAG_FAILURE = 0;

    private String errmsg;
    private int state;

    /**
     * 判断http请求结果是否正常
     *
     * @return
     */
    public boolean isSuccess() {
        // An unset state stays 0, which equals FLAG_FAILURE, so a reply without a state reads as
        // failed.
        return FLAG_SUCCESS == state;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
