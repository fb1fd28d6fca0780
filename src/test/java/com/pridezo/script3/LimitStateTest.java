/*
 * Checks LimitState's rules on ScriptInfo messages built with only the fields each case needs. The
 * package filter is tested in three modes with exact patterns and with leading and trailing
 * wildcards. The quota, usage and time limits are tested through the remaining minutes each one
 * yields. The update check compares versions by their number parts. The last case checks
 * ScreenSizeMatcher against the device's own width and height, in either orientation.
 */
package com.pridezo.script3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridezo.device.ScreenUtils;
import com.pridezo.device.AppContext;
import com.pridezo.proto.DeviceType;
import com.pridezo.proto.ScriptProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The rules a script's state rests on: the package filter, quota and limits, the countdown, screen ratios. */
@RunWith(RobolectricTestRunner.class)
public class LimitStateTest {

    /**
     * Builds a script with only a package filter, so nothing else in the state can affect
     * isAllowed.
     */
    private static LimitState filter(int mode, String... patterns) {
        return new LimitState(ScriptProtos.ScriptInfo.newBuilder()
                .setPackageFilter(ScriptProtos.PackageFilter.newBuilder().setMode(mode).addAllPatterns(Arrays.asList(patterns)))
                .build());
    }

    @Test
    public void packageFilterModes() {
        // Mode 1 allows every package even without patterns. Mode 0 allows only packages that
        // match a pattern, so with none it allows nothing.
        assertTrue(filter(1).isAllowed("com.any.game"));
        assertFalse("mode 0 with no pattern denies", filter(0).isAllowed("com.any.game"));

        // A pattern may carry * at either end: "*.beta" matches com.x.beta and "com.kart*" matches
        // com.kart.city.
        LimitState only = filter(0, "com.example.startower", "*.beta", "com.kart*");
        assertTrue(only.isAllowed("com.example.startower"));
        assertTrue(only.isAllowed("com.x.beta"));
        assertTrue(only.isAllowed("com.kart.city"));
        // A pattern without * must match the whole name, so a longer name with the same start is
        // denied.
        assertFalse(only.isAllowed("com.example.startower2"));

        // Mode 2 denies the packages that match and allows all others.
        LimitState except = filter(2, "com.example.*");
        assertFalse(except.isAllowed("com.example.oceanfarm"));
        assertTrue(except.isAllowed("com.other.game"));
    }

    @Test
    public void quotaLimitsAndCountdown() {
        LimitState free = new LimitState(ScriptProtos.ScriptInfo.newBuilder().setQuota(1).setUnrestricted(1).build());
        assertTrue(free.hasQuota());
        assertEquals("unrestricted and not timed: nothing counts down", 0, free.getRemainingMinutes());

        LimitState trial = new LimitState(ScriptProtos.ScriptInfo.newBuilder().setLimitType(0).setLimitMinutes(30).build());
        assertTrue(trial.hasUsageLimit());
        assertEquals(30, trial.getRemainingMinutes());
        LimitState hours = new LimitState(ScriptProtos.ScriptInfo.newBuilder().setLimitType(0).setLimitHours(2).setLimitMinutes(5).build());
        // Two hours give 120 minutes; the 5 extra minutes are dropped, not added to make 125.
        assertEquals("hours win over minutes", 120, hours.getRemainingMinutes());

        LimitState timed = new LimitState(ScriptProtos.ScriptInfo.newBuilder().setLimitType(2).setDurationMinutes(45).build());
        assertTrue(timed.isTimed());
        assertEquals(45, timed.getRemainingMinutes());
        LimitState spent = new LimitState(ScriptProtos.ScriptInfo.newBuilder().setLimitType(2).build());
        // A timed script with no duration set has 0 minutes left.
        assertEquals(0, spent.getRemainingMinutes());

        LimitState vip = new LimitState(ScriptProtos.ScriptInfo.newBuilder().setLockState(1).setRunState(1).build());
        assertTrue(vip.isLocked());
        assertTrue(vip.isAdvance());
    }

    @Test
    public void newerPendingVersionNeedsUpdate() {
        // "1.10" is newer than "1.9.2" because 10 > 9 in the second part, though as text it would
        // sort before it.
        LimitState state = new LimitState(ScriptProtos.ScriptInfo.newBuilder().setVersion("1.9.2").build());
        state.setPayload(ScriptProtos.ScriptInfo.newBuilder().setVersion("1.10").build());
        assertTrue(state.needsUpdate());
        state.setPayload(ScriptProtos.ScriptInfo.newBuilder().setVersion("1.9.2").build());
        // An equal pending version does not count as an update.
        assertFalse(state.needsUpdate());
    }

    @Test
    public void screenRatioMatchesEitherOrientation() {
        int w = ScreenUtils.getScreenWidth();
        int h = ScreenUtils.getScreenHeight();
        // The width is off by one, so this ratio matches the screen in neither orientation.
        DeviceType.ScreenRatio other = DeviceType.ScreenRatio.newBuilder().setWidth(w + 1).setHeight(h).build();
        // Width and height swapped, so it matches only if the other orientation is accepted.
        DeviceType.ScreenRatio turned = DeviceType.ScreenRatio.newBuilder().setWidth(h).setHeight(w).build();
        assertTrue(ScreenSizeMatcher.hasMatchingPair(AppContext.getContext(), Arrays.asList(other, turned)));
        assertFalse(ScreenSizeMatcher.hasMatchingPair(AppContext.getContext(), Collections.singletonList(other)));
        // An empty list of ratios puts no limit on the screen, so every screen matches.
        assertTrue("no ratios: fits every screen",
                ScreenSizeMatcher.hasMatchingPair(AppContext.getContext(), Collections.<DeviceType.ScreenRatio>emptyList()));
    }
}
