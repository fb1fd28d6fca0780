/*
 * Contract for the full script detail screen. The view shows a script, with or without the game's
 * app block, an error, or a loading state. The presenter takes an intent, can be registered,
 * unregistered and refreshed, and handles the buttons. The names of its button methods differ from
 * the actions they perform, so a maintainer must go by the notes on each method, not by the name.
 */
package com.pridezo.contract3;

import android.content.Context;
import android.content.Intent;

import com.pridezo.proto.AppInfoProto;
import com.pridezo.script3.LimitState;

/**
 * Script detail page: the screen and its presenter.
 */
public interface ScriptDetailView {

    interface View {
        Context getContext();

        /** Shows the script's details. */
        void showScript(LimitState item);

        /** Shows the "install the game" block when {@code info} (the game's app) is not null, else hides it. */
        void showScriptWithInfo(LimitState item, AppInfoProto.AppInfo info);

        /** Hands the game's app to the install button. */
        void showAppInfo(AppInfoProto.AppInfo info);

        void showError();

        /** The game has been installed: hides the install block. */
        void refreshView();

        /** Shows the loading state. */
        void reset();
    }

    interface Presenter {
        void register();

        void unregister();

        void handleIntent(Intent intent);

        void refresh();

        /** Buy. */
        void onOpen();

        /** Complain. */
        void onDownload();

        /** Contact the author. */
        void onShare();

        /** Rate. */
        void onPurchase();

        /** Install the game: reports the download. */
        void trackDownload();
    }
}
