/*
 * Shows a floating settings panel with two on/off switches whose state lives in PreferenceStore.
 * The constructor inflates the layout, binds fields, sizes the panel to the screen, and sets each
 * switch image from its stored boolean or a BuildInfo default. Each switch click reads the current
 * value, flips it, reports a stats event, writes it back and redraws the icon. Navigation goes
 * through the current manager of the FloatViewController singleton, and onDestroy releases the
 * binding made in the constructor.
 */
package com.pridezo.module.float_view.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.floatwindow.BaseFloatView;
import com.pridezo.cache.StatsReporter;
import com.pridezo.config.BuildInfo;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.device.ScreenUtils;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.TitleBar;

public class FloatSettingView extends BaseFloatView {
    @BindView(R.id.root)
    View mRoot;
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.image_one_key_stop_script)
    ImageView mImageOneKeyStopScript;
    @BindView(R.id.image_show_control_by_volume)
    ImageView mImageShowControlByVolume;
    @BindView(R.id.text_stop_script)
    TextView mTextStopScript;
    @BindView(R.id.text_stop_script_tips)
    TextView mTextStopScriptTips;
    @BindView(R.id.text_show_control_by_volume)
    TextView mTextShowControlByVolume;
    @BindView(R.id.text_show_control_by_volume_tips)
    TextView mTextShowControlByVolumeTips;
    @BindView(R.id.text_ocr)
    TextView mTextOcr;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.view)
    View mView;
    @BindView(R.id.view2)
    View mView2;
    @BindView(R.id.view3)
    View mView3;
    @BindView(R.id.view4)
    View mView4;
    @BindView(R.id.view5)
    View mView5;

    /**
     * Created in the constructor and used only by onDestroy to release the bound views.
     */
    Unbinder unbinder;


    public FloatSettingView(Context context) {
        super(context);

        setContentView(R.layout.view_setting_float);
        // Must come after setContentView because binding searches contentView; before this line
        // every field marked with BindView is null.
        unbinder = ButterKnife.bind(this, contentView);

        adjustLayoutSize();

        mTitleBar.setTitle(R.string.settings);
        mTitleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });


        // The one-key-stop icon follows a boolean preference that falls back to
        // DEFAULT_STOP_BY_VOLUME when it has never been written.
        if (PreferenceStore.getBoolean(StringDecoder.decode(""),
                BuildInfo.DEFAULT_STOP_BY_VOLUME)) {
            mImageOneKeyStopScript.setImageResource(R.drawable.icon_switch_on);
        } else {
            mImageOneKeyStopScript.setImageResource(R.drawable.icon_switch_off);

        }

        // The show-control-by-volume icon follows a second preference whose fallback is
        // DEFAULT_HIDE_WHEN_RUNNING.
        if (PreferenceStore.getBoolean(StringDecoder.decode(""),
                BuildInfo.DEFAULT_HIDE_WHEN_RUNNING)) {
            mImageShowControlByVolume.setImageResource(R.drawable.icon_switch_on);
        } else {
            mImageShowControlByVolume.setImageResource(R.drawable.icon_switch_off);
        }
    }

    @Override
    protected void trackPageExit() {
        // Instead of stepping back one view, this returns the manager to the view tagged 120001.
        FloatViewController.getInstance().getCurrentManager().backToViewByTag(120001);
    }

    @Override
    public void adjustLayoutSize() {
        super.adjustLayoutSize();


        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // In landscape the panel is square-ish: for example, on a 2400x1080 screen where 40 dp is
        // 110 px, the width is 1080 and the height is 970; in portrait on 1080x2400, where 84 dp
        // is 231 px, the size is 970x2169.
        if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()) {
            lp.width = ScreenUtils.getScreenHeight();
            lp.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getContext(), 40.0F);
        } else {
            lp.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(getContext(), 40.0F);
            lp.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getContext(), 84.0F);
        }


        contentView.setLayoutParams(lp);
        // The new params are only applied on the next layout pass, which this call schedules.
        contentView.requestLayout();
    }

    @Override
    public void onBackClick() {
        FloatViewController.getInstance().getCurrentManager().goBack();
    }

    @Override
    public void onShow() {

    }

    @OnClick
    public void onClickOcr() {
        // The stats event is reported before view 2010 is added to the current manager.
        StatsReporter.getInstance().newBuilder().report(1806);
        FloatViewController.getInstance().getCurrentManager().addView(2010);
    }

    @OnClick
    public void onClickRoot() {

    }


    @OnClick
    public void onHideWhenRunningSwitchClick() {
        // checked is the new state, the opposite of what is stored; for example, an unset key with
        // a true default gives false, so the switch turns off and false is written.
        boolean checked = !PreferenceStore.getBoolean(StringDecoder.decode(""),
                BuildInfo.DEFAULT_HIDE_WHEN_RUNNING);
        // The event is reported before the preference is written, so it carries the new value.
        StatsReporter.getInstance().newBuilder()
                .put(StringDecoder.decode(""), checked ? StringDecoder.decode("") : StringDecoder.decode(""))
                .report(1805);
        PreferenceStore.putBoolean(StringDecoder.decode(""), checked);
        if (checked) {
            mImageShowControlByVolume.setImageResource(R.drawable.icon_switch_on);
        } else {
            mImageShowControlByVolume.setImageResource(R.drawable.icon_switch_off);
        }
    }

    @OnClick
    public void onStopByVolumeSwitchClick() {
        // Same flip, report, write and redraw sequence as the other switch, with event 1804 and
        // the stop-by-volume default.
        boolean checked = !PreferenceStore.getBoolean(StringDecoder.decode(""),
                BuildInfo.DEFAULT_STOP_BY_VOLUME);
        StatsReporter.getInstance().newBuilder()
                .put(StringDecoder.decode(""), checked ? StringDecoder.decode("") : StringDecoder.decode(""))
                .report(1804);
        PreferenceStore.putBoolean(StringDecoder.decode(""), checked);
        if (checked) {
            mImageOneKeyStopScript.setImageResource(R.drawable.icon_switch_on);
        } else {
            mImageOneKeyStopScript.setImageResource(R.drawable.icon_switch_off);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the bound view fields; calling it twice would throw from the unbinder.
        unbinder.unbind();
    }
}
