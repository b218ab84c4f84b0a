/*
 * Vertical container whose child 0 is a BaseHeaderLayout and child 1 is the content. The container
 * scrolls itself by up to the header's scroll height, so the header collapses before the content
 * moves. Direct drags arrive through onInterceptTouchEvent and onTouchEvent. As a nested scrolling
 * parent, it also takes its part of the content's own scrolls, and as a nested scrolling child it
 * passes whatever is left up to its ancestors. Flings end in settleScroll, which animates the
 * header fully away or fully back. Every scroll change is reported to the header and to an
 * optional ScrollChangeListener.
 */
package com.market.easymod.floating.fw.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.Px;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.core.widget.ScrollerCompat;

import com.market.easymod.floating.fw.widget.actionbar.BaseHeaderLayout;
import com.market.easymod.floating.helper.DeviceUtil;

/**
 * 外层的协调布局
 * 大致作用是使最外层拥有和NestedScrollView一样的功能
 */
public class CoordinatorLayout extends LinearLayout implements NestedScrollingChild, NestedScrollingParent {
    protected static final String TAG = "CoordinatorLayout";
    /**
     * Total window shift caused by nested parents during the current drag. It is reset on touch
     * down and added to the copied event that feeds the velocity tracker.
     */
    protected int nestedYOffset;
    protected static final int INVALID_POINTER = -1;
    /**
     * Largest allowed scrollY, taken from the header's getScrollHeight in onMeasure and onLayout.
     * It stays 0 while there is no header.
     */
    int scrollRange;
    protected BaseHeaderLayout actionBar;
    protected boolean isBeingDragged;
    protected int lastTouchY;
    protected int activePointerId = INVALID_POINTER;
    /**
     * Reused output arrays for dispatchNestedPreScroll and dispatchNestedScroll, so a move event
     * allocates nothing for them.
     */
    protected final int[] scrollConsumed = new int[2];
    protected final int[] scrollOffset = new int[2];
    protected ScrollChangeListener scrollChangeListener;
    /**
     * Here the scroller is only asked whether a scroll is still running on touch down, aborted,
     * and used for springBack on release. It is never started as a fling.
     */
    protected ScrollerCompat scroller = ScrollerCompat.create(getContext(), null);
    protected int touchSlop;
    protected int minFlingVelocity;
    protected int maxFlingVelocity;
    protected VelocityTracker velocityTracker;

    // child view processing
    protected final NestedScrollingChildHelper childHelper;

    /**
     * Settle posted 20 ms after a fast release in onInterceptTouchEvent. It is removed by
     * settleScroll, onNestedPreFling and detach while the activity finishes.
     */
    private FlingRunnable flingRunnable;
    // The running settle animation; a new settle or a touch down cancels it.
    private ValueAnimator settleAnimator;

