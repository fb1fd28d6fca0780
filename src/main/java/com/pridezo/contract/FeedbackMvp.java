/*
 * The view offers setters for the title, the complaint types and clearing input. It also offers
 * getters for the contact, content and chosen type, for the presenter to read once it has a script
 * and submits.
 */
package com.pridezo.contract;

import com.pridezo.script3.LimitState;

import java.util.List;

/** The float complaint page (FloatScriptComplainView) and its presenter (gamelist.FeedbackPresenter). */
public interface FeedbackMvp {

    interface FeedbackView {
        void setTitle(String title);

        void setComplainTypes(List<String> types);

        void clearInput();

        String getContact();

        String getContent();

        String getChosenComplainType();
    }

    interface Presenter {
        void setScript(LimitState script);

        void submitFeedback();

        /** The contact row: the complaint notice page. */
        void showFloatTip();
    }
}
