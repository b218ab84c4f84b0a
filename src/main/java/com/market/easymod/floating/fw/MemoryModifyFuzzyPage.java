/*
 * Floating window that lets the user pick a fuzzy comparison, see the matching memory results and
 * edit a chosen value. Three panels share one area, and switchPanel shows one of them while
 * setting the title. initView finds the views, starts a first search through MemorySearcher and
 * wires the panels' callbacks so that each user action moves between them. The result and compare
 * actions are reported to AnalyticsEvents. As a SearchListener, the page passes each search start,
 * progress and finish straight to the result panel.
 */
package com.market.easymod.floating.fw;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.fw.widget.memory.ActionCallback;
import com.market.easymod.floating.fw.widget.memory.FloatingMemoryChangeLayout;
import com.market.easymod.floating.fw.widget.memory.FloatingMemoryFuzzySearchActionContentLayout;
import com.market.easymod.floating.fw.widget.memory.FloatingMemoryItem;
import com.market.easymod.floating.fw.widget.memory.FloatingMemorySearchResultLayout;
import com.market.easymod.floating.fw.widget.memory.LoadPhase;
import com.market.easymod.floating.fw.widget.memory.MemoryType;
import com.market.easymod.floating.fw.widget.memory.OnFloatingMemoryResultListener;
import com.market.easymod.floating.helper.memory.MemorySearchState;
import com.market.easymod.floating.helper.memory.search.CompareType;
import com.market.easymod.floating.helper.memory.search.MemorySearcher;
import com.market.easymod.floating.helper.memory.search.SearchListener;
import com.market.easymod.floating.helper.memory.search.SearchState;
import com.market.easymod.floating.helper.toast.AnalyticsEvents;
import com.market.easymod.floating.listener.OnItemClickListener;

/**
 * 修改模糊内存
 */
public class MemoryModifyFuzzyPage extends FloatingWindow implements SearchListener {
    private static final String TAG = "MemoryModifyFuzzyPage";
    private TextView label;
    /**
     * Every switchPanel call in this class passes all three panels, so only one of them is visible
     * at a time.
     */
    private FloatingMemoryChangeLayout changeLayout;
    private FloatingMemorySearchResultLayout resultLayout;
    private FloatingMemoryFuzzySearchActionContentLayout fuzzyContent;

    @Override
    protected int getLayoutId() {
        return R.layout.virtual_em_memory_modify_fuzzy;
    }
    
    /**
     * Used at startup and on re-search: shows the results panel and starts a new search with
     * CompareType.FIRST.
     */
    private void showSearchResult() {
        switchPanel(resultLayout, fuzzyContent, changeLayout);
        MemorySearcher.getInstance().search(CompareType.FIRST);
    }
    
    /**
     * The title reads as the modify text only when the editor panel is shown, and as the
     * fuzzy-type text otherwise. The other panels become GONE, so they give up their space rather
     * than just turning invisible.
     */
    private void switchPanel(View cur, View... other) {
        cur.setVisibility(View.VISIBLE);
        if (cur instanceof FloatingMemoryChangeLayout) {
            label.setText(VirtualFloating.getInstance().getString(R.string.text_vs_memory_modify_2));
        } else {
            label.setText(VirtualFloating.getInstance().getString(R.string.text_vs_memory_type_fuzzy));
        }
        for (View v : other) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * The search callbacks touch resultLayout, which stays null until initView has run.
     */
    @Override
    public void onStart(SearchState searchState) {
        resultLayout.onStart(searchState);
    }

    @Override
    public void onProgress(SearchState searchState) {
        resultLayout.onProgress(searchState);
    }

    @Override
    public void onFinish(SearchState searchState) {
        resultLayout.onFinish(searchState);
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    @Override
    public void initView() {
        super.initView();
        // From Android P on, the window may extend into a display cutout along the short screen
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        label = (TextView) findView(R.id.virtual_floating_memory_modify_label);

        View back = findView(R.id.virtual_floating_memory_modify_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the results are already on screen, back passes the window's current
                // position to onDimensionChanged. From the compare or editor panel, back returns
                // to the results instead.
                if (resultLayout.isShown()) {
                    onDimensionChanged(position[0], position[1]);
                } else {
                    switchPanel(resultLayout, fuzzyContent, changeLayout);
                }
            }
        });
        fuzzyContent = (FloatingMemoryFuzzySearchActionContentLayout) findView(R.id.virtual_floating_memory_modify_fuzzy_content);
        
        resultLayout = (FloatingMemorySearchResultLayout) findView(R.id.virtual_floating_memory_result);
        // Tells the result panel it is listing fuzzy-search matches.
        resultLayout.setMemoryType(MemoryType.FUZZY);
        changeLayout = (FloatingMemoryChangeLayout) findView(R.id.virtual_floating_memory_change);
        // The first search starts only after all three panels are found, since switchPanel changes
        // the visibility of each one.
        showSearchResult();
        // Picking a compare type returns to the results, resets the result panel with
        // restartSearch and only then issues a search with that type.
        fuzzyContent.setOnItemClickListener(new OnItemClickListener<CompareType>() {
            @Override
            public void onItemClick(View view, int position, CompareType compareType) {
                switchPanel(resultLayout, fuzzyContent, changeLayout);
                resultLayout.restartSearch();
                MemorySearcher.getInstance().search(compareType);
            }
        });
        
        resultLayout.setConfigBean(configBean);
        resultLayout.setOnFloatingMemoryResultListener(new OnFloatingMemoryResultListener() {
            @Override
            public void onReSearch() {
                AnalyticsEvents.reportFuzzySearch(VirtualFloating.getInstance().hasPackageInfo(), "重新搜索");
                showSearchResult();
            }
            
            @Override
            public void onEditItem(FloatingMemoryItem item) {
                AnalyticsEvents.reportFuzzySearch(VirtualFloating.getInstance().hasPackageInfo(), "普通修改");
                // The editor is shown first and then given the tapped item.
                switchPanel(changeLayout, fuzzyContent, resultLayout);
                changeLayout.setFloatingMemoryItem(item);
            }

            @Override
            public void onGoOn() {
                AnalyticsEvents.reportFuzzySearch(VirtualFloating.getInstance().hasPackageInfo(), "继续搜索");
                // Stores the GOON phase in the shared MemorySearchState singleton, then shows the
                // compare-type panel, where a pick runs the onItemClick handler above.
                MemorySearchState.getInstance().setPhase(LoadPhase.GOON);
                switchPanel(fuzzyContent, resultLayout, changeLayout);
            }
        });
        changeLayout.setOnFloatingChangeListener(new ActionCallback() {
            @Override
            public void onAction() {
                // After an edit, the page goes back to the results and refreshes the list. It also
                // invalidates the host activity's decor view so that the screen redraws.
                switchPanel(resultLayout, changeLayout, fuzzyContent);
                resultLayout.notifyDataChanged();
                configBean.activity.getWindow().getDecorView().invalidate();
            }
        });
    }

}
