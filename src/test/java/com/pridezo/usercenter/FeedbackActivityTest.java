/*
 * Tests the feedback screen. Three invalid inputs each give a tip toast, and the backend receives
 * nothing. Then three valid sends, by phone, QQ number and email, reach the backend with the
 * contact in the matching field. Each new screen must show the contact remembered from the
 * previous send, and the success dialog's positive button finishes the screen.
 */
package com.pridezo.usercenter;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.pridezo.R;
import com.pridezo.account.AccountTestSupport;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.proto.FeedbackProtos;

import org.junit.Test;

public class FeedbackActivityTest extends AccountTestSupport {

    @Test
    public void checksThenSendsByContactTypeAndRemembersTheContact() throws Exception {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        // Each case is content then contact: empty content, empty contact, and a contact, "hello",
        // that is none of the accepted kinds. Case i must give the toast at index i.
        String[][] cases = {{"", "13812345678"}, {"It stops", ""}, {"It stops", "hello"}};
        int[] toasts = {R.string.feedback_content_null_tips, R.string.feedback_contact_null_tips, R.string.feedback_contact_illegal_tips};
        for (int i = 0; i < cases.length; i++) {
            send(feedback, cases[i][0], cases[i][1]);
            assertEquals(text(toasts[i]), toast());
        }
        assertTrue(backend.getFeedback().isEmpty());

        String[] contacts = {"13812345678", "123456", "me@example.com"};
        String remembered = "";
        for (int i = 0; i < contacts.length; i++) {
            feedback = start(FeedbackActivity.class);
            assertEquals(remembered, ((EditText) feedback.findViewById(R.id.feedback_contact_way)).getText().toString());
            send(feedback, "It stops " + i, contacts[i]);
            int count = i + 1;
            // count is a separate local because a lambda can only capture effectively final
            // variables, which i is not.
            waitFor(() -> backend.getFeedback().size() == count && dialog() != null);
            FeedbackProtos.FeedbackInfo sent = backend.getFeedback().get(i);
            assertEquals("It stops " + i, sent.getContent());
            // The contact at index i must land in field i: phone for 0, QQ for 1, email for 2. For
            // example "123456" must come back from getQq.
            assertEquals(contacts[i], new String[]{sent.getMobilePhone(), sent.getQq(), sent.getEmail()}[i]);
            CommonDialog done = dialog();
            assertEquals(feedback.getString(R.string.feedback_success_dialog_content), content(done));
            press(done, true);
            assertTrue(feedback.isFinishing());
            remembered = contacts[i];
        }
    }

    private static void send(FeedbackActivity feedback, String content, String contact) {
        type(feedback, R.id.feedback_content, content);
        type(feedback, R.id.feedback_contact_way, contact);
        // Submitting is done by clicking the view showing the submit text inside the title bar.
        clickText(feedback.findViewById(R.id.feedback_title_bar), feedback.getString(R.string.common_submit));
    }
}
