/*
 * Keeps a stack of float views and changes it from main-thread tasks. Each public operation wraps
 * its work in a Runnable that goes to the main handler when ready is true and to pendingTasks
 * otherwise, for a subclass to flush later. Adding asks FloatViewRegistry for a view, may hide the
 * current top, then pushes and attaches the new view. Removing or going back detaches and destroys
 * entries and re-shows the new top. Subclasses supply the WindowManager and decide how views are
 * added and updated; rotation recreates the stack through rebuildStack.
 */
package com.pridezo.floatview;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.pridezo.device.ScreenUtils;
import com.pridezo.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 浮层堆栈控制类
 */
public abstract class FloatViewManager {
    /**
     * Filled by loadBarSizes from ScreenUtils, at init and again on each rotation; all four stay 0
     * until then.
     */
    public int statusBarHeight = 0;
    public int navBarHeight = 0;
    public int screenWidth = 0;
    public int screenHeight = 0;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Work held while ready is false. This class only appends to it;
     * LocalFloatViewManager.onResumed posts and clears it.
     */
    protected Queue pendingTasks = new ConcurrentLinkedQueue();
    protected boolean ready = false;
    /**
     * Raw Stack of StackEntry: index 0 is the bottom, and peek() is the view in front.
     */
    protected Stack viewStack = new Stack();
    /**
     * rotating is true only while the rotation task runs. needsRelayout stays set after a rotation
     * until LocalFloatViewManager.onResumed clears it.
     */
    public boolean rotating = false;
    public boolean needsRelayout = false;

    /**
     * Removes a non-top entry: detaches its view from the window and destroys it, leaving the
     * top's visibility alone. Callers route the top through backToLastView instead, so the entry
     * beneath is re-shown.
     */
    private void removeStackEntry(int index) {
        StackEntry entry = (StackEntry) this.viewStack.remove(index);
        removeStackEntryView(entry);
        entry.getFloatView().onDestroy();
    }

    public void refreshBarSizes() {
        loadBarSizes();
    }

    public synchronized void addView(int tag) {
        addViewWithConfig(tag, null);
    }

    /**
     * The work runs on the main thread through the handler, or later from pendingTasks. The config
     * is stored with the entry so rebuildStack can recreate the view with it.
     */
    public void addViewWithConfig(int tag, FloatViewConfigs.BaseConfig config) {
        Logger.log("FloatViewManager", "addView view tag = " + tag);
        final int viewTag = tag;
        final FloatViewConfigs.BaseConfig baseConfig = config;
        Runnable addTask = new Runnable() {
            @Override
            public void run() {
                Logger.log("FloatViewManager", "addView view tag inner = " + viewTag);
                FloatView floatView = FloatViewRegistry.getInstance().createFloatView(viewTag, baseConfig);
                if (floatView != null) {
                    floatView.setOwnedFloatViewManager(FloatViewManager.this);
                    // The view is added when it reports isSingleton or when no entry has its tag
                    // yet; otherwise the request is dropped. E.g. with stack tags [3], adding tag
                    // 3 again pushes only if the new view's isSingleton is true.
                    if (floatView.isSingleton() || !FloatViewManager.this.containsTag(floatView.getFloatViewTag())) {
                        StackEntry newEntry = new StackEntry().setConfig(baseConfig).setTag(viewTag).setFloatView(floatView);
                        // A null config leaves the entry's default BaseConfig, whose hidesPrevious
                        // is true, so addView(tag) hides the previous top. A MessageConfig or
                        // DialogConfig (hidesPrevious false) leaves it visible.
                        if (!FloatViewManager.this.viewStack.isEmpty() && (newEntry.getConfig() == null || newEntry.getConfig().hidesPrevious)) {
                            if (!((StackEntry) FloatViewManager.this.viewStack.peek()).getFloatView().isDetachable()) {
                                ((StackEntry) FloatViewManager.this.viewStack.peek()).getFloatView().getFloatViewBase().setVisibility(View.GONE);
                            }
                            ((StackEntry) FloatViewManager.this.viewStack.peek()).getFloatView().onResume();
                        }
                        // The entry is pushed before showing, so it is the one peek returns and
                        // showStackEntry attaches; onShow follows the window add.
                        FloatViewManager.this.viewStack.push(newEntry);
                        FloatViewManager.this.showStackEntry((StackEntry) FloatViewManager.this.viewStack.peek());
                        floatView.onShow();
                        FloatViewManager.this.logStack();
                    }
                }
            }
        };
        if (this.ready) {
            this.mainHandler.post(addTask);
        } else {
            this.pendingTasks.offer(addTask);
        }
    }

