/*
 * A floating rating dialog built on BaseFloatView: its rating bar picks a hint text, and its
 * positive button sends the truncated rating for scriptId through ScriptFeedbackRequest. Behaviour
 * flags and listeners are read from the RateDialogParams config. showClose makes either button
 * dismiss first, while cancelable and cancelOnTouchOutside govern dismissal by key and by outside
 * touch. While the request runs, a message is shown through the current float view manager; it is
 * removed on success, on failure and when the request does not start.
 */
package com.pridezo.widget2;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.proto.ApiModel;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.ScreenUtils;
import com.pridezo.device.ToastUtils2;
import com.pridezo.feedback.ScriptFeedbackRequest;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.account.Preferences;
import com.pridezo.log.Logger;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.router.ContentRouter;
import com.pridezo.floatwindow.BaseFloatView;

public class RateDialog extends BaseFloatView {

    private static final String TAG = StringDecoder.decode("");

    private RatingBar ratingBar;
    private View rootView;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView ratingHint;

    /**
     * Copied from the params so submitRating can send it.
     */
    private int scriptId;

    public RateDialog(Context context, RateDialogParams params) {
        super(context, params);
        scriptId = params.scriptId;
        // The layout must be set before bindViews, which looks the views up in it.
        setContentView(R.layout.dialog_rate);
        bindViews(context);
    }

    private void bindViews(Context context) {
        rootView = findViewById(R.id.common_dialog_root);
        negativeButton = (TextView) findViewById(R.id.common_dialog_btn_neg);
        positiveButton = (TextView) findViewById(R.id.common_dialog_btn_pos);
        ratingBar = (RatingBar) rootView.findViewById(R.id.bar_rating);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((RateDialogParams) config).showClose) {
                    dismissDialog();
                }
                if (((RateDialogParams) config).positiveListener != null) {
                    ((RateDialogParams) config).positiveListener.onClick(v);
                }
            }
        });

        ratingHint = (TextView) findViewById(R.id.common_dialog_content);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The rating is truncated to an int, so 3.5 picks the third text. Values outside 1
                // to 5, such as 0, leave the hint unchanged.
                switch ((int) rating) {
                    case 1:
                        ratingHint.setText(R.string.script_rate_content1);
                        break;
                    case 2:
                        ratingHint.setText(R.string.script_rate_content2);
                        break;
                    case 3:
                        ratingHint.setText(R.string.script_rate_content3);
                        break;
                    case 4:
                        ratingHint.setText(R.string.script_rate_content4);
                        break;
                    case 5:
                        ratingHint.setText(R.string.script_rate_content5);
                        break;
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((RateDialogParams) config).showClose) {
                    dismissDialog();
                }
                submitRating();
            }
        });
    }

    private void submitRating() {
        FloatViewController.getInstance().getCurrentManager().showMessage(StringDecoder.decode(""));
        Logger.log(TAG, StringDecoder.decode("") + (int) ratingBar.getRating());
        // When submitScriptOption returns false, this branch removes the message and shows the
        // no-network text.
        if (!ScriptFeedbackRequest.submitScriptOption(scriptId, (int) ratingBar.getRating(), new ResultCallback() {

            @Override
            public void onProgress(int what, int arg1) {

            }

            @Override
            public void onSuccess(Result result) {
                FloatViewController.getInstance().getCurrentManager().removeMessage();
                ApiModel.ErrorInfo response = (ApiModel.ErrorInfo) result.data;
                // Code 0 shows a toast and passes rootView to the config's negativeListener if one
                // is set. Other codes show the response message, or a fixed text when that message
                // is empty.
                if (response.getCode() == 0) {
                    ToastUtils2.show(StringDecoder.decode(""));
                    if (((RateDialogParams) config).negativeListener != null) {
                        ((RateDialogParams) config).negativeListener.onClick(rootView);
                    }
                } else {
                    ToastUtils2.show(TextUtils.isEmpty(response.getMessage()) ? StringDecoder.decode("") : response.getMessage());
                }
            }

            @Override
            public void onFailure(Result result) {
                FloatViewController.getInstance().getCurrentManager().removeMessage();
                // A network error shows the no-network string. An expired login reloads
                // Preferences and shows a dialog whose negative button navigates through
                // ContentRouter. Any other failure shows a fixed toast.
                if (result.getCode() == Result.CODE_NETWORK_ERROR) {
                    ToastUtils2.show(getContext().getResources().getString(R.string.common_no_net));
                } else if (result.getCode() == Result.CODE_LOGIN_EXPIRED) {
                    Preferences.getInstance().reload();
                    new FloatViewConfigs.DialogConfig.DialogConfigBuilder()
                            .setContent(StringDecoder.decode(""))
                            .setTitle(StringDecoder.decode(""))
                            .setShowTitle(false)
                            .setHidesPrevious(true)
                            .setNegativeText(StringDecoder.decode(""))
                            .setPositiveText(StringDecoder.decode(""))
                            .setNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ContentRouter.build(StringDecoder.decode("")).navigate(getContext());
                                }
                            }).show(FloatViewController.getInstance().getCurrentManager());
                } else {
                    ToastUtils2.show(StringDecoder.decode(""));
                }
            }
        })) {
            FloatViewController.getInstance().getCurrentManager().removeMessage();
            ToastUtils2.show(getContext().getResources().getString(R.string.common_no_net));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When not cancelable, every key event is consumed, back included. Otherwise back
        // dismisses on ACTION_DOWN, and the matching up event falls through to super.
        if (!((RateDialogParams) config).cancelable) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissDialog();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onShow() {
    }

    @Override
    protected void onTouchOutside() {
        super.onTouchOutside();
        if (((RateDialogParams) config).cancelOnTouchOutside) {
            dismissDialog();
        }
    }

    @Override
    public void initLayoutParams() {
        super.initLayoutParams();
        // The width is fixed at 300dp, and the dim amount is set to half.
        layoutParams.width = ScreenUtils.dpToPx(getContext(), 300);
        layoutParams.dimAmount = 0.5f;
        layoutParams.flags += 2;
    }

    public void dismissDialog() {
        removeSelf();
    }

    @Override
    public void onDismiss() {
        // No callback fires while manager.rotating is set; otherwise the config's callback, if
        // present, gets onDismissed.
        if (!manager.rotating) {
            if (((RateDialogParams) config).callback != null) {
                ((RateDialogParams) config).callback.onDismissed();
            }
        }
    }

    /**
     * Extends the dialog config with the id whose rating is submitted.
     */
    public static class RateDialogParams extends FloatViewConfigs.DialogConfig {
        public int scriptId;
    }
}
