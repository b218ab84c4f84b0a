package com.market.easymod.floating.listener.lifecycle;

/**
 * 悬浮窗状态回调
 */
public interface FloatingActionListener {

    /**
     * 将要显示
     */
    void onShow();

    /**
     * 隐藏
     */
    void onHide();

    /**
     * 即将销毁
     */
    void onRemove();
}
