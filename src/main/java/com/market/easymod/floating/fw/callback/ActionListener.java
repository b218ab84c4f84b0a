/*
 * Callback with one method, onAction, taking no arguments and returning nothing.
 */
package com.market.easymod.floating.fw.callback;

public interface ActionListener {
    void onAction();
}
