package com.pridezo.module.float_view.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.binding.DebouncedClickListener;
import com.pridezo.binding.ViewFinder;
import com.pridezo.strings.StringDecoder;

public class FloatScriptViewHolder_ViewBinding implements Unbinder
{
    private FloatScriptViewHolder target;

    private View clickView;

    public FloatScriptViewHolder_ViewBinding(final FloatScriptViewHolder target, View source)
    {
        this.target = target;

        target.mButton = ViewFinder.findViewAsType(source, R.id.button, StringDecoder.decode(""), TextView.class);
        clickView = ViewFinder.findView(source, R.id.view, StringDecoder.decode(""));
        clickView.setOnClickListener(new DebouncedClickListener()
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
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target = null;

        target.mButton = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
