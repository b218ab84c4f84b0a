/*
 * A callback that receives the AppInfo bound to a game row that was tapped.
 */
package com.market.easymod.floating.fw.widget.game;

import com.market.easymod.floating.config.AppInfo;

public interface GameItemClickListener {

    void onGameClick(AppInfo appInfo);
}
