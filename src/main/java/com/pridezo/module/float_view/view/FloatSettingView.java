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
import com.pridezo.base.BaseFloatView;
import com.pridezo.cache.StatsReporter;
import com.pridezo.config.BuildInfo;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.device.ScreenUtils;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.strings.StringDecoder;
import com.pridezo.widget.TitleBar;

public class FloatSettingView extends BaseFloatView {
    @BindView
    View mRoot;
    @BindView
    ImageView mImageView;
    @BindView
    ImageView mImageOneKeyStopScript;
    @BindView
    ImageView mImageShowControlByVolume;
    @BindView
    TextView mTextStopScript;
    @BindView
    TextView mTextStopScriptTips;
    @BindView
    TextView mTextShowControlByVolume;
    @BindView
    TextView mTextShowControlByVolumeTips;
    @BindView
    TextView mTextOcr;
    @BindView
    TitleBar mTitleBar;
    @BindView
    View mView;
    @BindView
    View mView2;
    @BindView
    View mView3;
    @BindView
    View mView4;
    @BindView
    View mView5;

    Unbinder unbinder;


    public FloatSettingView(Context context) {
        super(context);

        setContentView(R.layout.view_setting_float);
        unbinder = ButterKnife.bind(this, contentView);

        adjustLayoutSize();

        mTitleBar.setTitle(R.string.settings);
        mTitleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });


        if (PreferenceStore.getBoolean(StringDecoder.decode(""),
                BuildInfo.DEFAULT_STOP_BY_VOLUME)) {
            mImageOneKeyStopScript.setImageResource(R.drawable.icon_switch_on);
        } else {
            mImageOneKeyStopScript.setImageResource(R.drawable.icon_switch_off);

        }

        if (PreferenceStore.getBoolean(StringDecoder.decode(""),
                BuildInfo.DEFAULT_HIDE_WHEN_RUNNING)) {
            mImageShowControlByVolume.setImageResource(R.drawable.icon_switch_on);
        } else {
            mImageShowControlByVolume.setImageResource(R.drawable.icon_switch_off);
        }
    }

    @Override
    protected void openHomePage() {
        FloatViewController.getInstance().getCurrentManager().switchTo(120001);
    }

    @Override
    public void adjustLayoutSize() {
        super.adjustLayoutSize();


        ViewGroup.LayoutParams lp = containerView.getLayoutParams();
        if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()) {
            lp.width = ScreenUtils.getScreenHeight();
            lp.height = (int) (ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(getContext(), 40.0F));
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(getContext(), 40.0F));
            lp.height = (int) (ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(getContext(), 84.0F));
        }


        containerView.setLayoutParams(lp);
        containerView.requestLayout();
    }

    @Override
    public void closeView() {
        FloatViewController.getInstance().getCurrentManager().pop();
    }

    @Override
    public void onViewShown() {

    }

    @OnClick
    public void onClickOcr() {
        StatsReporter.getInstance().newBuilder().report(1806);
        FloatViewController.getInstance().getCurrentManager().push(2010);
    }

    @OnClick
    public void onClickRoot() {

    }


    @OnClick
    public void onHideWhenRunningSwitchClick() {
        boolean checked = !PreferenceStore.getBoolean(StringDecoder.decode(""),
                BuildInfo.DEFAULT_HIDE_WHEN_RUNNING);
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
        unbinder.unbind();
    }
}
