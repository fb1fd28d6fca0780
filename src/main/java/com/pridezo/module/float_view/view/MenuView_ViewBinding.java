package com.pridezo.module.float_view.view;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.layout.RootLayout;
import com.pridezo.pager.CustomViewPager;
import com.pridezo.strings.StringDecoder;
import com.pridezo.viewbinding.DebouncedClickListener;
import com.pridezo.viewbinding.ViewFinder;

public class MenuView_ViewBinding implements Unbinder {
    private MenuView target;
    private View iconQuestionView;
    private View iconSettingView;
    private View iconShrinkView;
    private View textChargeView;
    private View iconChargeRightView;
    private View buttonChooseZoneView;
    private View rootMenuView;

    public MenuView_ViewBinding(final MenuView target, View source) {
        this.target = target;

        View view;
        view = ViewFinder.findRequiredView(source, R.id.icon_question, StringDecoder.decode(""));
        target.mIconQuestion = ViewFinder.castView(view, R.id.icon_question, StringDecoder.decode(""), ImageView.class);
        this.iconQuestionView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickQuestion();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.icon_setting, StringDecoder.decode(""));
        target.mIconSetting = ViewFinder.castView(view, R.id.icon_setting, StringDecoder.decode(""), ImageView.class);
        this.iconSettingView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetting();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.icon_shrink, StringDecoder.decode(""));
        target.mIconShrink = ViewFinder.castView(view, R.id.icon_shrink, StringDecoder.decode(""), ImageView.class);
        this.iconShrinkView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShrink();
            }
        });
        target.mTextRemainMoney = ViewFinder.findRequiredViewAsType(source, R.id.text_remain_money, StringDecoder.decode(""), TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.text_charge, StringDecoder.decode(""));
        target.mTextCharge = ViewFinder.castView(view, R.id.text_charge, StringDecoder.decode(""), TextView.class);
        this.textChargeView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCharge();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.icon_charge_right, StringDecoder.decode(""));
        target.mIconChargeRight = ViewFinder.castView(view, R.id.icon_charge_right, StringDecoder.decode(""), ImageView.class);
        this.iconChargeRightView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCharge();
            }
        });
        target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tab_layout, StringDecoder.decode(""), TabLayout.class);
        view = ViewFinder.findRequiredView(source, R.id.button_choose_zone, StringDecoder.decode(""));
        target.mButtonChooseZone = ViewFinder.castView(view, R.id.button_choose_zone, StringDecoder.decode(""), TextView.class);
        this.buttonChooseZoneView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickChooseZone();
            }
        });
        target.mViewPager = ViewFinder.findRequiredViewAsType(source, R.id.view_pager, StringDecoder.decode(""), CustomViewPager.class);
        view = ViewFinder.findRequiredView(source, R.id.root_menu, StringDecoder.decode(""));
        target.mRootMenu = ViewFinder.castView(view, R.id.root_menu, StringDecoder.decode(""), RootLayout.class);
        this.rootMenuView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuRootClick();
            }
        });
    }

    @Override
    public void unbind() {
        MenuView target = this.target;
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));

        this.target = null;

        target.mIconQuestion = null;
        target.mIconSetting = null;
        target.mIconShrink = null;
        target.mTextRemainMoney = null;
        target.mTextCharge = null;
        target.mIconChargeRight = null;
        target.mTabLayout = null;
        target.mButtonChooseZone = null;
        target.mViewPager = null;
        target.mRootMenu = null;

        this.iconQuestionView.setOnClickListener(null);
        this.iconQuestionView = null;
        this.iconSettingView.setOnClickListener(null);
        this.iconSettingView = null;
        this.iconShrinkView.setOnClickListener(null);
        this.iconShrinkView = null;
        this.textChargeView.setOnClickListener(null);
        this.textChargeView = null;
        this.iconChargeRightView.setOnClickListener(null);
        this.iconChargeRightView = null;
        this.buttonChooseZoneView.setOnClickListener(null);
        this.buttonChooseZoneView = null;
        this.rootMenuView.setOnClickListener(null);
        this.rootMenuView = null;
    }
}
