/*
 * Checks that PaletteExtractor picks as primary the colour that stands out from the background
 * rather than the commonest colour: a 120 by 120 bitmap, navy except for its bottom 20 rows, must
 * give yellow. NATIVE graphics mode gives real pixel reads and writes. Extraction reports through
 * a callback, so the test spins the main looper until the value arrives.
 */
package com.pridezo.palette;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaletteExtractorTest {

    @Test
    public void primaryIsTakenAgainstTheCommonestColourOfTheLeftEdge() throws Exception {
        // navy above, a yellow strip below: navy is the background, yellow stands out from it
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // Rows 100 to 119 turn yellow, so 100 of the 120 left-edge pixels stay navy and navy is
        // that edge's commonest colour.
        bitmap.eraseColor(Color.rgb(0, 0, 128));
        for (int y = 100; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                bitmap.setPixel(x, y, Color.YELLOW);
            }
        }
        // Lets the anonymous callback hand its value out to the test; null means the callback has
        // not run yet.
        final AtomicReference<Integer> primary = new AtomicReference<>();
        new PaletteExtractor(bitmap).extract(new PaletteExtractor.PaletteCallback() {
            @Override
            public void onPalette(PaletteExtractor extractor) {
                primary.set(extractor.getPrimary());
            }
        });
        // Polls for up to ten seconds, idling the main looper each round so a callback posted
        // there can run; if none arrives, primary stays null and the assert fails.
        long end = System.currentTimeMillis() + 10000;
        while (primary.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(Color.YELLOW), primary.get());
    }
}
