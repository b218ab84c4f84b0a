/*
 * Checks centerCrop on a 200 x 100 bitmap whose middle 100 x 100 square is green and whose sides
 * are red: the 50 x 50 result must be green near both its left and right edges.
 */
package com.market.easymod.floating.helper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundRectPathBuilderTest {

    /** A landscape bitmap, red at the sides and green in its middle square, cropped for a square window. */
    @Test
    public void centerCropKeepsTheMiddleAtWindowSize() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        int[] green = new int[100 * 100];
        Arrays.fill(green, Color.GREEN);
        // Writes rows 0 to 99 of columns 50 to 149, leaving 50 red columns on each side.
        source.setPixels(green, 0, 100, 50, 0, 100, 100);

        // Scaling by max(50/200, 50/100) = 0.5 gives 100 x 50, and the middle 50 columns of that
        // come from source columns 50 to 149, which are all green.
        Bitmap crop = RoundRectPathBuilder.centerCrop(source, 50, 50);
        assertEquals(50, crop.getWidth());
        assertEquals(50, crop.getHeight());
        // Columns 2 and 47 lie near the crop's two edges, so red would show there if the crop were
        // shifted or not scaled.
        assertEquals(Color.GREEN, crop.getPixel(2, 25));
        assertEquals(Color.GREEN, crop.getPixel(47, 25));
    }
}
