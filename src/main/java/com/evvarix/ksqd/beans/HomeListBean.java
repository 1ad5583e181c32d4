/*
 * Holds the single integer homeset value of a Home JSON reply, with plain accessors.
 */
package com.evvarix.ksqd.beans;

/**
 * Home JsonBean类
 */
public class HomeListBean {
    /**
     * homeset : 1
     */

    private int homeset;

    public int getHomeset() {
        return homeset;
    }

    public void setHomeset(int homeset) {
        this.homeset = homeset;
    }
}
