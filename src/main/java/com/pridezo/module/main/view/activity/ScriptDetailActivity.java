/*
 * Script detail screen. It renders a LimitState (script metadata plus quota, timing, advance and
 * lock flags) and optional AppInfo for the related game. onCreate binds the views, attaches a
 * ContentSwitcher over the scroll view in status 1, creates a ScriptDetailPresenter2, gives it the
 * intent, hides the install-game block and registers the presenter. The View callbacks update the
 * screen: showScript fills every section and shows the content, showScriptWithInfo and showAppInfo
 * handle the install-game block, and showError moves the switcher to status 3. Tapping in status 3
 * resets it and asks the presenter to refresh.
 */
package com.pridezo.module.main.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.proto.DeviceType;
import com.pridezo.cache.StatsReporter;
import com.pridezo.config.ConfigLoader;
import com.pridezo.layout.RootLayout;
import com.pridezo.device.DateFormatter;
import com.pridezo.device.ScreenUtils;
import com.pridezo.contract3.ScriptDetailView;
import com.pridezo.download.widget.DownloadProgressButton;
import com.pridezo.widget2.ExpandableTextView;
import com.pridezo.widget2.FlowLayout;
import com.pridezo.widget2.QuoteTextView;
import com.pridezo.avatar.AvatarPicker;
import com.pridezo.badge.BadgeFactory;
import com.pridezo.codec.StringDecoder;
import com.pridezo.drawable.ShapeDrawableBuilder;
import com.pridezo.shadow.ShadowView;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.DurationFormatter;
import com.pridezo.script3.ScreenSizeMatcher;
import com.pridezo.home.ScriptDetailPresenter2;
import com.pridezo.module.base.view.widget.ContentSwitcher;
import com.pridezo.module.base.view.widget.ViewStateManager;
import com.pridezo.script2.ScriptButtonHelper;
import com.pridezo.widget.TitleBar;
import com.pridezo.widget.UrlImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ScriptDetailActivity extends BaseActivity implements ScriptDetailView.View {

    /**
     * Created in onCreate; every click handler, the retry and teardown delegate to it.
     */
    private ScriptDetailView.Presenter presenter;
    /**
     * Switches between status views and the scroll view content. reset() and onCreate set status
     * 1, showError() sets status 3, and showScript() calls showContent().
     */
    ContentSwitcher stateController;
    Unbinder unbinder;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.button_install_game)
    DownloadProgressButton mButtonInstallGame;
    @BindView(R.id.guideline_script_state)
    View mGuidelineScriptState;
    @BindView(R.id.guideline_upper)
    View mGuidelineUpper;
    @BindView(R.id.guideline_upper2)
    View mGuidelineUpper2;
    @BindView(R.id.button_script_action)
    TextView mButtonScriptAction;
    @BindView(R.id.button_complain)
    TextView mButtonComplain;
    @BindView(R.id.button_contact)
    TextView mButtonContact;
    @BindView(R.id.button_rate)
    TextView mButtonRate;
    @BindView(R.id.button_buy)
    TextView mButtonBuy;
    @BindView(R.id.icon_game)
    UrlImageView mIconGame;
    @BindView(R.id.text_hint_install_game)
    TextView mTextHintInstallGame;
    @BindView(R.id.divider_upper)
    View mDividerUpper;
    @BindView(R.id.divider_script_state)
    View mDividerScriptState;
    @BindView(R.id.icon_script)
    UrlImageView mIconScript;
    @BindView(R.id.text_normal_state)
    TextView mTextNormalState;
    @BindView(R.id.text_advance)
    TextView mTextAdvance;
    @BindView(R.id.text_examining)
    TextView mTextExamining;
    @BindView(R.id.text_script_title)
    TextView mTextScriptTitle;
    @BindView(R.id.text_game_name)
    TextView mTextGameName;
    @BindView(R.id.text_author)
    TextView mTextAuthor;
    @BindView(R.id.text_script_version)
    TextView mTextScriptVersion;
    @BindView(R.id.text_rate)
    TextView mRateTextView;
    @BindView(R.id.text_script_description)
    TextView mTextScriptDescription;
    @BindView(R.id.text_script_state)
    TextView mTextScriptState;
    @BindView(R.id.tv_is_fit_device)
    TextView mIsFitDeviceTextView;
    @BindView(R.id.text_title_script_state)
    QuoteTextView mTextTitleScriptState;
    @BindView(R.id.text_screen_ratio_usability)
    TextView mTextScreenRatioUsability;
    @BindView(R.id.text_title_screen_ratio)
    QuoteTextView mTextTitleScreenRatio;
    @BindView(R.id.layout_screen_ratio_list)
    FlowLayout mLayoutScreenRatioList;
    @BindView(R.id.text_update_time)
    TextView mTextUpdateTime;
    @BindView(R.id.text_title_script_update_info)
    QuoteTextView mTextTitleScriptUpdateInfo;
    @BindView(R.id.text_script_update_info)
    ExpandableTextView mTextScriptUpdateInfo;
    @BindView(R.id.text_title_script_info)
    QuoteTextView mTextTitleScriptInfo;
    @BindView(R.id.text_script_info)
    ExpandableTextView mTextScriptInfo;
    @BindView(R.id.shadow_view_upper)
    ShadowView mShadowViewUpper;
    @BindView(R.id.shadow_view_script_state)
    ShadowView mShadowViewScriptState;
    @BindView(R.id.shadow_view_install_game)
    ShadowView mShadowViewInstallGame;
    @BindView(R.id.shadow_view_script_update_info)
    ShadowView mShadowViewScriptUpdateInfo;
    @BindView(R.id.root)
    RootLayout mRoot;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    /**
     * Gives the view a pill-shaped, two-state background: solid purple while pressed, otherwise
     * white with a purple stroke 1dp wide converted to pixels. The empty state set added second
     * matches every state, and StateListDrawable takes the first matching entry, so the pressed
     * entry must be added first or it would never be used.
     */
    private void setPressedBackground(View view) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ShapeDrawableBuilder(getContext()).setRoundedLeft(true).setRoundedRight(true).setBackgroundColor(getResources().getColor(R.color.common_purple)));
        stateListDrawable.addState(new int[0], new ShapeDrawableBuilder(getContext()).setRoundedLeft(true).setRoundedRight(true).setStrokeColor(getResources().getColor(R.color.common_purple)).setStrokeWidth(ScreenUtils.dpToPx(getContext(), 1.0f)).setBackgroundColor(Color.WHITE));
        view.setBackground(stateListDrawable);
    }

    /**
     * Changes the four views of the install-game block together so they always share one
     * visibility.
     */
    private void setInstallGameVisibility(int visibility) {
        mIconGame.setVisibility(visibility);
        mButtonInstallGame.setVisibility(visibility);
        mShadowViewInstallGame.setVisibility(visibility);
        mTextHintInstallGame.setVisibility(visibility);
    }

    /**
     * Picks the state text and normal-state badge from the first flag that holds: quota, then
     * timed, then usage limit, then the fallback. It then applies the advance/normal and locked
     * rules, and finally binds the action button. Later steps override earlier ones. For example,
     * a locked state with no quota shows the buy button first, hides it again at the lock check,
     * and replaces the state text with the red can-not-buy message.
     */
    private void updateScriptState(final LimitState limitState) {
        // These two badges are set the same way for every state; only their visibility changes
        // below.
        mTextExamining.setBackground(BadgeFactory.createBadge(5));
        mTextAdvance.setBackground(BadgeFactory.createBadge(4));
        // Buy starts visible and is hidden only by the quota branch and the locked branch.
        mButtonBuy.setVisibility(View.VISIBLE);
        mButtonBuy.setText(StringDecoder.decode(""));
        if (limitState.hasQuota()) {
            mTextScriptState.setText(StringDecoder.decode(""));
            mTextNormalState.setBackground(BadgeFactory.createBadge(1));
            mButtonBuy.setVisibility(View.GONE);
        } else if (limitState.isTimed()) {
            mButtonBuy.setText(StringDecoder.decode(""));
            mTextScriptState.setText(StringDecoder.decode("") + DurationFormatter.format(limitState.getRemainingMinutes()));
            mTextNormalState.setBackground(BadgeFactory.createBadge(3));
        } else if (limitState.hasUsageLimit()) {
            if (limitState.getState().getLimitType() == 1) {
                mTextScriptState.setText(StringDecoder.decode("") + DurationFormatter.format(limitState.getRemainingMinutes()));
            } else {
                mTextScriptState.setText(StringDecoder.decode("") + DurationFormatter.format(limitState.getRemainingMinutes()));
            }
            mTextNormalState.setBackground(BadgeFactory.createBadge(2));
        } else {
            mTextScriptState.setText(StringDecoder.decode(""));
            mTextNormalState.setBackground(BadgeFactory.createBadge(6));
        }
        // Reset to the normal colour on every call, because the locked branch below turns it red.
        // A later call for an unlocked state would otherwise stay red.
        mTextScriptState.setTextColor(getResources().getColor(R.color.common_text_third));
        // Advance shows its badge and normal hides both rate and advance. If neither flag holds,
        // the advance badge keeps whatever visibility it already had.
        if (limitState.isAdvance()) {
            mTextAdvance.setVisibility(View.VISIBLE);
        } else if (limitState.isNormal()) {
            mButtonRate.setVisibility(View.GONE);
            mTextAdvance.setVisibility(View.GONE);
        }
        // The locked check comes last among the visibility rules, so it wins over the quota and
        // advance choices made above.
        if (limitState.isLocked()) {
            mTextExamining.setVisibility(View.VISIBLE);
            mButtonBuy.setVisibility(View.GONE);
            mRateTextView.setVisibility(View.VISIBLE);
            mButtonRate.setVisibility(View.VISIBLE);
            mTextScriptState.setText(R.string.script_hint_can_not_buy_normal_script);
            mTextScriptState.setTextColor(Color.RED);
        } else {
            mTextExamining.setVisibility(View.GONE);
            mButtonRate.setVisibility(View.GONE);
            mRateTextView.setVisibility(View.GONE);
            // Shows buy again only when there is no quota, mirroring the quota branch above that
            // hid it.
            if (!limitState.hasQuota()) {
                mButtonBuy.setVisibility(View.VISIBLE);
            }
        }
        // Runs after all flags have been applied; the helper binds the action button from the same
        // state.
        ScriptButtonHelper.getInstance().bindAddButton(limitState, this.mButtonScriptAction, 2);
    }

    /**
     * Locale.ENGLISH keeps any locale-dependent parts of the date pattern the same whatever the
     * device language.
     */
    private void updateScriptUpdateInfo(LimitState limitState) {
        this.mTextUpdateTime.setText(getResources().getString(R.string.script_update_time, new Object[]{DateFormatter.format(limitState.getState().getUpdateTime(), new SimpleDateFormat(StringDecoder.decode(""), Locale.ENGLISH))}));
        this.mTextScriptUpdateInfo.setText(limitState.getState().getUpdateInfo());
    }

    /**
     * Advance scripts hide the usability line and list one fixed text in place of ratios.
     * INVISIBLE keeps the line's space in the layout. All other scripts show the line and get one
     * chip per supported screen ratio.
     */
    private void updateScreenRatio(LimitState limitState) {
        if (limitState.isAdvance()) {
            this.mTextScreenRatioUsability.setVisibility(View.INVISIBLE);
        } else {
            this.mTextScreenRatioUsability.setVisibility(View.VISIBLE);
        }
        // The fit test compares the device screen with the state's ratio list. A match turns the
        // line purple and shows the fit label; no match turns it red and removes the label with
        // GONE.
        if (ScreenSizeMatcher.hasMatchingPair(getApplicationContext(), limitState.getState().getScreenRatioList())) {
            this.mTextScreenRatioUsability.setText(getResources().getString(R.string.script_screen_ratio_state, new Object[]{StringDecoder.decode("")}));
            this.mTextScreenRatioUsability.setTextColor(getResources().getColor(R.color.common_purple));
            this.mIsFitDeviceTextView.setVisibility(View.VISIBLE);
        } else {
            this.mTextScreenRatioUsability.setText(getResources().getString(R.string.script_screen_ratio_state, new Object[]{StringDecoder.decode("")}));
            this.mTextScreenRatioUsability.setTextColor(Color.RED);
            this.mIsFitDeviceTextView.setVisibility(View.GONE);
        }
        // Cleared first so a repeated call replaces the chips. Both spacings are 10dp converted to
        // pixels, for example 20px at density 2.0.
        this.mLayoutScreenRatioList.removeAllViews();
        this.mLayoutScreenRatioList.setHorizontalSpacing(ScreenUtils.dpToPx(this, 10.0f));
        this.mLayoutScreenRatioList.setVerticalSpacing(ScreenUtils.dpToPx(this, 10.0f));
        if (limitState.isAdvance()) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(getResources().getColor(R.color.common_text_third));
            // getDimensionPixelSize already returns pixels, so the unit is COMPLEX_UNIT_PX; with
            // the default sp unit the value would be scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.pt_24));
            textView.setText(StringDecoder.decode(""));
            this.mLayoutScreenRatioList.addView(textView);
            // Returns early so advance scripts never get ratio chips.
            return;
        }
        for (DeviceType.ScreenRatio next : limitState.getState().getScreenRatioList()) {
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.item_screen_ratio, this.mLayoutScreenRatioList, false);
            // Each chip shows the width and height joined by a separator text.
            view.setText(next.getWidth() + StringDecoder.decode("") + next.getHeight());
            this.mLayoutScreenRatioList.addView(view);
        }
    }

    @OnClick({R.id.button_install_game})
    public void onClickInstallGameButton() {
        presenter.trackDownload();
    }

    @OnClick({R.id.button_buy})
    public void onClickBuyButton() {
        presenter.onOpen();
    }

    @OnClick({R.id.button_rate})
    public void onClickRateButton() {
        presenter.onPurchase();
    }

    @OnClick({R.id.button_complain})
    public void onClickComplainButton() {
        presenter.onDownload();
    }

    @OnClick({R.id.button_contact})
    public void onClickContactButton() {
        presenter.onShare();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Puts the switcher back in status 1; the error-retry listener calls this before refresh().
     */
    @Override
    public void reset() {
        this.stateController.setStatus( 1);
    }

    @Override
    public void showScriptWithInfo(LimitState limitState, AppInfoProto.AppInfo appInfo) {
        // The icon and hint text are filled in whether or not the block ends up visible.
        this.mIconGame.loadImage(limitState.getState().getIcon().getUrl(), AvatarPicker.next());
        this.mTextHintInstallGame.setText(getResources().getString(R.string.script_game_not_install, new Object[]{limitState.getState().getGameName()}));
        // The install block is shown only when appInfo is non-null and ConfigLoader.firstListHasId
        // is false. For example, a non-null appInfo with the flag set to true still hides it.
        if (appInfo != null && !ConfigLoader.firstListHasId) {
            setInstallGameVisibility(View.VISIBLE);
        } else {
            setInstallGameVisibility(View.GONE);
        }
    }

    @Override
    public void showAppInfo(AppInfoProto.AppInfo appInfo) {
        // A null appInfo leaves the install button as it was.
        if (appInfo != null) {
            this.mButtonInstallGame.setAppInfo(appInfo);
            this.mButtonInstallGame.setActionListener(new DownloadProgressButton.ActionListener() {
            });
        }
    }

    @Override
    public void showScript(final LimitState limitState) {
        // One listener is shared by both expandable texts. It captures limitState, so a toggle
        // reports the id of the script that was shown when the listener was set.
        ExpandableTextView.OnExpandListener onExpandListener = new ExpandableTextView.OnExpandListener() {
            @Override
            public void onToggle() {
                StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), String.valueOf(limitState.getState().getId())).report(1601);
            }
        };
        this.mTextScriptInfo.setOnExpandListener(onExpandListener);
        this.mTextScriptUpdateInfo.setOnExpandListener(onExpandListener);
        // The state, ratio and update sections go first; showContent comes last, so the content
        // becomes visible only after every field has been filled.
        updateScriptState(limitState);
        updateScreenRatio(limitState);
        updateScriptUpdateInfo(limitState);
        this.mIconScript.loadImage(limitState.getState().getIcon().getUrl(), AvatarPicker.next());
        this.mTextScriptTitle.setText(limitState.getState().getName());
        this.mTextScriptDescription.setText(limitState.getState().getDescription());
        this.mTextGameName.setText(getResources().getString(R.string.script_game_zone, new Object[]{limitState.getState().getGameName()}));
        this.mTextAuthor.setText(getResources().getString(R.string.script_author, new Object[]{limitState.getState().getAuthor().getNickname()}));
        this.mTextScriptVersion.setText(getResources().getString(R.string.script_version, new Object[]{limitState.getState().getVersion()}));
        // Uses the rating value only when a rating exists and its value is non-empty; otherwise a
        // fallback text goes into the same format string.
        this.mRateTextView.setText(getResources().getString(R.string.script_rate,
                (limitState.getState().hasRating() && !TextUtils.isEmpty(limitState.getState().getRating().getValue())) ? limitState.getState().getRating().getValue() : StringDecoder.decode("")));
        this.mTextScriptInfo.setText(limitState.getState().getInfo());
        // Buy and rate get gradient pill backgrounds. As in setPressedBackground, the pressed
        // entry must come before the catch-all empty state set.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ShapeDrawableBuilder(getContext()).setRoundedLeft(true).setRoundedRight(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode("")));
        stateListDrawable.addState(new int[0], new ShapeDrawableBuilder(getContext()).setRoundedLeft(true).setRoundedRight(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode("")));
        this.mButtonBuy.setBackground(stateListDrawable);
        // The complain, contact and install buttons share the outlined purple style.
        setPressedBackground(this.mButtonComplain);
        setPressedBackground(this.mButtonContact);
        setPressedBackground(this.mButtonInstallGame);
        StateListDrawable stateListDrawable2 = new StateListDrawable();
        stateListDrawable2.addState(new int[]{android.R.attr.state_pressed}, new ShapeDrawableBuilder(getContext()).setRoundedLeft(true).setRoundedRight(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode("")));
        stateListDrawable2.addState(new int[0], new ShapeDrawableBuilder(getContext()).setRoundedLeft(true).setRoundedRight(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode("")));
        this.mButtonRate.setBackground(stateListDrawable2);
        this.stateController.showContent();
    }

    @Override
    public void refreshView() {
        // Hides the same four views as setInstallGameVisibility(View.GONE).
        this.mIconGame.setVisibility(View.GONE);
        this.mButtonInstallGame.setVisibility(View.GONE);
        this.mShadowViewInstallGame.setVisibility(View.GONE);
        this.mTextHintInstallGame.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        this.stateController.setStatus( 3);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView( R.layout.activity_script_detail);
        this.unbinder = ButterKnife.bind(this);
        this.stateController = new ContentSwitcher();
        // Attached to the root with the scroll view as the content view, then held in status 1
        // until showScript calls showContent.
        this.stateController.attach(mRoot, R.id.scroll_view);
        this.stateController.setStatus( 1);
        this.stateController.setStateListener(new ViewStateManager.StateListener() {
            @Override
            public void onStateClick(int state) {
                // State 3 is the error state: reload on click.
                if (state == 3) {
                    // Resets before calling refresh so the switcher leaves the error state before
                    // the new request starts.
                    reset();
                    ScriptDetailActivity.this.presenter.refresh();
                }
            }
        });

        // Created after ButterKnife.bind, so any callback from the presenter finds the view fields
        // non-null.
        this.presenter = new ScriptDetailPresenter2(this );
        this.presenter.handleIntent(getIntent());

        this.mTitleBar.setTitle( R.string.script_detail_title);
        this.mTitleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The install-game block starts hidden; showScriptWithInfo decides whether to reveal it.
        this.mIconGame.setVisibility(View.GONE);
        this.mButtonInstallGame.setVisibility(View.GONE);
        this.mShadowViewInstallGame.setVisibility(View.GONE);
        this.mTextHintInstallGame.setVisibility(View.GONE);
        this.presenter.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is unregistered before the unbinder clears the bound views.
        this.presenter.unregister();
        this.unbinder.unbind();
    }
}
