/*
 * Extends StatusView to keep five state layouts from view_state, keyed 1 to 5 to the ids
 * layout_loading, layout_no_data, layout_no_net, layout_load_filed and layout_no_login. initViews
 * binds them, styles the refresh and login buttons, and reapplies a listener or no-data text
 * stored before the views existed. setStateListener and setNoDataText keep their value and return
 * early while viewMap is null, so they may be called before initialization; setNoNetText and its
 * resource variant need the views to exist already.
 */
package com.pridezo.module.base.view.widget;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.status.StatusView;
import com.pridezo.codec.StringDecoder;
import com.pridezo.drawable.ShapeDrawableBuilder;
import com.pridezo.router.ContentRouter;

public class ViewStateManager extends StatusView {
    private StateListener stateListener;
    private String noDataText;

    public ViewStateManager() {
        this.setLayoutId(R.layout.view_state);
    }

    @Override
    protected void initViews() {
        this.bindView(4, R.id.layout_load_filed);
        this.bindView(1, R.id.layout_loading);
        this.bindView(2, R.id.layout_no_data);
        this.bindView(3, R.id.layout_no_net);
        this.bindView(5, R.id.layout_no_login);
        // Both buttons get the same two-state rounded background.
        setButtonBackground(((View) this.viewMap.get(3)).findViewById(R.id.button_refresh));
        setButtonBackground(((View) this.viewMap.get(5)).findViewById(R.id.button_go_to_login));
        ((View) this.viewMap.get(5)).findViewById(R.id.button_go_to_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentRouter.build(StringDecoder.decode("")).navigate(ViewStateManager.this.rootView.getContext());
            }
        });
        // Reapplies a listener or no-data text set before the views existed.
        if (this.stateListener != null) {
            setStateListener(this.stateListener);
        }
        if (this.noDataText != null) {
            setNoDataText(this.noDataText);
        }
    }

    protected void setButtonBackground(View view) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable picks the first matching entry, so the pressed entry must come before
        // the empty state set, which matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, (new ShapeDrawableBuilder(this.rootView.getContext())).setRounded(true).setFilled(true).setBackgroundColor(StringDecoder.decode("")).setStrokeColor(StringDecoder.decode("")));
        stateListDrawable.addState(new int[0], (new ShapeDrawableBuilder(this.rootView.getContext())).setRounded(true).setFilled(true).setBackgroundColor(StringDecoder.decode("")).setStrokeColor(StringDecoder.decode("")));
        view.setBackgroundDrawable(stateListDrawable);
    }

    public void setStateListener(final StateListener listener) {
        this.stateListener = listener;
        // Before initViews only the listener is stored; initViews applies it later.
        if (this.viewMap == null) {
            return;
        }
        ((View) this.viewMap.get(5)).findViewById(R.id.button_go_to_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the key of the screen whose button was tapped, here 5; the refresh
                // button reports 3.
                listener.onStateClick(5);
            }
        });
        ((View) this.viewMap.get(3)).findViewById(R.id.button_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStateClick(3);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        // Same early return as setStateListener; initViews shows the saved text later.
        if (this.viewMap == null) {
            return;
        }
        TextView tx = (TextView) ((View) this.viewMap.get(2)).findViewById(R.id.text_no_data);
        tx.setText(text);
    }

    public void setNoNetText(String text) {
        // Needs initViews to have run, since no copy is saved as there is for the no-data text.
        TextView tx = (TextView) ((View) this.viewMap.get(3)).findViewById(R.id.text_no_net);
        tx.setText(text);
    }

    public void setNoNetTextResId(int resId) {
        this.setNoNetText(this.rootView.getResources().getString(resId));
    }

    public void setNoDataTextResId(int resId) {
        this.setNoDataText(this.rootView.getResources().getString(resId));
    }

    public interface StateListener {
        void onStateClick(int state);
    }
}
