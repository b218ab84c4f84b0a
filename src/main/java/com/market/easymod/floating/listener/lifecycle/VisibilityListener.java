package com.market.easymod.floating.listener.lifecycle;

/**
 * 显示状态变化
 */
public interface VisibilityListener {

    /**
     * 显示状态变化
     * @param show 状态变化后的状态
     */
    void onVisibilityChanged(boolean show);
}
