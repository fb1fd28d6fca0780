/*
 * Static helpers used when leaving a screen: a slide-back animation, plus soft-keyboard checks
 * through InputMethodManager.
 */
package com.pridezo.anim;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The leaving animation of the account and web screens, and the soft keyboard around them. */
public class ActivityTransitionUtils {

    /** Plays the "going back" animation for the activity that is finishing. */
    public static void applyExitTransition(Activity activity) {
        // Takes effect only right after finish() or startActivity. The previous screen slides in
        // from the left while this one slides out to the right.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static boolean isKeyboardShown(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive(view) is true when the view is the input method's current target, which serves
        // here as the test for the keyboard being up.
        return imm != null && imm.isActive(view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard of the window the view is attached to; flag 0 sets no special
            // hide conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
