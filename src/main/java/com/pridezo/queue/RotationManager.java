/*
 * Holds the values a queued jump carries: QueuedItem wraps one Jump so that it can be put into,
 * and read back from, an intent extra. Both classes are Serializable, so every field they hold
 * must be serializable too; Jump holds only ints and Strings.
 */
package com.pridezo.queue;

import java.io.Serializable;

/**
 * Queued jumps (a push or a rotated promotion) that open the home screen. A {@link QueuedItem}
 * travels as a Serializable extra of the launch intent.
 */
public class RotationManager {

    public static class QueuedItem implements Serializable {
        /**
         * Set once by the constructor and never changed; it is null if the caller passed null.
         */
        public final Jump item;

        public QueuedItem(Jump item) {
            this.item = item;
        }
    }

    /** Where a queued item leads: jumpType 0 opens the game {@code gameId}, or the web page {@code target}. */
    public static class Jump implements Serializable {
        /**
         * Selects which of gameId and target applies, as the class comment describes.
         */
        private final int jumpType;
        private final int gameId;
        private final String target;
        private final String name;

        public Jump(int jumpType, int gameId, String target, String name) {
            this.jumpType = jumpType;
            this.gameId = gameId;
            this.target = target;
            this.name = name;
        }

        public int getJumpType() {
            return jumpType;
        }

        public int getGameId() {
            return gameId;
        }

        public String getTarget() {
            return target;
        }

        public String getName() {
            return name;
        }
    }
}
