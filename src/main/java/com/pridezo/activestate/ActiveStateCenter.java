/*
 * Keeps one lazily created shared instance that holds a list of Listener objects. Callers get it
 * through getInstance, then add or remove listeners on it. Listener declares no methods.
 */
package com.pridezo.activestate;

import com.pridezo.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActiveStateCenter {
    private List listeners = new ArrayList();
    public static ActiveStateCenter instance;

    private ActiveStateCenter() {
    }

    public static ActiveStateCenter getInstance() {
        synchronized (ActiveStateCenter.class) {
            if (instance == null) {
                synchronized (ActiveStateCenter.class) {
                    instance = new ActiveStateCenter();
                }
            }
            return instance;
        }
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    /**
     * A null listener is ignored, and any exception from the removal is logged instead of thrown.
     * Removing a listener that is not in the list changes nothing.
     */
    public void removeListener(Listener listener) {
        if (listener != null) {
            try {
                this.listeners.remove(listener);
            } catch (Exception e) {
                Logger.logError("NorootActiveStateCenter", e);
            }
        }
    }

    public interface Listener {
    }
}
