/*
 * Describes a form screen: the view exposes the entered content, contact and complaint type and
 * can close itself, while the presenter reads an intent, submits and handles the contact tap.
 */
package com.pridezo.contract3;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public interface SearchContract {

    interface View2 {
        String getContent();

        void showList(List list);

        void setTitle(String title);

        String getContact();

        String getComplainType();

        Context getContext();

        void close();
    }

    interface Presenter {

        void unregister();

        void loadFromIntent(Intent intent);


        void submit();

        void onContactClick();
    }
}
