/*
 * Wraps two ScriptProtos.ScriptInfo snapshots for one script: the current state, set and read as
 * the cache, and a pending state, set and read as the payload. needsUpdate compares their
 * versions, and isAllowed filters package names against the current state's patterns.
 * getRemainingMinutes counts time from the first moment it is asked. The static allowAll switch
 * lifts the package filter for every instance at once.
 */
package com.pridezo.script3;

import com.pridezo.clock.TimeProvider;
import com.pridezo.device.Limits;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.scriptengine.ScriptInfo;

/**
 * Limit state wrapper
 */
public class LimitState implements ScriptInfo {

    /**
     * Static, so one assignment affects every instance; when true, isAllowed skips the filter
     * entirely.
     */
    public static boolean allowAll = false;

    private ScriptProtos.ScriptInfo state;
    private ScriptProtos.ScriptInfo pendingState;
    private String name;
    private long remainingMinutes = 0;
    /**
     * Zero means the countdown has not started; the first getRemainingMinutes call with a state
     * present sets it.
     */
    private long startTime = 0;

    public LimitState() {

    }

    public LimitState(ScriptProtos.ScriptInfo state) {
        this.state = state;
    }

    /**
     * replace strips every '*', not only the one at the edge. So "*game*" is handled by the first
     * branch as a suffix match on "game": "com.x.game" matches, "com.game.x" does not.
     */
    private boolean matchesPattern(String path, String pattern) {
        // Handle leading *
        if (pattern.startsWith("*")) {
            String suffix = pattern.replace("*", "");
            return path.endsWith(suffix);
        }

        // Handle trailing *
        if (pattern.endsWith("*")) {
            String prefix = pattern.replace("*", "");
            return path.startsWith(prefix);
        }

        // Handle "*" alone
        if (pattern.equals("*")) {
            return true;
        }

        // Exact match
        return path.equals(pattern);
    }

    @Override
    public int getScriptId() {
        return state.getId();
    }

    public void setState(ScriptProtos.ScriptInfo limit) {
        this.state = limit;
    }

    @Override
    public void setPayload(Object payload) {
        // The cast throws ClassCastException for any object that is not a ScriptProtos.ScriptInfo;
        // setCache below behaves the same for the current state.
        setPendingState((ScriptProtos.ScriptInfo) payload);
    }

    @Override
    public void setPath(String name) {
        this.name = name;
    }

    public void setPendingState(ScriptProtos.ScriptInfo pendingState) {
        this.pendingState = pendingState;
    }

    @Override
    public void setCache(Object payload) {
        setState((ScriptProtos.ScriptInfo) payload);
    }

    @Override
    public boolean needsUpdate() {
        // True only when both states exist and compareVersions returns exactly -1 for current
        // against pending; any other result means no update.
        return pendingState != null && state != null
                && Limits.compareVersions(state.getVersion(), pendingState.getVersion()) == -1;
    }


    // Filter mode 1 allows every package, 0 only matching ones, 2 all but matching ones
    public boolean isAllowed(String packageName) {
        if (allowAll) {
            return true;
        }

        // getState() must be non-null from here on. In mode 2 with pattern "com.foo*",
        // "com.foo.bar" is rejected and "org.bar" allowed. Any mode other than 0, 1 or 2 falls
        // through to allowed.
        if (getState().getPackageFilter().getMode() == 1) {
            return true;
        }

        if (getState().getPackageFilter().getMode() == 0) {
            for (String pattern : getState().getPackageFilter().getPatternsList()) {
                if (matchesPattern(packageName, pattern)) {
                    return true;
                }
            }

            return false;
        }

        if (getState().getPackageFilter().getMode() == 2) {
            for (String pattern : getState().getPackageFilter().getPatternsList()) {
                if (matchesPattern(packageName, pattern)) {
                    return false;
                }
            }

            return true;
        }

        return true;
    }

    @Override
    public String getPath() {
        return name;
    }

    public ScriptProtos.ScriptInfo getState() {
        return state;
    }

    public ScriptProtos.ScriptInfo getPendingState() {
        return pendingState;
    }

    public boolean isUnrestricted() {
        // A missing state counts as unrestricted, as does any non-zero unrestricted value.
        return state == null || state.getUnrestricted() != 0;
    }

    public boolean hasQuota() {
        return state != null && state.getQuota() > 0;

    }

    public boolean isTimed() {
        return state != null && state.getLimitType() == 2;
    }

    public boolean hasUsageLimit() {
        return state != null && (state.getLimitHours() > 0 || state.getLimitMinutes() > 0);
    }

    /**
     * Restricted: type 2 counts down from durationMinutes. With an hour or minute limit set, type
     * 0 returns the fixed limit, with hours times 60 taking priority over minutes (2 hours gives
     * 120), and type 1 counts down like type 2. Anything else gives 0. Unrestricted: only type 2
     * counts down. Elapsed time is truncated to whole minutes, so duration 30 with 12.5 minutes
     * passed gives 30 - 12 = 18.
     */
    public long getRemainingMinutes() {
        if (state == null) {
            return 0;
        }

        if (startTime == 0) {
            // Starting the clock here ties the countdown to the first query, not to construction
            // or setState; later state changes keep the same start.
            startTime = TimeProvider.currentTimeMillis();
        }

        if (!isUnrestricted()) {
            if (state.getLimitType() == 2) {
                if (state.getDurationMinutes() > 0) {
                    remainingMinutes = state.getDurationMinutes() - (TimeProvider.currentTimeMillis() - startTime) / 1000 / 60;
                } else {
                    remainingMinutes = 0;
                }
            } else if (state.getLimitHours() > 0 || state.getLimitMinutes() > 0) {
                if (state.getLimitType() == 0) {
                    remainingMinutes = state.getLimitHours() > 0 ? (long) (state.getLimitHours() * 60) : state.getLimitMinutes();
                } else if (state.getLimitType() == 1) {
                    if (state.getDurationMinutes() > 0) {
                        remainingMinutes = state.getDurationMinutes() - (TimeProvider.currentTimeMillis() - startTime) / 1000 / 60;
                    } else {
                        remainingMinutes = 0;
                    }
                }
            } else {
                remainingMinutes = 0;
            }
        } else {
            if (state.getLimitType() == 2) {
                if (state.getDurationMinutes() > 0) {
                    remainingMinutes = state.getDurationMinutes() - (TimeProvider.currentTimeMillis() - startTime) / 1000 / 60;
                } else {
                    remainingMinutes = 0;
                }
            } else {
                remainingMinutes = 0;
            }
        }

        // Overdue countdowns are reported as 0, though the field keeps the negative value.
        return remainingMinutes >= 0 ? remainingMinutes : 0;
    }

    public boolean isAdvance() {
        return getState() != null && getState().getRunState() == 1;
    }

    public boolean isNormal() {
        return getState() != null && getState().getRunState() == 0;
    }

    public boolean isLocked() {
        return getState() != null && getState().getLockState() == 1;
    }

    @Override
    public Object getPayload() {
        return getPendingState();
    }

    @Override
    public Object getCache() {
        return getState();
    }
}