    /**
     * fromTop picks which duplicate is removed when a tag occurs more than once. E.g. with tags
     * [5, 7, 5], fromTop true finds index 2, the top, and goes through backToLastView so 7 is
     * re-shown. fromTop false finds index 0 and removes it with removeStackEntry, leaving the top
     * untouched. An absent tag does nothing.
     */
    public void removeViewByTag(int tag, boolean fromTop) {
        final int viewTag = tag;
        final boolean searchFromTop = fromTop;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                int index = -1;
                int position;
                if (searchFromTop) {
                    position = FloatViewManager.this.viewStack.size() - 1;
                    while (true) {
                        if (position < 0) {
                            break;
                        } else if (((StackEntry) FloatViewManager.this.viewStack.get(position)).getFloatView().getFloatViewTag() == viewTag) {
                            index = position;
                            break;
                        } else {
                            position--;
                        }
                    }
                } else {
                    int bottomPosition = 0;
                    while (true) {
                        if (bottomPosition >= FloatViewManager.this.viewStack.size()) {
                            break;
                        } else if (((StackEntry) FloatViewManager.this.viewStack.get(bottomPosition)).getFloatView().getFloatViewTag() == viewTag) {
                            index = bottomPosition;
                            break;
                        } else {
                            bottomPosition++;
                        }
                    }
                }
                if (index != -1) {
                    if (index == FloatViewManager.this.viewStack.size() - 1) {
                        // immediate is true because this code already runs on the main thread
                        // inside a task; posting again would let other tasks run in between.
                        FloatViewManager.this.backToLastView(true);
                    } else {
                        FloatViewManager.this.removeStackEntry(index);
                    }
                }
            }
        };
        if (this.ready) {
            this.mainHandler.post(task);
        } else {
            this.pendingTasks.offer(task);
        }
    }

    /**
     * Counterpart of attachView for views outside the stack. A view without a parent is skipped,
     * and window errors are only printed.
     */
    public void removeView(View view) {
        final View targetView = view;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (targetView.getParent() != null) {
                        FloatViewManager.this.getWindowManager().removeView(targetView);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
        if (this.ready) {
            this.mainHandler.post(task);
        } else {
            this.pendingTasks.offer(task);
        }
    }

    protected abstract void addViewToWindow(View view, WindowManager.LayoutParams layoutParams);

    /**
     * Only a view with no parent is created and added, so calling this for an attached view does
     * nothing. onCreateView runs before addViewToWindow reads getFloatViewBase and
     * getWinLayoutParams. Any Throwable, including one from a missing window manager, is caught
     * and printed.
     */
    protected void showStackEntry(StackEntry stackEntry) {
        try {
            if (stackEntry.getFloatView().getFloatViewBase().getParent() == null) {
                stackEntry.getFloatView().onCreateView();
                addViewToWindow(stackEntry.getFloatView().getFloatViewBase(), stackEntry.getFloatView().getWinLayoutParams());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Matches by equals instead of tag, so it removes this exact view even when other entries
     * share its tag. The top goes through backToLastView so the entry beneath is re-shown.
     */
    public void removeFloatView(FloatView floatView) {
        final FloatView target = floatView;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                int findIndex = -1;
                for (int i = 0; i < FloatViewManager.this.viewStack.size(); i++) {
                    if (((StackEntry) FloatViewManager.this.viewStack.get(i)).getFloatView().equals(target)) {
                        findIndex = i;
                        break;
                    }
                }
                if (findIndex != -1) {
                    if (findIndex == FloatViewManager.this.viewStack.size() - 1) {
                        FloatViewManager.this.backToLastView(true);
                    } else {
                        FloatViewManager.this.removeStackEntry(findIndex);
                    }
                }
            }
        };
        if (this.ready) {
            this.mainHandler.post(task);
        } else {
            this.pendingTasks.offer(task);
        }
    }

    /**
     * Runs on the main thread whatever ready is, unlike the stack operations, which queue while
     * not ready.
     */
    public void post(Runnable runnable) {
        this.mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        this.mainHandler.postDelayed(runnable, delayMillis);
    }

    public void showMessage(String str) {
        showMessageWithCancel(str, false);
    }

    /**
     * Builds a MessageConfig, which does not hide the top view, and adds it under tag 100002, the
     * tag removeMessage removes; showMessage passes autoHide false.
     */
    public void showMessageWithCancel(String str, boolean autoHide) {
        FloatViewConfigs.MessageConfig messageConfig = new FloatViewConfigs.MessageConfig();
        messageConfig.setText(str);
        messageConfig.autoHide = autoHide;
        addViewWithConfig(100002, messageConfig);
    }

    /**
     * immediate true runs the pop on the caller's thread right away, bypassing both the handler
     * and the ready check; false posts or queues it like the other operations. After popping, the
     * new top has its hidden flag cleared and is set VISIBLE, undoing the GONE that
     * addViewWithConfig may have applied. An empty stack only logs.
     */
    public void backToLastView(boolean immediate) {
        Logger.log("FloatViewManager", "backToLastView");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Logger.log("FloatViewManager", "backToLastView inner");
                if (!FloatViewManager.this.viewStack.isEmpty()) {
                    StackEntry stackEntry = (StackEntry) FloatViewManager.this.viewStack.pop();
                    FloatViewManager.this.removeStackEntryView(stackEntry);
                    stackEntry.getFloatView().onDestroy();
                }
                if (!FloatViewManager.this.viewStack.isEmpty()) {
                    ((StackEntry) FloatViewManager.this.viewStack.peek()).getFloatView().setHiddenByManager(false);
                    ((StackEntry) FloatViewManager.this.viewStack.peek()).getFloatView().getFloatViewBase().setVisibility(View.VISIBLE);
                }
                FloatViewManager.this.logStack();
            }
        };
        if (!immediate) {
            if (this.ready) {
                this.mainHandler.post(task);
            } else {
                this.pendingTasks.offer(task);
            }
        } else {
            task.run();
        }
    }

    protected void loadBarSizes() {
        this.statusBarHeight = ScreenUtils.getStatusBarHeight();
        this.navBarHeight = ScreenUtils.getNavigationBarHeight();
        this.screenWidth = ScreenUtils.getScreenWidth();
        this.screenHeight = ScreenUtils.getScreenHeight();
    }

    protected abstract void updateViewInWindow(View view, WindowManager.LayoutParams layoutParams);

    /**
     * Only views still attached are removed, so calling this for an entry that is already
     * detached, e.g. after onPaused, does nothing.
     */
    protected void removeStackEntryView(StackEntry stackEntry) {
        if (stackEntry.getFloatView().getFloatViewBase().getParent() != null) {
            getWindowManager().removeView(stackEntry.getFloatView().getFloatViewBase());
        }
    }

    /**
     * Pushes the view's current layout params to its window and skips views that are not attached.
     * rebuildStack calls it after onConfigChanged so the changed params are applied.
     */
    public void updateFloatView(FloatView floatView) {
        final FloatView target = floatView;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (target.getFloatViewBase().getParent() != null) {
                        FloatViewManager.this.updateViewInWindow(target.getFloatViewBase(), target.getWinLayoutParams());
                    }
                } catch (Exception exception) {
                    Logger.log("FloatViewManager", "update view exception");
                    exception.printStackTrace();
                }
            }
        };
        if (this.ready) {
            this.mainHandler.post(task);
        } else {
            this.pendingTasks.offer(task);
        }
    }

    /**
     * Always queues, even when ready, so the runnable waits for the next flush.
     */
    public void enqueue(Runnable runnable) {
        this.pendingTasks.offer(runnable);
    }

    /**
     * Compares the tags recorded when entries were pushed and scans the whole stack; returns false
     * for an empty stack.
     */
    public boolean containsTag(int tag) {
        boolean isContains = false;
        for (int i = 0; i < this.viewStack.size(); i++) {
            if (((StackEntry) this.viewStack.get(i)).getTag() == tag) {
                isContains = true;
            }
        }
        return isContains;
    }

    protected abstract WindowManager getWindowManager();

    /**
     * A tag of -1 means no target and behaves as goBack. Otherwise entries are popped and
     * destroyed from the top until one with the tag is on top, and that entry is then made
     * visible. E.g. with tags [2, 4, 6], tag 4 pops 6 and shows 4. An absent tag empties the whole
     * stack.
     */
    public void backToViewByTag(int tag) {
        if (tag == -1) {
            goBack();
            return;
        }
        Logger.log("FloatViewManager", "backToViewByTag");
        final int viewTag = tag;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Logger.log("FloatViewManager", "backToViewByTag inner");
                while (!FloatViewManager.this.viewStack.isEmpty()) {
                    if (((StackEntry) FloatViewManager.this.viewStack.peek()).getFloatView().getFloatViewTag() == viewTag) {
                        ((StackEntry) FloatViewManager.this.viewStack.peek()).getFloatView().setHiddenByManager(false);
                        ((StackEntry) FloatViewManager.this.viewStack.peek()).getFloatView().getFloatViewBase().setVisibility(View.VISIBLE);
                        return;
                    }
                    StackEntry stackEntry = (StackEntry) FloatViewManager.this.viewStack.pop();
                    stackEntry.getFloatView().onDestroy();
                    FloatViewManager.this.removeStackEntryView(stackEntry);
                }
                FloatViewManager.this.logStack();
            }
        };
        if (this.ready) {
            this.mainHandler.post(task);
        } else {
            this.pendingTasks.offer(task);
        }
    }

    public void attachView(View view, WindowManager.LayoutParams layoutParams) {
        final View targetView = view;
        final WindowManager.LayoutParams targetParams = layoutParams;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (targetView.getParent() == null) {
                        FloatViewManager.this.addViewToWindow(targetView, targetParams);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
        if (this.ready) {
            this.mainHandler.post(task);
        } else {
            this.pendingTasks.offer(task);
        }
    }

    /**
     * Same as post: the runnable still goes through the main handler, so it runs after tasks
     * already posted.
     */
    public void postImmediately(Runnable runnable) {
        this.mainHandler.post(runnable);
    }

    public void logStack() {
        Logger.log("FloatViewManager", "**************** float view tag stack ***************");
        for (int i = 0; i < this.viewStack.size(); i++) {
            Logger.log("FloatViewManager", "" + ((StackEntry) this.viewStack.get(i)).getFloatView());
        }
        Logger.log("FloatViewManager", "*************** current view tag stack *************");
        for (int j = 0; j < this.viewStack.size(); j++) {
            Logger.log("FloatViewManager", "" + ((StackEntry) this.viewStack.get(j)).getFloatView().getFloatViewTag() + ", " + ((StackEntry) this.viewStack.get(j)).getFloatView().getClass().getName());
        }
    }

    public void goBack() {
        backToLastView(false);
    }

    /**
     * The rotation work runs as one task, so metrics are reloaded before rebuildStack recreates
     * the views. needsRelayout is left set for LocalFloatViewManager.onResumed.
     */
    public void onScreenRotated() {
        Logger.log("FloatViewManager", "onScreenRotated");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Logger.log("FloatViewManager", "onScreenRotated runnable run");
                FloatViewManager.this.rotating = true;
                FloatViewManager.this.loadBarSizes();
                FloatViewManager.this.rebuildStack();
                FloatViewManager.this.needsRelayout = true;
                FloatViewManager.this.rotating = false;
            }
        };
        if (this.ready) {
            this.mainHandler.post(task);
        } else {
            this.pendingTasks.offer(task);
        }
    }

    /**
     * The first pass detaches every entry. For views that are not cached, it destroys them and
     * asks the registry for a new view with the same tag and config, copying the old visibility so
     * hidden entries stay hidden. The second pass re-adds entries in bottom-to-top order. Cached
     * views get onCreateView again and new views get onShow; every view then gets onConfigChanged
     * and a layout update.
     */
    protected void rebuildStack() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < this.viewStack.size(); i++) {
            FloatView floatView = ((StackEntry) this.viewStack.get(i)).getFloatView();
            removeStackEntryView((StackEntry) this.viewStack.get(i));
            if (!floatView.isCached()) {
                floatView.onDestroy();
                int visibility = floatView.getFloatViewBase().getVisibility();
                FloatView newFloatView = FloatViewRegistry.getInstance().createFloatView(floatView.getFloatViewTag(), ((StackEntry) this.viewStack.get(i)).getConfig());
                newFloatView.setOwnedFloatViewManager(this);
                ((StackEntry) this.viewStack.get(i)).setFloatView(newFloatView);
                newFloatView.getFloatViewBase().setVisibility(visibility);
            }
            arrayList.add(this.viewStack.get(i));
        }
        for (int j = 0; j < arrayList.size(); j++) {
            StackEntry stackEntry = (StackEntry) arrayList.get(j);
            if (stackEntry.getFloatView().isCached()) {
                stackEntry.getFloatView().onCreateView();
                showStackEntry(stackEntry);
            } else {
                showStackEntry(stackEntry);
                stackEntry.getFloatView().onShow();
            }
            stackEntry.getFloatView().onConfigChanged();
            updateFloatView(stackEntry.getFloatView());
        }
    }

    /**
     * Only the top view is made visible; views beneath stay as they were.
     */
    public void showAllView() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Logger.log("FloatViewManager", "\nshowAllView begin");
                if (!FloatViewManager.this.viewStack.isEmpty()) {
                    ((StackEntry) FloatViewManager.this.viewStack.peek()).getFloatView().getFloatViewBase().setVisibility(View.VISIBLE);
                }
                FloatViewManager.this.logStack();
                Logger.log("FloatViewManager", "showAllView end\n");
            }
        };
        if (this.ready) {
            this.mainHandler.post(task);
        } else {
            this.pendingTasks.offer(task);
        }
    }

    /**
     * Hides every entry, not just the top, while showAllView restores only the top.
     */
    public void hideAllView() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Logger.log("FloatViewManager", "\nhideAllView begin");
                Iterator it = FloatViewManager.this.viewStack.iterator();
                while (it.hasNext()) {
                    ((StackEntry) it.next()).getFloatView().getFloatViewBase().setVisibility(View.GONE);
                }
                FloatViewManager.this.logStack();
                Logger.log("FloatViewManager", "hideAllView end\n");
            }
        };
        if (this.ready) {
            this.mainHandler.post(task);
        } else {
            this.pendingTasks.offer(task);
        }
    }

    public void removeMessage() {
        removeViewByTag(100002, true);
    }

    /**
     * Reads the stack on the caller's thread without going through the handler; returns null when
     * the stack is empty.
     */
    public FloatView getTopFloatView() {
        if (this.viewStack.size() > 0) {
            return ((StackEntry) this.viewStack.get(this.viewStack.size() - 1)).getFloatView();
        }
        return null;
    }

    /**
     * One stack slot: the tag that was requested, the view built for it and the config it was
     * built with. rebuildStack swaps the view but keeps the tag and config.
     */
    protected static class StackEntry {
        private int tag = -1;
        private FloatView floatView = null;
        private FloatViewConfigs.BaseConfig config = new FloatViewConfigs.BaseConfig();

        public int getTag() {
            return this.tag;
        }

        public StackEntry setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public StackEntry setConfig(FloatViewConfigs.BaseConfig config) {
            if (config != null) {
                this.config = config;
            }
            return this;
        }

        public StackEntry setFloatView(FloatView floatView) {
            this.floatView = floatView;
            return this;
        }

        public FloatView getFloatView() {
            return this.floatView;
        }

        public FloatViewConfigs.BaseConfig getConfig() {
            return this.config;
        }

        public StackEntry() {
        }
    }
}
