/*
 * Drives the floating window's fuzzy memory search end to end under Robolectric, with the scan
 * running over the test process's own memory. An 8-byte direct buffer holds the tracked int, and a
 * 4 MiB direct buffer filled with 7s keeps the first scan's hit count above the result limit.
 * Every test starts from the panel that openFuzzyPanel opens and scans once. step changes the
 * tracked value the way a game would, picks the matching lower, same or higher choice and waits
 * for the scan, while find, text and row read shown views across all floating windows. address
 * reads buf's native address so its row can be picked out of the result list by its hex text.
 */
package com.market.easymod.floating.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.activity.VirtualFloatingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Fuzzy panel from the main menu, over the test JVM's own memory. */
@RunWith(RobolectricTestRunner.class)
public class FuzzySearchTest {
    /**
     * Indexed by step's choice argument, so the order must stay lower (0), same (1), higher (2).
     */
    private static final int[] CHOICES = {R.id.virtual_floating_memory_modify_fuzzy_content_lower,
            R.id.virtual_floating_memory_modify_fuzzy_content_same, R.id.virtual_floating_memory_modify_fuzzy_content_upper};
    private VirtualFloatingActivity activity;
    /**
     * A direct buffer keeps its bytes in native memory at a fixed address that the scan can reach,
     * and native order makes putInt lay the int out as a plain int at that address.
     */
    private final ByteBuffer buf = ByteBuffer.allocateDirect(8).order(ByteOrder.nativeOrder());
    /** Over 1,000,000 values in the first scan's range, whatever else the JVM holds. */
    private final ByteBuffer many = ByteBuffer.allocateDirect(4 << 20).order(ByteOrder.nativeOrder());
    /**
     * The value the tracked int should hold; step changes it and mirrors it into buf, and the
     * assertions compare listed values against it.
     */
    private int value = 50000;

    @Before
    public void openFuzzyPanel() throws Exception {
        // Set before the activity is built, so any read of Build.TAGS during setup sees test-keys.
        ShadowBuild.setTags("test-keys");
        activity = Robolectric.buildActivity(VirtualFloatingActivity.class).setup().get();
        // Must run before any panel opens; find looks for panels among the views of this
        // activity's window manager.
        VirtualFloating.getInstance().attachActivity(activity);
        // Both buffers are filled before the first scan, so both the tracked value and the 7s are
        // in its results.
        buf.putInt(0, value);
        for (int i = 0; i < many.capacity(); i += 4) {
            many.putInt(i, 7);
        }
        find(R.id.virtual_floating_main_icon_icon).performClick();
        find(R.id.virtual_em_main_menu_fuzzy).performClick();
        waitForResult();
        // The first scan finds more than the limit, so the notice shows the limit text and no list
        // is shown.
        assertEquals(activity.getString(R.string.text_vs_memory_result_num_limit), text(R.id.virtual_floating_memory_result_notice));
    }

