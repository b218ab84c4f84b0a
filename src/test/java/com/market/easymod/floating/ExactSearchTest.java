/*
 * Drives the exact-search floating panel through Robolectric by tapping its keypad and buttons,
 * while the values searched for sit in direct ByteBuffers inside the test process, so a scan can
 * find them and a write can be checked by reading the buffer back. Every test starts from
 * openPanel, which attaches the activity, opens the panel, closes it with back and opens it again.
 * The helpers find views across all windows the shadow window manager holds, type values key by
 * key through ids built from each character, and wait out a search by polling the loading view
 * while the main looper runs.
 */
package com.market.easymod.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.market.easymod.R;
import com.market.easymod.floating.activity.VirtualFloatingActivity;
import com.market.easymod.floating.fw.widget.memory.FloatingMemorySearchResultLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Random;

/** The exact-search panel (MemoryWindow) over the test JVM's own memory, opened as the program opens it. */
@RunWith(RobolectricTestRunner.class)
public class ExactSearchTest {
    /**
     * Ids of the input, results and change panels and of a result row's edit button; type is given
     * one of the panel ids to press the keypad inside that panel.
     */
    private static final int ACTION = R.id.virtual_floating_memory_action, RESULT = R.id.virtual_floating_memory_result,
            CHANGE = R.id.virtual_floating_memory_change, EDIT = R.id.virtual_floating_memory_result_item_edit;
    /**
     * Search values are drawn from it with nine digits (100000000 up to 999999999), so each run
     * looks for a fresh number.
     */
    private final Random random = new Random();
    private VirtualFloatingActivity activity;

    @Before
    public void openPanel() {
        // Build.TAGS is set before the activity is built, so the activity sees it from its first
        // start.
        ShadowBuild.setTags("test-keys");
        activity = Robolectric.buildActivity(VirtualFloatingActivity.class).setup().get();
        VirtualFloating.getInstance().attachActivity(activity); // what Start does on a rooted device
        // Lets the main looper run the posted work that shows the floating icon before it is
        // tapped.
        idle();
        click(R.id.virtual_floating_main_icon_icon); // icon -> main menu
        click(R.id.virtual_em_main_menu_search);     // menu -> exact search
        // back from the input closes the panel; opening it again starts a new search (showMemoryPanel)
        click(R.id.virtual_floating_memory_modify_back);
        // The input panel's window is gone once back closes it, so find returns null rather than a
        // hidden view.
        assertNull(find(ACTION));
        click(R.id.virtual_floating_main_icon_icon);
        click(R.id.virtual_em_main_menu_search);
        assertTrue(find(ACTION).isShown());
        assertEquals("Exact search", text(R.id.virtual_floating_memory_modify_label));
    }

