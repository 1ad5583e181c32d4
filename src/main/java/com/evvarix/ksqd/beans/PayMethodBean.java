/*
 * Mutable pay-method row: a name plus a selected flag that callers change through setSelectd.
 * Nothing here keeps only one row selected, so whoever changes the flags has to clear the others.
 */
package com.evvarix.ksqd.beans;

/**
 * 支付方式
 */
public class PayMethodBean {
    //支付方式名称：wxpay、aliPay
    private String payMethodName;
    //是否选中
    private boolean selectd;

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public boolean isSelectd() {
        return selectd;
    }

    public void setSelectd(boolean selectd) {
        this.selectd = selectd;
    }
}