    /** A shown view of a floating window, or null. */
    private View find(int id) {
        // Idling the main looper first runs pending posts, so views that earlier clicks or the
        // search's callbacks add or show are in place before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches every root the window manager shadow holds, returning the first match that is
        // shown; hidden copies are skipped.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /**
     * Throws NullPointerException if the view isn't shown and ClassCastException if it isn't a
     * TextView, which fails the calling test.
     */
    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /**
     * Polls every 20 ms, each poll idling the main looper through find, until the loading view is
     * gone; fails after 60 s. Returns at once if the loading view is not shown.
     */
    private void waitForResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (find(R.id.virtual_floating_memory_result_loading) != null) {
            assertTrue("search still running", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Changes the value as the game would (0 lower, 1 same, 2 higher), then picks that choice. */
    private void step(int choice) throws InterruptedException {
        // For example, from 50000 choice 0 gives 49000, choice 2 gives 52000 and choice 1 leaves
        // 50000.
        value += choice == 0 ? -1000 : choice == 2 ? 2000 : 0;
        buf.putInt(0, value);
        // Continue opens the choice panel; once a choice is clicked that panel must be gone before
        // the wait starts.
        find(R.id.virtual_floating_memory_result_goon).performClick();
        find(CHOICES[choice]).performClick();
        assertNull(find(R.id.virtual_floating_memory_modify_fuzzy_content));
        waitForResult();
    }

    /**
     * Takes the Unsafe instance from its private static field, then reads java.nio.Buffer's
     * private address field on buf, which is the native address of its storage.
     */
    private long address() throws Exception {
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
        return unsafe.getLong(buf, unsafe.objectFieldOffset(Buffer.class.getDeclaredField("address")));
    }

    /** The list's row of the buffer's address, or null. */
    private View row(RecyclerView list) throws Exception {
        // Long.toHexString gives lowercase hex with no leading zeros, and the text ends in a
        // full-width colon; it must equal the row's address text exactly.
        String addr = "0x" + Long.toHexString(address()) + "：";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling makes the row's holder bound, and the find call idles the looper so that
            // layout runs; without this, findViewHolderForAdapterPosition returns null for rows
            // off screen.
            list.scrollToPosition(i);
            find(R.id.layout_recycleview);
            View v = list.findViewHolderForAdapterPosition(i).itemView;
            if (addr.equals(((TextView) v.findViewById(R.id.virtual_floating_memory_result_item_addr_value)).getText().toString())) return v;
        }
        return null;
    }

    @Test
    public void matchingChoicesKeepTheValueUntilListedAndEditWritesIt() throws Exception {
        // Cycles lower, same, higher until the data layout shows, which means the count fell into
        // the listed range; fails after 30 steps. buf follows every choice, so it stays in the
        // results, while the unchanged 7s drop out on lower and higher steps.
        for (int i = 0; find(R.id.virtual_floating_memory_result_data_layout) == null; i++) {
            assertTrue("still over 100 after 30 steps", i < 30);
            step(i % 3);
        }
        RecyclerView list = (RecyclerView) find(R.id.layout_recycleview);
        // The count label must be formatted with the adapter's own item count.
        assertEquals(activity.getString(R.string.text_vs_memory_result_num_1, list.getAdapter().getItemCount()),
                text(R.id.virtual_floating_memory_result_num));
        View row = row(list);
        assertNotNull("buffer not listed", row);
        assertEquals(String.valueOf(value), ((TextView) row.findViewById(R.id.virtual_floating_memory_result_item_value)).getText().toString());

        // Edit opens the change panel with the modify_2 label and the current value as the
        // original.
        row.findViewById(R.id.virtual_floating_memory_result_item_edit).performClick();
        assertEquals(activity.getString(R.string.text_vs_memory_modify_2), text(R.id.virtual_floating_memory_modify_label));
        assertEquals(String.valueOf(value), text(R.id.virtual_floating_memory_change_ori));
        find(R.id.virtual_floating_memory_change_search).performClick(); // nothing typed: no write
        assertNotNull(find(R.id.virtual_floating_memory_change));
        assertEquals(value, buf.getInt(0));
        // Typing 1, 2, 3 on the keypad and then pressing search writes 123 into buf, shows the
        // success toast, closes the change panel back to the list and refreshes the row.
        for (int id : new int[]{R.id.virtual_floating_memory_num_1, R.id.virtual_floating_memory_num_2, R.id.virtual_floating_memory_num_3}) {
            find(id).performClick();
        }
        find(R.id.virtual_floating_memory_change_search).performClick();
        assertEquals(123, buf.getInt(0));
        assertEquals(activity.getString(R.string.toast_write_success), ShadowToast.getTextOfLatestToast());
        assertNull(find(R.id.virtual_floating_memory_change));
        assertNotNull(find(R.id.layout_recycleview));
        assertEquals("123", ((TextView) row(list).findViewById(R.id.virtual_floating_memory_result_item_value)).getText().toString());
    }

    @Test
    public void continueBackSearchAgainAndClose() throws Exception {
        // Continue swaps the result panel for the choice panel; back returns to the results
        // without scanning.
        find(R.id.virtual_floating_memory_result_goon).performClick();
        assertNotNull(find(R.id.virtual_floating_memory_modify_fuzzy_content_upper));
        assertNull(find(R.id.virtual_floating_memory_result));
        find(R.id.virtual_floating_memory_modify_back).performClick();
        assertNotNull(find(R.id.virtual_floating_memory_result));
        assertNull(find(R.id.virtual_floating_memory_modify_fuzzy_content));

        // These 200 slots drop from 7 to 6, and buf drops too, so the lower scan keeps well over
        // 100 hits. The count stays under 1,000,000 because the other 7s are unchanged.
        for (int i = 0; i < 200; i++) {
            many.putInt(i * 4, 6); // over 100 become lower
        }
        step(0);
        String notice = text(R.id.virtual_floating_memory_result_notice);
        // The notice's leading digits are taken as the count, and the whole notice is then checked
        // against num_3 formatted with that count.
        Matcher m = Pattern.compile("^\\d+").matcher(notice);
        assertTrue(notice, m.find());
        int count = Integer.parseInt(m.group());
        assertTrue(notice, count > 100 && count < 1000000);
        assertEquals(activity.getString(R.string.text_vs_memory_result_num_3, count), notice);

        // Re-search scans from scratch, so the notice shows the limit text again.
        find(R.id.virtual_floating_memory_result_re_search).performClick();
        waitForResult();
        assertEquals(activity.getString(R.string.text_vs_memory_result_num_limit), text(R.id.virtual_floating_memory_result_notice));

        // Back closes the fuzzy panel, and only the main floating icon stays shown.
        find(R.id.virtual_floating_memory_modify_back).performClick();
        assertNull(find(R.id.virtual_floating_memory_modify_label));
        assertNotNull(find(R.id.virtual_floating_main_icon_icon));

        // the exact panel's first search after a fuzzy Continue is a new search, not a continued one
        buf.putInt(0, 987654321);
        find(R.id.virtual_floating_main_icon_icon).performClick();
        find(R.id.virtual_em_main_menu_search).performClick();
        for (char c : "987654321".toCharArray()) {
            // The keypad digit ids are looked up by the name virtual_floating_memory_num_<digit>
            // in the app's package.
            find(activity.getResources().getIdentifier("virtual_floating_memory_num_" + c, "id", "com.market.easymod")).performClick();
        }
        find(R.id.virtual_floating_memory_num_search).performClick();
        waitForResult();
        assertNotNull(row((RecyclerView) find(R.id.layout_recycleview)));
    }
}
