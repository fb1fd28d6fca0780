package com.pridezo.module.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.proto.FeedbackProtos;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.testing.BackendTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ScriptComplainActivityTest extends BackendTest {

    private static final ScriptProtos.ScriptInfo SCRIPT = ScriptProtos.ScriptInfo.newBuilder()
            .setId(101).setName("Star Tower Auto Build").setVersion("1.0.3").build();

    @After
    public void resetBackend() throws Exception {
        backend.reset();
    }

    private static ScriptComplainActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScriptComplainActivity.class)
                .putExtra("", SCRIPT.toByteArray());
        return Robolectric.buildActivity(ScriptComplainActivity.class, intent).setup().get();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Fills in the form and taps "submit"; answers the complaint the backend got, or null. */
    private static FeedbackProtos.FeedbackInfo submit(ScriptComplainActivity activity, String content, String contact)
            throws Exception {
        return submit(activity, content, contact, true);
    }

    private static FeedbackProtos.FeedbackInfo submit(ScriptComplainActivity activity, String content, String contact,
            boolean valid) throws Exception {
        int before = backend.getComplaints().size();
        ((EditText) activity.findViewById(R.id.text_content)).setText(content);
        ((EditText) activity.findViewById(R.id.text_contact)).setText(contact);
        withText(activity.findViewById(R.id.title_bar), activity.getString(R.string.common_submit)).performClick();
        if (valid) {
            waitFor(activity::isFinishing);
        }
        ShadowLooper.idleMainLooper();
        int after = backend.getComplaints().size();
        return after == before ? null : backend.getComplaints().get(after - 1).getFeedbackInfo();
    }

    @Test
    public void complaintNeedsContentAndAValidContactThenIsSentWithTheCheckedReason() throws Exception {
        ScriptComplainActivity activity = open();
        assertEquals(activity.getString(R.string.script_complain_script, SCRIPT.getName()),
                ((TextView) activity.findViewById(R.id.text_complain_title)).getText().toString());
        ViewGroup reasons = activity.findViewById(R.id.flow_layout_complain_type);
        assertEquals(6, reasons.getChildCount());
        assertTrue(((AppCompatCheckBox) reasons.getChildAt(0)).isChecked());
        reasons.getChildAt(2).performClick();
        assertFalse(((AppCompatCheckBox) reasons.getChildAt(0)).isChecked());
        assertTrue(((AppCompatCheckBox) reasons.getChildAt(2)).isChecked());

        int toasts = ShadowToast.shownToastCount();
        assertEquals(null, submit(activity, "", "13800000009", false));
        assertEquals(null, submit(activity, "It stops at once", "not a contact", false));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_contact_illegal_tips),
                ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        FeedbackProtos.FeedbackInfo sent = submit(activity, "It stops at once", "tester@example.com");
        assertEquals("It stops at once", sent.getContent());
        assertEquals("tester@example.com", sent.getEmail());
        assertEquals("", sent.getQq());
        assertEquals(((TextView) reasons.getChildAt(2)).getText().toString(),
                backend.getComplaints().get(0).getReason());
        assertEquals(101, backend.getComplaints().get(0).getScriptId());
        assertTrue(activity.isFinishing());

        assertEquals("12345678", submit(open(), "Ads inside", "12345678").getQq());
        assertEquals("13800000009", submit(open(), "Ads inside", "13800000009").getMobilePhone());
    }
}
