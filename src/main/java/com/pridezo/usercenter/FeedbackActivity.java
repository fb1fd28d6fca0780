/*
 * Feedback form. onCreate inflates the layout, and initViews binds the content and contact fields,
 * pre-fills the contact from PreferenceStore and hooks up the script-problem row. The title bar's
 * submit action runs validateAndSubmit, which needs both fields non-empty after trimming.
 * submitFeedback then classifies the contact, shows a sending message and calls
 * FeedbackRequest.sendFeedback with a callback. A response with result 0 stores the contact and
 * shows a dialog whose button finishes the activity. Any other result toasts a failure, and
 * callback failures or a false return toast the no-network text.
 */
package com.pridezo.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.codec.StringDecoder;
import com.pridezo.app.StoragePaths;
import com.pridezo.device.CountFormatter;
import com.pridezo.device.ToastUtils2;
import com.pridezo.device.Validator;
import com.pridezo.feedback.FeedbackRequest;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.proto.FeedbackProtos;
import com.pridezo.router.ContentRouter;
import com.pridezo.widget.TitleBar;

/**
 * FeedbackActivity 反馈 页面
 */
public class FeedbackActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String logTag = StringDecoder.decode("");

    private EditText contentInput;

    private EditText contactInput;

    private LinearLayout problemLayout;

    public static void launch(Context cx) {
        Intent i = new Intent(cx, FeedbackActivity.class);
        cx.startActivity(i);
    }

    /**
     * Runs from onSuccess. The sending message is removed first, so it disappears on either
     * outcome. resp.data is cast to FeedbackResponse, so any other payload type throws
     * ClassCastException here.
     */
    private void handleSubmitResult(Result resp) {
        LocalFloatViewManager.getInstance().removeMessage();
        FeedbackProtos.FeedbackResponse r = (FeedbackProtos.FeedbackResponse) resp.data;
        // Only result 0 counts as success; any other value keeps the screen open and toasts the
        // failure text.
        if (r.getResult() == 0) {
            String contact = contactInput.getText().toString().trim();
            PreferenceStore.putString(
                    StringDecoder.decode(""),
                    contact);

            showSuccessDialog();
        } else {
            ToastUtils2.show(getString(R.string.feedback_failed));
        }
    }

    /**
     * The validators run in a fixed order, and a contact gets the first code that matches: phone
     * 1, isQq 2, email 3. A value accepted by both isValidPhone and isQq is therefore sent with 1.
     * A contact matching none toasts the illegal-contact tip, and no request is made.
     */
    private void submitFeedback(String content, String contact) {
        int contactType = 0;
        if (Validator.isValidPhone(contact)) {
            contactType = 1;
        } else if (Validator.isQq(contact)) {
            contactType = 2;
        } else if (Validator.isEmail(contact)) {
            contactType = 3;
        } else {
            ToastUtils2
                    .show(R.string.feedback_contact_illegal_tips);
            return;
        }

        // The message is shown before the request, so handleSubmitResult and showNoNet both have a
        // message to remove on every path.
        LocalFloatViewManager.getInstance().showMessage(
                getString(R.string.common_sending));
        boolean ok = FeedbackRequest.sendFeedback(FeedbackProtos.FeedbackType.XXFeedBackTypeNone,
                content, contact, contactType, getPackageName(), null,
                new ResultCallback() {
                    @Override
                    public void onProgress(int sentBytes, int totalBytes) {
                    }

                    @Override
                    public void onSuccess(Result result) {
                        handleSubmitResult(result);
                    }

                    @Override
                    public void onFailure(Result result) {
                        showNoNet();
                    }
                });
        Logger.debug(logTag, StringDecoder.decode("") + ok);
        // A false return from sendFeedback is handled here with showNoNet, which clears the
        // sending message and toasts the no-network text.
        if (!ok) {
            showNoNet();
        }
    }

    private void initViews() {
        initTitleBar();

        contentInput = (EditText) findViewById(R.id.feedback_content);
        contactInput = (EditText) findViewById(R.id.feedback_contact_way);
        // Reads the stored contact with an empty default; only a non-empty value is written into
        // the field.
        String contact = PreferenceStore.getString(
                StringDecoder.decode(""), "");
        if (!TextUtils.isEmpty(contact)) {
            contactInput.setText(contact);
        }
        problemLayout = (LinearLayout) findViewById(R.id.layout_script_problem);
        // The activity itself is the click listener, and onClick dispatches on the view id.
        problemLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.feedback_title_bar);
        if (titleBar != null) {
            titleBar.setTitle(R.string.custom_service);
            titleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedbackActivity.this.finish();
                }
            });
            // Adds a text-only submit action in the common purple color on the right of the title
            // bar; the icon id 0 means no icon resource.
            TitleBar.TitleBarActionBuilder builder = new TitleBar.TitleBarActionBuilder()
                    .setText(getString(R.string.common_submit))
                    .setIcon(0)
                    .setTextColor(getResources()
                            .getColor(R.color.common_purple))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            validateAndSubmit();
                        }
                    });
            titleBar.addAction(TitleBar.TitleBarPosition.RIGHT,
                    builder);
        }
    }

    /**
     * Navigates through ContentRouter to a decoded route with two decoded parameter names, one
     * given an empty value and the other the script-problem URL from StoragePaths.
     */
    private void openScriptProblem() {
        ContentRouter
                .build(StringDecoder.decode(""))
                .withParam(StringDecoder.decode(""),
                        "")
                .withParam(StringDecoder.decode(""),
                        StoragePaths.scriptProblemUrl).navigate(this);
    }

    /**
     * Content is checked before contact, so when both are blank only the content tip is shown.
     */
    private void validateAndSubmit() {
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.show(R.string.feedback_content_null_tips);
        } else {
            String contact = contactInput.getText().toString().trim();
            if (TextUtils.isEmpty(contact)) {
                ToastUtils2.show(R.string.feedback_contact_null_tips);
            } else {
                // 提交
                submitFeedback(content, contact);
            }
        }
    }

    private void showNoNet() {
        LocalFloatViewManager.getInstance().removeMessage();
        ToastUtils2.show(getString(R.string.common_no_net));
    }

    /**
     * The dialog text passes through CountFormatter.format. Its negative button finishes the
     * activity, and the dialog is added under id 100001 through LocalFloatViewManager.
     */
    private void showSuccessDialog() {
        FloatViewConfigs.DialogConfig dlg = new FloatViewConfigs.DialogConfig();
        dlg.title = getString(R.string.common_tips);
        String content = getString(R.string.feedback_success_dialog_content);
        dlg.content = CountFormatter.format(content);
        dlg.showTitle = true;
        dlg.negativeText = getString(R.string.i_got_it);
        dlg.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        };
        LocalFloatViewManager.getInstance().addViewWithConfig(100001,
                dlg);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.layout_script_problem == viewId) {
            openScriptProblem();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }
}
