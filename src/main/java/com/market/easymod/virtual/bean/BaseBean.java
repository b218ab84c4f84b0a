/*
 * Holds an integer index, read and set through accessors, for beans that extend it.
 */
package com.market.easymod.virtual.bean;

public class BaseBean {
    public static final int DEFAULT_TYPE = 1;

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
