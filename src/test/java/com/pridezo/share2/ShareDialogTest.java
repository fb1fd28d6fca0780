/*
 * Tests the share sheet built by ShareDialog.createDialog on a SimpleWebViewActivity host. Each
 * case makes new ShareParams, shows the sheet, taps one grid item, then checks the share type left
 * in the params and the latest toast. No WeChat or Weibo app is installed, so those targets end in
 * a not-installed toast. The image cases first let the thumbnail load from the backend server. The
 * last test drives WeiboShareActivity with a temporary thumbnail file through the answer intent it
 * starts.
 */
package com.pridezo.share2;

import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.pridezo.R;
import com.pridezo.share.feedback.ShareResultHandler;
import com.pridezo.share.weibo.WeiboShareActivity;
import com.pridezo.testing.BackendTest;
import com.pridezo.widget.SimpleWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet's targets, the WeChat and Weibo hand-overs (neither app is installed here) and copy link. */
public class ShareDialogTest extends BackendTest {
    /**
     * Controller of the host activity. It is kept so tearDown can close it, and it stays null in a
     * test that never opened one.
     */
    private ActivityController<SimpleWebViewActivity> host;

    @After
    public void tearDown() {
        if (host != null) {
            host.pause().stop().destroy();
        }
    }

    private SimpleWebViewActivity openHost() {
        // setup takes the activity through its start-up lifecycle to resumed and visible, so the
        // sheet has a live window to show on.
        host = Robolectric.buildActivity(SimpleWebViewActivity.class, new Intent().putExtra("", "share.html")).setup();
        return host.get();
    }

    private static ShareParams params(String imageUrl) {
        // The arguments are a title, the backend's share page address, the image address and a
        // description, with a null last argument. New params per case keep one tap's share type
        // and image path out of the next case.
        ShareParams params = new ShareParams("Star Tower helper", "http://127.0.0.1/share.html", imageUrl, "Try it", null);
        ShareResultHandler.createListener(params);
        return params;
    }

    private static void tap(BottomSheetDialog sheet, int position) {
        GridView grid = sheet.findViewById(R.id.widget_share_grid);
        // performItemClick with a null view still fires the grid's item-click listener for that
        // position and id. Idling the main looper afterwards runs whatever the click posted, such
        // as the toast.
        grid.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sheetTargetsDoWhatTheirLabelsSay() throws Exception {
        SimpleWebViewActivity activity = openHost();
        String[] labels = {activity.getString(R.string.share_wx_scene_session), activity.getString(R.string.share_wx_timeline),
                activity.getString(R.string.share_weibo), activity.getString(R.string.share_copy_url)};
        // Expected share types for positions 0 to 2 (WeChat session, WeChat timeline, Weibo); the
        // copy-link target at position 3 is checked after the loop. For example, tapping position
        // 1 must leave type 4 and the WeChat not-installed toast.
        int[] types = {2, 4, 1};
        String[] toasts = {activity.getString(R.string.share_not_install_wechat), activity.getString(R.string.share_not_install_wechat),
                activity.getString(R.string.share_not_install_weibo)};
        for (int position = 0; position < 3; position++) {
            ShareParams params = params("");
            BottomSheetDialog sheet = ShareDialog.createDialog(activity, params);
            sheet.show();
            ListAdapter items = ((GridView) sheet.findViewById(R.id.widget_share_grid)).getAdapter();
            assertEquals(4, items.getCount());
            // The item's string form must contain the label at that index, which ties the grid's
            // order to the labels array.
            assertTrue(items.getItem(position).toString().contains(labels[position]));
            tap(sheet, position);
            assertEquals(types[position], params.getShareType());
            assertEquals(toasts[position], ShadowToast.getTextOfLatestToast());
            // the target app is missing: the sheet stays for another choice
            assertTrue(sheet.isShowing());
            sheet.dismiss();
        }
        // copy link asks for the clipboard under a hidden service name, which finds none
        ShareParams params = params("");
        BottomSheetDialog sheet = ShareDialog.createDialog(activity, params);
        sheet.show();
        tap(sheet, 3);
        // The copy-link tap sets no share type, so it stays 0, and the failed clipboard lookup
        // ends in the copy_fail toast.
        assertEquals(0, params.getShareType());
        assertEquals(activity.getString(R.string.copy_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithImageLoadsItsThumbnailFromStandIn() throws Exception {
        SimpleWebViewActivity activity = openHost();
        ShareParams params = params(backend.getRoot() + "img/share.png");
        BottomSheetDialog sheet = ShareDialog.createDialog(activity, params);
        sheet.show();
        tap(sheet, 1);
        final String notInstalled = activity.getString(R.string.share_not_install_wechat);
        // The thumbnail is fetched in the background, so the toast only appears after waitFor has
        // pumped the looper until the fetch and the tap's handling are done.
        waitFor(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast());
        assertEquals(4, params.getShareType());
        // An image path was set, yet no file is left at it once the share ended on the missing
        // app.
        assertFalse(params.getImagePath().isEmpty());
        assertFalse(new File(params.getImagePath()).exists());
    }

    @Test
    public void shareGoesOnWithoutThumbnailWhenItsImageFails() throws Exception {
        SimpleWebViewActivity activity = openHost();
        ShareParams params = params(backend.getRoot() + "files/no_such_image.png");
        BottomSheetDialog sheet = ShareDialog.createDialog(activity, params);
        sheet.show();
        tap(sheet, 1);
        final String notInstalled = activity.getString(R.string.share_not_install_wechat);
        waitFor(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast());
        // When the image cannot be loaded, the path is never set, and the share still goes on to
        // the missing-app toast.
        assertNull(params.getImagePath());
    }

    @Test
    public void weiboShareAnswersThroughTheStandIn() throws Exception {
        File thumb = File.createTempFile("thumb", ".png");
        ShareParams params = params("").setImagePath(thumb.getPath());
        // ShareManager holds the params, with type 1 for Weibo, before the activity starts, so the
        // screen shares from them.
        ShareManager.getInstance().setShareParams(params.setShareType(1));
        ActivityController<WeiboShareActivity> weibo = Robolectric.buildActivity(WeiboShareActivity.class).setup();
        // the Weibo client's answer comes back as a new intent to the same screen
        Intent answer = shadowOf(weibo.get()).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), answer.getComponent().getClassName());
        weibo.newIntent(answer);
        ShadowLooper.idleMainLooper();
        assertTrue(weibo.get().isFinishing());
        // Once the answer is handled, the screen is finishing and the temporary thumbnail file has
        // been deleted.
        assertFalse(thumb.exists());
        weibo.pause().stop().destroy();
    }
}
