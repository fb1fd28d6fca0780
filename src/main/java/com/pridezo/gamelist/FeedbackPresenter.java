/*
 * Drives a feedback screen for one script. setScript stores the LimitState and pushes its name and
 * the feedback options to the view; submitFeedback checks the typed content and contact, then
 * sends them; showFloatTip opens a floating tip built from the script's notice. All view access
 * goes through a private delegate that tolerates a missing view and returns empty strings for
 * reads. setScript must run before submitFeedback or showFloatTip, since both dereference
 * gameItem.
 */
package com.pridezo.gamelist;

import android.text.TextUtils;

import com.pridezo.R;
import com.pridezo.codec.StringDecoder;
import com.pridezo.contract.FeedbackMvp;
import com.pridezo.device.ToastUtils2;
import com.pridezo.device.Validator;
import com.pridezo.feedback.ScriptFeedbackRequest;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.FeedbackProtos;
import com.pridezo.script3.LimitState;
import com.pridezo.cache.StatsReporter;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.FloatViewController;

import java.util.List;
import java.util.Locale;

public class FeedbackPresenter implements FeedbackMvp.Presenter {
    /**
     * Script being reported. It stays null until setScript runs, and both other actions read it.
     */
    LimitState gameItem;

    /**
     * Created eagerly so it is never null; it forwards to the real view only once one is set.
     */
    FeedbackViewDelegate viewProxy = new FeedbackViewDelegate();

    public FeedbackPresenter(FeedbackMvp.FeedbackView viewCallback) {
        viewProxy.setDelegate(viewCallback);
    }

    @Override
    public void setScript(LimitState gameItem) {
        this.gameItem = gameItem;
        viewProxy.setTitle(this.gameItem.getState().getName());
        viewProxy.setComplainTypes(ScriptFeedbackRequest.getFeedbackOptions());
    }

    //发送反馈
    @Override
    public void submitFeedback() {
        String qq = null;
        String phone = null;
        String weixin = null;
        // Content that is empty after trimming stops the submission with a toast before anything
        // is sent.
        if (TextUtils.isEmpty(viewProxy.getContent().trim())) {
            ToastUtils2.show(StringDecoder.decode(""));
            return;
        }

        if (TextUtils.isEmpty(viewProxy.getContact().trim())) {
            ToastUtils2.show(StringDecoder.decode(""));
            return;
        }

        // The trimmed contact is tested as QQ first, then phone, then WeChat. The first match
        // fills exactly one of the three fields and leaves the others null, so a value matching
        // several kinds is sent as QQ. A value matching none shows the illegal-contact tip and
        // stops.
        if (Validator.isQq(viewProxy.getContact().trim())) {
            qq = viewProxy.getContact().trim();
        } else if (Validator.isValidPhone(viewProxy.getContact().trim())) {
            phone = viewProxy.getContact().trim();
        } else if (Validator.isWechat(viewProxy.getContact().trim())) {
            weixin = viewProxy.getContact().trim();
        } else {
            ToastUtils2.show(R.string.feedback_contact_illegal_tips);
            return;
        }

        // The content is sent untrimmed, unlike the contact. A false return means the request was
        // not sent and is shown as the no-network toast; otherwise the outcome arrives through the
        // callback.
        if(!ScriptFeedbackRequest.submitFeedback(gameItem.getState().getId(),
                viewProxy.getChosenComplainType(),
                gameItem.getState().getVersion(),
                viewProxy.getContent(),
                phone,
                qq, weixin, new ResultCallback() {
                    @Override
                    public void onProgress(int i, int i1) {

                    }

                    @Override
                    public void onSuccess(Result result) {
                        // A response result of 0 counts as accepted and clears the form. Any other
                        // code keeps the input so the user can resend it.
                        if(((FeedbackProtos.FeedbackResponse)result.data).getResult()== 0){
                            ToastUtils2.show(StringDecoder.decode(""));
                            viewProxy.clearInput();
                        }else{
                            ToastUtils2.show(StringDecoder.decode(""));
                        }
                    }

                    @Override
                    public void onFailure(Result result) {
                        ToastUtils2.show(StringDecoder.decode(""));
                    }
                })){
            ToastUtils2.show(R.string.common_no_net);
        }
    }

    //浮窗提示反馈
    @Override
    public void showFloatTip() {
        String notice = gameItem.getState().getNotice();
        String tips;
        // Both branches append the script id and the author id to the notice, using a format
        // chosen by whether the notice already contains a given substring.
        if (notice.contains(StringDecoder.decode(""))) {
            tips = notice + String.format(Locale.ENGLISH, StringDecoder.decode(""), gameItem.getState().getId(), gameItem.getState().getAuthor().getId());
        } else {
            tips = notice + String.format(Locale.ENGLISH, StringDecoder.decode(""), gameItem.getState().getId(), gameItem.getState().getAuthor().getId());
        }

        // Shows the tip as float view 100003 in the current manager, with the composed notice
        // passed as the tip's URL.
        FloatViewController.getInstance().getCurrentManager().addViewWithConfig(100003, new FloatViewConfigs.TipConfig()
                .setText(StringDecoder.decode(""))
                .setUrl(tips));

        // Records the script id under statistics event 1816 once the tip has been added.
        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), String.valueOf(gameItem.getState().getId())).report(1816);
    }

    /**
     * Proxy in which every call is a no-op or returns "" while no delegate is set, so the trim
     * calls in submitFeedback never see null.
     */
    private static class FeedbackViewDelegate implements FeedbackMvp.FeedbackView {
        FeedbackMvp.FeedbackView delegate;

        public void setDelegate(FeedbackMvp.FeedbackView delegate) {
            this.delegate = delegate;
        }

        @Override
        public void setTitle(String title) {
            if (delegate != null) {
                delegate.setTitle(title);
            }
        }

        @Override
        public void setComplainTypes(List scriptsFeedbackOptions) {
            if (delegate != null) {
                delegate.setComplainTypes(scriptsFeedbackOptions);
            }
        }

        @Override
        public void clearInput() {
            if (delegate != null) {
                delegate.clearInput();
            }
        }

        @Override
        public String getContact() {
            return delegate != null ? delegate.getContact() : "";
        }

        @Override
        public String getContent() {
            return delegate != null ? delegate.getContent() : "";
        }

        @Override
        public String getChosenComplainType() {
            return delegate != null ? delegate.getChosenComplainType() : "";
        }
    }
}
