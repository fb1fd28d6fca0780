/*
 * Shows a floating-window detail page for one script, with views bound by ButterKnife and a
 * ContentSwitcher that swaps between a loading view, a failure view and the content. The
 * constructor creates a ResultPresenter keyed by the argument id. Results arrive through the
 * PageView callbacks onDataLoaded (with a LimitState) or onLoadFailed. onDataLoaded fills in text,
 * badges, screen-ratio chips and button backgrounds, then shows the content. Clicks and EventBus
 * ListEvents go to the presenter; registration in onShow is undone in onDestroy, which also
 * detaches the presenter and unbinds the views.
 */
package com.pridezo.module.float_view.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.proto.DeviceType;
import com.pridezo.cache.StatsReporter;
import com.pridezo.contract.PageContract.PagePresenter;
import com.pridezo.contract.PageContract.PageView;
import com.pridezo.complain.ComplainArgs;
import com.pridezo.layout.RootLayout;
import com.pridezo.device.DateFormatter;
import com.pridezo.device.ScreenUtils;
import com.pridezo.event.ListEvent;
import com.pridezo.floatwindow.BaseFloatView;
import com.pridezo.codec.StringDecoder;
import com.pridezo.drawable.ShapeDrawableBuilder;
import com.pridezo.shadow.ShadowView;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.DurationFormatter;
import com.pridezo.script3.ScreenSizeMatcher;
import com.pridezo.gamelist.ResultPresenter;
import com.pridezo.avatar.AvatarPicker;
import com.pridezo.badge.BadgeFactory;
import com.pridezo.floatview.FloatViewController;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.pridezo.module.base.view.widget.ContentSwitcher;
import com.pridezo.module.base.view.widget.ViewStateManager;
import com.pridezo.script2.ScriptButtonHelper;
import com.pridezo.widget.TitleBar;
import com.pridezo.widget.UrlImageView;
import com.pridezo.widget2.ExpandableTextView;
import com.pridezo.widget2.FlowLayout;
import com.pridezo.widget2.QuoteTextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Extends BaseFloatView, which supplies the contentView, config and setContentView used here, and
 * implements PageView so the presenter can report loading results back to this view.
 */
public class FloatScriptDetailView extends BaseFloatView implements PageView {

	@BindView(R.id.textview_script_name)
	TextView mTextGameName;

	@BindView(R.id.textview_script_version)
	TextView mTextScriptVersion;

	@BindView(R.id.textview_uploader)
	TextView mTextAuthor;

	@BindView(R.id.textview_rate)
	TextView mRateTextView;

	@BindView(R.id.scrollview)
	ScrollView mScrollView;

	@BindView(R.id.is_fit_device_textview)
	TextView mIsFitDeviceTextView;

	@BindView(R.id.button_go_uncheck)
	TextView mButtonComplain;

	@BindView(R.id.button_rate)
	TextView mButtonRate;

	@BindView(R.id.button_buy)
	TextView mButtonBuy;

	@BindView(R.id.button_buy_bottom)
	TextView mButtonBuyBottom;

	@BindView(R.id.button_contact)
	TextView mButtonContact;

	@BindView(R.id.button_script_action)
	TextView mButtonScriptAction;

	@BindView(R.id.textview_script_update_time)
	TextView mTextUpdateTime;

	@BindView(R.id.icon_script)
	UrlImageView mIconScript;

	@BindView(R.id.textview_script_title)
	TextView mTextScriptTitle;

	@BindView(R.id.textview_script_des)
	TextView mTextScriptDescription;

	@BindView(R.id.quote_textview_script_info)
	QuoteTextView mTextTitleScriptInfo;

	@BindView(R.id.quote_textview_script_update_info)
	QuoteTextView mTextTitleScriptUpdateInfo;

	@BindView(R.id.expand_tv_script_info)
	ExpandableTextView mTextScriptInfo;

	@BindView(R.id.expand_tv_script_update_info)
	ExpandableTextView mTextScriptUpdateInfo;

	@BindView(R.id.textview_script_state)
	TextView mTextScriptState;

	@BindView(R.id.quote_textview_script_state)
	QuoteTextView mTextTitleScriptState;

	@BindView(R.id.guideline_script_state)
	View mGuidelineScriptState;

	@BindView(R.id.dividerl_script_state)
	View mDividerScriptState;

