/*
 * Checks that IconTextView gives a 10 px top compound icon 24 dp square bounds and reserves that
 * height as the top compound padding.
 */
package com.market.easymod.floating.fw.widget.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;

import com.market.easymod.floating.helper.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconTextViewTest {
    @Test
    public void topIconIsSizedTo24dpWhateverItsOwnSize() {
        IconTextView view = new IconTextView(RuntimeEnvironment.getApplication(), null);
        ShapeDrawable icon = new ShapeDrawable();
        icon.setIntrinsicWidth(10);
        icon.setIntrinsicHeight(10);
        // Intrinsic bounds would make the icon 10 by 10; the assertion requires the view to resize
        // it to 24 dp.
        view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        int size = DisplayUtils.dpToPx(24);
        assertEquals(new Rect(0, 0, size, size), icon.getBounds());
        assertEquals(size, view.getCompoundPaddingTop()); // the text is laid out below the 24 dp icon
    }
}
