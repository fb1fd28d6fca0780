/*
 * Runs one activity as a launch would. startBackend sets server.root before the test body runs.
 * run builds the intent and the activity and keeps the main looper turning for a set time so
 * posted work and replies get handled. It then walks the view tree for texts and draws the decor
 * view into a PNG. stopBackend undoes only what startBackend set up.
 */
package com.pridezo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.BackendServer;

/**
 * The start command (not a test; `mvn test` doesn't pick it up): runs the app in Robolectric, its host here.
 * Starts the backend stand-in unless -Dserver.root points elsewhere, launches the launcher activity or the one
 * named by -Dactivity=<class>, with an extra under the code's (hidden, so empty) key from -Dextra.string,
 * -Dextra.int, -Dextra.long or -Dextra.boolean, prints the texts on screen and writes the window to
 * target/screen.png.
 *
 *     mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=com.pridezo....Activity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Null when server.root was given from outside; then nothing is started or stopped here.
     */
    private static BackendServer backend;

    /** Up before Robolectric creates the Application, so the app's first requests reach it. */
    @BeforeClass
    public static void startBackend() throws Exception {
        if (System.getProperty("server.root") == null) {
            backend = new BackendServer();
            // The root the server reports is published as server.root for the app's requests to
            // use.
            backend.start(0);
            System.setProperty("server.root", backend.getRoot());
        }
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            // Clearing the property keeps a later class in the same JVM from pointing at a stopped
            // server.
            System.clearProperty("server.root");
        }
    }

    @Test
    public void run() throws Exception {
        String name = System.getProperty("activity", "com.pridezo.module.main.view.activity.MainActivity");
        Intent intent = new Intent();
        String key = "";
        // Only the first of string, int, long and boolean that is set gets added, in that order. A
        // value that doesn't parse throws NumberFormatException and ends the run before any screen
        // starts.
        if (System.getProperty("extra.string") != null) {
            intent.putExtra(key, System.getProperty("extra.string"));
        } else if (System.getProperty("extra.int") != null) {
            intent.putExtra(key, Integer.parseInt(System.getProperty("extra.int")));
        } else if (System.getProperty("extra.long") != null) {
            intent.putExtra(key, Long.parseLong(System.getProperty("extra.long")));
        } else if (System.getProperty("extra.boolean") != null) {
            intent.putExtra(key, Boolean.parseBoolean(System.getProperty("extra.boolean")));
        }
        // Throws ClassNotFoundException for an unknown name and ClassCastException for a class
        // that isn't an Activity.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // Giving the intent a component under the com.pridezo package makes it name its target as
        // a real launch intent does.
        intent.setClassName("com.pridezo", name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // -Dwait sets the run time in milliseconds, 3000 by default. Idling every 50 ms lets work
        // posted from other threads, such as network replies, run on the main thread as it
        // arrives.
        long end = System.currentTimeMillis() + Long.getLong("wait", 3000);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A last idle handles work posted during the final sleep.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(root);
        // createBitmap throws for a zero width or height, so a window that was never laid out
        // still gets a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream doesn't create directories, so target must exist first.
        new File("target").mkdirs();
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window " + root.getWidth() + "x" + root.getHeight() + " written to target/screen.png");
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE subtrees are skipped whole; texts are printed depth-first in child
        // order, trimmed, and blank ones are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
