/*
 * Fills in ScriptComplainActivity's form for script 101 and reads what the backend received. The
 * first test checks the title, the six reason boxes that allow only one checked at a time, and the
 * toasts for empty content and an invalid contact. A valid submission is then sent with the
 * checked reason and the screen finishes. The kind of contact decides which field of FeedbackInfo
 * gets it: e-mail, qq or mobile phone.
 */
package com.pridezo.module.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.proto.FeedbackProtos;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.proto.ScriptFeedbackProtos;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ScriptComplainActivityTest extends ScreenTest {

    /**
     * The script reaches the screen as its proto's bytes in the intent.
     */
    private static final ScriptProtos.ScriptInfo SCRIPT = ScriptProtos.ScriptInfo.newBuilder()
            .setId(101).setName("Star Tower Auto Build").setVersion("1.0.3").build();

    @After
    public void resetBackend() throws Exception {
        // The backend is reset after each test, so complaint counts start from zero in the next
        // one.
        backend.reset();
    }

    private static ScriptComplainActivity open() {
        return Robolectric.buildActivity(ScriptComplainActivity.class,
                intent(ScriptComplainActivity.class).putExtra("", SCRIPT.toByteArray())).setup().get();
    }

    /** Fills in the form and taps "submit"; answers the complaint the backend got, or null. */
    private static ScriptFeedbackProtos.FeedbackDetail submit(ScriptComplainActivity activity, String content,
            String contact, boolean valid) throws Exception {
        // New complaints are found by index from the count taken before submitting.
        int before = backend.getComplaints().size();
        ((EditText) activity.findViewById(R.id.text_content)).setText(content);
        ((EditText) activity.findViewById(R.id.text_contact)).setText(contact);
        // The submit button is the first child of the title bar's third child, and the check below
        // makes sure of that.
        ViewGroup actions = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(2);
        assertEquals(activity.getString(R.string.common_submit), ((TextView) actions.getChildAt(0)).getText().toString());
        actions.getChildAt(0).performClick();
        // Only a valid form finishes the screen; waiting for that on an invalid one would never
        // end.
        if (valid) {
            waitFor(activity::isFinishing);
        }
        ShadowLooper.idleMainLooper();
        List<ScriptFeedbackProtos.FeedbackDetail> complaints = backend.getComplaints();
        // Returns null when nothing new arrived, which the rejected submissions rely on.
        return complaints.size() == before ? null : complaints.get(before);
    }

    @Test
    public void complaintNeedsContentAndAValidContactThenIsSentWithTheCheckedReason() throws Exception {
        ScriptComplainActivity activity = open();
        assertEquals(activity.getString(R.string.script_complain_script, SCRIPT.getName()),
                text(activity, R.id.text_complain_title));
        ViewGroup reasons = activity.findViewById(R.id.flow_layout_complain_type);
        // Six reasons, the first checked at the start; clicking the third unchecks the first, so
        // exactly one is checked at a time.
        assertEquals(6, reasons.getChildCount());
        assertTrue(((AppCompatCheckBox) reasons.getChildAt(0)).isChecked());
        reasons.getChildAt(2).performClick();
        assertFalse(((AppCompatCheckBox) reasons.getChildAt(0)).isChecked());
        assertTrue(((AppCompatCheckBox) reasons.getChildAt(2)).isChecked());

        int toasts = ShadowToast.shownToastCount();
        // Both rejections show a toast without sending anything, so two toasts in all; the latest
        // asks for a valid contact.
        assertNull(submit(activity, "", "13800000009", false));
        assertNull(submit(activity, "It stops at once", "not a contact", false));
        assertEquals(activity.getString(R.string.feedback_contact_illegal_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        ScriptFeedbackProtos.FeedbackDetail sent = submit(activity, "It stops at once", "tester@example.com", true);
        assertEquals(101, sent.getScriptId());
        assertEquals(((TextView) reasons.getChildAt(2)).getText().toString(), sent.getReason());
        FeedbackProtos.FeedbackInfo info = sent.getFeedbackInfo();
        assertEquals("It stops at once", info.getContent());
        assertEquals("tester@example.com", info.getEmail());
        // An e-mail contact leaves qq empty.
        assertEquals("", info.getQq());
        assertTrue(activity.isFinishing());

        // Each case needs a fresh screen because a valid submission finishes it: the eight-digit
        // contact goes into qq, the eleven-digit one into mobile phone.
        assertEquals("12345678", submit(open(), "Ads inside", "12345678", true).getFeedbackInfo().getQq());
        assertEquals("13800000009", submit(open(), "Ads inside", "13800000009", true).getFeedbackInfo().getMobilePhone());
    }
}
