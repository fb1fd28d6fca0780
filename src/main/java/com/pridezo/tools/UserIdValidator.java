/*
 * Matches the whole string against the pattern, and null is invalid.
 */
package com.pridezo.tools;

import java.util.regex.Pattern;

/** A user id: 6 to 16 letters, digits or '_', starting with a letter (so it never reads as a phone number). */
public class UserIdValidator {
    /**
     * One letter, then 5 to 15 letters, digits or underscores: "a12345" passes, while "1abcde" and
     * "abcde" fail.
     */
    private static final Pattern USER_ID = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{5,15}$");

    public static boolean isValid(String userId) {
        return userId != null && USER_ID.matcher(userId).matches();
    }
}
