/*
 * Holds one game row. It finds the icon and name views once, and on bind stores the AppInfo, shows
 * its name and loads its icon through ImageLoader. A click on the row sends the AppInfo bound at
 * that moment to the listener.
 */
package com.market.easymod.floating.fw.widget.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.market.easymod.R;
import com.market.easymod.floating.ui.widget.recycler.BaseViewHolder;
import com.market.easymod.floating.helper.image.ImageLoader;
import com.market.easymod.floating.config.AppInfo;

public class GameItemViewHolder extends BaseViewHolder<AppInfo> {

    /**
     * Replaced on each bind, so a click reports whatever item the recycled row now shows; null
     * before the first bind.
     */
    AppInfo appInfo;
    private ImageView iconView;
    private TextView valueView;
    private GameItemClickListener clickListener;

    public GameItemViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        iconView = findView(R.id.virtual_floating_game_item_icon);
        valueView = findView(R.id.virtual_floating_game_item_value);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after construction still takes
                // effect.
                if (clickListener != null) {
                    clickListener.onGameClick(appInfo);
                }
            }
        });

    }

    @Override
    public void bind(AppInfo data, int position) {

        this.appInfo = data;
        // data must not be null; its name and icon are read straight away.
        valueView.setText(this.appInfo.appName);
        ImageLoader.load(appInfo.icon, iconView);

    }

    public void setClickListener(GameItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
