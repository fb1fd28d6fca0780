/*
 * Decides whether the device screen matches any width/height pair in a list. Pairs are compared in
 * both orientations, so a pair given for landscape also matches the same screen in portrait.
 */
package com.pridezo.script3;

import android.content.Context;

import com.pridezo.device.ScreenUtils;
import com.pridezo.proto.DeviceType;

import java.util.List;

public class ScreenSizeMatcher {

    /**
     * Returns true when the screen size equals any pair in either orientation. An empty list
     * matches every screen; a null context or null list matches none. Synchronized on the class.
     */
    public synchronized static boolean hasMatchingPair(Context context, List<DeviceType.ScreenRatio> pairs) {
        if (context == null || pairs == null) {
            return false;
        }
        // An empty list means no restriction, so true is returned before the screen size is read.
        if (pairs.size() == 0) {
            return true;
        }

        boolean matched = false;
        // E.g. a 1080x2340 screen matches a pair given as 2340 by 1080 through the swapped
        // comparison.
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        // No early exit: once a match is found the flag stays true for the rest of the loop.
        for (DeviceType.ScreenRatio pair : pairs) {
            // If current value is true, no need to change it
            matched = matched || (
                    (screenWidth == pair.getWidth()
                            && screenHeight == pair.getHeight())
                            || (screenHeight == pair.getWidth()
                            && screenWidth == pair.getHeight())
            );
        }

        return matched;
    }
}
