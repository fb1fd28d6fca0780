/*
 * Draws a circular arc inside a square, either as a determinate progress ring or as an endless
 * spinner. XML attributes seed the color, thickness, progress, duration and step count. onMeasure
 * squares the view, and updateBounds derives the arc rectangle from that square. Animators write
 * the shared fields angle, sweepAngle, rotationOffset and animatedProgress and then call
 * invalidate, and onDraw reads those fields on each frame. restartAnimation picks the mode and
 * rebuilds the animators, while attach and detach restart and stop the spinner loop.
 */
package com.pridezo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.pridezo.R;
import android.support.v4.content.ContextCompat;

/**
 * A view that shows a simple circular progress bar
 */
public class CircularProgressView extends View {
	// Drawing and measurement cache variables
	private int size = 0;

	// Animation values
	private int duration;
	/**
	 * Number of grow-and-retreat cycles in one spinner loop. It must be above zero, because every
	 * sub-animator's duration is computed by integer division by it.
	 */
	private int segmentCount;
	/**
	 * Start angle of the arc in degrees, where -90 is the top of the circle. The rotation animator
	 * moves it in determinate mode and the retreat animators move it in spinner mode.
	 */
	private float angle;
	/**
	 * Extra rotation added to angle in spinner mode only. Over one full loop it climbs from 0 to
	 * 720.
	 */
	private float rotationOffset;
	/**
	 * Arc length in degrees in spinner mode; determinate mode computes its sweep from
	 * animatedProgress instead.
	 */
	private float sweepAngle;

	private float progress;
	private float maxProgress;
	/**
	 * The value onDraw actually shows in determinate mode. It trails progress through a 500 ms
	 * linear animator.
	 */
	private float animatedProgress;

	// Painting and drawing objects
	private Paint paint;
	/**
	 * Square inset by half the stroke width and rebuilt by updateBounds. It stays null until the
	 * first measure.
	 */
	private RectF arcBounds;

	// Styleable variables
	private int color;
	private boolean autoStart;
	private boolean indeterminate;
	private int thickness;

	// Animators
	private ValueAnimator rotationAnimator;
	private ValueAnimator progressAnimator;
	private AnimatorSet indeterminateAnimator;

