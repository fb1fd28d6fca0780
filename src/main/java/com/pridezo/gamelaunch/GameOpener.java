/*
 * Opens content for a BannerInfo based on its kind. The public launch method sends a 1209
 * statistic with the caller's type, a kind tag and the app id, then goes through openDefault into
 * dispatch. Kind 101 starts GameDetailActivity, kinds 102 and 117 navigate through ContentRouter,
 * and any other kind shows a toast. Failures inside dispatch are logged and toasted rather than
 * thrown, so callers never see an exception from opening.
 */
package com.pridezo.gamelaunch;

import android.content.Context;
import android.content.Intent;

import com.pridezo.proto.AppInfoProto;
import com.pridezo.cache.StatsReporter;
import com.pridezo.codec.StringDecoder;
import com.pridezo.router.ContentRouter;
import com.pridezo.device.ToastUtils2;
import com.pridezo.log.Logger;
import com.pridezo.module.game_detail.view.activity.GameDetailActivity;

/**
 * Opens game-related content depending on the app kind received from the server:
 * the game detail page or a routed page.
 */
public class GameOpener {

    public static final String LOG_TAG = StringDecoder.decode("");
    public static final String LOG_TAG_SECONDARY = StringDecoder.decode("");

    public static final String ROUTE_ONE = StringDecoder.decode("");
    public static final String ROUTE_TWO = StringDecoder.decode("");
    public static final String ROUTE_THREE = StringDecoder.decode("");
    public static final String ROUTE_FOUR = StringDecoder.decode("");

    private static int cachedType = -1;

    /**
     * Picks the kind tag for the statistics report. Kinds other than 101, 102 and 117 keep the
     * initial default tag.
     */
    private static String getTypeTag(AppInfoProto.BannerInfo app) {
        String tag = StringDecoder.decode("");
        switch (app.getKind()) {
            case 101:
                tag = StringDecoder.decode("");
                break;
            case 102:
                tag = StringDecoder.decode("");
                break;
            case 117:
                tag = StringDecoder.decode("");
                break;
        }
        return tag;
    }

    /**
     * Opens the app without a predefined type.
     */
    private static void openDefault(Context context, AppInfoProto.BannerInfo app) {
        dispatch(context, app, -1);
    }

    /**
     * Reports the launch and opens the content for the given app.
     *
     * @param context android context for activity launching
     * @param app     app info containing routing details
     * @param appType type value sent with the statistics report
     */
    public static void launch(Context context, AppInfoProto.BannerInfo app, int appType) {
        // A null context or app returns before anything is reported or opened.
        if (context == null || app == null) {
            return;
        }

        // Numbers are turned into text by concatenation, so an appType of 3 is reported as "3".
        StatsReporter.getInstance().newBuilder()
                .put(StringDecoder.decode(""), "" + appType)
                .put(StringDecoder.decode(""), getTypeTag(app))
                .put(StringDecoder.decode(""), "" + app.getAppId())
                .report(1209);

        // The report has already been sent at this point, so an exception while opening is only
        // printed and never reaches the caller.
        try {
            openDefault(context, app);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void dispatch(Context context, AppInfoProto.BannerInfo app, int appType) {
        if (context == null || app == null) {
            return;
        }
        try {
            // Logs the kind and app id before branching, so the log shows which case was taken.
            Logger.log(LOG_TAG, StringDecoder.decode("") + app.getKind());
            Logger.log(LOG_TAG, StringDecoder.decode("") + app.getAppId());

            switch (app.getKind()) {
                case 101:
                    // Navigate to game detail page
                    Intent detailIntent = new Intent(context, GameDetailActivity.class);
                    // Kind 101 reads the id from the nested game info and passes it as an intent
                    // extra to the detail page.
                    detailIntent.putExtra(StringDecoder.decode(""), app.getGameInfo().getId());
                    context.startActivity(detailIntent);
                    break;

                case 102:
                    ContentRouter.build(StringDecoder.decode(""))
                            .withParam(StringDecoder.decode(""), app.getLink())
                            .navigate(context);
                    break;

                case 117:
                    // Kind 117 navigates only when page info is present; otherwise the user gets a
                    // toast and nothing opens.
                    if (app.hasPageInfo()) {
                        ContentRouter.build(StringDecoder.decode(""))
                                .withParam(StringDecoder.decode(""), app.getPageInfo().getTarget().getId())
                                .navigate(context);
                    } else {
                        ToastUtils2.show(StringDecoder.decode(""));
                    }
                    break;

                default:
                    // Unrecognised kinds are logged with their value, and the user sees a toast
                    // instead of a page.
                    Logger.log(LOG_TAG, StringDecoder.decode("") + app.getKind());
                    ToastUtils2.show(StringDecoder.decode(""));
                    break;
            }
        } catch (Exception ex) {
            // Any exception from building or starting the page, such as an error from
            // startActivity, ends here and is logged with its message.
            Logger.log(LOG_TAG, StringDecoder.decode("") + ex.getMessage());
            ToastUtils2.show(StringDecoder.decode(""));
            ex.printStackTrace();
        }
    }
}