    @Test
    public void searchEditContinueAndEditAnIntInMemory() throws Exception {
        // Native byte order makes putInt lay the bytes out as the process itself reads an int;
        // NativeMemoryTest.address gives the buffer's native address.
        ByteBuffer buf = ByteBuffer.allocateDirect(8).order(ByteOrder.nativeOrder());
        // Matches the row's address text: 0x, lowercase hex and a full-width colon, e.g. address
        // 0x7f00 becomes "0x7f00：".
        String addr = "0x" + Long.toHexString(NativeMemoryTest.address(buf)) + "：";
        int v1 = 100000000 + random.nextInt(900000000);
        buf.putInt(0, v1);
        buf.putInt(4, v1); // a second copy, so that the first write leaves more than one result
        search(ACTION, "" + v1);
        int rows = rows();
        // The two copies give at least 2 rows; more than 100 hits show a count notice instead of
        // rows, as countStatesOverHundredLimitAndNone checks.
        assertTrue(rows >= 2 && rows <= 100);
        assertEquals(activity.getString(R.string.text_vs_memory_result_num_1, rows), text(R.id.virtual_floating_memory_result_num));
        assertEquals("" + v1, value(row(addr)));

        // Edit shows the old value; back returns to the results; an empty new value writes nothing
        click(row(addr).findViewById(EDIT));
        click(R.id.virtual_floating_memory_modify_back);
        assertTrue(find(RESULT).isShown());
        click(row(addr).findViewById(EDIT));
        assertTrue(find(CHANGE).isShown());
        assertEquals("Change value", text(R.id.virtual_floating_memory_modify_label));
        assertEquals("" + v1, text(R.id.virtual_floating_memory_change_ori));
        // OK with nothing typed leaves the change panel up, and the buffer's first int is still
        // v1.
        click(R.id.virtual_floating_memory_change_search);
        assertTrue(find(CHANGE).isShown());
        assertEquals(v1, buf.getInt(0));
        // a new value and OK write it; with more than one result the refreshed list comes back
        int v2 = v1 + 1 + random.nextInt(1000);
        type(CHANGE, "" + v2);
        click(R.id.virtual_floating_memory_change_search);
        // The panel wrote into the buffer's memory, so reading offset 0 sees v2 with no copy in
        // between.
        assertEquals(v2, buf.getInt(0));
        assertEquals(activity.getString(R.string.toast_write_success), ShadowToast.getTextOfLatestToast());
        assertTrue(find(RESULT).isShown());
        assertEquals("" + v2, value(row(addr)));

        // Continue, then back returns to the results; Continue again narrows to the changed buffer
        click(R.id.virtual_floating_memory_result_goon);
        click(R.id.virtual_floating_memory_modify_back);
        assertTrue(find(RESULT).isShown());
        int v3 = v2 + 1 + random.nextInt(1000);
        buf.putInt(0, v3);
        // Offset 0 now holds v3 while offset 4 still holds v1; continuing searches only the
        // previous results, so just buf+0 matches and one row is left.
        click(R.id.virtual_floating_memory_result_goon);
        search(ACTION, "" + v3);
        assertEquals(activity.getString(R.string.text_vs_memory_result_num_1, 1), text(R.id.virtual_floating_memory_result_num));
        assertEquals(1, rows());
        assertEquals("" + v3, value(row(addr)));

        // with one result left, a write closes the panel and shows the icon
        click(row(addr).findViewById(EDIT));
        // A fresh nine-digit value for the single remaining result.
        int v4 = 100000000 + random.nextInt(900000000);
        type(CHANGE, "" + v4);
        click(R.id.virtual_floating_memory_change_search);
        assertEquals(v4, buf.getInt(0));
        assertNull(find(CHANGE));
        assertNotNull(find(R.id.virtual_floating_main_icon_icon));
    }

    @Test
    public void keypadFollowsInputRules() {
        type(ACTION, ".05.");
        assertEquals("0.", text(R.id.virtual_floating_memory_action_input)); // no leading '.', nothing after a lone 0 but '.'
        type(ACTION, "1234567.,");
        assertEquals("0.123456", text(R.id.virtual_floating_memory_action_input)); // six decimals, one '.', no ','
        // Delete drops the last character: 0.123456 becomes 0.12345.
        click(R.id.virtual_floating_memory_num_del);
        assertEquals("0.12345", text(R.id.virtual_floating_memory_action_input));
        // Eight deletes on the seven characters of 0.12345 empty it with one to spare.
        for (int i = 0; i < 8; i++) {
            click(R.id.virtual_floating_memory_num_del);
        }
        assertEquals("", text(R.id.virtual_floating_memory_action_input));
        click(R.id.virtual_floating_memory_num_search); // an empty search does nothing
        assertTrue(find(ACTION).isShown());
        assertFalse(find(RESULT).isShown());
    }

