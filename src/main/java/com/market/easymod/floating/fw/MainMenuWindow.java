/*
 * Shows the main menu as a floating window. It forwards the fuzzy, search and game taps to the
 * SearchStateListener set with setMenuListener. The menu icon and the back button both report the
 * current position through onDimensionChanged. The game view shows the selected app's icon, so
 * setAppInfo needs initView to have run first, because gameIcon is found there.
 */
package com.market.easymod.floating.fw;

import android.view.View;
import android.widget.ImageView;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.config.AppInfo;
import com.market.easymod.floating.fw.callback.SearchStateListener;
import com.market.easymod.floating.helper.image.ImageLoader;

public class MainMenuWindow extends FloatingWindow implements SearchStateListener {

    private SearchStateListener searchStateListener;
    private ImageView gameIcon;
    private AppInfo appInfo;

    private void updateGameIcon() {
        // When no app is set, null is passed to the loader as the icon.
        ImageLoader.load(null == appInfo ? null : appInfo.icon, gameIcon);
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        // The icon is redrawn at once, which relies on gameIcon already being set by initView.
        updateGameIcon();
    }

    public void setMenuListener(SearchStateListener listener) {
        searchStateListener = listener;
    }

    @Override
    public void onExactSearch() {
        if (null != searchStateListener) {
            searchStateListener.onExactSearch();
        }
    }

    @Override
    public void onFuzzySearch() {
        if (null != searchStateListener) {
            searchStateListener.onFuzzySearch();
        }
    }

    @Override
    public void onGameSelect() {
        if (null != searchStateListener) {
            searchStateListener.onGameSelect();
        }
    }

    @Override
    public void onExit() {
        if (null != searchStateListener) {
            searchStateListener.onExit();
        }
    }

    @Override
    public void initView() {
        super.initView();
        layoutView.findViewById(R.id.virtual_em_main_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu icon and the back button below report the same position, so they act
                // alike.
                onDimensionChanged(position[0], position[1]);
            }
        });
        // Mapping of buttons: fuzzy raises onFuzzySearch, search raises onExactSearch, and the
        // game icon raises onGameSelect. No button here raises onExit.
        layoutView.findViewById(R.id.virtual_em_main_menu_fuzzy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFuzzySearch();
            }
        });
        layoutView.findViewById(R.id.virtual_em_main_menu_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExactSearch();
            }
        });
        gameIcon = layoutView.findViewById(R.id.virtual_em_main_menu_game);
        // The game picker is hidden when package info is present and shown otherwise, so switching
        // games is offered only in the mode without package info.
        gameIcon.setVisibility(VirtualFloating.getInstance().hasPackageInfo() ? View.GONE : View.VISIBLE);
        gameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGameSelect();
            }
        });
        layoutView.findViewById(R.id.virtual_em_main_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDimensionChanged(position[0], position[1]);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.virtual_em_main_menu;
    }
}
