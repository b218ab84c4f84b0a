/*
 * Walks through the floating panels after starting them as the start screen does on a rooted
 * device. Setup sets test-keys tags and a FIRST search phase, then calls attachActivity on a new
 * VirtualFloatingActivity. The helpers find the single VirtualFloatingFwLayout window by a view it
 * must hold, click or tap views, and replay drags in screen coordinates built from the window's
 * layout params. exactResults types a random value digit by digit and searches it, while the
 * planted array holds that value 20 times, then waits up to two minutes for loading to end. @After
 * deactivates VirtualFloating, because it is a singleton that outlives each test.
 */
package com.market.easymod.floating.fw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.activity.VirtualFloatingActivity;
import com.market.easymod.floating.fw.widget.LoadingAnimationView;
import com.market.easymod.floating.fw.widget.VirtualFloatingFwLayout;
import com.market.easymod.floating.fw.widget.memory.LoadPhase;
import com.market.easymod.floating.helper.memory.MemorySearchState;
import com.market.easymod.floating.helper.monitor.ForegroundMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

/** Navigation between the floating panels, started as the start screen starts them on a rooted device. */
@RunWith(RobolectricTestRunner.class)
public class FloatingPanelsTest {
    /**
     * These ids serve both as click targets and as markers of which panel the single window shows,
     * since only() asserts that the window holds the id.
     */
    private static final int ICON = R.id.virtual_floating_main_icon_icon;
    private static final int MENU = R.id.virtual_em_main_menu_back;
    private static final int EXACT = R.id.virtual_floating_memory_action;
    private static final int RESULTS = R.id.virtual_floating_memory_result;
    private static final int FUZZY = R.id.virtual_floating_memory_modify_fuzzy_content;
    private static final int GAMES = R.id.virtual_floating_game_select_close;
    private static final int EXPAND = R.id.virtual_em_main_menu_expand;
    private static final int BACK = R.id.virtual_floating_memory_modify_back;
    private static final int LOADING = R.id.virtual_floating_memory_result_loading;

    private VirtualFloatingActivity activity;
    /**
     * A live heap array that exactResults fills with the searched value, so the search has at
     * least 20 known hits.
     */
    private final int[] planted = new int[20];

    @Before
    public void start() {
        ShadowBuild.setTags("test-keys");
        // as on a device, added windows are visible (Robolectric marks them so only on request)
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        // the search state of a new process (singletons outlive a test)
        MemorySearchState.getInstance().setPhase(LoadPhase.FIRST);
        // attachActivity is called directly, skipping the start button and its dialogs.
        activity = Robolectric.buildActivity(VirtualFloatingActivity.class).setup().get();
        VirtualFloating.getInstance().attachActivity(activity);
        idle();
    }

    @After
    public void stop() {
        VirtualFloating.getInstance().deactivate();
    }

    private static void idle() {
        // Runs only the work due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The floating windows that Robolectric's window manager holds. */
    private List<View> floating() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews().stream()
                .filter(v -> v instanceof VirtualFloatingFwLayout).collect(Collectors.toList());
    }

    /** The one floating window, which must hold the view {@code id}. */
    private View only(int id) {
        List<View> views = floating();
        // On failure, the message lists every floating window found.
        assertEquals("windows " + views, 1, views.size());
        assertNotNull(views.get(0).findViewById(id));
        return views.get(0);
    }

    /** Clicks the shown view {@code id} of {@code window}, without running what it posts. */
    private void tap(View window, int id) {
        View v = window.findViewById(id);
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(v.isShown() && v.performClick());
    }