	@BindView(R.id.shadow_script_state)
	ShadowView mShadowViewScriptState;

	@BindView(R.id.guideline_upper)
	View mGuidelineUpper;

	@BindView(R.id.dividerl_upper)
	View mDividerUpper;

	@BindView(R.id.shadow_upper)
	ShadowView mShadowViewUpper;

	@BindView(R.id.guideline_upper_2)
	View mGuidelineUpper2;

	@BindView(R.id.guideline_script_update_info)
	View mGuidelineScriptUpdateInfo;

	@BindView(R.id.shadow_script_update_info)
	ShadowView mShadowViewScriptUpdateInfo;

	@BindView(R.id.quote_textview_screen_ratio)
	QuoteTextView mTextTitleScreenRatio;

	@BindView(R.id.textview_screen_ratio_usability)
	TextView mTextScreenRatioUsability;

	@BindView(R.id.layout_screen_ratio_list)
	FlowLayout mLayoutScreenRatioList;

	@BindView(R.id.textview_normal_state)
	TextView mTextNormalState;

	@BindView(R.id.textview_examining)
	TextView mTextExamining;

	@BindView(R.id.textview_advance)
	TextView mTextAdvance;

	@BindView(R.id.titlebar)
	TitleBar mTitleBar;

	/**
	 * Overlays a state layout inflated from view_state_float over R.id.scroll_view; showLoading
	 * sets status 1 and onLoadFailed sets status 3.
	 */
	ContentSwitcher stateController;

	/**
	 * Returned by ButterKnife.bind in the constructor and released in onDestroy, after which the
	 * bound view fields must not be touched.
	 */
	Unbinder unbinder;

	@BindView(R.id.root)
	RootLayout mRoot;

	/**
	 * Assigned after the state listener is installed, but the listener reads it only when a click
	 * happens, which is after the constructor has finished.
	 */
	private PagePresenter presenter;

	public FloatScriptDetailView(Context context, ComplainArgs args) {
		super(context, args);
		setContentView(R.layout.view_script_detail);
		// Binding must come after setContentView because the annotated fields are looked up inside
		// contentView; before this line every @BindView field is still null.
		unbinder = ButterKnife.bind(this, contentView);

		stateController = new ContentSwitcher();
		stateController.setLayoutId(R.layout.view_state_float);
		// The switcher is attached to mRoot and covers the R.id.scroll_view region, so the loading
		// and failure views replace the scrolling content.
		stateController.attach(mRoot, R.id.scroll_view);
		// Starts in status 1, the same status showLoading uses, so the page shows loading until
		// the presenter answers.
		stateController.setStatus(1);
		stateController.setStateListener(new ViewStateManager.StateListener() {
			@Override
			public void onStateClick(int state) {
				// Status 3 is what onLoadFailed sets, so tapping the failure view switches back to
				// loading and requests the page again.
				if (state == 3) {
					showLoading();
					presenter.loadPageData();
				}
			}
		});

		presenter = new ResultPresenter(this);
		// The same id is read back from config in the buy handlers and sent with their stats
		// reports.
		presenter.setPosition(args.getId());

		mTitleBar.setTitle(R.string.script_detail_title);
		mTitleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		// Sizes the window for the current orientation now that contentView exists.
		adjustLayoutSize();
	}

