/*
 * Base class for the floating windows. The constructor prepares one WindowManager.LayoutParams per
 * window. initView inflates the layout from getLayoutId and registers the window as that layout's
 * position listener. refresh then places the view at the coordinates held in position. Callers
 * must set the WindowManager and the FloatingState before refresh, because refresh adds or updates
 * the view through them and returns early while no config is set. Position reports from the layout
 * come in through onViewPositioned, and onDimensionChanged passes coordinates out to the
 * DimensionListener set by setPositionListener.
 */
package com.market.easymod.floating.fw;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.config.FloatingState;
import com.market.easymod.floating.fw.callback.DimensionListener;
import com.market.easymod.floating.fw.callback.ViewPositionListener;
import com.market.easymod.floating.fw.widget.VirtualFloatingFwLayout;
import com.market.easymod.floating.listener.lifecycle.FloatingActionListener;

public abstract class FloatingWindow implements FloatingActionListener, ViewPositionListener, DimensionListener {

    private static final String TAG = "FloatingWindow";

    protected WindowManager windowManager;
    protected VirtualFloatingFwLayout layoutView;

    protected DimensionListener positionListener;

    protected WindowManager.LayoutParams layoutParams;

    protected FloatingState configBean;

    /**
     * Index 0 holds x and index 1 holds y; updateLayoutParams copies both into layoutParams.x and
     * layoutParams.y.
     */
    protected int[] position; // 悬浮窗坐标

    public FloatingWindow() {
        position = VirtualFloating.getInstance().getFloatingPosition();
        layoutParams = new WindowManager.LayoutParams();
        // The window type depends on the mode. With package info the window is TYPE_APPLICATION.
        // Without it, TYPE_APPLICATION_OVERLAY is used from Android O on, so SDK 26 gets the
        // overlay type and SDK 25 falls back to TYPE_PHONE.
        if (VirtualFloating.getInstance().hasPackageInfo()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 位置由左上角算坐标系，非默认中心算。
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL leave key input and touches outside the view to the
        // windows behind it; LAYOUT_IN_SCREEN and FULLSCREEN lay it out over the whole screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
        ;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    public void onStateChanged(int newState) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRemove() {
        // The view is removed only when it is attached, so calling this twice, or before the first
        // refresh, does nothing.
        if (null != windowManager && null != layoutView) {
            if (layoutView.getParent() != null) {
                windowManager.removeViewImmediate(layoutView);
            }
        }
    }

    @Override
    public void onDimensionChanged(int x, int y) {
        if (null != positionListener) {
            positionListener.onDimensionChanged(x, y);
        }
    }

    @Override
    public void onViewPositioned(View view, int x, int y) {
        // The coordinates are stored first, so that the refresh below and any later refresh place
        // the window where the layout reported it.
        position[0] = x;
        position[1] = y;
        // Only these subclasses re-apply the layout on a position report; any other subclass just
        // records the new position until its next refresh.
        if (this instanceof IconWindow || this instanceof MemoryWindow || this instanceof MemoryModifyFuzzyPage || this instanceof MainMenuWindow || this instanceof GameSelectWindow || this instanceof ExpandMenuWindow) {
            refresh();
        }
    }

    public void setWindowManager(WindowManager manager) {
        windowManager = manager;
    }

    public void setConfigBean(FloatingState config) {
        this.configBean = config;
    }

    public void setPositionListener(DimensionListener callback) {
        positionListener = callback;
    }

    protected abstract int getLayoutId();

    protected <T extends View> T findView(int viewId) {
        return (T) layoutView.findViewById(viewId);
    }

    public View getView() {
        return layoutView;
    }

    /**
     * There is no attached check here; a removal that fails, for example on a view not yet added,
     * is caught and printed.
     */
    public void removeView() {
        try {
            windowManager.removeViewImmediate(layoutView);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    protected void updateLayoutParams() {
        layoutParams.x = position[0];
        layoutParams.y = position[1];
    }

    public void refresh() {
        // The position is copied into the params even when the refresh stops early below.
        updateLayoutParams();

        if (null == configBean) {
            return;
        }
        // With package info, nothing is added or updated while the host activity is finishing.
        if (VirtualFloating.getInstance().hasPackageInfo() && configBean.activity.isFinishing()){
            return;
        }

        // A view with no parent has not been added yet, so the first refresh adds it and later
        // ones only update its layout.
        if (layoutView.getParent() == null) {
            windowManager.addView(layoutView, layoutParams);
        } else {
            windowManager.updateViewLayout(layoutView, layoutParams);
        }
    }

    public void initView() {
        // The listener is attached only when inflation returned a view.
        layoutView = (VirtualFloatingFwLayout) VirtualFloating.getInstance().inflate(getLayoutId());
        if (null != layoutView) {
            layoutView.setOnFloatingLayoutChangeListener(this);
        }
    }

    public boolean isShowing() {
        // isShown is false when the view is detached or it or an ancestor is not visible.
        return null != layoutView && layoutView.isShown();
    }
}
