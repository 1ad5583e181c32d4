/*
 * Feedback response that holds only an int state code, read through getState.
 */
package com.evvarix.ksqd.beans;

/**
 * 意见反馈返回JsonBean
 */
public class SuggestModel {
    //状态码，10000成功
    private int state;

    public int getState() {
        return state;
    }
}
