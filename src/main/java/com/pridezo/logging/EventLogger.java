/*
 * A singleton entry point for building an event. A Builder collects string parameters into a map,
 * and setCode passes the code and that map to StatsReporter's reportWithParams.
 */
package com.pridezo.logging;

import com.pridezo.cache.StatsReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Records an event with parameters: {@code newBuilder().add(k, v)...setCode(code)}. Setting the code
 * ends the entry and hands it to the event store of {@link StatsReporter}.
 */
public class EventLogger {

    private static final EventLogger instance = new EventLogger();

    private EventLogger() {
    }

    public static EventLogger getInstance() {
        return instance;
    }

    public Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, String> params = new HashMap<String, String>();

        public Builder add(String key, String value) {
            // A repeated key replaces the earlier value.
            params.put(key, value);
            return this;
        }

        public void setCode(int code) {
            // Each call reports again, so calling setCode twice records the event twice.
            StatsReporter.getInstance().reportWithParams(code, params);
        }
    }
}
