/*
 * A LinearLayout for a floating window that turns drags on itself into position reports.
 * onInterceptTouchEvent takes over a gesture once the finger moves past the touch slop, unless the
 * gesture began over a RecyclerView, which keeps its own scrolling. onTouchEvent then reports a
 * new top-left on each move and on release, built from raw screen coordinates minus the press
 * offset and the top of the visible frame. The two handlers share the press point, frame top and
 * flags. Clicks on children still pass through, and setCanMove(false) turns all of this off.
 */
package com.market.easymod.floating.fw.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.market.easymod.floating.fw.callback.ViewPositionListener;

public class VirtualFloatingFwLayout extends LinearLayout implements ViewPositionListener {

    /**
     * Receives the positions through onViewPositioned; while null, reports are dropped.
     */
    private ViewPositionListener floatingListener;

    /**
     * Press point in this view's own coordinates, i.e. where the finger sits inside the layout.
     * Subtracting it from raw coordinates keeps that offset fixed while dragging.
     */
    private float downX;
    private float downY;
    /**
     * Top of the window's visible display frame at the press, taken off the reported top.
     */
    private int statusBarTop;
    private boolean dragging = false;
    private boolean canMove = true;
    private boolean touchOnRecycler = false; // 触摸是否在 RecyclerView 上
    private int touchSlop; // 滑动阈值，类似于 ViewConfiguration.getScaledTouchSlop()

    public VirtualFloatingFwLayout(Context context) {
        super(context);
        // For example, density 2.75 gives (int)13.75 = 13 px.
        touchSlop = (int) (5 * context.getResources().getDisplayMetrics().density); // 设置滑动阈值为 5dp
    }

    public VirtualFloatingFwLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = (int) (5 * context.getResources().getDisplayMetrics().density); // 设置滑动阈值为 5dp
    }

    public VirtualFloatingFwLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Depth-first search that returns true as soon as any RecyclerView in the tree has a visible
     * rectangle containing the point. It does not look inside a RecyclerView's own children.
     */
    private boolean hitTestRecycler(int x, int y, View view) {
        if (view instanceof RecyclerView) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            return rect.contains(x, y);
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (hitTestRecycler(x, y, child)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onViewPositioned(View virtualView, int left, int top) {
        if (floatingListener != null) {
            floatingListener.onViewPositioned(virtualView, left, top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The superclass result is kept and returned wherever this layout does not claim the
        // gesture.
        boolean isIntercepted = super.onInterceptTouchEvent(event);

        if (!canMove) return isIntercepted;

        // 拖动中直接拦截后续 MOVE 事件
        if (event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 如果点在 RecyclerView 上，直接不拦截
                touchOnRecycler = hitTestRecycler((int) event.getX(), (int) event.getY(), this);
                downX = event.getX();
                downY = event.getY();

                Rect visibleRect = new Rect();
                this.getWindowVisibleDisplayFrame(visibleRect);
                statusBarTop = visibleRect.top;
            // DOWN falls through on purpose, so every new gesture starts with dragging reset to
            // false.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that began over a RecyclerView is never taken over, so the list can
                // scroll.
                if (touchOnRecycler) {
                    return isIntercepted; // 触摸在 RecyclerView 上，不拦截
                }

                float currentX = event.getX();
                float currentY = event.getY();
                int diffX = (int) Math.abs(currentX - downX);
                int diffY = (int) Math.abs(currentY - downY);
                // With a 13 px slop, a move from (10,10) to (10,30) gives diffY 20 > 13. That
                // starts a drag, and from then on the events go to onTouchEvent.
                if (diffY > touchSlop || diffX > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
        }

        // False after DOWN, UP and CANCEL, since dragging was reset there.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when no child took the DOWN, or after an intercept.
        boolean handled = super.onTouchEvent(event);

        if (!canMove) return handled;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                Rect visibleRect = new Rect();
                this.getWindowVisibleDisplayFrame(visibleRect);

                // 如果点在 RecyclerView 上，走原来逻辑，不拦截处理
                touchOnRecycler = hitTestRecycler((int) event.getX(), (int) event.getY(), this);

                statusBarTop = visibleRect.top;
                // No child took the press, so dragging starts at once with no slop. Returning true
                // claims the gesture so the later events arrive here.
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchOnRecycler) {
                    return handled;
                }
                // Dragging moves break out to the position report; non-dragging moves are consumed
                // without moving.
                if (dragging) {
                    break;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release while dragging also reaches the report, so the final position is sent.
                touchOnRecycler = false;
                if (dragging) {
                    break;
                }
                return true;
            default:
                return true;
        }
        // Raw (300, 500) with press (40, 20) and frame top 60 reports left 260 and top 420.
        onViewPositioned(VirtualFloatingFwLayout.this, (int) (event.getRawX() - downX), (int) (event.getRawY() - downY - statusBarTop));
        return true;
    }


    /**
     * When false, both handlers return only the superclass result.
     */
    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setOnFloatingLayoutChangeListener(ViewPositionListener floatingListener) {
        this.floatingListener = floatingListener;
    }
}
