/*
 * Shows the floating icon; a tap, or a call to onIconClick, reports the current position through
 * onDimensionChanged to the position listener. onIconClick needs initView to have run, since
 * iconView is found there.
 */
package com.market.easymod.floating.fw;

import android.view.View;
import android.widget.ImageView;

import com.market.easymod.R;

public class IconWindow extends FloatingWindow {

    private ImageView iconView;

    public void onIconClick() {
        iconView.callOnClick();
    }

    @Override
    public void initView() {
        super.initView();
        iconView = (ImageView) layoutView.findViewById(R.id.virtual_floating_main_icon_icon);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDimensionChanged(position[0], position[1]);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.virtual_em_main_icon;
    }
}
