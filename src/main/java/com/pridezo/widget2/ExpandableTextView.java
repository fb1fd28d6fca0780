/*
 * A vertical layout holding a text view capped at a maximum line count, with a toggle view below
 * it that expands or collapses the text through a height animation. setText flags the content for
 * remeasuring. The next visible onMeasure then measures the full text, records fullTextHeight,
 * and, if the text exceeds maxLines, shows the toggle and records collapsedHeight. A click flips
 * the collapsed flag, stores it in collapsedStates when that array is set, and animates the layout
 * height toward the collapsed or full height. Touches are intercepted for as long as the animation
 * runs.
 */
package com.pridezo.widget2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.ScreenUtils;

public class ExpandableTextView extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Used when etv_maxCollapsedLines is absent from the attributes.
	 */
	private static final int DEFAULT_MAX_LINES = 8;

	protected TextView contentView;
	protected TextView toggleView;

	private int maxLines = DEFAULT_MAX_LINES;
	/**
	 * Full text height including compound padding, set in onMeasure only when the text overflows
	 * maxLines.
	 */
	private int fullTextHeight;
	private int collapsedHeight;
	/**
	 * This layout's height minus the content view's height, taken by extraHeightUpdater after a
	 * collapsed measure and subtracted during the animation.
	 */
	private int extraHeight;
	/**
	 * Set by setText, so that only the next measure pass does the two-step full measurement.
	 */
	private boolean measurePending;
	private boolean collapsed = true;
	/**
	 * True from a click until the animation ends; onInterceptTouchEvent returns it.
	 */
	private boolean animating;
	private int position;

	private OnExpandListener expandListener;
	/**
	 * When non-null, onClick stores the new collapsed flag under position.
	 */
	private SparseBooleanArray collapsedStates;

	private int animDuration;
	private String expandText;
	private String collapseText;
	private Drawable expandIcon;
	private Drawable collapseIcon;
	private int gravity;
	private float textSize;
	private int textColor;
	private int toggleTextColor;
	private float lineSpacing;

	public ExpandableTextView(Context context) {
		this(context, null);
		// A view built in code is not inflated, so onFinishInflate will not create the children.
		// initViews does it here instead, after the two-argument constructor has read defaults
		// from null attributes.
		initViews();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		// The view starts hidden; setText makes it visible only for non-empty text.
		setVisibility(GONE);

		final TypedArray typedArray = getContext().obtainStyledAttributes(
				attrs, R.styleable.ExpandableTextView);
		maxLines = typedArray.getInt(R.styleable.ExpandableTextView_etv_maxCollapsedLines, DEFAULT_MAX_LINES);
		animDuration = typedArray.getInt(R.styleable.ExpandableTextView_etv_animDuration, 300);
		// The default of 16 is in pixels, matching the COMPLEX_UNIT_PX unit applied in initViews.
		textSize = typedArray.getDimensionPixelSize(R.styleable.ExpandableTextView_etv_textSize, 16);
		lineSpacing = typedArray.getFloat(R.styleable.ExpandableTextView_etv_lineSpacingMultiplier, 1.0f);
		textColor = typedArray.getColor(R.styleable.ExpandableTextView_etv_textColor, 0xff000000);
		expandIcon = typedArray.getDrawable(R.styleable.ExpandableTextView_etv_expandIcon);
		collapseIcon = typedArray.getDrawable(R.styleable.ExpandableTextView_etv_collapseIcon);
		// initViews maps 0 to start, 1 to centre horizontal and 2 to end, so the default puts the
		// toggle at the end. Any other value leaves the LayoutParams' default gravity.
		gravity = typedArray.getInt(R.styleable.ExpandableTextView_etv_toggleGravity, 2);
		expandText = typedArray.getString(R.styleable.ExpandableTextView_etv_expandText);
		collapseText = typedArray.getString(R.styleable.ExpandableTextView_etv_collapseText);
		toggleTextColor = typedArray.getColor(R.styleable.ExpandableTextView_etv_toggleTextColor, 0xff000000);

		// Missing icons and labels fall back to app resources.
		if(expandIcon==null){
            expandIcon = getDrawableCompat(getContext(), R.drawable.icon_expand);
        }
		if(collapseIcon==null){
            collapseIcon = getDrawableCompat(getContext(), R.drawable.icon_expand);
        }

		if(expandText==null){
			expandText = getContext().getString(R.string.script_text_expand);
		}
        if(collapseText==null){
            collapseText = getContext().getString(R.string.script_text_collapse);
        }

		typedArray.recycle();
	}

	private static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static Drawable getDrawableCompat(Context context, int id) {
        final Resources resources = context.getResources();
        // The theme-aware getDrawable overload exists only from API 21; older versions use the
        // single-argument form.
        return hasLollipop() ? resources.getDrawable(id, context.getTheme())
                : resources.getDrawable(id);
	}

	private void initViews() {
		// The null checks let initViews run again to restyle existing children without adding
		// duplicates.
		if (contentView == null) {
			contentView = new TextView(getContext());
			contentView
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			addView(contentView);
		}

		contentView.setTextColor(textColor);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// Adds no extra spacing and applies the multiplier from the attributes.
		contentView.setLineSpacing(0, lineSpacing);

		if (toggleView == null) {
			toggleView = new TextView(getContext());
			LayoutParams linearParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (gravity == 0) {
				linearParams.gravity = Gravity.START;
			} else if (gravity == 1) {
				linearParams.gravity = Gravity.CENTER_HORIZONTAL;
			} else if (gravity == 2) {
				linearParams.gravity = Gravity.END;
			}
			linearParams.topMargin = ScreenUtils.dpToPx(getContext(),8);
			toggleView.setLayoutParams(linearParams);
			addView(toggleView);
		}

		// The label and right-side icon reflect the current state: while collapsed, the toggle
		// offers the expand text and icon.
		toggleView.setText(collapsed ? expandText : collapseText);
		toggleView.setTextColor(toggleTextColor);
		toggleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				collapsed ? expandIcon : collapseIcon, null);
		toggleView.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(),10));
		toggleView.setOnClickListener(this);
	}

	public CharSequence getText() {
		return contentView == null ? "" : contentView.getText();
	}

	@Override
	public void onClick(View v) {
		// Clicks arrive through toggleView. They are ignored once the toggle is hidden, and the
		// toggle is hidden just below, so repeated clicks during the animation do nothing.
		if (this.toggleView.getVisibility() != View.VISIBLE) {
			return;
		}

		if(expandListener!=null){
			expandListener.onToggle();
		}

		collapsed = !collapsed;
		this.toggleView.setVisibility(GONE);
		// Resetting the text as a plain String drops the colour span that onLayout adds while
		// collapsed.
		contentView.setText(contentView.getText().toString());
		if (collapsedStates != null) {
			collapsedStates.put(position, collapsed);
		}
		animating = true;

		Animation animation;
		if (collapsed) {
			// Collapsing animates back to the collapsedHeight recorded in onMeasure. Expanding
			// adds the hidden text: with height 300, content height 200 and fullTextHeight 500,
			// the target is 300+500-200 = 600.
			animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
		} else {
			animation = new ExpandAnimation(this, getHeight(), getHeight()
					+ fullTextHeight - contentView.getHeight());
		}
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The last frame has already written the height into the layout params, so
				// clearing the animation keeps that height. Resetting animating lets touches reach
				// the children again.
				clearAnimation();
				animating = false;
				if (!collapsed) {
					toggleView.setVisibility(GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// Cancels any animation still running before the new one starts.
		clearAnimation();
		startAnimation(animation);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true while animating sends every touch to this layout's own onTouchEvent, so
		// the children, including the toggle, receive none mid-animation.
		return animating;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (collapsed) {
			// getLayout() can be null before the text has been laid out; the catch prints the
			// exception instead of letting it escape onLayout.
			try {
				// Tint the third line while the text is cut off.
				if (contentView.getText() != null
						&& contentView.getLayout().getLineCount() >= 4) {
					// Line index 2 is the third line, and the span covers its character offsets.
					// With lines of 20 characters each, that is 40 to 60.
					int lineStart = contentView.getLayout().getLineStart(2);
					int lineEnd = contentView.getLayout().getLineEnd(2);
					SpannableString spanText = new SpannableString(
							contentView.getText());
					spanText.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.common_text_third_50)), lineStart,
							lineEnd,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					contentView.setText(spanText);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the first measure after setText, and only while the view is not GONE, runs the
		// two-step measurement; every other pass measures normally.
		if (measurePending && getVisibility() != GONE) {
			measurePending = false;
			this.toggleView.setVisibility(View.GONE);
			// Lifting the line cap and hiding the toggle lets this first super.onMeasure produce
			// the full line count.
			contentView.setMaxLines(Integer.MAX_VALUE);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// If the text fits within maxLines, the toggle stays hidden and the full-length
			// measurement stands.
			if (contentView.getLineCount() > maxLines) {
				fullTextHeight = getTextHeight(contentView);
				if (collapsed) {
					contentView.setMaxLines(maxLines);
				}
				this.toggleView.setVisibility(View.VISIBLE);
				// Measuring again with the line cap and the visible toggle makes getMeasuredHeight
				// the collapsed height.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				if (collapsed) {
					// Heights are only valid after layout, so extraHeight is computed in a posted
					// runnable after this pass.
					contentView.post(extraHeightUpdater);
					collapsedHeight = getMeasuredHeight();
				}
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setOnExpandListener(OnExpandListener listener) {
		this.expandListener = listener;
	}

	@Override
	public void setOrientation(int orientation) {
		// Only vertical stacking is accepted; horizontal throws.
		if (orientation == LinearLayout.HORIZONTAL) {
			throw new IllegalArgumentException(StringDecoder.decode(""));
		}
		super.setOrientation(orientation);
	}

	public void setText(CharSequence text) {
		// Flagging before the text changes makes the next onMeasure redo the overflow check. Null
		// or empty text hides the whole view.
		measurePending = true;
		contentView.setText(text);
		setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	class ExpandAnimation extends Animation {

		private final View target;
		private final int startHeight;
		private final int endHeight;

		public ExpandAnimation(View target, int startHeight, int endHeight) {
			this.target = target;
			this.startHeight = startHeight;
			this.endHeight = endHeight;
			setDuration(animDuration);
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Linear interpolation: from 200 to 600 at interpolatedTime 0.25 gives 200 + 400 ×
			// 0.25 = 300.
			int newHeight = (int) ((endHeight - startHeight)
					* interpolatedTime + startHeight);
			// The content view's cap leaves out extraHeight, the part of the layout not taken by
			// text.
			contentView.setMaxHeight(newHeight - extraHeight);
			// While the toggle is gone, the layout height also leaves out extraHeight; with the
			// toggle visible, the full interpolated height is used.
			if (toggleView.getVisibility() == View.GONE) {
				target.getLayoutParams().height = newHeight - extraHeight;
			} else {
				target.getLayoutParams().height = newHeight;
			}
			// Requesting layout on every frame applies the new height.
			target.requestLayout();
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds() {
			// Tells the animation framework that this animation changes the view's bounds.
			return true;
		}
	}

	private static int getTextHeight(TextView textView) {
		// getLineTop(lineCount) is the bottom of the last line, which gives the full text height;
		// compound padding adds the text view's padding and drawable space.
		return textView.getLayout().getLineTop(textView.getLineCount())
					+ textView.getCompoundPaddingTop()
					+ textView.getCompoundPaddingBottom();
	}

	private Runnable extraHeightUpdater = new Runnable() {
		@Override
		public void run() {
			extraHeight = getHeight() - contentView.getHeight();
		}
	};

	public interface OnExpandListener {
		void onToggle();
	}

}
