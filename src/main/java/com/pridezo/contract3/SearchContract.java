package com.pridezo.contract3;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public interface SearchContract {

    interface View2 {
        String getContent();

        void showList(List list);

        void setTitle(String title);

        String getSubtitle();

        String getUrl();

        Context getContext();

        void refreshList();
    }

    interface Presenter {

        void unregister();

        void loadFromIntent(Intent intent);


        void onResume();

        void onPause();
    }
}
