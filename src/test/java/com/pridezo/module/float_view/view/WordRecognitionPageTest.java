/*
 * Opens the float font page (tag 2010) over a SimpleWebViewActivity host and waits for the font
 * list from the backend. It then taps the "Chinese Common" row and checks the success dialog, the
 * unpacked file under PathConfig.storageDir, and that the page is still on top once the dialog
 * closes. The text, tap and result helpers are shared with WordRecognitionActivityTest.
 */
package com.pridezo.module.float_view.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pridezo.R;
import com.pridezo.app.PathConfig;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.testing.BackendTest;
import com.pridezo.widget.SimpleWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static com.pridezo.usercenter.WordRecognitionActivityTest.result;
import static com.pridezo.usercenter.WordRecognitionActivityTest.tap;
import static com.pridezo.usercenter.WordRecognitionActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The float font page opened from the float settings: a font from the stand-in, downloaded and unzipped. */
public class WordRecognitionPageTest extends BackendTest {

    @Test
    public void floatFontPageDownloadsAndUnzipsFont() throws Exception {
        // The host activity supplies the success string for the check and is paused, stopped and
        // destroyed at the end.
        ActivityController<SimpleWebViewActivity> host = Robolectric.buildActivity(SimpleWebViewActivity.class,
                new Intent().putExtra("", "faq.html")).setup();
        FloatViewController.getInstance().getCurrentManager().addView(2010);
        ShadowLooper.idleMainLooper();
        WordRecognitionPage page = (WordRecognitionPage) LocalFloatViewManager.getInstance().getTopFloatView();
        final RecyclerView list = page.findViewById(R.id.rv_word_recognition);
        // More than three items means the list has rows beyond the one at position 1 read below.
        waitFor(() -> list.getAdapter().getItemCount() > 3);
        // A spec of 0 is UNSPECIFIED with size 0; the layout on a 1080x1920 frame then creates the
        // children that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Chinese Common", text(list.getChildAt(1), R.id.tv_word_name));

        // Tapping row 1 yields a dialog titled with that font's name.
        assertEquals("Chinese Common", text(tap(list, 1), R.id.common_dialog_title));
        CommonDialog done = result();
        assertEquals(host.get().getString(R.string.download_font_success), text(done, R.id.common_dialog_content));
        // The download's zip name serves as the directory that holds the unpacked font_2.dat.
        File unpacked = new File(PathConfig.storageDir + "font_2.zip", "font_2.dat");
        assertTrue(unpacked.isFile());
        // the success dialog stands over the page, which stays
        done.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(LocalFloatViewManager.getInstance().getTopFloatView() == page);
        // The page is popped so the next test starts without it.
        LocalFloatViewManager.getInstance().backToLastView(true);
        host.pause().stop().destroy();
    }
}
