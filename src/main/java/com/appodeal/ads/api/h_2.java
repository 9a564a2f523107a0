package com.appodeal.ads.api;

/**
 * Outlined helper: tells whether a field name is the prefix joined to the suffix.
 */
public final class h_2 {
    public static boolean d(String prefix, String suffix, String name) {
        return (prefix + suffix).equals(name);
    }
}
