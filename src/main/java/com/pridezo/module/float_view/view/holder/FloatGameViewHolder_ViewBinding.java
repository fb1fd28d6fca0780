/*
 * Extends the base holder's binding: it looks up the required text_script_count TextView when
 * built, and on unbind clears it before the base unbind runs.
 */
package com.pridezo.module.float_view.view.holder;

import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import butterknife.internal.Utils;
import com.pridezo.module.main.view.holder.GameViewHolder_ViewBinding;
import com.pridezo.codec.StringDecoder;

public class FloatGameViewHolder_ViewBinding extends GameViewHolder_ViewBinding
{
    private FloatGameViewHolder target2;

    public FloatGameViewHolder_ViewBinding(FloatGameViewHolder target2, View source)
    {
        super(target2, source);
        this.target2 = target2;

        target2.mTextScriptCount = Utils.findRequiredViewAsType(source, R.id.text_script_count, StringDecoder.decode(""), TextView.class);
    }

    @Override
    public void unbind()
    {
        FloatGameViewHolder target2 = this.target2;
        // A second unbind throws, because target2 is cleared on the first call.
        if (target2 == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target2 = null;

        target2.mTextScriptCount = null;

        super.unbind();
    }
}
