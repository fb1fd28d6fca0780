package com.pridezo.app;

import com.pridezo.module.main.view.activity.MainActivity;
import com.pridezo.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends BackendTest {
    @Test
    public void mainActivityStarts() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> false);
    }
}
