/*
 * Finds the first game tile, and if it has been laid out, shows a GuideOverlay with a hole over it
 * that closes on any tap.
 */
package com.pridezo.guide;

import android.app.Activity;
import android.view.View;

import com.pridezo.R;

/**
 * The home screen's second guide: it dims the screen except the first game tile, and a tap
 * anywhere closes it.
 */
public class GuideHelper {

    public static void show(Activity activity) {
        View gameTile = activity.findViewById(R.id.root_game);
        // A tile with zero width has not been laid out yet, so its screen rectangle would be
        // empty; the guide is skipped rather than shown without a hole.
        if (gameTile == null || gameTile.getWidth() == 0) {
            return;
        }
        final GuideOverlay overlay = GuideOverlay.create(activity).addHighlight(gameTile);
        // The listener is on the overlay's root view, which fills the window, so a tap anywhere,
        // including inside the hole, dismisses it.
        overlay.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlay.dismiss();
            }
        });
        overlay.show();
    }
}
