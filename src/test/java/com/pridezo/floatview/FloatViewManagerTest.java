/*
 * Exercises LocalFloatViewManager's view stack over a real Robolectric activity. openActivity
 * builds AboutActivity up to resumed for each test, and closeAll returns to tag 120001, which is
 * never on the stack, so the stack is emptied after every test. Adding, removing and reattaching
 * views takes effect only after the main looper runs, so each step idles it before asserting. top
 * and topTag read the stack's top entry and return null or 0 when it is empty.
 */
package com.pridezo.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.pridezo.complain.ComplainArgs;
import com.pridezo.floatwindow.BaseFloatView;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.script3.LimitState;
import com.pridezo.testing.BackendTest;
import com.pridezo.usercenter.AboutActivity;
import com.pridezo.widget2.RateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class FloatViewManagerTest extends BackendTest {
    private ActivityController<AboutActivity> controller;
    private FloatViewManager manager;

    @Before
    public void openActivity() {
        // setup() resumes the activity. The pause and resume steps in the second test show that
        // views attach only while it is resumed.
        controller = Robolectric.buildActivity(AboutActivity.class).setup();
        manager = LocalFloatViewManager.getInstance();
    }

    @After
    public void closeAll() {
        // backToViewByTag with a tag that is not on the stack pops everything, as the end of the
        // second test asserts.
        manager.backToViewByTag(120001);
        ShadowLooper.idleMainLooper();
    }

    /**
     * getFloatViewBase gives the Android View that the window and visibility checks run against.
     */
    private View top() {
        FloatView view = manager.getTopFloatView();
        return view == null ? null : view.getFloatViewBase();
    }

    private int topTag() {
        return manager.getTopFloatView() == null ? 0 : manager.getTopFloatView().getFloatViewTag();
    }

    @Test
    public void eachTagOpensItsViewOverTheActivityAndCloses() throws Exception {
        File font = new File(controller.get().getCacheDir(), "font_1");
        ScriptProtos.ScriptInfo info = ScriptProtos.ScriptInfo.newBuilder().setId(101).setName("Star Tower").build();
        // Insertion order keeps the tags opening in a fixed sequence. Each entry uses the entry
        // point that view is normally opened with: addView, addViewWithConfig, a builder's show(),
        // or showMessage.
        Map<Integer, Runnable> opens = new LinkedHashMap<>();
        opens.put(2002, () -> manager.addView(2002));
        opens.put(2003, () -> manager.addViewWithConfig(2003, new ComplainArgs().setScriptId(101)));
        opens.put(2004, () -> manager.addView(2004));
        opens.put(2006, () -> manager.addViewWithConfig(2006, new RateDialog.RateDialogParams()));
        opens.put(2008, () -> manager.addViewWithConfig(2008, new ComplainArgs().setState(new LimitState(info))));
        opens.put(2009, () -> manager.addViewWithConfig(2009, new FloatViewConfigs.DialogConfig.DialogConfigBuilder()
                .setTitle("Tips").setPositiveText("OK").build()));
        opens.put(2010, () -> manager.addView(2010));
        opens.put(2011, () -> manager.addView(2011));
        // This view is opened by the builder's own show() rather than through the manager. The
        // test only checks that the top tag becomes 10004.
        opens.put(10004, () -> new FloatViewConfigs.ConfirmConfig.ConfirmConfigBuilder().setMessage("Font 1")
                .setTitle(font.getPath()).setHint(backend.getRoot() + "files/font_1.zip").show());
        opens.put(10005, () -> manager.addView(10005));
        opens.put(100001, () -> new FloatViewConfigs.DialogConfig.DialogConfigBuilder().setTitle("Tips")
                .setContent("Text").show(manager));
        opens.put(100002, () -> manager.showMessage("Wait"));
        opens.put(100003, () -> manager.addViewWithConfig(100003, new FloatViewConfigs.TipConfig()
                .setUrl(backend.getRoot() + "guide.html").setText("Guide")));
        // Each tag starts from an empty stack, because every iteration removes its view and
        // asserts that the stack is empty before the next opens.
        for (Map.Entry<Integer, Runnable> open : opens.entrySet()) {
            int tag = open.getKey();
            open.getValue().run();
            ShadowLooper.idleMainLooper();
            View view = top();
            assertEquals("tag " + tag, tag, topTag());
            assertTrue("tag " + tag, view.isAttachedToWindow() && view.isShown());
            assertNotNull(view.getWindowToken());
            // Matching tokens show that float views are added to the activity's own window, not to
            // a separate overlay window.
            assertEquals(controller.get().getWindow().getAttributes().token,
                    manager.getTopFloatView().getWinLayoutParams().token);
            manager.removeViewByTag(tag, true);
            ShadowLooper.idleMainLooper();
            assertNull("tag " + tag, manager.getTopFloatView());
            assertFalse("tag " + tag, view.isAttachedToWindow());
        }
    }

    @Test
    public void stackCoversReturnsToATagAndFollowsTheActivity() {
        // The float menu opens over its mask (ScriptStatusPresenter); the mask stays visible under it.
        manager.addView(2011);
        ShadowLooper.idleMainLooper();
        View mask = top();
        // The menu opens over the mask, and both stay shown.
        manager.addView(2002);
        ShadowLooper.idleMainLooper();
        View menu = top();
        assertEquals(2002, topTag());
        assertTrue(mask.isShown() && menu.isShown());
        // A page pushed over the menu hides it; a dialog over the page leaves the page visible; a tag
        // already on the stack is not pushed again.
        manager.addView(2004);
        // The second addView(2004) is ignored. The stack size of 4 checked below counts 2011,
        // 2002, 2004 and 100001.
        manager.addView(2004);
        ShadowLooper.idleMainLooper();
        View settings = top();
        manager.addViewWithConfig(100001, new FloatViewConfigs.DialogConfig.DialogConfigBuilder().setTitle("T").build());
        ShadowLooper.idleMainLooper();
        View dialog = top();
        assertEquals(4, manager.viewStack.size());
        // A page over the menu sets the menu to GONE, while a dialog over the page leaves the page
        // shown.
        assertEquals(View.GONE, menu.getVisibility());
        assertTrue(settings.isShown() && dialog.isShown());

        // Back to the menu: what lies above it leaves the window, the menu shows again.
        manager.backToViewByTag(2002);
        ShadowLooper.idleMainLooper();
        assertEquals(2002, topTag());
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Views above the target tag are detached from the window, not only hidden.
        assertFalse(settings.isAttachedToWindow() || dialog.isAttachedToWindow());

        // Pausing the activity takes the views out of its window but keeps them; opening waits for
        // the resume, which puts them all back.
        controller.pause();
        // Pausing detaches the views but keeps the stack. An addView made while paused is held
        // back: the top stays 2002 until the resume.
        ShadowLooper.idleMainLooper();
        assertFalse(menu.isAttachedToWindow());
        manager.addView(2004);
        ShadowLooper.idleMainLooper();
        assertEquals(2002, topTag());
        controller.resume();
        ShadowLooper.idleMainLooper();
        // On resume the held 2004 is pushed and every kept view is attached again.
        assertEquals(2004, topTag());
        assertTrue(menu.isAttachedToWindow() && top().isAttachedToWindow());

        // Back on a page returns to the view under it; a view below the top can take itself away.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(2002, topTag());
        assertTrue(menu.isShown());
        ((BaseFloatView) mask).removeSelf();
        ShadowLooper.idleMainLooper();
        assertFalse(mask.isAttachedToWindow());
        assertEquals(1, manager.viewStack.size());

        // Closing to the panel's home tag (absent) empties the stack.
        manager.backToViewByTag(120001);
        ShadowLooper.idleMainLooper();
        assertNull(manager.getTopFloatView());
        assertFalse(menu.isAttachedToWindow());
    }
}
