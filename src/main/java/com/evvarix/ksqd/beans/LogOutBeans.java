/*
 * Holds the single integer logout value of a logout JSON reply, with plain accessors.
 */
package com.evvarix.ksqd.beans;

/**
 * logout JSonBean
 */
public class LogOutBeans {


    /**
     * logout : 1
     */

    private int logout;

    public int getLogout() {
        return logout;
    }

    public void setLogout(int logout) {
        this.logout = logout;
    }
}
