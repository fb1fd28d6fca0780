/*
 * Shows a small draggable floating point in an overlay window that toggles a script when tapped
 * and otherwise slides to the nearest screen edge. Touch events move the window directly. On
 * release, a MoveToEdgeTask picks an edge, steps the position there on a worker thread and pushes
 * each step to the window on the main thread. It then saves the docked spot to preferences and
 * schedules a delayed tuck-away. The handler owns the two visual states: MSG_RESTORE snaps the
 * point back to full size and cancels a pending tuck, and MSG_TUCK_AWAY half-hides and fades it.
 * The static lastX, lastY and dockEdge are shared by all instances and drive the position mapping
 * on rotation.
 */
package com.pridezo.module.float_view.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.config.BuildInfo;
import com.pridezo.contract.FloatPointContract.FloatPointCallback;
import com.pridezo.contract.FloatPointContract.FloatPointPresenter;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.device.ScreenUtils;
import com.pridezo.dock.DockEdge;
import com.pridezo.gamelist.ScriptStatusPresenter;
import com.pridezo.log.Logger;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.codec.StringDecoder;
import com.pridezo.floatwindow.BaseFloatView;

public class SmallPointView extends BaseFloatView implements FloatPointCallback {
    private static final String TAG = StringDecoder.decode("");
    /**
     * Handler message codes; their values only need to differ from each other.
     */
    private static final int MSG_TUCK_AWAY = 10086;
    private static final int MSG_RESTORE = 10087;
    /**
     * Last applied top-left of the window in pixels, -1 until initLayoutParams reads the saved or
     * default position; being static, it outlives a single view instance within the process.
     */
    public static int lastX = -1;
    public static int lastY = -1;
    /**
     * Edge chosen by the last MoveToEdgeTask; while it is NONE the tuck-away slides downward and a
     * rotation keeps lastX/lastY unchanged.
     */
    private static DockEdge dockEdge = DockEdge.NONE;
    /**
     * Side of the point in dp; every bound converts it with ScreenUtils.dpToPx, so the right or
     * bottom limit is the screen size minus this many pixels.
     */
    private final int pointSize = 45;

    Unbinder unbinder;

    @BindView(R.id.icon_float)
    ImageView mIconFloat;

    private FloatPointPresenter presenter;
    private MoveToEdgeTask moveTask;
    private AnimatorSet pointAnimator;
    private boolean paused = false;
    /**
     * Set when the tuck-away is scheduled and cleared by every slide step; onConfigChanged only
     * re-maps the position while it is set, that is, while the point rests at an edge.
     */
    private boolean autoAdjust = false;
    /**
     * Pixel distance from the top or bottom within which the point may dock to that horizontal
     * edge instead of a side.
     */
    private int edgeThreshold = 120;

    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it from raw coordinates keeps the
     * point from jumping under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private float currentRawX;
    private float currentRawY;
    /**
     * Press position, compared on release with the last raw position to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;

    /**
     * The content must be inflated and bound before listeners go onto contentView and before the
     * presenter is asked to refresh the icon.
     */
    public SmallPointView(Context context) {
        super(context);
        setContentView(R.layout.view_small_float);
        unbinder = ButterKnife.bind(this, contentView);
        bindListeners();
        presenter = new ScriptStatusPresenter(this);
        presenter.refreshIcon();
    }

