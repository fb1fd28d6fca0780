/*
 * Binds FloatScriptViewHolder's views on its own, without a superclass binding. The constructor
 * finds the required button TextView and the view with id view, and gives that view a
 * DebouncingOnClickListener that calls onItemClick. unbind may run only once; it clears the
 * holder's button and removes the click listener.
 */
package com.pridezo.module.float_view.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;

public class FloatScriptViewHolder_ViewBinding implements Unbinder
{
    private FloatScriptViewHolder target;

    private View clickView;

    public FloatScriptViewHolder_ViewBinding(final FloatScriptViewHolder target, View source)
    {
        this.target = target;

        target.mButton = Utils.findRequiredViewAsType(source, R.id.button, StringDecoder.decode(""), TextView.class);
        clickView = Utils.findRequiredView(source, R.id.view, StringDecoder.decode(""));
        // The debouncing listener drops repeat clicks that arrive in quick succession, so
        // onItemClick does not run twice for one tap.
        clickView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickView)
            {
                target.onItemClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        FloatScriptViewHolder target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target = null;

        target.mButton = null;

        // The listener is removed so the view no longer holds the anonymous class that references
        // the target.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
