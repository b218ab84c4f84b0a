/*
 * Three-option panel for a fuzzy memory search, with each option bound to a CompareType: lower, no
 * change or upper. A tap first sends an analytics event that carries a label for the comparison
 * and whether VirtualFloating has package info. It then passes the type to the registered item
 * listener with position -1.
 */
package com.market.easymod.floating.fw.widget.memory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.helper.memory.search.CompareType;
import com.market.easymod.floating.helper.toast.AnalyticsEvents;
import com.market.easymod.floating.listener.OnItemClickListener;

public class FloatingMemoryFuzzySearchActionContentLayout extends LinearLayout {

    public FloatingMemoryFuzzySearchActionContentLayout(Context context) {
        super(context);
    }

    public FloatingMemoryFuzzySearchActionContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Optional; taps still send their analytics event when it is null.
     */
    private OnItemClickListener<CompareType> itemListener;

    private void bindOption(View view, final CompareType type) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels mean value decreased, unchanged and increased. A type other than
                // these three sends no event but still reaches the listener.
                if (CompareType.LOWER.equals(type)) {
                    AnalyticsEvents.reportFuzzySearch(VirtualFloating.getInstance().hasPackageInfo(), "数值变小");
                } else if (CompareType.NO_CHANGE.equals(type)) {
                    AnalyticsEvents.reportFuzzySearch(VirtualFloating.getInstance().hasPackageInfo(), "数值不变");
                } else if (CompareType.UPPER.equals(type)) {
                    AnalyticsEvents.reportFuzzySearch(VirtualFloating.getInstance().hasPackageInfo(), "数值变大");
                }
                if (itemListener != null) {
                    // The position is -1 because the options are not list rows; the type alone
                    // carries the choice.
                    itemListener.onItemClick(v, -1, type);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All three ids must be children of this layout, because bindOption sets a click listener
        // on whatever findViewById returns.
        bindOption(findViewById(R.id.virtual_floating_memory_modify_fuzzy_content_lower), CompareType.LOWER);
        bindOption(findViewById(R.id.virtual_floating_memory_modify_fuzzy_content_same), CompareType.NO_CHANGE);
        bindOption(findViewById(R.id.virtual_floating_memory_modify_fuzzy_content_upper), CompareType.UPPER);
    }

    public void setOnItemClickListener(OnItemClickListener<CompareType> listener) {
        this.itemListener = listener;
    }
}
