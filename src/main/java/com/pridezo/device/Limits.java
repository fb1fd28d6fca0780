package com.pridezo.device;

public class Limits {

    /**
     * Compares two version texts part by part ("1.10.2" against "1.9"): -1 when the first is older, 1 when it is
     * newer, 0 when they are equal. A missing part counts as 0, a part's leading digits as its number.
     */
    public static int compareVersions(String first, String second) {
        String[] a = first == null ? new String[0] : first.trim().split("[._-]");
        String[] b = second == null ? new String[0] : second.trim().split("[._-]");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
