/*
 * A floating overlay that plays a looping frame animation while a game loads, built on
 * BaseFloatView. The constructor inflates the layout, binds the animation view and starts the
 * animation. onShow sets the window to screen width with a half-strength dim behind it, and
 * onDismiss releases the binding.
 */
package com.pridezo.module.main.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.device.ScreenUtils;
import com.pridezo.floatwindow.BaseFloatView;

public class LoadingGameDialog extends BaseFloatView {
    Unbinder mUnbinder;

    @BindView(R.id.animation_View)
    View mAnimationView;

    public LoadingGameDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading_game);
        // The bind runs against the contentView set by setContentView, so it must come after that
        // call.
        mUnbinder = ButterKnife.bind(this, contentView);

        mAnimationView.setBackground(getResources().getDrawable(R.drawable.animation_loading_game));
        // The animation starts only if the resource resolved to an AnimationDrawable.
        if (mAnimationView.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) mAnimationView.getBackground()).start();
        }
    }

    /**
     * The empty body replaces the base class's back handling with nothing.
     */
    @Override
    public void onBackClick() {

    }

    @Override
    public void onShow() {
        super.onShow();
        layoutParams.width = ScreenUtils.dpToPx(getContext(), 300.0f);
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.dimAmount = 0.5f;
        // FLAG_DIM_BEHIND is what makes dimAmount 0.5 darken the windows behind the overlay by
        // half.
        layoutParams.flags += WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    @Override
    public void onDismiss() {
        // Each binding allows only one unbind.
        mUnbinder.unbind();
    }
}