    /**
     * Sets up a wrap-content overlay anchored top-left. It then places the window at the saved
     * position or, when both saved coordinates are negative, at a default on the right edge below
     * mid-height. Both paths clamp into the screen and copy the result into lastX/lastY. This also
     * runs after each docking slide, so it reloads what onPostExecute just saved.
     */
    @Override
    public void initLayoutParams() {
        super.initLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal, so keys and touches outside the point still reach
        // what lies beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        lastX = PreferenceStore.getInt(StringDecoder.decode(""), -1);
        lastY = PreferenceStore.getInt(StringDecoder.decode(""), -1);
        // Only when neither coordinate was saved; a single negative one goes through the other
        // branch and is clamped to 0.
        if (lastX < 0 && lastY < 0) {
            // Steps x up by 5px until it reaches the right limit. For example, on a 1080px-wide
            // screen with a point of 135px and x starting at 0, it stops at 945; the clamp below
            // pulls any overshoot back.
            while (layoutParams.x < FloatViewController.getInstance().getCurrentManager().screenWidth - ScreenUtils.dpToPx(context, pointSize)) {
                layoutParams.x += 5;
            }
            // Default y is half the screen height plus one point size, e.g. 2340 / 2 + 135 = 1305.
            layoutParams.y = FloatViewController.getInstance().getCurrentManager().screenHeight / 2 + ScreenUtils.dpToPx(context, pointSize);
            layoutParams.x = clampX(layoutParams.x);
            layoutParams.y = clampY(layoutParams.y);
            lastX = clampX(layoutParams.x);
            lastY = clampY(layoutParams.y);
        } else {
            lastX = clampX(lastX);
            lastY = clampY(lastY);
            layoutParams.x = lastX;
            layoutParams.y = lastY;
        }
    }

    private void bindListeners() {
        // Clicks are not used; taps are recognised in the touch listener, which consumes every
        // event.
        contentView.setOnClickListener(null);
        contentView.setOnTouchListener(touchListener);
        contentView.setOnClickListener(null);
    }

    /**
     * Limits x to the range 0 to screenWidth minus the point size in px. With width 1080 and
     * 135px, -20 becomes 0 and 1000 becomes 945. The width is read from the current manager on
     * each call, so the bound follows rotation.
     */
    private int clampX(int rawX) {
        if (rawX <= 0) {
            rawX = 0;
        } else if (rawX >= FloatViewController.getInstance().getCurrentManager().screenWidth - ScreenUtils.dpToPx(context, pointSize)) {
            rawX = FloatViewController.getInstance().getCurrentManager().screenWidth - ScreenUtils.dpToPx(context, pointSize);
        }
        return rawX;
    }

    /**
     * Same rule as clampX, applied to y against screenHeight.
     */
    private int clampY(int rawY) {
        if (rawY <= 0) {
            rawY = 0;
        } else if (rawY >= FloatViewController.getInstance().getCurrentManager().screenHeight - ScreenUtils.dpToPx(context, pointSize)) {
            rawY = FloatViewController.getInstance().getCurrentManager().screenHeight - ScreenUtils.dpToPx(context, pointSize);
        }
        return rawY;
    }

    /**
     * Handles dragging and tap detection; returning true for every event keeps the whole gesture
     * coming to this view.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = event.getX();
                    touchOffsetY = event.getY();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    currentRawX = event.getRawX();
                    currentRawY = event.getRawY();
                    // A press cancels any pending tuck-away and shows the point at full size
                    // before it is dragged.
                    handler.sendEmptyMessage(MSG_RESTORE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentRawX = event.getRawX();
                    currentRawY = event.getRawY();
                    updateWindowPosition();
                    break;
                case MotionEvent.ACTION_UP:
                    // A release within 20px of the press counts as a tap.
                    if (downRawX <= currentRawX + 20 && downRawX >= currentRawX - 20 && downRawY <= currentRawY + 20 && downRawY >= currentRawY - 20) {
                        // A press at (500, 800) released at (512, 790) differs by 12 and 10
                        // pixels, so it toggles the script, and no docking slide is started.
                        presenter.toggleScript();
                    } else {
                        // A drag ends with a slide to the nearest edge.
                        restartMoveTask();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Moves the window so the touch point stays under the finger. A position that would put any
     * part of the point off-screen stays in layoutParams but is not pushed to the window or to
     * lastX/lastY. The point therefore halts at the border, and MoveToEdgeTask.onPreExecute clamps
     * the stored value later.
     */
    private void updateWindowPosition() {
        layoutParams.x = (int) (currentRawX - touchOffsetX);
        layoutParams.y = (int) (currentRawY - touchOffsetY);
        try {
            if (layoutParams.x > FloatViewController.getInstance().getCurrentManager().screenWidth - ScreenUtils.dpToPx(context, pointSize) || layoutParams.x < 0 || layoutParams.y > FloatViewController.getInstance().getCurrentManager().screenHeight - ScreenUtils.dpToPx(context, pointSize) || layoutParams.y < 0) {
                return;
            }
            lastX = layoutParams.x;
            lastY = layoutParams.y;
            FloatViewController.getInstance().getCurrentManager().updateFloatView(this);
        } catch (Exception ignore) {
        }

    }

