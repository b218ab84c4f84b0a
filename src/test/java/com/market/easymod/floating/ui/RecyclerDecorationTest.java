/*
 * Lays out CustomRecyclerView lists of 50 x 50 px items in a 300 x 600 px box and checks the
 * insets and strips from its first item decoration. A ColorDrawable subclass records its bounds on
 * every draw call instead of painting, so draw collects one Rect per divider strip; offsets asks
 * the layout manager for a bound child's decoration insets. The tests cover a 3-column grid, a
 * horizontal list with a first-item offset and a vertical list with a header. The header test also
 * checks the positions the list's adapter reports for changes made through the inner Rows adapter.
 */
package com.market.easymod.floating.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.market.easymod.floating.ui.widget.recycler.CustomRecyclerView;
import com.market.easymod.floating.ui.widget.recycler.DividerItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** CustomRecyclerView's divider decoration and header/footer adapter, laid out 300 x 600 px. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerDecorationTest {
    /**
     * Each test's list becomes this activity's content view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /** Bounds of each divider strip drawn. */
    private final List<Rect> strips = new ArrayList<>();
    /**
     * The bounds are copied because getBounds returns the drawable's own Rect, which later strips
     * overwrite.
     */
    private final ColorDrawable divider = new ColorDrawable() {
        @Override
        public void draw(Canvas canvas) {
            strips.add(new Rect(getBounds()));
        }
    };

    /** Items of 50 x 50 px. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // RecyclerView.LayoutParams of 50 by 50 fix every item's size, since the views have no
            // content.
            view.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private CustomRecyclerView list(RecyclerView.LayoutManager manager, Rows rows, String... items) {
        CustomRecyclerView list = new CustomRecyclerView(activity);
        list.setLayoutManager(manager);
        rows.items.addAll(Arrays.asList(items));
        list.setAdapter(rows);
        // The 4 px divider width and height are the 4s expected in the inset assertions.
        list.setDividerWidthPx(4);
        list.setDividerHeightPx(4);
        activity.setContentView(list);
        return list;
    }

    /**
     * Exact measure specs followed by layout bind and place the children, so view holders exist
     * for offsets and draw.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
    }

    private static Rect offsets(RecyclerView list, int position) {
        Rect rect = new Rect();
        // Returns the combined decoration insets of the child at that adapter position, which must
        // already be laid out or the lookup returns null.
        list.getLayoutManager().calculateItemDecorationsForChild(list.findViewHolderForAdapterPosition(position).itemView, rect);
        return rect;
    }

    private void draw(RecyclerView list) {
        strips.clear();
        // Calls onDraw on the first decoration directly with a blank Canvas; strips is cleared
        // first so it holds only this pass.
        list.getItemDecorationAt(0).onDraw(new Canvas(), list, new RecyclerView.State());
    }

    @Test
    public void gridWithoutEdgesDropsLastRowGapAndLastColumnLine() {
        CustomRecyclerView list = list(new GridLayoutManager(activity, 3), new Rows(), "a", "b", "c", "d", "e", "f");
        list.setDrawCenter(true);
        list.setVerticalDrawable(divider);
        layout(list);
        // Item 2 is in the first row and keeps a 4 px gap below it.
        assertEquals(4, offsets(list, 2).bottom);
        assertEquals(0, offsets(list, 5).bottom); // 6 items in 3 columns: 3 to 5 are the last row
        // 2 rows in 3 columns: the line between columns 1 and 2 is drawn, none right of column 2
        draw(list);
        List<Integer> lefts = new ArrayList<>();
        for (Rect strip : strips) {
            lefts.add(strip.left);
        }
        // Children 0 to 2 form the first row, so a strip starts at column 1's right edge but none
        // at column 2's.
        assertTrue(lefts.toString(), lefts.contains(list.getChildAt(1).getRight()));
        assertFalse(lefts.toString(), lefts.contains(list.getChildAt(2).getRight()));
    }

    @Test
    public void horizontalFirstItemOffsetWithoutLastGap() {
        CustomRecyclerView list = list(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false), new Rows(), "a", "b", "c");
        // With the bottom line off, the last item gets no trailing gap.
        list.setHasBottomLine(false);
        DividerItemDecoration decoration = (DividerItemDecoration) list.getItemDecorationAt(0);
        decoration.setApplyFirstItemOffset(true);
        decoration.setFirstItemOffset(10);
        layout(list);
        // The first item gets a leading inset of 10 and a trailing 4 px gap, while item 2, the
        // last, gets neither.
        assertEquals(new Rect(10, 0, 4, 0), offsets(list, 0));
        assertEquals(new Rect(0, 0, 0, 0), offsets(list, 2));
    }

    @Test
    public void headerShiftsLinesAndInnerNoticesAndRemovalByPosition() {
        Rows rows = new Rows();
        CustomRecyclerView list = list(new LinearLayoutManager(activity), rows, "a", "b", "c");
        View header = new View(activity);
        // The header becomes adapter position 0, so rows a, b and c sit at positions 1 to 3.
        header.setMinimumHeight(20);
        list.addHeader(header);
        list.setHasTopLine(false);
        list.setHorizontalDrawable(divider);
        layout(list);
        // no line under the header; one under each of the three rows, whose gaps are reserved
        draw(list);
        // The header gets no bottom inset, while row c at position 3 keeps its 4 px gap.
        assertEquals(0, offsets(list, 0).bottom);
        assertEquals(4, offsets(list, 3).bottom);
        // Three strips in all, the third starting at the bottom of child 3, row c.
        assertEquals(3, strips.size());
        assertEquals(list.getChildAt(3).getBottom(), strips.get(2).top);

        List<String> seen = new ArrayList<>();
        // The observer is on the list's adapter, not on rows, so each inner position is reported
        // one higher because of the header.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                seen.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                seen.add("removed " + positionStart);
            }
        });
        // The change at inner position 0 is reported as 1, and the insert at inner position 1 as
        // 2.
        rows.notifyItemChanged(0);
        rows.items.add(1, "a2");
        rows.notifyItemInserted(1);
        // The item is removed from the data before removeItem is called with its list position.
        rows.items.remove("b");
        list.removeItem(3); // "b", after the header, "a" and "a2"
        assertEquals(Arrays.asList("changed 1", "inserted 2", "removed 3"), seen);
    }
}
