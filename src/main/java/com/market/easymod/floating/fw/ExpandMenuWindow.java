/*
 * Shows the expand-menu layout as a floating window and turns taps on its two views into one
 * action callback. initView must run first, because the base class inflates layoutView there
 * before the click listeners are attached.
 */
package com.market.easymod.floating.fw;

import android.view.View;

import com.market.easymod.R;
import com.market.easymod.floating.fw.callback.ActionListener;

public class ExpandMenuWindow extends FloatingWindow implements ActionListener {

    private ActionListener expandListener;

    @Override
    public void onAction() {
        // With no listener set, the tap is dropped.
        if (null != expandListener) {
            expandListener.onAction();
        }
    }

    public void setExpandListener(ActionListener listener) {
        expandListener = listener;
    }

    @Override
    public void initView() {
        super.initView();
        layoutView.findViewById(R.id.virtual_em_main_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAction();
            }
        });
        // The expand view goes through onAction just like the icon, so both views act the same.
        layoutView.findViewById(R.id.virtual_em_main_menu_expand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAction();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.virtual_em_main_expand;
    }
}
