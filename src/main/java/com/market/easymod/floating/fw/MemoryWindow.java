/*
 * Runs the memory panel, which has three sub-layouts: the search input, the search results and the
 * value editor. switchView shows one of them, hides the others and records it in currentView.
 * previousView decides where the back button leads from the input. onReset registers this window
 * with MemorySearcher, shows the searching state and starts the search on a cached pool thread.
 * Progress, found items and final results are ignored unless the window is showing, and their view
 * work is posted through VirtualFloating's handler. onRemove unregisters the window again.
 */
package com.market.easymod.floating.fw;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.fw.widget.memory.ActionCallback;
import com.market.easymod.floating.fw.widget.memory.FloatingMemoryActionLayout;
import com.market.easymod.floating.fw.widget.memory.FloatingMemoryChangeLayout;
import com.market.easymod.floating.fw.widget.memory.FloatingMemoryItem;
import com.market.easymod.floating.fw.widget.memory.FloatingMemorySearchResultLayout;
import com.market.easymod.floating.fw.widget.memory.LoadPhase;
import com.market.easymod.floating.fw.widget.memory.MemorySearchCallback;
import com.market.easymod.floating.fw.widget.memory.MemoryType;
import com.market.easymod.floating.fw.widget.memory.OnFloatingMemoryResultListener;
import com.market.easymod.floating.fw.widget.memory.ResetCallback;
import com.market.easymod.floating.helper.ThreadPoolManager;
import com.market.easymod.floating.helper.memory.MemorySearchState;
import com.market.easymod.floating.helper.memory.MemorySearcher;
import com.market.easymod.floating.helper.toast.AnalyticsEvents;

import java.util.List;

/**
 * 内存修改悬浮窗
 */
