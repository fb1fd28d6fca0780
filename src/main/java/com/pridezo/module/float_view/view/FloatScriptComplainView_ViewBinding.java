/*
 * Fills the six ButterKnife-bound fields of a FloatScriptComplainView from its content view and
 * wires the contact row's click to onClickContact. The constructor looks up each view by id and
 * type, failing if it is absent or of another type. unbind clears the fields, removes the click
 * listener and releases the target; a second call throws.
 */
package com.pridezo.module.float_view.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget2.FlowLayout;
import com.pridezo.widget.TitleBar;

public class FloatScriptComplainView_ViewBinding implements Unbinder {

    private FloatScriptComplainView target;

    /**
     * Kept so that unbind can detach the click listener it set.
     */
    private View contactView;

    public FloatScriptComplainView_ViewBinding(FloatScriptComplainView target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source,
                R.id.title_bar, StringDecoder.decode(""), TitleBar.class);

        target.mTextComplainTitle = Utils.findRequiredViewAsType(source,
                R.id.text_complain_title, StringDecoder.decode(""), TextView.class);
        target.mFlowLayoutComplainType = Utils.findRequiredViewAsType(source,
                R.id.flow_layout_complain_type, StringDecoder.decode(""), FlowLayout.class);
        target.mTextContent = Utils.findRequiredViewAsType(source,
                R.id.text_content, StringDecoder.decode(""), EditText.class);

        target.mTextContact = Utils.findRequiredViewAsType(source,
                R.id.text_contact, StringDecoder.decode(""), EditText.class);

        View view;
        // The same view is cast for the mLayoutContact field and then used as the click target.
        view = Utils.findRequiredView(source, R.id.layout_contact, StringDecoder.decode(""));
        target.mLayoutContact =
                Utils.castView(view, R.id.layout_contact, StringDecoder.decode(""), LinearLayout.class);
        contactView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so onClickContact does not
        // fire twice for one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickContact();
            }
        });
    }

    @Override
    public void unbind() {
        FloatScriptComplainView target = this.target;
        // target is cleared below, so this check turns a repeated unbind into an exception.
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target = null;

        target.mTitleBar = null;
        target.mTextComplainTitle = null;
        target.mFlowLayoutComplainType = null;
        target.mTextContent = null;

        target.mTextContact = null;
        target.mLayoutContact = null;

        // Removing the listener stops the contact view from holding a reference to the released
        // target.
        contactView.setOnClickListener(null);
        contactView = null;
    }

}
