/*
 * Provides the behaviour shared by float windows that a FloatViewManager adds to the window
 * manager: window params, content inflation, outside-touch and Back-key handling, and the
 * FloatView lifecycle hooks. Subclasses inflate their layout, may narrow the touch region, and
 * extend the param and dismissal hooks. The manager assigns the tag and itself, then drives
 * creation, configuration changes and destruction. The window params are built lazily on first use
 * and kept from then on.
 */
package com.pridezo.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pridezo.floatview.FloatView;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.FloatViewManager;

/**
 * Base of every float window. The view is the window's root; a FloatViewManager pushes it by tag
 * and adds it with the params of initLayoutParams (a centred, wrap-content window that still lets
 * touches outside it reach what lies below, unless isFullScreen). A tap outside contentRoot (or
 * outside the window) calls onTouchOutside, the Back key onBackClick.
 */
public abstract class BaseFloatView extends FrameLayout implements FloatView {
    protected Context context;
    protected FloatViewConfigs.BaseConfig config;
    /**
     * The layout inflated by setContentView.
     */
    protected View contentView;
    /**
     * Touches outside this area count as outside the view; the window's root unless a subclass
     * points it at its dialog body.
     */
    protected ViewGroup contentRoot;
    protected WindowManager.LayoutParams layoutParams;
    /**
     * The manager that shows this view; its rotating flag tells a rebuild from a real dismissal.
     */
    protected FloatViewManager manager;
    /**
     * Stays at -1 until the manager assigns a tag.
     */
    private int floatViewTag = -1;

    public BaseFloatView(Context context) {
        this(context, null);
    }

    public BaseFloatView(Context context, FloatViewConfigs.BaseConfig config) {
        super(context);
        this.context = context;
        // A null config becomes a default one, so the rest of the class reads config without null
        // checks.
        this.config = config != null ? config : new FloatViewConfigs.BaseConfig();
        // While contentRoot is still this view, isOutsideContent measures against contentView
        // instead.
        this.contentRoot = this;
        // Being focusable lets the window take key events, so dispatchKeyEvent sees Back.
        setFocusableInTouchMode(true);
    }

    protected void setContentView(int layoutId) {
        // Inflating with this view as the parent but without attaching gives the layout
        // FrameLayout params from its XML, which the cast below relies on.
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // A layout without its own layout_gravity is centred in the window.
        if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            params.gravity = Gravity.CENTER;
        }
        addView(contentView, params);
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Takes this view off its manager's stack.
     */
    public void removeSelf() {
        if (manager != null) {
            manager.removeFloatView(this);
        }
    }

    /**
     * Builds the window params; subclasses change width, flags, dim and so on after super.
     */
    public void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not-touch-modal sends touches beyond the window to whatever lies below. Watch-outside
        // delivers those touches here as ACTION_OUTSIDE. Layout-in-screen places the window in
        // full-screen coordinates.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // Resizing keeps an input field above the keyboard.
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        layoutParams.gravity = Gravity.CENTER;
        if (isFullScreen()) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // Both coordinates must be non-negative to pin the window from the top-left corner. For
        // example, posX 40 and posY 100 put its corner 40px right and 100px down. Otherwise the
        // window stays centred.
        if (config.posX >= 0 && config.posY >= 0) {
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = config.posX;
            layoutParams.y = config.posY;
        }
    }

    /**
     * Sizes the content to the screen; subclasses call it when built, and it runs again after each
     * rotation.
     */
    public void adjustLayoutSize() {
    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * Runs each time the view is about to enter its window: fades it in when its config is animated.
     */
    protected void prepare() {
        if (config.animated) {
            setAlpha(0f);
            // Fades in over 200 ms, starting from fully transparent.
            animate().alpha(1f).setDuration(200).start();
        }
    }

    protected void onTouchOutside() {
        trackPageExit();
    }

    /**
     * Called for a tap outside the view; pages close the float menu here.
     */
    protected void trackPageExit() {
    }

    protected void onBackClick() {
        // The default Back action. When the view has no manager, nothing happens.
        removeSelf();
    }

    /**
     * Called once the view has left its manager's stack.
     */
    public void onDismiss() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // ACTION_OUTSIDE arrives for taps beyond the window, and a down event inside the window
        // but outside the content region counts as outside too. Both are consumed, so no child
        // receives them.
        if (action == MotionEvent.ACTION_OUTSIDE
                || (action == MotionEvent.ACTION_DOWN && isOutsideContent(event))) {
            onTouchOutside();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isOutsideContent(MotionEvent event) {
        // A narrowed contentRoot is used when a subclass has set one. Otherwise the inflated
        // content is used, because the root itself fills the window.
        View region = contentRoot != this ? contentRoot : contentView;
        if (region == null) {
            // With no content yet, every touch counts as inside.
            return false;
        }
        int[] location = new int[2];
        region.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Both sides are in screen coordinates. For example, content at (100, 200) sized 300x400
        // is inside for x from 100 to 399, so a tap at x 400 is outside.
        return x < location[0] || x >= location[0] + region.getWidth()
                || y < location[1] || y >= location[1] + region.getHeight();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed, on both down and up, but it acts only once, on release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackClick();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigChanged() {
        adjustLayoutSize();
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public void onShow() {
    }

    @Override
    public boolean isSingleton() {
        return false;
    }

    /**
     * The manager calls this on the top view when a new view is pushed over it.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void setHiddenByManager(boolean hidden) {
        setVisibility(hidden ? GONE : VISIBLE);
    }

    @Override
    public ViewGroup getFloatViewBase() {
        return this;
    }

    @Override
    public WindowManager.LayoutParams getWinLayoutParams() {
        // Built lazily so the manager can read the params before onCreateView. Later calls return
        // the same object, including any subclass changes.
        if (layoutParams == null) {
            initLayoutParams();
        }
        return layoutParams;
    }

    @Override
    public void setFloatViewTag(int tag) {
        this.floatViewTag = tag;
    }

    @Override
    public int getFloatViewTag() {
        return floatViewTag;
    }

    @Override
    public void onCreateView() {
        if (layoutParams == null) {
            initLayoutParams();
        }
        prepare();
    }

    @Override
    public void onDestroy() {
        // Stops a fade-in that prepare may still be running, before the dismiss hook runs.
        animate().cancel();
        onDismiss();
    }

    @Override
    public boolean isDetachable() {
        return false;
    }

    @Override
    public void setOwnedFloatViewManager(FloatViewManager manager) {
        this.manager = manager;
    }
}