public class MemoryWindow extends FloatingWindow
    implements ResetCallback, MemorySearchCallback {

    private static final String TAG = "MemoryWindow";

    private TextView titleView;
    /**
     * switchView sets this, and the editor callback clears it; showMemoryPanel reads it to reopen
     * the results after the panel was hidden.
     */
    private View currentView; // 当前的展示界面
    /**
     * Only onGoOn sets this, to the results layout; onReSearch and onEditItem clear it.
     */
    private View previousView; // 上一个界面
    private FloatingMemoryActionLayout actionLayout; // 搜索面板界面
    private FloatingMemoryChangeLayout changeLayout; // 内存值修改面板界面
    private FloatingMemorySearchResultLayout searchResultLayout; // 搜索结果面板界面

    // 切换悬浮层
    private void switchView(View target, View ...others) {
        // The title shows the modify text for the editor and the normal-type text for the other
        // two layouts.
        target.setVisibility(View.VISIBLE);
        currentView = target;
        titleView.setText(target instanceof FloatingMemoryChangeLayout ? VirtualFloating.getInstance().getString(R.string.text_vs_memory_modify_2) : VirtualFloating.getInstance().getString(R.string.text_vs_memory_type_normal));
        for (View other : others) {
            other.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMemoryFound(int key, final long address, final long value, String type) {
        // Items that arrive while the panel is not showing are dropped rather than queued.
        if (!isShowing()) {
            return;
        }

        VirtualFloating.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                FloatingMemoryItem item = new FloatingMemoryItem();
                // The address goes into the address field and the value goes into content as a
                // decimal string.
                item.address = address;
                item.content = String.valueOf(value);
                item.remark = type;
                // Each found item is appended one by one; onResultsReady later replaces the whole
                // list.
                searchResultLayout.addItem(item);
            }
        });
    }

    @Override
    public void onResultsReady(final List<FloatingMemoryItem> items) {
        if (!isShowing()) {
            return;
        }

        VirtualFloating.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                // items is captured in the Runnable and applied later on the handler, not at call
                // time.
                searchResultLayout.setItems(items);
                // Once the full result set is in place, the displayed count is its size.
                searchResultLayout.refreshResultCount(items.size());
            }
        });
    }

    public boolean isShowingSearchResult() {
        return null != currentView && currentView instanceof FloatingMemorySearchResultLayout;
    }

    /**
     * When reopened, the panel returns to the results if they were showing last. Otherwise it
     * starts a new search with phase FIRST and an empty input.
     */
    public void showMemoryPanel() {
        // Example: if results were on screen when the panel was hidden, currentView is still the
        // results layout, so reopening shows them instead of a fresh search.
        if (null != currentView && currentView instanceof FloatingMemorySearchResultLayout) {
            switchView(searchResultLayout, actionLayout, changeLayout);
        } else {
            // 显示普通搜索界面
            MemorySearchState.getInstance().setPhase(LoadPhase.FIRST);
            // The input is cleared along with the phase reset, so the new search starts empty.
            actionLayout.setValue("");
            switchView(actionLayout, searchResultLayout, changeLayout);
        }
    }

    @Override
    public void onReset() { // 切到结果页面并开始搜索
        switchView(searchResultLayout, actionLayout, changeLayout);
        // The window is registered before the search task is queued, so callbacks from startSearch
        // reach it.
        MemorySearcher.getInstance().add(this);
        searchResultLayout.showSearchingState();
        // startSearch runs on a cached pool thread rather than the calling one.
        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                MemorySearcher.getInstance().startSearch();
            }
        });
    }

    @Override
    public void onProgress(final int progress) {
        if (!isShowing()) {
            return;
        }

        VirtualFloating.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                // During the search the count shows progress; onResultsReady later sets the final
                // count.
                searchResultLayout.showResultCount(progress);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, the window may extend into a short-edge display cutout.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        titleView = findView(R.id.virtual_floating_memory_modify_label);
        findView(R.id.virtual_floating_memory_modify_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the input returns to the results only after continue search, and
                // otherwise closes the panel. Back from the results closes the panel unless it is
                // loading. Back from the editor returns to the results.
                if (actionLayout.isShown()) {
                    if (null == previousView || !(previousView instanceof FloatingMemorySearchResultLayout)) { // 上一个界面不是搜索结果，则直接返回
                        onDimensionChanged(position[0], position[1]);
                    } else {
                        switchView(searchResultLayout, actionLayout, changeLayout);
                    }
                } else {
                    if (searchResultLayout.isShown()) {
                        if (searchResultLayout.isLoading()) { // 加载中不响应返回
                            return;
                        }
                        onDimensionChanged(position[0], position[1]);
                    } else if (changeLayout.isShown()) {
                        switchView(searchResultLayout, actionLayout, changeLayout);
                    }
                }
            }
        });
        actionLayout = (FloatingMemoryActionLayout) findView(R.id.virtual_floating_memory_action);
        searchResultLayout = (FloatingMemorySearchResultLayout) findView(R.id.virtual_floating_memory_result);
        // The results layout is set to the NORMAL memory type.
        searchResultLayout.setMemoryType(MemoryType.NORMAL);
        changeLayout = (FloatingMemoryChangeLayout) findView(R.id.virtual_floating_memory_change);
        // The panel starts on the input layout, which also sets currentView and the title.
        switchView(actionLayout, searchResultLayout, changeLayout);
        actionLayout.setOnFloatingMemoryActionListener(this);
        // configBean is handed over at this point, so setConfigBean has to be called before
        // initView.
        searchResultLayout.setConfigBean(configBean);
        searchResultLayout.setOnFloatingMemoryResultListener(new OnFloatingMemoryResultListener() {
            @Override
            public void onReSearch() {
                AnalyticsEvents.reportExactSearch(VirtualFloating.getInstance().hasPackageInfo(), "重新搜索");
                // A fresh search uses phase FIRST, and clearing previousView makes back close the
                // panel.
                MemorySearchState.getInstance().setPhase(LoadPhase.FIRST);
                previousView = null;
                switchView(actionLayout, searchResultLayout, changeLayout);
                actionLayout.setValue("");
            }

            @Override
            public void onEditItem(FloatingMemoryItem item) {
                AnalyticsEvents.reportExactSearch(VirtualFloating.getInstance().hasPackageInfo(), "普通修改");
                switchView(changeLayout, actionLayout, searchResultLayout);
                // With previousView cleared, back from the editor still leads to the results
                // through the branch for the change layout.
                previousView = null;
                changeLayout.setFloatingMemoryItem(item);
            }

            @Override
            public void onGoOn() {
                AnalyticsEvents.reportExactSearch(VirtualFloating.getInstance().hasPackageInfo(), "继续搜索");
                // Continue search uses phase GOON, and previousView is set so back returns to the
                // results.
                MemorySearchState.getInstance().setPhase(LoadPhase.GOON);
                previousView = searchResultLayout;
                switchView(actionLayout, searchResultLayout, changeLayout);
                actionLayout.setValue("");
            }
        });
        changeLayout.setOnFloatingChangeListener(new ActionCallback() {
            @Override
            public void onAction() {
                // With more than one result the editor returns to the refreshed list. With one or
                // none, currentView is cleared, so the next showMemoryPanel starts a fresh search,
                // and the panel closes. Example: a result size of 1 closes the panel.
                if (null != searchResultLayout && searchResultLayout.getResultSize() > 1) {
                    switchView(searchResultLayout, changeLayout, actionLayout);
                    searchResultLayout.notifyDataChanged();
                } else {
                    currentView = null;
                    onDimensionChanged(position[0], position[1]);
                }
                // This needs a non-null configBean with its activity set.
                configBean.activity.getWindow().getDecorView().invalidate(); // 内存修改后重绘界面
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.virtual_em_memory_modify;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Unregistering stops later search callbacks from reaching this removed window.
        MemorySearcher.getInstance().remove(this);
    }
}
