package com.market.easymod.floating;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import com.market.easymod.floating.config.AppInfo;
import com.market.easymod.floating.config.FloatingState;
import com.market.easymod.floating.fw.ExpandMenuWindow;
import com.market.easymod.floating.fw.FloatingWindow;
import com.market.easymod.floating.fw.GameSelectWindow;
import com.market.easymod.floating.fw.IconWindow;
import com.market.easymod.floating.fw.MainMenuWindow;
import com.market.easymod.floating.fw.MemoryModifyFuzzyPage;
import com.market.easymod.floating.fw.MemoryWindow;
import com.market.easymod.floating.fw.callback.ActionListener;
import com.market.easymod.floating.fw.callback.DimensionListener;
import com.market.easymod.floating.fw.callback.SearchStateListener;
import com.market.easymod.floating.fw.widget.game.GameItemClickListener;
import com.market.easymod.floating.helper.monitor.ForegroundMonitor;
import com.market.easymod.floating.helper.memory.search.MemorySearcher;
import com.market.easymod.floating.helper.memory.search.SearchListener;
import com.market.easymod.floating.helper.memory.search.SearchState;
import com.market.easymod.floating.helper.toast.AnalyticsEvents;
import com.market.easymod.floating.listener.lifecycle.VisibilityListener;
import com.market.easymod.floating.bridge.EasyModController;

import java.util.ArrayList;
import java.util.List;

public class FloatingController implements VisibilityListener, SearchListener {
    private static final String TAG = "FloatingController";

    private MainMenuWindow mainMenuWindow;
    private IconWindow iconWindow;
    private MemoryWindow memoryWindow;
    private MemoryModifyFuzzyPage fuzzyPage;
    private GameSelectWindow gameSelectWindow;
    private ExpandMenuWindow expandMenuWindow;
    private FloatingState config;

    private List<FloatingWindow> panels = new ArrayList<>();

    private Activity activity;
    private WindowManager windowManager;

    private FloatingWindow currentPanel;
    private FloatingWindow lastPanel;

    public FloatingController() {
        config = VirtualFloating.getInstance().getFloatingState();
        MemorySearcher.getInstance().addListener(this);
        ForegroundMonitor.getInstance().addListener(this);
        MemorySearcher.getInstance().bindListeners();
    }

