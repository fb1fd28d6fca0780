package com.pridezo.floatview;

import android.app.Activity;
import android.view.View;

import com.pridezo.complain.ComplainArgs;
import com.pridezo.testing.BackendTest;
import com.pridezo.usercenter.AboutActivity;
import com.pridezo.widget2.RateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class FloatExploreTest extends BackendTest {
    @Test
    public void explore() throws Exception {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        FloatViewManager m = FloatViewController.getInstance().getCurrentManager();
        System.out.println("EXPLORE manager " + m + " ready " + m.ready + " stack " + m.viewStack.size());
        int[] tags = {2002, 2003, 2004, 2006, 2008, 2009, 2010, 2011, 10004, 10005, 100001, 100002, 100003};
        for (int tag : tags) {
            FloatViewConfigs.BaseConfig cfg = null;
            try {
                if (tag == 2003 || tag == 2008) cfg = new ComplainArgs().setScriptId(101);
                if (tag == 2006) cfg = new RateDialog.RateDialogParams();
                if (tag == 10004) cfg = new FloatViewConfigs.ConfirmConfig.ConfirmConfigBuilder().setTitle("/tmp/x").setHint("files/font_1.zip").setMessage("m").setExtra("e").config;
                if (tag == 100001) cfg = new FloatViewConfigs.DialogConfig.DialogConfigBuilder().setTitle("t").setContent("c").build();
                if (tag == 100003) cfg = new FloatViewConfigs.TipConfig().setSubtitle(backend.getRoot() + "guide.html").setText("T");
                m.addViewWithConfig(tag, cfg);
                waitFor(() -> m.getTopFloatView() != null && m.getTopFloatView().getFloatViewTag() == 0 + tag);
                FloatView top = m.getTopFloatView();
                System.out.println("EXPLORE tag " + tag + " top=" + (top == null ? null : top.getClass().getSimpleName() + "/" + top.getFloatViewTag())
                        + " attached=" + (top != null && top.getFloatViewBase().isAttachedToWindow()) + " vis=" + (top == null ? -1 : top.getFloatViewBase().getVisibility()));
                m.goBack();
                ShadowLooper.idleMainLooper();
                System.out.println("EXPLORE after back stack=" + m.viewStack.size() + " detached=" + (top == null || !top.getFloatViewBase().isAttachedToWindow()));
            } catch (Throwable t) {
                System.out.println("EXPLORE tag " + tag + " threw " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
