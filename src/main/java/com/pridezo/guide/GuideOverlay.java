/*
 * Built in steps: create, then any addImage and addHighlight calls (each returns the same
 * instance), then show, which adds the view to the window's decor view at full size. Holes are
 * stored in screen coordinates and turned into the view's own coordinates at every draw. Because
 * the view is clickable it takes every touch that lands on it, holes included; the holes are only
 * left unpainted.
 */
package com.pridezo.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dimmed layer over the whole activity window with guide pictures at given screen positions and
 * optional undimmed holes over the views it points at.
 */
public class GuideOverlay {
    /**
     * ARGB black with alpha 0xB3, that is 179 of 255, about 70 percent opaque.
     */
    private static final int DIM_COLOR = 0xB3000000;

    private final Activity activity;
    private final OverlayView view;

    private GuideOverlay(Activity activity) {
        this.activity = activity;
        this.view = new OverlayView(activity);
        // Clickable so that touches stop at the overlay instead of reaching the activity below.
        this.view.setClickable(true);
    }

    public static GuideOverlay create(Activity activity) {
        return new GuideOverlay(activity);
    }

    /**
     * Places the picture with its top-left corner at (x, y) on the screen.
     */
    public GuideOverlay addImage(int imageRes, int x, int y) {
        ImageView image = new ImageView(activity);
        image.setImageResource(imageRes);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are measured from the overlay's top-left corner, so x and y match the screen
        // only when that corner is at the screen's origin.
        params.leftMargin = x;
        params.topMargin = y;
        view.addView(image, params);
        return this;
    }

    /**
     * Leaves the area of the target view (in screen coordinates) undimmed.
     */
    public GuideOverlay addHighlight(View target) {
        int[] location = new int[2];
        // The position is read once, here: if the target moves or is resized later, the hole stays
        // where the target was at this call.
        target.getLocationOnScreen(location);
        view.holes.add(new Rect(location[0], location[1],
                location[0] + target.getWidth(), location[1] + target.getHeight()));
        // Redraws an overlay that is already showing, so a hole added after show appears.
        view.invalidate();
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Checking for a parent keeps a second show from adding the same view twice, which would
        // throw.
        if (view.getParent() == null) {
            decor.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        // Does nothing when the overlay is not attached.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static class OverlayView extends FrameLayout {
        private final List<Rect> holes = new ArrayList<>();
        private final int[] origin = new int[2];

        OverlayView(Context context) {
            super(context);
            // A FrameLayout skips onDraw by default; clearing this flag makes it run.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Moves holes into local coordinates: a hole at (100, 300) on screen, with the overlay
            // at (0, 72), is clipped at (100, 228).
            getLocationOnScreen(origin);
            canvas.save();
            for (Rect hole : holes) {
                Rect local = new Rect(hole);
                local.offset(-origin[0], -origin[1]);
                // clipOutRect is used from API 26; older versions use clipRect with DIFFERENCE for
                // the same cut-out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipOutRect(local);
                } else {
                    canvas.clipRect(local, Region.Op.DIFFERENCE);
                }
            }
            // Paints the dim color everywhere outside the holes.
            canvas.drawColor(DIM_COLOR);
            // Restoring removes the clip so that the child images, drawn after onDraw, are not cut
            // by the holes.
            canvas.restore();
        }
    }
}