    // nested scrolling
    protected final NestedScrollingParentHelper nestedScrollingHelper;
    /**
     * Last vertical delta applied by onNestedPreScroll or consumeScroll.
     */
    protected int lastScrollDelta;

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Touch slop and the fling velocity limits come from ViewConfiguration. Enabling nested
     * scrolling as a child lets the dispatch calls below reach the ancestors.
     */
    public CoordinatorLayout(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        nestedScrollingHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * Accepts any nested scroll that includes the vertical axis and ignores purely horizontal
     * ones.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target,
                                       int axes) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target,
                                       int axes) {
        // After this the helper reports a vertical axis from getNestedScrollAxes, which
        // onInterceptTouchEvent checks so that it won't take over a drag the child is already
        // scrolling.
        nestedScrollingHelper.onNestedScrollAccepted(child, target, axes);
        // Dispatch up to the nested parent
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    // false when the last nested scroll consumed nothing vertically
    private boolean hasNestedScrollDelta;

    /**
     * Only when the content is pushed upward (dy >= 0) is the scroll taken here first: the
     * ancestors get first pick, then this layout collapses the header by the rest, clamped at
     * scrollRange. Example: range 100, scrollY 80, dy 30, parents take 0, so delta is clamped to
     * 20, consumed[1] becomes 20 and the child scrolls 10. For dy < 0 nothing is taken, so the
     * content scrolls down first and the header comes back only through onNestedScroll leftovers.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hiddenTopBar = dy >= 0;
        if (hiddenTopBar) {
            // Dispatch up the nested parent chain first.
            dispatchNestedPreScroll(dx, dy, consumed, null);
            int parentConsumed = consumed[1];
            int delta = dy - parentConsumed;
            if (getScroll_Y() + delta > scrollRange) {
                delta = scrollRange - getScroll_Y();
            }
            lastScrollDelta = delta;
            scrollBy(0, delta);
            consumed[1] = parentConsumed + delta;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        // Records whether the child itself moved. onNestedFling reads this to choose whether to
        // settle.
        hasNestedScrollDelta = dyConsumed != 0;
        // The distance the child could not scroll goes to this layout. For example, pulling down
        // with the content already at its top brings the header back.
        int[] result = consumeScroll(dyConsumed, dyUnconsumed);

        // Dispatch up to the nested parent again
        dispatchNestedScroll(0, result[0], 0, result[1], null);
    }

    /**
     * Clamps scrollY + dyUnconsumed into [0, scrollRange] and scrolls by the clamped part. It
     * returns {applied, leftover}. Example: scrollY 30, range 100, dyUnconsumed -50 gives -20 < 0,
     * so it applies -30 and returns a leftover of -20.
     */
    private int[] consumeScroll(int dyConsumed, int dyUnconsumed) {
        int[] consumed = new int[2];
        int dy = dyUnconsumed + getScroll_Y();
        if (dy < 0) {
            consumed[0] = -getScroll_Y();
            consumed[1] = dyUnconsumed - consumed[0];
        } else if (dy > scrollRange) {
            consumed[0] = scrollRange - getScroll_Y();
            consumed[1] = dyUnconsumed - consumed[0];
        } else {
            consumed[0] = dyUnconsumed;
            consumed[1] = 0;
        }
        lastScrollDelta = consumed[0];
        scrollBy(0, consumed[0]);
        return consumed;
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollingHelper.getNestedScrollAxes();
    }

    /**
     * Ending the child's nested scroll also ends this layout's own nested scroll toward its
     * ancestors.
     */
    @Override
    public void onStopNestedScroll(View target) {
        nestedScrollingHelper.onStopNestedScroll(target);
        stopNestedScroll();
    }
    
    /**
     * Always returns false, so the fling is never consumed here and the child still flings.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX,
                                 float velocityY, boolean consumed) {
        // Without a vertical delta from the child, settle the header on a downward fling.
        if (!hasNestedScrollDelta) {
            if (velocityY < 0) {
                animateScrollTo(0);
            }
        }
        return false;
    }

    /**
     * Cancels any pending FlingRunnable. On an upward fling (positive velocity) while the header
     * is at least partly collapsed, animates to fully collapsed. The return value is the
     * ancestors' answer, so the child flings unless an ancestor takes the fling.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX,
                                    float velocityY) {
        removeCallbacks(flingRunnable);
        if (velocityY > 0 && getScroll_Y() != 0) {
            animateScrollTo(scrollRange);
        }

        // Give parents a chance to consume the fling.
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Cancels the running settle and then animates scrollY from its current value to des through
     * scrollTo, so each frame fires onScrollChanged. Expanding to 0 uses FastOutSlowIn and
     * collapsing uses FastOutLinearIn. A frame whose value fails to parse is logged and skipped.
     */
    private void animateScrollTo(int des) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        ValueAnimator va = settleAnimator = new ValueAnimator();
        va.setIntValues(getScroll_Y(), des);
        if (des == 0) {
            va.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        } else {
            va.setInterpolator(new androidx.interpolator.view.animation.FastOutLinearInInterpolator());
        }
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                try {
                    int animatedValue = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
                    scrollTo(0, animatedValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        va.start();
    }


    /**
     * canFling is false only when the view already sits at an end and is flung past it. Example:
     * scrollY 0 with velocity -500 gives false. Ancestors first get a pre-fling. If none takes it,
     * they get the fling with canFling, and this layout settles when canFling is true.
     */
    private void fling(int velocity) {
        final int scrollY = getScroll_Y();
        boolean canFling =
                (scrollY > 0 || velocity > 0) && (scrollY < getScrollRange() || velocity < 0);
        if (!dispatchNestedPreFling(0, velocity)) {
            dispatchNestedFling(0, velocity, canFling);
            if (canFling) {
                settleScroll(velocity);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The pending settle is removed on detach only when DeviceUtil reports that the activity
        // is finishing.
        if (DeviceUtil.isActivityFinishing(getContext())) {
            removeCallbacks(flingRunnable);
        }
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }


    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }



    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }



    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }


    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }


    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Once a drag has started, every move is intercepted. Any exception thrown here leaves the
     * gesture with the children, because the method returns false.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (!isEnabled()) {
                // Fall back to the super class's behavior for touch events
                return super.onInterceptTouchEvent(ev);
            }
            final int action = ev.getAction();
            if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
                return true;
            }
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // A new touch creates the velocity tracker and stops a running settle, so the
                    // finger catches the header where it is. The drag is claimed at once if the
                    // scroller is still moving.
                    ensureVelocityTracker();
                    if (settleAnimator != null) {
                        settleAnimator.cancel();
                    }
                    // Remember where the motion event started
                    lastTouchY = (int) ev.getY();
                    activePointerId = ev.getPointerId(0);
                    scroller.computeScrollOffset();
                    isBeingDragged = !scroller.isFinished();
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    isBeingDragged = false;
                    activePointerId = INVALID_POINTER;
                    // Velocity is measured in px/s and capped at maxFlingVelocity. On a fast
                    // release, the sign is flipped so that a finger moving up gives a positive
                    // value. The FlingRunnable therefore collapses the header for an upward flick
                    // and restores it for a downward one.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                    if (Math.abs(velocityTracker.getYVelocity()) > minFlingVelocity) {
                        // settle the header shortly after the finger is lifted
                        flingRunnable = new FlingRunnable();
                        flingRunnable.velocity = (int) -velocityTracker.getYVelocity();
                        postDelayed(flingRunnable, 20);
                    }

                    recycleVelocityTracker();
                    // springBack returns true when scrollY lies outside [0, scrollRange]. In that
                    // case a redraw is posted for the next animation frame.
                    if (scroller.springBack(getScrollX(), getScroll_Y(), 0, 0, 0, getScrollRange())) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }

                    stopNestedScroll();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    final int activePointerId = this.activePointerId;
                    if (activePointerId == INVALID_POINTER) {
                        // If we don't have a valid id, the touch down wasn't on
                        // content.
                        break;
                    }
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex == -1) {
                        Log.e(TAG, "Invalid pointerId=" + activePointerId + " in onInterceptTouchEvent");
                        break;
                    }
                    final int y = (int) ev.getY(pointerIndex);
                    final int yDiff = Math.abs(y - lastTouchY);
                    // Past the touch slop, the drag is taken only when no nested vertical scroll
                    // is active, so a child that is scrolling keeps its gesture.
                    if (yDiff > touchSlop) {
                        if ((getNestedScrollAxes() & ViewCompat.SCROLL_AXIS_VERTICAL) == 0) {
                            isBeingDragged = true;
                            lastTouchY = y;
                            nestedYOffset = 0;
                            ViewParent parent = getParent();
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }

                        }
                    }
                }
                break;
                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    break;
                default:
                    break;
            }

            // The only time we want to intercept motion events is if we are in the
            // drag mode.
            if (velocityTracker != null) {
                velocityTracker.addMovement(ev);
            }
            return isBeingDragged;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lazily obtains the tracker. It is released on up, on cancel and when a child disallows
     * interception.
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

    }

    /**
     * Cancels a pending fling and animates the header either fully scrolled away
     * (positive velocity) or back to the top.
     *
     * @param velocityY the fling velocity that decides the direction
     */
    public void settleScroll(int velocityY) {
        // Removes the pending runnable first so that a delayed settle cannot restart the animation
        // after this one. Zero velocity counts as a downward fling and restores the header.
        removeCallbacks(flingRunnable);
        animateScrollTo(velocityY > 0 ? scrollRange : 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // actionBar must already be set by onMeasure or onLayout from child 0. The listener gets
        // the current offset and the full header range.
        actionBar.onVerticalScroll(getScroll_Y());
        if (scrollChangeListener != null)
            scrollChangeListener.onScrolled(getScroll_Y(), scrollRange);
    }


    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    /**
     * Places the header at the top with its full measured height and the content directly below
     * it, instead of using LinearLayout's layout. Child 1 must exist.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.actionBar = (BaseHeaderLayout) getChildAt(0);
        int actionH = 0;
        if (actionBar != null) {
            actionH = actionBar.getMeasuredHeight();
            actionBar.layout(0, 0, getWidth(), actionH);
            scrollRange = actionBar.getScrollHeight();
        }
        View child = getChildAt(1);
        child.layout(0, actionH, getWidth(), actionH + child.getMeasuredHeight());
    }

    /**
     * The content's height is the view's height minus the part of the header that cannot scroll
     * away, so a fully collapsed header leaves the content filling the view. Example: height 1000,
     * header 300, scroll height 200 gives 100 fixed and content 900. The content is laid out at
     * 300 to 1200, and at scrollY 200 it shows from 100 to 1000.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int actionH = 0;
        this.actionBar = (BaseHeaderLayout) getChildAt(0);
        if (actionBar != null) {
            scrollRange = actionBar.getScrollHeight();
            actionH = actionBar.getMeasuredHeight() - scrollRange;
        }
        View child = getChildAt(1);
        int pxHeight = getMeasuredHeight() - actionH;
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pxHeight, MeasureSpec.EXACTLY));
    }

    /**
     * The velocity tracker gets a copy of the event shifted by nestedYOffset, so the ancestors'
     * movement does not distort the fling speed. The method always returns true, including after a
     * caught exception.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (!isEnabled()) {
                // Fall back to the super class's behavior for touch events
                return super.onTouchEvent(event);
            }

            ensureVelocityTracker();
            final int actionMasked = MotionEventCompat.getActionMasked(event);
            MotionEvent vtev = MotionEvent.obtain(event);

            if (actionMasked == MotionEvent.ACTION_DOWN) {
                nestedYOffset = 0;
            }
            vtev.offsetLocation(0, nestedYOffset);

            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN: {
                    if (getChildCount() == 0) {
                        return false;
                    }
                    isBeingDragged = !scroller.isFinished();
                    if (isBeingDragged) {
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    // Remember where the motion event started
                    lastTouchY = (int) event.getY();
                    activePointerId = event.getPointerId(0);
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    final int activePointerIndex = event.findPointerIndex(activePointerId);
                    if (activePointerIndex == -1) {
                        Log.e(TAG, "Invalid pointerId=" + activePointerId
                                + " in onTouchEvent");
                        break;
                    }

                    final int y = (int) event.getY(activePointerIndex);
                    // deltaY is positive when the finger moves up, which matches scrollY growing
                    // as the header collapses.
                    int deltaY = lastTouchY - y;
                    // Ancestors pre-consume first. Their share is subtracted, and their window
                    // shift is added to the copied event and to the running offset.
                    if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                        deltaY -= scrollConsumed[1];
                        vtev.offsetLocation(0, scrollOffset[1]);
                        nestedYOffset += scrollOffset[1];
                    }
                    // The slop is subtracted once when the drag starts so the content doesn't
                    // jump. Example: slop 8 and deltaY 20 give 12.
                    if (!isBeingDragged && Math.abs(deltaY) > touchSlop) {
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        isBeingDragged = true;
                        if (deltaY > 0) {
                            deltaY -= touchSlop;
                        } else {
                            deltaY += touchSlop;
                        }
                    }
                    if (isBeingDragged) {
                        // Scroll to follow the motion event
                        lastTouchY = y - scrollOffset[1];
                        final int oldY = getScroll_Y();
                        // consumeScroll applies the clamped part. What it could not apply is
                        // reported to the ancestors as unconsumed.
                        consumeScroll(0, deltaY);
                        final int scrolledDeltaY = getScroll_Y() - oldY;
                        final int unconsumedY = deltaY - scrolledDeltaY;
                        if (dispatchNestedScroll(0, scrolledDeltaY, 0, unconsumedY,
                                scrollOffset)) {
                            lastTouchY -= scrollOffset[1];
                            vtev.offsetLocation(0, scrollOffset[1]);
                            nestedYOffset += scrollOffset[1];
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // A fling is started only on a real release during a drag, never on cancel.
                    // The velocity is negated to match the sign of deltaY.
                    if (actionMasked == MotionEvent.ACTION_UP && isBeingDragged) {
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                        int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker,
                                activePointerId);
                        if (Math.abs(initialVelocity) > minFlingVelocity) {
                            fling(-initialVelocity);
                        }

                    }
                    activePointerId = INVALID_POINTER;
                    isBeingDragged = false;
                    recycleVelocityTracker();
                    stopNestedScroll();
                }
                break;
                case MotionEvent.ACTION_POINTER_UP: {
                    onSecondaryPointerUp(event);
                    // After a possible pointer switch, the last Y is re-read from whichever
                    // pointer is now active.
                    lastTouchY = (int) event.getY(event.findPointerIndex(activePointerId));
                }
                break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // The newest finger takes over the drag.
                    final int index = MotionEventCompat.getActionIndex(event);
                    lastTouchY = (int) event.getY(index);
                    activePointerId = event.getPointerId(index);
                }
                break;
                default:
                    break;
            }
            // Add the velocityTracker event after adjusting the offset. If the
            // child used NestedScrolling, the velocityTracker event should already
            // be offset from dispatchNestedScroll.
            if (velocityTracker != null) {
                velocityTracker.addMovement(vtev);
            }
            vtev.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When a child claims the touch stream, the tracker is dropped, so no stale velocity
        // carries into a later release.
        if (disallowIntercept) {
            recycleVelocityTracker();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * If the lifted finger was the active one, the other of the first two pointers takes over. Its
     * Y is adopted and the tracker is cleared so the switch adds no false velocity.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int actionIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(actionIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = actionIndex == 0 ? 1 : 0;
            lastTouchY = (int) ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Returns the current allowed scroll range
     *
     * @return the current scroll range
     */
    int getScrollRange() {
        return scrollRange;
    }

    /**
     * Callback for scroll changes of this layout.
     */
    public static class ScrollChangeListener implements NestedScrollView.OnScrollChangeListener {

        /**
         * Called when the vertical scroll position changes.
         *
         * @param verticalOffset the current vertical scroll offset
         * @param headerRange    the maximum scroll offset of the header
         */
        public void onScrolled(int verticalOffset, int headerRange) {}

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {}
    }

    /**
     * Holds a single listener and replaces any earlier one. Null is allowed, because both call
     * sites check for it.
     */
    public void setScrollChangeListener(ScrollChangeListener scrollListener) {
        this.scrollChangeListener = scrollListener;
    }

    /**
     * Every read of the scroll position in this class goes through this method.
     */
    protected int getScroll_Y() {
        return getScrollY();
    }

    /**
     * View.scrollBy calls scrollTo, so nested, drag and animated scrolls all reach the listener,
     * with the new and old positions and a null NestedScrollView.
     */
    @Override
    public void scrollTo(@Px int x, @Px int y) {
        int ox = getScrollX();
        int oy = getScroll_Y();
        super.scrollTo(x, y);
        if (null != scrollChangeListener)
            scrollChangeListener.onScrollChange(null, x, y, ox, oy);
    }

    /**
     * Carries the release velocity, which is set before posting, into settleScroll.
     */
    private class FlingRunnable implements Runnable {
        private int velocity;

        @Override
        public void run() {
            settleScroll(velocity);
        }
    }
}
