package com.market.easymod.floating.listener.lifecycle;

/**
 * 视图解散回调
 */
public interface Dismissable {

    /**
     * 视图被解散
     */
    void onDismiss();
}
