/*
 * Tests the float script detail window and the windows it opens, on FloatTestSupport's host
 * activity and test backend. Each test shows the small point and pushes the detail onto
 * LocalFloatViewManager's stack through openDetail. It then clicks buttons, waits for the expected
 * window to reach the top of the stack, and checks what the backend received: the complaint's
 * script id and reason, or the rating. Dialogs fall back to the detail once their button or back
 * is handled, so each step ends with the detail on top again.
 */
package com.pridezo.module.float_view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RatingBar;

import com.pridezo.R;
import com.pridezo.account.Preferences;
import com.pridezo.complain.ComplainArgs;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.proto.ScriptFeedbackProtos;
import com.pridezo.widget2.RateDialog;

import org.junit.Test;

/** The float script detail and what it opens: complaint, rating (VIP only), the dialogs. */
public class FloatScriptDetailViewTest extends FloatTestSupport {

    /**
     * Pushes the detail under tag 2003 with a ComplainArgs carrying the script id. The wait covers
     * both the window reaching the top and its title text being filled in, which comes after the
     * push; the title is then checked against the expected name.
     */
    private FloatScriptDetailView openDetail(int scriptId, String name) throws Exception {
        // The small point must show first; the detail is stacked above it.
        showPoint();
        LocalFloatViewManager.getInstance().addViewWithConfig(2003, new ComplainArgs().setScriptId(scriptId));
        waitFor(() -> top() instanceof FloatScriptDetailView && ((FloatScriptDetailView) top()).mTextScriptTitle.getText().length() > 0);
        FloatScriptDetailView detail = (FloatScriptDetailView) top();
        assertEquals(name, detail.mTextScriptTitle.getText().toString());
        return detail;
    }

    @Test
    public void theDetailsComplaintReachesTheBackend() throws Exception {
        logIn();
        FloatScriptDetailView detail = openDetail(101, "Star Tower Auto Build");
        assertEquals(host.getString(R.string.script_author, "TowerSmith"), detail.mTextAuthor.getText().toString());

        // The complaint view comes on top, and its title names the script from the detail.
        click(detail.mButtonComplain);
        waitFor(() -> top() instanceof FloatScriptComplainView);
        FloatScriptComplainView complain = (FloatScriptComplainView) top();
        assertEquals(host.getString(R.string.script_complain_script, "Star Tower Auto Build"), complain.mTextComplainTitle.getText().toString());
        // The first reason is chosen by default, so the test picks the second; the reason sent
        // must then prove the choice reached the backend.
        assertTrue("the first reason is chosen", complain.mComplainTypeViews.get(0).isChecked());
        complain.mComplainTypeViews.get(1).performClick();
        complain.mTextContent.setText("It stops after the first tower.");
        complain.mTextContact.setText("13800000001");
        click(withText(complain, host.getString(R.string.common_submit)));
        // Waits until the backend holds exactly one complaint.
        waitFor(() -> backend.getComplaints().size() == 1);
        ScriptFeedbackProtos.FeedbackDetail sent = backend.getComplaints().get(0);
        assertEquals(101, sent.getScriptId());
        assertEquals(complain.mComplainTypeViews.get(1).getText().toString(), sent.getReason());
        // After the submit succeeds, the content and contact fields are cleared.
        waitFor(() -> complain.mTextContent.getText().length() == 0);
        assertEquals("", complain.mTextContact.getText().toString());
    }

    @Test
    public void onlyVipUsersRateAndTheRatingReachesTheBackend() throws Exception {
        logIn();
        FloatScriptDetailView detail = openDetail(103, "Star Tower Arena Pro");
        // The rate button shows even for a user who is not VIP, but tapping it brings a
        // CommonDialog, which goBack closes.
        assertEquals(View.VISIBLE, detail.mButtonRate.getVisibility());
        click(detail.mButtonRate);
        waitFor(() -> top() instanceof CommonDialog);
        LocalFloatViewManager.getInstance().goBack();

        // The backend marks user 10001 as VIP, and reloading the preferences fetches the user info
        // again; the wait lasts until the cached info reports VIP.
        backend.markVip(10001, true);
        Preferences.getInstance().reload();
        waitFor(() -> Preferences.getInstance().getUserInfo().isVip());
        // The detail must be back on top before the second tap.
        waitFor(() -> top() == detail);
        click(detail.mButtonRate);
        waitFor(() -> top() instanceof RateDialog);
        RateDialog rate = (RateDialog) top();
        ((RatingBar) rate.findViewById(R.id.bar_rating)).setRating(4);
        // The positive button submits the rating of 4 set on the bar; the wait lasts until the
        // backend stores it for this user and script.
        click(rate.findViewById(R.id.common_dialog_btn_pos));
        waitFor(() -> backend.getRating(10001, 103) == 4);
        assertEquals(4, backend.getRating(10001, 103));
        // The rate dialog closes back to the detail.
        waitFor(() -> top() == detail);
    }

    @Test
    public void loggedOutTheRunButtonAsksToLogInAndDialogsRunTheirButtons() throws Exception {
        // Without logIn, the run button opens a CommonDialog, and its positive button closes back
        // to the detail.
        FloatScriptDetailView detail = openDetail(101, "Star Tower Auto Build");
        click(detail.mButtonScriptAction);
        waitFor(() -> top() instanceof CommonDialog);
        CommonDialog login = (CommonDialog) top();
        click(login.findViewById(R.id.common_dialog_btn_pos));
        waitFor(() -> top() == detail);

        // A one-element array lets the anonymous listener set a flag the test reads afterwards.
        final boolean[] pressed = {false};
        FloatViewConfigs.DialogConfig added = new FloatViewConfigs.DialogConfig();
        added.positiveText = host.getString(R.string.i_got_it);
        added.positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressed[0] = true;
            }
        };
        // The DialogConfig pushed under tag 2009 shows as an AddScriptSuccessDialog carrying the
        // configured positive text; the button is found by that text.
        LocalFloatViewManager.getInstance().addViewWithConfig(2009, added);
        waitFor(() -> top() instanceof AddScriptSuccessDialog);
        View gotIt = withText((View) top(), host.getString(R.string.i_got_it));
        click(gotIt);
        // click idles the main looper after the click, so the flag is already set when it returns.
        assertTrue(pressed[0]);
        waitFor(() -> top() == detail);
        // Tag 2009 is gone from the stack, so the dialog removed itself rather than staying under
        // the detail.
        assertFalse(LocalFloatViewManager.getInstance().containsTag(2009));
    }
}
