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
    private static final String TAG = "c";

    private MainMenuWindow searchPanel;
    private IconWindow normalPanel;
    private MemoryWindow blurPanel;
    private MemoryModifyFuzzyPage overlayPanel;
    private GameSelectWindow historyPanel;
    private ExpandMenuWindow iconPanel;
    private FloatingState config;

    private List<FloatingWindow> panels = new ArrayList<>();

    private Activity activity;
    private WindowManager windowManager;

    private FloatingWindow currentPanel;
    private FloatingWindow lastPanel;

    public FloatingController() {
        config = VirtualFloating.getInstance().getFloatingManager();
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

    private void updateVisibility(boolean anyway) {
        if (VirtualFloating.getInstance().hasPackageInfo()) {
            hidePanels(normalPanel, searchPanel, blurPanel, overlayPanel, historyPanel, iconPanel);
            if (anyway &&
                    VirtualFloating.getInstance().isMutualMode()) {
                EasyModController.getIns().setEasyMod(config.text, false);
            }
        } else {
            VirtualFloating.getInstance().deactivate();
        }
    }

    private void showIconPanel() {
        if (iconPanel == null) {
            iconPanel = new ExpandMenuWindow();
            iconPanel.setWindowManager(windowManager);
            iconPanel.setConfigBean(config);

            iconPanel.setPositionListener(new DimensionListener() {
                @Override
                public void onDimensionChanged(int front, int depth) {
                }
            });

            iconPanel.setExpandListener(new ActionListener() {
                @Override
                public void onAction() {
                    if (lastPanel != null && lastPanel instanceof MemoryModifyFuzzyPage) {
                        showOverlayPanel();
                    } else if (lastPanel != null && lastPanel instanceof MemoryWindow) {
                        showBlurPanel();
                    } else {
                        showNormalPanel();
                    }
                }
            });

            iconPanel.initView();
            panels.add(iconPanel);
        }
        showPanel(iconPanel, normalPanel, blurPanel, overlayPanel, searchPanel, historyPanel);
    }

    private void showNormalPanel() {
        if (normalPanel == null) {
            normalPanel = new IconWindow();
            normalPanel.setWindowManager(windowManager);
            normalPanel.setConfigBean(config);

            normalPanel.setPositionListener(new DimensionListener() {
                @Override
                public void onDimensionChanged(int front, int depth) {
                    showSearchPanel();
                    if (config != null && config != null &&
                            VirtualFloating.getInstance().hasPackageInfo() &&
                                VirtualFloating.getInstance().isMutualMode()) {
                        EasyModController.getIns().functionSwitch(config.text, null, true);
                    }
                }
            });

            normalPanel.initView();
            panels.add(normalPanel);
        }
        showPanel(normalPanel, blurPanel, overlayPanel, searchPanel, historyPanel, iconPanel);
    }


    private void showSearchPanel() {
        if (searchPanel == null) {
            searchPanel = new MainMenuWindow();
            searchPanel.setWindowManager(windowManager);
            searchPanel.setConfigBean(config);

            searchPanel.setPositionListener(new DimensionListener() {
                @Override
                public void onDimensionChanged(int front, int depth) {
                    String pageName = VirtualFloating.getInstance().hasPackageInfo() ?
                            "sk_close_f" : "close_f";
                    String name = "\u5173\u95ed";
                    AnalyticsEvents.logEvent(pageName, name);
                    showNormalPanel();
                }
            });

            searchPanel.setMenuListener(new SearchStateListener() {
                @Override
                public void onExactSearch() {
                    AnalyticsEvents.reportExactSearch(VirtualFloating.getInstance().hasPackageInfo(), "\u666e\u901a\u641c\u7d22");
                    showBlurPanel();
                }

                @Override
                public void onFuzzySearch() {
                    AnalyticsEvents.reportFuzzySearch(VirtualFloating.getInstance().hasPackageInfo(), "\u6a21\u7cca\u641c\u7d20");
                    showOverlayPanel();
                }

                @Override
                public void onGameSelect() {
                    showHistoryPanel();
                }

                @Override
                public void onExit() {
                    currentPanel = normalPanel;
                    updateVisibility(true);
                }
            });

            searchPanel.initView();
            panels.add(searchPanel);
        }
        showPanel(searchPanel, normalPanel, blurPanel, overlayPanel, historyPanel, iconPanel);
    }

    private void showHistoryPanel() {
        if (historyPanel == null) {
            historyPanel = new GameSelectWindow();
            historyPanel.setWindowManager(windowManager);
            historyPanel.setConfigBean(config);

            historyPanel.setPositionListener(new DimensionListener() {
                @Override
                public void onDimensionChanged(int front, int depth) {
                    showSearchPanel();
                }
            });

            historyPanel.setSelectListener(new GameItemClickListener() {
                @Override
                public void onGameClick(AppInfo info) {
                    showSearchPanel();
                    searchPanel.setAppInfo(info);
                    VirtualFloating.getInstance().setConfig(info);
                    releaseOverlayPanels();
                }
            });

            historyPanel.initView();
            panels.add(historyPanel);
        }
        historyPanel.loadGames();
        showPanel(historyPanel, normalPanel, blurPanel, overlayPanel, searchPanel, iconPanel);
    }

    private void showBlurPanel() {
        if (blurPanel == null) {
            blurPanel = new MemoryWindow();
            blurPanel.setWindowManager(windowManager);
            blurPanel.setConfigBean(config);

            blurPanel.setPositionListener(new DimensionListener() {
                @Override
                public void onDimensionChanged(int front, int depth) {
                    if (blurPanel.isShowingSearchResult()) {
                        showIconPanel();
                    } else {
                        showNormalPanel();
                    }
                }
            });

            blurPanel.initView();
            panels.add(blurPanel);
        }
        blurPanel.showMemoryPanel();
        lastPanel = blurPanel;
        showPanel(lastPanel, normalPanel, overlayPanel, searchPanel, historyPanel, iconPanel);
    }

    private void showOverlayPanel() {
        if (overlayPanel == null) {
            overlayPanel = new MemoryModifyFuzzyPage();
            overlayPanel.setWindowManager(windowManager);
            overlayPanel.setConfigBean(config);

            overlayPanel.setPositionListener(new DimensionListener() {
                @Override
                public void onDimensionChanged(int front, int depth) {
                    showNormalPanel();
                }
            });

            overlayPanel.initView();
            panels.add(overlayPanel);
        }
        lastPanel = overlayPanel;
        showPanel(lastPanel, normalPanel, blurPanel, searchPanel, historyPanel, iconPanel);
    }

    private void releaseOverlayPanels() {
        if (overlayPanel != null) {
            panels.remove(overlayPanel);
            overlayPanel.onRemove();
            overlayPanel = null;
        }
        if (blurPanel != null) {
            panels.remove(blurPanel);
            blurPanel.onRemove();
            blurPanel = null;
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
        if (!config.cancelable) {
            if (TextUtils.isEmpty(VirtualFloating.getInstance().getHostPackageName())) {
                VirtualFloating.getInstance().setPackageName(this.activity.getPackageName());
            }
            config.text = activity.getPackageName();
            config.cancelable = true;
            VirtualFloating.getInstance().loadNativeLibrary();
        }
    }

    @Override
    public void onStart(SearchState state) {
        if (overlayPanel != null) {
            overlayPanel.onStart(state);
        }
    }

    @Override
    public void onVisibilityChanged(boolean anyway) {
        if (anyway) {
            showNormalPanel();
        } else {
            updateVisibility(false);
        }
    }

    public void onActivityResumed(Activity activity) {
        config.activity = activity;
        boolean enabled = true;

        if (VirtualFloating.getInstance().hasPackageInfo() &&
                VirtualFloating.getInstance().isMutualMode()) {
            enabled = EasyModController.getIns().getEasyMod(config.text);
        }
        if (enabled) {
            if (currentPanel == null) {
                showNormalPanel();
            } else {
                if (normalPanel != null && normalPanel.isShowing()) {
                    normalPanel.onIconClick();
                } else {
                    showPanel(currentPanel, normalPanel, searchPanel, blurPanel, overlayPanel, historyPanel);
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
        if (overlayPanel != null) {
            overlayPanel.onProgress(state);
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
        if (overlayPanel != null) {
            overlayPanel.onFinish(state);
        }
    }
}
