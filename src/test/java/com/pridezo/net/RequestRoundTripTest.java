/*
 * Sends requests through ScriptRequest, NetHelper and AccountApi straight to the test backend,
 * with no screen involved. Reply and Login are callbacks that record what comes back; tests poll
 * their fields with waitFor, then cast the result data to the response type each call is expected
 * to produce. The After method clears the stored login and resets the backend, since logins, SMS
 * codes and payment marks would otherwise carry into the next test.
 */
package com.pridezo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pridezo.account.AccountApi;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.proto.ApiModel;
import com.pridezo.proto.ItemProtos;
import com.pridezo.proto.ResponseProtos;
import com.pridezo.proto.ScriptListProto;
import com.pridezo.proto.SearchProtos;
import com.pridezo.request.NetHelper;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.testing.BackendTest;

import org.junit.After;
import org.junit.Test;

/** Round trips of the request layer against the backend stand-in, as the screens send them. */
public class RequestRoundTripTest extends BackendTest {

    /** Records the outcome of one request. */
    static class Reply implements ResultCallback {
        /**
         * Stays null until either callback runs, which is what await polls for; ok tells success
         * from failure.
         */
        Result result;
        boolean ok;

        @Override
        public void onProgress(int total, int current) {
        }

        @Override
        public void onSuccess(Result result) {
            this.result = result;
            ok = true;
        }

        @Override
        public void onFailure(Result result) {
            // A failure leaves ok false but keeps the result, so the test can still read its data.
            this.result = result;
        }

        /**
         * Returns this so the caller can read result straight after waiting; progress reports are
         * ignored.
         */
        Reply await() throws Exception {
            waitFor(() -> result != null);
            return this;
        }
    }

    /** Records what NetHelper's login chain reports. */
    static class Login implements NetHelper.ResultCallback {
        /**
         * Null unless onError ran; done is set by both outcomes, so the test waits for either.
         */
        Integer error;
        boolean done;

        @Override
        public void onError(int errorCode) {
            error = errorCode;
            done = true;
        }

        @Override
        public void onSuccess() {
            done = true;
        }
    }

    @After
    public void logOut() throws Exception {
        DeviceIdentity.clearLogin();
        backend.reset();
    }

    @Test
    public void listPageSearchAndDetail() throws Exception {
        Reply first = new Reply();
        // queryFreeScripts reports whether the request went out; the calls with 0, 2 and then 2, 2
        // each return two scripts, and their differing first ids show the second page does not
        // repeat the first.
        assertTrue(ScriptRequest.queryFreeScripts(0, 2, first));
        ScriptListProto.ScriptListResponse page = (ScriptListProto.ScriptListResponse) first.await().result.data;
        assertEquals(2, page.getData().getScriptsCount());
        Reply second = new Reply();
        ScriptRequest.queryFreeScripts(2, 2, second);
        ScriptListProto.ScriptListResponse next = (ScriptListProto.ScriptListResponse) second.await().result.data;
        assertNotEquals(page.getData().getScripts(0).getScriptInfo().getId(), next.getData().getScripts(0).getScriptInfo().getId());

        Reply search = new Reply();
        // Two scripts are found for Ocean, and every returned name must contain the keyword.
        ScriptRequest.searchScripts(0, 10, "Ocean", search);
        SearchProtos.SearchResponse found = (SearchProtos.SearchResponse) search.await().result.data;
        assertEquals(2, found.getResultGroup().getItemsCount());
        for (ItemProtos.SearchItem item : found.getResultGroup().getItemsList()) {
            assertTrue(item.getScriptInfo().getName().contains("Ocean"));
        }

        Reply detail = new Reply();
        ScriptRequest.queryScriptAsync(102, detail);
        ResponseProtos.ScriptQueryResponse reply = (ResponseProtos.ScriptQueryResponse) detail.await().result.data;
        assertEquals(102, reply.getScriptList().getScripts(0).getId());
    }

    @Test
    public void loginNeedsTheRightPassword() throws Exception {
        Login wrong = new Login();
        // A wrong password ends in onError with code 1002 and leaves the device logged out; the
        // right one ends in onSuccess and logs in.
        NetHelper.fetchToken("pzuser01", "not-it", wrong);
        waitFor(() -> wrong.done);
        assertEquals(Integer.valueOf(1002), wrong.error);
        assertFalse(DeviceIdentity.isLoggedIn());

        Login right = new Login();
        NetHelper.fetchToken("pzuser01", "secret123", right);
        waitFor(() -> right.done);
        assertEquals(null, right.error);
        assertTrue(DeviceIdentity.isLoggedIn());
    }

    @Test
    public void smsCodeWorksForItsPhone() throws Exception {
        String phone = "13900000009";
        Reply request = new Reply();
        AccountApi.requestSmsCode(phone, 101, request);
        assertEquals(0, ((ApiModel.ErrorInfo) request.await().result.data).getCode());

        Reply wrong = new Reply();
        // Picks a code sure to differ from the one sent, 111111 if the backend's last code is
        // 000000 and 000000 otherwise; the wrong code gets 1030, the sent code 0.
        AccountApi.verifySmsCode(phone, "000000".equals(backend.getLastSmsCode(phone)) ? "111111" : "000000", 101, wrong);
        assertEquals(1030, ((ApiModel.ErrorInfo) wrong.await().result.data).getCode());

        Reply right = new Reply();
        AccountApi.verifySmsCode(phone, backend.getLastSmsCode(phone), 101, right);
        assertEquals(0, ((ApiModel.ErrorInfo) right.await().result.data).getCode());
    }

    @Test
    public void paidScriptDownloadAnswersUnpaid() throws Exception {
        Login login = new Login();
        NetHelper.fetchToken("pzuser01", "secret123", login);
        waitFor(() -> login.done);

        Reply ignored = new Reply();
        // downloadScript returns its result directly, so nothing is awaited and the Reply is only
        // passed along; the code is 1 before markPaid and 0 after it.
        assertEquals("a paid script with no trial is refused", 1, ScriptRequest.downloadScript(202, ignored).getCode());
        backend.markPaid(backend.getUserId("pzuser01"), 202, 30);
        assertEquals("once the test marks it paid, it downloads", 0, ScriptRequest.downloadScript(202, ignored).getCode());
    }
}
