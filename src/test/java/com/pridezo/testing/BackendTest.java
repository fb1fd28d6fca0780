/*
 * Starts one BackendServer per test class on a free port and publishes its root in the server.root
 * system property. The property is cleared and the server stopped after the class. waitFor is the
 * shared way for subclasses to let the app's background work finish.
 */
package com.pridezo.testing;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/**
 * Base of the tests that run the app against the backend stand-in: the server runs in-process on
 * a free port and the app's backend root points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer();
        // Port 0 lets the system pick a free port; getRoot then gives the address with that port
        // in it.
        backend.start(0);
        System.setProperty("server.root", backend.getRoot());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("server.root");
    }

    /** Runs the main looper until the app's background requests have answered, or the time is up. */
    protected static void waitFor(Condition condition) throws Exception {
        // Polls every 20 ms for at most 10 seconds. A condition that is never met is not an error
        // here, so callers assert afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A last idle runs the tasks posted by the work that has just met the condition.
        ShadowLooper.idleMainLooper();
    }

    public interface Condition {
        /**
         * May throw, so a condition can call code with checked exceptions; an exception ends
         * waitFor and fails the test.
         */
        boolean met() throws Exception;
    }
}