    @Test
    public void countStatesOverHundredLimitAndNone() throws Exception {
        // 4 << 20 is 4194304 bytes, room for 1048576 ints.
        ByteBuffer buf = ByteBuffer.allocateDirect(4 << 20).order(ByteOrder.nativeOrder());
        int v = 100000000 + random.nextInt(900000000);
        // The first 200 ints hold v; the assertion allows up to 99 more hits from elsewhere in
        // memory.
        for (int i = 0; i < 200; i++) {
            buf.putInt(i * 4, v);
        }
        search(ACTION, "" + v);
        String notice = text(R.id.virtual_floating_memory_result_notice);
        // The count is the notice text up to its first space.
        int count = Integer.parseInt(notice.substring(0, notice.indexOf(' ')));
        assertTrue(notice, count >= 200 && count < 300);
        assertEquals(activity.getString(R.string.text_vs_memory_result_num_2, count), notice);
        // Above the row limit only the notice shows; the rows layout is hidden.
        assertFalse(find(R.id.virtual_floating_memory_result_data_layout).isShown());
        // refreshing the count with the search's total shows that total, not the (here no) rows loaded
        ((FloatingMemorySearchResultLayout) find(RESULT)).refreshResultCount(count);
        assertEquals(notice, text(R.id.virtual_floating_memory_result_notice));

        // Search again starts over: a first scan of the new value, over 1,000,000 hits
        click(R.id.virtual_floating_memory_result_re_search);
        assertTrue(find(ACTION).isShown());
        int w = v + 1 + random.nextInt(1000);
        // Every int slot, 1048576 of them, holds w, which pushes the first scan past the hit
        // limit.
        for (int i = 0; i < buf.capacity(); i += 4) {
            buf.putInt(i, w);
        }
        type(ACTION, "" + w);
        // performClick without idle, so back is pressed while the search is still running.
        assertTrue(find(R.id.virtual_floating_memory_num_search).performClick());
        assertTrue(find(R.id.virtual_floating_memory_modify_back).performClick()); // ignored while searching
        assertTrue(find(RESULT).isShown());
        waitSearch();
        assertEquals(activity.getString(R.string.text_vs_memory_result_num_limit), text(R.id.virtual_floating_memory_result_notice));

        // Continue with a value none of them holds
        click(R.id.virtual_floating_memory_result_goon);
        // A value above w by 1 to 1000, which no remaining result holds.
        search(ACTION, "" + (w + 1 + random.nextInt(1000)));
        assertEquals(activity.getString(R.string.text_vs_memory_searching_result_none), text(R.id.virtual_floating_memory_result_notice));
        click(R.id.virtual_floating_memory_modify_back); // back from the results closes the panel
        assertNull(find(RESULT));
    }

    private void search(int layout, String value) throws InterruptedException {
        type(layout, value);
        click(R.id.virtual_floating_memory_num_search);
        waitSearch();
    }

    /**
     * Polls for up to 120 seconds, running the main looper each pass so the panel's posted
     * progress updates reach the views; the last idle runs whatever was posted after loading was
     * hidden.
     */
    private void waitSearch() throws InterruptedException {
        View loading = find(R.id.virtual_floating_memory_result_loading);
        for (long end = System.currentTimeMillis() + 120_000; loading.getVisibility() == View.VISIBLE; Thread.sleep(50)) {
            assertTrue("search timed out", System.currentTimeMillis() < end);
            idle();
        }
        idle();
    }

    private void type(int layout, String value) {
        for (char c : value.toCharArray()) {
            // Key id names: a digit becomes virtual_floating_memory_num_5, '.' becomes num_point,
            // ',' becomes num_comma.
            String key = "virtual_floating_memory_num_" + (c == '.' ? "point" : c == ',' ? "comma" : c);
            // Several panels carry keypads with the same ids, so the key is looked up inside the
            // given panel.
            click(find(layout).findViewById(activity.getResources().getIdentifier(key, "id", "com.market.easymod")));
        }
    }

    /**
     * Counts adapter items, including those not laid out on screen.
     */
    private int rows() {
        return ((RecyclerView) find(R.id.layout_recycleview)).getAdapter().getItemCount();
    }

    private View row(String address) {
        RecyclerView list = (RecyclerView) find(R.id.layout_recycleview);
        for (int i = 0; i < rows(); i++) {
            // Scrolling to the position and idling lays it out, so a view holder exists for it.
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (address.equals(((TextView) row.findViewById(R.id.virtual_floating_memory_result_item_addr_value)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + address);
    }

    /** The view with this id in the floating windows now on screen, or null. */
    private View find(int id) {
        // Holds the root view of every window added through this window manager, the floating
        // panels included.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View root : wm.getViews()) {
            View v = root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static String value(View row) {
        return ((TextView) row.findViewById(R.id.virtual_floating_memory_result_item_value)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private void click(int id) {
        click(find(id));
    }

    private void click(View view) {
        // performClick returns true only when a click listener ran, so a tap on a view without one
        // fails the test.
        assertTrue(view.performClick());
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 20 ms and runs the tasks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
