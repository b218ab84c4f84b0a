/*
 * Extends BaseBean with public visible, enabled and text fields.
 */
package com.market.easymod.virtual.bean;

public class DetailBean extends BaseBean {
    public boolean visible;
    public boolean enabled;
    public String text;
}
