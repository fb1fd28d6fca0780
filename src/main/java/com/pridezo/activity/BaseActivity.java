/*
 * Each instance of this base activity subscribes to the default EventBus from onCreate until
 * onDestroy, so posting a FinishEvent finishes every live subclass instance. Pause and resume are
 * reported to the crash reporter and the app-state tracker. Finishing also clears any stats
 * parameters gathered so far.
 */
package com.pridezo.activity;

import android.os.Bundle;

import com.pridezo.core.CoreActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.pridezo.lifecycle.AppStateTracker;
import com.pridezo.analytics.CrashReporter;
import com.pridezo.task.StatsReporter;

public class BaseActivity extends CoreActivity {

    @Override
    public void finish() {
        super.finish();
        // The stats parameters are reset only when at least one has been collected, so finishing
        // with nothing pending makes no reset call.
        if (StatsReporter.getInstance().getParams().getCount() > 0) {
            StatsReporter.getInstance().resetParams();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register self to eventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in onCreate. Without it, EventBus would
        // keep a reference to the destroyed activity and could still deliver FinishEvent to it.
        super.onDestroy();
        // unregister self from eventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode makes finish() run on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CrashReporter.onPause(this);
        AppStateTracker.update();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashReporter.onResume(this);
        AppStateTracker.update();
    }

    // posting this event finishes every registered activity
    public static class FinishEvent {

    }
}
