/*
 * Animation timing curve that maps elapsed fraction to progress.
 */
package com.pridezo.anim;

import android.view.animation.Interpolator;

/** Eases in and out: slow at both ends, fastest in the middle (a half cosine). */
public class EaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // For example, input 0.5 gives (1 - 0)/2 = 0.5, and inputs 0 and 1 give 0 and 1.
        return (float) (1 - Math.cos(input * Math.PI)) / 2f;
    }
}
