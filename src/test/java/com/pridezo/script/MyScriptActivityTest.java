/*
 * Checks the purchases screen against the backend. A script is first added through the shared
 * install step, because a bought script's row can only bind its button for an added script. Then a
 * paid purchase and a VIP top-up are recorded on the backend around two clock readings. A new
 * screen must list the top-up on its first tab and the purchase on its second, with matching
 * times. A second test shows that opening the screen with an expired session logs the user out and
 * shows the expiry dialog.
 */
package com.pridezo.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridezo.R;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.device.DateFormatter;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.script2.ScriptsTestSupport;
import com.pridezo.script3.LimitState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** Purchases and top-ups: the recharge records (first tab) and the bought scripts (second tab). */
public class MyScriptActivityTest extends ScriptsTestSupport {

    /**
     * One day in milliseconds, used to work out the purchase's expiry time.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void tabsShowTheBackendsRechargesAndPurchases() throws Exception {
        logIn("pzuser01", "secret123");
        // This first screen only hosts the install. The lists are read from a second screen opened
        // after the backend changes.
        MyScriptActivity screen = Robolectric.buildActivity(MyScriptActivity.class).setup().get();
        // a bought script's row binds its add button, which can only show a script already added
        assertEquals("success", install(screen, new LimitState(ScriptProtos.ScriptInfo.newBuilder().setId(102).build())));
        // The backend stamps the payment between these two readings. If the formatted time changes
        // between them, either string is accepted.
        long before = System.currentTimeMillis();
        // The 30 here is the purchase's length in days, which the expiry check adds as 30 * DAY.
        backend.markPaid(10001, 102, 30);
        backend.markVip(10001, true);
        long after = System.currentTimeMillis();
        List<String> times = Arrays.asList(DateFormatter.format(before), DateFormatter.format(after));

        MyScriptActivity records = Robolectric.buildActivity(MyScriptActivity.class).setup().get();
        RecyclerView recharges = openTab(records, 0);
        assertEquals(1, recharges.getChildCount());
        View recharge = recharges.getChildAt(0);
        assertEquals("VIP", text(recharge, R.id.tv_combo_type));
        // A VIP flag set by the test is recorded as a top-up with no price.
        assertEquals("0.00", text(recharge, R.id.tv_price));
        assertEquals("VIP marked by a test", text(recharge, R.id.tv_detail));
        assertTrue(times.contains(text(recharge, R.id.tv_pay_time)));

        RecyclerView purchases = openTab(records, 1);
        assertEquals(1, purchases.getChildCount());
        View purchase = row(purchases, "Star Tower Daily Tasks");
        assertEquals("16.00 (marked paid by a test)", text(purchase, R.id.tv_pay_type));
        assertTrue(times.contains(text(purchase, R.id.tv_pay_time)));
        // The expiry is the pay time plus 30 days, so it is checked against both readings shifted
        // by 30 * DAY.
        assertTrue(Arrays.asList(DateFormatter.format(before + 30 * DAY), DateFormatter.format(after + 30 * DAY))
                .contains(text(purchase, R.id.tv_expriy_time)));
        assertFalse(purchase.findViewById(R.id.button).isEnabled()); // shown as added
    }

    @Test
    public void expiredSessionLogsOutAndSaysSo() throws Exception {
        logIn("pzuser01", "secret123");
        expireSession();
        Robolectric.buildActivity(MyScriptActivity.class).setup();
        // The logout happens after the screen's request fails, so the test waits for it before
        // reading the dialog.
        waitFor(() -> !DeviceIdentity.isLoggedIn());
        assertEquals(text(R.string.common_expire_msg), content(dialog()));
    }

    /**
     * Takes the first text under the view with this id, which for these fields is the TextView
     * itself.
     */
    private static String text(View row, int id) {
        return texts(row.findViewById(id)).get(0);
    }
}