    private void showPanel(FloatingWindow panel, FloatingWindow... others) {
        if (isActivityFinishing()) {
            return;
        }
        panel.onStateChanged(0);
        currentPanel = panel;
        for (FloatingWindow other: others) {
            if (panel.equals(other)) {
                continue;
            }
            if (other == null) {
                continue;
            }
            View view = other.getView();
            if (view == null) {
                continue;
            }
            ViewParent parent = view.getParent();
            if (parent == null) {
                continue;
            }
            try {
                other.removeView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        panel.refresh();
    }

    private void hidePanels(FloatingWindow... panels) {
        if (isActivityFinishing()) {
            return;
        }
        for (FloatingWindow other: panels) {
            if (other == null) {
                continue;
            }
            View view = other.getView();
            if (view == null) {
                continue;
            }
            ViewParent parent = view.getParent();
            if (parent == null) {
                continue;
            }
            try {
                other.removeView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateVisibility(boolean turnModOff) {
        if (VirtualFloating.getInstance().hasPackageInfo()) {
            hidePanels(iconWindow, mainMenuWindow, memoryWindow, fuzzyPage, gameSelectWindow, expandMenuWindow);
            if (turnModOff &&
                    VirtualFloating.getInstance().isMutualMode()) {
                EasyModController.getIns().setEasyMod(config.packageName, false);
            }
        } else {
            VirtualFloating.getInstance().deactivate();
        }
    }

    private void showExpandMenuWindow() {
        if (expandMenuWindow == null) {
            expandMenuWindow = new ExpandMenuWindow();
            expandMenuWindow.setWindowManager(windowManager);
            expandMenuWindow.setConfigBean(config);

            expandMenuWindow.setPositionListener(new DimensionListener() {
                @Override
                public void onDimensionChanged(int x, int y) {
                }
            });

            expandMenuWindow.setExpandListener(new ActionListener() {
                @Override
                public void onAction() {
                    if (lastPanel != null && lastPanel instanceof MemoryModifyFuzzyPage) {
                        showFuzzyPage();
                    } else if (lastPanel != null && lastPanel instanceof MemoryWindow) {
                        showMemoryWindow();
                    } else {
                        showIconWindow();
                    }
                }
            });

            expandMenuWindow.initView();
            panels.add(expandMenuWindow);
        }
        showPanel(expandMenuWindow, iconWindow, memoryWindow, fuzzyPage, mainMenuWindow, gameSelectWindow);
    }

    private void showIconWindow() {
        if (iconWindow == null) {
            iconWindow = new IconWindow();
            iconWindow.setWindowManager(windowManager);
            iconWindow.setConfigBean(config);

            iconWindow.setPositionListener(new DimensionListener() {
                @Override
                public void onDimensionChanged(int x, int y) {
                    showMainMenuWindow();
                    if (config != null &&
                            VirtualFloating.getInstance().hasPackageInfo() &&
                                VirtualFloating.getInstance().isMutualMode()) {
                        EasyModController.getIns().functionSwitch(config.packageName, null, true);
                    }
                }
            });

            iconWindow.initView();
            panels.add(iconWindow);
        }
        showPanel(iconWindow, memoryWindow, fuzzyPage, mainMenuWindow, gameSelectWindow, expandMenuWindow);
    }


    private void showMainMenuWindow() {
        if (mainMenuWindow == null) {
            mainMenuWindow = new MainMenuWindow();
            mainMenuWindow.setWindowManager(windowManager);
            mainMenuWindow.setConfigBean(config);

            mainMenuWindow.setPositionListener(new DimensionListener() {
                @Override
                public void onDimensionChanged(int x, int y) {
                    String pageName = VirtualFloating.getInstance().hasPackageInfo() ?
                            "sk_close_f" : "close_f";
                    String name = "\u5173\u95ed";
                    AnalyticsEvents.logEvent(pageName, name);
                    showIconWindow();
                }
            });

            mainMenuWindow.setMenuListener(new SearchStateListener() {
                @Override
                public void onExactSearch() {
                    AnalyticsEvents.reportExactSearch(VirtualFloating.getInstance().hasPackageInfo(), "\u666e\u901a\u641c\u7d22");
                    showMemoryWindow();
                }

                @Override
                public void onFuzzySearch() {
                    AnalyticsEvents.reportFuzzySearch(VirtualFloating.getInstance().hasPackageInfo(), "\u6a21\u7cca\u641c\u7d20");
                    showFuzzyPage();
                }

                @Override
                public void onGameSelect() {
                    showGameSelectWindow();
                }

                @Override
                public void onExit() {
                    currentPanel = iconWindow;
                    updateVisibility(true);
                }
            });

            mainMenuWindow.initView();
            panels.add(mainMenuWindow);
        }
        showPanel(mainMenuWindow, iconWindow, memoryWindow, fuzzyPage, gameSelectWindow, expandMenuWindow);
    }

    private void showGameSelectWindow() {
        if (gameSelectWindow == null) {
            gameSelectWindow = new GameSelectWindow();
            gameSelectWindow.setWindowManager(windowManager);
            gameSelectWindow.setConfigBean(config);

            gameSelectWindow.setPositionListener(new DimensionListener() {
                @Override
                public void onDimensionChanged(int x, int y) {
                    showMainMenuWindow();
                }
            });

            gameSelectWindow.setSelectListener(new GameItemClickListener() {
                @Override
                public void onGameClick(AppInfo info) {
                    showMainMenuWindow();
                    mainMenuWindow.setAppInfo(info);
                    VirtualFloating.getInstance().setSelectedGame(info);
                    releaseSearchWindows();
                }
            });

            gameSelectWindow.initView();
            panels.add(gameSelectWindow);
        }
        gameSelectWindow.loadGames();
        showPanel(gameSelectWindow, iconWindow, memoryWindow, fuzzyPage, mainMenuWindow, expandMenuWindow);
    }

    private void showMemoryWindow() {
        if (memoryWindow == null) {
            memoryWindow = new MemoryWindow();
            memoryWindow.setWindowManager(windowManager);
            memoryWindow.setConfigBean(config);

            memoryWindow.setPositionListener(new DimensionListener() {
                @Override
                public void onDimensionChanged(int x, int y) {
                    if (memoryWindow.isShowingSearchResult()) {
                        showExpandMenuWindow();
                    } else {
                        showIconWindow();
                    }
                }
            });

            memoryWindow.initView();
            panels.add(memoryWindow);
        }
        memoryWindow.showMemoryPanel();
        lastPanel = memoryWindow;
        showPanel(lastPanel, iconWindow, fuzzyPage, mainMenuWindow, gameSelectWindow, expandMenuWindow);
    }

    private void showFuzzyPage() {
        if (fuzzyPage == null) {
            fuzzyPage = new MemoryModifyFuzzyPage();
            fuzzyPage.setWindowManager(windowManager);
            fuzzyPage.setConfigBean(config);

            fuzzyPage.setPositionListener(new DimensionListener() {
                @Override
                public void onDimensionChanged(int x, int y) {
                    showIconWindow();
                }
            });

            fuzzyPage.initView();
            panels.add(fuzzyPage);
        }
        lastPanel = fuzzyPage;
        showPanel(lastPanel, iconWindow, memoryWindow, mainMenuWindow, gameSelectWindow, expandMenuWindow);
    }

    private void releaseSearchWindows() {
        if (fuzzyPage != null) {
            panels.remove(fuzzyPage);
            fuzzyPage.onRemove();
            fuzzyPage = null;
        }
        if (memoryWindow != null) {
            panels.remove(memoryWindow);
            memoryWindow.onRemove();
            memoryWindow = null;
        }
    }

    public void onPause() {
        for (FloatingWindow window: panels) {
            window.onHide();
        }
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        windowManager = this.activity.getWindowManager();

        // first attachment only: remember the host package and load the native library
        if (!config.attached) {
            if (TextUtils.isEmpty(VirtualFloating.getInstance().getHostPackageName())) {
                VirtualFloating.getInstance().setPackageName(this.activity.getPackageName());
            }
            config.packageName = activity.getPackageName();
            config.attached = true;
            VirtualFloating.getInstance().loadNativeLibrary();
        }
    }

    @Override
    public void onStart(SearchState state) {
        if (fuzzyPage != null) {
            fuzzyPage.onStart(state);
        }
    }

    @Override
    public void onVisibilityChanged(boolean show) {
        if (show) {
            showIconWindow();
        } else {
            updateVisibility(false);
        }
    }

    public void onActivityResumed(Activity activity) {
        config.activity = activity;
        boolean enabled = true;

        if (VirtualFloating.getInstance().hasPackageInfo() &&
                VirtualFloating.getInstance().isMutualMode()) {
            enabled = EasyModController.getIns().getEasyMod(config.packageName);
        }
        if (enabled) {
            if (currentPanel == null) {
                showIconWindow();
            } else {
                if (iconWindow != null && iconWindow.isShowing()) {
                    iconWindow.onIconClick();
                } else {
                    showPanel(currentPanel, iconWindow, mainMenuWindow, memoryWindow, fuzzyPage, gameSelectWindow);
                }
            }
            for (FloatingWindow panel: panels) {
                panel.onShow();
            }
        } else {
            updateVisibility(false);
        }
    }

    @Override
    public void onProgress(SearchState state) {
        if (fuzzyPage != null) {
            fuzzyPage.onProgress(state);
        }
    }

    public boolean isActivityFinishing() {
        if (VirtualFloating.getInstance().hasPackageInfo()) {
            return activity.isFinishing();
        }
        return false;
    }

    public void release() {
        MemorySearcher.getInstance().removeListener(this);
        ForegroundMonitor.getInstance().removeListener(this);
        for (FloatingWindow panel: panels) {
            panel.onRemove();
        }
    }

    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onFinish(SearchState state) {
        if (fuzzyPage != null) {
            fuzzyPage.onFinish(state);
        }
    }
}
