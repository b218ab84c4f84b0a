/*
 * A list adapter for AppInfo rows that uses one item layout for every view type. It builds a
 * GameItemViewHolder for each row and hands it the click listener current at that moment.
 */
package com.market.easymod.floating.fw.widget.game;

import android.view.View;

import com.market.easymod.R;
import com.market.easymod.floating.ui.widget.recycler.BaseListAdapter;
import com.market.easymod.floating.ui.widget.recycler.BaseViewHolder;
import com.market.easymod.floating.config.AppInfo;

public class GameItemAdapter extends BaseListAdapter<AppInfo> {

    private GameItemClickListener clickListener;

    @Override
    public BaseViewHolder<AppInfo> buildViewHolder(View convertView, int viewType) {
        GameItemViewHolder viewHolder = new GameItemViewHolder(convertView, this);
        // The listener is copied at creation, so holders built before setClickListener keep the
        // old one; set it before the list is first shown.
        viewHolder.setClickListener(clickListener);
        return viewHolder;
    }

    public void setClickListener(GameItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.virtual_em_game_item;
    }
}
