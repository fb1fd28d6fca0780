/*
 * Drives a script feedback screen. loadFromIntent parses a ScriptInfo from the intent's
 * EXTRA_FEEDBACK bytes and fills the view's title and option list. submit checks the typed content
 * and contact, then sends them with that script's id and version. onContactClick reports a stat
 * and routes to the script's detail URL with ids appended. Every view call goes through
 * FeedbackDelegateProxy, so unregister only has to drop the delegate; submit and onContactClick
 * read feedbackInfo, so loadFromIntent must have parsed it first.
 */
package com.pridezo.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.pridezo.R;
import com.pridezo.proto.FeedbackProtos;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.cache.StatsReporter;
import com.pridezo.contract3.SearchContract;
import com.pridezo.codec.StringDecoder;
import com.pridezo.feedback.ScriptFeedbackRequest;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.router.ContentRouter;
import com.pridezo.device.AppContext;
import com.pridezo.device.ToastUtils2;
import com.pridezo.device.Validator;

import java.util.List;
import java.util.Locale;

public class FeedbackPresenter implements SearchContract.Presenter {

    /**
     * Intent extra key whose byte array loadFromIntent parses as a serialized ScriptInfo.
     */
    public static final String EXTRA_FEEDBACK = StringDecoder.decode("");

    /**
     * Script being reported; set only by a successful parse in loadFromIntent and read for id,
     * version, name, detail URL and game id.
     */
    ScriptProtos.ScriptInfo feedbackInfo;
    FeedbackDelegateProxy viewProxy;

    /**
     * Null-guarded forwarder to the real view: setters become no-ops and getters return "" (or the
     * application context) once clearDelegate runs, so network callbacks that finish after
     * unregister do not reach the released view.
     */
    private static class FeedbackDelegateProxy implements SearchContract.View2 {
        SearchContract.View2 delegate;

        FeedbackDelegateProxy() {
        }

        @Override
        public String getContent() {
            return delegate != null ? delegate.getContent() : "";
        }

        public void setDelegate(SearchContract.View2 view) {
            delegate = view;
        }

        @Override
        public void setTitle(String str) {
            if (delegate != null) delegate.setTitle(str);
        }

        @Override
        public void showList(List list) {
            if (delegate != null) delegate.showList(list);
        }

        @Override
        public String getContact() {
            return delegate != null ? delegate.getContact() : "";
        }

        @Override
        public String getComplainType() {
            return delegate != null ? delegate.getComplainType() : "";
        }

        @Override
        public Context getContext() {
            return delegate != null ? delegate.getContext() : AppContext.getContext();
        }

        @Override
        public void close() {
            if (delegate != null) delegate.close();
        }

        public void clearDelegate() {
            delegate = null;
        }
    }

    public FeedbackPresenter(SearchContract.View2 view) {
        viewProxy = new FeedbackDelegateProxy();
        viewProxy.setDelegate(view);
    }

    @Override
    public void unregister() {
        viewProxy.clearDelegate();
    }

    @Override
    public void loadFromIntent(Intent intent) {
        try {
            // Any failure here, such as a missing extra or bad bytes, is caught below, leaving
            // feedbackInfo as it was and the title and options unset.
            feedbackInfo = ScriptProtos.ScriptInfo.parseFrom(intent.getByteArrayExtra(EXTRA_FEEDBACK));
            viewProxy.setTitle(feedbackInfo.getName());
            viewProxy.showList(ScriptFeedbackRequest.getFeedbackOptions());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submit() {
        // The emptiness check uses the trimmed content, but the untrimmed getContent() is what
        // gets sent.
        if (!TextUtils.isEmpty(viewProxy.getContent().trim())) {
            if (!TextUtils.isEmpty(viewProxy.getContact().trim())) {
                String qq = null;
                String email = null;
                String phone = null;
                // The contact is classified in a fixed order, phone, then email, then qq, so
                // exactly one of the three is non-null when sent; a contact matching none shows
                // the illegal-contact tip and aborts.
                if (Validator.isValidPhone(viewProxy.getContact().trim())) {
                    phone = viewProxy.getContact().trim();
                } else if (Validator.isEmail(viewProxy.getContact().trim())) {
                    email = viewProxy.getContact().trim();
                } else if (Validator.isQq(viewProxy.getContact().trim())) {
                    qq = viewProxy.getContact().trim();
                } else {
                    ToastUtils2.show(R.string.feedback_contact_illegal_tips);
                    return;
                }
                // submitFeedback returning false means the request was not sent, which is reported
                // as no network; otherwise the outcome arrives in the callback.
                if (!ScriptFeedbackRequest.submitFeedback(feedbackInfo.getId(), viewProxy.getComplainType(), feedbackInfo.getVersion(), viewProxy.getContent(), qq, phone, email, new ResultCallback() {

                    @Override
                    public void onProgress(int progress, int total) {
                    }

                    @Override
                    public void onSuccess(Result result) {
                        FeedbackProtos.FeedbackResponse response = (FeedbackProtos.FeedbackResponse) result.data;
                        // A result of 0 counts as success and closes the screen; any other code
                        // shows the server's message, or a fixed text when that message is empty.
                        if (response.getResult() == 0) {
                            ToastUtils2.show(StringDecoder.decode(""));
                            viewProxy.close();
                        } else {
                            ToastUtils2.show(TextUtils.isEmpty(response.getMessage()) ? StringDecoder.decode("") : response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Result result) {
                        ToastUtils2.show(StringDecoder.decode(""));
                    }
                })) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(viewProxy.getContext(), R.string.common_no_net, 0).show();
                }
            } else {
                Toast.makeText(viewProxy.getContext(), StringDecoder.decode(""), 0).show();
            }
        } else {
            Toast.makeText(viewProxy.getContext(), StringDecoder.decode(""), 0).show();
        }
    }

    @Override
    public void onContactClick() {
        // Reports event 1607 tagged with the script id before navigating.
        StatsReporter.getInstance().newBuilder()
                .put(StringDecoder.decode(""), String.valueOf(feedbackInfo.getId()))
                .report(1607);

        String url = feedbackInfo.getDetailUrl();
        // Appends one of two formatted suffixes, each built from the script id and its game id;
        // which one is used depends only on whether the detail URL already contains a given
        // substring.
        String str = url.contains(StringDecoder.decode("")) ? url + String.format(Locale.ENGLISH, StringDecoder.decode(""),
                Integer.valueOf(feedbackInfo.getId()), Integer.valueOf(feedbackInfo.getGame().getGameId())) : url + String.format(Locale.ENGLISH, StringDecoder.decode(""),
                Integer.valueOf(feedbackInfo.getId()), Integer.valueOf(feedbackInfo.getGame().getGameId()));

        ContentRouter.build(StringDecoder.decode(""))
                .withParam(StringDecoder.decode(""), StringDecoder.decode(""))
                .withParam(StringDecoder.decode(""), str)
                .navigate(viewProxy.getContext());
    }
}