	/**
	 * The pressed state is a filled purple rounded shape; every other state is white with a 1dp
	 * purple stroke. StateListDrawable picks the first entry that matches, and the empty state set
	 * matches anything, so it has to be added last.
	 */
	private void setCommonPurpleButton(View view) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(
				new int[] {android.R.attr.state_pressed},
				new ShapeDrawableBuilder(getContext()).setRounded(true).setBackgroundColor(getResources().getColor(R.color.common_purple))
		);
		drawable.addState(
				new int[] {},
				new ShapeDrawableBuilder(getContext()).setRounded(true).setStrokeColor(getResources().getColor(R.color.common_purple))
						.setStrokeWidth(ScreenUtils.dpToPx(getContext(), 1)).setBackgroundColor(Color.WHITE)
		);
		view.setBackground(drawable);
	}

	private void setScreenRatioInfo(LimitState state) {
		// INVISIBLE rather than GONE keeps the space of the usability line for advance scripts, so
		// the layout does not shift.
		if (state.isAdvance()) {
			mTextScreenRatioUsability.setVisibility(View.INVISIBLE);
		} else {
			mTextScreenRatioUsability.setVisibility(View.VISIBLE);
		}

		// When a listed ratio matches this device's screen, the usability text turns purple and
		// the fit-device label shows; otherwise the text turns red and the label is removed from
		// layout.
		if (ScreenSizeMatcher.hasMatchingPair(getContext(), state.getState().getScreenRatioList())) {
			mTextScreenRatioUsability
					.setText(getResources().getString(R.string.script_screen_ratio_state, StringDecoder.decode("")));
			mTextScreenRatioUsability.setTextColor(getResources().getColor(R.color.common_purple));
			mIsFitDeviceTextView.setVisibility(View.VISIBLE);
		} else {
			mTextScreenRatioUsability
					.setText(getResources().getString(R.string.script_screen_ratio_state, StringDecoder.decode("")));
			mTextScreenRatioUsability.setTextColor(Color.RED);
			mIsFitDeviceTextView.setVisibility(View.GONE);
		}

		// The list is cleared first because a reload after a ListEvent calls this again; without
		// it the chips would pile up.
		mLayoutScreenRatioList.removeAllViews();
		mLayoutScreenRatioList.setHorizontalSpacing(ScreenUtils.dpToPx(getContext(), 10f));
		mLayoutScreenRatioList.setVerticalSpacing(ScreenUtils.dpToPx(getContext(), 10f));
		// Advance scripts get one plain text chip instead of the per-ratio list.
		if (state.isAdvance()) {
			TextView textView = new TextView(getContext());
			textView.setTextColor(getResources().getColor(R.color.common_text_third));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.pt_24));
			textView.setText(StringDecoder.decode(""));
			mLayoutScreenRatioList.addView(textView);
		} else {
			for (DeviceType.ScreenRatio item : state.getState().getScreenRatioList()) {
				// Inflating with attachToRoot false keeps the item's layout params resolved
				// against the FlowLayout; addView on the next lines does the attaching. Each chip
				// reads width, a separator, then height.
				TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_screen_ratio, mLayoutScreenRatioList, false);
				textView.setText(item.getWidth() + StringDecoder.decode("") + item.getHeight());
				mLayoutScreenRatioList.addView(textView);
			}
		}
	}

	/**
	 * Both buy buttons are first reset to visible, then exactly one quota branch sets the state
	 * text and badge; the later advance, normal and locked checks may override visibility. A timed
	 * state, for example, changes both buy labels and shows a prefix plus DurationFormatter of the
	 * remaining minutes, with badge 3.
	 */
	private void setScriptState(LimitState state) {
		mTextExamining.setBackground(BadgeFactory.createBadge(5));
		mTextAdvance.setBackground(BadgeFactory.createBadge(4));
		mButtonBuy.setVisibility(View.VISIBLE);
		mButtonBuy.setText(StringDecoder.decode(""));
		mButtonBuyBottom.setVisibility(View.VISIBLE);
		mButtonBuyBottom.setText(StringDecoder.decode(""));

		// Branch order decides ties: a state that both has quota and is timed takes this branch
		// and hides the buy buttons.
		if (state.hasQuota()) {
			mTextScriptState.setText(StringDecoder.decode(""));
			mTextNormalState.setBackground(BadgeFactory.createBadge(1));
			mButtonBuy.setVisibility(View.GONE);
			mButtonBuyBottom.setVisibility(View.GONE);
		} else if (state.isTimed()) {
			mButtonBuy.setText(StringDecoder.decode(""));
			mButtonBuyBottom.setText(StringDecoder.decode(""));
			mTextScriptState.setText(StringDecoder.decode("") + DurationFormatter.format(state.getRemainingMinutes()));
			mTextNormalState.setBackground(BadgeFactory.createBadge(3));
		} else if (state.hasUsageLimit()) {
			// Both cases append the same formatted remaining minutes; they differ only in the
			// prefix, chosen by limit type 1.
			if (state.getState().getLimitType() == 1) {
				mTextScriptState.setText(StringDecoder.decode("") + DurationFormatter.format(state.getRemainingMinutes()));
			} else {
				mTextScriptState.setText(StringDecoder.decode("") + DurationFormatter.format(state.getRemainingMinutes()));
			}
			mTextNormalState.setBackground(BadgeFactory.createBadge(2));
		} else {
			mTextScriptState.setText(StringDecoder.decode(""));
			mTextNormalState.setBackground(BadgeFactory.createBadge(6));
		}
		// The color is reset on each call because the locked branch below turns it red; without
		// this a later reload of an unlocked script would keep red text.
		mTextScriptState.setTextColor(getResources().getColor(R.color.common_text_third));

		// When a state is neither advance nor normal, mTextAdvance and mButtonRate keep whatever
		// visibility they already had.
		if (state.isAdvance()) {
			mTextAdvance.setVisibility(View.VISIBLE);
		} else if (state.isNormal()) {
			mButtonRate.setVisibility(View.GONE);
			mTextAdvance.setVisibility(View.GONE);
		}

		// Locked overrides the quota result: the buy buttons are hidden even for timed or limited
		// states, the rating views appear, and the state text becomes the red cannot-buy hint.
		if (state.isLocked()) {
			mTextExamining.setVisibility(View.VISIBLE);
			mButtonBuy.setVisibility(View.GONE);
			mButtonBuyBottom.setVisibility(View.GONE);
			mRateTextView.setVisibility(View.VISIBLE);
			mButtonRate.setVisibility(View.VISIBLE);
			mTextScriptState.setText(R.string.script_hint_can_not_buy_normal_script);
			mTextScriptState.setTextColor(Color.RED);
		} else {
			mTextExamining.setVisibility(View.GONE);
			mButtonRate.setVisibility(View.GONE);
			mRateTextView.setVisibility(View.GONE);
			// With quota the buy buttons stay hidden as set above; every other unlocked state
			// shows them.
			if (!state.hasQuota()) {
				mButtonBuy.setVisibility(View.VISIBLE);
				mButtonBuyBottom.setVisibility(View.VISIBLE);
			}
		}

		// Run-button binding is left to the shared helper and done last, once the state's
		// visibility choices are settled.
		ScriptButtonHelper.getInstance().bindRunButton(state, mButtonScriptAction, 5);
	}

	/**
	 * The update time goes through a SimpleDateFormat in the English locale, so month and day
	 * names do not follow the device language.
	 */
	private void setScriptUpdateInfo(LimitState state) {
		mTextUpdateTime.setText(
				getResources().getString(
						R.string.script_update_time,
						DateFormatter.format(
								state.getState().getUpdateTime(),
								new SimpleDateFormat(StringDecoder.decode(""), Locale.ENGLISH)
						)
				)
		);
		mTextScriptUpdateInfo.setText(state.getState().getUpdateInfo());
	}

	@Override
	public void showLoading() {
		stateController.setStatus(1);
	}

	/**
	 * The three section setters run first, then the plain fields; showContent comes last so the
	 * content appears only when it is fully filled.
	 */
	@Override
	public void onDataLoaded(LimitState state) {
		setScriptState(state);
		setScreenRatioInfo(state);
		setScriptUpdateInfo(state);
		mIconScript.loadImage(state.getState().getIcon().getUrl(), AvatarPicker.next());
		mTextScriptTitle.setText(state.getState().getName());
		mTextScriptDescription.setText(state.getState().getDescription());
		mTextGameName.setText(getResources().getString(R.string.script_game_zone, state.getState().getGameName()));
		mTextAuthor.setText(getResources().getString(R.string.script_author, state.getState().getAuthor().getNickname()));
		mTextScriptVersion.setText(getResources().getString(R.string.script_version, state.getState().getVersion()));
		// When the rating is missing or its value is empty, a decoded fallback string is inserted
		// into the rate text instead.
		mRateTextView.setText(getResources().getString(
				R.string.script_rate,
				state.getState().hasRating() && !TextUtils.isEmpty(state.getState().getRating().getValue()) ? state.getState().getRating().getValue() : StringDecoder.decode("")
		));
		mTextScriptInfo.setText(state.getState().getInfo());

		// Each button gets its own StateListDrawable, because a Drawable holds the bounds and
		// state of a single view and cannot be shared.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(
				new int[] {android.R.attr.state_pressed},
				new ShapeDrawableBuilder(getContext()).setRounded(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode(""))
		);
		drawable.addState(
				new int[] {},
				new ShapeDrawableBuilder(getContext()).setRounded(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode(""))
		);
		mButtonBuy.setBackground(drawable);

		StateListDrawable drawableBottom = new StateListDrawable();
		drawableBottom.addState(
				new int[] {android.R.attr.state_pressed},
				new ShapeDrawableBuilder(getContext()).setRounded(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode(""))
		);
		drawableBottom.addState(
				new int[] {},
				new ShapeDrawableBuilder(getContext()).setRounded(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode(""))
		);
		mButtonBuyBottom.setBackground(drawableBottom);

		// The complain and contact buttons share the outlined purple style; only the buy and rate
		// buttons get gradients.
		setCommonPurpleButton(mButtonComplain);
		setCommonPurpleButton(mButtonContact);

		StateListDrawable drawableRate = new StateListDrawable();
		drawableRate.addState(
				new int[] {android.R.attr.state_pressed},
				new ShapeDrawableBuilder(getContext()).setRounded(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode(""))
		);
		drawableRate.addState(
				new int[] {},
				new ShapeDrawableBuilder(getContext()).setRounded(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode(""))
		);
		mButtonRate.setBackground(drawableRate);

		// Hides the loading or failure overlay set by the constructor, showLoading or
		// onLoadFailed.
		stateController.showContent();
	}

	@Override
	public void onLoadFailed() {
		// Status 3 is the failure view whose click listener, installed in the constructor, starts
		// a reload.
		stateController.setStatus(3);
	}

	@Override
	protected void trackPageExit() {
		// On page exit the current manager goes back to the view tagged 120001 rather than just
		// popping this page.
		FloatViewController.getInstance().getCurrentManager().backToViewByTag(120001);
	}

	// Fits the float window inside the current screen bounds.
	@Override
	public void adjustLayoutSize() {
		super.adjustLayoutSize();
		ViewGroup.LayoutParams params = contentView.getLayoutParams();
		// Landscape uses the screen height for both sides: a 2400x1080 screen at density 3 gives
		// width 1080 and height 1080 − 120 = 960. Portrait 1080x2400 gives width 1080 − 120 = 960
		// and height 2400 − 252 = 2148.
		if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()) {
			params.width = ScreenUtils.getScreenHeight();
			params.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getContext(), 40);
		} else {
			params.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(getContext(), 40);
			params.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getContext(), 84);
		}
		contentView.setLayoutParams(params);
		// Forces a new layout pass so the changed params take effect at once, for example after a
		// rotation.
		contentView.requestLayout();
	}

	@Override
	public void onBackClick() {
		FloatViewController.getInstance().getCurrentManager().goBack();
	}

	@Override
	public void onShow() {
		// Registered each time the view is shown and unregistered only in onDestroy; the
		// subscriber below needs this to receive events.
		EventBus.getDefault().register(this);
	}

	/**
	 * Delivered on the main thread because the handler changes views; any ListEvent, not only one
	 * for this script, reloads the page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBuyScript(ListEvent event) {
		showLoading();
		presenter.loadPageData();
	}

	@OnClick(R.id.button_go_uncheck)
	public void onClickComplainButton() {
		presenter.submit();
	}

	@OnClick(R.id.button_buy)
	public void onClickBuyButton() {
		// Top and bottom buy buttons both call purchase and differ only in the report code, 1811
		// here and 1812 below, so the stats can tell them apart.
		presenter.purchase();
		StatsReporter.getInstance().newBuilder()
				.put(StringDecoder.decode(""), String.valueOf(((ComplainArgs) config).getId())).report(1811);
	}

	@OnClick(R.id.button_buy_bottom)
	public void onClickBottomBuyButton() {
		presenter.purchase();
		StatsReporter.getInstance().newBuilder()
				.put(StringDecoder.decode(""), String.valueOf(((ComplainArgs) config).getId())).report(1812);
	}

	@OnClick(R.id.button_rate)
	public void onClickRateButton() {
		// The rate button is shown only for locked scripts, so this path is only reachable in that
		// state.
		presenter.onExchangeClicked();
	}

	@OnClick(R.id.button_contact)
	public void onClickContactButton() {
		presenter.shareResult();
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops a late ListEvent from calling loadPageData on a detached
		// presenter; unbinding comes last since the earlier steps may still touch bound views.
		EventBus.getDefault().unregister(this);
		presenter.onDetach();
		unbinder.unbind();
	}
}