	public CircularProgressView(Context context) {
		super(context);

		init(null, 0);
	}

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(attrs, 0);
	}

	public CircularProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init(attrs, defStyle);
	}

	/**
	 * Builds one spinner cycle. First the arc grows from 15 to endAngle degrees while
	 * rotationOffset advances; then its tail catches up and shrinks it back to 15 while
	 * rotationOffset advances again. With 3 segments and 4000 ms, endAngle is 240 + 15 = 255 and
	 * each of the four animators lasts 4000 / 3 / 2 = 666 ms. Cycle 1 starts its tail at -90 + 240
	 * = 150, exactly where the retreat of cycle 0 left angle.
	 */
	private AnimatorSet createCycle(final float cycle) {
		final float endAngle = (360f * (segmentCount - 1) / segmentCount)
				+ 15;
		final float startAngle = -90 + ((endAngle - 15) * cycle);
		ValueAnimator growAnimator = ValueAnimator.ofFloat(15, endAngle);
		growAnimator.setDuration(duration / segmentCount / 2);
		growAnimator.setInterpolator(new DecelerateInterpolator(1));
		growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				sweepAngle = (Float) animation.getAnimatedValue();

				invalidate();
			}
		});

		// First half of this cycle's share of the 720-degree loop rotation; with 3 segments, cycle
		// 0 runs it from 0 to 120.
		ValueAnimator decayAnimator1 = ValueAnimator.ofFloat((720f * cycle
				/ segmentCount), (720f * (0.5f + cycle) / segmentCount));
		decayAnimator1.setDuration(duration / segmentCount / 2);
		decayAnimator1.setInterpolator(new LinearInterpolator());
		decayAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				rotationOffset = (Float) animation.getAnimatedValue();
			}
		});

		// Moves the tail forward by endAngle - 15 degrees. sweepAngle is recomputed so that angle
		// + sweepAngle, the head, stays fixed, which takes the sweep from 255 down to 15.
		ValueAnimator retreatAnimator = ValueAnimator.ofFloat(startAngle,
				startAngle + endAngle - 15);
		retreatAnimator.setDuration(duration / segmentCount / 2);
		retreatAnimator.setInterpolator(new DecelerateInterpolator(1));
		retreatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				angle = (Float) animation.getAnimatedValue();
				sweepAngle = endAngle - angle + startAngle;

				invalidate();
			}
		});

		ValueAnimator decayAnimator2 = ValueAnimator
				.ofFloat((720f * (0.5f + cycle) / segmentCount),
						(720f * (1f + cycle) / segmentCount));
		decayAnimator2.setDuration(duration / segmentCount / 2);
		decayAnimator2.setInterpolator(new LinearInterpolator());
		decayAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				rotationOffset = (Float) animation.getAnimatedValue();
			}
		});

		AnimatorSet animator = new AnimatorSet();
		// Retreat and the second rotation start when the first rotation ends, which is also when
		// growth ends, since both have the same duration.
		animator.play(growAnimator).with(decayAnimator1);
		animator.play(retreatAnimator).with(decayAnimator2)
				.after(decayAnimator1);
		return animator;
	}

	/**
	 * Defaults when an attribute is absent: progress 0, max 100, thickness 8 px, spinner mode and
	 * autostart both on, color common_blue, duration 4000 ms and 3 steps. recycle releases the
	 * TypedArray after reading.
	 */
	private void loadAttributes(AttributeSet attrs, int defStyle) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.CircularProgressView, defStyle, 0);

		progress = a.getFloat(R.styleable.CircularProgressView_cpv_progress, 0f);
		maxProgress = a.getFloat(R.styleable.CircularProgressView_cpv_maxProgress, 100f);
		thickness = a.getDimensionPixelSize(
				R.styleable.CircularProgressView_cpv_thickness,
				8);
		indeterminate = a.getBoolean(
				R.styleable.CircularProgressView_cpv_indeterminate, true);
		autoStart = a.getBoolean(
				R.styleable.CircularProgressView_cpv_animAutostart, true);
		color = a.getColor(
				R.styleable.CircularProgressView_cpv_color,
				ContextCompat.getColor(getContext(), R.color.common_blue));
		duration = a.getInteger(R.styleable.CircularProgressView_cpv_animDuration, 4000);
		segmentCount = a.getInteger(R.styleable.CircularProgressView_cpv_animSteps, 3);

		a.recycle();
	}

	/**
	 * The stroke is centered on the path, so each edge is inset by half the thickness. For
	 * example, thickness 8, no padding and size 100 give the rectangle (4, 4, 96, 96).
	 */
	private void updateBounds() {
		int paddingLeft = this.getPaddingLeft();
		int paddingTop = this.getPaddingTop();
		arcBounds = new RectF(
				paddingLeft + (thickness / 2),
				paddingTop + (thickness / 2),
				paddingLeft + size - (thickness / 2),
				paddingTop + size - (thickness / 2));
	}

	/**
	 * Runs on every onDraw, so setColor and setThickness only need to store their value and
	 * invalidate. The BUTT cap ends the stroke flat with no length beyond the sweep.
	 */
	private void applyPaint() {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thickness);
		paint.setStrokeCap(Paint.Cap.BUTT);
	}

	public void startAnimation() {
		restartAnimation();
	}


	/**
	 * loadAttributes must run before autoStart is read, and paint is created before startAnimation
	 * so that any frame has a Paint to configure.
	 */
	protected void init(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.CircularProgressView, defStyle, 0);
		a.recycle();

		loadAttributes(attrs, defStyle);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		if (autoStart)
			startAnimation();
	}

	/**
	 * Cancels each running animator before building new ones, so old and new animators don't write
	 * the same fields at once.
	 */
	public void restartAnimation() {
		if (rotationAnimator != null && rotationAnimator.isRunning()) {
			rotationAnimator.cancel();
		}

		if (progressAnimator != null && progressAnimator.isRunning()) {
			progressAnimator.cancel();
		}

		if (indeterminateAnimator != null && indeterminateAnimator.isRunning())
			indeterminateAnimator.cancel();

		if (!indeterminate) {
			angle = -90;

			// Determinate mode makes one slow, decelerating turn from -90 to 270 over 5000 ms,
			// after which the arc rests at the top.
			rotationAnimator = ValueAnimator.ofFloat(-90, 270);
			rotationAnimator.setDuration(5000);
			rotationAnimator.setInterpolator(new DecelerateInterpolator(2));
			rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					angle = (Float) animation.getAnimatedValue();

					invalidate();
				}
			});
			rotationAnimator.start();

			// Here progress always animates up from 0, so a restart replays the fill. setProgress
			// instead animates from the current animatedProgress.
			animatedProgress = 0;

			progressAnimator = ValueAnimator.ofFloat(animatedProgress, progress);
			progressAnimator.setDuration(500);
			progressAnimator.setInterpolator(new LinearInterpolator());
			progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					animatedProgress = (Float) animation.getAnimatedValue();

					invalidate();
				}
			});
			progressAnimator.start();
		} else {
			angle = -90;
			sweepAngle = 15;

			indeterminateAnimator = new AnimatorSet();

			AnimatorSet prev = null;
			// Chains the cycles back to back, each starting after the previous one. After 3 cycles
			// the start angle has reached 390 + 240 = 630, which equals -90 modulo 360, and
			// rotationOffset has reached 720, so the next loop begins without a jump.
			for (int i = 0; i < segmentCount; i++) {
				AnimatorSet next = createCycle(i);
				AnimatorSet.Builder builder = indeterminateAnimator.play(next);
				if (prev != null)
					builder.after(prev);
				prev = next;
			}

			indeterminateAnimator
					.addListener(new AnimatorListenerAdapter() {
						// A cancel is followed by an end callback, and this flag stops that end
						// from restarting the loop. Each restart adds a new listener with a fresh
						// flag.
						boolean cancelled = false;

						@Override
						public void onAnimationCancel(Animator animation) {
							cancelled = true;
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							if (!cancelled)
								restartAnimation();
						}
					});
			indeterminateAnimator.start();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts again the endless animation that a detach stopped.
		if (indeterminate && indeterminateAnimator != null && !indeterminateAnimator.isRunning())
			restartAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the spinner set is stopped here, and its cancel flag keeps it from looping again.
		// The determinate animators run to their end on their own.
		if (indeterminateAnimator != null)
			indeterminateAnimator.cancel();
	}

	public int getColor() {
		return color;
	}

	public float getMaxProgress() {
		return maxProgress;
	}

	public float getProgress() {
		return progress;
	}

	public int getThickness() {
		return thickness;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		applyPaint();

		// Edit mode draws the raw progress instead of the animated value. For example, progress 25
		// of max 100 gives a 90-degree sweep.
		float sweep = isInEditMode() ? ((progress / maxProgress) * 360f)
				: ((animatedProgress / maxProgress) * 360f);

		if (!indeterminate) {
			canvas.drawArc(arcBounds, angle, sweep, false, paint);
		} else {
			canvas.drawArc(arcBounds, angle + rotationOffset, sweepAngle, false,
					paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Account for padding
		int xpad = (getPaddingLeft() + getPaddingRight());
		int ypad = (getPaddingTop() + getPaddingBottom());

		// Takes the smaller content side as the square. For example, 200 x 120 with 10 px padding
		// on every side gives w = 180 and h = 100, so size is 100 and the measured size is 120 x
		// 120.
		int w = getMeasuredWidth() - xpad;
		int h = getMeasuredHeight() - ypad;

		size = w >= h ? h : w;
		setMeasuredDimension(size + xpad, size + ypad);

		updateBounds();
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	/**
	 * Sets the value of indeterminate.
	 * 
	 * @param indeterminate
	 *            The new value of indeterminate.
	 */
	public void setIndeterminate(boolean indeterminate) {
		// Animators are rebuilt only when the mode actually changes.
		boolean rebuild = this.indeterminate != indeterminate;
		this.indeterminate = indeterminate;
		if (rebuild)
			restartAnimation();
	}

	public void setMaxProgress(float maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	public void setProgress(float progress) {
		this.progress = progress;
		// In spinner mode the value is only stored; it is animated up from 0 the next time
		// restartAnimation runs in determinate mode.
		if (!indeterminate) {
			if (progressAnimator != null && progressAnimator.isRunning()) {
				progressAnimator.cancel();
			}

			// Starting from animatedProgress keeps the ring continuous when a new value arrives in
			// the middle of an animation.
			progressAnimator = ValueAnimator.ofFloat(animatedProgress, progress);
			progressAnimator.setDuration(500);
			progressAnimator.setInterpolator(new LinearInterpolator());
			progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					animatedProgress = (Float) animation.getAnimatedValue();

					invalidate();
				}
			});
			progressAnimator.start();
		}

		invalidate();
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
		// The bounds depend on thickness, so they are recomputed before the redraw.
		updateBounds();
		invalidate();
	}
}
