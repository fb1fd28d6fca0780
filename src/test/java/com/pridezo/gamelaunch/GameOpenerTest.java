/*
 * Requests the home banners from the backend through RequestHelper, waits for the response, then
 * passes each banner and the popup's content to GameOpener.launch on a plain Activity. For each
 * one it checks which activity was started. Kind 101 banners must open GameDetailActivity with the
 * banner's game id. Other kinds start nothing that shadowOf(host) records.
 */
package com.pridezo.gamelaunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pridezo.game.RequestHelper;
import com.pridezo.module.game_detail.view.activity.GameDetailActivity;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** What the home banners, the float ad and the popup open (their views can't be built: hidden colours). */
public class GameOpenerTest extends BackendTest {

    @Test
    public void bannerAndPopupOfKind101OpenTheGameDetail() throws Exception {
        // Only onSuccess fills this holder. waitFor polls until it is non-null, so a failed
        // request never ends the wait through the assertions.
        final AppInfoProto.HomeBannerResponse[] answer = {null};
        RequestHelper.requestBanners(0, 0, new ResultCallback() {
            @Override
            public void onProgress(int done, int total) {
            }

            @Override
            public void onSuccess(Result result) {
                answer[0] = (AppInfoProto.HomeBannerResponse) result.data;
            }

            @Override
            public void onFailure(Result result) {
            }
        });
        waitFor(() -> answer[0] != null);
        // A bare Activity host means shadowOf(host) records only the intents GameOpener starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        for (AppInfoProto.BannerInfo banner : answer[0].getBannerList()) {
            GameOpener.launch(host, banner, 1);
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the intent its own banner caused.
            Intent opened = shadowOf(host).getNextStartedActivity();
            if (banner.getKind() == 101) {
                assertEquals(GameDetailActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(banner.getGameInfo().getId(), opened.getStringExtra(GameDetailActivity.EXTRA_GAME_ID));
            } else {
                assertNull(opened); // kinds 102 and 117 take routes whose paths are hidden
            }
        }
        // The popup's content is launched with -1 and must open the detail screen for game "2".
        GameOpener.launch(host, answer[0].getPopup().getData().getContent(), -1);
        assertEquals("2", shadowOf(host).getNextStartedActivity().getStringExtra(GameDetailActivity.EXTRA_GAME_ID));
    }
}
