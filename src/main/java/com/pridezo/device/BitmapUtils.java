/*
 * Downscales a bitmap proportionally to a maximum side length.
 */
package com.pridezo.device;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** The bitmap shrunk so that its longer side is at most maxSize pixels, keeping its proportions. */
    public static Bitmap scale(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        // When the bitmap is already small enough or empty, the same object comes back, not a
        // copy. Example: 4000x3000 with maxSize 1000 gives ratio 0.25 and a 1000x750 result.
        if (longer <= maxSize || longer == 0) {
            return bitmap;
        }
        float ratio = (float) maxSize / longer;
        // Math.max(1, ...) keeps a very thin side from rounding to zero, which createScaledBitmap
        // rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)), Math.max(1, Math.round(height * ratio)), true);
    }
}
