/*
 * Request wrapping a single feedback text, set through its only setter.
 */
package com.evvarix.ksqd.beans;

/**
 * 意见反馈请求参数
 */
public class SuggestBean {
    //反馈内容
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
