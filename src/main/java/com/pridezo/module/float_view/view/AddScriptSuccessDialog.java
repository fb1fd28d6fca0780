/*
 * Shows a floating dialog built from a DialogConfig. The constructor inflates
 * add_script_success_dialog into this view. initViews then binds the title and both buttons to the
 * config's texts and listeners. Button taps (when showClose is set), the back key and outside
 * touches all close it through dismiss, which calls removeSelf. onDismiss then notifies the config
 * callback unless the manager is rotating.
 */
package com.pridezo.module.float_view.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.device.ScreenUtils;
import com.pridezo.floatview.FloatViewConfigs.DialogConfig;
import com.pridezo.floatwindow.BaseFloatView;

public class AddScriptSuccessDialog extends BaseFloatView{
    private View rootView;
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView contentText;

    public AddScriptSuccessDialog(Context context, DialogConfig config) {
        super(context,config);
        // Inflation has to come before initViews, because every findViewById there looks up views
        // from this layout.
        LayoutInflater.from(context).inflate(R.layout.add_script_success_dialog, this);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = findViewById(R.id.common_dialog_root);
        negativeButton = (TextView) findViewById(R.id.common_dialog_btn_neg);
        positiveButton = (TextView) findViewById(R.id.common_dialog_btn_pos);

        contentText = (TextView) rootView.findViewById(R.id.common_dialog_content);

        // A null or empty config title falls back to the common_tips string, so the title view is
        // set in both branches.
        if(!TextUtils.isEmpty(((DialogConfig)config).title)){
            ((TextView)rootView.findViewById(R.id.common_dialog_title)).setText(((DialogConfig)config).title);
        }else{
            ((TextView)rootView.findViewById(R.id.common_dialog_title)).setText(R.string.common_tips);
        }

        // showTitle controls the btn_neg view's visibility, not a title: true hides that button
        // and leaves only btn_pos.
        if(((DialogConfig)config).showTitle){
            negativeButton.setVisibility(View.GONE);
        }else{
            negativeButton.setVisibility(View.VISIBLE);
        }
        // The btn_neg view shows positiveText and fires positiveListener. The btn_pos view shows
        // negativeText and fires negativeListener.
        negativeButton.setText(((DialogConfig)config).positiveText);
        positiveButton.setText(((DialogConfig)config).negativeText);
        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the listener, so with showClose set the listener is called
                // after removeSelf.
                if(((DialogConfig)config).showClose){
                    dismiss();
                }
                if(((DialogConfig)config).positiveListener!=null){
                    ((DialogConfig)config).positiveListener.onClick(v);
                }
            }
        });
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((DialogConfig)config).showClose){
                    dismiss();
                }
                if(((DialogConfig)config).negativeListener!=null){
                    ((DialogConfig)config).negativeListener.onClick(v);
                }
            }
        });
    }
    public void dismiss(){
        removeSelf();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // a non-cancelable dialog swallows every key event
        if(!((DialogConfig)config).cancelable){
            return true;
        }
        // When cancelable is set, only the back key's down event closes the dialog. The up event
        // and all other keys go to the default dispatch.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onTouchOutside(){
        // The base outside-touch handling always runs. The dialog closes only when
        // cancelOnTouchOutside is true.
        super.onTouchOutside();
        if(((DialogConfig)config).cancelOnTouchOutside){
            dismiss();
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void initLayoutParams() {
        super.initLayoutParams();
        layoutParams.width = ScreenUtils.dpToPx(getContext(), 300f);
        layoutParams.dimAmount = 0.5f;
        // FLAG_DIM_BEHIND is added to the flags the base class set, so the 0.5 dimAmount darkens
        // the screen behind this 300dp-wide window.
        layoutParams.flags = layoutParams.flags + WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    @Override
    public void onDismiss() {
        // The callback is skipped while the manager is rotating, so onDismissed reports only
        // removals that happen outside rotation.
        if(!manager.rotating){
            if (((DialogConfig) config).callback != null) {
                ((DialogConfig) config).callback.onDismissed();
            }
        }
    }
}
