/*
 * Tests views and drawables of the widget packages built without a layout. The spinner's animator
 * runs only while the view is attached. The expandable text keeps text set in code. A bubble drawn
 * once still draws the gradient set after it. Native graphics mode makes drawing produce real
 * pixels, so getPixel can be checked.
 */
package com.pridezo.widget;

import static org.junit.Assert.assertEquals;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.pridezo.device.ScreenUtils;
import com.pridezo.widget2.BubbleDrawable;
import com.pridezo.widget2.ExpandableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Views and drawables of the widget packages, made in code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetViewsTest {

    @Test
    public void spinnerStopsOffWindowAndStartsAgainOnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Animators already running are the baseline, so the checks below count from it rather
        // than from zero.
        int running = ValueAnimator.getCurrentAnimationsCount();
        CircularProgressView spinner = new CircularProgressView(activity);
        root.addView(spinner);
        // Attaching the spinner starts exactly one animator; removing it stops that one, and
        // attaching it again starts it anew.
        assertEquals(running + 1, ValueAnimator.getCurrentAnimationsCount());
        root.removeView(spinner);
        assertEquals(running, ValueAnimator.getCurrentAnimationsCount());
        root.addView(spinner);
        assertEquals(running + 1, ValueAnimator.getCurrentAnimationsCount());
    }

    @Test
    public void expandableTextMadeInCodeTakesText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableTextView notes = new ExpandableTextView(activity);
        notes.setText("Release notes");
        assertEquals("Release notes", notes.getText().toString());
        assertEquals(View.VISIBLE, notes.getVisibility());
    }

    @Test
    public void bubbleDrawsItsNewColoursAfterItWasDrawn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int width = ScreenUtils.dpToPx(activity, 200);
        int height = ScreenUtils.dpToPx(activity, 60);
        // Both gradient ends are one colour, so any pixel the bubble fills shows exactly that
        // colour.
        BubbleDrawable bubble = new BubbleDrawable(activity).setGradient(Color.RED, Color.RED);
        bubble.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bubble.draw(new Canvas(bitmap));
        bubble.setGradient(Color.BLUE, Color.BLUE);
        // The second draw goes into the same bitmap after setGradient and must paint the new
        // colour over the red.
        bubble.draw(new Canvas(bitmap));
        // The point 30 dp from the left at half height lies inside the bubble; it must be blue,
        // not the red of the first draw.
        assertEquals(Color.BLUE, bitmap.getPixel(ScreenUtils.dpToPx(activity, 30), height / 2));
    }
}
