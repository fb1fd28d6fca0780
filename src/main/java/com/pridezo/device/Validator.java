package com.pridezo.device;

import com.pridezo.tools.UserIdValidator;

import java.util.regex.Pattern;

/** Checks what users type as phone number, e-mail, QQ or WeChat id and password. */
public class Validator {
    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** A QQ number: 5 to 11 digits, not starting with 0. */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
    /** A WeChat id: 6 to 20 letters, digits, '_' or '-', starting with a letter. */
    private static final Pattern WECHAT = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{5,19}$");
    /** A password: 6 to 16 visible ASCII characters. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,16}$");

    public static boolean isValidPhone(String text) {
        return matches(PHONE, text);
    }

    public static boolean isEmail(String text) {
        return matches(EMAIL, text);
    }

    public static boolean isQq(String text) {
        return matches(QQ, text);
    }

    public static boolean isWechat(String text) {
        return matches(WECHAT, text);
    }

    public static boolean isValidPassword(String text) {
        return matches(PASSWORD, text);
    }

    public static boolean isValidUserId(String text) {
        return UserIdValidator.isValid(text);
    }

    private static boolean matches(Pattern pattern, String text) {
        return text != null && pattern.matcher(text).matches();
    }
}