    private void click(View window, int id) {
        tap(window, id);
        // The same as tap, then runs whatever the click posted.
        idle();
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** A finger put on the middle of {@code from} and moved by dx, dy in four steps (screen coordinates). */
    private static void drag(View window, View from, int dx, int dy) {
        int[] at = new int[2];
        from.getLocationInWindow(at);
        // The window's params x, y are its screen offset; adding the view's place in the window
        // and half its size gives the screen position of the view's centre.
        int left = params(window).x, top = params(window).y;
        float x = left + at[0] + from.getWidth() / 2f, y = top + at[1] + from.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 5; step++) {
            // Six events: DOWN at step 0, MOVE at steps 1 to 4, UP at step 5. f runs 0, .25, .5,
            // .75, 1, 1, so with dx = 30 the finger is at 0, 7.5, 15, 22.5, 30 and lifts at 30.
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(step, 4) / 4f;
            // Events are spaced 20 ms apart from the DOWN time.
            MotionEvent event = MotionEvent.obtain(down, down + step * 20, action, x + f * dx, y + f * dy, 0);
            // The event is built in screen coordinates and shifted by the window origin into the
            // window's own coordinates before dispatch.
            event.offsetLocation(-left, -top);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** [0] tells whether the loading animation started (Robolectric ends an endless one after two rounds). */
    private static boolean[] watch(LoadingAnimationView loading) {
        // It must not already be animating, so a start seen later comes from the action that
        // follows.
        assertFalse(loading.isAnimating());
        boolean[] started = {false};
        loading.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag keeps the start even if Robolectric has ended the animation before the
                // test looks.
                started[0] = true;
            }
        });
        return started;
    }

    /** Opens the exact panel and searches a value that {@code planted} holds 20 times (a new one per test). */
    private View exactResults() throws InterruptedException {
        // Always seven digits, from 1000000 to 9999999.
        int value = 1_000_000 + new Random().nextInt(9_000_000);
        Arrays.fill(planted, value);
        click(only(ICON), ICON);
        click(only(MENU), R.id.virtual_em_main_menu_search);
        View exact = only(EXACT);
        for (char digit : String.valueOf(value).toCharArray()) {
            // Each digit's button is found by the resource name
            // virtual_floating_memory_num_<digit>.
            click(exact, activity.getResources().getIdentifier("virtual_floating_memory_num_" + digit, "id", activity.getPackageName()));
        }
        LoadingAnimationView loading = exact.findViewById(LOADING);
        boolean[] played = watch(loading);
        // tap, not click, so loading can be checked before the posted work runs.
        tap(exact, R.id.virtual_floating_memory_num_search);
        assertTrue(loading.isShown());
        tap(exact, BACK); // ignored while loading
        // The window is still the same one, and it already holds the results view while loading.
        assertSame(exact, only(RESULTS));
        idle();
        assertTrue(played[0]);
        // Polls every 50 ms and idles the looper on each round so finished work can post its
        // results; the test fails after 120000 ms.
        for (long end = System.currentTimeMillis() + 120_000; loading.isShown(); idle()) {
            assertTrue("search timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // All 20 planted ints must be among the results.
        assertTrue(((RecyclerView) exact.findViewById(R.id.layout_recycleview)).getAdapter().getItemCount() >= planted.length);
        return exact;
    }

    @Test
    public void iconOpensMenuWhoseBackAndIconCloseIt() {
        click(only(ICON), ICON);
        View menu = only(MENU);
        // In the launcher's own process the game button is visible; in the host case below it is
        // GONE.
        assertTrue(menu.findViewById(R.id.virtual_em_main_menu_game).isShown());
        click(menu, R.id.virtual_em_main_menu_back);
        click(only(ICON), ICON);
        click(only(MENU), R.id.virtual_em_main_menu_icon);
        only(ICON);
    }

    @Test
    public void menuOpensExactPanelGameListAndFuzzyPanel() {
        click(only(ICON), ICON);
        click(only(MENU), R.id.virtual_em_main_menu_search);
        View exact = only(EXACT);
        assertTrue(exact.findViewById(EXACT).isShown());
        click(exact, BACK);
        click(only(ICON), ICON);
        click(only(MENU), R.id.virtual_em_main_menu_game);
        click(only(GAMES), GAMES);
        // tap, not click, so the fuzzy panel's loading animation can be watched before its posted
        // work runs.
        tap(only(MENU), R.id.virtual_em_main_menu_fuzzy);
        View fuzzy = only(FUZZY);
        boolean[] played = watch(fuzzy.findViewById(LOADING));
        idle();
        assertTrue(played[0]);
        click(fuzzy, BACK);
        only(ICON);
    }

    @Test
    public void backFromResultsCollapsesToExpandBarWhichReopensThem() throws InterruptedException {
        View exact = exactResults();
        // goon leads back to the exact input view for a continued search.
        click(exact, R.id.virtual_floating_memory_result_goon);
        assertTrue(exact.findViewById(EXACT).isShown());
        click(exact, BACK); // from the continued search's input, back returns to the results
        // A second back from the results collapses the window to the expand bar.
        click(exact, BACK);
        click(only(EXPAND), EXPAND);
        // The expand bar reopens the same window, with its results kept.
        assertSame(exact, only(RESULTS));
        assertTrue(exact.findViewById(RESULTS).isShown());
        click(exact, BACK);
        // The bar's icon also reopens the results, not the plain icon.
        click(only(EXPAND), R.id.virtual_em_main_menu_icon);
        assertSame(exact, only(RESULTS));
    }

    @Test
    public void dragMovesPanelButScrollsResultList() throws InterruptedException {
        View icon = only(ICON);
        int x = params(icon).x, y = params(icon).y;
        Rect frame = new Rect();
        // frame.top is the visible frame's top inset, which each drag takes off y once: after the
        // first drag y is y + 40 - top, and after the second it is y + 90 - 2 * top.
        icon.getWindowVisibleDisplayFrame(frame);
        drag(icon, icon.findViewById(ICON), 30, 40);
        assertSame(icon, only(ICON)); // a drag is no tap
        assertEquals(x + 30, params(icon).x);
        assertEquals(y + 40 - frame.top, params(icon).y);
        // all panels share the position: the next opens where the icon was left
        View exact = exactResults();
        // The exact panel opens at the x the icon was dragged to.
        assertEquals(params(icon).x, params(exact).x);
        drag(exact, exact.findViewById(R.id.virtual_floating_memory_modify_label), 0, 50);
        assertEquals(x + 30, params(exact).x);
        assertEquals(y + 90 - 2 * frame.top, params(exact).y);
        RecyclerView list = exact.findViewById(R.id.layout_recycleview);
        assertEquals(0, list.computeVerticalScrollOffset());
        // Dragging the list up by 100 leaves the window's y unchanged and scrolls the list
        // instead.
        drag(exact, list, 0, -100);
        assertEquals(y + 90 - 2 * frame.top, params(exact).y);
        assertTrue(list.computeVerticalScrollOffset() > 0);
    }

    @Test
    public void foregroundShowsIconAndHidingDeactivatesUntilStartedAgain() {
        // Runs twice, so the cycle must also work after a fresh attach.
        for (int start = 0; start < 2; start++) {
            click(only(ICON), ICON);
            only(MENU);
            // Becoming visible collapses the open menu back to the icon.
            ForegroundMonitor.getInstance().notifyVisibilityChanged(true);
            idle();
            only(ICON);
            assertEquals(activity.getString(R.string.text_vs_em_exit), startButton()); // the start screen follows too
            // Hiding must remove every window, deactivate VirtualFloating and set the start button
            // back to Start.
            ForegroundMonitor.getInstance().notifyVisibilityChanged(false);
            idle();
            assertEquals(0, floating().size());
            assertFalse(VirtualFloating.getInstance().isActive());
            assertEquals(activity.getString(R.string.text_vs_em_start), startButton());
            VirtualFloating.getInstance().attachActivity(activity); // Start, as startFloating does
            idle();
        }
    }

    private String startButton() {
        return ((TextView) activity.findViewById(R.id.activity_em_bottom_start)).getText().toString();
    }

    @Test
    public void inHostAppMenuLacksGameButtonAndVisibilityHidesAndShowsPanels() {
        // Undoes the attach from setup before switching to the host case.
        VirtualFloating.getInstance().deactivate();
        // From here the package info names another package, so the new activity takes the host
        // path.
        VirtualFloating.getInstance().setPackageInfo(null, "com.example.game", false);
        // in the game's own process each activity gets its floating window as it resumes
        ActivityController<VirtualFloatingActivity> game = Robolectric.buildActivity(VirtualFloatingActivity.class).setup();
        activity = game.get();
        idle();
        click(only(ICON), ICON);
        // GONE, not merely invisible, so the menu lays out without the game button.
        assertEquals(View.GONE, only(MENU).findViewById(R.id.virtual_em_main_menu_game).getVisibility());
        ForegroundMonitor.getInstance().notifyVisibilityChanged(false);
        idle();
        assertEquals(0, floating().size());
        // Unlike the launcher case, becoming visible again brings the icon back without a new
        // attach.
        ForegroundMonitor.getInstance().notifyVisibilityChanged(true);
        idle();
        only(ICON);
        // Destroying the activity releases its window before @After runs.
        game.pause().stop().destroy();
    }
}
