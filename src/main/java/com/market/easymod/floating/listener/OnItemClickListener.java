package com.market.easymod.floating.listener;

import android.view.View;

/**
 * 列表点击
 */
public interface OnItemClickListener<T> {

    /**
     * 列表点击
     * @param position 位置
     * @param data 数据
     */
    void onItemClick(View itemView, int position, T data);
}
