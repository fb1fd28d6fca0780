/*
 * Butter Knife binding for ScriptComplainActivity. The constructor finds each annotated view in
 * the given root, casts it to the field's type and assigns it to the activity. It also attaches a
 * debouncing click listener to the contact layout that calls onClickContact. unbind undoes all of
 * this and works only once.
 */
package com.pridezo.module.main.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pridezo.widget2.FlowLayout;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.TitleBar;

public class ScriptComplainActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; null means the binding has already been
     * unbound.
     */
    private ScriptComplainActivity target;
    /**
     * Kept only so that unbind can detach the click listener from it.
     */
    private View viewLayoutContact;

    public ScriptComplainActivity_ViewBinding(final ScriptComplainActivity scriptComplainActivity, View view) {
        this.target = scriptComplainActivity;
        // findRequiredViewAsType throws if the id is absent from the root or the view is of a
        // different class, so a layout mismatch fails here rather than later.
        scriptComplainActivity.mTitleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, StringDecoder.decode(""), TitleBar.class);
        scriptComplainActivity.mFlowLayoutComplainType = Utils.findRequiredViewAsType(view, R.id.flow_layout_complain_type, StringDecoder.decode(""), FlowLayout.class);
        scriptComplainActivity.mTextContent = Utils.findRequiredViewAsType(view, R.id.text_content, StringDecoder.decode(""), EditText.class);
        scriptComplainActivity.mTextContact = Utils.findRequiredViewAsType(view, R.id.text_contact, StringDecoder.decode(""), EditText.class);
        // Looked up once and used twice: it is cast for the field and kept for the listener, so
        // both refer to the same view.
        View layoutContact = Utils.findRequiredView(view, R.id.layout_contact, StringDecoder.decode(""));
        scriptComplainActivity.mLayoutContact = Utils.castView(layoutContact, R.id.layout_contact, StringDecoder.decode(""), LinearLayout.class);
        this.viewLayoutContact = layoutContact;
        // Butter Knife's DebouncingOnClickListener ignores further clicks until the pending one
        // has been handled, so a fast double tap calls onClickContact once.
        layoutContact.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                scriptComplainActivity.onClickContact();
            }
        });
        scriptComplainActivity.mTextComplainTitle = Utils.findRequiredViewAsType(view, R.id.text_complain_title, StringDecoder.decode(""), TextView.class);
    }

    @Override
    public void unbind() {
        ScriptComplainActivity scriptComplainActivity = this.target;
        // On a second call target is already null, so execution falls through to the
        // IllegalStateException.
        if (scriptComplainActivity != null) {
            this.target = null;
            scriptComplainActivity.mTitleBar = null;
            scriptComplainActivity.mFlowLayoutComplainType = null;
            scriptComplainActivity.mTextContent = null;
            scriptComplainActivity.mTextContact = null;
            scriptComplainActivity.mLayoutContact = null;
            scriptComplainActivity.mTextComplainTitle = null;
            // The listener is removed before the reference is dropped, so the view no longer holds
            // the activity through the anonymous listener.
            this.viewLayoutContact.setOnClickListener(null);
            this.viewLayoutContact = null;
            return;
        }
        throw new IllegalStateException(StringDecoder.decode(""));
    }

}
