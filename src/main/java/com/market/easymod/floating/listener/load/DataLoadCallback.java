package com.market.easymod.floating.listener.load;

import java.util.List;

/**
 * 数据加载回调
 */
public interface DataLoadCallback<T> {

    /**
     * 加载开始
     */
    void onLoadStart();

    /**
     * 加载失败
     * @param code 错误码
     * @param message 错误信息
     */
    void onLoadError(int code, String message);

    /**
     * 加载成功
     * @param data 数据
     */
    void onLoadSuccess(List<T> data);

    /**
     * 加载结束
     */
    void onLoadEnd();
}
