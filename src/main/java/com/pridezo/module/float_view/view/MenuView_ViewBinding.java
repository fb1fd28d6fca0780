/*
 * Binds a MenuView to the views of its menu layout and wires their clicks to its handler methods.
 * The constructor finds each view by resource id under the source view, casts it to the expected
 * widget class and stores it in the target's field. For clickable views it keeps a reference here
 * and attaches a debouncing listener that calls the matching target method. unbind() reverses this
 * once: it nulls the target's fields, then detaches and drops each listener.
 */
package com.pridezo.module.float_view.view;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.layout.RootLayout;
import com.pridezo.pager.CustomViewPager;
import com.pridezo.codec.StringDecoder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the target from construction until unbind(); a null target marks this binding as already
 * released.
 */
public class MenuView_ViewBinding implements Unbinder {
    private MenuView target;
    /**
     * These references exist only so unbind() can detach click listeners. Views bound without a
     * listener (remaining money, tab layout, view pager) are not kept.
     */
    private View iconQuestionView;
    private View iconSettingView;
    private View iconShrinkView;
    private View textChargeView;
    private View iconChargeRightView;
    private View buttonChooseZoneView;
    private View rootMenuView;

    /**
     * Each lookup fails fast: Utils.findRequiredView throws when the id is absent under source,
     * and castView throws when the view is not the expected class. A layout missing any of these
     * ids therefore fails here, not at first use.
     */
    public MenuView_ViewBinding(final MenuView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.icon_question, StringDecoder.decode(""));
        target.mIconQuestion = Utils.castView(view, R.id.icon_question, StringDecoder.decode(""), ImageView.class);
        this.iconQuestionView = view;
        // The debouncing listener suppresses repeated clicks in quick succession, so a rapid
        // double tap reaches onClickQuestion once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickQuestion();
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_setting, StringDecoder.decode(""));
        target.mIconSetting = Utils.castView(view, R.id.icon_setting, StringDecoder.decode(""), ImageView.class);
        this.iconSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_shrink, StringDecoder.decode(""));
        target.mIconShrink = Utils.castView(view, R.id.icon_shrink, StringDecoder.decode(""), ImageView.class);
        this.iconShrinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShrink();
            }
        });
        // Bound as a field only, with no listener and no kept reference, so unbind() just nulls
        // it.
        target.mTextRemainMoney = Utils.findRequiredViewAsType(source, R.id.text_remain_money, StringDecoder.decode(""), TextView.class);
        view = Utils.findRequiredView(source, R.id.text_charge, StringDecoder.decode(""));
        target.mTextCharge = Utils.castView(view, R.id.text_charge, StringDecoder.decode(""), TextView.class);
        this.textChargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCharge();
            }
        });
        // Shares onClickCharge with the charge text, so tapping either the text or this icon runs
        // the same handler.
        view = Utils.findRequiredView(source, R.id.icon_charge_right, StringDecoder.decode(""));
        target.mIconChargeRight = Utils.castView(view, R.id.icon_charge_right, StringDecoder.decode(""), ImageView.class);
        this.iconChargeRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCharge();
            }
        });
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, StringDecoder.decode(""), TabLayout.class);
        view = Utils.findRequiredView(source, R.id.button_choose_zone, StringDecoder.decode(""));
        target.mButtonChooseZone = Utils.castView(view, R.id.button_choose_zone, StringDecoder.decode(""), TextView.class);
        this.buttonChooseZoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickChooseZone();
            }
        });
        // The pager is field-only, like the tab layout above, and needs no listener cleanup.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, StringDecoder.decode(""), CustomViewPager.class);
        // The root container also takes clicks; taps on it that no child consumes reach
        // onMenuRootClick.
        view = Utils.findRequiredView(source, R.id.root_menu, StringDecoder.decode(""));
        target.mRootMenu = Utils.castView(view, R.id.root_menu, StringDecoder.decode(""), RootLayout.class);
        this.rootMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuRootClick();
            }
        });
    }

    @Override
    public void unbind() {
        MenuView target = this.target;
        // A second call throws, because the first call left target null.
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));

        // Cleared before the fields so any later call hits the check above.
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

        // Detaching each listener drops the anonymous class's captured target reference. Without
        // this, views outliving the binding would keep the MenuView reachable.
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
