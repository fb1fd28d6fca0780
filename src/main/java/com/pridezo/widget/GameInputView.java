/*
 * Wraps an EditText from an inflated layout with a clear button and an optional trailing text
 * label, and offers setters that pass straight through to those child views. Every constructor
 * chains to the three-argument one. That constructor inflates and binds the children before it
 * applies XML attributes, so setHint, setText and setRightText always have bound views to write
 * to. An internal TextWatcher shows the clear button while the field holds text, then passes each
 * callback on to the one watcher given to setTextWatcher. A focus listener hides the button
 * whenever focus leaves the field.
 */
package com.pridezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridezo.R;

public class GameInputView extends RelativeLayout {

    /**
     * Filled by ButterKnife.bind in initView and null until then; every setter below depends on
     * these.
     */
    @BindView(R.id.widget_game_input_btn_clear_text)
    ImageView mBtnClearText;
    @BindView(R.id.widget_game_input_right_text)
    TextView mRightText;
    @BindView(R.id.widget_game_input_edit)
    EditText mEditText;

    /**
     * The single outside watcher; each setTextWatcher call replaces it, and while it is null the
     * callbacks are simply not passed on.
     */
    private TextWatcher textWatcher;

    public GameInputView(Context context) {
        this(context, null);
    }

    public GameInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before applyAttributes, because applyAttributes writes into the bound
     * children.
     */
    public GameInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(context, attrs);
    }

    private void initView(Context context) {
        // With this as root the layout's views are attached directly under this RelativeLayout,
        // which lets bind(this) find them by id.
        LayoutInflater.from(context).inflate(R.layout.widget_game_input_view, this);
        ButterKnife.bind(this);

        // Starts hidden; after this only the watcher and the focus listener change it.
        mBtnClearText.setVisibility(View.GONE);

        // The outside watcher is read on every callback, so a later setTextWatcher takes effect on
        // the next edit without registering anything again.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // This check ignores focus, so setText("abc") from code shows the button even when
                // the field is not focused.
                if (s != null && s.toString().length() > 0) {
                    mBtnClearText.setVisibility(View.VISIBLE);
                } else {
                    mBtnClearText.setVisibility(View.GONE);
                }

                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }

            }
        });

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with text shows the button, while losing focus always hides it,
                // even if text remains; typing again brings it back through the watcher.
                if (hasFocus && !mEditText.getText().toString().isEmpty()) {
                    mBtnClearText.setVisibility(View.VISIBLE);
                } else {
                    mBtnClearText.setVisibility(View.GONE);
                }
            }
        });

    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // attrs is null when the one-argument constructor is used; each getString below then
        // returns null and that attribute is skipped.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GameInputView);
        String hint = ta.getString(R.styleable.GameInputView_giv_hint);
        // A missing or empty attribute leaves the layout's own value in place.
        if (!TextUtils.isEmpty(hint)) {
            setHint(hint);
        }

        String text = ta.getString(R.styleable.GameInputView_giv_text);
        if (!TextUtils.isEmpty(text)) {
            setText(text);
        }

        String rightText = ta.getString(R.styleable.GameInputView_giv_rightText);

        if (!TextUtils.isEmpty(rightText)) {
            setRightText(rightText);
        } else {
            // With no rightText attribute the label is hidden; a later setRightText can show it
            // again.
            mRightText.setVisibility(View.GONE);
        }
        // Must come after the last read, since recycle hands the TypedArray back for reuse.
        ta.recycle();
    }

    /**
     * Returns whether the EditText actually took focus.
     */
    public boolean requestEditFocus() {
        return mEditText.requestFocus();
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    @OnClick(R.id.widget_game_input_btn_clear_text)
    public void onClickClearText() {
        // This change fires afterTextChanged, which hides the clear button and gives the outside
        // watcher the empty text.
        mEditText.setText("");
    }

    public void setHint(int hint) {
        mEditText.setHint(hint);
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    /**
     * setFilters replaces every filter already on the EditText with this single one; for example,
     * maxLength 10 caps input at ten characters and drops any earlier filter.
     */
    public void setInputMaxLength(int maxLength) {
        final int FILTER_LENGTH = 1;
        final InputFilter[] FilterArray = new InputFilter[FILTER_LENGTH];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        mEditText.setFilters(FilterArray);
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public void setRightText(CharSequence text) {
        // Null or empty hides the label and keeps its old text; any other value shows it with the
        // new text.
        if (TextUtils.isEmpty(text)) {
            mRightText.setVisibility(GONE);
        } else {
            mRightText.setVisibility(VISIBLE);
            mRightText.setText(text);
        }
    }

    public void setRightTextClickListener(OnClickListener onClickListener) {
        mRightText.setOnClickListener(onClickListener);
    }

    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }

    public void setRightTextEnabled(boolean enabled) {
        mRightText.setEnabled(enabled);
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    /**
     * Passing null stops the forwarding.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }


}