    /**
     * Posts to the handler so the task is created and executed on the handler's looper thread. A
     * running slide is cancelled and a new task is made each time, because an AsyncTask instance
     * can be executed only once.
     */
    private void restartMoveTask() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (moveTask == null) {
                        moveTask = new MoveToEdgeTask();
                    }
                    if (moveTask.getStatus() == AsyncTask.Status.RUNNING) {
                        moveTask.cancel(true);
                    }
                    moveTask = new MoveToEdgeTask();
                    moveTask.execute();
                }
            });
        }
    }

    /**
     * Marks the point as resting, which enables rotation re-mapping, and queues the tuck-away 5
     * seconds later. Any touch, show or config change sends MSG_RESTORE, which removes the queued
     * tuck.
     */
    private void scheduleAutoHide() {
        autoAdjust = true;
        handler.sendEmptyMessageDelayed(MSG_TUCK_AWAY, 5000);
    }

    /**
     * Runs on the thread that created the view; every state change goes through pointAnimator, so
     * a new state cancels one still running.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            ObjectAnimator anim;
            switch (msg.what) {
                case MSG_TUCK_AWAY:
                    // Tuck the point half behind its edge, fade and shrink it.
                    int offsetX = contentView.getWidth() / 2;
                    int offsetY = contentView.getHeight() / 2;
                    // The direction follows the last docked edge; BOTTOM and NONE both move down.
                    switch (dockEdge) {
                        case LEFT:
                            anim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0F, -offsetX);
                            break;
                        case TOP:
                            anim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0F, -offsetY);
                            break;
                        case RIGHT:
                            anim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0F, offsetX);
                            break;
                        default:
                            anim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0F, offsetY);
                            break;
                    }
                    anim.setDuration(400);
                    if (pointAnimator != null && pointAnimator.isRunning()) {
                        pointAnimator.cancel();
                    }
                    pointAnimator = new AnimatorSet();
                    pointAnimator.playTogether(
                            anim,
                            ObjectAnimator.ofFloat(contentView, View.ALPHA, 1.0F, 0.3F),
                            ObjectAnimator.ofFloat(contentView, View.SCALE_X, 1.0F, 0.8F),
                            ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 1.0F, 0.8F)
                    );
                    // The tuck happens only while the presenter reports a running script. A
                    // preference then chooses between hiding the view and starting the
                    // fade-and-shrink. Otherwise the built animator is never started.
                    if (presenter.isRunning()) {
                        if (PreferenceStore.getBoolean(StringDecoder.decode(""), BuildInfo.DEFAULT_HIDE_WHEN_RUNNING)) {
                            hide();
                        } else {
                            pointAnimator.start();
                        }
                    }
                    break;
                case MSG_RESTORE:
                    // Restore the point to its full size and opacity.
                    contentView.clearAnimation();
                    // Drops a queued tuck so the restored point stays visible until the next
                    // scheduleAutoHide.
                    handler.removeMessages(MSG_TUCK_AWAY);
                    // Animators from and to the resting values set translation back to 0, alpha to
                    // 1 and scale to 1, undoing a tuck.
                    anim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0F, 0F);
                    anim.setDuration(0);
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0F, 0F);
                    anim1.setDuration(0);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(contentView, View.ALPHA, 1.0F, 1.0F);
                    anim2.setDuration(0);
                    ObjectAnimator anim3 = ObjectAnimator.ofFloat(contentView, View.SCALE_X, 1.0F, 1.0F);
                    anim2.setDuration(0);
                    ObjectAnimator anim4 = ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 1.0F, 1.0F);
                    anim2.setDuration(0);
                    if (pointAnimator != null && pointAnimator.isRunning()) {
                        pointAnimator.cancel();
                    }
                    pointAnimator = new AnimatorSet();
                    pointAnimator.playTogether(
                            anim,
                            anim1,
                            anim2,
                            anim3,
                            anim4
                    );
                    pointAnimator.start();
                default:
                    break;
            }

        }
    };

    /**
     * 动画移动到指定位置
     */
    private class MoveToEdgeTask extends AsyncTask<Void, Void, Void> {
        /**
         * Time of the previous slide step, used to space steps at least 3 ms apart.
         */
        private long lastFrameTime = 0;
        private long elapsed = 0;

        /**
         * On the main thread before the slide: clamps a position the drag may have left out of
         * range, applies it and syncs lastX/lastY, so the edge choice starts from a visible spot.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                layoutParams.x = clampX(layoutParams.x);
                layoutParams.y = clampY(layoutParams.y);
                FloatViewController.getInstance().getCurrentManager().updateFloatView(SmallPointView.this);
                lastX = clampX(layoutParams.x);
                lastY = clampY(layoutParams.y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Chooses an edge and moves layoutParams on a worker thread; the window itself only
         * changes when onProgressUpdate applies each step on the main thread.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            lastFrameTime = System.currentTimeMillis();
            // Pick the edge to dock to from the current position.
            if (layoutParams.y >= FloatViewController.getInstance().getCurrentManager().screenHeight - edgeThreshold - ScreenUtils.dpToPx(context, pointSize)) {
                // Near the bottom, a side wins only if it is closer than the bottom gap. With
                // height 2340 and 135px, y of 2085 or more qualifies. At y = 2100 the gap is 105,
                // so x = 50 docks LEFT, while x = 500 on a 1080px screen (right gap 445) docks
                // BOTTOM.
                if (layoutParams.x < FloatViewController.getInstance().getCurrentManager().screenHeight - layoutParams.y - ScreenUtils.dpToPx(context, pointSize)) {
                    dockEdge = DockEdge.LEFT;
                } else if (FloatViewController.getInstance().getCurrentManager().screenWidth - layoutParams.x - ScreenUtils.dpToPx(context, pointSize) < FloatViewController.getInstance().getCurrentManager().screenHeight - layoutParams.y - ScreenUtils.dpToPx(context, pointSize)) {
                    dockEdge = DockEdge.RIGHT;
                } else {
                    dockEdge = DockEdge.BOTTOM;
                }
            } else if (layoutParams.y <= edgeThreshold) {
                if (layoutParams.x < layoutParams.y) {
                    dockEdge = DockEdge.LEFT;
                } else if (FloatViewController.getInstance().getCurrentManager().screenWidth - layoutParams.x - ScreenUtils.dpToPx(context, pointSize) < layoutParams.y) {
                    dockEdge = DockEdge.RIGHT;
                } else {
                    dockEdge = DockEdge.TOP;
                }
            } else {
                // Otherwise the point goes to whichever half holds its centre; on a 1080px screen,
                // x = 420 gives a centre of 487, left of 540, so LEFT.
                if (layoutParams.x + ScreenUtils.dpToPx(context, pointSize) / 2 > FloatViewController.getInstance().getCurrentManager().screenWidth / 2) {
                    dockEdge = DockEdge.RIGHT;
                } else {
                    dockEdge = DockEdge.LEFT;
                }
            }
            // Slide toward the edge in 5px steps, busy-waiting about 2 ms between steps, until cancelled.
            switch (dockEdge) {
                case LEFT:
                    // Each loop stops at the edge or on cancel. A step may overshoot, e.g. x going
                    // from 3 to -2, and clampX in onProgressUpdate pulls it back.
                    while (layoutParams.x > 0 && !isCancelled()) {
                        layoutParams.x -= 5;
                        // Carries no value; onProgressUpdate reads layoutParams itself.
                        publishProgress();
                        do {
                            elapsed = System.currentTimeMillis() - lastFrameTime;
                        } while (elapsed <= 2);
                        lastFrameTime = System.currentTimeMillis();
                    }
                    break;
                case TOP:
                    while (layoutParams.y > 0 && !isCancelled()) {
                        layoutParams.y -= 5;
                        publishProgress();
                        do {
                            elapsed = System.currentTimeMillis() - lastFrameTime;
                        } while (elapsed <= 2);
                        lastFrameTime = System.currentTimeMillis();
                    }
                    break;
                case RIGHT:
                    while (layoutParams.x < FloatViewController.getInstance().getCurrentManager().screenWidth - ScreenUtils.dpToPx(context, pointSize) && !isCancelled()) {
                        layoutParams.x += 5;
                        publishProgress();
                        do {
                            elapsed = System.currentTimeMillis() - lastFrameTime;
                        } while (elapsed <= 2);
                        lastFrameTime = System.currentTimeMillis();
                    }
                    break;
                case BOTTOM:
                    while (layoutParams.y < FloatViewController.getInstance().getCurrentManager().screenHeight - ScreenUtils.dpToPx(context, pointSize) && !isCancelled()) {
                        layoutParams.y += 5;
                        publishProgress();
                        do {
                            elapsed = System.currentTimeMillis() - lastFrameTime;
                        } while (elapsed <= 2);
                        lastFrameTime = System.currentTimeMillis();
                    }
                    break;
                default:
                    break;
            }
            return null;
        }

        /**
         * On the main thread for each step: clears autoAdjust so a rotation during the slide is
         * not re-mapped, clamps, moves the window and mirrors the position into lastX/lastY.
         */
        protected void onProgressUpdate(Void... values) {
            autoAdjust = false;
            try {
                layoutParams.x = clampX(layoutParams.x);
                layoutParams.y = clampY(layoutParams.y);
                FloatViewController.getInstance().getCurrentManager().updateFloatView(SmallPointView.this);
                lastX = clampX(layoutParams.x);
                lastY = clampY(layoutParams.y);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onProgressUpdate(values);
        }

        /**
         * Saves the docked position, with the coordinate across the edge pinned to 0 or the far
         * limit and the other one clamped. It then reloads this through initLayoutParams, applies
         * it and, unless paused, schedules the tuck-away. AsyncTask skips this method after
         * cancel, so an interrupted slide saves nothing.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            switch (dockEdge) {
                case LEFT:
                    PreferenceStore.putInt(StringDecoder.decode(""), 0);
                    PreferenceStore.putInt(StringDecoder.decode(""), clampY(lastY));
                    break;
                case TOP:
                    PreferenceStore.putInt(StringDecoder.decode(""), clampX(lastX));
                    PreferenceStore.putInt(StringDecoder.decode(""), 0);
                    break;
                case RIGHT:
                    PreferenceStore.putInt(StringDecoder.decode(""), FloatViewController.getInstance().getCurrentManager().screenWidth - ScreenUtils.dpToPx(context, pointSize));
                    PreferenceStore.putInt(StringDecoder.decode(""), clampY(lastY));
                    break;
                case BOTTOM:
                    PreferenceStore.putInt(StringDecoder.decode(""), clampX(lastX));
                    PreferenceStore.putInt(StringDecoder.decode(""), FloatViewController.getInstance().getCurrentManager().screenHeight - ScreenUtils.dpToPx(context, pointSize));
                    break;
                // With no edge chosen, nothing is saved.
                default:
                    break;
            }
            try {
                initLayoutParams();
                FloatViewController.getInstance().getCurrentManager().updateFloatView(SmallPointView.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!paused) {
                scheduleAutoHide();
            }
        }
    }

    /**
     * Only when the toggle made the point visible does it restore full size and start a new
     * docking slide.
     */
    @Override
    public void toggleVisibility() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
        if (getVisibility() == VISIBLE) {
            handler.sendEmptyMessage(MSG_RESTORE);
            restartMoveTask();
        }
    }

    /**
     * Showing always restores full size and re-docks; the slide's completion re-arms the
     * tuck-away.
     */
    @Override
    public void show() {
        setVisibility(VISIBLE);
        handler.sendEmptyMessage(MSG_RESTORE);
        restartMoveTask();
    }

    /**
     * Only changes visibility; queued handler messages and a running slide carry on.
     */
    @Override
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * On a rotation while the point rests at an edge, the coordinate along that edge is scaled by
     * the manager's reported height-to-width ratio and the other is pinned to the edge. For
     * example, with 2340 wide and 1080 high, LEFT at y = 1000 becomes 1000 * 1080 / 2340 = 461. In
     * every case with a handler, it then restores and re-docks.
     */
    @Override
    public void onConfigChanged() {
        int newX = 0;
        super.onConfigChanged();
        if (handler != null) {
            // Map the docked position onto the rotated screen.
            if (FloatViewController.getInstance().getCurrentManager().rotating && autoAdjust) {
                int newY;
                switch (dockEdge) {
                    case LEFT:
                        // newX stays 0, which is the left edge.
                        newY = lastY * FloatViewController.getInstance().getCurrentManager().screenHeight / FloatViewController.getInstance().getCurrentManager().screenWidth;
                        break;
                    case BOTTOM:
                        newX = lastX * FloatViewController.getInstance().getCurrentManager().screenWidth / FloatViewController.getInstance().getCurrentManager().screenHeight;
                        newY = FloatViewController.getInstance().getCurrentManager().screenHeight - ScreenUtils.dpToPx(context, pointSize);
                        break;
                    case RIGHT:
                        newY = lastY * FloatViewController.getInstance().getCurrentManager().screenHeight / FloatViewController.getInstance().getCurrentManager().screenWidth;
                        newX = FloatViewController.getInstance().getCurrentManager().screenWidth - ScreenUtils.dpToPx(context, pointSize);
                        break;
                    case TOP:
                        newX = lastX * FloatViewController.getInstance().getCurrentManager().screenWidth / FloatViewController.getInstance().getCurrentManager().screenHeight;
                        newY = 0;
                        break;
                    default:
                        newX = lastX;
                        newY = lastY;
                        break;
                }
                try {
                    layoutParams.x = clampX(newX);
                    layoutParams.y = clampY(newY);
                    FloatViewController.getInstance().getCurrentManager().updateFloatView(SmallPointView.this);
                    lastX = clampX(layoutParams.x);
                    lastY = clampY(layoutParams.y);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(MSG_RESTORE);
            restartMoveTask();
        }
    }

    @Override
    public boolean isCached() {
        return false;
    }

    /**
     * Logs, then restores and re-docks as show() does, without changing visibility.
     */
    @Override
    public void onShow() {
        Logger.log(TAG, StringDecoder.decode(""));
        handler.sendEmptyMessage(MSG_RESTORE);
        restartMoveTask();
    }

    /**
     * Stops a running slide, detaches the presenter, drops queued handler work and releases the
     * binding; after this mIconFloat is null, so setSmallPointIcon must not be called.
     */
    @Override
    public void onDestroy() {
        if (moveTask != null && moveTask.getStatus() == AsyncTask.Status.RUNNING) {
            moveTask.cancel(true);
        }
        presenter.onDetach();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unbinder.unbind();
    }

    /**
     * Needs the binding, so it only works between construction and onDestroy.
     */
    @Override
    public void setSmallPointIcon(int iconRes) {
        mIconFloat.setImageResource(iconRes);
    }
}
